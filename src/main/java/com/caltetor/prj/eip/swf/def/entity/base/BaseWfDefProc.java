/*
 * Holds the header of a workflow process definition: id, names in four languages, an inner name,
 * version, status, a multi-module flag, a language code and a note. Identity rests on the id
 * alone: equals compares the ids of WfDefProc objects, and hashCode caches a value derived from
 * the runtime class name and the id's hash. setId clears that cache, so a newly assigned id is
 * picked up by the next hashCode call. Both constructors end by calling the overridable initialize
 * hook.
 */
package com.caltetor.prj.eip.swf.def.entity.base;

/**
 * 流程定义
 */
public abstract class BaseWfDefProc implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * 引用
	 */
	public static String REF         = "WfDefProc";
	
	/**
	 * 流程定义-属性：流程定义的备注说明
	 */
	public static String PROP_DEF_NOTE = "defNote";

	/**
	 * 流程定义-属性：流程内部名称
	 */
	public static String PROP_PROC_INNER_NAME = "procInnerName";

	/**
	 * 流程定义-属性：流程版本信息
	 */
	public static String PROP_DEF_VERSION = "defVersion";

	/**
	 * 流程定义-属性：流程定义状态
	 */
	public static String PROP_DEF_STATUS = "defStatus";

	/**
	 * 流程定义-属性：流程节点id
	 */
	public static String PROP_ID      = "id";


	/**
	 * 构造器
	 */
	public BaseWfDefProc() {
		// initialize() is called from the constructor, so an override runs before the subclass's
		// own field initializers and constructor body.
		initialize();
	}

	/**
	 * 构造器
	 */
	public BaseWfDefProc(String id)
	{
		// The id is set before initialize() runs, so an override can already read getId().
		this.setId(id);
		initialize();
	}
	
	/**
	 * 初始化扩展点，子类可覆盖
	 **/
	protected void initialize()
	{
	}

	/**
	 * Integer.MIN_VALUE marks that no hash is cached, and setId writes it back whenever the id
	 * changes.
	 */
	private int hashCode = Integer.MIN_VALUE;
	
	// 流程ID
	private String id;

	// 流程中文名
	private String procNameZh;					

	// 流程英文名
	private String procNameEn;
	
	// 流程阿拉伯语
	private String procName3;
	
	// 流程蒙语
	private String procName4;
	
	// 流程内部名称
	private String procInnerName;
	
	// 流程定义版本
	private int defVersion;
	
	// 流程定义状态
	private int defStatus;

	// 是否多模块支持
	private int multiModuleSupport;

	// 定义语言（中文：0,英文：1）
	private int defLanguage;
	
	/**
	 * 流程定义备注
	 */
	private String defNote;

	/**
	 * 返回流程节点id 
	 */
	public String getId()
	{
		return this.id;
	}

	/**
	 * 设置流程节点id
	 * @param id id值
	 */
	public void setId(String id)
	{
		this.id = id;
		// Resetting the cache here keeps hashCode in step with the new id. For example, a hash
		// computed for id "a" is dropped when the id becomes "b".
		this.hashCode = Integer.MIN_VALUE;
	}

	/**
	 * @return 内部流程标志，英文
	 */
	public String getProcInnerName() {
		return procInnerName;
	}

	/**
	 * @param procInnerName 内部流程标志，英文
	 */
	public void setProcInnerName(String procInnerName) {
		this.procInnerName = procInnerName;
	}

	/**
	 * @return 流程工作流版本
	 */
	public int getDefVersion() {
		return defVersion;
	}

	/**
	 * @param defVersion 流程工作流版本
	 */
	public void setDefVersion(int defVersion) {
		this.defVersion = defVersion;
	}

	public int getDefStatus() {
		return defStatus;
	}

	public void setDefStatus(int defStatus) {
		this.defStatus = defStatus;
	}

	/**
	 * @return 流程定义备注
	 */
	public String getDefNote() {
		return defNote;
	}

	/**
	 * @param defNote 流程定义备注
	 */
	public void setDefNote(String defNote) {
		this.defNote = defNote;
	}

	/**
	 * get equals
	 * @return boolean
	 */
	public boolean equals(Object obj)
	{
		if (null == obj) return false;
		if (!( obj instanceof com.caltetor.prj.eip.swf.def.entity.WfDefProc))
		{
			return false;
		}else
		{
			com.caltetor.prj.eip.swf.def.entity.WfDefProc wfDefProc = (com.caltetor.prj.eip.swf.def.entity.WfDefProc) obj;
			// Either id being null yields false, so definitions without ids never match, not even
			// themselves.
			if ( (null == this.getId()) || (null == wfDefProc.getId()))
				return false;
			else
				return (this.getId().equals( wfDefProc.getId()));
		}
	}

	/**
	 * get hashCode
	 * @return hashcode 
	 */
	public int hashCode()
	{
		if ( Integer.MIN_VALUE == this.hashCode)
		{
			// Without an id nothing is cached, and Object's identity hash is returned on each
			// call.
			if ( null == this.getId() )
				return super.hashCode();
			else
			{
				StringBuilder hashStr = new StringBuilder();
				hashStr.append(this.getClass().getName()).append(":").append(this.getId().hashCode());
				this.hashCode = hashStr.toString().hashCode();
			}
		}
		return this.hashCode;
	}


	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return super.toString();
	}

	public String getProcNameZh() {
		return procNameZh;
	}

	public void setProcNameZh(String procNameZh) {
		this.procNameZh = procNameZh;
	}

	public String getProcNameEn() {
		return procNameEn;
	}

	public void setProcNameEn(String procNameEn) {
		this.procNameEn = procNameEn;
	}

	public String getProcName3() {
		return procName3;
	}

	public void setProcName3(String procName3) {
		this.procName3 = procName3;
	}

	public String getProcName4() {
		return procName4;
	}

	public void setProcName4(String procName4) {
		this.procName4 = procName4;
	}

	public int getMultiModuleSupport() {
		return multiModuleSupport;
	}

	public void setMultiModuleSupport(int multiModuleSupport) {
		this.multiModuleSupport = multiModuleSupport;
	}

	public int getDefLanguage() {
		return defLanguage;
	}

	public void setDefLanguage(int defLanguage) {
		this.defLanguage = defLanguage;
	}
}
