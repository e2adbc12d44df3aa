/*
 * Represents one performer assignment of a task instance as a row in a table named swf_task_pfm_
 * plus the table-set number. Each row holds the employee, consigner, assigner, display order,
 * assignment type and multi-performer settings. Every value lives in AbstractEntityOfTableSet's
 * named-value storage under the column-name constants, and getMetaData builds and caches the table
 * and column layout for those names. Equality and the cached hash code follow the record_id value.
 */
package com.caltetor.prj.eip.swf.runtime.entity;

import com.caltetor.prj.eip.swf.util.IDataEntityMeta;
import com.caltetor.prj.eip.swf.util.ITableColumn;
import com.caltetor.prj.eip.swf.util.entity.AbstractEntityOfTableSet;
import com.caltetor.prj.eip.swf.util.entity.EntityMetaData;
import com.caltetor.prj.eip.swf.util.entity.TableColumn;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class WfTaskPfm extends AbstractEntityOfTableSet {

    private static final long serialVersionUID = 1L;

    public static final String TABLE_PREFIX = "swf_task_pfm_";

    public static final String ID = "record_id";

    public static final String TASK_INSTANCE_ID = "task_instance_id";

    public static final String PROC_ID = "proc_id";

    public static final String EMP_ID = "emp_id";

    public static final String EMP_NAME = "emp_name";

    public static final String CONSIGNER_ID = "consigner_id";

    public static final String DISPLAY_ORDER = "display_order";

    public static final String TASK_PFM_TYPE = "task_pfm_type";

    public static final String ASSIGNER_ID = "assigner_id";

    /**
     * Stored as char(1) and read back through getValueBoolean.
     */
    public static final String MULTI_PERFORMERS = "multi_performers";

    /**多人执行时的流转方式：0：并行；1：串行；（多人执行时当每人审批完一条该条记录置完成后，需检查同一任务中其他人是否都置完成（包括多人为1和0的都需检查），任一多人为1且未审批完，下一人就可以接着审批，若无，则此环节完成）*/
    public static final String PERFORMER_CONCURRENCE = "performer_concurrence";

    /** 
     * 缺省构造函数  
     * @param tableSetNo  
     */
    public WfTaskPfm(String tableSetNo) {
        // Only the display order is given a value (0), so the id stays unset until setId is
        // called.
        super(tableSetNo);
        this.setDisplayOrder(0);
    }

    /**
     * Layout built on the first successful getMetaData call and reused afterwards.
     */
    private EntityMetaData metaData = null;

    @Override
    public IDataEntityMeta getMetaData() {

        if (this.metaData != null) {
            return this.metaData;
        }

        //validate table name
        if (CommonUtil.trim(this.getTableSetNo()).length() == 0) {
            EIPService.getLogService("SWF_PROC_DEBUG").error("tableSetNo不能为空白.");
            throw new RuntimeException("tableSetNo不能为空白.");
        }

        // The number is trimmed before joining, so table-set " 01 " gives the table
        // swf_task_pfm_01.
        String tableName = WfTaskPfm.TABLE_PREFIX
            + CommonUtil.trim(this.getTableSetNo());

        this.metaData = new EntityMetaData(tableName);

        List<ITableColumn> pkCols = new ArrayList<ITableColumn>();
        // record_id is the sole primary-key column. task_instance_id and proc_id below use the
        // same char(34) type.
        pkCols.add(new TableColumn(WfTaskPfm.ID, "char(34)"));
        this.metaData.setPkColumns(pkCols);

        List<ITableColumn> normalCols = new ArrayList<ITableColumn>();

        normalCols.add(new TableColumn(WfTaskPfm.TASK_INSTANCE_ID, "char(34)"));
        normalCols.add(new TableColumn(WfTaskPfm.PROC_ID, "char(34)"));
        normalCols.add(new TableColumn(WfTaskPfm.EMP_ID, "varchar(32)"));
        normalCols.add(new TableColumn(WfTaskPfm.EMP_NAME, "varchar(32)"));
        normalCols.add(new TableColumn(WfTaskPfm.CONSIGNER_ID, "varchar(32)"));
        normalCols.add(new TableColumn(WfTaskPfm.DISPLAY_ORDER, "int"));
        normalCols.add(new TableColumn(WfTaskPfm.TASK_PFM_TYPE, "int"));
        normalCols.add(new TableColumn(WfTaskPfm.ASSIGNER_ID, "varchar(32)"));
        normalCols.add(new TableColumn(WfTaskPfm.MULTI_PERFORMERS,
            "char(1)"));
        normalCols.add(new TableColumn(WfTaskPfm.PERFORMER_CONCURRENCE, "int"));

        this.metaData.setNormalColumns(normalCols);

        return this.metaData;
    }

    /**
     * Codes kept in task_pfm_type: 0 for approval, 1 for multi-performer, 2 for carbon copy.
     */
    public class TaskPfmType {
        public static final int EXAM = 0; //审批

        public static final int EXTRA_EXAM = 1; //多人执行

        public static final int CC = 2;//抄送
    }

    /**
     * The id is the record_id value in the named-value storage, so setId and equals, and hashCode,
     * all work through that one column.
     */
    @Override
    public String getId() {
        return super.getValueString(WfTaskPfm.ID);
    }

    public void setId(String paramVal) {
        this.setValue(WfTaskPfm.ID, paramVal);
    }

    public String getProcId() {
        return super.getValueString(WfTaskPfm.PROC_ID);
    }

    public void setProcId(String procId) {
        super.setValue(WfTaskPfm.PROC_ID, procId);
    }

    public String getTaskInstanceId() {
        return super.getValueString(WfTaskPfm.TASK_INSTANCE_ID);
    }

    public void setTaskInstanceId(String taskInstanceId) {
        super.setValue(WfTaskPfm.TASK_INSTANCE_ID, taskInstanceId);
    }

    public String getEmpId() {
        return super.getValueString(WfTaskPfm.EMP_ID);
    }

    public void setEmpId(String empId) {
        super.setValue(WfTaskPfm.EMP_ID, empId);
    }

    public String getEmpName() {
        return super.getValueString(WfTaskPfm.EMP_NAME);
    }

    public void setEmpName(String empName) {
        super.setValue(WfTaskPfm.EMP_NAME, empName);
    }

    public String getConsignerId() {
        return super.getValueString(WfTaskPfm.CONSIGNER_ID);
    }

    public void setConsignerId(String consignerId) {
        super.setValue(WfTaskPfm.CONSIGNER_ID, consignerId);
    }

    public int getDisplayOrder() {
        return super.getValueInt(WfTaskPfm.DISPLAY_ORDER);
    }

    public void setDisplayOrder(int displayOrder) {
        super.setValue(WfTaskPfm.DISPLAY_ORDER, displayOrder);
    }

    public int getTaskPfmType() {
        return super.getValueInt(WfTaskPfm.TASK_PFM_TYPE);
    }

    public void setTaskPfmType(int taskPfmType) {
        super.setValue(WfTaskPfm.TASK_PFM_TYPE, taskPfmType);
    }
    
    public String getAssignerId() {
        return super.getValueString(WfTaskPfm.ASSIGNER_ID);
    }

    public void setAssignerId(String assignerId) {
        super.setValue(WfTaskPfm.ASSIGNER_ID, assignerId);
    }

    public boolean isMultiPerformers() {
        return super.getValueBoolean(WfTaskPfm.MULTI_PERFORMERS);
    }

    public void setMultiPerformers(boolean completed) {
        this.setValue(WfTaskPfm.MULTI_PERFORMERS, completed);
    }

    public int getPerformerConcurrence() {
        return super.getValueInt(WfTaskPfm.PERFORMER_CONCURRENCE);
    }

    public void setPerformerConcurrence(int performerConcurrence) {
        super.setValue(WfTaskPfm.PERFORMER_CONCURRENCE, performerConcurrence);
    }

    @Override
    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }

        if (!(obj instanceof WfTaskPfm)) {
            return false;
        } else {
            WfTaskPfm wfTaskConcurPfm = (WfTaskPfm) obj;
            // If either id is null the result is false, even when obj is this same instance.
            if (null == this.getId() || null == wfTaskConcurPfm.getId()) {
                return false;
            } else {
                return (this.getId().equals(wfTaskConcurPfm.getId()));
            }
        }
    }

    /**
     * Integer.MIN_VALUE means not yet computed. setId does not reset it, so the value computed for
     * the first id stays in place.
     */
    private int hashCode = Integer.MIN_VALUE;

    @Override
    public int hashCode() {
        // Without an id, the superclass hashCode is returned and nothing is cached. With id "abc",
        // the hash of the class name plus ":" plus "abc".hashCode() is computed once and stored.
        if (Integer.MIN_VALUE == this.hashCode) {
            if (null == this.getId()) {
                return super.hashCode();
            } else {
                String hashStr = this.getClass().getName() + ":"
                    + this.getId().hashCode();
                this.hashCode = hashStr.hashCode();
            }
        }

        return this.hashCode;
    }

}
