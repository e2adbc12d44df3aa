/*
 * Builds the data for a permission browser: which modules the user's roles can reach, shown as a
 * filtered module tree, and, per module, which roles grant which operations, with each operation's
 * page elements and each role's department and business scope rules. getModuleTreeNodes and
 * getDataMap both start from getAllModuleIds, which collects the distinct module ids granted to
 * the user's roles through AuthService. getDataMap then calls getCanAccessAuthModules once per
 * module, and that method calls the two scope methods for each matching role. Per-module and
 * per-role results go into the shared cache service for 7200 seconds, keyed by module or role id
 * plus the person id.
 */
package com.caltetor.prj.eip.auth_manager.service;

import com.caltetor.prj.eip.auth_manager.vo.AuthModule;
import com.caltetor.prj.eip.auth_manager.vo.AuthOper;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IDomainObject;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectAttr;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IModuleTreeNode;
import com.caltetor.prj.eip_service.module.entity.IPage;
import com.caltetor.prj.eip_service.module.entity.IPageElement;
import com.caltetor.prj.eip_service.role.entity.IRoleMemberRespBusi;
import com.caltetor.prj.eip_service.role.entity.IRoleMemberRespDept;
import com.caltetor.prj.eip_service.role.entity.Role;
import com.caltetor.prj.eip_service.role.entity.ValExtRule;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
*权限：权限浏览器后台业务处理
*/
@Service
public class AuthReportService {
	
	/**
	 * Source of every module grant used here, listed either by module or by role.
	 */
	@Autowired
	private AuthService authService;
	
	/**
	 * 获取模块树结构
	 * 
	 * @param userProfile
	 *            当前用户（取其所拥有的角色）
	 * @return
	 */
	public List<IModuleTreeNode> getModuleTreeNodes(UserProfile userProfile) {
		// 获取用户关联的角色集
		Role[] roles = userProfile.getRoles();
		// A user with no roles gets null rather than an empty list, so callers must handle null as
		// well as an empty list.
		if (roles != null) {
			// 首先获取这些角色有权限的所有模块
			List<String> moduleIds = getAllModuleIds(roles);
			if (moduleIds == null || moduleIds.isEmpty()) {
				// Null is also returned when the roles grant no module at all, so no tree is
				// built.
				return null;
			}
			// 然后找到这些模块的所有祖先节点
			List<String> parentModuleIds = findParents(moduleIds);

			// 将模块树信息从服务中获取到
			List<IModuleTreeNode> moduletreeNodes = EIPService.getModuleService().getTreeNodes();
			// Keeps the order of the service's node list; a node is kept if it is the root "0", an
			// ancestor of a granted module, or a granted module itself.
			List<IModuleTreeNode> moduletreeNodesAfterFilter = new ArrayList<IModuleTreeNode>();
			for (IModuleTreeNode treeNode : moduletreeNodes) {
				// 包含根
				String ROOT_ID = "0";
				// 所有祖先节(可展开，但不可用)
				if (treeNode != null && (ROOT_ID.equals(treeNode.getId()) || parentModuleIds.contains(treeNode.getId()))) {
					// Root and ancestors are marked disabled so they can be expanded but not
					// opened; the flag is set on the node object the module service returned.
					treeNode.setDisabled(true);
					moduletreeNodesAfterFilter.add(treeNode);
				}
				// 模块
				if (treeNode != null && moduleIds.contains(treeNode.getId())) {
					// A granted module that is also an ancestor of another granted module (B
					// granted, and its child C granted) is first added disabled above, then
					// re-enabled here; the contains check keeps it from being added twice.
					treeNode.setDisabled(false);
					if (!moduletreeNodesAfterFilter.contains(treeNode)) {
						moduletreeNodesAfterFilter.add(treeNode);
					}
				}

			}
			
			return moduletreeNodesAfterFilter;
		}
		return null;
	}
	
	/**
	 * 递归查找模块的所有祖先
	 * 
	 * @param moduleIds
	 * @return
	 */
	private List<String> findParents(List<String> moduleIds) {
		// One shared list collects the ancestors of all given modules without duplicates, in the
		// order they are found.
		List<String> parentModuleIds = new ArrayList<String>();
		for (String moduleId : moduleIds) {
			recurFindParent(moduleId, parentModuleIds);
		}
		return parentModuleIds;
	}
	
