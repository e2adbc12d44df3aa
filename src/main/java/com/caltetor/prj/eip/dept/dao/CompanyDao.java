/*
 * Gives the service layer persistence access to Company entities as the Spring repository bean
 * eipCompanyDao. Each method delegates to an inherited SysDaoSupport operation keyed by a String
 * id, and update goes through saveOrUpdate.
 */
package com.caltetor.prj.eip.dept.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport;
import com.caltetor.prj.eip.dept.entity.Company;
import com.caltetor.util.CommonUtil;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("eipCompanyDao")
public class CompanyDao extends SysDaoSupport<Company, String> {

    public Company findOne(String id) {
        return get(id);
    }

    public List<Company> findAll() {
        return super.getAllObjects();
    }

    public void create(Company entity) {
        super.save(entity);
    }

    @Override
    public void update(Company entity) {
        super.saveOrUpdate(entity);
    };

    public void deleteById(String entityId) {
        super.delete(entityId);
    }

    /**
     * Page number and size are set on a fresh ListPage first, so findPage knows which slice of the
     * hql results, bound with the named parameters in map, to load into it.
     */
    public ListPage<Company> queryForPage(String hql, int pageNo, int pageSize,
                                          Map<String, Object> map) {
        ListPage<Company> listPage = new ListPage<>();
        listPage.setPageNo(pageNo);
        listPage.setPageSize(pageSize);
        super.findPage(listPage, hql, map);
        return listPage;
    }


    /**
     * Matches the keyword anywhere in displayNameZh: a trimmed "north" becomes the positional
     * parameter "%north%".
     */
    @SuppressWarnings("unchecked")
    public List<Company> findByKeyword(String keyword) {
        String hql = "from " + Company.class.getName()
                + " where displayNameZh like ?";
        return find(hql, new Object[] { "%" + CommonUtil.trim(keyword) + "%" });
    }
}
