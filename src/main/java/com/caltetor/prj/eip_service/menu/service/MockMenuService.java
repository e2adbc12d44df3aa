/*
 * No-op IMenuService: every desktop has an empty menu list, and copy or delete calls change
 * nothing.
 */
package com.caltetor.prj.eip_service.menu.service;

import com.caltetor.prj.eip_service.menu.entity.IMenu;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.ArrayList;
import java.util.List;

public class MockMenuService implements IMenuService {
	private static final long serialVersionUID = 201611081447L;
	@Override
	public List<IMenu> findByDesktopId(String desktopId) {
		// A new mutable list on each call, so a caller adding to it does not affect later results.
		return new ArrayList<IMenu>();
	}
	@Override
	public void copyDesktopMenus(UserProfile user ,String fromDesktopId ,String toDesktopId) {
	}
	@Override
	public void deleteMenuByDesktopId(UserProfile userProfile ,String desktopId) {
	}
}
