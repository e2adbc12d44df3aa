/*
 * Manages administrator members and their duty records: lookups, batch adds, level and permission
 * changes, duty copying between members, and removals. Lookups by type and by account name go
 * through the shared cache service; the account lookup keeps a whole-table map of trimmed account
 * name to member, built on first use. The write methods clear the admin caches for types 1, 2 and
 * 3 through CacheUtil after their changes. Duty rows are kept through ManagerMemberRespService and
 * are deleted when their member is removed or moved to the top level. The level, permission and
 * add methods throw UnauthorizedAccessException with AUTH-002 when AuthUtil refuses a change.
 */
package com.caltetor.prj.eip.security_policy.service;

import static com.caltetor.prj.eip.security_policy.util.LogUtil.getSecDebugLogService;
import static com.caltetor.prj.eip.security_policy.util.LogUtil.getSecLogService;
import static com.caltetor.prj.eip_service.EIPService.getAccountService;
import static com.caltetor.prj.eip_service.EIPService.getCacheService;
import static com.caltetor.prj.eip_service.EIPService.getLogService;
import static com.caltetor.prj.eip_service.EIPService.getSecurityPolicyService;
import static com.caltetor.util.CommonUtil.isNullOrEmpty;
import static com.caltetor.util.CommonUtil.trim;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.security_policy.dao.ManagerMemberDao;
import com.caltetor.prj.eip.security_policy.entity.ManagerMember;
import com.caltetor.prj.eip.security_policy.entity.ManagerMemberResp;
import com.caltetor.prj.eip.security_policy.util.AuthUtil;
import com.caltetor.prj.eip.security_policy.util.CacheUtil;
import com.caltetor.prj.eip_service.exception.UnauthorizedAccessException;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.security_policy.entity.IAdminMember;
import com.caltetor.prj.eip_service.security_policy.entity.IAdminMemberResp;
import com.caltetor.prj.eip_service.security_policy.service.IAdminMemberService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 管理员成员
 */
@Service
public class ManagerMemberService implements IAdminMemberService {

	/**
	 * Value of addWay in copy that wipes the target's duties before copying; it is compared with
	 * equals, so the case must match exactly.
	 */
	public static final String COPY_RESP_REPLACE	=	"replace";

	/**
	 * Value of addWay in copy that adds only the source duties the target lacks; any other addWay
	 * value copies no duty rows into an existing sub-level target.
	 */
	public static final String COPY_RESP_APPEND		=	"append";

	/**
	 * Separator for the id and account lists taken by copy and the update methods; the pieces are
	 * not trimmed here, though account lookups trim them later.
	 */
	public static final String SPLIT_SYMBOL = ",";

	@Autowired
	private ManagerMemberRespService managerMemberRespService;

	@Autowired
	private ManagerMemberDao managerMemberDao;

	public ManagerMember get(String id){
		return managerMemberDao.get(id);
	}


	/**
	 * Answers from the cache when the type key exists; otherwise it loads members whose
	 * managerType matches and caches them only when the list is non-empty, so an empty type goes
	 * to the DAO on every call.
	 */
	public List<ManagerMember> getByType(int type) {
		if(getCacheService().keyExists(CacheUtil.getCacheKeyForAdminType(type))){
			return (List<ManagerMember>) getCacheService().get(CacheUtil.getCacheKeyForAdminType(type));
		}
		ArrayList<ManagerMember> os = (ArrayList<ManagerMember>) managerMemberDao.findBy("managerType", type);
		if(os != null && !os.isEmpty()){
			getCacheService().put(CacheUtil.getCacheKeyForAdminType(type), os);
		}
		return os;
	}

	/**
	 * Reads straight from the DAO, bypassing the cache.
	 */
	public List<ManagerMember> getAllSubMembers() {
		//子级别的管理员为级别2
		return managerMemberDao.findBy("managerMemberLevel", 2);
	}



	public List<ManagerMember> getAllMembers() {
		return managerMemberDao.getAllObjects();
	}

