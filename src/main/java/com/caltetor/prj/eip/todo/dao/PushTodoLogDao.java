/*
 * Repository for PushTodoLog keyed by a String id, using only the inherited MainDaoSupport
 * operations.
 */
package com.caltetor.prj.eip.todo.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.todo.entity.PushTodoLog;

import org.springframework.stereotype.Repository;

@Repository
public class PushTodoLogDao extends MainDaoSupport<PushTodoLog, String> {

}