	/**
	 * 递归查找父节点
	 * 
	 * @param moduleId
	 * @param parentModuleIds
	 */
	private void recurFindParent(String moduleId, List<String> parentModuleIds) {
		// Climbs one level per call: for a chain A -> B -> C starting at C, it adds B, recurses on
		// B and adds A, then stops because A has no parent.
		IModule m = EIPService.getModuleService().getModule(moduleId);
		if (m != null) {
			String parentModuleId = m.getParentModuleId();
			// The contains check ends the climb once a parent is already collected, since that
			// parent's own ancestors were added with it; it also stops the recursion if parent
			// links loop back.
			if (!CommonUtil.isNullOrEmpty(parentModuleId) && !parentModuleIds.contains(parentModuleId)) {
				parentModuleIds.add(parentModuleId);
				recurFindParent(parentModuleId, parentModuleIds);
			}
		}
		return;
	}
	
	/**
	 * 获取某个模块下哪些操作是可以查看的
	 * 
	 * @param moduleId
	 * @param userProfile
	 * @return
	 * @throws Exception
	 */
	public List<AuthModule> getCanAccessAuthModules(String moduleId, UserProfile userProfile) throws Exception {
		// The key joins module id and person id, so module "M1" and person "P9" give
		// "canAccessAuthModules_M1_P9".
		String cacheKey = new StringBuilder("canAccessAuthModules_").append(moduleId).append("_").append(userProfile.getPersonId()).toString();
		Role[] roles = userProfile.getRoles();
		// No roles returns null before the cache is consulted.
		if (roles == null) {
			return null;
		}else if (EIPService.getCacheService().keyExists(cacheKey)) {
			return (List<AuthModule>) EIPService.getCacheService().get(cacheKey);
		}else {
			List<AuthModule> canShowAuthModules = new ArrayList<AuthModule>();
			// Every role's grant on this module is fetched, and a grant is kept only when its role
			// id matches one of the user's roles.
			List<AuthModule> authModules = authService.getAuthListByModule(moduleId);
			for (AuthModule authModule : authModules) {
				/* 只需要显示角色对模块的操作权限 ,角色对页面元素的权限没有页面的使用权限，就无法加载页面，也就看不到页面元素的授权，但这种情况很少见，所以先不额外加判断 begin*/
				for(int i=0;i<roles.length;i++){
					// The break after a match adds each grant at most once, even if the user holds
					// the same role more than once.
					if(authModule.getRoleId().equals(roles[i].getRoleId())){
						// 显示模块的授权的操作
						List<AuthOper> authOperList = new ArrayList<AuthOper>();
						/* 在页面元素中在角色所拥有的操作范围内 begin*/
						for (AuthOper authOper : authModule.getAuthOperList()) {
							List<Map<String, String>> pageElementList = new ArrayList<Map<String, String>>();
							// Each page element bound to the operation becomes a string map with
							// its page's display name, its own name and its type name.
							List<IPageElement> pageElements = EIPService.getModuleService().getPageElementsByOperId(authOper.getOperId());
							for (IPageElement pageElement : pageElements) {
								Map<String, String> map = new HashMap<String, String>();
								IPage page = EIPService.getModuleService().getPage(pageElement.getPageId());
								map.put("pageName", page.getDisplayName());
								map.put("operName", pageElement.getName());
								map.put("pageElementTypeName", pageElement.getPageElementTypeName());
								pageElementList.add(map);
							}
							// The AuthOper and AuthModule objects from AuthService are changed in
							// place, and the module then gets a new list holding the same
							// operations.
							authOper.setPageElementList(pageElementList);
							authOperList.add(authOper);
						}
						/* 在页面元素中在角色所拥有的操作范围内 end*/
						authModule.setAuthOperList(authOperList);
						// Scope rules are read per role for the current account, so each shown
						// grant carries its role's department and business scopes.
						List<Map<String, Object>> deptRoleRuleScopeList = getRespDeptRoleRuleScope(userProfile,authModule.getRoleId());
						List<Map<String, Object>> busiRoleRuleScopeList = getRespBusiRoleRuleScope(userProfile,authModule.getRoleId());
						authModule.setDeptRoleRuleScopeList(deptRoleRuleScopeList);
						authModule.setBusiRoleRuleScopeList(busiRoleRuleScopeList);
						canShowAuthModules.add(authModule);
						break;
					}
				}
			}
			/* 显示所有的模块授权的操作 end*/
			EIPService.getCacheService().put(cacheKey, (Serializable)canShowAuthModules, 7200);// 缓存2小时
			return canShowAuthModules;
		}
	}
	
