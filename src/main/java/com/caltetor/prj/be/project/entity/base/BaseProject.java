/*
 * Maps the columns of the BM_PRJ project table onto fields that Hibernate reads directly: identity
 * and number, name, parent link and tree level, leaf flag, classification codes each paired with
 * its display text, owning company and department, three nullable status codes and a soft-delete
 * flag. Both boolean flags use Hibernate's true_false type, so their columns hold 'T' or 'F'. The
 * getters and setters are plain, so any rule on these values, such as a child's level being one
 * deeper than its parent's, is kept by the callers rather than here.
 */
package com.caltetor.prj.be.project.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * 项目的映射基类 (BM_PRJ), field access as in the other base classes of this package, so the
 * property names in ProjectDao's HQL (isLeaf, isDeleted, ...) are the field names.
 */
@MappedSuperclass
public class BaseProject implements Serializable {

	/**
	 * An explicit serial number; changing it breaks deserialization of instances written with the
	 * old one.
	 */
	private static final long serialVersionUID = 20161103142508L;

	/** 项目ID，保存时由 uuid 生成 */
	@Id
	@GeneratedValue(generator = "udGenerator")
	@GenericGenerator(name = "udGenerator", strategy = "uuid")
	@Column(name = "PRJ_ID", unique = true, nullable = false, length = 32)
	private String prjId;

	/** 项目编号 */
	@Column(name = "PRJ_NO", length = 64)
	private String prjNo;

	/** 项目名称 */
	@Column(name = "PRJ_NAME", length = 256)
	private String prjName;

	/** 父项目ID */
	@Column(name = "PARENT_PRJ_ID", length = 32)
	private String parentPrjId;

	/** 父项目名称 */
	@Column(name = "PARENT_PRJ_NAME", length = 256)
	private String parentPrjName;

	/** 项目层级，顶层为 1 */
	@Column(name = "PRJ_LEVEL")
	private int prjLevel;

	/** 是否叶子项目（无子项目） */
	@Type(type = "true_false")
	@Column(name = "IS_LEAF", length = 1)
	private boolean isLeaf;

	/** 项目类别ID (代码表 PRJINFO_CATEGORY) */
	@Column(name = "PRJ_CATEGORY_ID", length = 32)
	private String prjCategoryId;

	/** 项目类别 */
	@Column(name = "PRJ_CATEGORY", length = 128)
	private String prjCategory;

	/** 项目类型ID */
	@Column(name = "PRJ_TYPE_ID", length = 32)
	private String prjTypeId;

	/** 项目类型 */
	@Column(name = "PRJ_TYPE", length = 128)
	private String prjType;

	/** 项目级别ID (代码表 PRJINFO_GRADE) */
	@Column(name = "PRJ_GRADE_ID", length = 32)
	private String prjGradeId;

	/** 项目级别 */
	@Column(name = "PRJ_GRADE", length = 128)
	private String prjGrade;

	/** 项目性质ID (代码表 PRJINFO_NATURE) */
	@Column(name = "PRJ_NATURE_ID", length = 32)
	private String prjNatureId;

	/** 项目性质 */
	@Column(name = "PRJ_NATURE", length = 128)
	private String prjNature;

	/** 所属单位ID */
	@Column(name = "COMPANY_ID", length = 32)
	private String companyId;

	/** 所属单位名称 */
	@Column(name = "COMPANY_NAME", length = 200)
	private String companyName;

	/** 所属部门ID */
	@Column(name = "DEPT_ID", length = 32)
	private String deptId;

	/** 所属部门编号 */
	@Column(name = "DEPT_NO", length = 64)
	private String deptNo;

	/** 所属部门名称 */
	@Column(name = "DEPT_NAME", length = 200)
	private String deptName;

	/** 立项状态 (Project.SetupStatus) */
	@Column(name = "STATUS_SETUP")
	private Integer statusSetup;

	/** 启动状态 (Project.ActiveStatus) */
	@Column(name = "STATUS_ACTIVE")
	private Integer statusActive;

	/** 完成状态 (Project.CompleteStatus) */
	@Column(name = "STATUS_COMPLETE")
	private Integer statusComplete;

	/** 是否已删除（删除只置此标记） */
	@Type(type = "true_false")
	@Column(name = "IS_DELETED", length = 1)
	private boolean isDeleted;

	/**
	 * No-argument constructor, which Hibernate needs to build instances when loading rows.
	 */
	public BaseProject() {
	}

