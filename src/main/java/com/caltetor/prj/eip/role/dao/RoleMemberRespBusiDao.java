/*
 * Hibernate DAO over RoleMemberRespBusi records on the MainDaoSupport base. Each record ties a
 * role member to a responsibility on a module's domain object and attribute. Queries filter by
 * role and member, by role and domain object, or by role, several members and one attribute. query
 * narrows to a single record by five keys. Each method builds HQL and calls the inherited find or
 * findUnique.
 */
package com.caltetor.prj.eip.role.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.role.entity.RoleMemberRespBusi;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectAttr;
import com.caltetor.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class RoleMemberRespBusiDao extends MainDaoSupport<RoleMemberRespBusi, String> {

	/**
	 * 根据 成员 与 角色 查询
	 * 该方法输入参数:
	 * 		1.roleId ：角色
	 * 		2.memberIds : 多个成员
	 * 		3.attr : 责任，权限
	 * 返回：
	 *      该符合条件的角色成员具有的责任\权限
	 * @param memberIds
	 * @param roleId
	 * @param attr
	 * @return
	 */
	public List<RoleMemberRespBusi> findRespBusis(String roleId,
			List<String> memberIds, IDomainObjectAttr attr) {
		// Each missing input is logged through EIPService's log service and answered with null
		// instead of a query. Callers therefore get null here but may get an empty list from the
		// query itself.
		if(roleId ==  null){
			EIPService.getLogService().error("role is null");
			return null;
		}
		if(memberIds ==  null || memberIds.size() ==  0){
			EIPService.getLogService().error("memberIds is empty");
			return null;
		}
		if (attr == null) {
			EIPService.getLogService().error("attr is null");
			return null;
		}
		String hql = new StringBuilder("from ").append(RoleMemberRespBusi.class.getName())
				.append(" where roleId = :roleId and memberId in (:memberIds)")
				.append(" and domainObjectAttrId = :attrId")
				.toString();
		Map<String,Object> params = new HashMap<String, Object>();
		// Only roleId is trimmed. The member ids are bound as a list to the in clause, and the
		// attribute is matched by its id.
		params.put("roleId", CommonUtil.trim(roleId));
		params.put("memberIds", memberIds);
		params.put("attrId", attr.getId());
		return find(hql,params);
	}
	
	/**
	 * 根据角色Id、成员Id查询一个角色下的权限信息
	 * @param roleId    角色Id
	 * @param memberId  角色成员
	 * @param moduleId  功能Id
	 * @param domainObjectAttrId 权限id
	 * @return
	 */
    public RoleMemberRespBusi query(String roleId,String memberId,String moduleId,String domainObjectId,String domainObjectAttrId){
 	   Map<String,Object> params = new HashMap<String,Object>();
 	   params.put("roleId", roleId);
 	   params.put("moduleId",moduleId);
 	   params.put("memberId",memberId);
 	   params.put("domainObjectId",domainObjectId);
 	   params.put("domainObjectAttrId",domainObjectAttrId);
 	   StringBuffer hql = new StringBuffer();
 	   hql.append(" from RoleMemberRespBusi where roleId = :roleId and  memberId = :memberId and moduleId = :moduleId");
 	   hql.append(" and  domainObjectId = :domainObjectId and domainObjectAttrId = :domainObjectAttrId ");
 	   // The row from findUnique is returned only if its respId is set; a row with a null or empty
 	   // respId returns null, the same as no row.
 	   RoleMemberRespBusi rmrb = (RoleMemberRespBusi) this.findUnique(hql.toString(), params);
 	   if(rmrb != null && !CommonUtil.isNullOrEmpty(rmrb.getRespId())){
 		   return rmrb;
 	   }
 	   return null;
    }

	/**
	 * 根据角色与业务对象查询
	 * @param roleId
	 * @param domainObjectId
	 * @return
	 */
	public List<RoleMemberRespBusi> findByRoleAndDomainObject(String roleId,
			String domainObjectId) {
		// Positional parameters are bound in order: roleId first, then domainObjectId.
		String hql = new StringBuilder("from ").append(RoleMemberRespBusi.class.getName())
				.append(" where roleId = ? and domainObjectId = ?")
				.toString();
		return find(hql, new Object[]{roleId,domainObjectId});
	}

	/**
	 * 根据角色成员查询
	 * @param roleId
	 * @param memberId
	 * @return
	 */
	public List<RoleMemberRespBusi> findByRoleMember(String roleId,
			String memberId) {
		String hql = new StringBuilder("from ").append(RoleMemberRespBusi.class.getName())
				.append(" where roleId = ? and memberId = ?")
				.toString();
		return find(hql, new Object[]{roleId, memberId});
	}
}
