/*
 * Repository for PushHistTodoFail records whose only extra query loads the whole table.
 */
package com.caltetor.prj.eip.todo.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.todo.entity.PushHistTodoFail;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class PushHistTodoFailDao extends MainDaoSupport<PushHistTodoFail, String> {

    public List<PushHistTodoFail> find() {
        String hql = "from " + PushHistTodoFail.class.getName();
        // The empty argument array matches the query having no placeholders; with no filter or
        // ordering, every row is returned in database order.
        return this.find(hql, new Object[0]);
    }

}
