package com.caltetor.prj.log.dao;

import com.caltetor.prj.core.orm.hibernate.dao.LogDaoSupport;
import com.caltetor.prj.log.entity.LogImportManage;

import org.springframework.stereotype.Repository;

/**
 * Spring repository binding LogDaoSupport to LogImportManage, with String as its second type
 * argument.
 */
@Repository
public class LogImportManageDao extends LogDaoSupport<LogImportManage, String> {

}