	public int getAllMemberCount() {
		return managerMemberDao.getObjectCount();
	}



	/**
	 * Returns 0 for an unknown or blank account after logging an error; fill also treats level 0
	 * as unset.
	 */
	public int getMemberLevel(String accountName) {
		ManagerMember member = getByAccountName(accountName);
		if(member == null){
			getLogService().error("not in managerMembers, accountName:" + accountName);
			return 0;
		}
		return member.getManagerMemberLevel();
	}

	/**
	 * 判断该管理员是否能够委托
	 */
	public boolean getCanDelegate(String accountName) {
		// As in getMemberLevel, a missing account is logged and answered with false rather than an
		// exception.
		ManagerMember member = getByAccountName(accountName);
		if(member == null){
			getLogService().error("not in managerMembers, accountName:" + accountName);
			return false;
		}
		return member.isCanDelegate();
	}

	/**
	 * Always answered from the buffered account map.
	 */
	public ManagerMember getByAccountName(String accountName) {
		return getByAccountNameFromBuffer(accountName);
	}

	public ManagerMember getByAccountNameFromBuffer(String accountName) {
		String accName = trim(accountName);
		if(accName.length() == 0){
			return null;
		}
		// One cache entry holds the map for all accounts and is reused until that entry is removed
		// from the cache service.
		ConcurrentHashMap<String, ManagerMember> managerMemberMap = (ConcurrentHashMap<String, ManagerMember>) getCacheService().get(CacheUtil.getCacheKeyForAccount2ManagerMemberMap());
		// On a miss, the whole member table is loaded once and keyed by trimmed account name,
		// matching the trimmed lookup key; if two rows share a name, the later row wins.
		if(null == managerMemberMap){
			managerMemberMap = new ConcurrentHashMap<String, ManagerMember>();
			List<ManagerMember> members = managerMemberDao.getAllObjects();
			for(ManagerMember member : members){
				managerMemberMap.put(trim(member.getAccountName()), member);
			}
			getCacheService().put(CacheUtil.getCacheKeyForAccount2ManagerMemberMap(), managerMemberMap);
		}
		return managerMemberMap.get(accName);
	}

	/**
	 * Exact, untrimmed comparison on the account name; returns the first match, or null for a null
	 * or empty list.
	 */
	private ManagerMember findManagerMemberInListByAccountName(List<ManagerMember> list, String accountName) {
		ManagerMember target = null;
		if(list != null && !list.isEmpty()){
			for(ManagerMember managerMember : list){
				if(managerMember.getAccountName().equals(accountName)){
					target = managerMember;
					break;
				}
			}
		}
		return target;
	}

	/**
	 * 将源成员的信息复制到目标成员上
	 *
	 * @param srcMemberId
	 * 			源成员在库中ID
	 * @param targetAccountNames
	 * 			目标成员的登录名称，多个以英文逗号隔开
	 * @param copyRespDept
	 * 			是否复制源成员的部门职责信息
	 * @param copyRespModule
	 * 			是否复制源成员的应用职责信息
	 * @param copyRespRole
	 * 			是否复制源成员的角色职责信息
	 * @param addWay
	 * 			目标成员的职责添加方式，包括新增(append)和替换(replace)
	 */
	@Transactional("transactionManager_sys")
	public void copy(String srcMemberId, String targetAccountNames, boolean copyRespDept, boolean copyRespModule, boolean copyRespRole, String addWay, UserProfile user) {
		// The source is loaded before the target list is checked; each target's log line reads the
		// source's account name.
		ManagerMember srcMember = get(srcMemberId);
		if(targetAccountNames == null){
			return;
		}
		// Each comma piece is handled on its own: top-level targets are skipped, unknown ones
		// become new members, and existing sub-level ones get duties copied by addWay. A target at
		// any other level is only logged. Example: "a,b", where a is unknown and b is sub-level,
		// gives a new member a and a duty copy into b.
		for(String accountName : targetAccountNames.split(SPLIT_SYMBOL)){
			ManagerMember target = getByAccountName(accountName);
			getSecLogService().info(user,"复制管理员职责","源账号:" + srcMember.getAccountName() + ",目标账号：" + accountName + ",复制部门职责:" + copyRespDept + ",复制应用职责:" + copyRespModule + ",复制角色职责:" + copyRespRole + ",复制方式：" + addWay,null,null);
			//一级管理员不接受复制
			if(target != null && target.getManagerMemberLevel() == IAdminMember.AdminLevel.TOP_LEVEL){
				continue;
			}
			if(target == null || "".equals(target.getManagerMemberId())){
				//目标成员不存在,沿用源成员的职责属性全量新增
				excuteFullCopy(srcMember, accountName, copyRespDept, copyRespModule, copyRespRole, user);
			}
			if(target != null && target.getManagerMemberLevel() == IAdminMember.AdminLevel.SUB_LEVEL){
				//目标成员存在,但是是二级,替换职责/或新增职责
				excuteRespCopy(srcMember, target, copyRespDept, copyRespModule, copyRespRole, addWay, user);
			}
		}
		// Admin caches are cleared once, after all targets are handled.
		CacheUtil.removeAllAdminCache(getMemberTypeArray());
	}