	/**
	 * Sets only the id, leaving every other field at its default: null references, level 0 and
	 * both flags false.
	 */
	public BaseProject(String prjId) {
		this.prjId = prjId;
	}

	public String getPrjId() {
		return this.prjId;
	}

	public void setPrjId(String prjId) {
		this.prjId = prjId;
	}

	public String getPrjNo() {
		return this.prjNo;
	}

	public void setPrjNo(String prjNo) {
		this.prjNo = prjNo;
	}

	public String getPrjName() {
		return this.prjName;
	}

	public void setPrjName(String prjName) {
		this.prjName = prjName;
	}

	public String getParentPrjId() {
		return this.parentPrjId;
	}

	public void setParentPrjId(String parentPrjId) {
		this.parentPrjId = parentPrjId;
	}

	public String getParentPrjName() {
		return this.parentPrjName;
	}

	public void setParentPrjName(String parentPrjName) {
		this.parentPrjName = parentPrjName;
	}

	/**
	 * Primitive int, so a project never given a level reads 0, outside the range that starts at 1.
	 */
	public int getPrjLevel() {
		return this.prjLevel;
	}

	public void setPrjLevel(int prjLevel) {
		this.prjLevel = prjLevel;
	}

	/**
	 * The pair isLeaf/setLeaf makes the bean property "leaf", while HQL and the mapping use the
	 * field name isLeaf; bean tools such as PropertyUtils see only "leaf".
	 */
	public boolean isLeaf() {
		return this.isLeaf;
	}

	public void setLeaf(boolean isLeaf) {
		this.isLeaf = isLeaf;
	}

	public String getPrjCategoryId() {
		return this.prjCategoryId;
	}

	public void setPrjCategoryId(String prjCategoryId) {
		this.prjCategoryId = prjCategoryId;
	}

	public String getPrjCategory() {
		return this.prjCategory;
	}

	public void setPrjCategory(String prjCategory) {
		this.prjCategory = prjCategory;
	}

	public String getPrjTypeId() {
		return this.prjTypeId;
	}

	public void setPrjTypeId(String prjTypeId) {
		this.prjTypeId = prjTypeId;
	}

	public String getPrjType() {
		return this.prjType;
	}

	public void setPrjType(String prjType) {
		this.prjType = prjType;
	}

	public String getPrjGradeId() {
		return this.prjGradeId;
	}

	public void setPrjGradeId(String prjGradeId) {
		this.prjGradeId = prjGradeId;
	}

	public String getPrjGrade() {
		return this.prjGrade;
	}

	public void setPrjGrade(String prjGrade) {
		this.prjGrade = prjGrade;
	}

	public String getPrjNatureId() {
		return this.prjNatureId;
	}

	public void setPrjNatureId(String prjNatureId) {
		this.prjNatureId = prjNatureId;
	}

	public String getPrjNature() {
		return this.prjNature;
	}

	public void setPrjNature(String prjNature) {
		this.prjNature = prjNature;
	}

	/**
	 * Company and department are each stored as an id beside its name; ProjectService fills the
	 * department number and name from the EIP department service where it has only the id.
	 */
	public String getCompanyId() {
		return this.companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return this.companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getDeptId() {
		return this.deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptNo() {
		return this.deptNo;
	}

	public void setDeptNo(String deptNo) {
		this.deptNo = deptNo;
	}

	public String getDeptName() {
		return this.deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	/**
	 * The three statuses are Integer, so null means unset; ProjectService turns a null completion
	 * status into the completed code when closing a project.
	 */
	public Integer getStatusSetup() {
		return this.statusSetup;
	}

	public void setStatusSetup(Integer statusSetup) {
		this.statusSetup = statusSetup;
	}

	public Integer getStatusActive() {
		return this.statusActive;
	}

	public void setStatusActive(Integer statusActive) {
		this.statusActive = statusActive;
	}

	public Integer getStatusComplete() {
		return this.statusComplete;
	}

	public void setStatusComplete(Integer statusComplete) {
		this.statusComplete = statusComplete;
	}

	/**
	 * getIsDeleted/setIsDeleted keep the bean property name isDeleted, so a bean copy from another
	 * project object carries the delete flag across too; ProjectService restores it after such a
	 * copy.
	 */
	public boolean getIsDeleted() {
		return this.isDeleted;
	}

	public void setIsDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}
}
