/*
 * Reads and writes workflow node instance records that are split across several numbered table
 * sets, resolving the table set from a process id, an instance id string or the full list in
 * TableSetUtil. Each query builds a column-to-value parameter map, gets table metadata from a
 * prototype entity bound to the table set, runs DaoUtil.find, and wraps each returned row map in a
 * WfNodeInstance, WfTaskInstance or WfStartInstance that carries the same table set number. Saves
 * give records with a blank id a new id made of the table set number followed by a UUIDHex value,
 * then hand off to DaoUtil.
 */
package com.caltetor.prj.eip.swf.runtime.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.swf.runtime.entity.WfNodeInstance;
import com.caltetor.prj.eip.swf.runtime.entity.WfStartInstance;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskInstance;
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
public class WfNodeInstanceDao extends MainDaoSupport<WfNodeInstance, String> {

    /**
     * Runs the single-table-set search once per entry of TableSetUtil.getTableSetNos and
     * concatenates the results in that order, so the list is empty when there are no table sets or
     * no matches.
     */
    public List<WfNodeInstance> findByKeyword(String keyword){

        List<WfNodeInstance> nodeInstances = new ArrayList<WfNodeInstance>();
        String[] tableSetNos = TableSetUtil.getTableSetNos();
        for (String tableSetNo : tableSetNos) {

            List<WfNodeInstance> subList = findByKeyword(keyword,tableSetNo);
            // Null or empty sub-results are skipped rather than passed to addAll.
            if(subList!=null && subList.size()>0){
                nodeInstances.addAll(subList);
            }
        }
        return nodeInstances;
    }

    @SuppressWarnings("unchecked")
    public List<WfNodeInstance> findByKeyword(String keyword,String tableSetNo){

        // A blank table set number makes getMetaData log and throw before any query runs.
        IDataEntityMeta metaData = getMetaData(tableSetNo);
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("node_name",keyword);
        List<WfNodeInstance> nodeInstances = new ArrayList<WfNodeInstance>();
        // The false flag asks DaoUtil for non-exact matching of node_name against the keyword; how
        // the match is built is left to DaoUtil.
        boolean exactlyMatching = false;

        List<Map<String,Object>> valueMaps  = DaoUtil.find(metaData,paramMap,exactlyMatching,getHibernateTemplate());

        for (Map<String, Object> valueMap : valueMaps) {
            // Every row is wrapped as a plain WfNodeInstance whatever its node_type, unlike
            // findNodeInstances, which picks the subclass per row.
            WfNodeInstance nodeInstance = new WfNodeInstance(tableSetNo);
            nodeInstance.setValueMap(valueMap);

            nodeInstances.add(nodeInstance);
        }

        return nodeInstances;

    }

    /**
     * Trims the table set number and rejects a blank or whitespace-only value by logging and
     * throwing a RuntimeException; the metadata comes from a throwaway WfNodeInstance bound to the
     * trimmed number.
     */
    public IDataEntityMeta getMetaData(String tableSetNo){

        String tblSetNo = CommonUtil.trim(tableSetNo);
        if(tblSetNo.length()==0){
            EIPService.getLogService("SWF_PROC_DEBUG").error("tableSetNo不能为空白.");
            throw new RuntimeException("tableSetNo不能为空白.");
        }
        return new WfNodeInstance(tblSetNo).getMetaData();
    }

