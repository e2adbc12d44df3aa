package com.caltetor.prj.eip.auth_manager.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * 用户组管理(AuthUserGroupMember)实体类
 */
@MappedSuperclass
public class BaseAuthUserGroupMember implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * REC_ID
   */
  @Id
  @GeneratedValue(generator = "uuid")
  @GenericGenerator(name = "uuid", strategy = "uuid")
  @Column(name = "REC_ID", nullable = false, length = 32)
  private String recId;

  /**
   * ENTITY_ID
   */
  @Column(name = "ENTITY_ID", nullable = true, length = 32)
  private String entityId;

  /**
   * MEMBER_TYPE
   */
  @Column(name = "MEMBER_TYPE", nullable = true, precision = 10)
  private int memberType;

  /**
   * TREE_ID
   */
  @Column(name = "TREE_ID", nullable = true, length = 32)
  private String treeId;

  /**
   * MEMBER_VALUE
   */
  @Column(name = "MEMBER_VALUE", nullable = true, length = 50)
  private String memberValue;

  /**
   * 成员显示的名称
   */
  @Column(name = "MEMBER_VALUE_DISPLAY_NAME", nullable = true, length = 128)
  private String memberValueDisplayName;

  /**
   * 是否将树节点包括子对象
   */
  @Type(type = "true_false")
  @Column(name = "INCLUDE_SUB_TREE_NODES")
  private boolean includeSubTreeNodes;

  /**
   * 权限组ID
   */
  @Column(name = "GROUP_ID", nullable = true, length = 32)
  private String groupId;

  /**
   * recId
   *
   * @return the recId
   */
  public String getRecId() {
    return this.recId;
  }

  /**
   * @param recId the recId to set
   */
  public void setRecId(String recId) {
    this.recId = recId;
  }

  /**
   * MEMBER_TYPE
   *
   * @return the memberType
   */

  public int getMemberType() {
    // MEMBER_TYPE is a primitive int over a nullable column. Rows with NULL fail to load, and an
    // unset type is saved as 0.
    return this.memberType;
  }

  /**
   * @param memberType the memberType to set
   */
  public void setMemberType(int memberType) {
    this.memberType = memberType;
  }

  /**
   * TREE_ID
   *
   * @return the treeId
   */

  public String getTreeId() {
    return this.treeId;
  }

  /**
   * @param treeId the treeId to set
   */
  public void setTreeId(String treeId) {
    this.treeId = treeId;
  }

  /**
   * MEMBER_VALUE
   *
   * @return the memberValue
   */

  public String getMemberValue() {
    return this.memberValue;
  }

  /**
   * @param memberValue the memberValue to set
   */
  public void setMemberValue(String memberValue) {
    this.memberValue = memberValue;
  }

  /**
   * INCLUDE_SUB_TREE_NODES
   *
   * @return the includeSubTreeNodes
   */

  public boolean getIncludeSubTreeNodes() {
    // Stored as 'T'/'F' through the true_false type. A NULL in INCLUDE_SUB_TREE_NODES cannot be
    // loaded into the primitive boolean, and an unset flag is written as 'F'.
    return this.includeSubTreeNodes;
  }

  /**
   * @param includeSubTreeNodes the includeSubTreeNodes to set
   */
  public void setIncludeSubTreeNodes(boolean includeSubTreeNodes) {
    this.includeSubTreeNodes = includeSubTreeNodes;
  }

  /**
   * GROUP_ID
   *
   * @return the groupId
   */

  public String getGroupId() {
    // groupId and treeId are plain strings, not mapped associations, so nothing cascades between a
    // member and its group from this side.
    return this.groupId;
  }

  /**
   * @param groupId the groupId to set
   */
  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  /**
   * JPA builds entities through a no-argument constructor, so this one is needed explicitly
   * because a keyed constructor is also declared.
   */
  public BaseAuthUserGroupMember() {

  }

  /**
   * Holds only the key. A non-null recId makes saveOrUpdate treat the object as an existing row
   * instead of assigning a new uuid.
   */
  public BaseAuthUserGroupMember(String recId) {
    this.recId = recId;

  }

  /**
   * ENTITY_ID
   *
   * @return the entityId
   */

  public String getEntityId() {
    return this.entityId;
  }

  /**
   * @param entityId the entityId to set
   */
  public void setEntityId(String entityId) {
    this.entityId = entityId;
  }

  /**
   * 成员显示的名称
   *
   * @return the memberValueDisplayName
   */

  public String getMemberValueDisplayName() {
    return this.memberValueDisplayName;
  }

  /**
   * @param memberValueDisplayName the memberValueDisplayName to set
   */
  public void setMemberValueDisplayName(String memberValueDisplayName) {
    this.memberValueDisplayName = memberValueDisplayName;
  }

}
