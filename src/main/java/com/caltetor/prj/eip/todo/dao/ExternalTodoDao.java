/*
 * Repository for ExternalTodo rows that adds a contains-search on the message title; loading and
 * paging come from MainDaoSupport.
 */
package com.caltetor.prj.eip.todo.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.todo.entity.ExternalTodo;
import com.caltetor.util.CommonUtil;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class ExternalTodoDao extends MainDaoSupport<ExternalTodo, String> {

    public List<ExternalTodo> findByKeyword(String keyword) {
        String hql = "from " + ExternalTodo.class.getName() + " where msgTitle like ?";
        // Wrapping the trimmed keyword in % makes this a substring match, and any % or _ typed by
        // the user still acts as a LIKE wildcard.
        return find(hql, "%" + CommonUtil.trim(keyword) + "%");
    }

}
