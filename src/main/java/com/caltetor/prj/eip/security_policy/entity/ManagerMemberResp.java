/*
 * Persistent assignment record mapped to EIP_SECURITY_POLICY_M_MEM_RESP; all its columns come from
 * BaseManagerMemberResp, and it adds only the IAdminMemberResp interface.
 */
package com.caltetor.prj.eip.security_policy.entity;

import com.caltetor.prj.eip.security_policy.entity.base.BaseManagerMemberResp;
import com.caltetor.prj.eip_service.security_policy.entity.IAdminMemberResp;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 三员(用户+角色+模块+机构)实体
 **/
@Entity
@Table(name = "EIP_SECURITY_POLICY_M_MEM_RESP", schema = "")
public class ManagerMemberResp extends BaseManagerMemberResp implements IAdminMemberResp, Serializable {
	
	private static final long serialVersionUID = 1L;
}