	/**
	 * 获取某个角色拥有的模块权限（含各操作对应的页面元素）
	 * 
	 * @param roleId
	 * @param userProfile
	 * @return
	 */
	public List<AuthModule> getModuleAuthsByRole(String roleId, UserProfile userProfile) {
			// Same caching pattern as getCanAccessAuthModules, keyed by role id and person id; a
			// blank role id returns null before the cache is read.
			String cacheKey = new StringBuilder("moduleAuthsByRole_").append(roleId).append("_").append(userProfile.getPersonId()).toString();
			if (StringUtils.isBlank(roleId)) {
				return null;
			}else if (EIPService.getCacheService().keyExists(cacheKey)) {
				return (List<AuthModule>) EIPService.getCacheService().get(cacheKey);
			}else {
				List<AuthModule> canShowAuthModules = new ArrayList<AuthModule>();
				// Unlike getCanAccessAuthModules, no grant is filtered by the user's roles: every
				// grant of the role is decorated with its operations' page elements.
				List<AuthModule> authModules = authService.getAuthListByRole(roleId);
				for (AuthModule authModule : authModules) {
						/* 显示所有的模块授权的操作 begin*/
						List<AuthOper> authOperList = new ArrayList<AuthOper>();
						for (AuthOper authOper : authModule.getAuthOperList()) {
							List<Map<String, String>> pageElementList = new ArrayList<Map<String, String>>();
							List<IPageElement> pageElements = EIPService.getModuleService().getPageElementsByOperId(authOper.getOperId());
							for (IPageElement pageElement : pageElements) {
								Map<String, String> map = new HashMap<String, String>();
								IPage page = EIPService.getModuleService().getPage(pageElement.getPageId());
								map.put("pageName", page.getDisplayName());
								map.put("operName", pageElement.getName());
								map.put("pageElementTypeName", pageElement.getPageElementTypeName());
								pageElementList.add(map);
							}
							authOper.setPageElementList(pageElementList);
							authOperList.add(authOper);
						}
						authModule.setAuthOperList(authOperList);
						canShowAuthModules.add(authModule);
				}
				/* 显示所有的模块授权的操作 end*/
				EIPService.getCacheService().put(cacheKey, (Serializable)canShowAuthModules, 7200);// 缓存2小时
				return canShowAuthModules;
			}
	}
	
	
	
	/**
	 * 权限浏览器生成所有角色的模块权限列表
	 *  
	 * @param userProfile 
	 * @return
	 * @throws Exception 
	 */
	public Map<String , Object> getDataMap(UserProfile userProfile) throws Exception{
		// 返回前端渲染权限报告的所有数据
		Map <String , Object> dataMap= new HashMap<String , Object>();
		// 所选人显示
		String empName = new StringBuilder(String.valueOf(userProfile.getAccount().getOwner().getName())).append("（").append(userProfile.getName()).append("）").toString();
		// The name is the account owner's name followed by the profile name in full-width
		// parentheses, e.g. "X（acct）"; String.valueOf turns a null owner name into the text
		// "null".
		dataMap.put("empName", empName);
		
		Role[] roles = userProfile.getRoles();
		if (roles == null) {
			// An empty array makes both loops below run zero times, so the report gets empty role
			// and module lists.
			roles = new Role[0];
		}
		// 页面中显示的角色列表(页面行显示角色，所属部门，所属岗位)
		List<Map<String, Object>> roleList = new ArrayList<Map<String, Object>>();		
		for(int i=0;i<roles.length;i++){
			Map <String , Object> roleMap= new HashMap<String , Object>();
			roleMap.put("roleId", roles[i].getRoleId());
			roleMap.put("roleName", roles[i].getName());
			// 用户角色优先级最低
			if (roles[i].getSourceType() == 1 && !"BUSIMANAGER".equals(roles[i].getRoleId())) {
				// Roles with source type 1, other than BUSIMANAGER, get the text stored under
				// their own id in ROLE_RULE_MAP, which is null for an id not listed; all other
				// roles get the USERROLE text.
				roleMap.put("roleRule", ROLE_RULE_MAP.get(roles[i].getRoleId()));
			} else {// 用户角色
				roleMap.put("roleRule", ROLE_RULE_MAP.get("USERROLE"));
			}
			roleList.add(roleMap);
		} 
		dataMap.put("roleList", roleList);
		
		// Module ids come out of a HashSet, so the order of module entries in the report is not
		// fixed.
		List<String> moduleIds = getAllModuleIds(roles);
		//页面中显示的角色拥有的模块列表(List<Map<String,Object>>)
		List<Map<String,Object>> authModuleListMap = new ArrayList<Map<String, Object>>();
		for (String moduleId : moduleIds) {
			// Goes through the per-module cache, so reports for the same person within 7200
			// seconds reuse earlier results.
			List<AuthModule> authModuleList = getCanAccessAuthModules(moduleId,userProfile);
			// Modules with no grant matching the user's roles are left out of the report.
			if(CollectionUtils.isNotEmpty(authModuleList)){
				Map<String,Object> map = new HashMap<String, Object>();
				// Module id and name are read from the first grant in the list.
				map.put("moduleId", authModuleList.get(0).getModuleId());
				map.put("moduleName", authModuleList.get(0).getModuleName());
				map.put("authModuleList", authModuleList);
				authModuleListMap.add(map);
			}
		}
		dataMap.put("authModuleListMap", authModuleListMap);
		
		return dataMap;
	}
	
