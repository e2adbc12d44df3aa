/*
 * Persists Post entities as the Spring repository bean eipPostDao on top of SysDaoSupport. Its
 * save and saveOrUpdate overrides assign a postNo when it is blank, and create and update call
 * those overrides, so posts written through them carry a postNo.
 */
package com.caltetor.prj.eip.dept.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport;
import com.caltetor.prj.eip.dept.entity.Post;
import com.caltetor.util.CommonUtil;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("eipPostDao")
public class PostDao extends SysDaoSupport<Post, String> {

    public Post findOne(String id) {
        return this.get(id);
    }

    public List<Post> findAll() {
        return super.getAllObjects();
    }

    public void create(Post entity) {
        save(entity);
    }

    @Override
    public void update(Post entity) {
        saveOrUpdate(entity);
    }

    ;

    public void deleteById(String entityId) {
        super.delete(entityId);
    }

    public ListPage<Post> queryForPage(String hql, int pageNo, int pageSize,
                                       Map<String, Object> map) {
        ListPage<Post> listPage = new ListPage<>();
        listPage.setPageNo(pageNo);
        listPage.setPageSize(pageSize);
        super.findPage(listPage, hql, map);

        // Requested page is empty: fall back to the first page
        List<Post> list = listPage.getRows();
        // Example: asking for pageNo 5 when only 2 pages of results exist yields no rows, so page
        // 1 is loaded instead; if page 1 is empty too, that empty page is returned.
        if (null == list || list.size() == 0) {
            listPage = new ListPage<>();
            listPage.setPageNo(1);
            listPage.setPageSize(pageSize);
            super.findPage(listPage, hql, map);
        }

        return listPage;
    }

    @SuppressWarnings("unchecked")
    public List<Post> findByKeyword(String keyword) {
        String hql = "from " + Post.class.getName() + " where displayNameZh like ?";
        return find(hql, new Object[] { "%" + CommonUtil.trim(keyword) + "%" });
    }

    /**
     * Returns the highest displayOrder plus 10, or 10 when max comes back null because there are
     * no posts: a highest value of 30 gives 40.
     */
    public int getMaxIndex() {
        int index = 10;
        int step = 10;
        String hql = "select max(displayOrder) as displayOrder  from "
                + Post.class.getName();
        List<Integer> list = this.find(hql);
        if (list != null && list.size() > 0) {
            Integer i = list.get(0);

            if (i != null) {
                index = i.intValue() + step;
            }
        }
        return index;
    }

    /**
     * The same value is bound to both parameters, matching on postNameZh or postNo; with no
     * ordering, which of several matches retrieveFirst returns is not fixed by the query.
     */
    @SuppressWarnings("unchecked")
    public Post findPostByNoOrName(String postNoORName) {
        String hql = " from " + Post.class.getName()
                + "  where postNameZh = ? or postNo = ?";
        return (Post) retrieveFirst(hql, new Object[] { postNoORName, postNoORName });
    }

    @Override
    @Transactional("transactionManager_sys")
    public void save(final Post entity) {
        // isBlank also counts null and whitespace-only numbers as missing; the replacement is a
        // random UUID with its dashes removed, 32 hex characters.
        if (StringUtils.isBlank(entity.getPostNo())) {
            entity.setPostNo(UUID.randomUUID().toString().replaceAll("-", ""));
        }
        super.save(entity);
    }

    @Override
    @Transactional("transactionManager_sys")
    public void saveOrUpdate(Post entity) {
        if (StringUtils.isBlank(entity.getPostNo())) {
            entity.setPostNo(UUID.randomUUID().toString().replaceAll("-", ""));
        }
        super.saveOrUpdate(entity);
    }
}
