/*
 * Maps a company to the SPSYS_COMPANY table through annotations on its getters. The table stores
 * the company number as key, full and short names in four slots each, dictionary codes, a
 * description, a phone number, an address, the founding and revocation dates, a display order and
 * the accounting-entity flag. Every getter marked @Transient is left out of the table. Those
 * getters carry the tree node data and the dictionary display names between the forms and the
 * services, and callers fill them in. getCompanyName, getDisplayName, getName and getEntityNo are
 * computed from stored fields and have no setter.
 */
package com.caltetor.prj.eip.dept.entity;

import com.caltetor.prj.eip_service.dept.entity.ICompany;
import com.caltetor.util.I18NUtil;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Type;

/**
 * SPSYS_COMPANY: 单位. The tree data (parent,
 * level, active and deleted flags) lives on the ORG_TREE node whose refEntityId is companyNo; the
 * transient fields carry it to and from the forms.
 */
@Entity
@Table(name = "SPSYS_COMPANY")
public class Company implements Serializable, ICompany, IEntityForTreeNode {

	/**
	 * Java serialization compares this fixed value, not the field list, when it reads an instance
	 * back.
	 */
	private static final long serialVersionUID = 1L;

	private String companyNo;// 单位编号
	private String companyNameZh;// 单位名称
	private String companyNameEn;
	private String companyName3;
	private String companyName4;
	private String displayNameZh;// 单位简称
	private String displayNameEn;
	private String displayName3;
	private String displayName4;
	private String companyCategory;// 单位类别（字典 COMPANY_CATEGORY）
	private String enterpriseProperty;// 企业性质（字典 ENTERPRISE_PROPERTY）
	private String enterpriseScale;// 企业规模（字典 ENTERPRISE_SCALE）
	private String industryCodes;// 行业代码，逗号分隔（字典 INDUSTRY_CODES）
	private String enterpriseType;// 企业类型（字典 COMPANY_ENTERPRISE_TYPE）
	private String companyDesc;// 单位描述
	private String phoneNo;// 电话
	private String registeredAddress;// 注册地址
	private Date foundDate;// 成立日期
	private Date revocationDate;// 撤销日期
	private int displayOrder;// 显示顺序
	private boolean isAccountingEntity;// 是否独立会计主体
	private String companyIcon;// 单位图标
	/**
	 * The accessors getIsActive and setIsActive name the property isActive, not active; bindings
	 * that refer to it must use that name. The same holds for isDeleted.
	 */
	private boolean isActive;// 是否生效（树节点上保存）
	private boolean isDeleted;// 是否已撤销（树节点上保存）
	private String nodeId;// 树节点ID
	private String parentNodeId;// 父节点ID
	private String parentNodeName;// 父节点名称
	private int nodeLevel;// 节点级次
	private String type;// 快速新增："S" 为下级，其它为同级
	private String companyCategoryName;// 以下为字典项名称
	private String enterprisePropertyName;
	private String enterpriseScaleName;
	private String industryCodeName;
	private String enterpriseTypeName;
	private String independentAccountingName;// 是否独立会计主体：是/否

	/**
	 * Stored through Hibernate's true_false type as 'T'/'F', as in Department; the property
	 * name is accountingEntity.
	 */
	@Column(name = "is_accounting_entity")
	@Type(type = "true_false")
	public boolean isAccountingEntity() {
		return isAccountingEntity;
	}

	public void setAccountingEntity(boolean isAccountingEntity) {
		this.isAccountingEntity = isAccountingEntity;
	}

	/**
	 * Not stored; I18NUtil resolves it from the base name "companyName".
	 */
	@Transient
	public String getCompanyName() {
		// The value comes from I18NUtil each time it is read. There is no setter, so the property
		// is read-only.
		return I18NUtil.getPropValue(this, "companyName");
	}

	/**
	 * Not stored; I18NUtil resolves it from the base name "displayName".
	 */
	@Transient
	public String getDisplayName() {
		return I18NUtil.getPropValue(this, "displayName");
	}

	/**
	 * Exposes companyNo as the entity number; a tree node's refEntityId holds it.
	 */
	@Transient
	public String getEntityNo() {
		return this.getCompanyNo();
	}

	@Transient
	public String getName() {
		// Delegates to getCompanyName, so the name comes from the same I18NUtil lookup, not
		// straight from companyNameZh.
		return this.getCompanyName();
	}

	@Id
	@Column(name = "company_no", unique = true, nullable = false, length = 20)
	public String getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(String companyNo) {
		this.companyNo = companyNo;
	}

	@Column(name = "company_name_zh")
	public String getCompanyNameZh() {
		return companyNameZh;
	}

	public void setCompanyNameZh(String companyNameZh) {
		this.companyNameZh = companyNameZh;
	}

	@Column(name = "company_name_en")
	public String getCompanyNameEn() {
		return companyNameEn;
	}

	public void setCompanyNameEn(String companyNameEn) {
		this.companyNameEn = companyNameEn;
	}

	@Column(name = "company_name_3")
	public String getCompanyName3() {
		return companyName3;
	}

	public void setCompanyName3(String companyName3) {
		this.companyName3 = companyName3;
	}

	@Column(name = "company_name_4")
	public String getCompanyName4() {
		return companyName4;
	}

