package com.caltetor.prj.eip.swf.def.entity.base;

import com.caltetor.prj.eip.swf.def.entity.PageSetting;
import com.caltetor.prj.eip.swf.def.entity.WfDefNode;

/**
 * 发送通知环节扩展
 */
public abstract class BaseWfDefNodeNotice  extends WfDefNode implements java.io.Serializable
{
    /**
     * Declares no constructors, equals or hashCode of its own, so only the implicit no-arg
     * constructor exists. Until set, performerType and hisPerformerScope are 0, both flags are
     * false and the rest are null.
     */
    private static final long serialVersionUID = 1L;

    // fields
    private int performerType;                      // 执行人类型
    private String variable;                        // 设置流程变量
    private int hisPerformerScope;                  // 敏捷表单用到,任务节点打开环节迟滞的范围
    private String excludeActivityIds;              // 排除任务处理人参数
    private String excludeActivityNames;			// 排除任务处理人名称
    private String activityIds;                     // 历史环节参数
    private String activityNames;                   // 历史环节名称
    private String normalRoleId;                    // 角色参数
    private String normalRoleName;                  // 角色名称
    private String normalRoleDeptVar;               // 角色部门参数
    private boolean normalRoleDeptVarChecked;		// 角色部门参数选中状态
    private boolean normalRoleBusinessChecked;      // 角色业务范围
    private PageSetting pageSetting;				// 页面配置

    /**
     * 获取执行人类型
     * 
     * @return int
     */
    public int getPerformerType()
    {
        return this.performerType;
    }

    /**
     * 获取设置流程变量
     * 
     * @return String
     */
    public String getVariable()
    {
        return this.variable;
    }

    /**
     * 获取敏捷表单用到,任务节点打开环节迟滞的范围
     * 
     * @return int
     */
    public int getHisPerformerScope()
    {
        return this.hisPerformerScope;
    }

    /**
     * 获取排除任务处理人
     * 
     * @return String
     */
    public String getExcludeActivityIds()
    {
        return this.excludeActivityIds;
    }

    /**
     * 获取历史环节
     * 
     * @return String
     */
    public String getActivityIds()
    {
        return this.activityIds;
    }

    /**
     * 获取角色参数
     * 
     * @return String
     */
    public String getNormalRoleId()
    {
        return this.normalRoleId;
    }

    /**
     * 获取角色业务范围
     * 
     * @return boolean
     */
    public boolean getNormalRoleBusinessChecked()
    {
        // Uses a "get" prefix rather than "is" for a boolean. Bean property tools accept either
        // form as the read method.
        return this.normalRoleBusinessChecked;
    }

    /**
     * 设置执行人类型
     * 
     * @param performerType 执行人类型
     */
    public void setPerformerType(int performerType)
    {
        this.performerType = performerType;
    }

    /**
     * 设置设置流程变量
     * 
     * @param variable 参数
     */
    public void setVariable(String variable)
    {
        this.variable = variable;
    }

    /**
     * 设置敏捷表单用到,任务节点打开环节迟滞的范围
     * 
     * @param hisPerformerScope 敏捷表单用到,任务节点打开环节迟滞的范围
     */
    public void setHisPerformerScope(int hisPerformerScope)
    {
        // Any int is stored as given; no range is checked here.
        this.hisPerformerScope = hisPerformerScope;
    }

    /**
     * 设置排除任务处理人
     * 
     * @param excludeActivityIds 排除任务处理人
     */
    public void setExcludeActivityIds(String excludeActivityIds)
    {
        // Stores only the ids. excludeActivityNames has its own setter and is not updated along
        // with this one, so callers must set both to keep them matching.
        this.excludeActivityIds = excludeActivityIds;
    }

    /**
     * 设置历史环节
     * 
     * @param activityIds 历史环节参数
     */
    public void setActivityIds(String activityIds)
    {
        // Stores only the ids. activityNames is set separately and is not kept in step by this
        // setter.
        this.activityIds = activityIds;
    }

    /**
     * 设置角色参数
     * 
     * @param normalRoleId 角色参数
     */
    public void setNormalRoleId(String normalRoleId)
    {
        // Stores only the role id. normalRoleName is set separately and is not updated here.
        this.normalRoleId = normalRoleId;
    }

    /**
     * 设置角色业务范围
     * 
     * @param normalRoleBusinessChecked 角色业务范围
     */
    public void setNormalRoleBusinessChecked(boolean normalRoleBusinessChecked)
    {
        this.normalRoleBusinessChecked = normalRoleBusinessChecked;
    }

	/**
	 * @return 页面配置
	 */
	public PageSetting getPageSetting() {
		return pageSetting;
	}

	/**
	 * @param pageSet 页面配置
	 */
	public void setPageSetting(PageSetting pageSet) {
		// Keeps the caller's object itself, not a copy.
		this.pageSetting = pageSet;
	}

	/**
	 * @return 角色部门参数
	 */

	public String getNormalRoleDeptVar() {
		return normalRoleDeptVar;
	}

	/**
	 * @return 角色部门参数选中状态
	 */
	public boolean getNormalRoleDeptVarChecked() {
		return normalRoleDeptVarChecked;
	}

	/**
	 * @param normalRoleDeptVar 角色部门参数 
	 */
	public void setNormalRoleDeptVar(String normalRoleDeptVar) {
		// The variable and its checked flag are separate fields, and setting one leaves the other
		// unchanged.
		this.normalRoleDeptVar = normalRoleDeptVar;
	}

	/**
	 * @param normalRoleDeptVarChecked 角色部门参数选中状态
	 */
	public void setNormalRoleDeptVarChecked(boolean normalRoleDeptVarChecked) {
		this.normalRoleDeptVarChecked = normalRoleDeptVarChecked;
	}

	/**
	 * @return 排除任务处理人名称
	 */
	public String getExcludeActivityNames() {
		return excludeActivityNames;
	}

	/**
	 * @return 历史环节名称
	 */
	public String getActivityNames() {
		return activityNames;
	}

	/**
	 * @param excludeActivityNames 排除任务处理人名称 
	 */
	public void setExcludeActivityNames(String excludeActivityNames) {
		this.excludeActivityNames = excludeActivityNames;
	}

	/**
	 * @param activityNames 历史环节名称 
	 */
	public void setActivityNames(String activityNames) {
		this.activityNames = activityNames;
	}

	/**
	 * @return 角色名称
	 */
	public String getNormalRoleName() {
		return normalRoleName;
	}

	/**
	 * @param normalRoleName 角色名称 
	 */
	public void setNormalRoleName(String normalRoleName) {
		this.normalRoleName = normalRoleName;
	}
}
