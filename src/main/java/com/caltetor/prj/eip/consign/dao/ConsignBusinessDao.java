/*
 * Builds filtered queries over ConsignBusiness records for paged grids, selection dialogs and
 * lookups. The paging methods add HQL fragments with positional values to the JqGrid they are
 * given, then let the inherited retrievePage run the page. The lookup methods run complete HQL
 * through the inherited retrieve and find. findPageForSelect also asks EIPService's module service
 * for sub-modules, so that a module filter can cover them.
 */
package com.caltetor.prj.eip.consign.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.consign.entity.ConsignBusiness;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.jasypt.commons.CommonUtils;
import org.springframework.stereotype.Repository;

@Repository
public class ConsignBusinessDao extends MainDaoSupport<ConsignBusiness, String> {

    /**
     * Each non-empty argument adds one filter: condition matches as a substring against the id and
     * all four display names, moduleId must match exactly, and the statuses add a status filter.
     * With every argument empty, only filters already on the grid shape the page.
     */
    public List<ConsignBusiness> findPage(JqGrid jqGrid,String condition,String status1,String status2,String moduleId) {
        String hql = "";
        if (CommonUtils.isNotEmpty(condition)) {
            hql = " businessId like ? or displayNameZh like ? or displayNameEn like ? or displayName3 like ? or displayName4 like ? ";
            jqGrid.addHqlFilter(hql, new Object[]{"%"+condition+"%","%"+condition+"%","%"+condition+"%","%"+condition+"%","%"+condition+"%"});
        }
        if (CommonUtils.isNotEmpty(moduleId)){
            hql = "moduleId = ?";
            jqGrid.addHqlFilter(hql, new Object[]{moduleId});
        }
        
        // The two status slots combine: both given gives an OR of the two values, one given gives
        // a single equality, and neither gives no status filter. For example, status1 "1" with
        // status2 empty binds just "1", as a string.
        if ( CommonUtils.isNotEmpty(status1) ) {
            if ( CommonUtils.isNotEmpty(status2) ) {
                hql = "(useableStatus = ? or useableStatus = ?)";
                jqGrid.addHqlFilter(hql, new Object[]{status1,status2});
            } else {
                hql = "useableStatus = ?";
                jqGrid.addHqlFilter(hql, new Object[]{status1});
            }
        } else {
            if ( CommonUtils.isNotEmpty(status2) ) {
                hql = "useableStatus = ?";
                jqGrid.addHqlFilter(hql, new Object[]{status2});
            } 
        }
        
        return retrievePage(jqGrid);
    }

    /**
     * Only records with status ABLE are offered. The name filter matches any of the four display
     * names as a substring, and the module filter widens to sub-modules when showSubModule is set.
     */
    public List<ConsignBusiness> findPageForSelect(JqGrid jqGrid,String moduleId,String businessName,boolean showSubModule) {
        String hql = "";
        if ( CommonUtils.isNotEmpty(businessName) ) {
            hql = "displayNameZh like ? or displayNameEn like ? or displayName3 like ? or displayName4 like ?";
            jqGrid.addHqlFilter(hql, new Object[]{"%"+businessName+"%","%"+businessName+"%","%"+businessName+"%","%"+businessName+"%"});
        }
        if (CommonUtils.isNotEmpty(moduleId)){
            if ( showSubModule ) {
                List<IModule> listModule = EIPService.getModuleService().getSubModules(moduleId);
                // With two sub-modules s1 and s2, the loop yields three moduleId placeholders with
                // values {s1, s2, moduleId}. A null or empty sub-module list falls back to the
                // single moduleId equality.
                if ( listModule != null && listModule.size() > 0 ) {
                    // the first placeholder is for the parent module itself, bound at the last position
                    String hsql = " moduleId = ? ";
                    int i = 0;
                    Object[] objv = new Object[listModule.size()+1];
                    for ( IModule m : listModule ) {
                        if ( hsql.equals("") ) {
                            hsql = "moduleId = ?";
                        } else {
                            hsql += " or moduleId = ? ";
                        }
                        objv[i] = m.getModuleId();
                        i++;
                    }
                    objv[listModule.size()] = moduleId;
                    jqGrid.addHqlFilter(hsql, objv);
                } else {
                    hql = "moduleId = ?";
                    jqGrid.addHqlFilter(hql, new Object[]{moduleId});
                }
            } else {
                hql = "moduleId = ?";
                jqGrid.addHqlFilter(hql, new Object[]{moduleId});
            }
        }
        jqGrid.addHqlFilter("useableStatus = ?", new Object[]{ConsignBusiness.Statustype.ABLE});
        
        return retrievePage(jqGrid);
    }
    
    /**
     * Returns null rather than an empty list when selectIds is empty. For "a,b" the filter is
     * "businessId = ? or businessId = ?" with {"a","b"}; ids are not trimmed, so "a, b" binds "
     * b".
     */
    public List<ConsignBusiness> findSelected(JqGrid jqGrid,String selectIds) { 
        String hql = "";
        if (CommonUtils.isNotEmpty(selectIds)){
            int i = 0;
            String[] ids = selectIds.split(",");
            Object[] objv = new Object[ids.length];
            for ( String id : ids ) {
                if ( hql.equals("") ) {
                    hql = "businessId = ?";
                } else {
                    hql += " or businessId = ?";
                }
                objv[i] = id;
                i++;
            }
            jqGrid.addHqlFilter(hql, objv);
            return retrievePage(jqGrid);
        }
        return null;
    }
    
    /**
     * True means no record uses businessId yet, so the id is free.
     */
    public boolean validateId(String businessId) {
        String hql = null;
        List<ConsignBusiness> retList = null;
        hql = "from " + ConsignBusiness.class.getName() + " where  businessId = ?";
        retList = retrieve(hql,new Object[]{businessId});
        if (CollectionUtils.isEmpty(retList)) {
            return true;
        }
        return false;
    }
    
    /**
     * Unpaged list of ABLE records in one module.
     */
    public List<ConsignBusiness> queryBusinessByModuleId(String moduleId){
        String hsql = "from "+ConsignBusiness.class.getName()+" where useableStatus = ? and moduleId=?";
        return find(hsql, new Object[]{ConsignBusiness.Statustype.ABLE,moduleId});
    }
}
