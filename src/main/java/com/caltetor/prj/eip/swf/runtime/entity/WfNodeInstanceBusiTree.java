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
 * 节点实例，实际上相当于轨道，可以与任务关联
 *
 */
public class WfNodeInstanceBusiTree extends AbstractEntityOfTableSet
		implements IWfNodeInstance {
	/**
	 * Joined with the trimmed table set number in getMetaData(), so table set "01" maps to table
	 * swf_node_instance_busi_tree_01.
	 */
	public static final String TABLE_PREFIX = "swf_node_instance_busi_tree_";

	/**
	 * Each constant is both the value-map key used by the accessors and the column name declared
	 * in getMetaData(), so renaming one changes which column is read and written.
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
	public static final String TREE_ID="tree_id";
	public static final String START_DEPT_ID="start_dept_id";
	public static final String END_DEPT_ID="end_dept_id";
	public static final String ROLE_INDEX="role_index";
	
	/** 节点是否已完成状态, 默认是F */
	public static final String COMPLETED="is_completed";
	
	/** 仿真标志, 如果为T，表示仿真状态 */
	public static final String SIMULATE="is_simulate";
	
	/** 动作结果 */
	public static final String ACT_RESULT="act_result";
	/** 动作结果是否为正向 */
	public static final String ACT_RESULT_IS_POSITIVE="act_result_is_positive";
	
	/**
	 * Stored like the other flags as "T" or "F" in a char(1) column.
	 */
	public static final String AUTO_COMPLETED = "auto_completed";

	/**
	 * Leaves the table set number and every default unset, so getMetaData() throws until a table
	 * set number is given, and the flag getters read false because their entries are absent.
	 */
	public WfNodeInstanceBusiTree() {
	}

	/**
	 * 构造函数
	 * @param tblSetNo - 节点实例所在的表集编号
	 */
	public WfNodeInstanceBusiTree(String tblSetNo) {
		// The table set number is set first because getMetaData() derives the table name from it;
		// node type 6 and the three flag defaults (positive result, not auto-completed, not
		// completed) then go into the value map.
		setTableSetNo(tblSetNo);
		setNodeType(6);
		setActResultIsPositive(true);
		setAutoCompleted(false);
		setCompleted(false);
	}

	
	/**
	 * Integer.MIN_VALUE marks "not yet computed"; setId resets it so the next hashCode() call
	 * recomputes from the new id.
	 */
	private int hashCode = Integer.MIN_VALUE;
	
	/**
	 * Built on the first getMetaData() call and reused afterwards, so a later change of the table
	 * set number does not change the table name it holds.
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
		// An empty or blank table set number is logged to the SWF_PROC_DEBUG log and rejected,
		// since no table name could be formed from it.
		if(CommonUtil.trim(this.getTableSetNo()).length() == 0) {
			String msg = "tableSetNo不能为空白.";
			EIPService.getLogService("SWF_PROC_DEBUG").error(msg);
			throw new RuntimeException(msg);
		}
		String tblName = TABLE_PREFIX + CommonUtil.trim(this.getTableSetNo());
		metaData = new EntityMetaData(tblName);
		List<ITableColumn> pkColumns = new ArrayList<ITableColumn>();
		// The id is the single primary key column; its char(34) width matches parent_instance_id,
		// which holds another instance's id.
		pkColumns.add(new TableColumn(WfNodeInstanceBusiTree.ID,"char(34)"));
		metaData.setPkColumns(pkColumns);
		
		// Every constant except ID is declared once here; tree_id, the two department ids and
		// role_index are the columns this entity has beyond the dynamic node instance entity.
		List<ITableColumn> normalColumns = new ArrayList<ITableColumn>();
		normalColumns.add(new TableColumn(WfNodeInstanceBusiTree.SOURCE_INSTANCE_IDS,"varchar(255)"));
		normalColumns.add(new TableColumn(WfNodeInstanceBusiTree.NODE_ID,"char(40)"));
		normalColumns.add(new TableColumn(WfNodeInstanceBusiTree.PARENT_INSTANCE_ID,"char(34)"));
		normalColumns.add(new TableColumn(WfNodeInstanceBusiTree.NODE_NAME,"varchar(64)"));
		normalColumns.add(new TableColumn(WfNodeInstanceBusiTree.NODE_TYPE,"int"));
		normalColumns.add(new TableColumn(WfNodeInstanceBusiTree.PROC_ID,"char(32)"));
		normalColumns.add(new TableColumn(WfNodeInstanceBusiTree.PROC_DEF_ID,"char(32)"));
		normalColumns.add(new TableColumn(WfNodeInstanceBusiTree.COMPLETED,"char(1)"));
		normalColumns.add(new TableColumn(WfNodeInstanceBusiTree.SIMULATE,"char(1)"));
		normalColumns.add(new TableColumn(WfNodeInstanceBusiTree.CREATED_TIME,"datetime"));
		normalColumns.add(new TableColumn(WfNodeInstanceBusiTree.COMPLETED_TIME,"datetime"));
		
		normalColumns.add(new TableColumn(WfNodeInstanceBusiTree.START_DEPT_ID,"char(32)"));
		normalColumns.add(new TableColumn(WfNodeInstanceBusiTree.END_DEPT_ID,"char(32)"));
		normalColumns.add(new TableColumn(WfNodeInstanceBusiTree.TREE_ID,"char(32)"));
		normalColumns.add(new TableColumn(WfNodeInstanceBusiTree.ROLE_INDEX,"int"));
		normalColumns.add(new TableColumn(WfNodeInstanceBusiTree.ACT_RESULT,"varchar(32)"));
		normalColumns.add(new TableColumn(WfNodeInstanceBusiTree.ACT_RESULT_IS_POSITIVE,"char(1)"));
		normalColumns.add(new TableColumn(WfNodeInstanceBusiTree.AUTO_COMPLETED,"char(1)"));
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
		// Not kept in the value map, so it is never loaded or saved with the row and stays null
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
		// Clearing the cached hash keeps hashCode() in step with equals() after the id changes; an
		// instance already in a hash-based collection under the old id will not be found there
		// under the new one.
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
	
	/**
	 * 取得轨道流程编号
	 * @return 轨道流程编号
	 */
	public String getTreeId() {
		return  (String)getValueMap().get(TREE_ID);
	}

	/**
	 * 设定轨道流程编号
	 * @param treeId - 轨道流程编号
	 */
	public void setTreeId(String treeId) {
		getValueMap().put(TREE_ID, treeId);
	}
	
	/**
	 * 取得轨道流程开始部门编号
	 * @return 轨道流程开始部门编号
	 */
	public String getStartDeptId() {
		return  (String)getValueMap().get(START_DEPT_ID);
	}

	/**
	 * 设定轨道流程开始部门编号
	 * @param startDeptId - 轨道流程开始部门编号
	 */
	public void setStartDeptId(String startDeptId) {
		getValueMap().put(START_DEPT_ID, startDeptId);
	}
	
	/**
	 * 取得轨道流程结束部门编号
	 * @return 轨道流程结束部门编号
	 */
	public String getEndDeptId() {
		return  (String)getValueMap().get(END_DEPT_ID);
	}
	
	/**
	 * 设定轨道流程结束部门编号
	 * @param endDeptId - 轨道流程结束部门编号
	 */
	public void setEndDeptId(String endDeptId) {
		getValueMap().put(END_DEPT_ID, endDeptId);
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
		// Only the exact string "T" counts as completed; null, "F" or any other stored value reads
		// as not completed.
		return "T".equals(getCompleted());
	}
	public void setCompleted(boolean isCompleted) {
		// The boolean setters write the "T"/"F" form; the String overload stores whatever it is
		// given, which the boolean getter then reads as false unless it is "T".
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
		// Same "T"-only rule as isCompleted; the table-set constructor starts this flag as "F".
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
		// Same "T"-only rule; the table-set constructor starts this flag as "T", so a result
		// counts as positive until set otherwise.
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
		// An absent entry reads as 0, for example on an instance made with the no-argument
		// constructor; a stored value that is not an Integer fails the cast.
		Integer nodeType = (Integer)getValueMap().get(NODE_TYPE);
		if(nodeType == null) {
			return 0;
		}
		return nodeType.intValue();
	}
	public void setNodeType(int nodeType) {
		getValueMap().put(NODE_TYPE, nodeType);
	}

	/**
	 * 取得角色索引
	 * @return 角色索引
	 */
	public int getRoleIndex() {
		// An unset role index reads as 0, so through this getter 0 cannot be told apart from
		// "never set".
		Integer roleIndex = (Integer)getValueMap().get(ROLE_INDEX);
		if(roleIndex == null) {
			return 0;
		}
		return roleIndex.intValue();
	}
	
	/**
	 * 设定角色索引
	 * @param roleIndex - 角色索引
	 */
	public void setRoleIndex(int roleIndex) {
		getValueMap().put(ROLE_INDEX, roleIndex);
	}
	
	/** {@inheritDoc} */
	@Override 
	public boolean equals(Object obj) {    
        // Ids are the sole basis of equality; if either side has no id the result is false.
        if(obj == null) {
        	return false;
        }
        // Uses instanceof rather than an exact class check, so a subclass instance with the same
        // id also counts as equal.
        if (!(obj instanceof WfNodeInstanceBusiTree)) {    
            return false;    
        }
        WfNodeInstanceBusiTree wfNodeInstance = (WfNodeInstanceBusiTree) obj;
        if(this.getId() == null || wfNodeInstance.getId() == null) {
        	return false;
        }
        return this.getId().equals(wfNodeInstance.getId());
    }    
    /** {@inheritDoc}*/
    @Override 
    public int hashCode() {
    	// Example: id "N1" has String hash h; the text of this class's name plus ":" plus h is
    	// hashed again and cached. Without an id the identity hash is returned and nothing is
    	// cached, so a later setId takes effect on the next call.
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
		// Null until setWfTodos is called; the map passed in is held as is, so changes made
		// through either reference are seen by both.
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
