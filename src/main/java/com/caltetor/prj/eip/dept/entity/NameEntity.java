/*
 * Serializable holder for one organization entity's display name in four languages: Chinese,
 * English, language 3 and language 4. It is filled through the constructor or the setters, and
 * getEntityName passes the object together with the field-name prefix "entityName", which all four
 * fields share, to I18NUtil.
 */
package com.caltetor.prj.eip.dept.entity;

import com.caltetor.util.I18NUtil;

import java.io.Serializable;

/**
 * 依据实际业务确定变更内容
 * <p>
 * 1.单位修改-记录单位名称。
 * <p>
 * 2.部门修改-记录部门名称。
 * <p>
 * 3.岗位修改-记录岗位名称。
 */
public class NameEntity implements Serializable {

  /**
   * Fixed at 1L; changing it makes previously serialized instances fail to deserialize.
   */
  private static final long serialVersionUID = 1L;

  /**
   * 中文显示名称
   */
  private String entityNameZh;

  /**
   * 英文显示名称
   */
  private String entityNameEn;

  /**
   * 语言3显示名称
   */
  private String entityName3;

  /**
   * 语言4显示名称
   */
  private String entityName4;

  /**
   * All four names start as null.
   */
  public NameEntity() {
  }

  /**
   * <p>
   * Description: 构造方法 </p>
   * @param entityNameZh 中文显示名称
   * @param entityNameEn 英文显示名称
   * @param entityName3 语言3显示名称
   * @param entityName4 语言4显示名称
   */
  public NameEntity(String entityNameZh, String entityNameEn, String entityName3,
      String entityName4) {
    // Arguments are stored as given, with no null or blank checks, so callers must pass them in
    // the order Chinese, English, language 3, language 4.
    this.entityNameZh = entityNameZh;
    this.entityNameEn = entityNameEn;
    this.entityName3 = entityName3;
    this.entityName4 = entityName4;
  }

  public String getEntityNameZh() {
    return entityNameZh;
  }

  /**
   * Like the other setters, this replaces the value with no checks, and null is accepted.
   */
  public void setEntityNameZh(String paramVal) {
    this.entityNameZh = paramVal;
  }

  public String getEntityNameEn() {
    return entityNameEn;
  }

  public void setEntityNameEn(String paramVal) {
    this.entityNameEn = paramVal;
  }

  public String getEntityName3() {
    return entityName3;
  }

  public void setEntityName3(String paramVal) {
    this.entityName3 = paramVal;
  }

  public String getEntityName4() {
    return entityName4;
  }

  public void setEntityName4(String paramVal) {
    this.entityName4 = paramVal;
  }

	/**
	 * 按当前语言取对应的显示名称
	 */
	public String getEntityName() { return I18NUtil.getPropValue(this, "entityName"); }
	
}
