/*
 * Reads and writes task performer records split across several table sets, each with its own table
 * but the same metadata layout. Each query first picks a table set number through TableSetUtil,
 * from a task instance id, process id or record id, or loops over all table set numbers. It then
 * passes that set's metadata and a map of column conditions to DaoUtil, and wraps each returned
 * row map in a WfTaskPfm bound to the same table set. New record ids are the table set number
 * followed by a UUID, and get resolves the table set from the id it is given. Writes and deletes
 * run under the transactionManager_app transaction manager.
 */
package com.caltetor.prj.eip.swf.runtime.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.util.SQLUtil;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskPfm;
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
import org.springframework.transaction.annotation.Transactional;

/**
 * The String type parameter is the record id; get, save, update and delete are overridden to go
 * through DaoUtil with the record's table set metadata.
 */
@Repository
public class WfTaskPfmDao extends MainDaoSupport<WfTaskPfm, String> {
   
    
    // 各表集的元数据结构相同
    public IDataEntityMeta getMetaData(String tableSetNo) {
	// A number that is empty after trimming is logged to SWF_PROC_DEBUG and rejected with a
	// RuntimeException, so every caller below fails fast on a blank table set.
	tableSetNo = CommonUtil.trim(tableSetNo);
	if (tableSetNo.length() == 0) {
	    EIPService.getLogService("SWF_PROC_DEBUG").error("tableSetNo不能为空白.");
	    throw new RuntimeException("tableSetNo不能为空白.");
	}
	// A throwaway WfTaskPfm bound to the table set supplies the metadata; callers use it for
	// column conditions and for its table name.
	return (new WfTaskPfm(tableSetNo)).getMetaData();
    }

    // 在所有表集中按人员姓名模糊查询记录
    public List<WfTaskPfm> findByKeyword(String keyword) {
	List<WfTaskPfm> taskConcurPfms = new ArrayList<WfTaskPfm>();
	// Results are concatenated in the order TableSetUtil returns the table set numbers, and table
	// sets with no match add nothing.
	String[] tableSetNos = TableSetUtil.getTableSetNos();
	for (String tableSetNo : tableSetNos) {
	    List<WfTaskPfm> subList = findByKeyword(keyword, tableSetNo);
	    if (subList != null && subList.size() > 0)
		taskConcurPfms.addAll(subList);
	}
	return taskConcurPfms;
    }

    // 在指定表集中按人员姓名模糊查询记录
    public List<WfTaskPfm> findByKeyword(String keyword, String tableSetNo) {
	IDataEntityMeta md = getMetaData(tableSetNo);
	Map<String, Object> qp = new HashMap<String, Object>();
	qp.put("emp_name", keyword);
	List<WfTaskPfm> cpfms = new ArrayList<WfTaskPfm>();
	// exactlyMatching=false is handed to DaoUtil.find so the emp_name condition is not treated as
	// an exact match.
	boolean exactlyMatching = false;
	List<Map<String, Object>> valueMaps = DaoUtil.find(md, qp, exactlyMatching, getHibernateTemplate());
	for (Map<String, Object> valueMap : valueMaps) {
	    // Each row map becomes a WfTaskPfm bound to the table set it came from, so the record
	    // keeps its table set number for later saves.
	    WfTaskPfm cpfm = new WfTaskPfm(tableSetNo);
	    cpfm.setValueMap(valueMap);
	    cpfms.add(cpfm);
	}
	return cpfms;
    }

    // 在指定表集中查询满足条件的记录
    private List<WfTaskPfm> find(Map<String, Object> queryParams, String tableSetNo) {
	String orderBy = "";
	return find(queryParams, orderBy, tableSetNo);
    }

    // 在指定表集中查询满足条件的记录，并按给定字段排序
    private List<WfTaskPfm> find(Map<String, Object> queryParams, String orderBy, String tableSetNo) {
	IDataEntityMeta md = getMetaData(tableSetNo);
	// A null condition map is replaced by an empty one before it reaches DaoUtil.find.
	if (queryParams == null)
	    queryParams = new HashMap<String, Object>();
	List<WfTaskPfm> taskConcurPfms = new ArrayList<WfTaskPfm>();
	List<Map<String, Object>> valueMaps = DaoUtil.find(md, queryParams, orderBy, getHibernateTemplate());
	for (Map<String, Object> valueMap : valueMaps) {
	    WfTaskPfm taskConcurPfm = new WfTaskPfm(tableSetNo);
	    taskConcurPfm.setValueMap(valueMap);
	    taskConcurPfms.add(taskConcurPfm);
	}
	return taskConcurPfms;
    }

