/*
 * Reads and writes tree-style workflow node instance records that are split across several table
 * sets, where each entity is bound to the table set it belongs to. Lookups by id recover the table
 * set from the id with TableSetUtil, and process-level queries derive it from the process id. Each
 * query builds a column-to-value map, resolves the table metadata for that table set, hands both
 * to DaoUtil, and wraps each returned row map in a new entity bound to the same table set. Saves
 * fill in missing ids before persisting. Updates and deletes go straight to DaoUtil.
 */
package com.caltetor.prj.eip.swf.runtime.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.swf.runtime.entity.WfNodeInstanceBusiTree;
import com.caltetor.prj.eip.swf.util.IDataEntityMeta;
import com.caltetor.prj.eip.swf.util.TableSetUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.util.CommonUtil;
import com.caltetor.util.UUIDHex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Repository;

@Repository
public class WfNodeInstanceBusiTreeDao extends MainDaoSupport<WfNodeInstanceBusiTree, String> {

	/**
	 * Gives a record an id only if its current id is blank after trimming; a null record or one
	 * that already has an id is left untouched.
	 */
	public void initId(WfNodeInstanceBusiTree nodeInstance) {
		if (nodeInstance == null)
			return;
		String id = CommonUtil.trim(nodeInstance.getId());
		if (id.length() > 0)
			return;
		nodeInstance.setId(constructNewId(nodeInstance.getTableSetNo()));
	}

