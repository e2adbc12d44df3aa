/*
 * Desktop-level hotkey operations exposed through the shared service interface, run in the
 * transactionManager_app transaction. copyDesktopHotKeys reads the source desktop's hotkeys, calls
 * clearData on the DAO, then retargets the entities it read and saves them as one batch.
 * deleteHotKeysByDesktop deletes a desktop's hotkeys and then removes the user's cached hotkeys
 * for that desktop.
 */
package com.caltetor.prj.eip.hotkey.service;

import com.caltetor.prj.eip.hotkey.dao.IHotKeyDao;
import com.caltetor.prj.eip.hotkey.entity.HotKey;
import com.caltetor.prj.eip.hotkey.util.HotKeyUtil;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional(value = "transactionManager_app")
@Service
public class HotKeyBusinessService implements com.caltetor.prj.eip_service.hotkey.service.IHotKeyService{
	@Autowired
	private IHotKeyDao dao;


	public void copyDesktopHotKeys(UserProfile user, String fromDesktopId, String toDesktopId) {
		List<HotKey> listHotKey = dao.getByDesktopId(fromDesktopId);
		dao.clearData();
		for (HotKey hotkey : listHotKey) {
			// Each copy loses its id and takes the target desktop id before the single batch save.
			hotkey.setHotkeyId(null);
			hotkey.setDesktopId(toDesktopId);
		}
		dao.save(listHotKey);
	}
	
	public void deleteHotKeysByDesktop(UserProfile user, String desktopId) {
		dao.deleteHotKeyByDesktopId(desktopId);
		HotKeyUtil.removeCache(user, desktopId);
	}
	
}