    /**
     * Looks up one performer of a task instance by emp_id; if several rows match only the first
     * returned is kept, and null means no match.
     */
    public WfTaskPfm getWfActConcurPfm(String actId, String pfmId) {
	String tableSetNo = TableSetUtil.getTableSetPfm(actId);
	Map<String, Object> queryParams = new HashMap<String, Object>();
	queryParams.put("task_instance_id", actId);
	queryParams.put("emp_id", pfmId);
	List<WfTaskPfm> cpfms = find(queryParams, tableSetNo);
	if (cpfms == null || cpfms.size() == 0)
	    return null;
	return cpfms.get(0);
    }

    /**
     * Like getWfActConcurPfm, but consigner_id is added to the same condition map.
     */
    public WfTaskPfm getWfActConcurPfmWithConsigner(String actId, String consignerId, String pfmId) {
	String tableSetNo = TableSetUtil.getTableSetPfm(actId);
	Map<String, Object> queryParams = new HashMap<String, Object>();
	queryParams.put("task_instance_id", actId);
	queryParams.put("emp_id", pfmId);
	queryParams.put("consigner_id", consignerId);
	List<WfTaskPfm> cpfms = find(queryParams, tableSetNo);
	if (cpfms == null || cpfms.size() == 0)
	    return null;
	return cpfms.get(0);
    }

    /**
     * Performers of a task instance filtered by task_pfm_type and sorted by display_order; the
     * table set is resolved from the task instance id.
     */
    public List<WfTaskPfm> getActPfms(String taskInstanceId, int taskPfmType) {
	String tableSetNo = TableSetUtil.getTableSetPfm(taskInstanceId);
	Map<String, Object> queryParams = new HashMap<String, Object>();
	queryParams.put("task_instance_id", taskInstanceId);
	queryParams.put("task_pfm_type", taskPfmType);
	String orderBy = "display_order";
	return find(queryParams, orderBy, tableSetNo);
    }

    /**
     * Same as the overload above but without the task_pfm_type filter.
     */
    public List<WfTaskPfm> getActPfms(String taskInstanceId) {
	String tableSetNo = TableSetUtil.getTableSetPfm(taskInstanceId);
	Map<String, Object> queryParams = new HashMap<String, Object>();
	queryParams.put("task_instance_id", taskInstanceId);
	String orderBy = "display_order";
	return find(queryParams, orderBy, tableSetNo);
    }

    /**
     * Here the table set is resolved from the process id, and every performer row of the process
     * is returned sorted by display_order.
     */
    public List<WfTaskPfm> getProcActPfms(String procId) {
	String tableSetNo = TableSetUtil.getTableSetNoByProcId(procId);
	Map<String, Object> queryParams = new HashMap<String, Object>();
	queryParams.put("proc_id", procId);
	String orderBy = "display_order";
	return find(queryParams, orderBy, tableSetNo);
    }

    @Transactional(transactionManager = "transactionManager_app")
    public void deleteProcAllPfms(String procId) {
	String tableSetNo = TableSetUtil.getTableSetNoByProcId(procId);
	// 读取属于这个流程实例ID的所有记录的标识
	IDataEntityMeta md = getMetaData(tableSetNo);
	// Only record_id is selected, because the row maps are reused directly as the parameter maps
	// of the batch delete.
	Set<String> selectedFields = new HashSet<String>();
	selectedFields.add("record_id");
	Map<String, Object> params = new HashMap<String, Object>();
	params.put("proc_id", procId);

	List<Map<String, Object>> valueMaps = DaoUtil.find(md, selectedFields, params, getHibernateTemplate());
	// No matching rows means nothing to delete, so the batch step is skipped.
	if (valueMaps == null || valueMaps.size() == 0)
	    return;

	// 生成按记录标识删除的 delete sql 语句，批量执行
	String sql = new StringBuilder("delete from ").append(md.getTableName()).append(" where ").append("record_id").append(" = :").append("record_id").toString();
	// Each value map binds :record_id for one execution of the statement; the method's transaction
	// covers the read and every delete.
	SQLUtil.batchUpdate(sql, valueMaps, getHibernateTemplate());
	return;
    }

    @Transactional(transactionManager = "transactionManager_app")
    public void deleteTaskInstancePfms(String taskInstanceId) {
	String tableSetNo = TableSetUtil.getTableSetPfm(taskInstanceId);
	IDataEntityMeta md = getMetaData(tableSetNo);
	// Unlike deleteProcAllPfms, this removes every row of the task instance with a single
	// statement instead of reading ids first.
	String sql = new StringBuilder("delete from ").append(md.getTableName()).append(" where ").
	  append("task_instance_id").append(" = :").append("task_instance_id").toString();
	Map<String, Object> params = new HashMap<String, Object>();
	params.put("task_instance_id", taskInstanceId);
	SQLUtil.execUpdate(sql, params, getHibernateTemplate());
    }

