/*
 * Queries and deletes a project's mail records in three ways: all at once, by send-date range, or
 * as a filtered page. For the paged search, getHql builds the HQL from whichever filters the
 * parameter map holds. It also rewrites those map entries into the values the named parameters
 * need, so the same map must then go to retrievePage. Results come newest first.
 */
package com.caltetor.prj.be.project.dao;

import com.caltetor.prj.be.project.entity.PrjMail;
import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.stereotype.Repository;

@Repository
public class PrjMailDao extends MainDaoSupport<PrjMail, String>{
	
	/**
	 * 根据PrjId获取邮件信息
	 * @param prjId
	 * @return List<PrjMail>
	 */
	public List<PrjMail> getPrjMailByPrjId(String prjId) {
		String hql = " from PrjMail  where prjId = ?";
		return this.retrieve(hql, prjId);
	}
	
	/**
	 * 根据prjId删除邮件信息
	 * @param prjId
	 */
	public void deletePrjMailByPrjId(String prjId) {
		String hql = " delete from PrjMail  where prjId = ?";
		this.execUpdate(hql, prjId);
	}
	
	/**
	 * 按照发送时间范围删除邮件信息
	 * @param prjId(必须)
	 * @param startDate
	 * @param endDate
	 * @Method-Name : deletePrjMailByDate</br>
	 */
	public void deletePrjMailByDate(String prjId,Date startDate,Date endDate){
		// Both date bounds are inclusive, so a mail sent exactly at startDate or at endDate is
		// deleted.
		String hql = new StringBuilder("delete from ").append(PrjMail.class.getName())
								  .append("  where prjId = ? and sendDate>= ? and sendDate<= ?").toString();
		execUpdate(hql, prjId,startDate,endDate);
	}
	
	/**
	 * 获取邮件信息（分页）
	 * @param listPage
	 * @param parameters
	 * @return
	 */
	public ListPage<PrjMail> getListPage(
			ListPage<PrjMail> listPage, Map<String, Object> parameters)throws ParseException{
		// getHql must run first. It picks the clauses and also turns the map's strings into
		// wildcard patterns and Date objects, which changes the caller's map.
		String hql = this.getHql(parameters);
		return this.retrievePage(listPage, hql, parameters);
	}
	
	/**
	 * 获取hql
	 * @param parameters
	 * @return
	 */
	private String getHql(Map<String, Object> parameters)throws ParseException{
		StringBuffer hql = new StringBuffer();
		// The always-true 1=1 lets each later filter be appended with a leading "and", whatever
		// subset of filters is present.
		hql.append(new StringBuilder(" from ").append(PrjMail.class.getName()).append(" where 1=1 ").toString());
		// 项目Id
		String prjId = (String)parameters.get("prjId");
		// A blank or absent filter adds no clause and leaves its map entry unchanged.
		if (StringUtils.isNotBlank(prjId)) {
			hql.append(" and prjId = :prjId");
		}
		// 关键字（标题）
		String keyword = (String)parameters.get("keyword");
		if (StringUtils.isNotBlank(keyword)) {
			hql.append(" and mailSubject like :keyword");
			//为其添加通配符
			parameters.put("keyword", new StringBuilder("%").append(keyword).append("%").toString());
		}
		// 发件人名称
		String senderName = (String)parameters.get("senderName");
		if (StringUtils.isNotBlank(senderName)) {
			hql.append(" and senderName like :senderName");
			//为其添加通配符
			parameters.put("senderName", new StringBuilder("%").append(senderName).append("%").toString());
		}
		// 发送时间(起始)
		String startDate = (String)parameters.get("startDate");
		if (StringUtils.isNotBlank(startDate)) {
			// Text that does not start in yyyy-MM-dd form, such as one using slashes, makes parse
			// throw ParseException, which propagates out of getListPage. The parsed Date is
			// midnight, so the whole start day is included.
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date start = dateFormat.parse(startDate);
			hql.append(" and sendDate >= :startDate");
			parameters.put("startDate", start);
		}
		// 发送时间(截止)
		String endDate = (String)parameters.get("endDate");
		if (StringUtils.isNotBlank(endDate)) {
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date end = dateFormat.parse(endDate);
			// endDate parses to midnight of that day; the bound is the next midnight, exclusive,
			// so the whole end day is included.
			hql.append(" and sendDate < :endDate");
			parameters.put("endDate", DateUtils.addDays(end, 1));
		}
		hql.append(" order by sendDate desc");
		return hql.toString();
	}
}
