/*
 * Decides whether an administrator account may perform an operation, either as a yes/no check on
 * one entity id or as an HQL condition fragment for queries. Both getHqlFilter and check look up
 * the admin by account name, then get picks the first cached or loaded AdminAuth entry that
 * matches the operation and the admin's create-role and delegate abilities. An entry without
 * condition grants everything. Otherwise parseResps turns the admin's responsibilities of the
 * entry's condition type into a set of ids, expanding organization nodes to their sub-departments.
 * That set is either tested for the entity id or quoted into an in-list.
 */
package com.caltetor.prj.eip.auth_manager.service;

import com.caltetor.prj.eip.auth_manager.dao.AdminAuthDao;
import com.caltetor.prj.eip.auth_manager.entity.AdminAuth;
import com.caltetor.prj.eip.auth_manager.util.CacheUtil;
import com.caltetor.prj.eip.role.util.LogUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.module.entity.IOper;
import com.caltetor.prj.eip_service.security_policy.entity.IAdminMember;
import com.caltetor.prj.eip_service.security_policy.entity.IAdminMemberResp;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 为管理员权限配置的校验提供服务
 */
@Service
public class AdminAuthService {
	
	/**
	 * Operation id on an AdminAuth entry that matches every operation of the module.
	 */
	private static final String ALL = "ALL";
	
	@Autowired
	AdminAuthDao adminAuthDao;
	
