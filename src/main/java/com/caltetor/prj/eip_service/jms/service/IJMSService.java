package com.caltetor.prj.eip_service.jms.service;

import java.io.Serializable;

import javax.jms.Message;

import org.springframework.jms.core.BrowserCallback;

/**
 * JMS服务的Java实现
 * <p>在新建的实现类中配合后台人员，需要将sender和receiver实例化,向目标队列发送和接受消息</p>
 *
 */
public interface IJMSService {
	/**
	 * 发送消息到队列destinationName
	 *
	 * @param desName 队列名，按Subsystem定义
	 * @param messageObj 消息内容
	 *
	 */
	public void sendMessage(String desName , Serializable messageObj);
	/**
	 * 从队列destinationName中读取消息，同一条消息只会被读取一次
	 *
	 * @param desName 队列名，按Subsystem定义
	 * @return ObjectMessage 消息
	 *
	 */
	public Message receiveMessage(String desName);
	/**
	 * 利用QueueBrowser模式，从队列destinationName中读取消息
	 *
	 * @param desName 队列名，按Subsystem定义
	 * @param browserCallback MessageBrowser回调函数，需要用户实现此函数
	 * @return Object 返回用户定义的自定义类型
	 *
	 */
	public <T> T browse(String desName , BrowserCallback<T> browserCallback);
	/**
	 * 队列desName中当前的消息数(浏览，不取出)
	 */
	public int getQueueLength(String desName);
}
