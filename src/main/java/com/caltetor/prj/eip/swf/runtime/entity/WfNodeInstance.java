/*
 * Holds one row of a node-instance table whose name is built from a table-set number, keeping
 * every column value in the inherited value map under the column-name constants. Typed getters and
 * setters read and write that map, with the completed and simulate flags stored as "T" or "F"
 * text. getMetaData lazily describes the table, its primary key and its columns as an
 * EntityMetaData and caches the result. Identity rests on the node-instance id: equals compares
 * ids, and hashCode caches a value derived from class name and id, which setId resets. Subclasses
 * for particular node kinds fix the node type and narrow the definition node.
 */
package com.caltetor.prj.eip.swf.runtime.entity;

import com.caltetor.prj.eip.swf.def.entity.WfDefNode;
import com.caltetor.prj.eip.swf.runtime.interfaces.IWfNodeInstance;
import com.caltetor.prj.eip.swf.util.IDataEntityMeta;
import com.caltetor.prj.eip.swf.util.ITableColumn;
import com.caltetor.prj.eip.swf.util.entity.AbstractEntityOfTableSet;
import com.caltetor.prj.eip.swf.util.entity.EntityMetaData;
import com.caltetor.prj.eip.swf.util.entity.TableColumn;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 节点实例
 *
 */
public class WfNodeInstance extends AbstractEntityOfTableSet implements IWfNodeInstance
{
	/**
	 * Joined with the trimmed table-set number in getMetaData to name the table, so set number 01
	 * gives swf_node_instance_01.
	 */
	public static final String TABLE_PREFIX = "swf_node_instance_";
	
	/**
	 * Column names, also used as value-map keys, so each getter, setter and table column share one
	 * constant.
	 */
	public static final String ID = "node_instance_id";
	public static final String SOURCE_INSTANCE_IDS = "source_instance_ids";
	public static final String NODE_ID = "node_id";
	public static final String NODE_NAME = "node_name";
	public static final String NODE_TYPE = "node_type";
	public static final String CREATED_TIME = "created_time";	//当前节点实例激活时间
	public static final String COMPLETED_TIME = "completed_time";	//当前节点实例结束时间
	public static final String PROC_DEF_ID = "proc_def_id";
	public static final String PROC_ID = "proc_id";
	public static final String COMPLETED = "is_completed";
	public static final String SIMULATE = "is_simulate";

	/**
	 * 流程实例的实例类型
	 */
	public class InstanceType
	{
		public static final String TASK = "A";	//单个任务
		public static final String DYNAMIC = "D";	//动态指定的任务
		public static final String TREE = "T";		//树状节点
	}

	public WfNodeInstance() {}
	
	public WfNodeInstance(String tblSetNo)
	{
		this.setTableSetNo(tblSetNo);
	}
	
	//保存对流程定义中节点的引用, 只在内存中保存
	private WfDefNode defNode = null;

	public WfDefNode getDefNode() {
		return defNode;
	}
	
	public void setDefNode(WfDefNode defNode) {
		this.defNode = defNode;
	}
	
	/* (non-Javadoc)
	 * @see com.caltetor.prj.eip.swf.runtime.interfaces.IWfNodeInstance#getId()
	 */
	@Override
	public String getId() {
		return (String)this.getValueMap().get(ID);
	}
	public void setId(String id) {
		this.getValueMap().put(ID,id);
		// A new id invalidates the cached hash code so that hashCode recomputes it from this id.
		this.hashCode = Integer.MIN_VALUE;
	}
	
	/**
	 * @return the nodeId
	 */
	@Override
	public String getNodeId() {
		return (String)this.getValueMap().get(NODE_ID);
	}
	/**
	 * @param nodeId the nodeId to set
	 */
	public void setNodeId(String nodeId) {
		this.getValueMap().put(NODE_ID, nodeId);
	}
	
	/**
	 * @return the nodeName
	 */
	@Override
	public String getNodeName() {
		return (String)this.getValueMap().get(NODE_NAME);
	}
	/**
	 * @param nodeName the nodeName to set
	 */
	public void setNodeName(String nodeName) {
		this.getValueMap().put(NODE_NAME, nodeName);
	}
	
	/**
	 * @return the procId
	 */
	@Override
	public String getProcId() {
		return (String)this.getValueMap().get(PROC_ID);
	}
	/**
	 * @param procId the procId to set
	 */
	public void setProcId(String procId) {
		this.getValueMap().put(PROC_ID, procId);
	}
	
	/**
	 * @return the procDefId
	 */
	@Override
	public String getProcDefId() {
		return (String)this.getValueMap().get(PROC_DEF_ID);
	}
	/**
	 * @param procDefId the procDefId to set
	 */
	public void setProcDefId(String procDefId) {
		this.getValueMap().put(PROC_DEF_ID, procDefId);
	}
	
	/* (non-Javadoc)
	 * @see com.caltetor.prj.eip.swf.runtime.interfaces.IWfNodeInstance#getSourceInstanceIds()
	 */
	@Override
	public String getSourceInstanceIds() {
		return (String)this.getValueMap().get(SOURCE_INSTANCE_IDS);
	}
	public void setSourceInstanceIds(String sourceInstanceIds) {
		this.getValueMap().put(SOURCE_INSTANCE_IDS, sourceInstanceIds);
	}
	
	/* (non-Javadoc)
	 * @see com.caltetor.prj.eip.swf.runtime.interfaces.IWfNodeInstance#isCompleted()
	 */
	@Override
	public boolean isCompleted() {
		// Only the exact text "T" counts as completed; "F", null or any other value reads as
		// false.
		return "T".equals(this.getCompleted());
	}
	public void setCompleted(boolean completed) {
		if (completed) {
			this.setCompleted("T");
		}else {
			this.setCompleted("F");
		}
	}
	public String getCompleted() {
		return (String)this.getValueMap().get(COMPLETED);
	}
	public void setCompleted(String completed) {
		this.getValueMap().put(COMPLETED,completed);
	}
	
