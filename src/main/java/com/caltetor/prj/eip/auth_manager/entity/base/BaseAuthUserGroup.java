package com.caltetor.prj.eip.auth_manager.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * 用户组管理(AuthUserGroup)实体类
 */
@MappedSuperclass
public class BaseAuthUserGroup implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * 权限组ID
   */
  @Id
  @GeneratedValue(generator = "uuid")
  @GenericGenerator(name = "uuid", strategy = "uuid")
  @Column(name = "GROUP_ID", nullable = false, length = 32)
  private String groupId;

  /**
   * GROUP_NO
   */
  @Column(name = "GROUP_NO", nullable = true, length = 20)
  private String groupNo;

  /**
   * DOMAIN_OBJECT_ID
   */
  @Column(name = "DOMAIN_OBJECT_ID", nullable = true, length = 15)
  private String domainObjectId;

  /**
   * DISPLAY_NAME_ZH
   */
  @Column(name = "DISPLAY_NAME_ZH", nullable = true, length = 150)
  private String displayNameZh;

  /**
   * DISPLAY_NAME_4
   */
  @Column(name = "DISPLAY_NAME_4", nullable = true, length = 150)
  private String displayName4;

  /**
   * DISPLAY_NAME_3
   */
  @Column(name = "DISPLAY_NAME_3", nullable = true, length = 150)
  private String displayName3;

  /**
   * DISPLAY_NAME_EN
   */
  @Column(name = "DISPLAY_NAME_EN", nullable = true, length = 150)
  private String displayNameEn;

  /**
   * DISPLAY_ORDER
   */
  @Column(name = "DISPLAY_ORDER", nullable = true, precision = 10)
  private int displayOrder;

  /**
   * IS_ENABLED
   */
  @Column(name = "IS_ENABLED", nullable = true)
  @Type(type = "true_false")
  private boolean enabled;

  /**
   * IS_DEFAULT
   */
  @Column(name = "IS_DEFAULT", nullable = true)
  @Type(type = "true_false")
  private boolean isDefault;

  /**
   * GROUP_ID
   *
   * @return the groupId
   */

  public String getGroupId() {
    return this.groupId;
  }

  /**
   * @param groupId the groupId to set
   */
  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  /**
   * GROUP_NO
   *
   * @return the groupNo
   */

  public String getGroupNo() {
    return this.groupNo;
  }

  /**
   * @param groupNo the groupNo to set
   */
  public void setGroupNo(String groupNo) {
    this.groupNo = groupNo;
  }

  /**
   * DOMAIN_OBJECT_ID
   *
   * @return the domainObjectId
   */

  public String getDomainObjectId() {
    return this.domainObjectId;
  }

  /**
   * @param domainObjectId the domainObjectId to set
   */
  public void setDomainObjectId(String domainObjectId) {
    this.domainObjectId = domainObjectId;
  }

  /**
   * DISPLAY_NAME_ZH
   *
   * @return the displayNameZh
   */

  public String getDisplayNameZh() {
    return this.displayNameZh;
  }

  /**
   * @param displayNameZh the displayNameZh to set
   */
  public void setDisplayNameZh(String displayNameZh) {
    this.displayNameZh = displayNameZh;
  }

  /**
   * DISPLAY_NAME_4
   *
   * @return the displayName4
   */

  public String getDisplayName4() {
    return this.displayName4;
  }

  /**
   * @param displayName4 the displayName4 to set
   */
  public void setDisplayName4(String displayName4) {
    this.displayName4 = displayName4;
  }

  /**
   * DISPLAY_NAME_3
   *
   * @return the displayName3
   */

  public String getDisplayName3() {
    return this.displayName3;
  }

  /**
   * @param displayName3 the displayName3 to set
   */
  public void setDisplayName3(String displayName3) {
    this.displayName3 = displayName3;
  }

  /**
   * DISPLAY_NAME_EN
   *
   * @return the displayNameEn
   */

  public String getDisplayNameEn() {
    return this.displayNameEn;
  }

  /**
   * @param displayNameEn the displayNameEn to set
   */
  public void setDisplayNameEn(String displayNameEn) {
    this.displayNameEn = displayNameEn;
  }

  /**
   * DISPLAY_ORDER
   *
   * @return the displayOrder
   */

  public int getDisplayOrder() {
    // An unset order is stored as 0, so such groups sort together. A NULL in DISPLAY_ORDER cannot
    // be loaded.
    return this.displayOrder;
  }

  /**
   * @param displayOrder the displayOrder to set
   */
  public void setDisplayOrder(int displayOrder) {
    this.displayOrder = displayOrder;
  }

  /**
   * IS_ENABLED
   *
   * @return the enabled
   */

  public boolean getEnabled() {
    // IS_ENABLED and IS_DEFAULT are stored as 'T'/'F' through Hibernate's true_false type. A NULL
    // in either column cannot be loaded into the primitive boolean, and unset flags are written as
    // 'F'.
    return this.enabled;
  }

  /**
   * @param enabled the enabled to set
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * IS_DEFAULT
   *
   * @return the isDefault
   */

  public boolean getIsDefault() {
    // Because this is named getIsDefault, JavaBeans tools see a property called "isDefault", while
    // getEnabled gives "enabled". The mapping uses the fields and ignores these names.
    return this.isDefault;
  }

  /**
   * @param isDefault the isDefault to set
   */
  public void setIsDefault(boolean isDefault) {
    this.isDefault = isDefault;
  }

  /**
   * JPA builds entities through a no-argument constructor. Since another constructor exists, this
   * one has to be written out.
   */
  public BaseAuthUserGroup() {

  }

  /**
   * Sets only the key, for example to refer to an existing group. With a non-null id, saveOrUpdate
   * treats the object as an existing row instead of generating a new uuid.
   */
  public BaseAuthUserGroup(String groupId) {
    this.groupId = groupId;

  }

}
