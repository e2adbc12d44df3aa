/*
 * Reads and bulk-deletes the authorized stage rows of one project, matching both on prjId.
 */
package com.caltetor.prj.be.project.dao;

import com.caltetor.prj.be.project.entity.PrjStage;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("prjStageDao")
public class PrjStageDao extends MainDaoSupport<PrjStage, String>{
	/**
	 * 根据项目Id获取项目授权阶段信息
	 * @param prjId
	 * @return
	 * @Method-Name : getPrjStageByPrjId</br>
	 */
	public List<PrjStage> getPrjStageByPrjId(String prjId){
		String hql = " from  PrjStage  where prjId = ?";
		return this.retrieve(hql, prjId);
	}
	/**
	 * 根据项目ID删除授权阶段信息
	 * @param prjId
	 */
	public void deletePrjStageByPrjId(String prjId){
		// Removes every stage of the project in one HQL bulk statement; rows of other projects are
		// untouched.
		String hql = "delete from  PrjStage where prjId = ?";
		this.execUpdate(hql, prjId);
	}
}
