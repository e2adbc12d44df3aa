package com.caltetor.prj.eip_service.common.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * 操作返回结果接口
 */
public interface IOperResult<T> extends Serializable {

	/** 是否成功 */
	@Deprecated
	String PROP_IS_SUCCESSFUL = "isSuccessful";
	
	/**
	 * This is the current JSON key for the success flag. OperResult writes both this key and the
	 * deprecated isSuccessful key with the same value.
	 */
	String PROP_SUCCESSFUL = "successful";
	
	/** 消息 */
	String PROP_MESSAGE = "message";
	
	/** 消息代码 */
	String PROP_MSG_CODE = "msgCode";

	/** 下一页 */
	String PROP_NEXT_PAGE = "nextPage";

	/** 异常 */
	String PROP_EXCEPTION = "error";

	/** 数据头 */
	String PROP_HEADER = "header";

	/** 数据体 */
	String PROP_BODY = "body";
	
	/** 占位参数 */
	String PROP_PLACEHOLDER_PARAMS = "placeHolerParams";
	
	/**
	 * 是否成功
	 */
	boolean isSuccessful();

	/**
	 * 获取消息
	 */
	String getMessage();
	
	/**
	 * 获取消息代码
	 */
	String getMsgCode();
	
	/**
	 * 获取下一页URL
	 */
	String getNextPage();

	/**
	 * 设置下一页URL
	 */
	void setNextPage(String nextPage);

	/**
	 * 获取数据头
	 */
	Map<String, Object> getHeader();

	/**
	 * 获取数据头中指定键的值
	 */
	Object getDataHeader(String key);

	/**
	 * 获取数据体
	 */
	T getBody();

	/**
	 * 方法: 将操作结果转换为JSON字符串
	 */
	String toJsonString();
	
	/**
	 * 方法: 获取占位参数
	 * @return placeHolderParams Object[]
	 */
	Object[] getPlaceHolderParams();
}
