/*
 * Reads and writes authorization records (Auth), each linking a role to one module operation,
 * together with their nested condition groups, group records and value rows. Reads go through
 * getAuthWithSlavesFromBuffer, which on a cache miss builds the full Auth tree from the DAO and
 * the three child services and stores it under a CacheUtil key. Later reads return the stored
 * object. Listing methods turn these trees into view objects (AuthModule, AuthOper,
 * AuthCondiGroupVo), resolving display names through the EIPService module and role services.
 * Writes persist or remove rows and then call CacheUtil clearing methods. Saving conditions
 * replaces an Auth's existing groups and sets its withCondition flag from how many groups were
 * saved.
 */
package com.caltetor.prj.eip.auth_manager.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.auth_manager.dao.AuthEntityDao;
import com.caltetor.prj.eip.auth_manager.entity.Auth;
import com.caltetor.prj.eip.auth_manager.entity.AuthCondiGroup;
import com.caltetor.prj.eip.auth_manager.entity.AuthCondiGroupRec;
import com.caltetor.prj.eip.auth_manager.entity.AuthCondiGroupRecV;
import com.caltetor.prj.eip.role.util.AuthUtil;
import com.caltetor.prj.eip.auth_manager.util.CacheUtil;
import com.caltetor.prj.eip.role.util.LogUtil;
import com.caltetor.prj.eip.auth_manager.vo.AuthCondiGroupRecVo;
import com.caltetor.prj.eip.auth_manager.vo.AuthCondiGroupVo;
import com.caltetor.prj.eip.auth_manager.vo.AuthCondition;
import com.caltetor.prj.eip.auth_manager.vo.AuthModule;
import com.caltetor.prj.eip.auth_manager.vo.AuthOper;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.exception.BaseRuntimeException;
import com.caltetor.prj.eip_service.exception.UnauthorizedAccessException;
import com.caltetor.prj.eip_service.module.entity.IDomainObject;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectAttr;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IOper;
import com.caltetor.prj.eip_service.role.entity.Role;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 权限的服务类
 * 
 */
@Service
public class AuthService {
	/**
	 * DAO for Auth rows: lookup by id, findBy, paging, id lists by operation, module or role, plus
	 * save, update and delete.
	 */
	@Autowired
	private AuthEntityDao authDao;
	/**
	 * The three child services below each handle one level under an Auth: group, then record, then
	 * value row; reads and deletes walk them in that nesting order.
	 */
	@Autowired
	private AuthCondiGroupService authCondiGroupService;
	@Autowired
	private AuthCondiGroupRecService authCondiGroupRecService;
	@Autowired
	private AuthCondiGroupRecVService authCondiGroupRecVService;

	/**
	 * Plain DAO read with no cache; callers in this class treat a null result as "not found".
	 */
	public Auth getAuth(String authId) {
		return authDao.get(authId);
	}

	/**
	 * 获取条件关系集合, 不从buffer中取.
	 * 
	 * @param authId
	 * @return
	 */
	private Auth getAuthWithSlaves(String authId) {
		// Loaded straight from the DAO; the cached path is getAuthWithSlavesFromBuffer, which
		// calls this method only on a miss.
		Auth auth = getAuth(authId);
		if (auth == null) {
			return null;
		}
		// Attaches a freshly assembled group tree, so the returned Auth carries its groups,
		// records and value rows in one object.
		auth.setAuthCondiGroups(getAuthCondiGroups(authId));
		return auth;
	}

	/**
	 * 获取某授权记录的分组集合
	 * 
	 * @param authId
	 * @return
	 */
	private List<AuthCondiGroup> getAuthCondiGroups(String authId) {
		List<AuthCondiGroup> groups = new ArrayList<AuthCondiGroup>();
		Auth auth = getAuth(authId);
		// Replaces the empty list created above with the groups the group service returns for this
		// Auth.
		groups = authCondiGroupService.getAuthCondiGroups(auth);
		// Fills the tree depth-first: each record gets its value rows before the record list is
		// set on its group.
		for (AuthCondiGroup group : groups) {
			List<AuthCondiGroupRec> recs = authCondiGroupRecService
					.getAuthCondiGroupRecs(group);
			for (AuthCondiGroupRec rec : recs) {
				List<AuthCondiGroupRecV> recVs = authCondiGroupRecVService
						.getAuthCondiGroupRecVs(rec);
				rec.setAuthCondiGroupRecVs(recVs);
			}
			group.setAuthCondiGroupRecs(recs);
		}
		return groups;
	}

	public Auth getAuthWithSlavesFromBuffer(String authId) {
		String key = CacheUtil.getKeyForAuthById(authId);
		if (EIPService.getCacheService().keyExists(key)) {
			return (Auth) EIPService.getCacheService().get(key);
		}
		// On a miss the whole tree is built, and it is then cached under the same key for later
		// calls.
		Auth auth = getAuthWithSlaves(authId);
		EIPService.getCacheService().put(key, auth);
		return auth;
	}

