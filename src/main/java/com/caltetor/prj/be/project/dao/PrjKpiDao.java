package com.caltetor.prj.be.project.dao;

import com.caltetor.prj.be.project.entity.PrjKpi;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;

import org.springframework.stereotype.Repository;

/**
*项目基本KPI信息
*/
@Repository("prjKpiDao")
public class PrjKpiDao extends MainDaoSupport<PrjKpi,String>{
	
}
