package com.caltetor.prj.eip.auth_manager.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * 条件组记录表(AuthCondiGroupRec)实体类
 */
@MappedSuperclass
public class BaseAuthCondiGroupRec implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * 条件ID（非空）（Primary Key）
   */
  @Id
  @GeneratedValue(generator = "generator")
  @GenericGenerator(name = "generator", strategy = "uuid")
  @Column(name = "COND_ID", nullable = false, length = 32)
  private String condId;

  /**
   * 权限组ID
   */
  @Column(name = "GROUP_ID", nullable = true, length = 32)
  private String groupId;

  /**
   * 域对象ID
   */
  @Column(name = "DOMAIN_OBJECT_ID", nullable = true, length = 50)
  private String domainObjectId;

  /**
   * 执行的属性ID
   */
  @Column(name = "DOMAIN_OBJECT_ATTR_ID", nullable = true, length = 50)
  private String domainObjectAttrId;

  /**
   * 逻辑关系
   */
  @Column(name = "LOGIC_RELA", nullable = true, length = 8)
  private String logicRela;

  /**
   * 条件值类型
   */
  @Column(name = "COND_VAL_TYPE", nullable = true, precision = 10)
  private int condValType;

  /**
   * 是否级连
   */
  @Column(name = "IS_CASCADED", nullable = true, length = 1)
  @Type(type = "true_false")
  private boolean isCascaded;

  /**
   * 子域对象属性ID
   */
  @Column(name = "SUB_DOMAIN_OBJECT_ATTR_ID", nullable = true, length = 32)
  private String subDomainObjectAttrId;

  /**
   * 属性值类型
   */
  @Column(name = "ATTR_VAL_TYPE", nullable = true, precision = 10)
  private int attrValType;

  /**
   * attrValType
   *
   * @return the attrValType
   */
  public int getAttrValType() {
    // ATTR_VAL_TYPE is nullable, but the field is a primitive int. A row holding NULL cannot be
    // loaded, and an unset value is written as 0 rather than NULL.
    return attrValType;
  }

  /**
   * @param attrValType the attrValType to set
   */
  public void setAttrValType(int attrValType) {
    this.attrValType = attrValType;
  }

  /**
   * condId
   *
   * @return the condId
   */

  public String getCondId() {
    // The uuid generator fills condId on first save with 32 hex characters, which fits the column
    // length. If an id is set here by hand, saveOrUpdate treats the record as an existing row.
    return this.condId;
  }

  /**
   * @param condId the condId to set
   */
  public void setCondId(String condId) {
    this.condId = condId;
  }

  /**
   * groupId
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
   * domainObjectAttrId
   *
   * @return the domainObjectAttrId
   */

  public String getDomainObjectAttrId() {
    return this.domainObjectAttrId;
  }

  /**
   * @param domainObjectAttrId the domainObjectAttrId to set
   */
  public void setDomainObjectAttrId(String domainObjectAttrId) {
    this.domainObjectAttrId = domainObjectAttrId;
  }

  /**
   * logicRela
   *
   * @return the logicRela
   */

  public String getLogicRela() {
    return this.logicRela;
  }

  /**
   * @param logicRela the logicRela to set
   */
  public void setLogicRela(String logicRela) {
    this.logicRela = logicRela;
  }

  /**
   * domainObjectId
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
   * condValType
   *
   * @return the condValType
   */

  public int getCondValType() {
    // Same rule as attrValType: a NULL COND_VAL_TYPE fails to load, and new rows get 0 unless set.
    return this.condValType;
  }

  /**
   * @param condValType the condValType to set
   */
  public void setCondValType(int condValType) {
    this.condValType = condValType;
  }

  /**
   * isCascaded
   *
   * @return the isCascaded
   */

  public boolean isCascaded() {
    // Hibernate's true_false type stores this as 'T' or 'F' in the one-character IS_CASCADED
    // column. A NULL there cannot be loaded into the primitive boolean.
    return this.isCascaded;
  }

  /**
   * @param isCascaded the isCascaded to set
   */
  public void setCascaded(boolean isCascaded) {
    this.isCascaded = isCascaded;
  }

  /**
   * subDomainObjectAttrId
   *
   * @return the subDomainObjectAttrId
   */

  public String getSubDomainObjectAttrId() {
    return this.subDomainObjectAttrId;
  }

  /**
   * @param subDomainObjectAttrId the subDomainObjectAttrId to set
   */
  public void setSubDomainObjectAttrId(String subDomainObjectAttrId) {
    this.subDomainObjectAttrId = subDomainObjectAttrId;
  }

}