	public void setCompanyName4(String companyName4) {
		this.companyName4 = companyName4;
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
	 * Only the dictionary code is stored. The matching name field, such as companyCategoryName, is
	 * transient and starts empty.
	 */
	@Column(name = "company_category")
	public String getCompanyCategory() {
		return companyCategory;
	}

	public void setCompanyCategory(String companyCategory) {
		this.companyCategory = companyCategory;
	}

	@Column(name = "enterprise_property")
	public String getEnterpriseProperty() {
		return enterpriseProperty;
	}

	public void setEnterpriseProperty(String enterpriseProperty) {
		this.enterpriseProperty = enterpriseProperty;
	}

	@Column(name = "enterprise_scale")
	public String getEnterpriseScale() {
		return enterpriseScale;
	}

	public void setEnterpriseScale(String enterpriseScale) {
		this.enterpriseScale = enterpriseScale;
	}

	/**
	 * The length is 500 because several codes share this one column.
	 */
	@Column(name = "industry_codes", length = 500)
	public String getIndustryCodes() {
		return industryCodes;
	}

	public void setIndustryCodes(String industryCodes) {
		this.industryCodes = industryCodes;
	}

	@Column(name = "enterprise_type")
	public String getEnterpriseType() {
		return enterpriseType;
	}

	public void setEnterpriseType(String enterpriseType) {
		this.enterpriseType = enterpriseType;
	}

	/**
	 * This is the widest column of the entity, at 1000 characters.
	 */
	@Column(name = "company_desc", length = 1000)
	public String getCompanyDesc() {
		return companyDesc;
	}

	public void setCompanyDesc(String companyDesc) {
		this.companyDesc = companyDesc;
	}

	@Column(name = "phone_no")
	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	@Column(name = "registered_address")
	public String getRegisteredAddress() {
		return registeredAddress;
	}

	public void setRegisteredAddress(String registeredAddress) {
		this.registeredAddress = registeredAddress;
	}

	@Column(name = "found_date")
	public Date getFoundDate() {
		return foundDate;
	}

	public void setFoundDate(Date foundDate) {
		this.foundDate = foundDate;
	}

	@Column(name = "revocation_date")
	public Date getRevocationDate() {
		return revocationDate;
	}

	public void setRevocationDate(Date revocationDate) {
		this.revocationDate = revocationDate;
	}

	/**
	 * This is a primitive int, so a company whose order was never set is saved with order 0.
	 */
	@Column(name = "display_order")
	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	@Transient
	public String getCompanyIcon() {
		return companyIcon;
	}

	public void setCompanyIcon(String companyIcon) {
		this.companyIcon = companyIcon;
	}

	/**
	 * The value is not read from SPSYS_COMPANY. A loaded Company reports false until a caller
	 * copies the flag in from the tree node.
	 */
	@Transient
	public boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
	}

	@Transient
	public boolean getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	/**
	 * Like the parent fields below, the node id is not stored here. It links the company to its
	 * ORG_TREE node only while a caller has set it.
	 */
	@Transient
	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	@Transient
	public String getParentNodeId() {
		return parentNodeId;
	}

	public void setParentNodeId(String parentNodeId) {
		this.parentNodeId = parentNodeId;
	}

	@Transient
	public String getParentNodeName() {
		return parentNodeName;
	}

	public void setParentNodeName(String parentNodeName) {
		this.parentNodeName = parentNodeName;
	}

	/**
	 * The level is a primitive int that is not stored, so it reads as 0 until a caller sets it.
	 */
	@Transient
	public int getNodeLevel() {
		return nodeLevel;
	}

	public void setNodeLevel(int nodeLevel) {
		this.nodeLevel = nodeLevel;
	}

	@Transient
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The display names of the dictionary codes are filled in by callers and never stored.
	 * Changing one of them leaves the stored code unchanged.
	 */
	@Transient
	public String getCompanyCategoryName() {
		return companyCategoryName;
	}

	public void setCompanyCategoryName(String companyCategoryName) {
		this.companyCategoryName = companyCategoryName;
	}

	@Transient
	public String getEnterprisePropertyName() {
		return enterprisePropertyName;
	}

	public void setEnterprisePropertyName(String enterprisePropertyName) {
		this.enterprisePropertyName = enterprisePropertyName;
	}

	@Transient
	public String getEnterpriseScaleName() {
		return enterpriseScaleName;
	}

	public void setEnterpriseScaleName(String enterpriseScaleName) {
		this.enterpriseScaleName = enterpriseScaleName;
	}

	@Transient
	public String getIndustryCodeName() {
		return industryCodeName;
	}

	public void setIndustryCodeName(String industryCodeName) {
		this.industryCodeName = industryCodeName;
	}

	@Transient
	public String getEnterpriseTypeName() {
		return enterpriseTypeName;
	}

	public void setEnterpriseTypeName(String enterpriseTypeName) {
		this.enterpriseTypeName = enterpriseTypeName;
	}

	/**
	 * Holds the text shown for the accounting flag. It is transient, so setting it does not change
	 * the stored is_accounting_entity value.
	 */
	@Transient
	public String getIndependentAccountingName() {
		return independentAccountingName;
	}

	public void setIndependentAccountingName(String independentAccountingName) {
		this.independentAccountingName = independentAccountingName;
	}
}
