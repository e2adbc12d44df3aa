/*
 * Holds the base fields of a process node definition: its id, name, owning process id, a numeric
 * node type and display names in four language slots. PROP_ constants give property names as
 * strings. Identity follows the id in the same way as the event definition. setId clears the
 * cached hash, equals accepts only WfDefNode instances with equal non-null ids, and hashCode
 * caches a value built from the class name and the id's hash.
 */
package com.caltetor.prj.eip.swf.def.entity.base;

import com.caltetor.prj.eip.swf.def.entity.WfDefNode;

import java.io.Serializable;

/**
 * Baseentities file
 * 流程节点定义
 */
public abstract class BaseWfDefNode implements Serializable {

	/** serialVersionUID	*/
	private static final long serialVersionUID = 1L;
	
	public static String REF = "WfDefNode";
	public static String PROP_PROC_DEF_ID = "procDefId";
	public static String PROP_NODE_TYPE = "nodeType";
	public static String PROP_ID = "id";
	public static String PROP_NODE_NAME = "nodeName";


	// constructors
	public BaseWfDefNode () {
		// initialize runs after any id is set, so an overriding subclass sees the key the node was
		// constructed with.
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseWfDefNode (String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize () {}



	/**
	 * Integer.MIN_VALUE means the hash is not yet computed; setId restores it.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	/** 主键 */
	private String id;

	// ---------------------------------------
	/** 节点名称 */
	private String nodeName;
	
	/** 流程定义表外键 */
	private String procDefId;
	
	/** 节点类型 */
	private int nodeType;

	/** 显示名称(中文)  */
	private String displayNameZh;
	/** 显示名称(英文)  */
	private String displayNameEn;
	/** 显示名称(第三语言)  */
	private String displayName3;
	/** 显示名称(第四语言)  */
	private String displayName4;
	
	/**
	 * Return the unique identifier of this class
     * @return String
	 */
	public String getId () {
		return id;
	}

	/**
	 * Set the unique identifier of this class
	 * @param id the new ID
	 */
	public void setId (String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public String getNodeName () {
		return nodeName;
	}

	public void setNodeName (String nodeName) {
		this.nodeName = nodeName;
	}

	public String getProcDefId () {
		return procDefId;
	}

	public void setProcDefId (String procDefId) {
		this.procDefId = procDefId;
	}

	/**
	 * @return the nodeType
	 */
	public int getNodeType() {
		return nodeType;
	}

	/**
	 * @param nodeType the nodeType to set
	 */
	public void setNodeType(int nodeType) {
		this.nodeType = nodeType;
	}
	
	/**
	 * Compares by id only, so two nodes with the same id but different names or types are equal.
	 */
	public boolean equals (Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof WfDefNode)) return false;
		else {
			WfDefNode wfDefNode = (WfDefNode) obj;
			if (null == this.getId() || null == wfDefNode.getId()) return false;
			else return (this.getId().equals(wfDefNode.getId()));
		}
	}

	/**
	 * Without an id, the identity hash is returned and not cached, so a node's hash changes once
	 * an id is assigned.
	 */
	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) return super.hashCode();
			else {
				String hashStr = this.getClass().getName() + ":" + this.getId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}


	/**
	 * Object's form is the class name, @ and the hex of hashCode(), which here depends on the id.
	 */
	public String toString () {
		return super.toString();
	}
	/**
	 * The four display names are stored separately; nothing here picks one by language.
	 */
	public String getDisplayNameZh() {
		return displayNameZh;
	}
	public String getDisplayNameEn() {
		return displayNameEn;
	}
	public String getDisplayName3() {
		return displayName3;
	}
	public String getDisplayName4() {
		return displayName4;
	}
	public void setDisplayNameZh(String displayNameZh) {
		this.displayNameZh = displayNameZh;
	}
	public void setDisplayNameEn(String displayNameEn) {
		this.displayNameEn = displayNameEn;
	}
	public void setDisplayName3(String displayName3) {
		this.displayName3 = displayName3;
	}
	public void setDisplayName4(String displayName4) {
		this.displayName4 = displayName4;
	}
	


}
