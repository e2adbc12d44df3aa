package com.caltetor.prj.eip_service.log.service;

import com.caltetor.prj.eip_service.security.entity.UserProfile;

/**
 * Two groups of methods. The first group has info, warn and error taking a user, operation,
 * section and entity; these record business operations. The second group has plain debug, info,
 * warn and error taking a message and an optional Throwable. isDebugEnabled and isInfoEnabled let
 * callers skip building costly messages. getLogCategory names the category this instance was
 * obtained for. Several error overloads and the myDebug and exprDebug methods are deprecated and
 * still have to be implemented.
 */
public interface ILogService {
	/**
	 * 获取日志类型
	 * @return 返回日志类型
	 */
	public String getLogCategory();
	/**
	 * 记录指定操作的信息性日志
	 * @param authUser 业务操作对应的登录用户
	 * @param oper 业务操作
	 * @param message 日志信息
	 * @param busiData 业务操作相关实体
	 * @param section 业务操作所属功能
	 */
	public void info(UserProfile authUser ,String oper ,String section ,Object busiData,String message);
	/**
	 * 记录指定操作的警告性日志
	 * @param authUser 业务操作对应的登录用户
	 * @param oper 业务操作
	 * @param message 日志信息
	 * @param busiData 业务操作相关实体
	 * @param section 业务操作所属功能
	 */
	public void warn(UserProfile authUser ,String oper ,String section ,Object busiData,String message);
	/**
	 * 记录指定操作的错误性日志
	 * @param authUser 业务操作对应的登录用户
	 * @param oper 业务操作
	 * @param message 日志信息
	 * @param busiData 业务操作相关实体
	 * @param section 业务操作所属功能
	 */
	public void error(UserProfile authUser ,String oper ,String section ,Object busiData,String message);
	/**
	 * 调试级别的信息z-logs
	 * @param message 需要打印的信息对象
	 */
	public void debug(final Object message);
	/**
	 * 调试级别的信息plus detail with stack
	 * @param message 需要打印的信息对象
	 * @param t 异常对象
	 */
	public void debug(final Object message ,final Throwable t);
	/**
	 * 一般级别的信息z-logs
	 * @param message 需要打印的信息对象
	 */
	public void info(final Object message);
	/**
	 * 一般级别的信息plus detail with stack
	 * @param message 需要打印的信息对象
	 * @param t 异常对象
	 */
	public void info(final Object message ,final Throwable t);
	/**
	 * 警告级别的信息z-logs
	 * @param message 需要打印的信息对象
	 */
	public void warn(final Object message);
	/**
	 * 警告级别的信息plus detail with stack
	 * @param message 需要打印的信息对象
	 * @param t 异常对象
	 */
	public void warn(final Object message ,final Throwable t);
	/**
	 * 错误级别的信息z-logs
	 * @param message 需要打印的信息对象
	 */
	public void error(final Object message);
	/**
	 * 错误级别的信息plus detail with stack
	 * @param message 需要打印的信息对象
	 * @param t 异常对象
	 */
	public void error(final Object message ,final Throwable t);
	/**
	 * 检查日志等级是否达到debug级别
	 * @return 布尔值。如果日志等级达到此级别返回true
	 */
	public boolean isDebugEnabled();
	/**
	 * 检查日志等级是否达到info级别
	 * @return 布尔值。如果日志等级达到此级别返回true
	 */
	public boolean isInfoEnabled();

	/**
	 * @deprecated
	 */
	@Deprecated
	public void error(final Object logPrefix ,final Object message ,final UserProfile userProfile ,final Object relatedEntity);
	/**
	 * @deprecated 记录指定用户相关信息的错误性日志
	 * @param message 日志信息
	 * @param userProfile 相关用户，表示发生此错误的用户
	 * @param relatedEntity 相关实体，表示此条错误日志记录的业务实体
	 */
	@Deprecated
	public void error(final Object message ,final UserProfile userProfile ,final Object relatedEntity);
	/**
	 * @deprecated 记录指定用户相关信息的错误性日志
	 * @param message 日志信息
	 * @param userProfile 相关用户，表示发生此错误的用户
	 */
	@Deprecated
	public void error(final Object message ,final UserProfile userProfile);
	/**
	 * 给开发人员使用，请通知相关人员及时把此段代码去掉，在上线前
	 * <p>eco system for debug</p>
	 * @param message 打印的信息对象
	 * @deprecated
	 */
	@Deprecated
	public void myDebug(final Object message);
	/**
	 * 给开发人员使用，请通知相关人员及时把此段代码去掉，在上线前
	 * <p>eco system for debug</p> 
	 * @param message 打印的信息对象
	 * @param t 异常对象
	 * @deprecated
	 */
	@Deprecated
	public void myDebug(final Object message ,final Throwable t);
	/**
	 * debug expression related issues
	 * @param message 打印的信息对象
	 * @deprecated
	 */
	@Deprecated
	public void exprDebug(final Object message);
	/**
	 * debug expression related issues
	 * @param message 打印的信息对象
	 * @param t 异常对象
	 * @deprecated
	 */
	@Deprecated
	public void exprDebug(final Object message ,final Throwable t);
}
