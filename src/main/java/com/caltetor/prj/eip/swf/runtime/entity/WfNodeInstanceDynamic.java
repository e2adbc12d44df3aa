package com.caltetor.prj.eip.swf.runtime.entity;

import com.caltetor.prj.eip.swf.def.entity.WfDefNode;
import com.caltetor.prj.eip.swf.runtime.interfaces.IWfNodeInstance;
import com.caltetor.prj.eip.swf.util.IDataEntityMeta;
import com.caltetor.prj.eip.swf.util.ITableColumn;
import com.caltetor.prj.eip.swf.util.entity.AbstractEntityOfTableSet;
import com.caltetor.prj.eip.swf.util.entity.EntityMetaData;
import com.caltetor.prj.eip.swf.util.entity.TableColumn;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.todo.entity.ITodo;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 动态节点实例
 *
 */
public class WfNodeInstanceDynamic extends AbstractEntityOfTableSet
		implements IWfNodeInstance {
	/**
	 * Joined with the trimmed table set number in getMetaData(); table set "3" gives the table
	 * swf_node_instance_dynamic_3.
	 */
	public static final String TABLE_PREFIX = "swf_node_instance_dynamic_";

	/**
	 * These strings serve both as value-map keys for the accessors and as column names in
	 * getMetaData(), so the two must stay identical.
	 */
	public static final String ID="node_instance_id";
	public static final String SOURCE_INSTANCE_IDS="source_instance_ids";
	public static final String PARENT_INSTANCE_ID="parent_instance_id";
	public static final String NODE_ID="node_id";
	public static final String NODE_NAME="node_name";
	public static final String NODE_TYPE="node_type";
	public static final String CREATED_TIME="created_time";
	public static final String COMPLETED_TIME="completed_time";
	public static final String PROC_DEF_ID="proc_def_id";
	public static final String PROC_ID="proc_id";
	
	
	/** 节点是否已完成状态, 默认是F */
	public static final String COMPLETED="is_completed";
	
	/** 仿真标志, 如果为T，表示仿真状态 */
	public static final String SIMULATE="is_simulate";
	
	/** 动作结果 */
	public static final String ACT_RESULT="act_result";
	/** 动作结果是否为正向 */
	public static final String ACT_RESULT_IS_POSITIVE="act_result_is_positive";
	
	public static final String AUTO_COMPLETED = "auto_completed";

	/**
	 * Sets nothing, so the table set number must be supplied before getMetaData() is called or it
	 * throws; node type then reads 0 and every flag reads false.
	 */
	public WfNodeInstanceDynamic() {
	}

	/**
	 * 构造函数
	 * @param tblSetNo - 节点实例所在的表集编号
	 */
	public WfNodeInstanceDynamic(String tblSetNo) {
		// Sets the table set number before anything reads the metadata, stores node type 5, and
		// starts the flags as positive result, not auto-completed and not completed.
		setTableSetNo(tblSetNo);
		setNodeType(5);
		setActResultIsPositive(true);
		setAutoCompleted(false);
		setCompleted(false);
	}

	
	/**
	 * Integer.MIN_VALUE means the hash has not been computed for the current id; setId puts it
	 * back to this value.
	 */
	private int hashCode = Integer.MIN_VALUE;
	
	/**
	 * Filled on the first getMetaData() call and returned unchanged afterwards, even if the table
	 * set number is changed later.
	 */
	private EntityMetaData metaData = null;
	
	/**
	 * 取得所在数据库表的元数据
	 * @return 数据库表的元数据
	 */
	@Override
	public IDataEntityMeta getMetaData() {
		if(metaData != null) {
			return metaData;
		}
		// A blank table set number cannot form a table name, so it is logged to SWF_PROC_DEBUG and
		// a RuntimeException is thrown.
		if(CommonUtil.trim(this.getTableSetNo()).length() == 0) {
			String msg = "tableSetNo不能为空白.";
			EIPService.getLogService("SWF_PROC_DEBUG").error(msg);
			throw new RuntimeException(msg);
		}
		String tblName = TABLE_PREFIX + CommonUtil.trim(this.getTableSetNo());
		metaData = new EntityMetaData(tblName);
		List<ITableColumn> pkColumns = new ArrayList<ITableColumn>();
		// The id alone forms the primary key.
		pkColumns.add(new TableColumn(WfNodeInstanceDynamic.ID,"char(34)"));
		metaData.setPkColumns(pkColumns);
		
		// Every constant except ID is declared once as a normal column; there are no tree,
		// department or role index columns here.
		List<ITableColumn> normalColumns = new ArrayList<ITableColumn>();
		normalColumns.add(new TableColumn(WfNodeInstanceDynamic.SOURCE_INSTANCE_IDS,"varchar(255)"));
		normalColumns.add(new TableColumn(WfNodeInstanceDynamic.NODE_ID,"char(40)"));
		normalColumns.add(new TableColumn(WfNodeInstanceDynamic.PARENT_INSTANCE_ID,"char(34)"));
		normalColumns.add(new TableColumn(WfNodeInstanceDynamic.NODE_NAME,"varchar(64)"));
		normalColumns.add(new TableColumn(WfNodeInstanceDynamic.NODE_TYPE,"int"));
		normalColumns.add(new TableColumn(WfNodeInstanceDynamic.PROC_ID,"char(32)"));
		normalColumns.add(new TableColumn(WfNodeInstanceDynamic.PROC_DEF_ID,"char(32)"));
		normalColumns.add(new TableColumn(WfNodeInstanceDynamic.COMPLETED,"char(1)"));
		normalColumns.add(new TableColumn(WfNodeInstanceDynamic.SIMULATE,"char(1)"));
		normalColumns.add(new TableColumn(WfNodeInstanceDynamic.CREATED_TIME,"datetime"));
		normalColumns.add(new TableColumn(WfNodeInstanceDynamic.COMPLETED_TIME,"datetime"));
		normalColumns.add(new TableColumn(WfNodeInstanceDynamic.ACT_RESULT,"varchar(32)"));
		normalColumns.add(new TableColumn(WfNodeInstanceDynamic.ACT_RESULT_IS_POSITIVE,"char(1)"));
		normalColumns.add(new TableColumn(WfNodeInstanceDynamic.AUTO_COMPLETED,"char(1)"));
		metaData.setNormalColumns(normalColumns);
		return metaData;
	}

	/** 对应的定义节点, 在业务类处理节点实例列表时初始化 */
	private WfDefNode defNode = null;
	
	/**
	 * 取得对应的定义节点
	 * @return 获得对应的定义节点
	 */
	public WfDefNode getDefNode() {
		// Held outside the value map, so it is neither loaded nor saved with the row and is null
		// until a caller assigns it.
		return defNode;
	}

	/**
	 * 设定对应的定义节点
	 * @param defNode
	 */
	public void setDefNode(WfDefNode defNode) {
		this.defNode = defNode;
	}

	/** {@inheritDoc} */
	@Override
	public String getId() {
		return (String)getValueMap().get(ID);
	}
	public void setId(String id) {
		// Resetting the cached hash lets hashCode() follow the new id; an instance already stored
		// in a hash-based collection under its old id is not found there afterwards.
		getValueMap().put(ID, id);
		hashCode = Integer.MIN_VALUE;
	}
	/** {@inheritDoc} */
	@Override
	public String getNodeId() {
		return  (String)getValueMap().get(NODE_ID);
	}
	public void setNodeId(String nodeId) {
		getValueMap().put(NODE_ID, nodeId);
	}
	/** {@inheritDoc} */
	@Override
	public String getNodeName() {
		return  (String)getValueMap().get(NODE_NAME);
	}
	public void setNodeName(String nodeName) {
		getValueMap().put(NODE_NAME, nodeName);
	}
	/** {@inheritDoc} */
	@Override
	public String getProcId() {
		return  (String)getValueMap().get(PROC_ID);
	}
	public void setProcId(String procId) {
		getValueMap().put(PROC_ID, procId);
	}
	/**
	 * 取得父节点实例编号
	 * @return 父节点实例编号
	 */
	public String getParentInstanceId() {
		return  (String)getValueMap().get(PARENT_INSTANCE_ID);
	}

	/**
	 * 设定父节点实例编号
	 * @param parentInstanceId - 父节点实例编号
	 */
	public void setParentInstanceId(String parentInstanceId) {
		getValueMap().put(PARENT_INSTANCE_ID, parentInstanceId);
	}
	
	/** {@inheritDoc} */
	@Override
	public String getProcDefId() {
		return  (String)getValueMap().get(PROC_DEF_ID);
	}
	public void setProcDefId(String procDefId) {
		getValueMap().put(PROC_DEF_ID, procDefId);
	}
	public String getActResult() {
		return  (String)getValueMap().get(ACT_RESULT);
	}
	public void setActResult(String actResult) {
		getValueMap().put(ACT_RESULT, actResult);
	}
	/** {@inheritDoc} */
	@Override
	public String getSourceInstanceIds() {
		return (String)getValueMap().get(SOURCE_INSTANCE_IDS);
	}
	public void setSourceInstanceIds(String sourceInstanceIds) {
		getValueMap().put(SOURCE_INSTANCE_IDS, sourceInstanceIds);
	}
	/** {@inheritDoc} */
	@Override
	public boolean isCompleted() {
		// Only the exact string "T" reads as completed; null or any other stored value reads as
		// false.
		return "T".equals(getCompleted());
	}
	public void setCompleted(boolean isCompleted) {
		// The boolean form always writes "T" or "F"; the String overload stores its argument
		// unchecked.
		if(isCompleted) {
			setCompleted("T");
		} else {
			setCompleted("F");
		}
	}
	public String getCompleted() {
		return  (String)getValueMap().get(COMPLETED);
	}
	public void setCompleted(String isCompleted) {
		getValueMap().put(COMPLETED, isCompleted);
	}
	public boolean isSimulate() {
		return "T".equals(getSimulate());
	}
	public void setSimulate(boolean isSimulate) {
		if(isSimulate) {
			setSimulate("T");
		} else {
			setSimulate("F");
		}
	}
	public String getSimulate() {
		return  (String)getValueMap().get(SIMULATE);
	}
	public void setSimulate(String isSimulate) {
		getValueMap().put(SIMULATE, isSimulate);
	}
	
	/** 
	 * 是否已自动完成跳过
	 * 
	 * @return 是否已自动完成跳过
	 */
	public boolean isAutoCompleted() {
		return "T".equals(getAutoCompleted());
	}
	
	/**
	 * 设定自动完成跳过标志
	 * 
	 * @param isAutoCompleted - 是否已自动完成跳过
	 */
	public void setAutoCompleted(boolean isAutoCompleted) {
		if(isAutoCompleted) {
			setAutoCompleted("T");
		} else {
			setAutoCompleted("F");
		}
	}
	
	/**
	 * 取得自动完成跳过标志
	 * @return 是否自动完成跳过标志
	 */
	public String getAutoCompleted() {
		return  (String)getValueMap().get(AUTO_COMPLETED);
	}
	
	/**
	 * 设定自动完成跳过标志
	 * @param isAutoCompleted - 是否自动完成跳过标志
	 */
	public void setAutoCompleted(String isAutoCompleted) {
		getValueMap().put(AUTO_COMPLETED, isAutoCompleted);
	}
	
	
	public boolean isActResultIsPositive() {
		// Reads "T" only; the table-set constructor sets "T", so the result counts as positive
		// until changed.
		return "T".equals(getActResultIsPositive());
	}
	
	public void setActResultIsPositive(boolean isbool) {
		if(isbool ){
			setActResultIsPositive("T");
			return ;
		} else {
			setActResultIsPositive("F");
			return;
		}  
	}
	
	public String getActResultIsPositive() {
		return  (String)getValueMap().get(ACT_RESULT_IS_POSITIVE);
	}
	public void setActResultIsPositive(String isbool) {
		getValueMap().put(ACT_RESULT_IS_POSITIVE, isbool);
	}
	/** {@inheritDoc} */
	@Override
	public Date getCreatedTime() {
		return (Date)getValueMap().get(CREATED_TIME);
	}
	public void setCreatedTime(Date createdTime) {
		getValueMap().put(CREATED_TIME, createdTime);
	}
	public Date getCompletedTime() {
		return (Date)getValueMap().get(COMPLETED_TIME);
	}
	public void setCompletedTime(Date completedTime) {
		getValueMap().put(COMPLETED_TIME, completedTime);
	}
	public int getNodeType() {
		// A missing entry yields 0 rather than a NullPointerException from unboxing.
		Integer nodeType = (Integer)getValueMap().get(NODE_TYPE);
		if(nodeType == null) {
			return 0;
		}
		return nodeType.intValue();
	}
	public void setNodeType(int nodeType) {
		getValueMap().put(NODE_TYPE, nodeType);
	}
	
	/** {@inheritDoc} */
	@Override 
	public boolean equals(Object obj) {    
        if(obj == null) {
        	return false;
        }
        // instanceof lets a subclass instance with the same id compare equal.
        if (!(obj instanceof WfNodeInstanceDynamic)) {    
            return false;    
        }
        WfNodeInstanceDynamic wfNodeInstance = (WfNodeInstanceDynamic) obj;
        // Equality needs an id on both sides; an instance without an id is equal only to
        // itself.
        if(this.getId() == null || wfNodeInstance.getId() == null) {
        	return this == wfNodeInstance;
        }
        // Plain String.equals, so ids differing only in case or surrounding spaces are different
        // instances.
        return this.getId().equals(wfNodeInstance.getId());
    }    
    /** {@inheritDoc}*/
    @Override 
    public int hashCode() {
    	// Example: for id "D7" the hash of the class name plus ":" plus the String hash of "D7" is
    	// computed once and cached; with no id the identity hash is returned uncached, matching
    	// equals, which then falls back to identity.
    	if(Integer.MIN_VALUE == hashCode) {
    		if(this.getId() == null) {
    			return super.hashCode();
    		} else {
    			String hashStr = this.getClass().getName() + ":" + this.getId().hashCode();    
    	        hashCode = hashStr.hashCode();  
    		}
    	} 
    	return hashCode;
    }   
    
    /** 流程实例上的任务执行者 */
    private Map<WfTaskPfm, Integer> actPfms = null;
    
    /**
     * 取得该流程实例上的任务执行者
     * @return 流程实例上的任务执行者
     */
    public Map<WfTaskPfm, Integer> getPfms() {
		// Returns the held map itself, null until setPfms is called; it is not part of the
		// persisted columns.
		return actPfms;
	}

    /**
     * 设定该工作流实例上的任务执行者
     * @param pfms - 流程实例上的任务执行者
     */
	public void setPfms(Map<WfTaskPfm, Integer> pfms) {
		this.actPfms = pfms;
	}
    
    /** 流程待办信息 */ 
    private Map<ITodo, Integer> procTodos = null;
	
	/**
	 * 取得工作流待办信息
	 * @return 工作流待办信息
	 */
	public Map<ITodo, Integer> getWfTodos() {
		// Null until setWfTodos is called; the map passed in is held by reference, not copied.
		return procTodos;
	}

	/**
	 * 设定工作流待办信息
	 * @param todos - 工作流待办信息
	 */
	public void setWfTodos(Map<ITodo, Integer> todos) {
		this.procTodos = todos;
	}
}