	private List<Auth> getAuthsByOperId(String operId) {
		return authDao.findBy("operId", operId);
	}

	@SuppressWarnings("unchecked")
	private List<String> getAuthIdsByOperIdFromBuffer(String operId) {
		// Caches the list of Auth ids per operation; on a miss the DAO ids are copied into a new
		// ArrayList, so the cached value matches the ArrayList cast used on a hit.
		ArrayList<String> authIds = null;
		String key = CacheUtil.getKeyForAuthIdsByOperId(operId);
		if (EIPService.getCacheService().keyExists(key)) {
			authIds = (ArrayList<String>) EIPService.getCacheService().get(key);
		} else {
			authIds = new ArrayList<String>();
			authIds.addAll(authDao.getAuthIdsByOperId(operId));
			EIPService.getCacheService().put(key, authIds);
		}
		return authIds;
	}

	/**
	 * Resolves each cached id to a full Auth through the per-id cache, dropping ids whose Auth no
	 * longer loads.
	 */
	public List<Auth> getAuthsWithSlavesByOperIdFromBuffer(String operId) {
		List<String> authIds = getAuthIdsByOperIdFromBuffer(operId);
		if (authIds == null) {
			authIds = new ArrayList<String>();
		}
		List<Auth> auths = new ArrayList<Auth>();
		for (String authId : authIds) {
			Auth auth = getAuthWithSlavesFromBuffer(authId);
			if (auth == null) {
				continue;
			}
			auths.add(auth);
		}
		return auths;
	}

	/**
	 * Returns an empty list when the Auth cannot be loaded or has no groups; otherwise one view
	 * object per group, each holding one view object per record.
	 */
	public List<AuthCondiGroupVo> getAuthCondiGroupVos(String authId) {
		List<AuthCondiGroupVo> groups = new ArrayList<AuthCondiGroupVo>();
		Auth auth = getAuthWithSlavesFromBuffer(authId);
		if (auth == null) {
			LogUtil.getRoleDebugLogService().error(
					"没有加载权限记录，authId=" + authId);
			return groups;
		}
		List<AuthCondiGroup> realGroups = auth.getAuthCondiGroups();
		if (realGroups == null) {
			return groups;
		}
		for (AuthCondiGroup group : realGroups) {
			AuthCondiGroupVo newGroupVo = new AuthCondiGroupVo();
			newGroupVo.setGroupId(group.getGroupId());
			newGroupVo.setFilterRule(group.getFilterRule());

			List<AuthCondiGroupRec> realRecs = group.getAuthCondiGroupRecs();
			List<AuthCondiGroupRecVo> newRecs = new ArrayList<AuthCondiGroupRecVo>();
			for (AuthCondiGroupRec rec : realRecs) {
				AuthCondiGroupRecVo authCondiGroupRecVo = new AuthCondiGroupRecVo();

				// Numeric types are passed to the view as strings via String.valueOf.
				authCondiGroupRecVo.setAttrValType(String.valueOf(rec
						.getAttrValType()));
				// 二级限定属性
				if (!isNullOrEmpty(rec.getSubDomainObjectAttrId())) {
					// The cascade data type is read from attrValType. saveAuthGroupRec stores
					// cascadeAttrDataType into attrValType when a sub-attribute is present, so the
					// value round-trips.
					authCondiGroupRecVo.setCascadeAttrDataType(String
							.valueOf(rec.getAttrValType()));
					authCondiGroupRecVo.setSubDomainObjectAttrId(rec
							.getSubDomainObjectAttrId());
					IDomainObjectAttr subAttr = EIPService.getModuleService()
							.getDomainObjectAttr(rec
									.getSubDomainObjectAttrId());
					// A sub-attribute the module service cannot find shows as an empty name rather
					// than null.
					authCondiGroupRecVo.setSubDomainObjectAttrName(subAttr == null ? ""
							: subAttr.getDisplayName());
				}
				// 条件id
				authCondiGroupRecVo.setCondId(rec.getCondId());

				authCondiGroupRecVo.setCondValType(String.valueOf(rec
						.getCondValType()));

				authCondiGroupRecVo.setDomainObjectId(rec.getDomainObjectId());
				// Object and attribute names are looked up for each record, and each falls back to
				// "" when the lookup returns null.
				IDomainObject domainObject = EIPService.getModuleService()
						.getDomainObject(rec.getDomainObjectId());
				authCondiGroupRecVo.setDomainObjectName(domainObject == null ? ""
						: domainObject.getDisplayName());
				authCondiGroupRecVo.setDomainObjectAttrId(rec
						.getDomainObjectAttrId());
				IDomainObjectAttr attr = EIPService.getModuleService()
						.getDomainObjectAttr(rec.getDomainObjectAttrId());
				authCondiGroupRecVo.setDomainObjectAttrName(attr == null ? ""
						: attr.getDisplayName());
				authCondiGroupRecVo.setLogicRela(rec.getLogicRela());
				authCondiGroupRecVo.setValData(rec.getValData());
				authCondiGroupRecVo.setValDisplay(rec.getValDisplay());
				newRecs.add(authCondiGroupRecVo);
			}
			newGroupVo.setAuthCondiGroupRecs(newRecs);
			groups.add(newGroupVo);
		}
		return groups;
	}