    /**
     * Finds the process's row with node_type 1 and returns it as a WfStartInstance, or null when
     * there is none.
     */
    @SuppressWarnings("unchecked")
    public WfStartInstance getStartInstance(String procId){

        String tableSetNo = TableSetUtil.getTableSetNoByProcId(procId);

        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("proc_id",procId);
        paramMap.put("node_type", 1);

        // Metadata comes from the WfTaskInstance prototype even though rows are wrapped as
        // WfStartInstance.
        IDataEntityMeta metaData = getMetaData(tableSetNo,WfTaskInstance.class);
        List<WfStartInstance> startInstances = new ArrayList<WfStartInstance>();
        // No sort column is given, so if several rows match, which one is returned depends on the
        // order DaoUtil yields them.
        String orderBy = "";

        List<Map<String,Object>> valueMaps = DaoUtil.find(metaData,paramMap,orderBy,getHibernateTemplate());

        for (Map<String, Object> valueMap : valueMaps) {

            WfStartInstance nodeInstance = new WfStartInstance(tableSetNo);
            nodeInstance.setValueMap(valueMap);

            startInstances.add(nodeInstance);
        }

        if(startInstances.size()==0){
            return null;
        }
        return startInstances.get(0);

    }


    /**
     * Builds the metadata reflectively, so clazz needs a no-argument constructor the caller can
     * reach; the table set is set after construction because the no-argument constructor takes
     * none.
     */
    public IDataEntityMeta getMetaData(String tableSetNo,Class<? extends WfNodeInstance> clazz){

        String tblSetNo = CommonUtil.trim(tableSetNo);
        if(tblSetNo.length()==0){
            EIPService.getLogService("SWF_PROC_DEBUG").error("tableSetNo不能为空白.");
            throw new RuntimeException("tableSetNo不能为空白.");
        }

        // The blank check sits outside this try, so its RuntimeException reaches the caller
        // unwrapped, while any Throwable from construction or metadata lookup is logged, printed
        // and rethrown wrapped in a RuntimeException.
        try{
            WfNodeInstance nodeInstance = (WfNodeInstance) clazz.newInstance();
            nodeInstance.setTableSetNo(tblSetNo);

            IDataEntityMeta metaData = nodeInstance.getMetaData();
            // A null result is only logged; null is still returned to the caller.
            if(metaData == null){
                EIPService.getLogService("SWF_PROC_DEBUG")
                          .error("metaData is null. tblSetNo="+ tblSetNo);
            }

            return metaData;


        }   catch (Throwable e){
            EIPService.getLogService("SWF_PROC_DEBUG")
                      .error("getMetaData 出错 tableSetNo＝"+tableSetNo);
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    /**
     * Does nothing for a null record or one whose trimmed id is non-blank; otherwise assigns a new
     * id, which throws if the record's table set number is blank.
     */
    public void initId(WfNodeInstance nodeInstance){
        if(nodeInstance ==null){
            return;
        }

        String id = CommonUtil.trim(nodeInstance.getId());
        if(id.length()>0){
            return;
        }
        nodeInstance.setId(this.constructNewId(nodeInstance.getTableSetNo()));
    }

    /**
     * For a table set number T the id is T immediately followed by the UUIDHex string, so the
     * table set can later be recovered from the id via TableSetUtil.getTableSetNoFromIdStr.
     */
    private String constructNewId(String tableSetNo){
        tableSetNo = CommonUtil.trim(tableSetNo);
        if(tableSetNo.length()==0){
            EIPService.getLogService("SWF_PROC_DEBUG").error("无效的tableSetNo");
            throw new RuntimeException("无效的tableSetNo");
        }

        String uuid = UUIDHex.newId();
        return tableSetNo+uuid;
    }

    /**
     * Filters completed rows for one node of the process and sorts them by completed_time
     * descending, so element 0 is the most recent completion; returns null when none match.
     */
    public WfTaskInstance getLatestCompletedActByNodeId(String procId, String nodeId) {

        String tableSetNo = TableSetUtil.getTableSetNoByProcId(procId);
        Map<String,Object> paramMap = new HashMap<String, Object>();
        paramMap.put("proc_id",procId);
        paramMap.put("node_id",nodeId);
        paramMap.put("is_completed",true);

        String orderBy = "completed_time desc";

        List<WfTaskInstance> taskInstances = find(tableSetNo, paramMap, orderBy);
        if(taskInstances!=null && taskInstances.size()>0){
            return taskInstances.get(0);
        }
        return null;

    }

    /**
     * Wraps every row as WfTaskInstance regardless of node_type; a null or empty result from
     * DaoUtil yields an empty list rather than null.
     */
    @SuppressWarnings("unchecked")
    private List<WfTaskInstance> find(String tableSetNo,Map<String, Object> paramMap,String orderBy){

        IDataEntityMeta metaData = getMetaData(tableSetNo,WfTaskInstance.class);
        List<WfTaskInstance> taskInstances = new ArrayList<WfTaskInstance>();

        List<Map<String,Object>> valueMaps = DaoUtil.find(metaData,paramMap,orderBy,getHibernateTemplate());
        if (valueMaps==null || valueMaps.size()==0)
            return taskInstances;

        for (Map<String, Object> valueMap : valueMaps) {
            WfTaskInstance nodeInstance = new WfTaskInstance(tableSetNo);
            nodeInstance.setValueMap(valueMap);

            taskInstances.add(nodeInstance);
        }

        return taskInstances;
    }

    /**
     * Returns all node rows of the process in created_time order, with the subclass chosen per row
     * by findNodeInstances.
     */
    public List<WfNodeInstance> getWfNodeInstances(String procId) {

        String tableSetNo = TableSetUtil.getTableSetNoByProcId(procId);

        Map<String,Object> paramMap = new HashMap<String, Object>();
        paramMap.put("proc_id",procId);

        return findNodeInstances(tableSetNo, paramMap, "created_time");

    }

    /**
     * Each row map must hold node_type as an Integer; a missing value or another type makes the
     * cast or unboxing throw.
     */
    @SuppressWarnings("unchecked")
    private List<WfNodeInstance> findNodeInstances(String tableSetNo, Map<String,Object> paramMap, String orderBy) {

        IDataEntityMeta metaData = getMetaData(tableSetNo,WfTaskInstance.class);
        List<WfNodeInstance> nodeInstances = new ArrayList<WfNodeInstance>();

        List<Map<String,Object>> valueMaps = DaoUtil.find(metaData,paramMap,orderBy,getHibernateTemplate());
        for (Map<String, Object> valueMap : valueMaps) {

            // node types 2, 4, 5 and 6 are loaded as task instances
            int nodeType = ((Integer)valueMap.get("node_type")).intValue();
            if(nodeType == 2 ){


                WfTaskInstance nodeInstance = new WfTaskInstance(tableSetNo);
                nodeInstance.setValueMap(valueMap);

                nodeInstances.add(nodeInstance);
            }  else if(nodeType == 4){
               WfTaskInstance nodeInstance = new WfTaskInstance(tableSetNo);
                nodeInstance.setValueMap(valueMap);
                nodeInstances.add(nodeInstance);


            }   else if(nodeType == 5){
                WfTaskInstance nodeInstance = new WfTaskInstance(tableSetNo);
                nodeInstance.setValueMap(valueMap);
                nodeInstances.add(nodeInstance);

            }   else if(nodeType == 6) {
                WfTaskInstance nodeInstance = new WfTaskInstance(tableSetNo);
                nodeInstance.setValueMap(valueMap);
                nodeInstances.add(nodeInstance);

            }   else {
                // Any other type, including 1, which getStartInstance treats as the start node,
                // becomes a plain WfNodeInstance here rather than a WfStartInstance.
                WfNodeInstance nodeInstance = new WfNodeInstance(tableSetNo);
                nodeInstance.setValueMap(valueMap);

                nodeInstances.add(nodeInstance);
            }

        }

        return nodeInstances;
    }


    /**
     * The table set is derived from the id string itself; returns the first matching row as a
     * WfTaskInstance, or null.
     */
    public WfTaskInstance getWfTaskInstance(String taskInstanceId) {

        String tableSetNo = TableSetUtil.getTableSetNoFromIdStr(taskInstanceId);

        Map<String,Object> paramMap = new HashMap<String, Object>();
        paramMap.put("node_instance_id",taskInstanceId);
        List<WfTaskInstance> taskInstances = find(tableSetNo, paramMap, "");
        if(taskInstances!=null && taskInstances.size()>0){
            return taskInstances.get(0);
        }
        return null;

    }


    /**
     * Returns the first uncompleted node_type 2 row, or null; with no sort column, which one is
     * returned when several are active is not fixed here.
     */
    public WfTaskInstance getActiveTaskInstance(String procId) {
        List<WfTaskInstance> taskInstances = getActiveTaskInstances(procId);
        if(taskInstances==null || taskInstances.size()==0)
            return null;
        return taskInstances.get(0);

    }

    public List<WfTaskInstance> getActiveTaskInstances(String procId) {

        String tableSetNo = TableSetUtil.getTableSetNoByProcId(procId);

        Map<String,Object> paramMap = new HashMap<String, Object>();
        paramMap.put("proc_id",procId);
        paramMap.put("node_type", 2);
        paramMap.put("is_completed",false);
        return find(tableSetNo, paramMap, "");

    }

    /**
     * Unlike getActiveTaskInstances there is no node_type filter, so every uncompleted node of the
     * process comes back, each wrapped as WfTaskInstance.
     */
    public List<WfTaskInstance> getActiveInstances(String procId) {

        String tableSetNo = TableSetUtil.getTableSetNoByProcId(procId);

        Map<String,Object> paramMap = new HashMap<String, Object>();
        paramMap.put("proc_id",procId);
        paramMap.put("is_completed",false);
        return find(tableSetNo, paramMap, "");

    }

    /**
     * Same as getActiveTaskInstances but selects uncompleted node_type 4 rows.
     */
    public List<WfTaskInstance> getActiveApplyTaskInstances(String procId) {

        String tableSetNo = TableSetUtil.getTableSetNoByProcId(procId);

        Map<String,Object> paramMap = new HashMap<String, Object>();
        paramMap.put("proc_id",procId);
        paramMap.put("node_type", 4);
        paramMap.put("is_completed", false);
        return find(tableSetNo, paramMap, "");

    }

    /**
     * Fetches only the is_completed column for the instance; no matching row yields false.
     */
    @SuppressWarnings("unchecked")
    public boolean taskInstanceHasEnded(String taskInstanceId) {

        String tableSetNo = TableSetUtil.getTableSetNoFromIdStr(taskInstanceId);
        IDataEntityMeta metaData = getMetaData(tableSetNo,WfTaskInstance.class);
        Set<String> selectedFields = new HashSet<String>();
        selectedFields.add("is_completed");
        Map<String,Object> paramMap = new HashMap<String, Object>();
        paramMap.put("node_instance_id",taskInstanceId);

        List<Map<String,Object>> valueMaps  = DaoUtil.find(metaData,selectedFields,paramMap,getHibernateTemplate());
        if(valueMaps==null || valueMaps.size()==0){
            return false;
        }

        // Filters elsewhere in this class pass is_completed as a Boolean, but here the value read
        // back is cast to String, so it must come back as a String; only a trimmed value of
        // exactly "T" counts as ended.
        String val = CommonUtil.trim((String)valueMaps.get(0).get("is_completed"));
        return "T".equals(val);

    }


    public WfTaskInstance getLatestCompletedActByNodeName(String procId, String taskName) {

        EIPService.getLogService().error("尚未实现.");
        return null;
    }

    /**
     * Resolves the table set from the id and uses WfNodeInstance metadata; the first row is always
     * wrapped as a plain WfNodeInstance whatever its node_type, or null is returned when nothing
     * matches.
     */
    @Override
    public WfNodeInstance get(String taskInstanceId) {

        String tableSetNo = TableSetUtil.getTableSetNoFromIdStr(taskInstanceId);

        IDataEntityMeta metaData = this.getMetaData(tableSetNo);
        Map<String,Object> paramMap = new HashMap<String, Object>();
        paramMap.put("node_instance_id",taskInstanceId);

        List<Map<String,Object>> valueMaps = DaoUtil.find(metaData,paramMap,getHibernateTemplate());

        if(valueMaps==null || valueMaps.size()==0){
            return null;
        }
        WfNodeInstance nodeInstance = new WfNodeInstance(tableSetNo);
        nodeInstance.setValueMap(valueMaps.get(0));

        return nodeInstance;

    }

    /**
     * Ignores null; a blank table set number throws before any id is generated; a blank id is
     * replaced in place on the caller's object, while an existing id is kept.
     */
    @Override
    public void save(WfNodeInstance rec) {

        if(rec == null)
            return;

        String tableSetNo = CommonUtil.trim(rec.getTableSetNo());

        if(tableSetNo.length()==0){
            EIPService.getLogService("SWF_PROC_DEBUG").error("tableSetNo is empty.");
            throw new RuntimeException("tableSetNo is empty");
        }

        String id = CommonUtil.trim(rec.getId());
        if(id.length()==0){
            rec.setId(constructNewId(tableSetNo));
        }
        DaoUtil.save(rec,getHibernateTemplate());

    }


    /**
     * All records are checked and given ids before the single DaoUtil.save call, so a blank table
     * set on any record throws before anything is saved, though earlier records in the list may
     * already have received new ids.
     */
    @Override
    public void save(List<WfNodeInstance> recs) {

        if(recs == null || recs.size()==0)
            return;

        for (WfNodeInstance rec : recs) {
            String tableSetNo = CommonUtil.trim(rec.getTableSetNo());

            if(tableSetNo.length()==0){
                EIPService.getLogService("SWF_PROC_DEBUG").error("tableSetNo is empty.");
                throw new RuntimeException("tableSetNo is empty");
            }

            String id = CommonUtil.trim(rec.getId());
            if(id.length()==0){
                rec.setId(constructNewId(tableSetNo));
            }
        }

        DaoUtil.save(recs, getHibernateTemplate());
    }


    /**
     * Counts rows in the table that this table set's metadata names; a blank table set number
     * throws.
     */
    public int getObjectCount(String tableSetNo){
        String tableName = getMetaData(tableSetNo).getTableName();
        return DaoUtil.getTableRecCount(tableName,getHibernateTemplate());
    }
    
    /**
     * Sums the per-table-set counts across every entry of TableSetUtil.getTableSetNos as an int;
     * no table sets gives 0.
     */
    public int getObjectCount(){
        
        int recCount = 0;
        String[] tableSetNos = TableSetUtil.getTableSetNos();
        for(String tableSetNo:tableSetNos){
            recCount += getObjectCount(tableSetNo);
        }
        
        return recCount;
    }

    /**
     * Wraps a non-null record in a one-element list so single and batch updates share one
     * DaoUtil.update path; null is ignored.
     */
    @Override
    public void update(WfNodeInstance rec) {

         if(rec == null)
             return;
        List<WfNodeInstance> recs = new ArrayList<WfNodeInstance>();
        recs.add(rec);

        update(recs);
    }

    /**
     * Passes the list straight to DaoUtil with none of the table set or id checks that save
     * performs.
     */
    @Override
    public void update(List<WfNodeInstance> recs) {
        DaoUtil.update(recs,getHibernateTemplate());
    }

    /**
     * Passes the record straight to DaoUtil; this method does no null or table set check of its
     * own.
     */
    @Override
    public void delete(WfNodeInstance rec) {
        DaoUtil.delete(rec,getHibernateTemplate());
    }

    @Override
    public void delete(List<WfNodeInstance> recs) {
        DaoUtil.delete(recs,getHibernateTemplate());
    }

}
