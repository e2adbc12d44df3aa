/*
 * Reads and writes WfBusiAuth rows through HQL, scoped by a module id and an optional business
 * type. Every method trims its string inputs first. A blank moduleId makes the query methods
 * return null and makes the delete do nothing, so a module is always required. A blank busiType
 * drops that condition, which widens the result to every type in the module.
 */
package com.caltetor.prj.eip.swf.def.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.swf.def.entity.WfBusiAuth;
import com.caltetor.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class WfBusiAuthDao extends MainDaoSupport<WfBusiAuth, String> {


	/**
	 * 根据关键字查询模块ID
	 * @param keyword
	 * @return
	 */
	public List<WfBusiAuth> findByKeyword(String keyword) {
		// Matches moduleId as a substring by wrapping the trimmed keyword in % on both sides. For
		// example, "fin" becomes "%fin%". An empty keyword gives "%%", which matches every
		// non-null moduleId.
		StringBuilder hql = new StringBuilder("");
		hql.append("from ").append(WfBusiAuth.class.getName())
				.append(" where moduleId like :searchKeyword");
		return findByNamedParam(hql.toString(), "searchKeyword", new StringBuilder("%")
				.append(CommonUtil.trim(keyword)).append("%").toString());
	}

	/**
	 * 获取分页WfBusiAuth列表 <br>
	 * order by displayOrder
	 * @param jqGrid
	 * @param moduleId
	 * @param busiType
	 * @return
	 */
	public List<WfBusiAuth> getGrid(JqGrid jqGrid, String moduleId, String busiType) {
		moduleId = CommonUtil.trim(moduleId);
		if (moduleId.length() == 0) {
			// Returns null rather than an empty list, so callers must check for null.
			return null;
		}

		busiType = CommonUtil.trim(busiType);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("moduleId", moduleId);

		String hql = new StringBuilder("from ").append(WfBusiAuth.class.getName())
				.append(" where moduleId=:moduleId").toString();
		if (busiType.length() > 0) {
			params.put("busiType", busiType);
			hql += " and busiType=:busiType";
		}
		hql += " order by displayOrder";

		// Only the rows of the page that the JqGrid settings select are returned, in displayOrder
		// order.
		return retrievePage(jqGrid, hql, params).getRows();
	}

	/**
	 * 根据流程定义内部名称查询WfBusiAuth列表
	 * @param moduleId
	 * @param busiType
	 * @param arrayInnerName
	 * @return
	 */
	public List<WfBusiAuth> getByProcInnerNames(String moduleId, String busiType, String[] arrayInnerName) {
		moduleId = CommonUtil.trim(moduleId);
		if (moduleId.length() == 0) {
			return null;
		}

		// An empty array returns null before any query is built.
		if (arrayInnerName.length == 0) {
			return null;
		}

		busiType = CommonUtil.trim(busiType);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("moduleId", moduleId);

		StringBuffer filter = new StringBuffer("");
		String innerName;
		// Parameter names use the array position i, so skipped blank entries leave gaps. For
		// example, {"a", " ", "b"} binds procInnerName0 and procInnerName2 and builds
		// "procInnerName=:procInnerName0 or procInnerName=:procInnerName2".
		for (int i = 0; i < arrayInnerName.length; i++) {
			innerName = CommonUtil.trim(arrayInnerName[i]);
			if (innerName.length() == 0) {
				continue;
			}

			params.put(new StringBuilder("procInnerName").append(i).toString(), innerName);

			if (filter.length() > 0) {
				filter.append(" or ");
			}
			filter.append(new StringBuilder(" procInnerName=:procInnerName").append(i).toString());
		}
		// If every name was blank, no name condition exists and null is returned instead of
		// querying the whole module.
		if (filter.length() == 0) {
			return null;
		}

		String hql = new StringBuilder("from ").append(WfBusiAuth.class.getName())
				.append(" where moduleId=:moduleId").toString();
		if (busiType.length() > 0) {
			params.put("busiType", busiType);
			hql += " and busiType=:busiType";
		}
		// The parentheses keep the OR chain from binding only to its last term, which would
		// otherwise escape the moduleId and busiType conditions.
		hql += " and (" + filter.toString() + ")";

		return retrieve(hql, params);
	}

	/**
	 * 根据流程定义内部名称查询WfBusiAuth列表
	 * @param moduleId
	 * @param busiType
	 * @param procInnerName
	 * @return
	 */
	public List<WfBusiAuth> getByProcInnerName(String moduleId, String busiType, String procInnerName) {
		return getByProcInnerNames(moduleId, busiType, new String[] {procInnerName});
	}

	/**
	 * 交换两条记录的显示顺序
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public void changeDisplayOrder(String sourceId, long sourceOrder, String targetId, long targetOrder) {
		// Each record gets the other's order. For example, source A at 3 and target B at 5 end
		// with A at 5 and B at 3. The order values are written into the HQL as numbers, and the
		// ids are bound as parameters.
		String hql = new StringBuilder("update ").append(WfBusiAuth.class.getName())
				.append(" set displayOrder=").append(targetOrder)
				.append(" where recId=?").toString();
		this.execUpdate(hql, new Object[] {CommonUtil.trim(sourceId)});

		hql = new StringBuilder("update ").append(WfBusiAuth.class.getName())
				.append(" set displayOrder=").append(sourceOrder)
				.append(" where recId=?").toString();
		// Both updates run in one transaction on transactionManager_app, so a failure here rolls
		// back the first update too.
		this.execUpdate(hql, new Object[] {CommonUtil.trim(targetId)});
	}

	/**
	 * 删除业务授权列表信息
	 * @param moduleId
	 * @param busiType
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public void deleteBusiAuths(String moduleId, String busiType) {
		moduleId = CommonUtil.trim(moduleId);
		if (moduleId.length() == 0) {
			return;
		}
		busiType = CommonUtil.trim(busiType);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("moduleId", moduleId);

		String hql = new StringBuilder("delete from ").append(WfBusiAuth.class.getName())
				.append(" where moduleId=:moduleId").toString();
		// Without a busiType, every record of the module is deleted.
		if (busiType.length() > 0) {
			params.put("busiType", busiType);
			hql += " and busiType=:busiType";
		}
		this.execUpdate(hql, params);
	}

	/**
	 * 获取WfBusiAuth列表
	 * @param moduleId
	 * @param busiType
	 * @return
	 */
	public List<WfBusiAuth> getList(String moduleId, String busiType) {
		moduleId = CommonUtil.trim(moduleId);
		if (moduleId.length() == 0) {
			return null;
		}

		busiType = CommonUtil.trim(busiType);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("moduleId", moduleId);

		String hql = new StringBuilder("from ").append(WfBusiAuth.class.getName())
				.append(" where moduleId=:moduleId").toString();
		if (busiType.length() > 0) {
			params.put("busiType", busiType);
			hql += " and busiType=:busiType";
		}
		hql += " order by displayOrder";

		// Same filter as getGrid, but returns every matching row without paging.
		return retrieve(hql, params);
	}
}