	/**
	 * Delegates paging, sorting and filtering to the DAO using the jqGrid request.
	 */
	public List<Auth> getGrid(JqGrid jqGrid) {
		return authDao.retrievePage(jqGrid);

	}

	/**
	 * 根据模块ID获取权限列表
	 * 
	 * @param moduleId
	 * @return
	 */
	public List<AuthModule> getAuthListByModule(final String moduleId) {

		List<AuthModule> authModuleList = new ArrayList<AuthModule>();

		// Produces one AuthModule per role that holds auths in this module; roles whose auth list
		// is null or empty are skipped.
		final List<String> roleIds = authDao.getRoleIdsByModuleId(moduleId);

		for (String roleId : roleIds) {
			List<Auth> authList = authDao.getAuthListByRoleIdAndModuleId(
					moduleId, roleId);
			if (!(authList == null || authList.isEmpty())) {
				AuthModule authModule = transfer(authList);
				authModuleList.add(authModule);
			}
		}
		return authModuleList;
	}

	/**
	 * 根据角色ID获取权限列表
	 * 
	 * @param roleId
	 * @return
	 */
	public List<AuthModule> getAuthListByRole(String roleId) {

		List<AuthModule> authModuleList = new ArrayList<AuthModule>();

		// Mirror of getAuthListByModule: one AuthModule per module the role has auths in, with
		// empty lists skipped.
		final List<String> moduleIds = authDao.getModuleIdsByRoleId(roleId);

		for (String moduleId : moduleIds) {
			List<Auth> authList = authDao.getAuthListByRoleIdAndModuleId(
					moduleId, roleId);

			if (!(authList == null || authList.isEmpty())) {
				AuthModule authModule = transfer(authList);

				authModuleList.add(authModule);
			}
		}

		return authModuleList;
	}

	/**
	 * 前台接收vo转换
	 * 
	 * @param authList
	 * @return
	 */
	private AuthModule transfer(List<Auth> authList) {
		// Module and role fields are taken from the first Auth only. Both callers pass a non-empty
		// list queried by one role and one module, so every entry shares these values.
		Auth theFirstOne = authList.get(0);
		AuthModule authModule = new AuthModule();

		authModule.setModuleId(theFirstOne.getModuleId());
		IModule m = EIPService.getModuleService().getModule(
				theFirstOne.getModuleId());
		authModule.setModuleName(m == null ? "" : m.getDisplayName());

		authModule.setRoleId(theFirstOne.getRoleId());
		authModule.setRoleType(theFirstOne.getRoleType());
		// Source type and name both depend on roleType; see getRoleSourceType and getRoleName.
		authModule.setRoleSourceType(this.getRoleSourceType(theFirstOne.getRoleId(), theFirstOne.getRoleType()));
		
		authModule.setRoleName(this.getRoleName(theFirstOne.getRoleId(),theFirstOne.getRoleType()));

		authModule.setAuthOperList(getAuthOpers(authList));

		return authModule;
	}

	/**
	 * po转换为vo
	 * 
	 * @param auths
	 * @return
	 */
	private List<AuthOper> getAuthOpers(List<Auth> auths) {

		List<AuthOper> authOpers = new ArrayList<AuthOper>();

		if (auths == null || auths.isEmpty()) {
			return authOpers;
		}
		for (int i = 0; i < auths.size(); i++) {
			// Each Auth is reloaded by id through the cache, because the DAO list entries do not
			// carry condition groups here.
			Auth auth = getAuthWithSlavesFromBuffer(auths.get(i).getAuthId());
			authOpers.add(getAuthOper(auth));
		}

		return authOpers;

	}