	/**
	 * 全量复制新增管理员的职责
	 */
	@Transactional("transactionManager_sys")
	private void excuteFullCopy(ManagerMember srcMember, String accountName, boolean copyRespDept, boolean copyRespModule, boolean copyRespRole, UserProfile user) {
		// The new member takes only its type and level from the source; delegation is always off,
		// and role creation follows the source only when role duties are copied.
		ManagerMember managerMember = new ManagerMember();
		managerMember.setAccountName(accountName);
		managerMember.setCanCreateRole(copyRespRole ? srcMember.isCanCreateRole() : false);
		managerMember.setCanDelegate(false);
		managerMember.setCreateDate(new Date());
		managerMember.setCreatorAccount(user.getAccountLogin());
		managerMember.setCreatorId(user.getAccount().getAccountId());
		managerMember.setCreatorName(user.getName());
		// The employee name is the owner name of that account in the account service.
		managerMember.setEmpName(getAccountService().getAccountByName(accountName).getOwner().getName());
		managerMember.setManagerMemberLevel(srcMember.getManagerMemberLevel());
		managerMember.setManagerType(srcMember.getManagerType());
		// Saved before its duties are copied, since each copied duty is stamped with this member's
		// id.
		managerMemberDao.save(managerMember);
		// Only duties of the chosen categories are copied; the source's own rows are left as they
		// are.
		List<ManagerMemberResp> srcResps = managerMemberRespService.getByMemberId(srcMember.getManagerMemberId());
		for(ManagerMemberResp srcResp : srcResps){
			if(doYouWantIt(srcResp, copyRespDept, copyRespModule, copyRespRole)){
				copyAndSaveResp(managerMember, user, srcResp);
			}
		}
	}

	/**
	 * 复制管理员职责
	 */
	@Transactional("transactionManager_sys")
	private void excuteRespCopy(ManagerMember srcMember, ManagerMember targetMember, boolean copyRespDept, boolean copyRespModule, boolean copyRespRole, String addWay, UserProfile user) {
		//替换
		if(COPY_RESP_REPLACE.equals(addWay)){
			replace(srcMember, targetMember, copyRespDept, copyRespModule, copyRespRole, user);
		}
		//新增
		if(COPY_RESP_APPEND.equals(addWay)){
			append(srcMember, targetMember, copyRespDept, copyRespModule, copyRespRole, user);
		}
		//角色管理标识
		if(copyRespRole && srcMember. isCanCreateRole() != targetMember.isCanCreateRole()){
			// Role-creation permission follows the source only when role duties are copied, and it
			// is written only when it differs, whatever addWay is.
			targetMember.setCanCreateRole(srcMember.isCanCreateRole());
			managerMemberDao.update(targetMember);
		}
	}

