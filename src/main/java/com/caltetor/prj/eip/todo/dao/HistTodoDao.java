/*
 * Repository for HistTodo rows, adding a substring search on the message title to the generic
 * MainDaoSupport operations.
 */
package com.caltetor.prj.eip.todo.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.todo.entity.HistTodo;
import com.caltetor.util.CommonUtil;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class HistTodoDao extends MainDaoSupport<HistTodo, String> {

    public List<HistTodo> findByKeyword(String keyword) {
        String hql = "from " + HistTodo.class.getName() + " where msgTitle like ?";
        // The keyword is trimmed and wrapped in %, so a match anywhere in msgTitle qualifies; LIKE
        // wildcards inside the keyword are not escaped.
        return find(hql, "%" + CommonUtil.trim(keyword) + "%");
    }

}