	/**
	 * Builds condName from the groups. Example: group 1 holds records d1 and d2 with rule display
	 * R, and group 2 holds d3. The result is "(d1Rd2) 或 (d3)", where each dN is the text from
	 * appendConditionDesc.
	 */
	private AuthOper getAuthOper(Auth authWithSlaves) {
		AuthOper authOper = new AuthOper();
		authOper.setAuthId(authWithSlaves.getAuthId());
		authOper.setOperId(authWithSlaves.getOperId());
		IOper o = EIPService.getModuleService().getOper(authWithSlaves.getOperId());
		if (o == null) {
			LogUtil.getRoleDebugLogService().error(
					"cant find oper by operid=" + authWithSlaves.getOperId());
			// For an unknown operation the result carries only the auth and operation ids;
			// operName and condName stay unset.
			return authOper;
		}
		authOper.setOperName(o.getDisplayName());

		StringBuffer authOperConditionDescBuffer = new StringBuffer();
		// Operations that cannot be limited get an empty condName; limitable ones without
		// conditions get "无限制".
		if (o.canSetLimit()) {

			if (authWithSlaves.isWithCondition()) {
				List<AuthCondiGroup> groups = authWithSlaves
						.getAuthCondiGroups();
				for (int i = 0; i < groups.size(); i++) {
					AuthCondiGroup group = groups.get(i);
					authOperConditionDescBuffer.append("(");
					List<AuthCondiGroupRec> recs = group
							.getAuthCondiGroupRecs();
					this.appendCondiGroupRecDesc(authOperConditionDescBuffer,
							AuthCondiGroup.getDisplayName(group
									.getFilterRule()), recs);
					authOperConditionDescBuffer.append(")");
					// " 或 " goes between groups only, never after the last one.
					if (i != groups.size() - 1) {
						authOperConditionDescBuffer.append(" 或 ");
					}
				}
			} else {
				authOperConditionDescBuffer.append("无限制");
			}
		}
		authOper.setCondName(authOperConditionDescBuffer.toString());
		return authOper;
	}

	private void appendCondiGroupRecDesc(StringBuffer target,
			String filterRule, List<AuthCondiGroupRec> recs) {
		// The group's filter-rule text is placed between records and not after the last, so a
		// single record yields just its own description.
		for (int i = 0; i < recs.size(); i++) {
			this.appendConditionDesc(target, recs.get(i));
			if (i < recs.size() - 1) {
				target.append(filterRule);
			}
		}
	}

	/**
	 * 得到权限名称. 角色名称或者角色属性的显示名称
	 * 
	 * @param roleId
	 * @param roleType
	 * @return
	 */
	private String getRoleName(String roleId, int roleType) {
		// FUNCT roles are looked up in the role service. For any other role type, roleId is
		// treated as a domain-object attribute id and named by getBusiRoleName.
		if (roleType == Auth.RoleType.FUNCT) {
			Role role = EIPService.getRoleService().getRole(roleId);
			if (role != null)
				return role.getName();
			else
				return "";
		} else {
			return getBusiRoleName(roleId);
		}
	}

	private int getRoleSourceType(String roleId, int roleType) {
		// Returns the stored source type only for a FUNCT role that exists; every other case,
		// including a missing role, yields 1.
		if (roleType == Auth.RoleType.FUNCT) {
			Role role = EIPService.getRoleService().getRole(roleId);
			if (role != null)
				return role.getSourceType();
		} 
		return 1;
	}	
	/**
	 * 得到业务角色名称
	 * 
	 * @param attrId
	 * @return
	 */
	private String getBusiRoleName(String attrId) {
		// Produces "objectName.attributeName"; a blank id or an unknown attribute gives "".
		if (CommonUtil.isNullOrEmpty(attrId)) {
			return "";
		}
		IDomainObjectAttr attr = EIPService.getModuleService().getDomainObjectAttr(attrId);
		if (attr == null) {
			LogUtil.getRoleDebugLogService().error(
					"没有找到IDomainObjectAttr，attrId=" + attrId);
			return "";
		}
		IDomainObject domainObject = EIPService.getModuleService().getDomainObject(
				attr.getDomainObjectId());
		return domainObject.getDisplayName() + "."
				+ attr.getDisplayName();
	}

	/**
	 * Produces "object.attr", or "object.attr.sub" when the sub-attribute has a name. A failed
	 * lookup leaves its segment empty, so a missing object gives ".attr".
	 */
	private String getCondiGroupRecAttrName(AuthCondiGroupRec rec) {
		if (rec == null) {
			return "";
		}
		String objectId = rec.getDomainObjectId();
		IDomainObject domainObject = EIPService.getModuleService().getDomainObject(objectId);
		String objectName = domainObject != null ? domainObject.getDisplayName()
				: "";

		String attrId = rec.getDomainObjectAttrId();
		IDomainObjectAttr attr = EIPService.getModuleService().getDomainObjectAttr(attrId);
		String attrName = attr != null ? attr.getDisplayName() : "";

		String subAttrId = rec.getSubDomainObjectAttrId();
		IDomainObjectAttr subAttr = EIPService.getModuleService().getDomainObjectAttr(subAttrId);
		String subAttrName = subAttr != null ? subAttr.getDisplayName() : "";

		String str = objectName + "." + attrName;
		if (!CommonUtil.isNullOrEmpty(subAttrName)) {
			str = str + "." + subAttrName;
		}
		return str;
	}

