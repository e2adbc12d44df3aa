/*
 * Reads and bulk-deletes the module period rows of one project, matching on prjId.
 */
package com.caltetor.prj.be.project.dao;

import com.caltetor.prj.be.project.entity.PrjPeriod;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
*	项目模块阶段信息Dao层
*/
@Repository("prjPeriodDao")
public class PrjPeriodDao extends MainDaoSupport<PrjPeriod, String>
{
	
	/**
	 * 根据项目Id获取模块阶段信息
	 * @param prjId
	 * @return
	 * @Method-Name : getPrjPeriodByPrjId</br>
	 */
	public List<PrjPeriod> getPrjPeriodByPrjId(String prjId)
	{
		String hql = " from  PrjPeriod  where prjId = ?";
		return this.retrieve(hql, prjId);
	}
	/**
	 * 根据项目Id删除阶段信息
	 * @param prjId
	 */
	public void deletePrjPeriodByPrjId(String prjId)
	{
		// A single HQL bulk delete removes all of the project's periods at once. A prjId with no
		// rows affects nothing.
		String hql = "delete from  PrjPeriod where prjId = ?";
		this.execUpdate(hql, prjId);
	}
	
}
