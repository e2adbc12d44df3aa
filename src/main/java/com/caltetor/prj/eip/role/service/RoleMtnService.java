/*
 * Creates, edits, deletes and looks up roles, and works out which departments and business-data
 * values an account may act on through a role. Every role read goes through getFromBuffer, which
 * answers from the shared cache service keyed by role id and fills it from RoleDao on a miss;
 * save, update and deleteRole clear that key after writing. saveOrUpdate checks role-number
 * uniqueness and then routes to update or save by whether roleId is empty. The scope queries first
 * confirm that the user holds the role, then branch on isCanAddMember: roles that cannot take
 * members use the special-role department query, while other roles gather records per RoleMember
 * through the member and responsibility services.
 */
package com.caltetor.prj.eip.role.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.role.dao.RoleDao;
import com.caltetor.prj.eip.role.entity.RoleEntity;
import com.caltetor.prj.eip.role.entity.RoleMember;
import com.caltetor.prj.eip.role.entity.RoleMemberRespBusi;
import com.caltetor.prj.eip.role.entity.RoleMemberRespDeptV;
import com.caltetor.prj.eip.role.util.CacheUtil;
import com.caltetor.prj.eip.role.util.LogUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.account.entity.Account;
import com.caltetor.prj.eip_service.exception.BaseRuntimeException;
import com.caltetor.prj.eip_service.module.entity.IDomainObject;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectAttr;
import com.caltetor.prj.eip_service.role.entity.Role;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 添加、维护角色服务。
 */
@Service
public class RoleMtnService {
	
	// 新增角色时排序号的递增步长
	public static final int ORDER_ADD_VALUE = 10;
	
    /**
     * Persistence for role rows, read on cache misses and used by every write in this class.
     */
    @Autowired
	private RoleDao roleDao;
    
    /**
     * Supplies the role's members for deletion and the account's memberships for the scope
     * queries.
     */
    @Autowired
    private RoleMemberService roleMemberService;
    
    @Autowired
    private RoleMemberRespDeptVService roleMemberRespDeptVService;
    
    @Autowired
    private RoleMemberRespBusiService roleMemberRespBusiService;
	
	/**
	 * Every lookup in this class goes through here, so once a role is loaded, later reads come
	 * from the cache until a write clears its key.
	 */
	public RoleEntity get(String roleId) {
		return getFromBuffer(roleId);
	}
	
	/**
	 * 根据jqgrid参数获取所有角色配置数据（含分页）。
	 * 
	 * @param jqGrid
	 * @return
	 */
	public List<RoleEntity> getGrid(final JqGrid jqGrid) {
		return roleDao.getGrid(jqGrid);	
	}
	
	@Transactional(value="transactionManager_sys")
	public void saveOrUpdate(RoleEntity roleEntity , UserProfile user) {
			if (roleEntity == null){
				throw new BaseRuntimeException("role-alert-showWarning","roleEntity is null");
			}
			String roleEntityNo = roleEntity.getRoleNo();
			RoleEntity roleFoundByNo = null; 
			// The number is looked up only when it is non-blank after trimming; otherwise
			// roleFoundByNo stays null and no duplicate check happens.
			if(roleEntityNo != null && !"".equals(CommonUtil.trim(roleEntityNo))){
				roleFoundByNo = getRoleByRoleNo(roleEntityNo);
			}
			
			//检查修改时的编号有无重复
			if (roleEntity != null && !CommonUtil.isEmpty(roleEntity.getRoleId())){//修改
				// In the edit branch, a role with the same number is allowed only if it is this
				// same role. For example, editing id A with number N01 throws when role B already
				// holds N01.
				if(roleFoundByNo != null && !roleFoundByNo.getRoleId().equals(roleEntity.getRoleId())){
					//id不相同都不行
					throw new BaseRuntimeException("role-alert-exists-same-no","存在相同编号的角色");
					} 
				//id相同的可以修改
				update(roleEntity,user);
			}
			
			// update does not change roleEntity's id, so this second test is false after an edit
			// and only one branch runs per call.
			if (roleEntity != null && CommonUtil.isEmpty(roleEntity.getRoleId())){//新增
				if(roleFoundByNo != null ){
					//有相同的NO都不能新增
					throw new BaseRuntimeException("role-alert-exists-same-no" , "存在相同编号的角色");
					}
				//没有相同的id的可以新增
				save(roleEntity,user);
			}
	}
	
