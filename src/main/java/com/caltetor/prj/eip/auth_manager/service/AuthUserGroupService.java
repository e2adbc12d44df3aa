/*
 * Maintains the record-level user groups of a domain object, together with their members
 * (AuthUserGroupMember) and their granted operations (AuthUserGroupOper). The page and grid
 * methods read through the DAOs and the module service. saveOrUpdate inserts when no stored group
 * has the id; otherwise it copies only the submitted properties onto the stored row. Deletion
 * removes a group's member and operation rows before the group itself. The three public addMember
 * overloads turn a person, a department or a domain-object attribute into a member type, value and
 * display name, then share one private loop that adds the member to every matching group.
 */
package com.caltetor.prj.eip.auth_manager.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.auth_manager.dao.AuthUserGroupDao;
import com.caltetor.prj.eip.auth_manager.dao.AuthUserGroupMemberDao;
import com.caltetor.prj.eip.auth_manager.dao.AuthUserGroupOperDao;
import com.caltetor.prj.eip.auth_manager.entity.AuthUserGroup;
import com.caltetor.prj.eip.auth_manager.entity.AuthUserGroupMember;
import com.caltetor.prj.eip.auth_manager.entity.AuthUserGroupOper;
import com.caltetor.prj.eip.auth_manager.vo.AuthUserGroupDomainObjectVO;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.authority.entity.IAuthUserGroupMember;
import com.caltetor.prj.eip_service.authority.service.IAuthUserGroupService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.module.entity.IDomainObject;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectAttr;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IOper;
import com.caltetor.prj.eip_service.person.entity.Person;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 功能授权用户组-后台业务，也是平台的权限用户组服务（IAuthUserGroupService）
 */
@Service
@Transactional(transactionManager="transactionManager_app", rollbackFor = Exception.class)
public class AuthUserGroupService implements IAuthUserGroupService {

	@Autowired
	private AuthUserGroupDao authUsergroupDao;

	@Autowired
	private AuthUserGroupMemberDao authUsergroupMemberDao;

	@Autowired
	private AuthUserGroupOperDao authUsergroupOperDao;

	/**
	 * 编辑或查看页面的实体：groupId为空时是所给业务对象下的新用户组，否则是已存的用户组及其授权的操作
	 */
	public AuthUserGroup initEditOrViewPage(String domainObjectId, String groupId) {
		// A new group gets the given domain object and is enabled. Its id stays blank, so a later
		// saveOrUpdate inserts it.
		if (StringUtils.isBlank(groupId)) {
			AuthUserGroup entity = new AuthUserGroup();
			entity.setDomainObjectId(domainObjectId);
			entity.setEnabled(true);
			return entity;
		}
		// When get finds nothing, that null is returned as is, with no operations loaded.
		AuthUserGroup entity = authUsergroupDao.get(groupId);
		if (entity != null) {
			List<IOper> operList = new ArrayList<IOper>();
			for (AuthUserGroupOper groupOper : authUsergroupOperDao.getListByGroupId(groupId)) {
				// Operations the module service no longer knows are dropped from operList instead
				// of being shown blank.
				IOper oper = EIPService.getModuleService().getOper(groupOper.getOperId());
				if (oper != null) {
					operList.add(oper);
				}
			}
			entity.setOperList(operList);
		}
		return entity;
	}

	public List<AuthUserGroup> getGrid(UserProfile user, JqGrid jqGrid, AuthUserGroup authUsergroup) {
		return authUsergroupDao.findPage(jqGrid, authUsergroup);
	}

	/**
	 * 保存或修改：修改时只写入请求中提交的属性（valueMap）
	 */
	public AuthUserGroup saveOrUpdate(UserProfile user, AuthUserGroup authUsergroup, Map<String, Object> valueMap) {
		// An id that is set but not found in the store takes the same path as a blank one: the
		// submitted object goes to save as a new row.
		AuthUserGroup entityDb = StringUtils.isBlank(authUsergroup.getGroupId()) ? null : authUsergroupDao.get(authUsergroup.getGroupId());
		if (entityDb == null) {
			authUsergroupDao.save(authUsergroup);
			return authUsergroup;
		}
		for (Map.Entry<String, Object> entry : valueMap.entrySet()) {
			try {
				// The id is never overwritten. A null is skipped for a primitive property, since
				// it cannot hold null, so the stored value stays. A null for an object-typed
				// property is written, which clears that property.
				if (!"groupId".equals(entry.getKey()) && (entry.getValue() != null
						|| !PropertyUtils.getPropertyType(entityDb, entry.getKey()).isPrimitive())) {
					PropertyUtils.setProperty(entityDb, entry.getKey(), entry.getValue());
				}
			} catch (Exception e) {
				// Any failure here aborts the whole save, including a key that is not a property
				// of the group, whose type lookup or setter call fails. The class-wide rollbackFor
				// = Exception.class then undoes the transaction.
				throw new RuntimeException("无法设置用户组属性" + entry.getKey(), e);
			}
		}
		authUsergroupDao.update(entityDb);
		return entityDb;
	}