	/**
	 * 格式为&quot;${对象名称}.${属性名称}#${逻辑关系}#${取值}"." 例如用户.人员类型是员工
	 * 
	 * @param target
	 * @param rec
	 */
	private void appendConditionDesc(StringBuffer target, AuthCondiGroupRec rec) {
		// Example: attribute text "用户.人员类型" with logic display L appends "用户.人员类型#L#", and then
		// the value part chosen below.
		target.append(this.getCondiGroupRecAttrName(rec));
		target.append(new StringBuilder("#").append(
				AuthCondiGroupRec.getLogicRelaDisplay(rec.getLogicRela()))
				.append("#").toString());
		// 非指定数据时显示取值类型, 指定数据时显示具体取值
		if (rec.getCondValType() != AuthCondiGroupRec.CondValueType.DATA) {
			target.append(AuthCondiGroupRec.getCondValueTypeDisplay(rec
					.getCondValType()));
		} else {
			target.append(rec.getValDisplay());
		}
	}

	/**
	 * 某指定模块的已经拥有的权限列表
	 * 
	 * @param moduleId
	 * @param roleId
	 * @return
	 */
	public List<AuthOper> getOwnAuthOperList(String moduleId, String roleId) {
		// Expands each Auth of the role in this module into an AuthOper with its condition
		// description, reading through the cache.
		List<Auth> authList = authDao.getAuthListByRoleIdAndModuleId(moduleId,
				roleId);

		List<AuthOper> authOperList = new ArrayList<AuthOper>();

		for (Auth auth : authList) {
			authOperList.add(getAuthOper(getAuthWithSlavesFromBuffer(auth
					.getAuthId())));
		}

		return authOperList;
	}

	/**
	 * 某个指定模块下的剩余权限
	 * 
	 * @param moduleId
	 * @param roleId
	 * @return
	 */
	public List<AuthOper> getLeftAuthList(String moduleId, String roleId) {
		// Returns the module's operations that this role has no Auth for, matched by operation id.
		// Each result carries only operId and operName.
		List<Auth> authList = authDao.getAuthListByRoleIdAndModuleId(moduleId,
				roleId);

		List<IOper> operList = EIPService.getModuleService().getOpers(moduleId);

		List<AuthOper> leftAuthList = new ArrayList<AuthOper>();

		// A module with no operations gives an empty list even if auths exist.
		if (operList == null || operList.isEmpty()) {
			return leftAuthList;
		}

		for (int i = 0; i < operList.size(); i++) {
			boolean tempFlag = true;
			IOper oper = operList.get(i);

			for (Auth auth : authList) {
				if (auth.getOperId().equals(oper.getId())) {
					tempFlag = false;
					break;
				}
			}

			if (tempFlag) {
				AuthOper authPo = new AuthOper();
				authPo.setOperId(oper.getId());
				authPo.setOperName(oper.getDisplayName());
				leftAuthList.add(authPo);
			}
		}
		return leftAuthList;
	}

	@Transactional("transactionManager_app")
	public void batchDelete(String authIds, UserProfile user) {
		for (String authId : authIds.split(",")) {
			Auth auth = getAuth(authId);
			if (auth == null) {
				continue;
			}
			if (!AuthUtil.canAccessAddResp(user,
					3, auth.getModuleId(),
					false)) {
				throw new UnauthorizedAccessException(
						"AUTH-002");
			}
			// Child groups, records and value rows are removed before the Auth row itself.
			bacthDeleteGroup(authId, user);
			authDao.delete(authId);

			// The cache is cleared after the delete so a stale tree is not served for this Auth.
			CacheUtil.clearAllAuthBuffer(auth);

			LogUtil.getRoleLogService().info(
					user,
					"删除权限项",
					"roleId=" + auth.getRoleId() + ",ModuleId="
							+ auth.getModuleId() + ",AuthId=" + auth.getAuthId()
							+ ",OperName=" + auth.getOperId(), null, null);
		}
	}

	@Transactional("transactionManager_app")
	private void bacthDeleteGroup(String authId, UserProfile user) {
		// Finds what to delete by reading the tree through the cache, then deletes bottom-up:
		// value rows, then the record, then the group.
		Auth auth = getAuthWithSlavesFromBuffer(authId);
		List<AuthCondiGroup> groupList = auth.getAuthCondiGroups();
		if (groupList == null) {
			return;
		}
		for (AuthCondiGroup group : groupList) {
			List<AuthCondiGroupRec> groupRecList = group
					.getAuthCondiGroupRecs();
			if (groupRecList != null) {
				for (AuthCondiGroupRec groupRec : groupRecList) {
					List<AuthCondiGroupRecV> groupRecVList = groupRec
							.getAuthCondiGroupRecVs();
					if (groupRecVList != null) {
						for (AuthCondiGroupRecV groupRecV : groupRecVList) {
							authCondiGroupRecVService.delete(groupRecV);
						}
					}
					authCondiGroupRecService.delete(groupRec);
					LogUtil.getRoleLogService().info(
							user,
							"删除限定条件",
							"GroupId=" + groupRec.getGroupId() + ",CondId="
									+ groupRec.getCondId()
									+ ",DomainObjectAttrName="
									+ groupRec.getDomainObjectAttrId(), null,
							null);
				}
			}
			authCondiGroupService.delete(group);
			LogUtil.getRoleLogService().info(
					user,
					"删除限定条件组",
					"GroupId=" + group.getGroupId() + ",AuthId="
							+ group.getAuthId(), null, null);
		}
	}

