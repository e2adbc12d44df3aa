/*
 * Manages project schedule rows. It covers lookup and delete by prjId, the earliest estimated
 * start and latest estimated end across all schedules, and status updates for a comma-separated
 * list of project ids. The batch updates split that list and bind one positional parameter per id.
 */
package com.caltetor.prj.be.project.dao;

import com.caltetor.prj.be.project.entity.PrjSchedule;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;

import java.util.Date;

import org.springframework.stereotype.Repository;

@Repository("prjScheduleDao")
public class PrjScheduleDao extends MainDaoSupport<PrjSchedule, String>{
	/**
	 * 根据项目Id获取项目关联的进度计划
	 * @param prjId
	 * @return
	 * @Method-Name : getPrjScheduleByPrjId</br>
	 */
	public PrjSchedule getPrjScheduleByPrjId(String prjId){
		String hql = " from PrjSchedule "
			  +" where prjId = ?";
		return this.retrieveFirst(hql, prjId);
	}
	/**
	 * 根据项目Id删除进度计划
	 * @param prjId
	 */
	public void deletePrjScheduleByPrjId(String prjId){
		String  hql ="delete from PrjSchedule "
			  +" where prjId = ?";
		this.execUpdate(hql, prjId);
	}
	/**
	 * 查询项目最小的预计开始时间
	 * @return
	 * @Method-Name : getMinEstStartDate</br>
	 */
	public Date getMinEstStartDate(){
		// Aggregates over every schedule row, whatever its project. On an empty table, min yields
		// null.
		String hql = "select min(estStartDate) from PrjSchedule";
		return retrieveFirst(hql);
	}
	/**
	 * 查询项目最大的预计结束时间
	 * @return
	 * @Method-Name : getMaxEstEndDate</br>
	 */
	public Date getMaxEstEndDate(){
		String hql = "select max(estEndDate) from PrjSchedule";
		return retrieveFirst(hql);
	}
	/**
	 * 更新进度状态，项目从未创建项目计划的修改为已创建项目计划状态
	 * @param prjIds
	 * @Method-Name : updateScheduleStatus</br>
	 */
	public void updateScheduleStatus(String prjIds){
		// The -1 limit keeps trailing empty parts, so "a,b," gives three ids (the last one empty)
		// and three placeholders. A null prjIds throws NullPointerException.
		String[] ids = prjIds.split(",", -1);
		String hql = new StringBuilder("update PrjSchedule set scheduleStatus = true where prjId in (").append(placeholders(ids.length)).append(")").toString();
		execUpdate(hql, (Object[]) ids);
	}
	
	/**
	 * 清除创建已创建计划的相关信息
	 * @param prjIds
	 */
	public void clearScheduleForCreateInfo(String prjIds){
		String[] ids = prjIds.split(",", -1);
		// Blanks the creator fields and sets scheduleStatus back to false, the reverse of
		// updateScheduleStatus.
		String hql = new StringBuilder("update PrjSchedule set createdById='',createdBy='',createdDate=null,scheduleStatus=false ")
										.append(" where prjId in (").append(placeholders(ids.length)).append(")").toString();
		execUpdate(hql, (Object[]) ids);
	}
	
	/**
	 * 生成指定个数的位置参数占位符，如 "?,?,?"
	 * @param count
	 * @return
	 */
	private static String placeholders(int count){
		StringBuilder sb = new StringBuilder();
		// For count 3 the loop emits ?, then ,? twice, giving ?,?,?. Count 0 gives an empty
		// string.
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}
}
