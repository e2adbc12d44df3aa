/*
 * Runs HQL queries over Tenant entities through the inherited SuppSysDaoSupport helpers find,
 * findBy, execUpdate and retrievePage, and keeps no state of its own. Lookups by keyword, code or
 * name return a list or the first match. findTenantsByListPage builds a filtered, sorted paged
 * query from a parameter map. getMaxSchemaPrefix reads the largest stored schema prefix. Property
 * names in the HQL come from the BaseTenant constants, so renaming an entity property means
 * updating these strings too.
 */
package com.caltetor.prj.eip.tenant.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.SuppSysDaoSupport;
import com.caltetor.prj.eip.tenant.entity.Tenant;
import com.caltetor.prj.eip_service.tenant.entity.ITenant;
import com.caltetor.util.CommonUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class TenantDao extends SuppSysDaoSupport<Tenant,String>{

    /**
     * Contains-match on tenantName: keyword "abc" becomes the LIKE pattern "%abc%", so any % or _
     * typed by the user also acts as a wildcard.
     */
    public List<Tenant> findByKeyword(String keyword){
        String hql="from "+Tenant.class.getName()+" where tenantName like ?";
        return find(hql,"%"+CommonUtil.trim(keyword)+"%");
    }
    
    /**
     * 根据租户编码获取租户信息.
     * @param tenantNo 租户编码
     * @return 租户信息
     */
    public Tenant findByTenantNo(String tenantNo){
        // Both sides go through upper(), so "t001" finds a row stored as "T001".
        String hql="from "+Tenant.class.getName()+" where upper("+Tenant.PROP_TENANT_NO+") = upper(?)";
        // If several codes match, the first row returned wins; null means none matched.
        List<Tenant> infos=find(hql,tenantNo);
        if(infos!=null&&infos.size()>0){
            return infos.get(0);
        }else{
            return null;
        }
    }
    
    /**
     * 根据租户名称获取租户信息.
     * @param tenantName 租户名称
     * @return 租户信息
     */
    public ITenant findByName(String tenantName){
        // Exact, case-sensitive match on tenantName, unlike findByTenantNo; returns the first of
        // any duplicates.
        List<Tenant> infos=findBy(Tenant.PROP_TENANT_NAME,tenantName);
        if(infos!=null&&infos.size()>0){
            return infos.get(0);
        }else{
            return null;
        }
    }
        
    public List<ITenant> getAllTenants()
    {
        return find("from "+Tenant.class.getName());
    }
    
    public List<Tenant> getActiveTenants()
    {   
        // Both codes are compared as strings: tenantStatus must be "1" and adminAccountStatus "2".
        return find("from "+Tenant.class.getName()+" where "+Tenant.PROP_TENANT_STATUS+"=? and "+Tenant.PROP_ADMIN_ACCOUNT_STATUS+"=?","1","2");
    }

    /**
     * The caller's map is the named-parameter source, so every key used as :name in the HQL must
     * be in it.
     */
    public ListPage<Tenant> findTenantsByListPage(ListPage<Tenant> listPage, Map<String, Object> filterparamvalue) {
        StringBuilder queryHql=new StringBuilder(" from "+Tenant.class.getName());
        queryHql.append(" where 1 = 1 ");
        Object tenantSearch = filterparamvalue.get("tenantSearch");
        if(tenantSearch != null && StringUtils.isNotBlank(tenantSearch.toString())){
            queryHql.append(" and (tenantName like :tenantSearch or upper(tenantNo) like upper(:tenantSearch))");
            // Writes the wrapped pattern back into the caller's map, so "ab" becomes "%ab%"; a
            // second call with the same map would search "%%ab%%".
            filterparamvalue.put("tenantSearch", "%"+tenantSearch.toString()+"%");
        }
        Object tenantStatus = filterparamvalue.get("tenantStatus");
        if(tenantStatus != null && StringUtils.isNotBlank(tenantStatus.toString())){
            // No value is put here; the map's own tenantStatus entry binds :tenantStatus.
            queryHql.append(" and tenantStatus = :tenantStatus ");
        }
        Object sidx = filterparamvalue.get("sidx");//排序字段
        Object sord = filterparamvalue.get("sord");//排序规则
        // 排序字段只允许属性名、逗号和空白，排序规则只允许 asc/desc
        if(sidx != null && StringUtils.isNotBlank(sidx.toString()) && sidx.toString().matches("[\\w.,\\s]+")){
            // Only word characters, dots, commas and whitespace get through, so
            // "createDate,tenantName" is sorted on, while "name;x" fails the check and falls back
            // to createDate desc.
            queryHql.append(" order by ").append(sidx.toString());
            // Trimmed sord must be asc, desc in any case, or empty; anything else sorts with the
            // database default.
            if(sord != null && sord.toString().trim().matches("(?i)asc|desc|")){
                queryHql.append(" "+sord.toString());
            }
        }else{
            queryHql.append(" order by createDate desc ");
        }
        return this.retrievePage(listPage, queryHql.toString(), filterparamvalue);
    }
    
    public String getMaxSchemaPrefix(){
        // Rows whose prefix is 'BM' are left out of the max.
        String sql="select max("+Tenant.PROP_SCHEMA_PREFIX+") from "+Tenant.class.getName()+" where "+Tenant.PROP_SCHEMA_PREFIX+" != 'BM'";
        List<String> schemaPrefix = find(sql);
        if(schemaPrefix!=null&&schemaPrefix.size()>0){
            // The first element is the single max() value.
            return schemaPrefix.get(0);
        }else{
            return null;
        }
    }
}
