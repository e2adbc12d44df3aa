/*
 * Extends WfDefNode with the settings of a tree-shaped task node: one tree setting, a list of
 * performer settings and a page setting. All three start as null and are stored and handed back by
 * reference, with no checks on the values.
 */
package com.caltetor.prj.eip.swf.def.entity.base;

import com.caltetor.prj.eip.swf.def.entity.PageSetting;
import com.caltetor.prj.eip.swf.def.entity.TreeNodePerformerSetting;
import com.caltetor.prj.eip.swf.def.entity.TreeNodeSetting;
import com.caltetor.prj.eip.swf.def.entity.WfDefNode;

import java.util.List;

/**
 * 树状任务节点
 * 
 */
public abstract class BaseWfDefNodeTreeTask extends WfDefNode  implements java.io.Serializable
{
    private static final long serialVersionUID = 1L;
    private TreeNodeSetting treeNodeSetting;
    private List<TreeNodePerformerSetting> performerSettingList;
    private PageSetting pageSetting;

    /**
     * 执行人配置
     * 
     * @return
     */
    public List<TreeNodePerformerSetting> getPerformerSettingList()
    {
        return performerSettingList;
    }

    /**
     * 页面配置
     * 
     * @return
     */
    public PageSetting getPageSetting()
    {
        return pageSetting;
    }

    /**
     * 执行人配置
     * 
     * @param performer 执行人配置
     */
    public void setPerformerSettingList( List<TreeNodePerformerSetting> performer )
    {
        // The list itself is kept, not a copy. Adding to or removing from the caller's list
        // changes this node's performer settings, and the getter exposes that same list for
        // modification.
        this.performerSettingList = performer;
    }

    /**
     * 页面配置
     * 
     * @param pageSet 页面配置
     */
    public void setPageSetting( PageSetting pageSet )
    {
        this.pageSetting = pageSet;
    }

	/**
	 * @return the treeNodeSetting
	 */
	public TreeNodeSetting getTreeNodeSetting() {
		return treeNodeSetting;
	}

	/**
	 * @param treeNodeSetting the treeNodeSetting to set
	 */
	public void setTreeNodeSetting(TreeNodeSetting treeNodeSetting) {
		this.treeNodeSetting = treeNodeSetting;
	}

}
