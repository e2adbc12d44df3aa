package com.caltetor.prj.eip.module.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.module.entity.ModuleInstallCheckItem;

import org.springframework.stereotype.Repository;

/**
 * 模块安装检查项dao层接口实现
 * 
 * 
 */
@Repository
public class ModuleInstallCheckItemDao extends MainDaoSupport<ModuleInstallCheckItem, String> {

}