	@Transactional("transactionManager_sys")
	private void append(ManagerMember srcMember, ManagerMember targetMember, boolean copyRespDept, boolean copyRespModule, boolean copyRespRole, UserProfile user) {
		// distinct keeps the chosen-category source duties that the target does not already hold,
		// so repeated appends add no duplicates.
		List<ManagerMemberResp> resps = distinct(managerMemberRespService.getByMemberId(srcMember.getManagerMemberId()), managerMemberRespService.getByMemberId(targetMember.getManagerMemberId()), copyRespDept, copyRespModule, copyRespRole);
		// When there is nothing to add, the call ends without writes.
		if(resps == null || !(resps.size()>0)){
			return;
		}
		for(ManagerMemberResp srcResp : resps){
			copyAndSaveResp(targetMember, user, srcResp);
		}
	}

	/**
	 * 复制职责并保存入库
	 */
	private void copyAndSaveResp(ManagerMember targetMember, UserProfile user, ManagerMemberResp srcResp) {
		// The copy keeps the category, item id, item name and all-items flag; the assigner and
		// date come from the acting user and the current time, not from the source.
		ManagerMemberResp newResp = new ManagerMemberResp();
		newResp.setAllItem(srcResp.isAllItem());
		newResp.setAssignDate(new Date());
		newResp.setAssignerAccount(user.getAccountLogin());
		newResp.setAssignerId(user.getAccount().getAccountId());
		newResp.setAssignerName(user.getName());
		newResp.setMemberId(targetMember.getManagerMemberId());
		newResp.setRespCategory(srcResp.getRespCategory());
		newResp.setRespItemId(srcResp.getRespItemId());
		newResp.setRespItemName(srcResp.getRespItemName());
		managerMemberRespService.addResp(newResp);
	}

	@Transactional("transactionManager_sys")
	private void replace(ManagerMember srcMember, ManagerMember targetMember, boolean copyRespDept, boolean copyRespModule, boolean copyRespRole, UserProfile user) {
		// All of the target's duties are removed, including categories not chosen for copying, so
		// replacing with department duties alone leaves the target holding only department duties.
		managerMemberRespService.removeRespsByMember(targetMember.getManagerMemberId());
		List<ManagerMemberResp> srcResps = managerMemberRespService.getByMemberId(srcMember.getManagerMemberId());
		for(ManagerMemberResp srcResp : srcResps){
			if(doYouWantIt(srcResp, copyRespDept, copyRespModule, copyRespRole)){
				copyAndSaveResp(targetMember, user, srcResp);
			}
		}
	}

	// 职责类别：1 部门，3 应用，2 角色
	private boolean doYouWantIt(ManagerMemberResp srcResp, boolean copyRespDept, boolean copyRespModule, boolean copyRespRole) {
		// A null duty is never wanted. Example: a module duty with copyRespModule false and the
		// other two flags true returns false.
		if(srcResp != null && srcResp.getRespCategory() == IAdminMemberResp.AdminRespType.ORG && copyRespDept){
			return true;
		}
		if(srcResp != null && srcResp.getRespCategory() == IAdminMemberResp.AdminRespType.MODULE && copyRespModule){
			return true;
		}
		if(srcResp != null && srcResp.getRespCategory() == IAdminMemberResp.AdminRespType.ROLE && copyRespRole){
			return true;
		}
		return false;
	}

	/**
	 * Source order is kept, and each duty is checked against the target's list as it was before
	 * this copy, so two equal source duties are both kept.
	 */
	private List<ManagerMemberResp> distinct(List<ManagerMemberResp> srcResps, List<ManagerMemberResp> targetResps, boolean copyRespDept, boolean copyRespModule, boolean copyRespRole) {
		List<ManagerMemberResp> tempResps = new ArrayList<ManagerMemberResp>();
		for(ManagerMemberResp srcResp : srcResps){
			//该职责类型用户选中复制,且源职责在原有中不存在
			if(doYouWantIt(srcResp, copyRespDept, copyRespModule, copyRespRole) && !exist(srcResp, targetResps)){
				tempResps.add(srcResp);
			}
		}
		return tempResps;
	}

