package com.caltetor.prj.eip.module.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.module.entity.ModuleExtend;

import org.springframework.stereotype.Repository;

/**
 * 模块扩展dao层接口实现
 * 
 * 
 */
@Repository
public class ModuleExtendDao extends MainDaoSupport<ModuleExtend, String> {

}
