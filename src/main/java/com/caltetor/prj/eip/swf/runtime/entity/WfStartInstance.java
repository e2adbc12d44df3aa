/*
 * Represents the start node of a process instance. It fixes the node type at 1, starts
 * uncompleted, and narrows the definition node to WfDefNodeStart.
 */
package com.caltetor.prj.eip.swf.runtime.entity;

import com.caltetor.prj.eip.swf.def.entity.WfDefNodeStart;

public class WfStartInstance extends WfNodeInstance {

    private static final long serialVersionUID = 1L;

    /**
     * 缺省构造
     */
    public WfStartInstance() {

    }

    /**
     * 构造函数
     * 
     * @param tableSetNo
     *          表集合号
     */
    public WfStartInstance(String tableSetNo) {
        super.setTableSetNo(tableSetNo);
        super.setCompleted(false);
        super.setNodeType(1);
    }

    @Override
    public WfDefNodeStart getDefNode() {
        // The cast throws ClassCastException if the stored definition node is not a
        // WfDefNodeStart.
        return (WfDefNodeStart) super.getDefNode();
    }
    
    
    @Override
    public int getNodeType() {
        return 1;
    }
    

}
