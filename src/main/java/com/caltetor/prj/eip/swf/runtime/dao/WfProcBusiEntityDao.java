/*
 * Queries the records that link process instances to business entities, using HQL built on the
 * inherited DAO helpers. Lookups run in both directions: from process id to linked records, and
 * from entity id to process id. getHisSubmitProcIds combines the two to find the processes that
 * share an entity with a given one. Blank input mostly returns null rather than an empty list, so
 * callers must check for null.
 */
package com.caltetor.prj.eip.swf.runtime.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.swf.runtime.entity.WfProcBusiEntity;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class WfProcBusiEntityDao extends MainDaoSupport<WfProcBusiEntity, String> {

	/**
	 * 根据关键字取得业务实体集合列表
	 * 
	 * @param keyword
	 * @return
	 */
	public List<WfProcBusiEntity> findByKeyword(String keyword) {
		// The keyword is matched as a substring of moduleId, e.g. "ab" becomes the pattern %ab%. A
		// blank keyword gives %%, which matches every record with a non-null moduleId.
		String hql = new StringBuilder("from ").append(
				WfProcBusiEntity.class.getName()).append(
				" where moduleId like :searchKeyword").toString();
		return findByNamedParam(hql, "searchKeyword", new StringBuilder("%")
				.append(CommonUtil.trim(keyword)).append("%").toString());
	}

	public WfProcBusiEntity getByBusiEnity(String procId, String entityId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("procId", procId);

		String hql = "from WfProcBusiEntity where procId = :procId";
		// The entity condition is added only for a non-blank entityId, so a blank one returns the
		// first record of the process, whatever its entity.
		if (CommonUtil.trim(entityId).length() > 0) {
			params.put("entityId", entityId);
			hql += " and entityId = :entityId";
		}

		List<WfProcBusiEntity> list = retrieve(hql, params);

		if (list != null && list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 根据业务id取得流程实例id
	 * 
	 * @param entityId
	 * @return
	 */
	public String getProcIdByBusiEntityId(String entityId) {
		// A blank entityId is logged and answered with null without querying.
		if (CommonUtil.trim(entityId).length() == 0) {
			EIPService.getLogService().error("entityId is empty.");
			return null;
		}

		String hql = "select procId from WfProcBusiEntity where entityId = :entityId";

		Map<String, Object> params = new HashMap<String, Object>();
		if (CommonUtil.trim(entityId).length() > 0) {
			params.put("entityId", entityId);
		}

		// If several records share the entity, the first procId returned is used.
		List<String> list = retrieve(hql, params);

		if (list != null && list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 
	 * 传参procIds, 格式为id1,id2,id3...
	 * 
	 * @param procIds
	 * @return
	 */
	public List<WfProcBusiEntity> getByProcIds(String procIds) {
		procIds = CommonUtil.trim(procIds);
		if (procIds.length() == 0) {
			return null;
		}
		// Splits on commas without trimming here. The array overload trims each part and skips
		// empty ones, so "a, ,b" queries a and b.
		String[] arrayIds = procIds.split(",");
		return getByProcIds(arrayIds);
	}

	/** 根据一个procId取业务实体 */
	public List<WfProcBusiEntity> getByProcId(String procId) {
		procId = CommonUtil.trim(procId);
		if (procId.length() == 0) {
			return null;
		}
		String[] arrayIds = new String[] { procId };
		return getByProcIds(arrayIds);
	}

	/**
	 * 取得流程关联的业务数据
	 * 
	 * @param arrayIds
	 * @return
	 */
	public List<WfProcBusiEntity> getByProcIds(String[] arrayIds) {
		if (arrayIds == null) {
			return null;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		StringBuffer idFilter = new StringBuffer("");
		// Parameter names use the array index, so skipped blanks leave gaps. For example, ["a","
		// ","b"] yields procId=:procId0 or procId=:procId2, with procId0=a and procId2=b, and the
		// names stay unique.
		for (int i = 0; i < arrayIds.length; i++) {
			String id = CommonUtil.trim(arrayIds[i]);
			if (id.length() == 0) {
				continue;
			}
			params.put(new StringBuilder("procId").append(i).toString(), id);
			if (idFilter.length() > 0) {
				idFilter.append(" or ");
			}
			idFilter.append(new StringBuilder(" procId=:procId").append(i)
					.toString());
		}
		// An empty array, or one whose ids are all blank, returns null rather than an empty list.
		if (idFilter.length() == 0) {
			return null;
		}
		String hql = new StringBuilder("from ").append(
				WfProcBusiEntity.class.getName()).append(" where ").append(
				idFilter.toString()).toString();
		return find(hql, params);
	}

	/**
	 * 获得历史提交的流程
	 * 
	 * @param procId
	 * @return
	 */
	public List<String> getHisSubmitProcIds(String procId) {
		procId = CommonUtil.trim(procId);
		if (procId.length() == 0) {
			return null;
		}

		// The subquery collects the entities linked to procId, and the outer query returns the
		// distinct process ids linked to any of them, so procId itself is included when it has a
		// link.
		String hql = new StringBuilder("select distinct (b1.procId) from ")
				.append(WfProcBusiEntity.class.getName()).append(
						" b1 where b1.entityId in(select b2.entityId from ")
				.append(WfProcBusiEntity.class.getName()).append(
						" b2 where b2.procId=?)").toString();
		return retrieve(hql, new Object[] { procId });
	}
}
