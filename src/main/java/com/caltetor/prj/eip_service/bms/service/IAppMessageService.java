package com.caltetor.prj.eip_service.bms.service;

import com.caltetor.prj.eip_service.bms.entity.Message;
import com.caltetor.prj.eip_service.person.entity.Person;

import java.util.Date;
import java.util.List;

/**
 * IAppMessageService(App Message Service Interface).
 *
 */
public interface IAppMessageService {

	/**
	 * 取得最近的信息列表
	 * @param owner
	 * @return
	 */
	List<Message> getMessageList(Person owner);

	/**
	 * 取得最近的指定类型信息列表
	 * @param owner
	 * @param messageType: 信息类型
	 * @return
	 */
	List<Message> getMessageList(Person owner, String messageType);

	/**
	 * 取得指定日期段的信息列表
	 * @param owner
	 * @param messageType: 信息类型
	 * @param datePeriodType: 日期段类型
	 * @return
	 */
	List<Message> getMessageList(Person owner, String messageType,
			String datePeriodType);

	/**
	 * 取得指定日期段的信息列表
	 * @param owner
	 * @param messageType: 信息类型
	 * @param datePeriodType: 日期段类型
	 * @param startDate: 开始日期
	 * @return
	 */
	List<Message> getMessageList(final Person owner,
			final String messageType, final String datePeriodType,
			final Date startDate);

	/**
	 * 取得指定日期段的信息列表
	 * @param owner
	 * @param messageType: 信息类型
	 * @param datePeriodType: 日期段类型
	 * @param startDate: 开始日期
	 * @param maxNum： 最大数目
	 * @return
	 */
	List<Message> getMessageList(Person owner, String messageType,
			String datePeriodType, Date startDate, int maxNum);

	/**
	 * Builds the XML form of the owner's messages. The second overload narrows it to one
	 * messageType.
	 */
	String getMessagesXml(Person owner);

	String getMessagesXml(Person owner, String messageType);

	/**
	 * Reads messages from an XML string instead of looking them up by owner.
	 */
	List<Message> getMessagesFromXml(String messagesXml);

}