	  /**
	   * Returns the first entity the DAO finds for this number, or null when the result is null or
	   * empty.
	   */
	  private RoleEntity getRoleByRoleNo(String roleNo) {
			List<RoleEntity> roleEntitys = roleDao.findBy("roleNo", roleNo);
			if (roleEntitys == null || roleEntitys.isEmpty())
				return null;
		    return roleEntitys.get(0);
		}
	
	@Transactional(value="transactionManager_sys")
    public void update(RoleEntity roleEntity,UserProfile user) {
		// Loads the stored role and copies only name, commonly-used flag, manager type,
		// description and display order onto it; id, number, level and permission flags keep their
		// stored values.
		RoleEntity role = roleDao.get(roleEntity.getRoleId());
		if (!role.isCanEdit()){
			//总有一些角色是不让编辑的
			throw new BaseRuntimeException("role-alert-showWarning","该角色不允许编辑");
		}
		role.setRoleName(roleEntity.getRoleName());
		role.setCommonlyUsed(roleEntity.isCommonlyUsed());
		role.setManagerType(roleEntity.getManagerType());
		role.setRoleDesc(roleEntity.getRoleDesc());
		role.setDisplayOrder(roleEntity.getDisplayOrder());
		fillI18nInfo(role);
		fillOperatorInfo(roleEntity,user);
		// The cache key is cleared after the DAO write so the next get reloads the edited role
		// instead of returning the stale cached entity.
		roleDao.update(role);
		//更新缓存
		CacheUtil.clearCache(roleEntity.getRoleId());
		//记录日志
		LogUtil.getRoleLogService().info(user,
				"修改角色",
				"roleId=" + role.getRoleId() + ",roleName=" +  role.getRoleName(),
				null, null);
	}
	@Transactional(value="transactionManager_sys")
	public void save(RoleEntity roleEntity , UserProfile user) {
		// The check uses getName(); a null or empty name counts as not unique, so a role without a
		// name cannot be saved.
		if(!validateNameUnique(roleEntity.getName())){
			throw new BaseRuntimeException("role-alert-showWarning-name-repeat","角色名称重复");
		}
		
		// 未指定roleId时以角色编号作为roleId
		if (StringUtils.isBlank(roleEntity.getRoleId())) {
			// For example, a new role with number R100 and no id is stored with id R100.
			roleEntity.setRoleId(roleEntity.getRoleNo());
		} 
		
		// 指定了模块的为私有业务角色，否则为公共角色
		if (StringUtils.isNotBlank(roleEntity.getModuleId())) {
			roleEntity.setRoleLevel(RoleEntity.ROLE_LEVEL_BUSI);
			roleEntity.setBusiPrivate(true);
		} else {
			roleEntity.setRoleLevel(RoleEntity.ROLE_LEVEL_USER);
			roleEntity.setBusiPrivate(false);	
		}
		
    	// Roles created here are marked user-sourced and editable, deletable and open to members,
    	// so later update, deleteRole and the member-based scope branches accept them.
    	roleEntity.setSourceType(RoleEntity.ROLE_SOURCE_TYPE_USER);
		roleEntity.setCanAddMember(true);
		roleEntity.setCanDelete(true);
		roleEntity.setCanEdit(true);
		roleEntity.setHierarchyRole(false);
		
		roleEntity.setRoleNo(roleEntity.getRoleNo());
		//角色增加排序号
		if(roleEntity.getDisplayOrder()==0){
			// Zero means no order was given. For example, if the current maximum is 40, the new
			// role gets 50.
			roleEntity.setDisplayOrder(generateDisplayOrder());
			}
		fillI18nInfo(roleEntity);
		fillOperatorInfo(roleEntity,user);
		// 保存基本属性
		roleDao.save(roleEntity);
		//更新缓存
		CacheUtil.clearCache(roleEntity.getRoleId());
		//记录日志
		LogUtil.getRoleLogService().info(user,
				"角色-新增",
				"新增了\"" + roleEntity.getRoleName() + "\"角色",
				null, null);
	}

