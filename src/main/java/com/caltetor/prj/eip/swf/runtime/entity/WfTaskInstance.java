/*
 * Models a task node of a process instance on top of WfNodeInstance's named-value storage. The
 * approval result, its positive flag, auto-completion and two timeout values are read and written
 * under column names that getMetaData appends to the inherited metadata. Alongside those stored
 * values it holds plain fields that are not among the declared columns: performer and consigner
 * name strings, and maps of performer records and to-do items each paired with an Integer. It also
 * holds an entity name with key property and value strings.
 */
package com.caltetor.prj.eip.swf.runtime.entity;

import com.caltetor.prj.eip.swf.util.IDataEntityMeta;
import com.caltetor.prj.eip.swf.util.entity.TableColumn;
import com.caltetor.prj.eip_service.todo.entity.ITodo;

import java.util.Map;

public class WfTaskInstance extends WfNodeInstance {

    private static final long serialVersionUID = 1L;

    public static final String ACT_RESULT = "act_result";

    public static final String ACT_RESULT_IS_POSITIVE = "act_result_is_positive";

    public static final String AUTO_COMPLETED = "auto_completed";

    public static final String TIMEOUT_VAL = "timeout_val";

    public static final String PERIOD_TIMEOUT_VAL = "period_timeout_val";

    /**
     * Sets none of the defaults that the other two constructors apply.
     */
    public WfTaskInstance() {
    }

    /**
     * Defaults are node type 2, positive result, not auto-completed, not completed and both
     * timeouts 0. The two-argument constructor below applies the same defaults with a
     * caller-chosen node type.
     */
    public WfTaskInstance(String tableSetNo){
        super.setTableSetNo(tableSetNo);
        super.setNodeType(2);
        this.setActResultIsPositive(true);
        this.setAutoCompleted(false);
        super.setCompleted(false);
        this.setTimeoutVal(0);
        this.setPeriodTimeoutVal(0);
    }
    
    public WfTaskInstance(String tableSetNo,int nodeType){
    	super.setTableSetNo(tableSetNo);
        super.setNodeType(nodeType);
        this.setActResultIsPositive(true);
        this.setAutoCompleted(false);
        super.setCompleted(false);
        this.setTimeoutVal(0);
        this.setPeriodTimeoutVal(0);
    }

    /**
     * Cache of the metadata built on the first getMetaData call.
     */
    private IDataEntityMeta dataEntityMeta = null;

    @Override
    public IDataEntityMeta getMetaData() {

        if (this.dataEntityMeta != null) {
            return this.dataEntityMeta;
        }

        // The base metadata is fetched once and its column list extended in place. The cache check
        // above keeps later calls from appending the five columns again.
        this.dataEntityMeta = super.getMetaData();

        this.dataEntityMeta.getColumns().add(
            new TableColumn(WfTaskInstance.ACT_RESULT, "varchar(32)"));
        this.dataEntityMeta.getColumns().add(
            new TableColumn(WfTaskInstance.ACT_RESULT_IS_POSITIVE,
                "char(1)"));
        this.dataEntityMeta.getColumns().add(
            new TableColumn(WfTaskInstance.AUTO_COMPLETED, "char(1)"));
        // Both timeouts are whole numbers (decimal with no scale) and are read back through
        // getValueLong.
        this.dataEntityMeta.getColumns().add(
            new TableColumn(WfTaskInstance.TIMEOUT_VAL, "decimal(22,0)"));
        this.dataEntityMeta.getColumns().add(
            new TableColumn(WfTaskInstance.PERIOD_TIMEOUT_VAL, "decimal(22,0)"));
        return this.dataEntityMeta;
    }

    /** 
     * 是否自动通过  
     * @return  
     */
    public boolean isAutoCompleted() {
        return super.getValueBoolean(WfTaskInstance.AUTO_COMPLETED);
    }

    /**  设置是否自动通过  
     * @param autoCompleted  
     */
    public void setAutoCompleted(boolean autoCompleted) {
        super.setValue(WfTaskInstance.AUTO_COMPLETED, autoCompleted);
    }

    /**  获取完成此岗位审批的动作（同意、拒绝等）  
     * @return  
     */
    public String getActResult() {
        return this.getValueString(WfTaskInstance.ACT_RESULT);
    }

