package com.caltetor.prj.eip_service.bms.service;

import java.util.Map;

/**
 * ISMSService(SMS send service).
 *
 */
public interface ISMSService {


	/**
	 * 发送短信（根据电话号码）
	 * @param phone 电话号码
	 * @param msgContent 短信内容
	 * @return 发送结果
	 */
	public int sendByPhoneNo(String phone, String msgContent);

	/**
	 * 发送短信（根据电话号码）
	 * @param phone 电话号码
	 * @param msgContent 短信内容
	 * @param properties 额外包含的设置
	 * @return 发送结果
	 */
	public int sendByPhoneNo(String phone, String msgContent, Map<String, Object> properties);

	/**
	 * 发送短信（根据电话号码）
	 * @param phones
	 * @param msgContent
	 * @return 发送结果
	 */
	public int sendByPhoneNos(String[] phones, String msgContent);

	/**
	 * 发送短信（根据电话号码）
	 * @param phones
	 * @param msgContent
	 * @param properties 额外包含的设置
	 * @return
	 */
	public int sendByPhoneNos(String[] phones, String msgContent, Map<String, Object> properties);

	/**
	 * 发送短信（根据员工标识）
	 * @param empId
	 * @param msgContent
	 * @return
	 */
	public int sendByEmpId(String empId, String msgContent);

	/**
	 * 发送短信（根据员工标识）
	 * @param empId
	 * @param msgContent
	 * @param properties 额外包含的设置
	 * @return
	 */
	public int sendByEmpId(String empId, String msgContent, Map<String, Object> properties);

	/**
	 * 发送短信（根据员工标识）
	 * @param empIds
	 * @param msgContent
	 * @return
	 */
	public int sendByEmpIds(String[] empIds, String msgContent);

	/**
	 * 发送短信（根据员工标识）
	 * @param empIds
	 * @param msgContent
	 * @param properties 额外包含的设置
	 * @return
	 */
	public int sendByEmpIds(String[] empIds, String msgContent, Map<String, Object> properties);

}
