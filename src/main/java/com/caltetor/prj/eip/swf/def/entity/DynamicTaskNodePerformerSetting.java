/*
 * Adds no fields or methods of its own beyond the serial version; all behaviour comes from
 * AbstractPerformerSetting.
 */
package com.caltetor.prj.eip.swf.def.entity;

import com.caltetor.prj.eip.swf.def.entity.base.AbstractPerformerSetting;

import java.io.Serializable;

/**
 * 动态任务的执行节点的执行人的设置
 */
public class DynamicTaskNodePerformerSetting extends AbstractPerformerSetting
    implements Serializable
{
    
    private static final long serialVersionUID = 1L;
}