	/**
	 * 将Auth相关操作对象的集合持久化, 操作有子操作时一并授权.
	 * 
	 * @param moduleId
	 *            模块ID
	 * @param roleId
	 *            角色ID
	 * @param roleType
	 *            角色类型
	 * @param operIds
	 *            操作ID的集合id1,id2
	 */
	@Transactional("transactionManager_app")
	public void batchSaveAuth(final String moduleId, final String roleId,
			int roleType, final String operIds, UserProfile user) {

		// moduleId, roleId and operIds are required and an empty one aborts with an exception;
		// roleType is not checked.
		if (CommonUtil.isNullOrEmpty(moduleId)
				|| CommonUtil.isNullOrEmpty(roleId)
				|| CommonUtil.isNullOrEmpty(operIds)) {
			LogUtil.getRoleDebugLogService().error("授权失败，参数为空");
			throw new BaseRuntimeException(
					"500", "授权失败，参数为空");
		}

		// Unknown operation ids are skipped silently. Sub-operations are granted one level deep
		// only, through getSubOpers of the listed operation.
		final String[] operIdArray = operIds.split(",");

		for (int i = 0; i < operIdArray.length; i++) {
			final IOper oper = EIPService.getModuleService().getOper(operIdArray[i]);

			if (oper != null) {
				saveAuth(moduleId, roleId, roleType, user, oper);

				if (oper.hasSubOpers()) {
					List<IOper> operList = EIPService.getModuleService()
							.getSubOpers(oper);

					if (operList != null) {
						for (IOper subOperPo : operList) {
							saveAuth(moduleId, roleId, roleType, user,
									subOperPo);
						}
					}
				}
			}
		}
	}

	@Transactional("transactionManager_app")
	public void saveAuth(String moduleId, String roleId, int roleType,
			UserProfile user, IOper oper) {
		// Convenience overload that saves the Auth without conditions.
		saveAuth(moduleId, roleId, roleType, false, user, oper);
	}

	@Transactional("transactionManager_app")
	public void saveAuth(String moduleId, String roleId, int roleType,
			boolean withCondition, UserProfile user, IOper oper) {
		// The id is built from role and operation: roleId "r1" with operation "o7" gives "r1:o7",
		// so one role and one operation always map to the same id.
		String authId = roleId + ":" + oper.getId();

		Auth auth = new Auth();
		auth.setAuthId(authId);
		auth.setModuleId(moduleId);
		auth.setRoleType(roleType);
		auth.setRoleId(roleId);
		auth.setOperId(oper.getId());
		auth.setWithCondition(withCondition);
		auth.setAssignerId(user.getPersonId());
		auth.setAssignerName(user.getName());
		auth.setAssignerAccount(user.getAccountLogin());
		// The assigner fields come from the acting user's profile, and the date is the current
		// time.
		auth.setAssignDate(new Date());

		authDao.save(auth);

		// 清除该操作相关的缓存
		CacheUtil.clearBufferByOperId(oper.getId());

		LogUtil.getRoleLogService().info(
				user,
				"新增权限项",
				"roleId=" + auth.getRoleId() + ",ModuleId="
						+ auth.getModuleId() + ",AuthId=" + auth.getAuthId()
						+ ",OperName=" + auth.getOperId(), null, null);
	}

	@Transactional("transactionManager_app")
	public void batchSaveConditions(AuthCondition rec, UserProfile user) {
		if (rec == null) {
			return;
		}
		// rec.getAuthId() may hold several comma-separated ids; only the whole string is trimmed,
		// and the same condition list is applied to each id.
		String[] authIds = CommonUtil.trim(rec.getAuthId()).split(",");
		for (String authId : authIds) {
			// Existing groups are deleted first, so the saved conditions replace the old ones
			// instead of adding to them.
			bacthDeleteGroup(authId, user);
			int result = saveAuthConditionGroupsWithRecs(user, authId, rec
					.getConditions());

			// withCondition is set only when at least one group was saved. Both branches clear the
			// cache for this id so the next read rebuilds the tree.
			if (result > 0) {
				setWithCondition(authId);
				CacheUtil.clearBufferByAuthId(authId);
			} else {
				clearWithCondition(authId);
				CacheUtil.clearBufferByAuthId(authId);
			}
		}
	}

	@Transactional("transactionManager_app")
	private void setWithCondition(String authId) {
		Auth auth = getAuth(authId);
		auth.setWithCondition(true);
		authDao.update(auth);
	}

	@Transactional("transactionManager_app")
	private void clearWithCondition(String authId) {
		Auth auth = getAuth(authId);
		auth.setWithCondition(false);
		authDao.update(auth);
	}

