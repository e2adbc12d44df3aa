package com.caltetor.prj.eip.auth_manager.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.MappedSuperclass;

/**
 * 用户组管理(AuthUserGroupOper)实体类
 */
@MappedSuperclass
@IdClass(AuthUserGroupOperKey.class)
public class BaseAuthUserGroupOper implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * 权限组ID
   */
  @Id
  @Column(name = "GROUP_ID", nullable = true, length = 32)
  private String groupId;

  /**
   * OPER_ID
   */
  @Id
  @Column(name = "OPER_ID", nullable = true, length = 32)
  private String operId;

  /**
   * 构造方法
   *
   * @param key 实体id
   */
  public BaseAuthUserGroupOper(AuthUserGroupOperKey key) {
    // Copies both key parts, and a null key throws NullPointerException. Neither @Id has a
    // generator, so both parts must be set before persisting.
    this.groupId = key.getGroupId();
    this.operId = key.getOperId();
  }


  public BaseAuthUserGroupOper() {

  }


  /**
   * 获得groupId
   *
   * @return the groupId
   */
  public String getGroupId() {
    return this.groupId;
  }

  /**
   * 赋值groupId
   *
   * @param groupId the groupId to set
   */
  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  /**
   * 获得operId
   *
   * @return the operId
   */
  public String getOperId() {
    return this.operId;
  }

  /**
   * 赋值operId
   *
   * @param operId the operId to set
   */
  public void setOperId(String operId) {
    this.operId = operId;
  }

}
