/*
 * Stores the content of a process definition as a single string keyed by an id, with the same
 * id-based identity rules as the process definition header. equals compares the ids of
 * WfDefProcContent objects, hashCode caches a hash of the runtime class name and the id's hash,
 * and setId clears that cache. Both constructors call the overridable initialize hook last.
 */
package com.caltetor.prj.eip.swf.def.entity.base;

/**
 * 流程定义内容
 */
@SuppressWarnings("serial")
public abstract class BaseWfDefProcContent implements java.io.Serializable {

	/**
	 * 引用
	 */
	public static String REF = "WfDefProcContent";

	/**
	 * 流程定义-属性：保存流程定义的内容
	 */
	public static String PROP_DEF_CONTENT = "defContent";

	/**
	 * 流程定义-属性：流程节点id
	 */
	public static String PROP_ID = "id";

	/**
	 * 构造器
	 */
	public BaseWfDefProcContent() {
		initialize();
	}

	/**
	 * 构造器
	 */
	public BaseWfDefProcContent(String id) {
		// Going through setId rather than the field keeps the cached hash cleared, and
		// initialize() then runs with the id already set.
		this.setId(id);
		initialize();
	}

	/**
	 * 初始化扩展点，子类可覆盖
	 **/
	protected void initialize() {
	}

	private int hashCode = Integer.MIN_VALUE;
	// 流程ID
	private String id;
	// 流程定义的内容
	private String defContent;

	/**
	 * 返回流程节点id
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * 设置流程节点id
	 * @param id id值
	 */
	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	/**
	 * @return 流程定义的内容
	 */
	public String getDefContent() {
		return defContent;
	}

	/**
	 * @param defContent 流程定义的内容
	 */
	public void setDefContent(String defContent) {
		this.defContent = defContent;
	}

	/**
	 * get equals
	 * @return boolean
	 */
	public boolean equals(Object obj) {
		if (null == obj)
			return false;
		if (!(obj instanceof com.caltetor.prj.eip.swf.def.entity.WfDefProcContent)) {
			return false;
		} else {
			com.caltetor.prj.eip.swf.def.entity.WfDefProcContent mainTypeContent = (com.caltetor.prj.eip.swf.def.entity.WfDefProcContent) obj;
			if ((null == this.getId()) || (null == mainTypeContent.getId()))
				return false;
			else
				return (this.getId().equals(mainTypeContent.getId()));
		}
	}

	/**
	 * get hashCode
	 * @return hashcode
	 */
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId())
				return super.hashCode();
			else {
				StringBuilder hashStr = new StringBuilder();
				hashStr.append(this.getClass().getName()).append(":").append(this.getId().hashCode());
				// Example: an id "a" has String hash 97, so the cached value is the hash of the
				// class name followed by ":97".
				this.hashCode = hashStr.toString().hashCode();
			}
		}
		return this.hashCode;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return super.toString();
	}
}