	/**
	 * Each new role is placed ORDER_ADD_VALUE after the current maximum display order reported by
	 * the DAO.
	 */
	private int generateDisplayOrder() {
		int maxNow=roleDao.findMaxDisplayOrder();
		return (maxNow + ORDER_ADD_VALUE);
	}

	/**
	 * Fills the English and the third and fourth name fields from getName() only where they are
	 * empty; values already set are kept.
	 */
	private void fillI18nInfo(RoleEntity roleEntity) {
		if (roleEntity != null) {
			if (CommonUtil.isEmpty(roleEntity.getRoleNameEn()))
				roleEntity.setRoleNameEn(roleEntity.getName());
			
			if (CommonUtil.isEmpty(roleEntity.getRoleName3()))	
				roleEntity.setRoleName3(roleEntity.getName());
			
			if (CommonUtil.isEmpty(roleEntity.getRoleName4()))
				roleEntity.setRoleName4(roleEntity.getName());
		}
	}
    
    /**
     * Overwrites the create date and creator account, id and name on every call, including edits;
     * does nothing when the role or the user is null.
     */
    private void fillOperatorInfo(RoleEntity roleEntity,UserProfile user) {
		if (roleEntity != null && user != null) {
			roleEntity.setCreateDate(new Date());
			roleEntity.setCreatorAccount(user.getAccountLogin());
			roleEntity.setCreatorId(user.getPersonId());
			roleEntity.setCreatorName(user.getName());
		}
	}
    
    @Transactional(value="transactionManager_sys")
    public void deleteRole(String roleId, UserProfile user) {
		// An id that get cannot resolve makes this a silent no-op.
		RoleEntity role = get(roleId);
		if (role != null) {
			if(!role.isCanDelete())
				throw new BaseRuntimeException("role-alert-showWarning","该角色不允许删除");
			// The role row is deleted, logged and evicted from the cache first; its members are
			// then listed and removed.
			roleDao.delete(roleId);
			
			//记录日志
			LogUtil.getRoleLogService().info(user,
					"角色-删除",
					"删除了\"" + role.getName() + "\"角色",
					null, null);
			
	       	// 删除Cache
			CacheUtil.clearCache(roleId);	
		
			// 删除角色成员
			List<RoleMember> memberList = roleMemberService.getList(roleId);
			// Members are removed one at a time through the member service with the acting user.
			for (RoleMember roleMember : memberList) {
				roleMemberService.delete(roleId,roleMember.getMemberId(),user);
			}
		}
	}
    
	/**
	 * 根据指定字符串形如："ROLEID1,ROLEID2,ROLEID3,..."获取该角色列表。
	 * 
	 * @param roleIds 角色id，多个之间以","间隔。
	 * @return 获取该角色列表。
	 */
	public List<RoleEntity> getRolesByIds(String roleIds) {
		// The string is split on commas with no trimming, so "R1, R2" asks for " R2". A null or
		// empty string returns null rather than an empty list.
		if(!CommonUtil.isNullOrEmpty(roleIds)){
			return getRoles(Arrays.asList(roleIds.split(",")));
		}
		return null;
	}
	
	/**
	 * 获取指定用户的共有角色。
	 * 
	 * @param account
	 * @return
	 */
	public List<RoleEntity> getRoles(Account account) {
		return roleMemberService.getRoles(account);
	}
	
	/**
	 * 获取的业务角色定义。
	 * 
	 * @param roleIds
	 * @return
	 */
	public List<RoleEntity> getRoles(List<String> roleIds) {
		// A null list gives null. Ids that get cannot resolve are skipped, and the rest keep the
		// input order.
		if (roleIds == null) {
			return null;
		}
		
	    List<RoleEntity> roles = new ArrayList<RoleEntity>();
	    for (String roleId : roleIds) {
	    	RoleEntity role = get(roleId);
	    	if (role == null) {
	    		continue;
	    	}
	    	roles.add(role);
	    }
	    
	    return roles;
	}
	   