	/**
	 * 生成可以查资源的HQL片段
	 * @param accountName 请求查询的人
	 * @param attrHqlName 要查询的属性在HQL中的名称
	 * @return 
	 * 		如果是管理员且不限制数据范围，可以返回 1=1，如果是管理员但是没有配置成功，返回 1<>1。
	 * 		如果accountName不是管理员，返回 1<>1。
	 */
	public String getHqlFilter(String accountName, String attrHqlName, IOper oper) {
		// A null admin means the account is not an administrator, so the fragment 1<>1 is returned
		// and matches no rows.
		IAdminMember admin = EIPService.getAdminMemberService().getByAccountName(accountName);
		if(admin == null){
			LogUtil.getRoleDebugLogService().debug("[权限引擎]当前用户并非管理员，返回1<>1");
			return "1<>1";
		}
		AdminAuth ma = this.get(admin, oper);
		if(ma == null){
			LogUtil.getRoleDebugLogService().debug("[权限引擎]没有找到管理员与之对应的权限配置，返回1<>1");
			return "1<>1";
		}
		// An entry without condition lets the admin see every row, so the always-true 1=1 is
		// returned before any responsibilities are read.
		if(!ma.isWithCondition()){
			return "1=1";
		}
		// The column prefix is written before the responsibilities are checked; the early returns
		// below simply discard it.
		StringBuffer hql = new StringBuffer();
		// With a null or empty attrHqlName only the bare quoted list is produced, without the
		// in-list wrapper.
		if(attrHqlName != null && !"".equals(attrHqlName)){
			hql.append(attrHqlName).append(" in (");
		}
		List<IAdminMemberResp> resps = EIPService.getAdminMemberService().getMemberResps(admin);
		if(resps == null){
			LogUtil.getRoleDebugLogService().debug("[权限引擎]获取在{安全策略}中配置的管理员的职责为空，返回1<>1");
			return "1<>1";
		}
		LogUtil.getRoleDebugLogService().debug(new StringBuilder("[权限引擎]获取在{安全策略}中配置的管理员的职责数据，size=").append(resps.size()).toString());
		StringBuffer temp = new StringBuffer();
		// Example: responsibilities giving ids D1 and D2 with attrHqlName x.deptId yield x.deptId
		// in ('D1','D2') ; the id order follows the HashSet, so it is not fixed.
		Set<String> vals = this.parseResps(resps, ma.getConditionType());
		Iterator<String> it = vals.iterator();
		while(it.hasNext()){
			String v = it.next();
			temp.append("'").append(CommonUtil.trim(v)).append("'").append(",");
		}
		// An empty id set means no row may be seen, so the deny fragment is returned rather than
		// an empty list.
		if(temp.length() == 0){
			LogUtil.getRoleDebugLogService().debug("[权限引擎]没有找到管理员与之匹配的权限配置，返回1<>1");
			return "1<>1";
		}
		// removeEnd strips the single trailing comma left by the loop.
		hql.append(StringUtils.removeEnd(temp.toString(), ","));
		if(attrHqlName != null && !"".equals(attrHqlName)){
			hql.append(") ");
		}
		// Only the first 50 characters of the fragment go to the debug log.
		LogUtil.getRoleDebugLogService().debug(new StringBuilder("[权限引擎]拼接完成，返回:").append((hql.toString().length() > 50) ? hql.toString().substring(0, 50) + "..." : hql.toString()).toString());
		return hql.toString();
	}
	/**
	 * 某个管理员对指定的操作的配置项
	 * @param admin
	 * @param oper
	 * @return AdminAuth
	 */
	@SuppressWarnings({ "unchecked", "unused" })
	private AdminAuth get(IAdminMember admin, IOper oper){
		// Stays null when no entry matches, which both callers treat as no permission.
		AdminAuth adminAuth = null;
		boolean threeMember = EIPService.getSecurityPolicyService().isThreeMembersEnabled();
		boolean hierarchy = EIPService.getSecurityPolicyService().isHierarchyEnabled();
		int adminLevel = admin.getMemberLevel();
		int adminType = admin.getManagerType();
		boolean canDelegate = admin.canDelegate();
		boolean canCreateRole = admin.canCreateRole();
		
		// The key combines the two security policy switches, the admin's level and manager type
		// and the module id, so all operations of one module share one cached list and the
		// operation is matched afterwards.
		String key = CacheUtil.getKeyForAdminAuth(threeMember, hierarchy, adminLevel, adminType, oper.getModuleId());
		List<AdminAuth> aas = null;
		// On a hit the cached list is used; on a miss the DAO result is used and a separate
		// ArrayList copy of it is stored under the key.
		if(EIPService.getCacheService().keyExists(key)){
			aas = (ArrayList<AdminAuth>) EIPService.getCacheService().get(key);
		}else{
			aas = adminAuthDao.find(threeMember, hierarchy, adminLevel, adminType, oper.getModuleId());
			// 缓存中放入一份副本
			ArrayList<AdminAuth> aasTemp = new ArrayList<AdminAuth>();
			aasTemp.addAll(aas);
			EIPService.getCacheService().put(key, aasTemp);
		}
		if(aas != null){
			for(AdminAuth aa : aas){
				// Entries are scanned in list order and the first one whose operId is ALL or
				// equals the operation name, and whose ability requirements the admin meets, wins;
				// an earlier ALL entry takes precedence over a later specific one.
				if(ALL.equals(aa.getOperId()) || oper.getName().equals(aa.getOperId())){
					//校验功能要求与管理员创建角色的能力是否匹配
					if(aa.isCanCreateRole() && !canCreateRole){
						continue;
					}
					//校验功能要求与管理员委托的能力是否匹配
					if(aa.isCanDelegate() && !canDelegate){
						continue;
					}
					adminAuth = aa;
					break;
				}
			}
		}
		return adminAuth;
	}
	/**
	 * 检查用户对指定操作，和指定的具体资源，是否有权限
	 * @param accountName 用户的登录帐号
	 * @param oper
	 * @param isIgnoreCondition 是否忽略限定条件
	 * @param entityId 请求访问的实体对象的id
	 * @return boolean
	 * 		如果没有配置权限（不限定条件的权限也是需要配置的），返回false
	 * 		当权限配置有限定条件时，如果isIgnoreCondition是true，或者entityId是null，都会返回true
	 */
	public boolean check(String accountName, IOper oper, boolean isIgnoreCondition, String entityId, Object entity){
		// The checks run in a fixed order: a missing operation, a non-admin or no matching entry
		// deny; an unconditional entry, isIgnoreCondition or a null entityId allow; only then are
		// responsibilities compared.
		if(oper == null){
			LogUtil.getRoleDebugLogService().debug("[权限引擎]管理员权限检查，传入的oper is null，拒绝访问");
			return false;
		}
		LogUtil.getRoleDebugLogService().debug(new StringBuilder("[权限引擎]开始执行管理员权限校验").append("accountName=").append(accountName).append(",").append("operName=").append(oper.getName()).append(",").append("所属应用=").append(oper.getModuleId()).append(",").append("isIgnoreCondition[忽略限定条件]=").append(isIgnoreCondition).append(",").append("entityId=").append(entityId).toString());
		IAdminMember admin = EIPService.getAdminMemberService().getByAccountName(accountName);
		if(admin == null){
			LogUtil.getRoleDebugLogService().debug("[权限引擎]当前用户帐号并非管理员帐号，拒绝访问");
			return false;
		}
		AdminAuth ma = this.get(admin, oper);
		if(ma == null){
			LogUtil.getRoleDebugLogService().debug("[权限引擎]没有找到管理员与之对应的权限配置，拒绝访问");
			return false;
		}
		if(!ma.isWithCondition()){//当前管理员拥有的权限不限定条件
			LogUtil.getRoleDebugLogService().debug("[权限引擎]配置的管理员权限没有限定条件，通过");
			return true;
		}
		if(isIgnoreCondition){
			LogUtil.getRoleDebugLogService().debug("[权限引擎]配置的管理员权限有限定条件，但检查方式是忽略限定条件，通过");
			return true;
		}
		if(entityId == null){
			LogUtil.getRoleDebugLogService().debug("[权限引擎]配置的管理员权限有限定条件，但是没有传值，通过");
			return true;
		}
		List<IAdminMemberResp> resps = EIPService.getAdminMemberService().getMemberResps(admin);
		// The entry's condition type selects which responsibility category is compared with
		// entityId.
		return this.compareRespAndEntityId(resps, entityId, ma.getConditionType());
	}
	/**
	 * 校验某一个检查项是否与指定的职责相匹配
	 * @param resps
	 * @param entityId
	 * @return boolean
	 */
	private boolean compareRespAndEntityId(List<IAdminMemberResp> resps, String entityId, int entityType){
		// An empty responsibility list denies here without parsing.
		if(resps == null || resps.isEmpty()){
			LogUtil.getRoleDebugLogService().debug("[权限引擎]获取在{安全策略}中配置的管理员的职责为空，拒绝访问");
			return false;
		}
		LogUtil.getRoleDebugLogService().debug("[权限引擎]开始检查管理员职责与传入entityId是否有匹配的情况");
		Set<String> respVals = this.parseResps(resps, entityType);
		// Exact string match: entityId must equal a responsibility item id or an expanded
		// sub-department id.
		if(respVals.contains(entityId)){
			LogUtil.getRoleDebugLogService().debug("[权限引擎]匹配成功！");
			return true;
		}
		LogUtil.getRoleDebugLogService().debug(new StringBuilder("[权限引擎]没有匹配项！entityId=").append(entityId).toString());
		return false;
	}
	/**
	 * 解析resps
	 * @param resps
	 * @param respType
	 * @return Set<String>
	 */
	private Set<String> parseResps(List<IAdminMemberResp> resps, int respType){
		// Only responsibilities whose category equals respType are kept; category 1 goes through
		// the first branch and every other category through the second, so each matching record is
		// handled once.
		Set<String> vals = new HashSet<String>();
		for(IAdminMemberResp r : resps){
			// 职责类别为1时是组织节点，连同其下级部门一起加入
			if(r.getRespCategory() == 1 && r.getRespCategory() == respType){
				Dept d = EIPService.getDeptService().getDept(r.getRespItemId());
				// A node that cannot be loaded is skipped and contributes neither itself nor its
				// sub-departments.
				if(d == null){
					LogUtil.getRoleDebugLogService().debug(new StringBuilder("[权限引擎]获取组织节点失败，nodeId=").append(r.getRespItemId()).toString());
					continue;
				}else{
					vals.add(r.getRespItemId());
					// Example: respType 1 with node D1 whose sub-departments are D2 and D3 gives
					// {D1, D2, D3}; the set drops duplicates when nodes overlap.
					vals.addAll(EIPService.getDeptService().getSubDeptIds(d, true));
				}
			}
			if(r.getRespCategory() != 1 && r.getRespCategory() == respType){
				vals.add(r.getRespItemId());
			}
		}
		return vals;
	}
}