	/**
	 * Matches only within one category: two all-items duties match whatever their item ids;
	 * otherwise item ids are compared, with null read as empty. Example: source {ORG, allItem
	 * false, id null} and target {ORG, allItem true, id ""} match because both ids read as empty.
	 */
	private boolean exist(ManagerMemberResp srcResp, List<ManagerMemberResp> targetResps) {
		boolean flag = false;
		for(ManagerMemberResp targetResp : targetResps){
			//只比较同类别的职责
			if(targetResp.getRespCategory() != srcResp.getRespCategory()){
				continue;
			}
			if(targetResp.isAllItem() == srcResp.isAllItem() && srcResp.isAllItem()){
				flag = true;
				break;
			}
			String srcItemId = srcResp.getRespItemId() == null ? "" : srcResp.getRespItemId();
			String targetItemId = targetResp.getRespItemId() == null ? "" : targetResp.getRespItemId();
			if(srcItemId.equals(targetItemId)){
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * 更新管理员的级别和委托信息
	 * 将管理员设置为子级,不能进行委托操作
	 * 将管理员设置为主级,能进行委托操作
	 */
	@Transactional("transactionManager_sys")
	public void updateLevelAndCanDelegate(UserProfile userProfile, String memberIds, int level, boolean canDelegate) {
		getSecDebugLogService().debug("updateLevelAndCanDelegate:memberIds="+memberIds+",level="+level+",canDelegate="+canDelegate);
		if(null==memberIds) return;
		for(String memberId:memberIds.split(SPLIT_SYMBOL)){
			// Members already at the requested level and delegation flag are skipped without a
			// permission check.
			ManagerMember member = managerMemberDao.get(memberId);
			if(member.getManagerMemberLevel() != level || member.isCanDelegate() != canDelegate){

				if (AuthUtil.canAccessAdjustMemberLevel(userProfile, level, member)){
					//若为主级管理员,则须删除该管理员的全部职责
					if(IAdminMember.AdminLevel.TOP_LEVEL == level && member.getManagerMemberLevel() != level){
						// Duties are removed only on an actual move to the top level, not when a
						// top-level member merely changes delegation.
						managerMemberRespService.removeRespsByMember(member);
					}
					member.setCanDelegate(canDelegate);
					member.setManagerMemberLevel(level);
					managerMemberDao.update(member);
				}else {
					// The check runs member by member, so one refused member stops the loop at
					// that point.
					throw new UnauthorizedAccessException("AUTH-002");
				}
			}
		}
		CacheUtil.removeAllAdminCache(getMemberTypeArray());
	}


	/**
	 * 更新管理员的委托信息
	 */
	@Transactional("transactionManager_sys")
	public void updateCanDelegate(UserProfile userProfile, String memberIds, boolean canDelegate) {
		if(memberIds == null) return;
		// Unlike updateLevelAndCanDelegate, permission is checked for every listed member, even
		// one already at the requested value.
		for(String memberId:memberIds.split(SPLIT_SYMBOL)){
			ManagerMember member = managerMemberDao.get(memberId);
			//无权调整该成员时抛异常
			if (!AuthUtil.canAccessAdjustMember(userProfile, member)){
				throw new UnauthorizedAccessException("AUTH-002");
			}
			// Written only when the flag changes.
			if(member.isCanDelegate() != canDelegate){
				member.setCanDelegate(canDelegate);
				managerMemberDao.update(member);
			}
		}
		CacheUtil.removeAllAdminCache(getMemberTypeArray());
	}
	/**
	 * 更新管理员是否其有创建角色的权限
	 */
	@Transactional("transactionManager_sys")
	public void updateCanCreateRole(UserProfile userProfile, String memberIds, boolean canCreateRole) {
		if(memberIds == null) return;
		for(String memberId:memberIds.split(SPLIT_SYMBOL)){
			ManagerMember member = managerMemberDao.get(memberId);
			if (!AuthUtil.canAccessAdjustMember(userProfile, member)){
				//无权调整该成员时抛异常
				throw new UnauthorizedAccessException("AUTH-002");
			}
			// Written for each member even when the flag is unchanged.
			member.setCanCreateRole(canCreateRole);
			managerMemberDao.update(member);
		}
		CacheUtil.removeAllAdminCache(getMemberTypeArray());
	}
	/**
	 * 更新管理员级别
	 */
	@Transactional("transactionManager_sys")
	 public void updateLevel(UserProfile userProfile, String memberIds, int level){
		 // A null list returns without clearing the cache, since the clear sits inside this check.
		 if(memberIds != null) {
			 for(String memberId : memberIds.split(SPLIT_SYMBOL)) {
				 ManagerMember member = get(memberId);
				 //无权调整该成员级别时抛异常
				 if (!AuthUtil.canAccessAdjustMemberLevel(userProfile, level, member)){
				 	throw new UnauthorizedAccessException("AUTH-002");
				 }
				 if(member.getManagerMemberLevel() != level) {
					 //若为主级管理员,则须删除该管理员的全部职责
					 if(IAdminMember.AdminLevel.TOP_LEVEL == level){
						 managerMemberRespService.removeRespsByMember(member);
					 }
					 member.setManagerMemberLevel(level);
					 managerMemberDao.update(member);
				 }
			 }
		 CacheUtil.removeAllAdminCache(getMemberTypeArray());
		 }
	 }
	
	@Transactional("transactionManager_sys")
	public void removeAndReset(String[] toRemoveMemberIds, String replacerAccountName, UserProfile usr) {
		if(toRemoveMemberIds == null) return;
		for(String managerMemberId:toRemoveMemberIds){
			ManagerMember member = get(managerMemberId);
			// The replacer inherits all three duty categories by append before the member is
			// deleted, because copy reads the source's duties from the store. The name is passed
			// to copy as is, so it may list several comma-separated accounts.
			if(member != null && replacerAccountName != null && false == "".equals(replacerAccountName)){
				copy(managerMemberId, replacerAccountName, true, true, true, COPY_RESP_APPEND, usr);
			}
			if(member == null){
				getLogService().error("没有找到管理员对象,managerMemberId=" + managerMemberId);
			}else{
				// The member row is removed, then its duties; a missing id is only logged, and the
				// loop goes on to the next id.
				getSecLogService().info(usr,"删除管理员并设置接手人","要删除的管理员账号:" + member.getAccountName() + "," + member.getEmpName()+ ",接手人账号：" + replacerAccountName,null,null);
				managerMemberDao.delete(managerMemberId);
				managerMemberRespService.removeRespsByMember(managerMemberId);
			}
		}
		CacheUtil.removeAllAdminCache(getMemberTypeArray());
	}

	@Transactional("transactionManager_sys")
	public void removeAll(){
		// The caches are cleared before anything is deleted, and duties go before members.
		CacheUtil.removeAllAdminCache(getMemberTypeArray());
		//全量删除管理员,必须将所有管理员职责信息全量删除
		managerMemberRespService.removeAll();
		managerMemberDao.deleteAllRecords();
	}
	/**
	 *将二级管理员提升为一级管理员
	 */
	@Transactional("transactionManager_sys")
	public void upgradeSubLevelMembersToTop(){
		//先删除其在表managerMemberResp中的关联数据
		managerMemberRespService.removeRespsByMemberIds(managerMemberDao.queryIds("managerMemberLevel", 2));
		// Level-2 ids are read and their duties removed before this DAO level update, while those
		// members still match level 2.
		managerMemberDao.updateLevel(1, 2);
		CacheUtil.removeAllAdminCache(getMemberTypeArray());
	}

	@Transactional("transactionManager_sys")
	public void removeSubLevelMembers() {
		CacheUtil.removeAllAdminCache(getMemberTypeArray());
		// Ids are queried before the delete, so the duty rows of exactly the deleted members are
		// removed.
		managerMemberRespService.removeRespsByMemberIds(managerMemberDao.queryIds("managerMemberLevel", 2));
		managerMemberDao.deleteByProperty("managerMemberLevel", 2);
	}

	@Transactional("transactionManager_sys")
	public void removeMembersByType(int... type) {
		CacheUtil.removeAllAdminCache(getMemberTypeArray());
		// Each type goes through the single-type overload, which clears the admin cache again; an
		// empty argument list only clears the cache.
		for (int singleType : type) {
			removeMembersByType(singleType);
		}
	}

	@Transactional("transactionManager_sys")
	public void removeMembersByType(int type) {
		CacheUtil.removeAllAdminCache(getMemberTypeArray());
		// Ids of this type are read before the delete, so their duty rows can still be found.
		managerMemberRespService.removeRespsByMemberIds(managerMemberDao.queryIds("managerType", type));
		managerMemberDao.deleteByProperty("managerType", type);
	}

	@Transactional("transactionManager_sys")
	public String saveMembers(List<ManagerMember> members, UserProfile user) {
		// Accounts that are already members, or listed earlier in the batch, are skipped and
		// returned as "[a][b]". The result is "" when none are skipped.
		String repeatMemberAccounts = "";
		// A null or empty batch returns before the cache clear.
		if(members == null || members.isEmpty()){
			return repeatMemberAccounts;
		}
		List<ManagerMember> savedMembers = new ArrayList<ManagerMember>();
		for(ManagerMember managerMember : members){
			// An account counts as repeated when it is already in the cached account map or was
			// saved earlier in this batch; the batch list is needed because saved members do not
			// enter the cached map during this call. Example: [a, a, b] with b already a member
			// saves a once and returns "[a][b]".
			if((this.getByAccountName(managerMember.getAccountName()) != null && managerMember.getAccountName().equals(getByAccountName(managerMember.getAccountName()).getAccountName()))
					|| findManagerMemberInListByAccountName(savedMembers, managerMember.getAccountName()) != null){
				repeatMemberAccounts = repeatMemberAccounts + "[" + managerMember.getAccountName() + "]";
				continue;
			}
			// Defaults are filled before the permission check, so AuthUtil receives the member
			// with its final type, level and flags.
			fill(managerMember, user.getAccount().getAccountId(), user.getAccountLogin(), user.getName());
			if (!AuthUtil.canAccessAddMember(user, managerMember)){
				throw new UnauthorizedAccessException("AUTH-002");
			}
			getSecLogService().info(user,"批量添加管理员",managerMember.toString(),null,null);
			managerMemberDao.save(managerMember);
			savedMembers.add(managerMember);
		}
		CacheUtil.removeAllAdminCache(getMemberTypeArray());
		return repeatMemberAccounts;
	}

	@SuppressWarnings("deprecation")
	private void fill(ManagerMember member, String creatorId, String creatorAccount, String creatorName){
		if(member != null){
			// Type 0 and level 0 mean unset and become system manager and top level; the two flags
			// are then forced from the level, overriding any values sent in. Example: level 0
			// becomes top level with both flags true.
			if(member.getManagerType() == 0){
				member.setManagerType(IAdminMember.AdminType.SYS_MANAGER);
			}
			if(member.getManagerMemberLevel() == 0){
				member.setManagerMemberLevel(IAdminMember.AdminLevel.TOP_LEVEL);
			}
			if(member.getManagerMemberLevel() == IAdminMember.AdminLevel.TOP_LEVEL ){
				member.setCanCreateRole(true);
				member.setCanDelegate(true);
			}else{
				member.setCanCreateRole(false);
				member.setCanDelegate(false);
			}
			// Creation details are always overwritten with the acting user and the current time.
			member.setCreateDate(new Date());
			member.setCreatorId(creatorId);
			member.setCreatorAccount(creatorAccount);
			member.setCreatorName(creatorName);
		}
	}

	@SuppressWarnings("unchecked")
	public List<ManagerMember> getGrid(JqGrid jqGrid){
		return managerMemberDao.retrievePage(jqGrid);
	}

	public List<ManagerMember> getGrid(JqGrid jqGrid,String respCompanyId) {

		// A company id narrows the page to members holding a category-1 duty on that item; a null
		// or empty id gives the unfiltered page.
		if(!isNullOrEmpty(respCompanyId)){

			List<String> memberIds = managerMemberRespService.getMemberIdsByRespItemId(1, respCompanyId);

			return managerMemberDao.queryPages(jqGrid, memberIds);

		}else{

			return managerMemberDao.retrievePage(jqGrid);

		}

	}

	public List<ManagerMember> getRoleManagerGrid(JqGrid jqGrid,String respRoleId) {

		if(!isNullOrEmpty(respRoleId)){

			// Category 2 is the role category named in the doYouWantIt comment; the type filter
			// below is added to the caller's jqGrid object and stays on it.
			List<String> memberIds = managerMemberRespService.getMemberIdsByRespItemId(2, respRoleId);

			// Type 2 when three-member mode is on, type 1 otherwise; this type filter applies only
			// when a role id is given.
			if(getSecurityPolicyService().isThreeMembersEnabled()){

				jqGrid.addEq("managerType", 2);

			}else{

				jqGrid.addEq("managerType", 1);

			}

			return managerMemberDao.queryPages(jqGrid, memberIds);

		}else{

			return managerMemberDao.retrievePage(jqGrid);

		}

	}

	public int[] getMemberTypeArray(){
		// A new array on each call, holding types 1, 2 and 3, the set validateManagerType accepts;
		// the callers pass it to CacheUtil to clear every type's cache.
		int[] a = new int[3];
		a[0] = 1;
		a[1] = 2;
		a[2] = 3;
		return a;
	}

	@Override
	public boolean validateManagerType(int adminType) {
		// 有效的管理员类型为1、2、3
		if( IAdminMember.AdminType.SYS_MANAGER!=adminType &&
				IAdminMember.AdminType.SECURITY_OFFICER!=adminType &&
				IAdminMember.AdminType.AUDITOR!=adminType ) return false;

		return true;
	}

	@Override
	public List<IAdminMemberResp> getMemberResps(IAdminMember member) {

		// A null member gives an empty list rather than null.
		if(null==member){
			getLogService().error("member is null");
			return new ArrayList<IAdminMemberResp>();
		}

		List<IAdminMemberResp> memberResps = new ArrayList<IAdminMemberResp>();

		// Duties are copied into a new list typed to the interface.
		memberResps.addAll(managerMemberRespService.getByMemberId(member.getId()));

		return memberResps;
	}

	@Override
	public List<IAdminMember> getAdminMembers(int adminType) {

		// An invalid type returns null, not an empty list, after logging.
		if (!validateManagerType(adminType)) {
			getLogService().error("invalid adminType:"+adminType);
			return null;
		}

		// Served through the type cache in getByType.
		List<ManagerMember> members = getByType(adminType);
		List<IAdminMember> adminMembers = new ArrayList<IAdminMember>();
		adminMembers.addAll(members);

		return adminMembers;
	}

	@Override
	public boolean isAdminMember(String accountName) {

		if(null==accountName||"".equals(accountName)) return false;

		// An account for which isADMIN is true counts as an admin even with no member row.
		if(getSecurityPolicyService().isADMIN(accountName)) return true;

		// Otherwise membership is decided by the buffered account map, with the name trimmed for
		// the lookup.
		if (null == getByAccountNameFromBuffer(accountName))
			return false;

		return true;
	}

	@Override
	public List<IAdminMember> getAdminMembers() {
		List<IAdminMember> adminMembers = new ArrayList<IAdminMember>();
		// Every member from the DAO, uncached, returned as the interface type.
		adminMembers.addAll(getAllMembers());

		return adminMembers;
	}


}