	/**
	 * Builds an id by prefixing a fresh UUID hex string with the trimmed table set number, so a
	 * record saved in table set X gets an id starting with X. A blank table set number is logged
	 * and rejected with a RuntimeException, so no id is ever built without that prefix.
	 */
	private String constructNewId(String tableSetNo) {
		tableSetNo = CommonUtil.trim(tableSetNo);
		if (tableSetNo.length() == 0) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("无效的tableSetNo");
			throw new RuntimeException("无效的tableSetNo");
		}
		String uuid = UUIDHex.newId();
		return tableSetNo + uuid;
	}

	/**
	 * Looks up a node instance of node_type 6 by id and returns the first matching row, or null
	 * when nothing matches. An empty orderBy is passed, so the order of several matches is
	 * whatever DaoUtil returns.
	 */
	public WfNodeInstanceBusiTree getWfNodeInstanceBusiTree(String taskInstanceId) {
		String tableSetNo = TableSetUtil.getTableSetNoFromIdStr(taskInstanceId);
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("node_instance_id", taskInstanceId);
		paramMap.put("node_type", 6);
		List<WfNodeInstanceBusiTree> taskInstances = find(tableSetNo, paramMap, "");
		if (taskInstances != null && taskInstances.size() > 0)
			return taskInstances.get(0);
		return null;
	}

	/**
	 * 按条件查找
	 * 
	 * @param paramMap
	 *            条件
	 * @param orderBy
	 *            排序方式
	 */
	private List<WfNodeInstanceBusiTree> find(String tableSetNo, Map<String, Object> paramMap, String orderBy) {
		// Metadata is resolved per call for the given table set, so the same DAO can query any
		// table set.
		IDataEntityMeta metaData = getMetaData(tableSetNo, WfNodeInstanceBusiTree.class);
		List<WfNodeInstanceBusiTree> taskInstances = new ArrayList<WfNodeInstanceBusiTree>();
		List<Map<String, Object>> valueMaps = DaoUtil.find(metaData, paramMap, orderBy, this.getHibernateTemplate());
		// Returns an empty list rather than null when there are no rows, so callers can iterate
		// the result directly.
		if (valueMaps == null || valueMaps.size() == 0)
			return taskInstances;
		for (Map<String, Object> valueMap : valueMaps) {
			// Each entity is built with the table set it was read from, so a later update or
			// delete stays in that table set.
			WfNodeInstanceBusiTree nodeInstance = new WfNodeInstanceBusiTree(tableSetNo);
			nodeInstance.setValueMap(valueMap);
			taskInstances.add(nodeInstance);
		}

		return taskInstances;
	}

	/**
	 * Creates an instance of the given class reflectively, so a subclass can supply its own
	 * metadata. The class needs an accessible no-argument constructor. Any failure, including one
	 * from the constructor, is logged and rethrown wrapped in a RuntimeException. Null metadata,
	 * by contrast, is only logged and returned as null.
	 */
	public IDataEntityMeta getMetaData(String tableSetNo, Class<? extends WfNodeInstanceBusiTree> clazz) {
		String tblSetNo = CommonUtil.trim(tableSetNo);
		if (tblSetNo.length() == 0) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("tableSetNo不能为空白.");
			throw new RuntimeException("tableSetNo不能为空白.");
		}
		IDataEntityMeta metaData = null;
		try {
			WfNodeInstanceBusiTree nodeInstance = clazz.newInstance();
			nodeInstance.setTableSetNo(tblSetNo);
			metaData = nodeInstance.getMetaData();
			if (metaData == null) {
				EIPService.getLogService("SWF_PROC_DEBUG").error("metaData is null. tblSetNo=" + tblSetNo);
			}
		} catch (Throwable e) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("getMetaData 出错 tableSetNo＝" + tableSetNo);
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return metaData;
	}

	/**
	 * 通过关键字查找
	 */
	public List<WfNodeInstanceBusiTree> findByKeyword(String keyword) {
		List<WfNodeInstanceBusiTree> taskInstances = new ArrayList<WfNodeInstanceBusiTree>();
		// Runs the keyword search in every tree table set and merges the results in the order
		// TableSetUtil lists the sets.
		String[] tableSetNos = TableSetUtil.getTreeTableSetNos();
		for (String tableSetNo : tableSetNos) {
			List<WfNodeInstanceBusiTree> subList = findByKeyword(keyword, tableSetNo);
			if (subList != null && subList.size() > 0)
				taskInstances.addAll(subList);
		}
		return taskInstances;
	}

	/**
	 * Searches one table set by matching the keyword against the act_result column, passing false
	 * as DaoUtil's exact-matching flag.
	 */
	public List<WfNodeInstanceBusiTree> findByKeyword(String keyword, String tableSetNo) {

		IDataEntityMeta metaData = getMetaData(tableSetNo);
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("act_result", keyword);
		List<WfNodeInstanceBusiTree> nodeInstances = new ArrayList<WfNodeInstanceBusiTree>();
		boolean exactlyMatching = false;
		List<Map<String, Object>> valueMaps = DaoUtil.find(metaData, paramMap, exactlyMatching, this.getHibernateTemplate());
		for (Map<String, Object> valueMap : valueMaps) {
			WfNodeInstanceBusiTree nodeInstance = new WfNodeInstanceBusiTree(tableSetNo);
			nodeInstance.setValueMap(valueMap);
			nodeInstances.add(nodeInstance);
		}
		return nodeInstances;
	}

	/**
	 * Builds the metadata through the entity constructor directly, without reflection. A blank
	 * table set number is still rejected before any lookup.
	 */
	public IDataEntityMeta getMetaData(String tableSetNo) {
		String tblSetNo = CommonUtil.trim(tableSetNo);
		if (tblSetNo.length() == 0) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("tableSetNo不能为空白.");
			throw new RuntimeException("tableSetNo不能为空白.");
		}
		return new WfNodeInstanceBusiTree(tblSetNo).getMetaData();
	}

	/**
	 * 通过实例id获取对应的实例
	 */
	@Override
	public WfNodeInstanceBusiTree get(String taskInstanceId) {
		// Unlike getWfNodeInstanceBusiTree, this lookup has no node_type filter, so it returns a
		// node of any type with this id. Only the first row is used.
		String tableSetNo = TableSetUtil.getTableSetNoFromIdStr(taskInstanceId);
		IDataEntityMeta metaData = this.getMetaData(tableSetNo);
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("node_instance_id", taskInstanceId);
		List<Map<String, Object>> valueMaps = DaoUtil.find(metaData, paramMap, this.getHibernateTemplate());
		if (valueMaps == null || valueMaps.size() == 0)
			return null;
		WfNodeInstanceBusiTree nodeInstance = new WfNodeInstanceBusiTree(tableSetNo);
		nodeInstance.setValueMap(valueMaps.get(0));
		return nodeInstance;
	}

	/**
	 * 保存
	 */
	@Override
	public void save(WfNodeInstanceBusiTree rec) {
		// A null record is ignored. A record with a blank table set number is rejected, because
		// both its id prefix and its target table depend on that number.
		if (rec == null)
			return;
		String tableSetNo = CommonUtil.trim(rec.getTableSetNo());
		if (tableSetNo.length() == 0) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("tableSetNo is empty.");
			throw new RuntimeException("tableSetNo is empty");
		}
		String id = CommonUtil.trim(rec.getId());
		if (id.length() == 0) {
			rec.setId(constructNewId(tableSetNo));
		}
		DaoUtil.save(rec, this.getHibernateTemplate());
	}

	@Override
	public void save(List<WfNodeInstanceBusiTree> recs) {
		if (recs == null || recs.size() == 0)
			return;
		for (WfNodeInstanceBusiTree rec : recs) {
			String tableSetNo = CommonUtil.trim(rec.getTableSetNo());
			if (tableSetNo.length() == 0) {
				EIPService.getLogService("SWF_PROC_DEBUG").error("tableSetNo is empty.");
				throw new RuntimeException("tableSetNo is empty");
			}
			String id = CommonUtil.trim(rec.getId());
			if (id.length() == 0) {
				rec.setId(constructNewId(tableSetNo));
			}
		}
		DaoUtil.save(recs, this.getHibernateTemplate());
	}

	/**
	 * Counts every row in the table for this table set, with no filter on process or state.
	 */
	public int getObjectCount(String tableSetNo) {
		String tableName = getMetaData(tableSetNo).getTableName();
		return DaoUtil.getTableRecCount(tableName, this.getHibernateTemplate());
	}

	@Override
	public void update(WfNodeInstanceBusiTree rec) {
		if (rec == null)
			return;
		List<WfNodeInstanceBusiTree> recs = new ArrayList<WfNodeInstanceBusiTree>();
		recs.add(rec);
		update(recs);
	}

	@Override
	public void update(List<WfNodeInstanceBusiTree> recs) {
		DaoUtil.update(recs, this.getHibernateTemplate());
	}

	@Override
	public void delete(WfNodeInstanceBusiTree rec) {
		DaoUtil.delete(rec, this.getHibernateTemplate());
	}

	@Override
	public void delete(List<WfNodeInstanceBusiTree> recs) {
		DaoUtil.delete(recs, this.getHibernateTemplate());
	}

	/**
	 * Returns node_type 6 instances of the process that are not yet completed. The table set is
	 * derived from the process id rather than from an instance id.
	 */
	public List<WfNodeInstanceBusiTree> getActiveTreeTaskInstances(String procId) {
		String tableSetNo = TableSetUtil.getTableSetNoByProcIdTree(procId);
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("proc_id", procId);
		paramMap.put("node_type", 6);
		paramMap.put("is_completed", false);
		return find(tableSetNo, paramMap, "");
	}

	/**
	 * Restricts the incomplete nodes to the direct children of the given parent instance. This
	 * variant has no node_type filter.
	 */
	public List<WfNodeInstanceBusiTree> getActiveTreeTaskInstances(String procId, String parentInstanceId) {
		String tableSetNo = TableSetUtil.getTableSetNoByProcIdTree(procId);
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("proc_id", procId);
		paramMap.put("parent_instance_id", parentInstanceId);
		paramMap.put("is_completed", false);
		return find(tableSetNo, paramMap, "");
	}

	/**
	 * Returns all children of the parent, completed or not, sorted by the caller's orderBy string.
	 */
	public List<WfNodeInstanceBusiTree> getTreeTaskInstances(String procId, String parentInsId, String orderBy) {
		String tableSetNo = TableSetUtil.getTableSetNoByProcIdTree(procId);
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("proc_id", procId);
		paramMap.put("parent_instance_id", parentInsId);
		return find(tableSetNo, paramMap, orderBy);
	}

	/**
	 * Reads only the is_completed column of the instance. A missing instance counts as not ended,
	 * so this returns false.
	 */
	public boolean taskInstanceHasEnded(String taskInstanceId) {
		String tableSetNo = TableSetUtil.getTableSetNoFromIdStr(taskInstanceId);
		IDataEntityMeta metaData = this.getMetaData(tableSetNo, WfNodeInstanceBusiTree.class);
		Set<String> selectedFields = new HashSet<String>();
		selectedFields.add("is_completed");
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("node_instance_id", taskInstanceId);
		List<Map<String, Object>> valueMaps = DaoUtil.find(metaData, selectedFields, paramMap, this.getHibernateTemplate());
		if (valueMaps == null || valueMaps.size() == 0)
			return false;
		// 完成标志以 "T" 表示
		String val = CommonUtil.trim((String) valueMaps.get(0).get("is_completed"));
		return "T".equals(val);
	}
}