	/**
	 * 验证角色名是否是唯一的
	 * @param roleName
	 * @return
	 */
	public boolean validateNameUnique(String roleName){
		// A null or empty name returns false, the same as a name that already exists.
		if (roleName == null || "".equals(roleName)){
			return false;
		} else {
			List<RoleEntity> roleEntitys = roleDao.findBy("roleName", roleName);
			if (roleEntitys == null || roleEntitys.isEmpty()){
				return true;
			} else {
				//记录调试信息
		    	LogUtil.getRoleDebugLogService().debug("验证角色名称已存在，roleName=" + roleName);
		    	
				return false;
			}
		}
	}
	
	/**
	 * On a miss, whatever the DAO returns is put under the same key and then returned.
	 */
	public RoleEntity getFromBuffer(String roleId) {
		//确认是否在缓存中存在
		if (EIPService.getCacheService().keyExists(CacheUtil.getRoleIdCacheKey(roleId))) {
			return (RoleEntity) EIPService.getCacheService().get(CacheUtil.getRoleIdCacheKey(roleId));
		} else {
			RoleEntity role = roleDao.get(roleId);
			EIPService.getCacheService().put(CacheUtil.getRoleIdCacheKey(roleId), role);
			return role;
		}	
	}
	
	/**
	 * 获取系统中所有的角色（无条件）。
	 * 
	 * @return 系统中所有的角色（无条件）。
	 */
	public List<RoleEntity> getAllRoles() {
		return roleDao.getAllRoles();
	}
	

	 /**
     * 获取accountId对特定角色（不限参与域）有权限的部门。
     * 
     * @param accountId 帐号Id。
     * @param roleId 角色Id。
     * 
     * @return
     */
	public List<RoleMemberRespDeptV> getDeptsWithRuleInResp(String accountId, String roleId) {
    	// Unlike the getDeptIds methods, this returns an empty list rather than null for null
    	// arguments or an unknown role.
    	List<RoleMemberRespDeptV> depts = new ArrayList<RoleMemberRespDeptV>();
    	if (accountId == null || roleId == null) {
    		//返回空列表
    		return depts; 
    	}
  
    	// 看角色是否存在
    	RoleEntity role = get(roleId);
    	if (role == null) {
    		//记录调试信息
    		LogUtil.getRoleDebugLogService().error("没有找到角色 roleid=" + roleId);
    		
    		return depts; 	
    	}
    	//判断是否定制化，如果可以判断就确定使用RoleMember中任务分配方式
    	//如果不能定制化直接不使用RoleMember
    	if (!role.isCanAddMember()) {
    		// Roles that cannot add members take their department scope from the special-role
    		// query instead of RoleMember records.
    		return roleMemberRespDeptVService.getRespDepts4SpecialRoles(roleId, accountId);
    	}

    	// 看是否accountId 够资格担当角色（不限参与域）角色成员
    	List<RoleMember> members = roleMemberService.getRoleMembers(accountId,roleId);
    	
    	if (members == null || members.isEmpty()) {
    		return depts; 	    		
    	}
    	
    	//遍历找RoleRespDept的方法，如果没有找到就按照默认标签处理
    	for (RoleMember roleMember : members) {
    		// 根据角色成员找RoleRespDeptVs
    		List<RoleMemberRespDeptV> deptsByMember =roleMemberRespDeptVService.getRoleMemberRespDeptsByRoleMember(roleId,roleMember.getMemberId());
    		
    		// A member's explicitly assigned departments are used first, with the defaults for its
    		// member type as the fallback; a member with neither adds nothing. Results are
    		// concatenated without removing duplicates, so two members that both yield department
    		// D give D twice.
    		if (deptsByMember == null || deptsByMember.isEmpty()) {
    			deptsByMember = roleMemberRespDeptVService.getDefaultRespDeptVs(
    					roleId,
    					roleMember.getMemberId(),
    					roleMember.getMemberType());
    		}
    		
    		if (deptsByMember == null || deptsByMember.isEmpty()) {
    			continue;
    		}
    		
    		depts.addAll(deptsByMember);
       	}
    	
    	return depts;
	}
	
	
	/**
	 * 根据指定accountId去找到指定roleId对应的业务数据权限
	 * @param accountId
	 * @param roleId
	 * @return
	 */
	public List<RoleMemberRespBusi> getBusisWithRuleInResp(String accountId, String roleId){
		// Returns an empty list for null arguments, an unknown role, a role that cannot add
		// members, or an account with no membership in the role.
		List<RoleMemberRespBusi> busis = new ArrayList<RoleMemberRespBusi>();

    	if (accountId == null || roleId == null) {
    		//返回空列表
    		return busis; 
    	}
  
    	// 看角色是否存在
    	RoleEntity role = get(roleId);
    	if (role == null) {
    		//记录调试信息
    		LogUtil.getRoleDebugLogService().error("没有找到角色 roleid=" + roleId);
    		
    		return busis; 	
    	}
    	
    	//如果是可定制化角色，需要根据accountId去确定它的busiValData
    	
    	if (role.isCanAddMember()) {
    		// Only roles that can take members have per-member business-data records.
    		List<RoleMember> members = roleMemberService.getRoleMembers(accountId,roleId);
    		
    		if (members == null || members.isEmpty()) {
    			return busis; 	    		
    		}
    		// 只取第一个角色成员的业务数据权限
    		for (RoleMember roleMember : members) {
    			// The loop returns on its first pass, so only the first member's records are
    			// returned, as the service gives them.
    			busis = roleMemberRespBusiService.getRespBusisByMember(roleId, roleMember.getMemberId());
    			return busis;
    		}

    	}
    	return busis;
	}

