/*
 * Holds a workflow node's timeout configuration: a numeric value with a unit, a count of period
 * days, an exclude-period code, a fallback rule expression, three flags for which of those ways is
 * in effect, and an action code. Nested holder classes define the int codes for the unit, the
 * action and the exclude period. The unit and action holders also build CodeTable lists pairing
 * each code with a label. The class only stores values; nothing here checks that codes fall in
 * range or that the flags agree.
 */
package com.caltetor.prj.eip.swf.def.entity;

import com.caltetor.util.CodeTable;

import java.io.Serializable;

/**
 * 节点超时相关参数
 */
public class NodeTimeoutSetting implements Serializable
{
    
    private static final long serialVersionUID = 1L;

    /** 
     * 超时数值
     */
    private double timeoutVal = 0.0;

    /** 
     * 超时数值单位
     */
    private int timeoutUnit = TimeUnit.HOUR;
 
    /** 
     * 审批期天数
     */
    private int periodDay;

    /** 
     * 排除期间 
     */
    private int excludePeriod;

    /** 
     * 备用规则表达式
     */
    private String timeoutOtherWay;

    /** 
     * 单位方式生效
     */
    private boolean useUnitWay;

    /** 
     * 审批期方式生效
     */
    private boolean usePeriodWay;

    /** 
     * 备用方式生效
     */
    private boolean useOtherWay;

    /**
     * 超时动作
     */
    private int timeoutAction;

    public double getTimeoutVal()
    {
        return timeoutVal;
    }

    public void setTimeoutVal(double timeoutVal)
    {
        this.timeoutVal = timeoutVal;
    }

    /**
     * Returns HOUR (1) until set, because the field starts at that value; setTimeoutUnit stores
     * any int, not only the codes 0 to 2.
     */
    public int getTimeoutUnit()
    {
        return timeoutUnit;
    }

    public void setTimeoutUnit(int timeoutUnit)
    {
        this.timeoutUnit = timeoutUnit;
    }

    public int getPeriodDay()
    {
        return periodDay;
    }

    public void setPeriodDay(int periodDay)
    {
        this.periodDay = periodDay;
    }

    public String getTimeoutOtherWay()
    {
        return timeoutOtherWay;
    }

    public void setTimeoutOtherWay(String timeoutOtherWay)
    {
        this.timeoutOtherWay = timeoutOtherWay;
    }

    /**
     * The three way flags are independent and all start false; nothing stops several of them from
     * being true at once, or all from staying false.
     */
    public boolean getUseUnitWay()
    {
        return useUnitWay;
    }

    public void setUseUnitWay(boolean useUnitWay)
    {
        this.useUnitWay = useUnitWay;
    }

    public boolean getUsePeriodWay()
    {
        return usePeriodWay;
    }

    public void setUsePeriodWay(boolean usePeriodWay)
    {
        this.usePeriodWay = usePeriodWay;
    }

    public boolean getUseOtherWay()
    {
        return useOtherWay;
    }

    public void setUseOtherWay(boolean useOtherWay)
    {
        this.useOtherWay = useOtherWay;
    }

    /**
     * The default of 0 equals TimeOutAction.NOT.
     */
    public int getTimeoutAction()
    {
        return timeoutAction;
    }

    public void setTimeoutAction(int timeoutAction)
    {
        this.timeoutAction = timeoutAction;
    }

    /**
     * 时间单位
     */
    public static final class TimeUnit
    {

        /**
         * Private so the class serves only as a holder of constants.
         */
        private TimeUnit()
        {

        }

        /* 常量定义 */

        public static final int MINUTE = 0;

        public static final int HOUR = 1;

        public static final int DAY = 2;

        /**
         * Builds a new CodeTable on each call, inserting MINUTE, HOUR and DAY with their labels in
         * that order.
         */
        public static CodeTable getCodeTable()
        {
            CodeTable ctbl = new CodeTable();

            ctbl.insertItem(MINUTE, "分");
            ctbl.insertItem(HOUR, "时");
            ctbl.insertItem(DAY, "天");

            return ctbl;
        }
    }

    /**
     * 超时动作
     */
    public static final class TimeOutAction
    {

        private TimeOutAction()
        {

        }

        /* 常量定义 */

        public static final int NOT = 0;

        public static final int AUTO_SEND_BACK_TO_CREATER = 1;

        public static final int AUTO_SEND_BACK_TO_PREVIOUS = 2;

        public static final int AUTO_PASS = 3;

        public static final int PASS_AND_END = 4;

        public static final int ABROT = 5;

        /**
         * Inserts three of the six action codes, in the order AUTO_PASS,
         * AUTO_SEND_BACK_TO_PREVIOUS, AUTO_SEND_BACK_TO_CREATER; NOT, PASS_AND_END and ABROT get
         * no entry in the table.
         */
        public static CodeTable getCodeTable()
        {
            CodeTable ctbl = new CodeTable();

            ctbl.insertItem(AUTO_PASS, "自动通过");
            ctbl.insertItem(AUTO_SEND_BACK_TO_PREVIOUS, "自动驳回上一步");
            ctbl.insertItem(AUTO_SEND_BACK_TO_CREATER, "自动驳回第一步");

            return ctbl;
        }
    }

    /**
     * Defaults to 0, which equals ExcludePeriod.NONE.
     */
    public int getExcludePeriod()
    {
        return excludePeriod;
    }

    public void setExcludePeriod(int excludePeriod)
    {
        this.excludePeriod = excludePeriod;
    }

    /**
     * Codes for the excludePeriod field; unlike the other two holders, this one builds no
     * CodeTable.
     */
    public static final class ExcludePeriod
    {

        private ExcludePeriod()
        {

        }

        /* 常量定义 */

        public static final int NONE = 0;

        public static final int CUR_MONTH = 1;

        public static final int CUR_QUARTER = 2;
    }
}