	/**
	 * 获取有多少个相关的模块
	 *  
	 * @param roles 
	 * @return
	 */
	private List<String> getAllModuleIds(Role[] roles) {
		// 角色拥有权限的模块ID（去重）
		List<String> moduleIds = new ArrayList<String>();
		// A module granted to several roles appears several times here; the set below reduces it
		// to one id.
		List<AuthModule> allAuthModule = new ArrayList<AuthModule>();
		for(int i=0;i<roles.length;i++){
			 List<AuthModule> authModules = authService.getAuthListByRole(roles[i].getRoleId());
			 allAuthModule.addAll(authModules);
		}
		Set<String> allModuleIdSet = new HashSet<String>();
		for (AuthModule authModule : allAuthModule) {
			allModuleIdSet.add(authModule.getModuleId());
		}
		Iterator<String> ite=allModuleIdSet.iterator();
		while(ite.hasNext()){
			moduleIds.add(ite.next());
		}
		return moduleIds;
	}
	
	/**
	 * 获取部门角色受控规则范围
	 * 
	 * @param userProfile
	 * @param roleId
	 * @return
	 * @throws Exception
	 */
	public List<Map<String, Object>> getRespDeptRoleRuleScope(UserProfile userProfile, String roleId) throws Exception {
		// Both scope methods return an empty list, never null, on bad input or when no rules
		// exist.
		List<Map<String, Object>> scopeList = new ArrayList<Map<String, Object>>();
		// A null profile or blank role id only logs an error and returns the empty list.
		if(userProfile==null||StringUtils.isBlank(roleId)){
			EIPService.getLogService().error("角色不能为空");
			return scopeList;
		}
		// Rules are looked up by account id and role id.
		List<IRoleMemberRespDept> deptRuleList = EIPService.getRoleService().getDeptsWithRuleInResp(userProfile.getAccount().getAccountId(),
				roleId);
		if (CollectionUtils.isNotEmpty(deptRuleList)) {
			for (IRoleMemberRespDept roleMemberRespDept : deptRuleList) {
				Map<String, Object> map = new HashMap<String, Object>();
				// scopeType comes from the department extension rule code table, looked up by the
				// rule value as a string.
				map.put("deptName", roleMemberRespDept.getDeptName());
				// 受控的组织机构范围
				map.put("scopeType", ValExtRule.getDeptExtRuleCodeTable().get(String.valueOf(roleMemberRespDept.getDeptExtRule())));
				// 取当前的树名称，因为原始的树名称可能被修改,如果记录中的treeid不存在，则可能返回null
				if(EIPService.getDeptService().getTree(roleMemberRespDept.getDeptTreeId()) ==null){
					EIPService.getLogService().error(new StringBuilder("获取树出错，treeId：").append(roleMemberRespDept.getDeptTreeId()).toString());
				}else{
					// getTree is called a second time here to read the current tree name.
					map.put("treeName", EIPService.getDeptService().getTree(roleMemberRespDept.getDeptTreeId()).getTreeName());
				}
				scopeList.add(map);
			}
		}
		return scopeList;
	}
	