    /** 设置完成此岗位审批的动作（同意、拒绝等）  
     * @param actResult  
     */
    public void setActResult(String actResult) {
        super.setValue(WfTaskInstance.ACT_RESULT, actResult);
    }

    /** 判断此岗位审批的动作是否为正面动作  
     * @return  
     */
    public boolean actResultIsPositive() {
        return super.getValueBoolean(
            WfTaskInstance.ACT_RESULT_IS_POSITIVE);
    }

    /**
     * Returns the same value as actResultIsPositive under an is-prefixed getter name.
     */
    public boolean isActResultIsPositive() {
        return actResultIsPositive();
    }

    /**  设置此岗位审批的动作是否为正面动作  
     * @param actResultIsPositive  
     */
    public void setActResultIsPositive(boolean actResultIsPositive) {
        super.setValue(WfTaskInstance.ACT_RESULT_IS_POSITIVE,
            actResultIsPositive);
    }

    /** 获取下次折算的限制时间(毫秒数)  
     * @return  
     */
    public long getTimeoutVal() {
        return super.getValueLong(WfTaskInstance.TIMEOUT_VAL);
    }

    /**  设置下次折算的限制时间(毫秒数)  
     * @param timeoutVal  
     */
    public void setTimeoutVal(long timeoutVal) {
        super.setValue(WfTaskInstance.TIMEOUT_VAL, timeoutVal);
    }

    /**  获取下次折算的限制时间(毫秒数)  
     * @return  
     */
    public long getPeriodTimeoutVal() {
        return super.getValueLong(WfTaskInstance.PERIOD_TIMEOUT_VAL);
    }

    /**  设置下次折算的限制时间(毫秒数)  
     * @param periodTimeoutVal  
     */
    public void setPeriodTimeoutVal(long periodTimeoutVal) {
        super.setValue(WfTaskInstance.PERIOD_TIMEOUT_VAL, periodTimeoutVal);
    }

    public static class ActType {
        public static final int NORMAL = 1; //普通    
        public static final int CC = 2; //抄送
    }

    //追加一个属性，通过表格待办等传至后台
    private String performerNames = "";

    /**
     * Starts as an empty string rather than null, as does consignerNames.
     */
    public String getPerformerNames() {
        return performerNames;
    }

    public void setPerformerNames(String aperformerNames) {
        performerNames = aperformerNames;
    }

    //追加一个属性，通过表格待办等传至后台
    private String consignerNames = "";

    public String getConsignerNames() {
        return consignerNames;
    }

    public void setConsignerNames(String aconsignerNames) {
        consignerNames = aconsignerNames;
    }

    private Map<WfTaskPfm, Integer> actPfms = null;

    /**
     * Null until setPfms is called, and returns the very map that was set, so changes through
     * either reference are shared.
     */
    public Map<WfTaskPfm, Integer> getPfms() {
        return actPfms;
    }

    public void setPfms(Map<WfTaskPfm, Integer> pfms) {
        actPfms = pfms;
    }

    public static class PfmOper {
        public static final int NONE = 0;

        public static final int INSERT = 1;

        public static final int UPDATE_COMPLETE = 2;

        public static final int DELETE = 3;
    }

    private Map<ITodo, Integer> procTodos = null;

    /**  
     * 获取表单表自动获取的待办事项(可多个)  
     * @return  
     */
    public Map<ITodo, Integer> getWfTodos() {
        // Null until setWfTodos is called, and returns the same map object that was passed in.
        return procTodos;
    }

    /** 
     * 设置表单表自动获取的待办事项(可多个)  
     * @param todos 待办事项
     */
    public void setWfTodos(Map<ITodo, Integer> todos) {
        this.procTodos = todos;
    }

    /////////////下面三个属性用于在页面生成表格待办时，在actImpl实现类中供后台用对应实体类的给属性赋值
    private String entityName = null;

    /**
     * entityName, keyProps and keyValues all start null and change only through their setters.
     */
    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String paramValue) {
        this.entityName = paramValue;
    }

    private String keyProps = null;

    public String getKeyProps() {
        return keyProps;
    }

    public void setKeyProps(String paramValue) {
        this.keyProps = paramValue;
    }

    private String keyValues = null;

    public String getKeyValues() {
        return keyValues;
    }

    public void setKeyValues(String paramValue) {
        this.keyValues = paramValue;
    }

}
