package com.caltetor.prj.eip_service.bms.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * IMessage(Business Notification).
 *
 */
public interface Message extends Serializable {

	/**
	 * 获取信息标识
	 * @return
	 */
	public String getId();

	/**
	 * 获取信息通知计划时间
	 * @return
	 */
	public Date getNotifyTime();

	/**
	 * 设置事件标题
	 * @param eventTitle
	 */
	public void setEventTitle(String eventTitle);

	/**
	 * 设置通知模式(以","分割各模式)
	 * @param notifyModes
	 */
	public void setNotifyModes(String notifyModes);

	public void setModuleId(String moduleId);

	public String getModuleId();

	/**
	 * 设置工作流实例标识
	 * @param wfInstId
	 */
	public void setWfProcId(String wfInstId);

	/**
	 * 设置工作流环节标识
	 * @param wfActId
	 */
	public void setWfActId(String wfActId);

	/**
	 * 设置Web工程名
	 * @param webappName
	 */
	public void setWebappName(String webappName);

	public String getWebappName();

	/**
	 * 设置信息类型
	 * @param messageType
	 */
	public void setMessageType(String messageType);

	/**
	 * The getMessageList methods of IBMSService and IAppMessageService take this same type string
	 * as a filter.
	 */
	public String getMessageType();

	/**
	 * 设置关联记录
	 * @param relCulpaTable
	 * @param pkName
	 * @param pkValue
	 */
	public void setRelatedRecord(String relCulpaTable, String pkName,
			String pkValue);

	/**
	 * Table, key name and key value are set together through setRelatedRecord. Only the table also
	 * has its own setter.
	 */
	public String getRelatedRecordTable();

	public void setRelatedRecordTable(String relatedRecordTable);

	public String getRelatedRecordKey();

	public String getRelatedRecordKeyValue();

	/**
	 * 设置信息通知计划时间
	 * @param notifyTime
	 */
	public void setNotifyTime(Date notifyTime);

	/**
	 * 添加通知模式
	 * @param notiMode
	 */
	public void addNotifyMode(String notiMode);

	/**
	 * 移除通知模式
	 * @param notiMode
	 */
	public void removeNotifyMode(String notiMode);

	/**
	 * 设置业务对象(目标)帐号
	 * @param targetAccount
	 */
	public void setTargetAccount(String targetAccount);

	public String getTargetAccount();

	/**
	 * 设置目标邮箱
	 * @param targetEmail
	 */
	public void setEmail(String targetEmail);

	public String getEmail();

	/**
	 * 设置目标手机号
	 * @param targetSMS
	 */
	public void setTargetSMS(String targetSMS);

	/**
	 * Target account, email and SMS number each have their own setter, so a message can carry any
	 * combination of them.
	 */
	public String getTargetSMS();

	/**
	 * 获取人员标识
	 * @return
	 */
	public String getPersonId();

	/**
	 * 设置人员标识
	 * @param personId
	 */
	public void setPersonId(String personId);

	/**
	 * 设置工作流环节状态
	 * @param wfActStatus
	 */
	public void setWfActStatus(int wfActStatus);

	/**
	 * 获取工作流环节状态
	 * @return
	 */
	public int getWfActStatus();

	/**
	 * 获取业务数据URL
	 * @return
	 */
	public String getWebPageURL();

	/**
	 * 设置业务数据URL
	 * @param webPageURL
	 */
	public void setWebPageURL(String webPageURL);

	/**
	 * 获取通知模式
	 * @return
	 */
	public String getNotifyModes();

	/**
	 * 获取工作流实例标识
	 * @return
	 */
	public String getWfProcId();

	/**
	 * 获取工作流环节标识
	 * @return
	 */
	public String getWfActId();

	/**
	 * No setTitle is declared, so setEventTitle is the only title setter on this interface.
	 */
	public String getTitle();

	public void setHasReceived(boolean hasReceived);

	public boolean getHasReceived();

	/**
	 * Declared alongside getHasReceived, so implementations must provide both. setHasReceived is
	 * the only setter for this flag.
	 */
	public boolean received();

	/**
	 * There is no other way to set the invalidated time.
	 */
	public void setInvalidatedTime(Date invalidatedTime);

	public Date getInvalidatedTime();

	/**
	 * 设置创建时间
	 */
    public void setCreatedDate(Date date);

    public Date getCreatedDate();

}