	/**
	 * 根据角色和用户确定账号所属的部门
	 * @param userProfile 操作的用户
	 * @param role 指定的角色
	 * @return 部门Id列表
	 */
	public List<String> getDeptIdsBelongTo(UserProfile userProfile,
			Role role) {
		// Each failed precondition below returns null, not an empty list.
		if (userProfile == null) {
			LogUtil.getRoleDebugLogService().error("userProfile is null");
			return null;
		}
		if (userProfile.getRoles() == null) {
			// 没有可以操作的角色，不能判断，直接返回。
			return null;
		}
		
		if (role == null) {
			LogUtil.getRoleDebugLogService().error("role is null");
			return null;
		}
		
		Role[] roles = userProfile.getRoles();
		
		if (roles == null || roles.length == 0) {
			return null;
		}
		
		// Both ids pass through CommonUtil.trim before comparison, and the loop stops at the first
		// match.
		String roleId = CommonUtil.trim(role.getRoleId());
		
		boolean exists= false;
		//search from the user's belonged roles
		for (Role r : roles) {
			if (roleId.equals(CommonUtil.trim(r.getRoleId()))) {
				exists = true;
				break;
			}
		}
		
		if (!exists) {
			//user not belong to the specified domain concept
			LogUtil.getRoleDebugLogService().error(userProfile.getAccountLogin() + "并不属于角色:" + role.getName());
			return null;
		}
		List<RoleMemberRespDeptV> depts = new ArrayList<RoleMemberRespDeptV>();
		// For member-capable roles this path uses only each member's default departments, not the
		// explicitly assigned ones that getDeptsWithRuleInResp tries first.
		RoleEntity roleEntity = get(roleId);
		if (!roleEntity.isCanAddMember()) {
			depts = roleMemberRespDeptVService.getRespDepts4SpecialRoles(roleId,userProfile.getAccount().getAccountId());
		} else {
			List<RoleMember> members = roleMemberService.getRoleMembers(userProfile.getAccount().getAccountId(),roleId);
			if(members != null && !members.isEmpty()) {
				for(RoleMember member : members) {
					List<RoleMemberRespDeptV> deptsList = roleMemberRespDeptVService.getDefaultRespDeptVs(roleId, member.getMemberId(), member.getMemberType());
					if (deptsList != null && !deptsList.isEmpty()) {
						depts.addAll(deptsList);
					}
				}
			}
		}
		List<String> deptNodeIds = new ArrayList<String>();
		// resolveRespDepts fills deptNodeIds from the collected records; with no records the list
		// comes back empty.
		roleMemberRespDeptVService.resolveRespDepts(deptNodeIds,depts);
		return deptNodeIds;
	}	

