package com.caltetor.prj.eip_service.emp.entity;

import java.io.Serializable;

/**
 * 
 * 人员分配接口
 */
public interface IDeptPostEmp extends Serializable
{
	
    
    /**
     * 获取部门树ID
     * @return String
     */
    public String getTreeId();
    
    /**
     * 获取部门节点ID
     * @return String
     */
    public String getTreeNodeId();
    
    /**
     * 获取机构节点类型 
     * @return int
     */
    public int getNodeType();
    
    /**
     * 获取岗位类型（普通岗位 或 管理岗位）
     * @see PostType
     * @return int
     */
    public int getPostType();
    
    /**
     * 获取管理岗位所属层级序号（仅当分配为管理岗位时）
     * @return Integer
     */
    public Integer getManagerOrder();
    
    public String getAccountId();
    
    public String getAccountName();
    
    /**
     * 获取岗位编号
     * @return String
     */
    public String getPostNo();
    
    /**
     * 获取岗位名称
     * @return String
     */
    public String getPostName();
    
    /**
     * 获取是否兼职（兼职/非兼职）
     * @return boolean
     */
    public boolean getIsPartTime();
    
    public String getEmpId();
    
    /**
     * Values returned by getPostType(). Only MANAGE assignments carry a managerOrder, so
     * getManagerOrder() returns an Integer that may be null for NORMAL ones.
     */
    public static class PostType
    {
        /** 普通岗位 */
        public static final int NORMAL = 0;
        /** 管理岗位 */
        public static final int MANAGE = 1;
    }
    
    
}