    @Override
    public WfTaskPfm get(String id) {
	// The table set is resolved from the record id, then the row is fetched by record_id; null is
	// returned when nothing matches.
	String tableSetNo = TableSetUtil.getTableSetPfm(id);
	IDataEntityMeta md = getMetaData(tableSetNo);

	Map<String, Object> queryParams = new HashMap<String, Object>();
	queryParams.put("record_id", id);
	List<Map<String, Object>> valueMaps = DaoUtil.find(md, queryParams, getHibernateTemplate());
	if (valueMaps == null || valueMaps.size() == 0)
	    return null;
	WfTaskPfm taskConcurPfm = new WfTaskPfm(tableSetNo);
	taskConcurPfm.setValueMap(valueMaps.get(0));
	return taskConcurPfm;
    }

    @Override
    @Transactional(transactionManager = "transactionManager_app")
    public void save(WfTaskPfm rec) {
	if (rec == null)
	    return;
	// The record must already carry a non-blank table set number, because a generated id is
	// prefixed with it.
	String tableSetNo = CommonUtil.trim(rec.getTableSetNo());
	if (tableSetNo.length() == 0) {
	    EIPService.getLogService("SWF_PROC_DEBUG").error("tableSetNo不能为空白.");
	    throw new RuntimeException("tableSetNo不能为空白.");
	}
	String id = CommonUtil.trim(rec.getId());
	// A blank id is filled in here; a non-blank id is kept as given.
	if (id.length() == 0)
	    rec.setId(constructNewId(tableSetNo));
	DaoUtil.save(rec, this.getHibernateTemplate());
    }

    @Override
    @Transactional(transactionManager = "transactionManager_app")
    public void save(List<WfTaskPfm> recs) {
	// must in one transaction
	if (recs == null || recs.size() == 0)
	    return;
	// Every record is checked and given an id before any is passed to DaoUtil.save, so a blank
	// table set number on any record throws before the batch is saved; ids already assigned to
	// earlier records stay set on those objects.
	for (WfTaskPfm rec : recs) {
	    String tableSetNo = CommonUtil.trim(rec.getTableSetNo());
	    if (tableSetNo.length() == 0) {
		EIPService.getLogService("SWF_PROC_DEBUG").error("tableSetNo不能为空白.");
		throw new RuntimeException("tableSetNo不能为空白.");
	    }
	    String id = CommonUtil.trim(rec.getId());
	    if (id.length() == 0)
	    	rec.setId(constructNewId(tableSetNo));
	}
	DaoUtil.save(recs, this.getHibernateTemplate());
    }

    /**
     * Gives a record an id ahead of save; a null record or one that already has a non-blank id is
     * left alone.
     */
    public void initId(WfTaskPfm taskConcurPfm) {
	if (taskConcurPfm == null)
	    return;
	String id = CommonUtil.trim(taskConcurPfm.getId());
	if (id.length() > 0)
	    return;
	taskConcurPfm.setId(constructNewId(taskConcurPfm.getTableSetNo()));
    }

    // 新ID以表集编号为前缀，以便根据ID定位所在的表
    private String constructNewId(String tableSetNo) {
	// Example: a table set number " A " is trimmed to "A", and the new id is "A" followed by the
	// string from UUIDHex.newId().
	tableSetNo = CommonUtil.trim(tableSetNo);
	if (tableSetNo.length() == 0) {
	    EIPService.getLogService("SWF_PROC_DEBUG").error("tableSetNo不能为空白.");
	    throw new RuntimeException("tableSetNo不能为空白.");
	}
	String uuid = UUIDHex.newId();
	return new StringBuilder(tableSetNo).append(uuid).toString();
    }

    @Override
    @Transactional(transactionManager = "transactionManager_app")
    public void update(WfTaskPfm rec) {
	if (rec == null)
	    return;
	// The single record is wrapped in a one-element list so both update paths share
	// DaoUtil.update.
	List<WfTaskPfm> recs = new ArrayList<WfTaskPfm>();
	recs.add(rec);
	update(recs);
    }

    @Override
    @Transactional(transactionManager = "transactionManager_app")
    public void update(List<WfTaskPfm> recs) {
	DaoUtil.update(recs, this.getHibernateTemplate());
    }

    @Override
    @Transactional(transactionManager = "transactionManager_app")
    public void delete(WfTaskPfm rec) {
	DaoUtil.delete(rec, this.getHibernateTemplate());
    }

    @Override
    @Transactional(transactionManager = "transactionManager_app")
    public void delete(List<WfTaskPfm> recs) {
	DaoUtil.delete(recs, this.getHibernateTemplate());
    }
    
    /**
     * Row count of one table set's table, looked up by the table name from its metadata.
     */
    public int getObjectCount(String tableSetNo) {
	String tableName = getMetaData(tableSetNo).getTableName();
	return DaoUtil.getTableRecCount(tableName, getHibernateTemplate());
    }
    
    public int getObjectCount() {
	// Sums the row counts of every table set number returned by TableSetUtil.
	int recCount = 0;
	String[] tableSetNos = TableSetUtil.getTableSetNos();
	for (String tableSetNo : tableSetNos)
	    recCount += this.getObjectCount(tableSetNo);
	return recCount;
    }
}
