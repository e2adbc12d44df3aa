package com.caltetor.prj.eip.module.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.module.entity.ModuleFile;

import org.springframework.stereotype.Repository;

/**
 * 模块文件dao层接口实现
 * 
 * 
 */
@Repository
public class ModuleFileDao extends MainDaoSupport<ModuleFile, String> {

}