	/**
	 * 根据用户的角色操作范围获得，部门
	 * @param userProfile
	 * @param role
	 * @return
	 */
	public List<String> getDeptIdsInResp(UserProfile userProfile,
			Role role) {
		if (userProfile == null) {
			LogUtil.getRoleDebugLogService().error("userProfile is null");
			return null;
		}
		if (userProfile.getRoles() == null) {
			// 没有可以操作的角色，不能判断，直接返回。
			return null;
		}
		
		if (role == null) {
			LogUtil.getRoleDebugLogService().error("role is null");
			return null;
		}
		
		Role[] roles = userProfile.getRoles();
		
		if (roles == null || roles.length == 0) {
			return null;
		}
		
		String roleId = CommonUtil.trim(role.getRoleId());
		
		boolean exists= false;
		//search from the user's belonged roles
		for (Role r : roles) {
			if (roleId.equals(CommonUtil.trim(r.getRoleId()))) {
				exists = true;
				break;
			}
		}
		
		if (!exists) {
			//user not belong to the specified domain concept
			LogUtil.getRoleDebugLogService().error(userProfile.getAccountLogin() + "并不属于角色:" + role.getName());
			return null;
		}
		
		// Delegates to getDeptsWithRuleInResp, so explicit records come first with defaults as the
		// fallback. It passes the untrimmed role id, while the membership check above used the
		// trimmed one.
		List<RoleMemberRespDeptV> depts = this.getDeptsWithRuleInResp(userProfile.getAccount().getAccountId(),role.getRoleId());
		List<String> deptNodeIds = new ArrayList<String>();
		roleMemberRespDeptVService.resolveRespDepts(deptNodeIds, depts);
		return deptNodeIds;
	
	}
	
    /**
     * 根据角色和领域对象找到所有的业务数据权限数据，按角色成员和属性分组。
     * 
     * @param role
     * @param obj
     * @return
     */
    public Map<String, Map<String, List<Object>>> getBusiValDatasByRoleMemberAndDomainObject(
    		Role role,
    		IDomainObject obj) {
    	// The result maps member id to attribute HQL name to resolved values, and is empty when
    	// role, obj or the records are missing.
    	Map<String, Map<String, List<Object>>> busiValDatas = new HashMap<String, Map<String, List<Object>>>();
    	if (role == null) {
    		return busiValDatas;
    	}
    	
    	if (obj == null) {
    		return busiValDatas;
    	}
    	List<RoleMemberRespBusi> b = roleMemberRespBusiService.getRespBusisByRoleAndDomainObject(role.getRoleId(), obj.getId());
    	
    	if (b == null || b.isEmpty()) {
    		return busiValDatas; 			
    	}
    	
    	for (RoleMemberRespBusi roleMemberRespBusi : b) {
    		// Inner maps and lists are created on first use, so records for the same member and
    		// attribute feed one list. For example, two records for member M on attribute deptId
    		// both fill M -> deptId.
    		if (busiValDatas.get(roleMemberRespBusi.getMemberId()) == null) {
    			busiValDatas.put(roleMemberRespBusi.getMemberId(), new HashMap<String, List<Object>>());
    		}
    		
    		Map<String, List<Object>> attrRespValsMap = busiValDatas.get(roleMemberRespBusi.getMemberId());
    		// The attribute is fetched from the module service once per record to get its HQL
    		// name.
    		IDomainObjectAttr attr = EIPService.getModuleService().getDomainObjectAttr(roleMemberRespBusi.getDomainObjectAttrId());
    		if (attrRespValsMap.get(attr.getHqlName()) == null) {
    			attrRespValsMap.put(attr.getHqlName(), new ArrayList<Object>());
    		}
    		
    		List<Object> vals = attrRespValsMap.get(attr.getHqlName());
    		roleMemberRespBusiService.resolveRespBusi(vals, roleMemberRespBusi);
    	}
    	
    	return busiValDatas;
    }	
    