	/**
	 * 将条件权限项的条件组对象集合持久化 <br>
	 * 返回成功保存的条件组数量
	 */
	@Transactional("transactionManager_app")
	private int saveAuthConditionGroupsWithRecs(UserProfile user,
			String authId, List<AuthCondiGroupVo> groupVoList) {
		// 存入条件组，并设置组的授权条件
		if (groupVoList == null || groupVoList.isEmpty()) {
			// Returning 0 makes batchSaveConditions clear the withCondition flag.
			LogUtil.getRoleDebugLogService().error("保存限定条件出错，传入分组为空");
			return 0;
		}
		// Counts the saved groups. Invalid groups are skipped, but index i is still used as
		// displayOrder: if group 1 fails, groups 0 and 2 are saved with orders 0 and 2.
		int c = 0;
		for (int i = 0; i < groupVoList.size(); i++) {
			AuthCondiGroupVo groupVo = groupVoList.get(i);
			if (!this.validateGroup(groupVo)) {
				LogUtil.getRoleDebugLogService().debug("保存分组失败，索引号=" + i + ",校验不通过");
				continue;
			}
			AuthCondiGroup group = this
					.saveAuthCondiGroup(authId, i, groupVo, user);

			List<AuthCondiGroupRecVo> groupRecs = groupVo
					.getAuthCondiGroupRecs();
			this.saveAuthGroupRecs(user, group, groupRecs);
			c++;
		}
		return c;
	}

	/**
	 * A group is valid when it is non-null and has records, and every record is non-null with a
	 * domain-object attribute id, logic relation and value type. One bad record rejects the whole
	 * group.
	 */
	private boolean validateGroup(AuthCondiGroupVo groupVo) {
		if (groupVo == null) {
			LogUtil.getRoleDebugLogService().debug("保存限定条件，没有传入条件分组is null");
			return false;
		}
		List<AuthCondiGroupRecVo> groupRecs = groupVo.getAuthCondiGroupRecs();
		if (groupRecs == null || groupRecs.isEmpty()) {
			LogUtil.getRoleDebugLogService().debug(
					"保存限定条件，没有传入条件分组明细集合is null");
			return false;
		}
		for (AuthCondiGroupRecVo authCondiGroupRecVo : groupRecs) {
			if (authCondiGroupRecVo == null) {
				LogUtil.getRoleDebugLogService().debug(
						"保存限定条件，传入条件分组明细对象is null");
				return false;
			}
			if (CommonUtil.isNullOrEmpty(authCondiGroupRecVo
					.getDomainObjectAttrId())
					|| CommonUtil.isNullOrEmpty(authCondiGroupRecVo
							.getLogicRela())
					|| CommonUtil.isNullOrEmpty(authCondiGroupRecVo
							.getCondValType())) {
				LogUtil.getRoleDebugLogService().debug(
						"保存限定条件，传入条件分组明细对象非法，数据不全");
				return false;
			}
		}
		return true;
	}

	/**
	 * 限定条件明细的持久化
	 * 
	 * @param user
	 * @param group
	 * @param groupRecs
	 */
	@Transactional("transactionManager_app")
	private void saveAuthGroupRecs(UserProfile user, AuthCondiGroup group,
			List<AuthCondiGroupRecVo> groupRecs) {
		// Calls from saveAuthConditionGroupsWithRecs never reach this throw, because validateGroup
		// already requires a non-empty record list.
		if (groupRecs == null || groupRecs.isEmpty()) {
			LogUtil.getRoleDebugLogService().error("保存限定条件出错，组条件为空");
			throw new BaseRuntimeException("", "保存限定条件出错，组条件为空");
		}

		for (AuthCondiGroupRecVo recVo : groupRecs) {
			// 跳过未指定属性的条目
			if (CommonUtil.isNullOrEmpty(recVo.getDomainObjectAttrId())) {
				continue;
			}

			// The record is saved first, and its condId is then used as the parent key for its
			// value rows.
			AuthCondiGroupRec groupRec = this.saveAuthGroupRec(user, group,
					recVo);
			// Only records of value type DATA get value rows. appendConditionDesc likewise shows
			// the stored valDisplay only for DATA and the type's display text otherwise.
			if (CommonUtil.parseInt(recVo.getCondValType()) == AuthCondiGroupRec.CondValueType.DATA) {
				saveAuthCondiGroupRecVs(recVo.getValData(),
						recVo.getValDisplay(), groupRec.getCondId());
			}
		}
	}

