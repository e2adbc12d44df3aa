/*
 * Start node of a workflow definition; both constructors set the node type to NodeType.START (1)
 * after the base constructor has run.
 */
package com.caltetor.prj.eip.swf.def.entity;

import com.caltetor.prj.eip.swf.def.entity.base.BaseWfDefNodeStart;

/**
 * 流程开始节点.
 */
public class WfDefNodeStart extends BaseWfDefNodeStart implements Cloneable {

    private static final long serialVersionUID = 1L;

    public WfDefNodeStart() {
        super();
        this.setNodeType(NodeType.START);
    }

    public WfDefNodeStart(String id) {
        super(id);
        this.setNodeType(NodeType.START);
    }
}
