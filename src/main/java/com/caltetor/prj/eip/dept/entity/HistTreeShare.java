/*
 * Hibernate entity that holds one copied tree-share row per version, so the sharing of a tree can
 * be read as it stood in that version. record_id is the key rather than share_id, because each
 * version stores its own copy of the same share.
 */
package com.caltetor.prj.eip.dept.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * SPSYS_HIST_TREE_SHARE: 树共享历史: the columns of
 * SPSYS_TREE_SHARE plus record_id and version_id.
 */
@Entity
@Table(name = "SPSYS_HIST_TREE_SHARE")
public class HistTreeShare implements Serializable {

	private static final long serialVersionUID = 1L;

	private String recordId;
	private String versionId;// 版本ID
	private String shareId;
	private String treeId;// 共享的树ID
	private String nodeId;// 被共享的节点ID
	private int nodeType;// 节点类型：1 单位，2 部门，3 岗位
	private String refEntityId;// 节点关联的实体编号

	/**
	 * The "uuid" generator fills record_id with a new 32-character hex string on each save.
	 * share_id is kept only as a plain copied value.
	 */
	@Id
	@GeneratedValue(generator = "systemUUID")
	@GenericGenerator(name = "systemUUID", strategy = "uuid")
	@Column(name = "record_id", unique = true, nullable = false, length = 32)
	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	@Column(name = "version_id", length = 32)
	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	/**
	 * share_id is not unique here: the same share appears once for each version that copied it.
	 */
	@Column(name = "share_id", length = 32)
	public String getShareId() {
		return shareId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	@Column(name = "tree_id", length = 20)
	public String getTreeId() {
		return treeId;
	}

	public void setTreeId(String treeId) {
		this.treeId = treeId;
	}

	@Column(name = "node_id", length = 32)
	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	/**
	 * Primitive int, so an unset nodeType is 0, which is none of the three node types listed.
	 */
	@Column(name = "node_type")
	public int getNodeType() {
		return nodeType;
	}

	public void setNodeType(int nodeType) {
		this.nodeType = nodeType;
	}

	@Column(name = "ref_entity_id", length = 32)
	public String getRefEntityId() {
		return refEntityId;
	}

	public void setRefEntityId(String refEntityId) {
		this.refEntityId = refEntityId;
	}
}
