/*
 * Loads VActiveNodeInst rows for a comma-separated list of process ids by turning each non-blank
 * id into its own named parameter and OR-ing them into one HQL where clause.
 */
package com.caltetor.prj.eip.swf.runtime.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.swf.runtime.entity.vo.VActiveNodeInst;
import com.caltetor.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 流程数据的根据流程id的查找的访问类
 * 
 */
@Repository
public class VActiveNodeInstDao extends MainDaoSupport<VActiveNodeInst, String> {

	/**
	 * 根据流程id查询流程节点实例
	 * 
	 * @param procIds
	 *            流程id,以”,“分割
	 * @return 返回流程节点实例列表，无有效id时返回null
	 */
	public List<VActiveNodeInst> getByProcIds(String procIds) {
		procIds = CommonUtil.trim(procIds);
		if (procIds.length() == 0)
			return null;

		final Map<String, Object> params = new HashMap<String, Object>();
		String[] arrayIds = procIds.split(",");
		StringBuffer idFilter = new StringBuffer("");

		String s = "";
		for (int i = 0; i < arrayIds.length; i++) {
			String id = CommonUtil.trim(arrayIds[i]);
			if (id.length() == 0) {
				continue;
			}
			// Parameter names use the element's index in the split array, so skipped blanks leave
			// gaps: "a, ,b" binds procId0="a" and procId2="b" and filters procId=:procId0 or
			// procId=:procId2.
			params.put(new StringBuilder(s).append("procId").append(i)
					.toString(), id);
			if (idFilter.length() > 0) {
				idFilter.append(" or ");
			}
			idFilter.append(new StringBuilder(" procId=:").append(s)
					.append("procId").append(i).toString());
		}

		// Reached when every element was blank, as with " , "; returning here avoids an HQL where
		// clause with nothing after it.
		if (idFilter.length() == 0) {
			return null;
		}

		String hql = new StringBuilder().append("from ")
				.append(VActiveNodeInst.class.getName()).append(" where ")
				.append(idFilter.toString()).toString();

		return super.find(hql, params);
	}

}
