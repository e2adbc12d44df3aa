package com.caltetor.prj.eip_service.trigger.entity;

/**
 *  描述：触发源接口<br>
 */
public interface ITrigger
{
    /**
     * 获取业务ID
     * @return 业务单据ID
     */
    public String getBusiId();

    /**
     * 获取业务编号
     * @return 业务单据编号
     */
    public String getBusiNo();

    /**
     * 获取业务名称
     * @return 业务单据名称
     */
    public String getBusiName();

    /**
     * 获取操作ID
     * @return 操作ID
     */
    public String getPageElementId();

    /**
     * 获取操作编号
     * @return 操作编号
     */
    public String getPageElementNo();

    /**
     * 获取操作名称
     * @return 操作名称
     */
    public String getPageElementName();

    /**
     * 操作类型
     * @return 操作类型
     */
    public TriggerType getTriggerType();

    /**
     * 获取源数据
     * @return 源数据
     */
    public Object getSourceValue();

    /**
     * 获取“添加”触发源的扩展数据
     * @return 扩展数据
     */
    public Object getTargetValue();
}
