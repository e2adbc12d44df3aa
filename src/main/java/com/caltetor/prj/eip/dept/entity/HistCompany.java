/*
 * Maps one archived snapshot of a company as a JPA entity, annotated on getters so Hibernate uses
 * property access. recordId is a generated key for each snapshot row, and versionId ties the row
 * to a version. Full and short names each come in four language columns. getCompanyName and
 * getDisplayName pick among those columns through I18NUtil and are not stored. nodeLevel is
 * likewise kept only in memory.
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
import org.hibernate.annotations.Type;

/**
 * SPSYS_HIST_COMPANY: 单位历史. One row per company
 * and organisation version; HistTreeService copies each Company here with BeanUtils, so the columns
 * are those of SPSYS_COMPANY plus record_id and version_id.
 */
@Entity
@Table(name = "SPSYS_HIST_COMPANY")
public class HistCompany implements Serializable {

	/**
	 * Kept at 1L, so serialized forms stay compatible when fields change. Missing fields then
	 * deserialize to null or zero, not to any set value.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The key is recordId, not companyNo. companyNo has no unique constraint, so the same number
	 * can recur across rows, for example once per version.
	 */
	private String recordId;
	private String versionId;// 该记录所属的历史版本ID
	private String companyNo;// 单位编号
	private String companyNameZh;// 单位名称
	private String companyNameEn;
	/**
	 * Together with companyNameZh and companyNameEn these form the four language columns for the
	 * full name; displayName* repeats the pattern for the short name.
	 */
	private String companyName3;
	private String companyName4;
	private String displayNameZh;// 单位简称
	private String displayNameEn;
	private String displayName3;
	private String displayName4;
	private String companyCategory;// 单位类别（字典 COMPANY_CATEGORY）
	private String enterpriseProperty;// 企业性质（字典 ENTERPRISE_PROPERTY）
	private String enterpriseScale;// 企业规模（字典 ENTERPRISE_SCALE）
	/**
	 * One column of length 500, so callers split and join the list themselves, and a long list
	 * exceeds the column.
	 */
	private String industryCodes;// 行业代码，逗号分隔（字典 INDUSTRY_CODES）
	private String enterpriseType;// 企业类型（字典 COMPANY_ENTERPRISE_TYPE）
	private String companyDesc;// 单位描述
	private String phoneNo;// 电话
	private String registeredAddress;// 注册地址
	private Date foundDate;// 成立日期
	private Date revocationDate;// 撤销日期
	/**
	 * displayOrder, isAccountingEntity and nodeLevel are primitives, so they cannot hold null. New
	 * objects start at 0 or false.
	 */
	private int displayOrder;// 显示顺序
	private boolean isAccountingEntity;// 是否独立会计主体
	private int nodeLevel;// 节点级次

	/**
	 * Stored through Hibernate's true_false type as 'T'/'F', as in Department; the property
	 * name is accountingEntity.
	 */
	@Column(name = "is_accounting_entity")
	@Type(type = "true_false")
	public boolean isAccountingEntity() {
		return isAccountingEntity;
	}

	/**
	 * The setter name matches the accountingEntity property implied by isAccountingEntity().
	 * Renaming either one breaks property access for this column.
	 */
	public void setAccountingEntity(boolean isAccountingEntity) {
		this.isAccountingEntity = isAccountingEntity;
	}

	/**
	 * Not stored; I18NUtil resolves it from the base name "companyName".
	 */
	@Transient
	public String getCompanyName() {
		// Computed on each call from the current name columns. @Transient stops Hibernate from
		// expecting a company_name column or a matching setter.
		return I18NUtil.getPropValue(this, "companyName");
	}

	/**
	 * Not stored; I18NUtil resolves it from the base name "displayName".
	 */
	@Transient
	public String getDisplayName() {
		// Resolved again on every call, so it follows changes to displayNameZh through
		// displayName4 at once.
		return I18NUtil.getPropValue(this, "displayName");
	}

	/**
	 * The "uuid" generator fills recordId with 32 hex characters when a new row is saved; leave it
	 * null before saving.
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

	/**
	 * A plain 32-character column rather than an association. Querying one version means filtering
	 * on this value.
	 */
	@Column(name = "version_id", length = 32)
	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	/**
	 * Sized 20 in the generated schema, like the department number column in DepartmentCategory.
	 */
	@Column(name = "company_no", length = 20)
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
	 * Sized 500 so a joined list of several codes fits. Other String columns without a length take
	 * the JPA default of 255.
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
	 * company_desc allows up to 1000 characters.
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

	/**
	 * Both dates may be null, and nothing here checks that revocationDate comes after foundDate.
	 */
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

	@Column(name = "display_order")
	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	/**
	 * Not mapped, so every loaded row has nodeLevel 0 until code sets it.
	 */
	@Transient
	public int getNodeLevel() {
		return nodeLevel;
	}

	public void setNodeLevel(int nodeLevel) {
		this.nodeLevel = nodeLevel;
	}
}
