package com.caltetor.prj.log.dao;

import com.caltetor.prj.core.orm.hibernate.dao.LogDaoSupport;

import org.springframework.stereotype.Repository;

/**
 * Spring repository binding LogDaoSupport to the empty EntityForDao type and String.
 */
@Repository
public class LogDao extends LogDaoSupport<EntityForDao, String> {

}