	/**
	 * 获取业务角色受控规则范围
	 * 
	 * @param userProfile
	 * @param roleId
	 * @return
	 * @throws Exception
	 */
	public List<Map<String, Object>> getRespBusiRoleRuleScope(UserProfile userProfile, String roleId) throws Exception {
		List<Map<String, Object>> scopeList = new ArrayList<Map<String, Object>>();
		if(userProfile==null||StringUtils.isBlank(roleId)){
			EIPService.getLogService().error("角色不能为空");
			return scopeList;
		}
		List<IRoleMemberRespBusi> busiRuleList = EIPService.getRoleService().getBusisWithRuleInResp(userProfile.getAccount().getAccountId(),
				roleId);
		
		if (CollectionUtils.isNotEmpty(busiRuleList)) {
			for (IRoleMemberRespBusi roleMemberRespBusi : busiRuleList) {
				Map<String, Object> map = new HashMap<String, Object>();
				// 获取模块数据
				IModule module_ = EIPService.getModuleService().getModule(roleMemberRespBusi.getModuleId());
				// A missing module, domain object or attribute gives an empty name instead of
				// null.
				map.put("moduleName", module_ == null ? "" : module_.getDisplayName());
				// 获取领域对象名称
				IDomainObject do_ = EIPService.getModuleService().getDomainObject(roleMemberRespBusi.getDomainObjectId());
				map.put("domainObjectName", do_ == null ? "" : do_.getDisplayName());
				// 获取领域对象属性名称
				IDomainObjectAttr attr_ = EIPService.getModuleService().getDomainObjectAttr(roleMemberRespBusi.getDomainObjectAttrId());
				map.put("domainObjectAttrName", attr_ == null ? "" : attr_.getDisplayName());
				// 获取领域对象子属性名称
				if(!CommonUtil.isNullOrEmpty(roleMemberRespBusi.getSubDomainObjectAttrId())){
					IDomainObjectAttr subAttr_ = EIPService.getModuleService().getDomainObjectAttr(roleMemberRespBusi.getSubDomainObjectAttrId());
					map.put("subDomainObjectAttrName", subAttr_ == null ? "" : subAttr_.getDisplayName());
				}
				//属性值范围描述
				if(1 == roleMemberRespBusi.getAttrValScope()){
					map.put("valDisplayDesc", "全部");
				}else if(roleMemberRespBusi.getRespBusiRecs()!=null){
					String valDisplayDesc = "";
					// Display values are joined with commas and no trailing comma: records "A",
					// "B", "C" give "A,B,C".
					for(int i = 0;i<roleMemberRespBusi.getRespBusiRecs().size();i++){
						valDisplayDesc+=roleMemberRespBusi.getRespBusiRecs().get(i).getValDisplay();
						if(i != roleMemberRespBusi.getRespBusiRecs().size()-1){
							valDisplayDesc+=",";
						}
					}
					map.put("valDisplayDesc", valDisplayDesc);
				}
				// The raw records are passed along with their text description.
				map.put("respBusiRecs", roleMemberRespBusi.getRespBusiRecs());
				scopeList.add(map);
			}
		}
		
		return scopeList;
	}
	
	/**
	 * 角色有相关全控时，给一些文字说明（目前只包括系统角色）
	 */
	@SuppressWarnings("serial")
	public final static Map<String, String> ROLE_RULE_MAP = new HashMap<String, String>() {
		{
			// Keys are role ids plus USERROLE, which getDataMap uses for roles not of source type
			// 1 and for BUSIMANAGER; any id not listed here gives null.
			put("ALLUSER", "当前系统的所有拥有帐号的用户。");
			put("LEADER", "所有组织机构，职务类型为管理职务，管理者位序为1的所有人。");
			put("LEADERS", "所属部门为部门类型，职务类型为管理职务的所有人。");
			put("COMPANYLEADERS", "所属部门为单位类型，职务类型为管理职务的所有人。");
			put("COMPANYLEADER", "所属部门为单位类型，职务类型为管理职务，管理者位序为1的所有人。");
			put("DEPTLEADERS", "所属部门为部门类型，职务类型为管理职务的所有人。");
			put("DEPTLEADER", "所属部门为部门类型，职务类型为管理职务，管理者位序为1的所有人。");
			put("SYSTEMADMINISTRATOR",
					"系统的管理员，如果开启了三员会分为管理员、安全员、审计员，通过安全策略维护。");
			put("ADMIN", "超级系统管理员，全系统只有一个帐号。");
			put("USERROLE", "用户的帐号、所属部门或岗位作为角色成员。");
		}
	};
}