	/**
	 * @return the createdTime
	 */
	@Override
	public Date getCreatedTime() {
		return (Date)this.getValueMap().get(CREATED_TIME);
	}
	/**
	 * @param createdTime the createdTime to set
	 */
	public void setCreatedTime(Date createdTime) {
		this.getValueMap().put(CREATED_TIME, createdTime);
	}
	
	/**
	 * @return the completedTime
	 */
	public Date getCompletedTime() {
		return (Date)this.getValueMap().get(COMPLETED_TIME);
	}
	/**
	 * @param completedTime the completedTime to set
	 */
	public void setCompletedTime(Date completedTime) {
		this.getValueMap().put(COMPLETED_TIME, completedTime);
	}
	
	/**
	 * 流程实例是否为测试流程
	 * @return the simulate
	 */
	public boolean isSimulate() {
		return "T".equals(this.getSimulate());
	}
	/**
	 * 流程实例是否为测试流程
	 * @param simulate the simulate to set
	 */
	public void setSimulate(boolean simulate) {
		if (simulate) {
			this.setSimulate("T");
		}else {
			this.setSimulate("F");
		}
	}
	/**
	 * 流程实例是否为测试流程
	 * @return the simulate
	 */
	public String getSimulate() {
		return (String)this.getValueMap().get(SIMULATE);
	}
	/**
	 * 流程实例是否为测试流程
	 * @param simulate the simulate to set
	 */
	public void setSimulate(String simulate) {
		this.getValueMap().put(SIMULATE, simulate);
	}

	
	public int getNodeType()
	{
		// setNodeType stores the type boxed as an Integer; when no value is present, 0 is
		// returned.
		Integer actDuration = (Integer)this.getValueMap().get(NODE_TYPE);
		if (actDuration == null) return 0;
		return actDuration;
	}
	public void setNodeType(int nodeType)
	{
		this.getValueMap().put(NODE_TYPE,nodeType);
	}

	
	@Override
	public IDataEntityMeta getMetaData() {
		// Built once and then cached; later changes to the table-set number do not change the
		// returned metadata.
		if (this.metaData != null)
		{
			return metaData;
		}
		// A blank table-set number cannot name a table, so it is logged and rejected with a
		// RuntimeException before anything is cached.
		if (CommonUtil.trim(this.getTableSetNo()).length() == 0) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("tableSetNo不能为空白.");
			throw new RuntimeException("tableSetNo不能为空白.");
		}
		String tableName = new StringBuilder(TABLE_PREFIX).append(CommonUtil.trim(this.getTableSetNo())).toString();
		this.metaData = new EntityMetaData(tableName);
		List<ITableColumn> pkCols = new ArrayList<ITableColumn>();
		// The id is the only primary-key column; the column types are SQL type strings passed to
		// TableColumn.
		pkCols.add(new TableColumn(ID, "char(34)"));
		this.metaData.setPkColumns(pkCols);
		List<ITableColumn> normalCols = new ArrayList<ITableColumn>();
		normalCols.add(new TableColumn(SOURCE_INSTANCE_IDS, "varchar(255)"));
		normalCols.add(new TableColumn(NODE_ID, "char(40)"));
		normalCols.add(new TableColumn(NODE_NAME, "varchar(64)"));
		normalCols.add(new TableColumn(NODE_TYPE, "int"));
		normalCols.add(new TableColumn(PROC_ID, "char(32)"));
		normalCols.add(new TableColumn(PROC_DEF_ID, "char(32)"));
		normalCols.add(new TableColumn(COMPLETED, "char(1)"));
		normalCols.add(new TableColumn(CREATED_TIME, "datetime"));
		normalCols.add(new TableColumn(COMPLETED_TIME, "datetime"));
		normalCols.add(new TableColumn(SIMULATE, "char(1)"));
		this.metaData.setNormalColumns(normalCols);
		return metaData;
	}
	
	
	@Override
	public boolean equals(Object obj)
	{
		if (null == obj) return false;
		if (!(obj instanceof WfNodeInstance)) return false;
		
		WfNodeInstance wfNodeInstance = (WfNodeInstance)obj;
		// An instance without an id equals nothing, not even itself, so unsaved instances never
		// merge in sets or maps.
		if (this.getId() == null || wfNodeInstance.getId() == null)
		{
			return false;
		}
		else
		{
			return (this.getId().equals(wfNodeInstance.getId()));
		}
	}
	
	//缓存的哈希码, Integer.MIN_VALUE表示尚未计算
	private int hashCode = Integer.MIN_VALUE;

	@Override
	public int hashCode()
	{
		if (Integer.MIN_VALUE == this.hashCode)
		{
			if (this.getId() == null)
			{
				// Without an id the superclass hash is returned and nothing is cached, so a later
				// setId or first computation takes over.
				return super.hashCode();
			}
			else
			{
				// The hash is taken of the text made of class name, a colon and the id's own hash;
				// if that result equals Integer.MIN_VALUE it is recomputed on each call but stays
				// the same.
				String hashStr = new StringBuilder(this.getClass().getName()).append(":").append(this.getId().hashCode()).toString();
				this.hashCode = hashStr.hashCode();
			}
		}
		
		return this.hashCode;
	}

	/**
	 * Cache filled by getMetaData on its first successful call; null until then.
	 */
	private EntityMetaData metaData = null;
}
