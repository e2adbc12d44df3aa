/*
 * Creates, reads and deletes the responsibility records (ManagerMemberResp) of manager members
 * through ManagerMemberRespDao. Each record has a category (department, role or module) and covers
 * either every item of that category or one named item. Writes run in the "transactionManager_app"
 * transaction, and most of them evict the member's cached list through
 * CacheUtil.removeAdminRespCache. getByMemberId reads through that cache and fills it from the DAO
 * on a miss. The batch methods take comma-separated ids, skip combinations the DAO already holds,
 * and stamp each new record with the assigning user's details.
 */
package com.caltetor.prj.eip.security_policy.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.security_policy.dao.ManagerMemberRespDao;
import com.caltetor.prj.eip.security_policy.entity.ManagerMember;
import com.caltetor.prj.eip.security_policy.entity.ManagerMemberResp;
import com.caltetor.prj.eip.security_policy.util.CacheUtil;
import com.caltetor.prj.eip.security_policy.util.LogUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.role.entity.Role;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.security_policy.entity.IAdminMemberResp;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ManagerMemberRespService
{

    /**
     * Item name stored on records that cover every item of a category.
     */
    public static final String ALL_ITEM_NAME = "全部";
    /**
     * Separator for the memberIds and itemIds strings taken by the batch methods.
     */
    public static final String SPLIT_SYMBOL = ",";
    @Autowired
    ManagerMemberRespDao managerMemberRespDao;
    @Autowired
    ManagerMemberService managerMemberService;

    @Transactional(value = "transactionManager_app")
    public void addResp(ManagerMemberResp resp)
    {
        // Unlike the batch methods, this saves without evicting the member's cache entry.
        managerMemberRespDao.save(resp);
    }

    @Transactional(value = "transactionManager_app")
    public void batchAddRespAllItem(String memberIds, int respCategory, UserProfile user)
    {
        // Input is checked before anything is saved, so a bad call logs, throws and writes
        // nothing.
        if (memberIds == null || !validateRespCategory(respCategory))
        {
           LogUtil.getSecDebugLogService().error("批量添加职责传入参数错误memberIds="+memberIds+",respCategory="+respCategory);
           throw new RuntimeException("批量添加职责传入参数错误");
        }
        // Pieces are used untrimmed, and split keeps interior empty strings: "a,,b" gives "a", "",
        // "b", and "a, b" gives member " b".
        for (String memberId : memberIds.split(SPLIT_SYMBOL))
        {
            // Skips a member when the DAO already finds a matching all-item record in this
            // category, so repeated calls add no duplicate.
            if (!exists(memberId, respCategory, true, null))
            {
                ManagerMemberResp resp = new ManagerMemberResp();
                resp.setAllItem(true);
                resp.setAssignDate(new Date());
                // user and its account must be non-null; a NullPointerException here is a runtime
                // exception, so the transaction rolls back records saved for earlier members.
                resp.setAssignerAccount(user.getAccountLogin());
                resp.setAssignerId(user.getAccount().getAccountId());
                resp.setAssignerName(user.getName());
                resp.setMemberId(memberId);
                resp.setRespCategory(respCategory);
                resp.setRespItemName(ALL_ITEM_NAME);
                managerMemberRespDao.save(resp);
                // Evicting after the save makes the next getByMemberId reload this member's list
                // from the DAO.
                CacheUtil.removeAdminRespCache(memberId);
            }
        }

    }

    @Transactional(value = "transactionManager_app")
    public void batchAddRespItems(String memberIds, int respCategory, String itemIds, UserProfile user)
    {
        // Unlike batchAddRespAllItem, bad input returns silently, with no log or exception.
        if (memberIds == null || itemIds == null || !validateRespCategory(respCategory))
        {
            return;
        }
        for (String memberId : memberIds.split(SPLIT_SYMBOL))
        {
            for (String itemId : itemIds.split(SPLIT_SYMBOL))
            {
                // Blank item ids are skipped, e.g. "x, ,y" adds only "x" and "y"; member ids get
                // no such check.
                if ("".equals(itemId.trim()))
                    continue;
                // Duplicates are checked for each member, category and item combination.
                if (!exists(memberId, respCategory, false, itemId))
                {
                    ManagerMemberResp resp = new ManagerMemberResp();
                    resp.setAllItem(false);
                    resp.setAssignDate(new Date());
                    resp.setAssignerAccount(user.getAccountLogin());
                    resp.setAssignerId(user.getAccount().getAccountId());
                    resp.setAssignerName(user.getName());
                    resp.setMemberId(memberId);
                    resp.setRespCategory(respCategory);
                    resp.setRespItemId(itemId);
                    // An unknown item id throws here, which rolls back everything this call has
                    // already saved.
                    addRespItemName(respCategory, itemId, resp);
                    managerMemberRespDao.save(resp);
                    CacheUtil.removeAdminRespCache(memberId);
                }

            }

        }
    }

    /**
     * Fills respItemName from the entity found for itemId, or throws when the lookup returns null.
     * Callers validate the category first, so one of the three branches matches.
     */
    private void addRespItemName(int respCategory, String itemId, ManagerMemberResp resp)
    {
        // Category 1: department
        if (IAdminMemberResp.AdminRespType.ORG == respCategory)
        {
            Dept d = EIPService.getDeptService().getDept(itemId);
            if (d == null)
            {
                LogUtil.getSecDebugLogService().error("批量添加职责传入条目ID错误，没有找到对应的DEPT实体，itemId=" + itemId);
                throw new RuntimeException("批量添加职责传入条目ID错误");
            }
            resp.setRespItemName(d.getDeptFullName());

        }
        // Category 3: module
        if (IAdminMemberResp.AdminRespType.MODULE == respCategory)
        {
            IModule m = EIPService.getModuleService().getModule(itemId);
            if (m == null)
            {
                LogUtil.getSecDebugLogService().error("批量添加职责传入条目ID错误，没有找到对应的MODULE实体，itemId=" + itemId);
                throw new RuntimeException("批量添加职责传入条目ID错误");
            }
            resp.setRespItemName(m.getDisplayName());

        }
        // Category 2: role
        if (IAdminMemberResp.AdminRespType.ROLE == respCategory)
        {
            Role r = EIPService.getRoleService().getRole(itemId);
            if (r == null)
            {
                LogUtil.getSecDebugLogService().error("批量添加职责传入条目ID错误，没有找到对应的ROLE实体，itemId=" + itemId);
                throw new RuntimeException("批量添加职责传入条目ID错误");
            }
            resp.setRespItemName(r.getName());

        }

    }

    public ManagerMemberResp get(String respId)
    {
        return managerMemberRespDao.get(respId);
    }

    @SuppressWarnings("unchecked")
    public List<ManagerMemberResp> getByMemberId(String memberId)
    {
        // On a hit the cached list is returned as stored, without touching the DAO.
        if (EIPService.getCacheService().keyExists(CacheUtil.getAdminRespCacheKey(memberId)))
        {
            return (List<ManagerMemberResp>) EIPService.getCacheService().get(CacheUtil.getAdminRespCacheKey(memberId));
        }
        else
        {
            // The cast requires the DAO to return an ArrayList; any other List type raises
            // ClassCastException.
            ArrayList<ManagerMemberResp> resps = (ArrayList<ManagerMemberResp>) managerMemberRespDao.findBy("memberId", memberId);
            // Null or empty results are not cached, so a member with no records queries the DAO on
            // every call.
            if(resps != null && !resps.isEmpty()){
                EIPService.getCacheService().put(CacheUtil.getAdminRespCacheKey(memberId), resps);
            }
                return resps;
        }

    }

    public List<String> getMemberIdsByRespItemId(int respCategory, String respItemId)
    {
        return managerMemberRespDao.queryMemberIdsByRespItemId(respCategory, respItemId);
    }

    public List<ManagerMemberResp> getGrid(JqGrid jqGrid)
    {
        return managerMemberRespDao.retrievePage(jqGrid);
    }

    @Transactional(value = "transactionManager_app")
    public void remove(String respId)
    {
        // get(respId) must find a record; an unknown id throws a NullPointerException before the
        // delete runs.
        CacheUtil.removeAdminRespCache(get(respId).getMemberId());
        managerMemberRespDao.delete(respId);

    }

    @Transactional(value = "transactionManager_app")
    public void removeAll()
    {
        // Only members returned by getAllSubMembers are evicted before every record is deleted.
        List<ManagerMember> list = managerMemberService.getAllSubMembers();
        if(list != null){
            for(ManagerMember managerMember : list){
                CacheUtil.removeAdminRespCache(managerMember.getManagerMemberId());
            }
        }
        managerMemberRespDao.deleteAllRecords();

    }

    @Transactional(value = "transactionManager_app")
    public void removeRespsByMember(ManagerMember member)
    {
        // Delegates to the String overload; the call is on this object, so it runs inside the
        // current transaction.
        removeRespsByMember(member.getManagerMemberId());
    }

    @Transactional(value = "transactionManager_app")
    public void removeRespsByMember(String memberId)
    {
        managerMemberRespDao.deleteByProperty("memberId", memberId);
        CacheUtil.removeAdminRespCache(memberId); 
    }

    @Transactional(value = "transactionManager_app")
    public void removeRespsByMemberIds(List<String> memberIds)
    {
        // memberIds must be non-null; every member is removed within this one transaction.
        for (String memberId : memberIds)
        {
            removeRespsByMember(memberId);
        }
    }

    private boolean exists(String memberId, int respCategory, boolean valAll, String itemId)
    {
        // True whenever the DAO returns any record for this member, category, all-item flag and
        // item id.
        ManagerMemberResp r = managerMemberRespDao.queryByMemberAndResp(respCategory, valAll, itemId, memberId);
        if (r != null)
            return true;
        return false;

    }

    // Valid categories: 1 = department, 3 = module, 2 = role
    private boolean validateRespCategory(int respCategory)
    {
        // Any value other than these three AdminRespType constants is rejected.
        if (IAdminMemberResp.AdminRespType.ORG == respCategory || IAdminMemberResp.AdminRespType.MODULE == respCategory
                || IAdminMemberResp.AdminRespType.ROLE == respCategory)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

}
