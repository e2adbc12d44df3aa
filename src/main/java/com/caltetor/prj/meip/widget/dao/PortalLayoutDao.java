package com.caltetor.prj.meip.widget.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.meip.widget.entity.PortalLayout;

import org.springframework.stereotype.Repository;

/**
 * 
 * @DESC:eip 移动端 首页管理 portal门户布局 DAO
 */
@Repository
public class PortalLayoutDao extends MainDaoSupport<PortalLayout, String>{
}
