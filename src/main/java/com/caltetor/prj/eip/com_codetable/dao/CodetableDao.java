/*
 * Queries and updates code-table records through Hibernate HQL on top of MainDaoSupport: id
 * availability checks, keyword and module lookups, a jqGrid page search with authority filtering,
 * and renaming a table's key. The rename is the one method that reaches beyond CodetableEntity: it
 * also rewrites the id in the extension settings and items that belong to the table. Module ids
 * are stored as one comma-joined string, which the module methods match with LIKE patterns.
 */
package com.caltetor.prj.eip.com_codetable.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.com_codetable.entity.CodetableEntity;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.jasypt.commons.CommonUtils;
import org.springframework.stereotype.Repository;

@Repository
public class CodetableDao extends MainDaoSupport<CodetableEntity, String> {
	
	/**
	 * Returns true when no record has this id, i.e. the id is still free to use.
	 */
	public boolean nameIsValid(String codetableId) {
        String hql = null;
        List retList = null;

        hql = "from " + CodetableEntity.class.getName() + " where  codetableId = ?";
        retList = this.retrieve(hql, new Object[] {codetableId});

        if (CollectionUtils.isEmpty(retList)) {
            return true;
        } else {
            return false;
        }
    }
	
	public List<CodetableEntity> findByKeyword(String keyword) {
        String hql = "from " + CodetableEntity.class.getName() + " where codetableId like ? or displayNameZh like ?";
        // The trimmed keyword is wrapped in %, so it matches anywhere in the id or Chinese name.
        String key = "%" + CommonUtil.trim(keyword) + "%";
        return this.find(hql, key, key);
    }

	public int updateCodeTableKey(String oldCodetableId, String codetableId)
	{
		// Returns 0 without changes when either id is null or blank, when both are equal after
		// trimming, or when no table exists under the old id.
		if (oldCodetableId == null || codetableId == null)
		{
			return 0;
		}
		if (CommonUtil.trim(oldCodetableId).length() == 0)
		{
			return 0;
		}
		if (CommonUtil.trim(codetableId).length() == 0)
		{
			return 0;
		}
		if (CommonUtil.trim(oldCodetableId).equals(CommonUtil.trim(codetableId)))
		{
			return 0;
		}
		if (this.get(CommonUtil.trim(oldCodetableId)) == null)
		{
			return 0;
		}
		
		oldCodetableId = CommonUtil.trim(oldCodetableId);
		codetableId = CommonUtil.trim(codetableId);
		String ls_HQL = "";
		int row = 0;
		ls_HQL = "update CodetableEntity codetableEntity set codetableEntity.codetableId = ?  where codetableEntity.codetableId = ?";
		// Only the row count of the table rename is returned. The extension-setting and item
		// renames that follow move the child records to the new key but are not counted.
		row = this.execUpdate(ls_HQL, new Object[] {codetableId, oldCodetableId});
		
		ls_HQL = "update CodetableExtSetting codetableExtSetting set codetableExtSetting.codetableId = ?  where codetableExtSetting.codetableId = ?";
		this.execUpdate(ls_HQL, new Object[] {codetableId, oldCodetableId});
		
		ls_HQL = "update CodetableItem codetableItem set codetableItem.codetableId = ?  where codetableItem.codetableId = ?";
		this.execUpdate(ls_HQL, new Object[] {codetableId, oldCodetableId});
		
		return row;
	}
	
	public List<CodetableEntity> findPage(UserProfile user, JqGrid jqGrid,CodetableEntity codetable,String displayName) {
	
		//按模块ID过滤
		String hql = "";
		String codetableId = codetable.getCodetableId();
		String moduleIds = codetable.getModuleIds();
		
		if (CommonUtils.isNotEmpty(moduleIds)) {
			// Each listed module becomes a "%id%" substring pattern, OR-joined into one filter,
			// e.g. "a,b" gives "moduleIds like ? or moduleIds like ?" with "%a%" and "%b%". This
			// differs from getCodetablesByModuleId, which matches whole entries only.
			String[] moduleIdsArr =moduleIds.split(",");			
			List<Object> moduleParams = new ArrayList<Object>();
			for (int i=0; i<moduleIdsArr.length; i++) {
				if (i == 0) {
					hql += "moduleIds like ?";
				} else {
					hql += " or moduleIds like ? ";
				}
				moduleParams.add("%" + moduleIdsArr[i] + "%");
			}
			jqGrid.addHqlFilter(hql, moduleParams.toArray());
		}
		
		
		//按码表关键字过滤
		if (CommonUtils.isNotEmpty(codetableId)) {
			// The keyword is tried against the id and all four display names.
			hql = "codetableId like ? or displayNameZh like ? or displayNameEn like ? or displayName3 like ? or displayName4 like ? ";
			jqGrid.addHqlFilter(hql, "%"+codetableId+"%", "%"+codetableId+"%", "%"+codetableId+"%", "%"+codetableId+"%", "%"+codetableId+"%");
			
		}
		
		//按码表显示名称过滤
		if (CommonUtils.isNotEmpty(displayName)) {
			hql = "displayNameZh like ? or displayNameEn like ? or displayName3 like ? or displayName4 like ? ";
			jqGrid.addHqlFilter(hql, "%"+displayName+"%", "%"+displayName+"%", "%"+displayName+"%", "%"+displayName+"%");
			
		}
		
		// Adds the rows the user may reach for the EIPCODETABLE/setVal operation, as given by the
		// authority service, before the page is fetched.
		String hqlFilter = EIPService.getAuthorityService().getHqlFilter(user, "EIPCODETABLE", "setVal");
		jqGrid.addHqlFilter(hqlFilter);
		return retrievePage(jqGrid);
    }

    public List<CodetableEntity> getCodetablesByModuleId(String moduleId){
        // Matches a whole entry in the comma-joined moduleIds column.
        moduleId = CommonUtil.trim(moduleId);
        // The four patterns cover a sole entry, a first entry, a last entry and a middle entry.
        // For example, "m1" matches "m1", "m1,x", "x,m1" and "x,m1,y", but not "m10".
        String hql = "from "+CodetableEntity.class.getName() + " where moduleIds = ? or moduleIds like ? or moduleIds like ? or moduleIds like ?";
        return retrieve(hql,new Object[]{moduleId, moduleId+",%", "%,"+moduleId, "%,"+moduleId+",%"});
    }

    public int updateCodetableModuleIds(String codetableId, String moduleIds){
        // Replaces the whole comma-joined module list and returns the number of rows updated.
        String hql = "update "+CodetableEntity.class.getName()+" set moduleIds = ? where codetableId = ?";
        return execUpdate(hql,new Object[]{moduleIds,codetableId});
    }
}