	/**
	 * 限定条件组的持久化
	 * 
	 * @param authId
	 * @param displayOrder
	 * @param groupVo
	 * @param user
	 */
	@Transactional("transactionManager_app")
	private AuthCondiGroup saveAuthCondiGroup(String authId, int displayOrder,
			AuthCondiGroupVo groupVo, UserProfile user) {
		AuthCondiGroup group = new AuthCondiGroup();
		group.setAuthId(authId);
		group.setFilterRule(groupVo.getFilterRule());
		// The rule between groups is always OR, matching the " 或 " that getAuthOper puts between
		// groups.
		group.setGroupFilterRule(AuthCondiGroup.FilterRule.OR);
		group.setDisplayOrder(displayOrder);
		// groupId is read after save for the log and for child records.
		authCondiGroupService.save(group);
		LogUtil.getRoleLogService().info(
				user,
				"新增限定条件组",
				"GroupId=" + group.getGroupId() + ",AuthId="
						+ group.getAuthId(), null, null);
		return group;
	}

	@Transactional("transactionManager_app")
	private AuthCondiGroupRec saveAuthGroupRec(UserProfile user,
			AuthCondiGroup group, AuthCondiGroupRecVo recVo) {
		// 存入条件
		AuthCondiGroupRec groupRec = new AuthCondiGroupRec();
		groupRec.setGroupId(group.getGroupId());
		groupRec.setDomainObjectId(recVo.getDomainObjectId());
		groupRec.setDomainObjectAttrId(recVo.getDomainObjectAttrId());
		groupRec.setCondValType(CommonUtil.parseInt(recVo.getCondValType()));
		groupRec.setLogicRela(recVo.getLogicRela());

		// Uses the local isNullOrEmpty, so a sub-attribute id of "undefined" or "null" also counts
		// as absent and the record is stored as not cascaded.
		if (!isNullOrEmpty(recVo.getSubDomainObjectAttrId())) {
			groupRec.setSubDomainObjectAttrId(recVo.getSubDomainObjectAttrId());
			groupRec.setCascaded(true);
			groupRec.setAttrValType(CommonUtil.parseInt(recVo
					.getCascadeAttrDataType()));
		} else {
			groupRec.setCascaded(false);
			groupRec
					.setAttrValType(CommonUtil.parseInt(recVo.getAttrValType()));
		}
		authCondiGroupRecService.save(groupRec);
		LogUtil.getRoleLogService().info(
				user,
				"新增限定条件",
				"GroupId=" + groupRec.getGroupId() + ",CondId="
						+ groupRec.getCondId() + ",DomainObjectAttrName="
						+ groupRec.getDomainObjectAttrId(), null, null);
		return groupRec;
	}

	/**
	 * After trimming, null, "", "undefined" and "null" are all empty. Example: "  null " returns
	 * true.
	 */
	private boolean isNullOrEmpty(Object o) {
		if (o == null) {
			return true;
		}
		if ("".equals(CommonUtil.trim(o.toString()))
				|| "undefined".equals(CommonUtil.trim(o.toString()))
				|| "null".equals(CommonUtil.trim(o.toString()))) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * 多值条件明细的持久化 <br>
	 * valDisplay参数说明: Value字符串，多值模式下逗号分隔
	 * 
	 * @param valData
	 * @param valDisplay
	 * @param condId
	 */
	@Transactional("transactionManager_app")
	private void saveAuthCondiGroupRecVs(String valData, String valDisplay,
			String condId) {

		// Pairs values by position. valDisplay "A,B" with valData "1,2" saves rows (1, A) and (2,
		// B). The row count follows valDisplay; a blank valData gives every row "" as data, and an
		// empty valDisplay splits to one empty element and saves one row.
		String[] valDisplays = CommonUtil.trim(valDisplay).split(",");
		String[] valDatas = CommonUtil.trim(valData).split(",");
		boolean isVarData = CommonUtil.trim(valData).length() > 0;
		for (int j = 0; j < valDisplays.length; j++) {
			String varData = "";
			if (isVarData) {
				varData = valDatas[j];
			}
			saveAuthCondiGroupRecV(condId, valDisplays[j], varData);
		}
	}

	@Transactional("transactionManager_app")
	private void saveAuthCondiGroupRecV(String condId, String valDisplay,
			String valData) {
		AuthCondiGroupRecV groupRecV = new AuthCondiGroupRecV();
		groupRecV.setCondiId(condId);
		groupRecV.setValData(valData);
		groupRecV.setValDisplay(valDisplay);
		authCondiGroupRecVService.save(groupRecV);
	}

	/**
	 * Returns each Auth of the role in this module as a full tree from the cache. Unlike
	 * getAuthsWithSlavesByOperIdFromBuffer, the cache result is added without a null check.
	 */
	public List<Auth> getOwnAuthList(final String moduleId, final String roleId) {
		List<Auth> retList = new ArrayList<Auth>();
		List<Auth> authList = authDao.getAuthListByRoleIdAndModuleId(moduleId,
				roleId);
		for (Auth auth : authList) {
			retList.add(getAuthWithSlavesFromBuffer(auth.getAuthId()));
		}
		return retList;
	}

	/**
	 * Plain DAO query for the Auth ids of a module, with no cache.
	 */
	public List<String> getAuthIdsByModuleId(String moduleId) {
		return authDao.getAuthIdsByModuleId(moduleId);
	}
}
