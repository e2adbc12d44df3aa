/*
 * Looks up a project's extension record and overwrites its sender mail address and password,
 * matching both on prjId.
 */
package com.caltetor.prj.be.project.dao;

import com.caltetor.prj.be.project.entity.PrjExt;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;

import org.springframework.stereotype.Repository;

/**
*项目基本信息Dao层
*/
@Repository("prjExtDao")
public class PrjExtDao extends MainDaoSupport<PrjExt,String>{
	
	/**
	 * 根据项目Id获取邮箱信息
	 * @param prjId
	 * @return
	 * @Method-Name : getPrjExtByPrjId</br>
	 */
	public PrjExt getPrjExtByPrjId(String prjId){
		String hql = " from PrjExt where prjId = ?";
		// Uses retrieveFirst, so a single entity comes back rather than a list, even if several
		// rows share the prjId.
		return retrieveFirst(hql, prjId);
	}
	/**
	 * 更新项目发件人邮箱、和邮箱授权码
	 * @param prjId
	 * @param mailAddress
	 * @param mailPassword
	 * @Method-Name : updateMailAddress</br>
	 */
	public void updateMailAddress(String prjId,String mailAddress,String mailPassword){
		// Parameters bind in order: address, password, then prjId. Every extension row of that
		// project is updated, and the entity is named by its fully qualified class name.
		String hql = new StringBuilder("update ").append(PrjExt.class.getName()).append(" ext set ext.mailAddress = ?,ext.mailPassword =? where ext.prjId = ?").toString();
		execUpdate(hql, mailAddress,mailPassword,prjId);
	}
	
}
