package com.caltetor.prj.eip.desktop.service;

import com.caltetor.prj.eip.desktop.entity.Desktop;
import com.caltetor.prj.eip_service.common.entity.IOperResult;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;

/**
 * Extends the eip_service IDesktopService with persistence, ordering and listing on the Desktop
 * entity. Most methods return OperResult or IOperResult. getSysDesktopList and getDesktopById
 * return plain values, and deleteById returns nothing.
 */
public interface IDesktopService extends com.caltetor.prj.eip_service.desktop.service.IDesktopService {
	
	/**
	 * 保存工作平台对象
	 * 
	 * @param desktop      工作平台对象
	 * @param user         当前登录用户
	 */
	public OperResult<Desktop> save(Desktop desktop, UserProfile user);
	
	/**
	 * 修改工作台对象
	 * 
	 * @param desktop                      工作台对象
	 * @param user                         当前登录用户
	 */
	public IOperResult<Desktop> update(Desktop desktop, UserProfile user);
	
	/**
	 * 获取系统级别的工作平台列表
	 * 
	 * @param user                承载当前登录用户信息的UserProfile对象
	 */
	public List<Desktop> getSysDesktopList(UserProfile user);
	
	/**
	 * 获取用户个人级别的工作平台列表
	 * 
	 * @param user 					当前用户
	 */
	public IOperResult<List<Desktop>> getPersonalDesktopList(UserProfile user);
	
	/**
	 * 根据ID获取Desktop
	 * 
	 * @param desktopId 			平台ID
	 */
	public Desktop getDesktopById(String desktopId);
	
	/**
	 * 根据平台ID删除桌面组件
	 * 
	 * @param desktopId			平台ID
	 * @param user				当前登录人
	 */
	public void deleteById(String desktopId, UserProfile user);
	
	/**
	 * 更新拖动后的排序值
	 * 
	 * @param sourceId                      鼠标点击元素
	 * @param destinationId                 目标元素
	 */
	public IOperResult<String> updateSwitchOrder(String sourceId, String destinationId);
	
	/**
	 * 获取共享给该用户的工作平台列表
	 * 
	 * @param user                            当前登录人
	 */
	public IOperResult<List<Desktop>> getSharedPersonalDesktopList(UserProfile user);
	
	/**
	 * 启用禁用工作平台
	 * 
	 * @param desktopId                   平台ID
	 * @param enabled                     启用禁用标志
	 * @param user                        当前登录用户
	 */
	public IOperResult<Desktop> updateStatus(String desktopId, boolean enabled, UserProfile user);
}
