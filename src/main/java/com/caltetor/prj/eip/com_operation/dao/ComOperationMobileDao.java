package com.caltetor.prj.eip.com_operation.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.com_operation.entity.ComOperation;

import org.springframework.stereotype.Repository;

/**
 * 通用操作Dao
 */
@Repository
public class ComOperationMobileDao  extends MainDaoSupport<ComOperation, String>{

	
}
