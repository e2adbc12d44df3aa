/*
 * Contract of the hotkey application service that HotKeyService implements. It covers cached
 * per-user reads, plain reads by person or desktop, adding, sorting, updating, deleting, paged
 * listing, and import from module configuration. The String parameters of addHotKeyForAssembler
 * and batchDel carry several comma-separated ids at once.
 */
package com.caltetor.prj.eip.hotkey.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.hotkey.entity.HotKey;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;
import java.util.Map;

/**
 * 快捷键服务接口
 */
public interface IHotKeyService {
	public List<HotKey> getHotKeys(UserProfile user);
	public List<HotKey> getHotKeyByPersonId(String personId);
	public List<HotKey> getHotKeyByDesktopId(String desktopId);
	public void updateHotKeyBySort(String[] ids, UserProfile user);
	public OperResult<String> updateHotKey(Map<String, Object> values, Map<String, Object> filterMap, UserProfile user);
	public OperResult<String> addHotKey(String[] pageIds, UserProfile user, String desktopId);
	public void deleteHotKey(String id, UserProfile user);
	public ListPage<HotKey> getListPage(ListPage<HotKey> page, Map<String, Object> parameters, UserProfile userProfile);
	public OperResult<String> addHotKeyForAssembler(HotKey hotkey, String desktopids, UserProfile user);
	public HotKey getHotKey(String hotKeyId);
	public void batchDel(String hotkeyIds, UserProfile user);
}
