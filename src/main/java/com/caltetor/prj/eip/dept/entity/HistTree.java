/*
 * Hibernate entity for one saved version of an organisation tree. It holds the version's name,
 * validity period, creation time and remarks, and a copy of the tree's own fields: names and
 * display names in four languages, display and sync order, and owning company. Only the getters
 * carry mapping annotations, so each getter is a column unless marked @Transient. The transient
 * text fields hold display values that callers fill in, and they are never stored.
 */
package com.caltetor.prj.eip.dept.entity;

import com.caltetor.util.I18NUtil;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

/**
 * SPSYS_HIST_TREE: 组织树版本. One row per saved version
 * of a tree; the companies, departments, categories, posts and nodes of that version carry its version_id.
 */
@Entity
@Table(name = "SPSYS_HIST_TREE")
public class HistTree implements Serializable {

	private static final long serialVersionUID = 1L;

	private String versionId;// 版本ID，由 HistTreeService 生成
	private String treeId;// 树ID
	private String versionName;// 版本名称
	private Date validDateFrom;// 有效期起
	private Date validDateTo;// 有效期止
	private Date createdDate;// 创建时间
	private String remarks;// 备注
	private String treeNameZh;// 树名称
	private String treeNameEn;
	private String treeName3;
	private String treeName4;
	private String displayNameZh;// 树显示名称
	private String displayNameEn;
	private String displayName3;
	private String displayName4;
	private int displayOrder;
	private int syncOrder;
	private String companyNo;// 所属公司
	private String strValidDateFrom;// 以下为显示用字符串
	private String strValidDateTo;
	private String strCreatedDate;
	private String createdDateFormat;

	/**
	 * Not stored; I18NUtil resolves it from the base name "treeName", as in Tree.
	 */
	@Transient
	public String getTreeName() {
		// Mapping is by property, so this getter needs @Transient or Hibernate would look for a
		// matching column. It has no field of its own and is worked out on each call.
		return I18NUtil.getPropValue(this, "treeName");
	}

	/**
	 * The "assigned" strategy makes Hibernate use versionId exactly as the caller set it.
	 * setVersionId must run before the entity is saved; saving with a null id fails instead of
	 * generating one.
	 */
	@Id
	@GeneratedValue(generator = "systemUUID")
	@GenericGenerator(name = "systemUUID", strategy = "assigned")
	@Column(name = "version_id", unique = true, nullable = false, length = 32)
	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	/**
	 * This is a plain column, not an association. Several versions can share one tree_id, and they
	 * are told apart only by versionId.
	 */
	@Column(name = "tree_id", length = 20)
	public String getTreeId() {
		return treeId;
	}

	public void setTreeId(String treeId) {
		this.treeId = treeId;
	}

	@Column(name = "version_name")
	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	@Column(name = "valid_date_from")
	public Date getValidDateFrom() {
		return validDateFrom;
	}

	public void setValidDateFrom(Date validDateFrom) {
		this.validDateFrom = validDateFrom;
	}

	@Column(name = "valid_date_to")
	public Date getValidDateTo() {
		return validDateTo;
	}

	public void setValidDateTo(Date validDateTo) {
		this.validDateTo = validDateTo;
	}

	@Column(name = "created_date")
	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	@Column(name = "remarks")
	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	@Column(name = "tree_name_zh")
	public String getTreeNameZh() {
		return treeNameZh;
	}

	public void setTreeNameZh(String treeNameZh) {
		this.treeNameZh = treeNameZh;
	}

	@Column(name = "tree_name_en")
	public String getTreeNameEn() {
		return treeNameEn;
	}

	public void setTreeNameEn(String treeNameEn) {
		this.treeNameEn = treeNameEn;
	}

	@Column(name = "tree_name_3")
	public String getTreeName3() {
		return treeName3;
	}

	public void setTreeName3(String treeName3) {
		this.treeName3 = treeName3;
	}

	@Column(name = "tree_name_4")
	public String getTreeName4() {
		return treeName4;
	}

	public void setTreeName4(String treeName4) {
		this.treeName4 = treeName4;
	}

	@Column(name = "display_name_zh")
	public String getDisplayNameZh() {
		return displayNameZh;
	}

	public void setDisplayNameZh(String displayNameZh) {
		this.displayNameZh = displayNameZh;
	}

	@Column(name = "display_name_en")
	public String getDisplayNameEn() {
		return displayNameEn;
	}

	public void setDisplayNameEn(String displayNameEn) {
		this.displayNameEn = displayNameEn;
	}

	@Column(name = "display_name_3")
	public String getDisplayName3() {
		return displayName3;
	}

	public void setDisplayName3(String displayName3) {
		this.displayName3 = displayName3;
	}

	@Column(name = "display_name_4")
	public String getDisplayName4() {
		return displayName4;
	}

	public void setDisplayName4(String displayName4) {
		this.displayName4 = displayName4;
	}

	/**
	 * Primitive int, so a new HistTree has 0 here until it is set, and a NULL in the column cannot
	 * be loaded into it.
	 */
	@Column(name = "display_order")
	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	/**
	 * Like displayOrder, this is an int that defaults to 0 and has no null state.
	 */
	@Column(name = "sync_order")
	public int getSyncOrder() {
		return syncOrder;
	}

	public void setSyncOrder(int syncOrder) {
		this.syncOrder = syncOrder;
	}

	@Column(name = "company_no")
	public String getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(String companyNo) {
		this.companyNo = companyNo;
	}

	@Transient
	public String getStrValidDateFrom() {
		return strValidDateFrom;
	}

	public void setStrValidDateFrom(String strValidDateFrom) {
		this.strValidDateFrom = strValidDateFrom;
	}

	@Transient
	public String getStrValidDateTo() {
		return strValidDateTo;
	}

	public void setStrValidDateTo(String strValidDateTo) {
		this.strValidDateTo = strValidDateTo;
	}

	@Transient
	public String getStrCreatedDate() {
		return strCreatedDate;
	}

	public void setStrCreatedDate(String strCreatedDate) {
		this.strCreatedDate = strCreatedDate;
	}

	/**
	 * A format pattern for showing createdDate, set by callers. Like the other display fields, it
	 * is never persisted.
	 */
	@Transient
	public String getCreatedDateFormat() {
		return createdDateFormat;
	}

	public void setCreatedDateFormat(String createdDateFormat) {
		this.createdDateFormat = createdDateFormat;
	}
}
