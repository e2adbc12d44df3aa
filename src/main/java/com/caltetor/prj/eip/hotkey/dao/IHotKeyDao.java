/*
 * Declares the persistence operations the hotkey service relies on: owner lookups and counts,
 * saves, merges, deletes, updates through filter maps, and paging.
 */
package com.caltetor.prj.eip.hotkey.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.hotkey.entity.HotKey;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;
import java.util.Map;

public interface IHotKeyDao {

	List<HotKey> getByPersonId(String personId);

	List<HotKey> getByDesktopId(String desktopId);

	List<HotKey> getHotKeys(String desktopId, String personId);

	HotKey get(String hotkeyId);

	void update(HotKey hotKey);

	void mergeHotKey(HotKey hotKey);

	void update(Map<String, Object> values, Map<String, Object> filterMap);

	void save(HotKey hotKeys);

	void delete(HotKey hotKey);

	/**
	 * HotKeyDao counts by desktop when desktopId is non-empty, and otherwise by the user's person
	 * id.
	 */
	int countHotKey(UserProfile user, String desktopId);

	void deleteHotKeyByDesktopId(String desktopId);

	void clearData();

	void save(List<HotKey> hotKeys);

	List<HotKey> find(Map<String, Object> paramsMap);

	ListPage<HotKey> getListByListPage(ListPage<HotKey> listPage, Map<String, Object> parameters);
}