	public List<Object> getBusiValDatasInResp(UserProfile userProfile,
			Role role,
			IDomainObjectAttr attr,
			IDomainObjectAttr subAttr) {
		if (userProfile == null) {
			LogUtil.getRoleDebugLogService().error("userProfile is null");
			return null;
		}
		
		if (role == null) {
			LogUtil.getRoleDebugLogService().error("role is null");
			return null;
		}
		
		if (attr == null) {
			LogUtil.getRoleDebugLogService().error("attr is null");
			return null;
		}
				
		// Sub-attributes are not handled, so any non-null subAttr returns null.
		if(subAttr != null) {
			LogUtil.getRoleDebugLogService().error("subattr is not supportered by now.");
			return null;
		}
		
		Role[] roles = userProfile.getRoles();
		
		if (roles == null || roles.length == 0) {
			return null;
		}
		
		String roleId = CommonUtil.trim(role.getRoleId());
		
		boolean exists= false;
		//search from the user's belonged roles
		for (Role r : roles) {
			if (roleId.equals(CommonUtil.trim(r.getRoleId()))) {
				exists = true;
				break;
			}
		}
		
		if (!exists) {
			//user not belong to the specified domain concept
			LogUtil.getRoleDebugLogService().error(userProfile.getAccountLogin() + "并不属于角色:" + role.getName());
			return null;
		}
		
    	List<Object> attrValues = new ArrayList<Object>();
    	
    	RoleEntity roleEntity = get(roleId);
    	
    	// A role that cannot take members returns an empty list here. Otherwise all of the
    	// account's member ids in the role are collected and the records for this attribute are
    	// fetched in one call and resolved into values.
    	if (roleEntity.isCanAddMember()) {
    		List<RoleMember> members = roleMemberService.getRoleMembers(userProfile.getAccount().getAccountId(),roleId);
    		if (members == null || members.isEmpty()) {
    			return attrValues;
    		}
			List<String> memberIds = new ArrayList<String>();
			for (RoleMember roleMember : members) {
				memberIds.add(roleMember.getMemberId());
    		}
    		List<RoleMemberRespBusi> b = roleMemberRespBusiService.getRespBusis(roleId,memberIds,attr);
    		roleMemberRespBusiService.resolveRespBusis(attrValues,b);
    	}
    	return attrValues;
	}
	
    /**
     * 根据模块获取定义的角色
     * 
     * @param moduleId 模块ID。
     * @return 定义的角色。
     */
    public List<RoleEntity> getByModuleId(String moduleId){
    	return roleDao.listByModuleId(moduleId);
    }
    
    /**
     * 根据角色级别获取定义的角色
     * 
     * @param roleLevel 角色级别。
     * @return 定义的角色。
     */
    public List<Role> getRolesByLevel(int roleLevel){
    	List<Role> retList = new ArrayList<Role>();
    	// Each RoleEntity is added as a Role, so the result holds the entities from the DAO.
    	List<RoleEntity> list = roleDao.findBy("roleLevel", roleLevel);
    	for(RoleEntity entity : list){
    		retList.add(entity);
    	}
    	return retList;
    }
    /**
     * 根据模块ID获取定义的角色
     * 
     * @param moduleId 模块ID。
     * @return 定义的角色。
     */
    public List<Role> getRolesByModuleId(String moduleId) {
    	List<Role> retList = new ArrayList<Role>();
    	// Copies the module's RoleEntity list into a Role-typed list.
    	List<RoleEntity> list = getByModuleId(moduleId);
    	for(RoleEntity entity : list){
    		retList.add(entity);
    	}
    	return retList;
    }
    /**
     * 获取机构类型角色
     * 
     */
    public List<Role> getDeptTypeRoles(){
    	// Four fixed system roles are returned in this order, each as whatever get returns for
    	// that id.
    	List<Role> roles = new ArrayList<Role>();
    	roles.add(get(RoleEntity.SystemRole.SYSTEM_ROLE_LEADER));
    	roles.add(get(RoleEntity.SystemRole.SYSTEM_ROLE_LEADERS));
    	roles.add(get(RoleEntity.SystemRole.SYSTEM_ROLE_COMPANYLEADER));
    	roles.add(get(RoleEntity.SystemRole.SYSTEM_ROLE_COMPANYLEADERS));
    	return roles;
    }
}
