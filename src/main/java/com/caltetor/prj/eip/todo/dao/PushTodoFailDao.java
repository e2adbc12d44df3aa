/*
 * Repository for PushTodoFail records with one extra query that returns every row.
 */
package com.caltetor.prj.eip.todo.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.todo.entity.PushTodoFail;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class PushTodoFailDao extends MainDaoSupport<PushTodoFail, String> {

    public List<PushTodoFail> find() {
        String hql = "from " + PushTodoFail.class.getName();
        // No placeholders, so no arguments are passed; no where clause or ordering, so the full
        // table comes back in database order.
        return this.find(hql, new Object[0]);
    }

}
