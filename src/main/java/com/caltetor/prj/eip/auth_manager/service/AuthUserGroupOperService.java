/*
 * Manages which operations a user group is granted, stored as AuthUserGroupOper rows keyed by
 * group id and operation id. The list methods join these rows with the module service to show
 * operation names. The list of operations not yet granted is built in memory from the group's
 * domain object and paged by hand into the JqGrid. Adding and deleting are idempotent: a pair that
 * already exists is skipped, a missing one is ignored, and both report success.
 */
package com.caltetor.prj.eip.auth_manager.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.auth_manager.dao.AuthUserGroupDao;
import com.caltetor.prj.eip.auth_manager.dao.AuthUserGroupOperDao;
import com.caltetor.prj.eip.auth_manager.entity.AuthUserGroup;
import com.caltetor.prj.eip.auth_manager.entity.AuthUserGroupOper;
import com.caltetor.prj.eip.auth_manager.entity.base.AuthUserGroupOperKey;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.module.entity.IDomainObject;
import com.caltetor.prj.eip_service.module.entity.IOper;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 用户组与操作（菜单）授权关系-后台业务
 */
@Service
@Transactional(transactionManager="transactionManager_app", rollbackFor = Exception.class)
public class AuthUserGroupOperService {

	@Autowired
	private AuthUserGroupOperDao authUsergroupOperDao;

	@Autowired
	private AuthUserGroupDao authUsergroupDao;

	/**
	 * 根据操作ID获取授权了该操作的用户组关系
	 */
	public List<AuthUserGroupOper> getByOperId(String operId) {
		return authUsergroupOperDao.getListByOperId(operId);
	}

	/**
	 * 用户组已拥有的操作列表（表格），查询条件来自请求（如groupId），并填上操作名称
	 */
	public List<AuthUserGroupOper> getGrid(UserProfile user, JqGrid jqGrid) {
		List<AuthUserGroupOper> list = authUsergroupOperDao.findPage(jqGrid);
		// An operation id the module service no longer knows shows an empty name instead of
		// failing the whole grid.
		for (AuthUserGroupOper groupOper : list) {
			IOper oper = EIPService.getModuleService().getOper(groupOper.getOperId());
			groupOper.setOperDisplayName(oper == null ? "" : oper.getDisplayName());
		}
		return list;
	}

	/**
	 * 用户组未拥有的操作列表（表格）：用户组所属业务对象的模块中、以该业务对象为对象的操作，去掉已拥有的
	 */
	@SuppressWarnings("unchecked")
	public List<IOper> getNotOwnOperGrid(UserProfile user, JqGrid jqGrid, String groupId) {
		List<IOper> notOwn = new ArrayList<IOper>();
		// A blank or unknown groupId leaves domainObject null, so the result is an empty page with
		// a row count of 0.
		AuthUserGroup group = StringUtils.isBlank(groupId) ? null : authUsergroupDao.get(groupId);
		IDomainObject domainObject = group == null ? null : EIPService.getModuleService().getDomainObject(group.getDomainObjectId());
		if (domainObject != null) {
			Set<String> ownOperIds = new HashSet<String>();
			// Owned ids are gathered into a set first, so the filter below needs one lookup per
			// operation.
			for (AuthUserGroupOper groupOper : authUsergroupOperDao.getListByGroupId(groupId)) {
				ownOperIds.add(groupOper.getOperId());
			}
			List<IOper> opers = EIPService.getModuleService().getOpers(domainObject.getModuleId());
			if (opers != null) {
				for (IOper oper : opers) {
					IDomainObject operObject = EIPService.getModuleService().getDomainObject(oper.getDomainObjectName());
					// An operation qualifies only when its domain object, resolved by name, has
					// the same id as the group's domain object; operations of other objects in the
					// same module are left out.
					if (operObject != null && domainObject.getId().equals(operObject.getId()) && !ownOperIds.contains(oper.getId())) {
						notOwn.add(oper);
					}
				}
			}
		}
		// 在内存中分页
		jqGrid.setRowCount(notOwn.size());
		List<IOper> rows = notOwn;
		if (jqGrid.getPageSize() > 0) {
			// Clamping from to the list size keeps subList from throwing when the page lies past
			// the end. For example, 5 items with page size 10 and start index 20 give from 5 and
			// an empty page. A page size of 0 or less returns all rows.
			int from = Math.min(jqGrid.getStartIndex(), notOwn.size());
			rows = new ArrayList<IOper>(notOwn.subList(from, Math.min(from + jqGrid.getPageSize(), notOwn.size())));
		}
		jqGrid.setRows(rows);
		return rows;
	}

	/**
	 * 批量为用户组添加操作，已有的跳过
	 * 
	 * @param operIds 操作ID，逗号分隔
	 */
	public OperResult<?> bacthAddGroupOper(UserProfile user, String groupId, String operIds) {
		if (StringUtils.isBlank(groupId) || StringUtils.isBlank(operIds)) {
			return OperResult.fail("500", "groupId或operIds参数为空");
		}
		// Each id is trimmed, so "a, b" adds a and b. A pair that is already stored is not saved
		// again, so repeating the call changes nothing.
		for (String operId : operIds.split(",")) {
			AuthUserGroupOperKey key = new AuthUserGroupOperKey(groupId, operId.trim());
			if (authUsergroupOperDao.get(key) == null) {
				authUsergroupOperDao.save(new AuthUserGroupOper(key));
			}
		}
		return OperResult.succeed("alert_operaSuccess", null, null);
	}

	/**
	 * 删除用户组的一个操作
	 */
	public OperResult<?> deleteGroupOper(UserProfile user, String groupId, String operId) {
		// A pair that does not exist is skipped, and the method still returns success.
		AuthUserGroupOper groupOper = authUsergroupOperDao.get(new AuthUserGroupOperKey(groupId, operId));
		if (groupOper != null) {
			authUsergroupOperDao.delete(groupOper);
		}
		return OperResult.succeed("alert_operaSuccess", null, null);
	}
}
