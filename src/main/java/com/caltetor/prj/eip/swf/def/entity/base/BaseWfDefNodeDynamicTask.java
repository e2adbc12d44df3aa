/*
 * Holds the two extra settings of a customised task node on top of what it inherits from
 * WfDefNode: a page setting and a performer setting. Both are plain references that are stored and
 * returned as given, so they are null until set and callers must set them before reading them.
 */
package com.caltetor.prj.eip.swf.def.entity.base;

import com.caltetor.prj.eip.swf.def.entity.DynamicTaskNodePerformerSetting;
import com.caltetor.prj.eip.swf.def.entity.PageSetting;
import com.caltetor.prj.eip.swf.def.entity.WfDefNode;

/**
 * 业务定制环节
 */
public abstract class BaseWfDefNodeDynamicTask extends WfDefNode implements java.io.Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * 页面配置
     */
    private PageSetting       pageSetting;

    /**
     * 业务定制环节扩展配置
     */
    private DynamicTaskNodePerformerSetting dynamicTaskNodePerformerSetting;

    /**
     * @return 页面配置
     */
    public PageSetting getPageSetting()
    {
        return pageSetting;
    }

    /**
     * @param pageSet 页面配置
     */
    public void setPageSetting( PageSetting pageSet )
    {
        this.pageSetting = pageSet;
    }
    
    /**
     * @return 业务定制环节扩展配置
     */
	public DynamicTaskNodePerformerSetting getDynamicTaskNodePerformerSetting() {
		return dynamicTaskNodePerformerSetting;
	}

	/**
	 * @param dynamicTaskNodePerformerSetting 业务定制环节扩展配置
	 */
	public void setDynamicTaskNodePerformerSetting(
			DynamicTaskNodePerformerSetting dynamicTaskNodePerformerSetting) {
		// The setter keeps the caller's object itself, so later changes made through that
		// reference show up in this node.
		this.dynamicTaskNodePerformerSetting = dynamicTaskNodePerformerSetting;
	}

}