	/**
	 * 删除用户组及其成员、授权的操作
	 * 
	 * @param groupIds 逗号分隔
	 */
	public void delete(UserProfile user, String groupIds) {
		if (StringUtils.isNotBlank(groupIds)) {
			for (String groupId : groupIds.split(",")) {
				// Member and operation rows are removed before the group row, so none is left
				// pointing at a deleted group. Because the class is transactional, an exception on
				// any id rolls back every deletion in the batch.
				authUsergroupMemberDao.deleteByProperty("groupId", groupId);
				authUsergroupOperDao.deleteByProperty("groupId", groupId);
				authUsergroupDao.delete(groupId);
			}
		}
	}

	/**
	 * 模块中支持记录级权限（可定义用户组）的业务对象
	 */
	public List<AuthUserGroupDomainObjectVO> getDomainObjectsByModuleId(String moduleId) {
		List<AuthUserGroupDomainObjectVO> list = new ArrayList<AuthUserGroupDomainObjectVO>();
		IModule module = StringUtils.isBlank(moduleId) ? null : EIPService.getModuleService().getModule(moduleId);
		List<IDomainObject> domainObjects = module == null ? null : EIPService.getModuleService().getDomainObjects(module);
		if (domainObjects != null) {
			for (IDomainObject domainObject : domainObjects) {
				// Domain objects without record-level authority are left out, so the list offers
				// only objects on which groups are defined.
				if (domainObject.getSupportedRecordAuth()) {
					AuthUserGroupDomainObjectVO vo = new AuthUserGroupDomainObjectVO();
					vo.setDomainObjectId(domainObject.getId());
					vo.setDomainObjectName(domainObject.getDisplayName());
					vo.setModuleId(domainObject.getModuleId());
					list.add(vo);
				}
			}
		}
		return list;
	}

	/**
	 * 启用用户组
	 */
	public OperResult<?> enable(String groupId) {
		// A blank or unknown id fails with code 500. A group that is already enabled is still
		// updated and reported as a success.
		AuthUserGroup entity = StringUtils.isBlank(groupId) ? null : authUsergroupDao.get(groupId);
		if (entity == null) {
			return OperResult.fail("500", "用户组不存在");
		}
		entity.setEnabled(true);
		authUsergroupDao.update(entity);
		return OperResult.succeed("alert_operaSuccess", null, null);
	}

	public List<AuthUserGroup> getListByDomainObjectId(String domainObjectId, boolean enabled) {
		return authUsergroupDao.getListByDomainObjectId(domainObjectId, enabled);
	}

	public Boolean nameIsValid(String domainObjectId, String groupId, String groupNo) {
		return authUsergroupDao.nameIsValid(domainObjectId, groupId, groupNo);
	}

	@Override
	public void addMember(String dataId, String[] groupNos, IDomainObject domainObject, Person person) {
		// Person and attribute members always pass includeSub as false; only the department
		// overload passes the caller's choice through.
		addMember(dataId, groupNos, domainObject, IAuthUserGroupMember.MemberType.PERSON, person.getPersonId(), person.getName(), false);
	}

	@Override
	public void addMember(String dataId, String[] groupNos, IDomainObject domainObject, Dept dept, boolean includeSub) {
		addMember(dataId, groupNos, domainObject, IAuthUserGroupMember.MemberType.DEPT, dept.getDeptId(), dept.getName(), includeSub);
	}

	@Override
	public void addMember(String dataId, String[] groupNos, IDomainObject domainObject, IDomainObjectAttr domainObjectAttr) {
		addMember(dataId, groupNos, domainObject, IAuthUserGroupMember.MemberType.DOMAIN_OBJECT_ATTR, domainObjectAttr.getId(), domainObjectAttr.getDisplayName(), false);
	}

	/**
	 * 将成员加入数据（dataId）在业务对象下编号为groupNos的各用户组，已有的成员跳过
	 */
	private void addMember(String dataId, String[] groupNos, IDomainObject domainObject, int memberType, String memberValue,
			String memberValueDisplayName, boolean includeSub) {
		// Each group number is looked up within this domain object, and the member is added to
		// every group that find returns for it, not just the first.
		for (String groupNo : groupNos) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("domainObjectId", domainObject.getId());
			params.put("groupNo", groupNo);
			for (AuthUserGroup group : authUsergroupDao.find(params)) {
				// A duplicate is detected by group, data id and member value alone, without the
				// member type. The existing member is kept unchanged and its display name is not
				// refreshed.
				if (authUsergroupMemberDao.get(group.getGroupId(), dataId, memberValue) != null) {
					continue;
				}
				AuthUserGroupMember member = new AuthUserGroupMember();
				member.setEntityId(dataId);
				member.setGroupId(group.getGroupId());
				member.setMemberType(memberType);
				member.setMemberValue(memberValue);
				member.setMemberValueDisplayName(memberValueDisplayName);
				member.setIncludeSubTreeNodes(includeSub);
				authUsergroupMemberDao.save(member);
			}
		}
	}
}
