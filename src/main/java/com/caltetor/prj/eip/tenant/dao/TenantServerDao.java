/*
 * Repository for the server rows of a tenant. It bulk-deletes them by tenantId and lists them in
 * serverNum order.
 */
package com.caltetor.prj.eip.tenant.dao;

import com.caltetor.prj.core.orm.hibernate.dao.SuppSysDaoSupport;
import com.caltetor.prj.eip.tenant.entity.TenantServer;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class TenantServerDao extends SuppSysDaoSupport<TenantServer,String>{

    public void deleteInfosByTenantId(String tenantId) {
        // One HQL delete statement removes every TenantServer with this tenantId; no rows matching
        // is not an error.
        StringBuilder hql=new StringBuilder("delete from ").append(TenantServer.class.getName()).append(" where ");
        hql.append("tenantId").append(" = ?");
        execUpdate(hql.toString(), tenantId);
    }
    
    public List<TenantServer> findInfosByTenantId(String tenantId) {
        StringBuilder hql=new StringBuilder("from ").append(TenantServer.class.getName()).append(" where ");
        // Results come back ascending by serverNum.
        hql.append("tenantId").append(" = ? order by ").append("serverNum");
        return find(hql.toString(),tenantId);
    }
}
