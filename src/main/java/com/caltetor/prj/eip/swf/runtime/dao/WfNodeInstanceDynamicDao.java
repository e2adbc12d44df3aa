/*
 * Reads and writes node-instance rows that are spread across several dynamic table sets. Each
 * query first resolves a table-set number from an instance id, a process id or the record itself.
 * That number is turned into table metadata through a WfNodeInstanceDynamic bound to it, and the
 * metadata goes with a column-to-value filter to DaoUtil and the inherited Hibernate template.
 * Returned rows come back as value maps, each wrapped in a new entity bound to the same table set.
 * Saving gives records without an id the table-set number followed by a UUIDHex id, so a record
 * must carry its table set before it is saved.
 */
package com.caltetor.prj.eip.swf.runtime.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.swf.runtime.entity.WfNodeInstanceDynamic;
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
public class WfNodeInstanceDynamicDao extends
		MainDaoSupport<WfNodeInstanceDynamic, String> {

	/**
	 * Leaves a null record, or one that already has a non-blank id, untouched; otherwise the
	 * record needs a non-blank table set, or constructNewId throws.
	 */
	public void initId(WfNodeInstanceDynamic nodeInstance) {
		if (nodeInstance == null) {
			return;
		}
		String id = CommonUtil.trim(nodeInstance.getId());
		if (id.length() > 0) {
			return;
		}
		nodeInstance.setId(constructNewId(nodeInstance.getTableSetNo()));
	}

	/**
	 * Concatenates with no separator: the table-set number comes first and the UUIDHex string
	 * follows directly. A blank table set is logged and rejected, so no id is ever built without
	 * that prefix.
	 */
	private String constructNewId(String tableSetNo) {
		tableSetNo = CommonUtil.trim(tableSetNo);
		if (tableSetNo.length() == 0) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("无效的tableSetNo");
			throw new RuntimeException("无效的tableSetNo");
		}
		String uuid = UUIDHex.newId();
		return new StringBuilder(tableSetNo).append(uuid).toString();
	}

	/**
	 * 获取动态主任务活动实例
	 * 
	 * @param taskInstanceId
	 */
	public WfNodeInstanceDynamic getWfNodeInstanceDynamic(String taskInstanceId) {
		// The id alone decides which table set is queried. The filter also requires node_type 5,
		// and only the first match is returned, or null when there is none.
		String tableSetNo = TableSetUtil.getTableSetNoFromIdStr(taskInstanceId);
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("node_instance_id", taskInstanceId);
		paramMap.put("node_type", 5);
		List<WfNodeInstanceDynamic> taskInstances = find(tableSetNo, paramMap,
				"");
		if (taskInstances != null && taskInstances.size() > 0) {
			return taskInstances.get(0);
		}
		return null;
	}

	/**
	 * 
	 * 根据参数查找动态工作项实例
	 * 
	 * @param tableSetNo
	 *            表集合编号
	 * @param paramMap
	 *            参数
	 * @param orderBy
	 *            排序属性
	 * @return
	 */
	private List<WfNodeInstanceDynamic> find(String tableSetNo,
			Map<String, Object> paramMap, String orderBy) {
		// Uses the reflective getMetaData overload, which throws on a blank table set. Every
		// caller here passes an empty orderBy except geteDynamicTaskInstances.
		IDataEntityMeta metaData = getMetaData(tableSetNo,
				WfNodeInstanceDynamic.class);
		List<WfNodeInstanceDynamic> taskInstances = new ArrayList<WfNodeInstanceDynamic>();
		List<Map<String, Object>> valueMaps = DaoUtil.find(metaData, paramMap,
				orderBy, getHibernateTemplate());
		// Returns an empty list rather than null when nothing matches, so callers can test the
		// size alone.
		if (valueMaps == null || valueMaps.size() == 0) {
			return taskInstances;
		}
		for (Map<String, Object> valueMap : valueMaps) {
			// Each row gets a fresh entity bound to the queried table set, so the entity keeps the
			// table set it was read from.
			WfNodeInstanceDynamic nodeInstance = new WfNodeInstanceDynamic(
					tableSetNo);
			nodeInstance.setValueMap(valueMap);
			taskInstances.add(nodeInstance);
		}
		return taskInstances;
	}

	/**
	 * 
	 * 根据表集合编号 获取元数据
	 * 
	 * @param tableSetNo
	 *            表集合编号
	 * @param clazz
	 * @return
	 */
	public IDataEntityMeta getMetaData(String tableSetNo,
			Class<? extends WfNodeInstanceDynamic> clazz) {
		// This blank check sits before the try block, so it throws its own message instead of
		// being wrapped by the catch below.
		String tblSetNo = CommonUtil.trim(tableSetNo);
		if (tblSetNo.length() == 0) {
			EIPService.getLogService("SWF_PROC_DEBUG").error(
					"tableSetNo不能为空白.");
			throw new RuntimeException("tableSetNo不能为空白.");
		}
		try {
			// Instantiates the requested class reflectively, so clazz needs an accessible
			// no-argument constructor. The metadata is read only after the table set has been set
			// on the instance.
			WfNodeInstanceDynamic nodeInstance = clazz.newInstance();
			nodeInstance.setTableSetNo(tblSetNo);
			IDataEntityMeta metaData = nodeInstance.getMetaData();
			// A null result is only logged, and callers still receive null.
			if (metaData == null) {
				EIPService.getLogService("SWF_PROC_DEBUG")
						.error("metaData is null. tblSetNo=" + tblSetNo);
			}
			return metaData;
		} catch (Throwable e) {
			EIPService.getLogService("SWF_PROC_DEBUG").error(
					"getMetaData 出错 tableSetNo＝" + tableSetNo);
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * 
	 * 找关键
	 * 
	 * @param keyword
	 *            关键字
	 * @return
	 */
	public List<WfNodeInstanceDynamic> findByKeyword(String keyword) {
		List<WfNodeInstanceDynamic> taskInstances = new ArrayList<WfNodeInstanceDynamic>();
		// Searches each dynamic table set in turn and concatenates the results in the order the
		// table sets are returned, with no de-duplication.
		String[] tableSetNos = TableSetUtil.getDynamicTableSetNos();
		for (String tableSetNo : tableSetNos) {
			List<WfNodeInstanceDynamic> subList = findByKeyword(keyword,
					tableSetNo);
			if (subList != null && subList.size() > 0) {
				taskInstances.addAll(subList);
			}
		}
		return taskInstances;
	}

	/**
	 * 
	 * 查找关键字
	 * 
	 * @param keyword
	 *            关键字
	 * @param tableSetNo
	 *            表集合编号
	 * @return
	 */
	public List<WfNodeInstanceDynamic> findByKeyword(String keyword,
			String tableSetNo) {
		// Unlike find, this uses the constructor-based getMetaData overload. It matches the
		// keyword against the act_result column and passes false as the exact-matching flag to
		// DaoUtil.
		IDataEntityMeta metaData = getMetaData(tableSetNo);
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("act_result", keyword);
		List<WfNodeInstanceDynamic> nodeInstances = new ArrayList<WfNodeInstanceDynamic>();
		boolean exactlyMatching = false;
		List<Map<String, Object>> valueMaps = DaoUtil.find(metaData, paramMap,
				exactlyMatching, getHibernateTemplate());
		for (Map<String, Object> valueMap : valueMaps) {
			WfNodeInstanceDynamic nodeInstance = new WfNodeInstanceDynamic(
					tableSetNo);
			nodeInstance.setValueMap(valueMap);
			nodeInstances.add(nodeInstance);
		}
		return nodeInstances;
	}

	/**
	 * Builds the metadata from a WfNodeInstanceDynamic constructed directly with the table set. It
	 * uses no reflection and skips the null-metadata logging of the other overload.
	 */
	public IDataEntityMeta getMetaData(String tableSetNo) {
		String tblSetNo = CommonUtil.trim(tableSetNo);
		if (tblSetNo.length() == 0) {
			EIPService.getLogService("SWF_PROC_DEBUG").error(
					"tableSetNo不能为空白.");
			throw new RuntimeException("tableSetNo不能为空白.");
		}
		return new WfNodeInstanceDynamic(tblSetNo)
				.getMetaData();
	}

	@Override
	public WfNodeInstanceDynamic get(String taskInstanceId) {
		// Derives the table set from the id in the same way as getWfNodeInstanceDynamic, but
		// applies no node_type filter; only the first row is wrapped.
		String tableSetNo = TableSetUtil.getTableSetNoFromIdStr(taskInstanceId);
		IDataEntityMeta metaData = getMetaData(tableSetNo);
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("node_instance_id", taskInstanceId);
		List<Map<String, Object>> valueMaps = DaoUtil.find(metaData, paramMap,
				getHibernateTemplate());
		if (valueMaps == null || valueMaps.size() == 0) {
			return null;
		}
		WfNodeInstanceDynamic nodeInstance = new WfNodeInstanceDynamic(
				tableSetNo);
		nodeInstance.setValueMap(valueMaps.get(0));
		return nodeInstance;
	}

	@Override
	public void save(WfNodeInstanceDynamic rec) {
		if (rec == null) {
			return;
		}
		// A blank table set is rejected before any id is generated, because the generated id
		// starts with the table-set number.
		String tableSetNo = CommonUtil.trim(rec.getTableSetNo());
		if (tableSetNo.length() == 0) {
			EIPService.getLogService("SWF_PROC_DEBUG").error(
					"tableSetNo不能为空白.");
			throw new RuntimeException("tableSetNo不能为空白.");
		}
		String id = CommonUtil.trim(rec.getId());
		if (id.length() == 0) {
			rec.setId(constructNewId(tableSetNo));
		}
		DaoUtil.save(rec, getHibernateTemplate());
	}

	@Override
	public void save(List<WfNodeInstanceDynamic> recs) {
		if (recs == null || recs.size() == 0) {
			return;
		}
		// Every record is validated and given an id before the single batch save. If a later
		// record has a blank table set, the exception stops the whole batch, but ids already
		// assigned to earlier records remain set on those objects.
		for (WfNodeInstanceDynamic rec : recs) {
			String tableSetNo = CommonUtil.trim(rec.getTableSetNo());
			if (tableSetNo.length() == 0) {
				EIPService.getLogService("SWF_PROC_DEBUG").error(
						"tableSetNo不能为空白.");
				throw new RuntimeException("tableSetNo不能为空白.");
			}
			String id = CommonUtil.trim(rec.getId());
			if (id.length() == 0) {
				rec.setId(constructNewId(tableSetNo));
			}
		}
		DaoUtil.save(recs, getHibernateTemplate());
	}

	public int getObjectCount(String tableSetNo) {
		// Counts every row of the table set's table, with no filter.
		String tableName = getMetaData(tableSetNo).getTableName();
		return DaoUtil.getTableRecCount(tableName, getHibernateTemplate());
	}

	@Override
	public void update(WfNodeInstanceDynamic rec) {
		if (rec == null) {
			return;
		}
		// Wraps the single record in a list so both update paths share DaoUtil.update.
		List<WfNodeInstanceDynamic> recs = new ArrayList<WfNodeInstanceDynamic>();
		recs.add(rec);
		update(recs);
	}

	@Override
	public void update(List<WfNodeInstanceDynamic> recs) {
		DaoUtil.update(recs, getHibernateTemplate());
	}

	@Override
	public void delete(WfNodeInstanceDynamic rec) {
		DaoUtil.delete(rec, getHibernateTemplate());
	}

	@Override
	public void delete(List<WfNodeInstanceDynamic> recs) {
		DaoUtil.delete(recs, getHibernateTemplate());
	}

	public List<WfNodeInstanceDynamic> getActiveDynamicTaskInstances(
			String procId) {
		// Here the table set is resolved from the process id rather than from an instance id.
		String tableSetNo = TableSetUtil.getTableSetNoByProcIdDynamic(procId);
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("proc_id", procId);
		paramMap.put("node_type", 5);
		// Active here means node_type 5 and not completed.
		paramMap.put("is_completed", false);
		return find(tableSetNo, paramMap,
				"");
	}

	/**
	 * 
	 * @param procId
	 */
	public List<WfNodeInstanceDynamic> getActiveDynamicTaskInstances(
			String procId, String parentInstanceId) {
		String tableSetNo = TableSetUtil.getTableSetNoByProcIdDynamic(procId);
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("proc_id", procId);
		paramMap.put("parent_instance_id", parentInstanceId);
		// Unlike the one-argument overload, this filters on the parent instance instead of
		// node_type, so it returns uncompleted rows of any node type under that parent.
		paramMap.put("is_completed", false);
		return find(tableSetNo, paramMap,
				"");
	}

	/**
	 * 
	 * @param procId
	 * @param parentInsId
	 * @param orderBy
	 * @return
	 */
	public List<WfNodeInstanceDynamic> geteDynamicTaskInstances(String procId,
			String parentInsId, String orderBy) {
		String tableSetNo = TableSetUtil.getTableSetNoByProcIdDynamic(procId);
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// Uses the same parent filter with no completion filter, and passes the caller's orderBy
		// through to DaoUtil.
		paramMap.put("proc_id", procId);
		paramMap.put("parent_instance_id", parentInsId);
		return find(tableSetNo, paramMap,
				orderBy);
	}

	public boolean taskInstanceHasEnded(String taskInstanceId) {
		String tableSetNo = TableSetUtil.getTableSetNoFromIdStr(taskInstanceId);
		IDataEntityMeta metaData = getMetaData(tableSetNo,
				WfNodeInstanceDynamic.class);
		// Selects only the is_completed column of the row with this id.
		Set<String> selectedFields = new HashSet<String>();
		selectedFields.add("is_completed");
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("node_instance_id", taskInstanceId);
		List<Map<String, Object>> valueMaps = DaoUtil.find(metaData,
				selectedFields, paramMap, getHibernateTemplate());
		// A missing row counts as not ended.
		if (valueMaps == null || valueMaps.size() == 0) {
			return false;
		}
		// Only the trimmed value "T" means ended; any other stored value yields false.
		String val = CommonUtil.trim((String) valueMaps.get(0).get(
				"is_completed"));
		return "T".equals(val);
	}
}
