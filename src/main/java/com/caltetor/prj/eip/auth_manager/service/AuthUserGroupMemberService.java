/*
 * Manages user group membership records: reading one, paging through them, preparing an edit form,
 * adding members in bulk from comma-separated ids and display names, deleting by comma-separated
 * record ids, and finding members by group and entity. The class-level annotation runs each public
 * method in a transaction on transactionManager_app that rolls back on any Exception. saveOrUpdate
 * splits the submitted values into one record per member and creates only those not already
 * present for that group and entity.
 */
package com.caltetor.prj.eip.auth_manager.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.auth_manager.dao.AuthUserGroupMemberDao;
import com.caltetor.prj.eip.auth_manager.entity.AuthUserGroupMember;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
  *
 * 用户组与成员关系-后台业务&放方法页面
 * 
 */
@Service
@Transactional(transactionManager="transactionManager_app", rollbackFor = Exception.class)
public class AuthUserGroupMemberService{
	
	@Autowired
	private AuthUserGroupMemberDao authUsergroupMemberDao;
	/**
	 * 用户组与成员关系--获取
	 * @param recId 数据ID
	 * @return 子表单成员
	 */
	public  AuthUserGroupMember get(String recId){
		return authUsergroupMemberDao.get(recId);
	}
	/**
	 * 用户组与成员关系--表格数据返回
	 * @param jqGrid 分页查询对象
	 * @return 子表单查询集合
	 */
	public List<AuthUserGroupMember>getGrid(UserProfile user,JqGrid jqGrid,AuthUserGroupMember authUsergroupMember){
		return authUsergroupMemberDao.findPage(jqGrid,authUsergroupMember);
	}
	public AuthUserGroupMember initEditOrViewPage(String recId){
		AuthUserGroupMember entity;
		// A blank id gives a new empty entity for an add form; otherwise the stored record is
		// loaded.
		if(StringUtils.isBlank(recId)){
			entity=new AuthUserGroupMember();
		}else{
			entity=authUsergroupMemberDao.get(recId);
		}
		return entity;
	}
	/**
	 * 用户组与成员关系--单条保存或修改保存
	 * @param authUsergroupMember 子表单成员
	 */
	public void saveOrUpdate(UserProfile user,AuthUserGroupMember authUsergroupMember){
		String memberValue =   authUsergroupMember.getMemberValue();
		String memberValueDisplayName = authUsergroupMember.getMemberValueDisplayName();
		String groupId = authUsergroupMember.getGroupId();
		String entityId = authUsergroupMember.getEntityId();
		// The two comma lists must pair up index by index; if either is null or their counts
		// differ, as with "u1,u2" and "Ann", nothing is saved and no error is reported.
		if(memberValue == null || memberValueDisplayName == null || (memberValue.split(",").length != memberValueDisplayName.split(",").length)){
			return;
		}
		// Pair i becomes one record: "u1,u2" with "Ann,Bob" gives u1/Ann and u2/Bob, both taking
		// group, entity, member type and subtree flag from the submitted object.
		for(int i = 0; i< memberValueDisplayName.split(",").length; i++){
			String valueId = memberValue.split(",")[i];
			String valueName = memberValueDisplayName.split(",")[i];
			// A member already in the group for this entity is skipped.
			AuthUserGroupMember member = authUsergroupMemberDao.get(groupId, entityId, valueId);
			if(member == null){
				AuthUserGroupMember entity=new AuthUserGroupMember();
				entity.setEntityId(entityId);
				entity.setGroupId(groupId);
				entity.setIncludeSubTreeNodes(authUsergroupMember.getIncludeSubTreeNodes());
				entity.setMemberType(authUsergroupMember.getMemberType());
				entity.setMemberValue(valueId);
				entity.setMemberValueDisplayName(valueName);
				save(user, entity);
			}
		}
		return;
	}
	
	/**
	 * Returns the same object that was passed to the DAO.
	 */
	private AuthUserGroupMember save(UserProfile user, AuthUserGroupMember authUsergroupMember){
		authUsergroupMemberDao.save(authUsergroupMember);
		return authUsergroupMember;
	}
	
	private AuthUserGroupMember update(UserProfile user, AuthUserGroupMember authUsergroupMember){
		AuthUserGroupMember authUsergroupMemberDb=authUsergroupMemberDao.get(authUsergroupMember.getRecId());
		if(authUsergroupMemberDb==null){
			authUsergroupMemberDb=save(user, authUsergroupMember);
		}else{
			authUsergroupMemberDao.update(authUsergroupMemberDb);
		}
		return authUsergroupMemberDb;
	}
	/**
	 * 用户组与成员关系--删除
	 * @param recIds 数据IDS，逗号隔开
	 */
	public void delete(UserProfile user,String recIds){
		// Blank input deletes nothing; otherwise each comma-separated id is deleted in turn within
		// one transaction, so an exception rolls back every deletion.
		if(StringUtils.isNotBlank(recIds)){
			for (String recId:recIds.split(",")) {
				AuthUserGroupMember authUsergroupMemberDb=authUsergroupMemberDao.get(recId);
				authUsergroupMemberDao.delete(recId);
			}
		}
	}

	/**
	 * Exact-match lookup: the property map of groupId and entityId is passed to the DAO's find.
	 */
	public List<AuthUserGroupMember> getByPropValues(String groupId, String entityId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("groupId", groupId);
		map.put("entityId", entityId);
		return authUsergroupMemberDao.find(map);
	}

}
