/*
 * Queries and deletes WfDefProcPublish records, which tie a process definition id and version to a
 * publish date and a publishSuccess flag. getUnPublishedList returns the records with
 * publishSuccess false whose publishDate has passed. The other methods look up records by inner
 * name or definition id, page through them, or find the highest recorded version. Deletion by
 * inner name goes through a WfDefProc subquery.
 */
package com.caltetor.prj.eip.swf.def.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.entity.WfDefProcPublish;
import com.caltetor.util.CommonUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 
 * @类功能说明： 流程发布
 */
@Repository
@SuppressWarnings("unused")
public class WfDefProcPublishDao extends
		MainDaoSupport<WfDefProcPublish, String> {
	/**
	 * Matches publisher names that contain the trimmed keyword anywhere.
	 */
	public List<WfDefProcPublish> findByKeyword(String keyword) {
		String hql = "from " + WfDefProcPublish.class.getName()
				+ " where publishPersonName like :searchKeyword";
		return findByNamedParam(hql, "searchKeyword", "%"
				+ CommonUtil.trim(keyword) + "%");
	}

	// 获取流程在发布表中是否存在定义
	public boolean existInDB(String procDefId) {
		procDefId = CommonUtil.trim(procDefId);
		// A blank id returns false without running a query.
		if (procDefId.length() == 0)
			return false;
		String hql = "select count(procDefId) as recCount from "
				+ WfDefProcPublish.class.getName() + " where procDefId=?";
		Object obj = retrieveFirst(hql, new Object[] { procDefId });
		if (obj == null)
			return false;
		else if ((Long) obj > 0)
			return true;
		else
			return false;
	}

	// 获取指定流程未发布成功的版本ID值（如果有多个，则返回第一个）
	public String getNotPublishedDefId(String procInnerName) {
		String hql = "from " + WfDefProcPublish.class.getName()
				+ " where publishSuccess=false and procInnerName=?";
		List<WfDefProcPublish> list = retrieve(hql, new Object[] { CommonUtil
				.trim(procInnerName) });
		// An empty string means no unsuccessful record exists; otherwise the first row's
		// definition id is returned, and no ordering decides which row that is.
		if (list == null || list.size() == 0)
			return "";
		else
			return list.get(0).getProcDefId();
	}

	// 获取流程发布列表
	@SuppressWarnings("unchecked")
	public List<WfDefProcPublish> getWfDefProcPublishs(
			ListPage<WfDefProcPublish> jqGrid, Map<String, Object> params) {

		String hql = "from " + WfDefProcPublish.class.getName() + "";
		// The procInnerName filter is added only when the key is present, and the map supplies its
		// value; records always come newest version first.
		if (params != null && params.containsKey("procInnerName"))
			hql += " where procInnerName=:procInnerName";
		hql += " order by defVersion desc";
		return this
				.retrievePage(jqGrid, hql, params).getRows();
	}

	// 获取发布时间已到的流程发布记录
	@SuppressWarnings("unchecked")
	public List<WfDefProcPublish> getUnPublishedList() {
		// The cutoff is the application server's current time.
		Date currTime = new Date();
		// Selects every record whose publish time has passed and that is not yet published
		// successfully.
		String hql = "from " + WfDefProcPublish.class.getName()
				+ " where publishSuccess=false and publishDate <= :currTime";
		return findByNamedParam(hql, "currTime", currTime);
	}

	// 获取指定流程的最大版本号
	public int getMaxVersion(String procInnerName) {
		String hql = "select max(defVersion) as maxVersion from "
				+ WfDefProcPublish.class.getName() + " where procInnerName=?";
		Object obj = retrieveFirst(hql, new Object[] { CommonUtil
				.trim(procInnerName) });
		// With no records, max yields null, which is reported as version 0.
		if (obj == null)
			return 0;
		else
			return (Integer) obj;
	}

	// 根据流程inner_name删除全部的流程发布记录
	public void deleteByInnerName(String procInnerName) {
		// Records are matched through WfDefProc rows with this inner name, so this must run before
		// those definitions are deleted.
		String hql = "delete from " + WfDefProcPublish.class.getName()
				+ " pub" + " where exists(select pd.id from "
				+ WfDefProc.class.getName()
				+ " pd where pub.procDefId=pd.id and pd.procInnerName=?)";
		execUpdate(hql, new Object[] { CommonUtil.trim(procInnerName) });
	}

	// 根据流程定义ID删除对应的流程发布记录
	public void deleteByProcDefId(String procDefId) {
		String hql = "delete from " + WfDefProcPublish.class.getName()
				+ " where procDefId=?";
		execUpdate(hql, new Object[] { CommonUtil.trim(procDefId) });
	}

	// 获取指定流程的所有版本
	public List<WfDefProcPublish> getPublishList(String procInnerName,
			boolean versionDesc) {
		String hql = "from " + WfDefProcPublish.class.getName()
				+ " where procInnerName = ?";
		if (versionDesc)
			hql += " order by defVersion desc";
		else
			hql += " order by defVersion asc";
		return find(hql, new Object[] { CommonUtil.trim(procInnerName) });
	}
}
