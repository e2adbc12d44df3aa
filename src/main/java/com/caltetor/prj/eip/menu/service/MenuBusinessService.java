/*
 * Reads, copies and deletes the menus that belong to a desktop, using the menu DAO and a menu
 * service. To copy, it reads the source desktop's menus ordered by level and gives each one the
 * target desktop ID and a new UUID before saving it. It then rewrites the parent IDs in the menus
 * that come later in the list, so the copied tree points at the new IDs. A copy log entry is
 * written at the end.
 */
package com.caltetor.prj.eip.menu.service;

import com.caltetor.prj.eip.menu.constant.MenuLogActEnum;
import com.caltetor.prj.eip.menu.dao.IMenuDao;
import com.caltetor.prj.eip.menu.entity.Menu;
import com.caltetor.prj.eip_service.menu.entity.IMenu;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.util.UUIDHex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 
 * 复制新桌面时，其菜单的复制所用的服务类
 *
 */
@Service
@Transactional("transactionManager_app")
public class MenuBusinessService implements com.caltetor.prj.eip_service.menu.service.IMenuService {

	private static final long serialVersionUID = 201702160957L;

	@Autowired
	private IMenuService service;
	
	@Autowired
	private IMenuDao dao;
	
	@Autowired
	private MenuBusiLogService menuBusiLogService;

	@Override
	public List<IMenu> findByDesktopId(String desktopId) {
		// A null or empty desktop ID returns null, not an empty list.
		if (StringUtils.isEmpty(desktopId))
			return null;
		
		List<Menu> listMenu = service.getAllMenuList(desktopId);
		List<IMenu> listIMenu = new ArrayList<IMenu>();
		// Menu is a subtype of IMenu, but a List<Menu> is not a List<IMenu>, so the elements are
		// copied into a new list of the interface type.
		listIMenu.addAll(listMenu);
		
		return listIMenu;
	}

	@Override
	public void copyDesktopMenus(UserProfile user, String fromDesktopId,
			String toDesktopId) {
		// Bad input is only logged as an error, and no menus or copy log entry are written.
		if (StringUtils.isEmpty(fromDesktopId) || StringUtils.isEmpty(toDesktopId)
				|| user == null) {
			XLogger.getLogger().error("复制菜单数据时传入的参数有误，请查明原因再进行操作！");
			return ;
		}
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("desktopId", fromDesktopId);
		Map<String, Boolean> orders = new HashMap<String, Boolean>();
		// Ascending menuLevel puts parents before their children, so each child's parent ID has
		// already been swapped to the copy's new ID before the child itself is saved.
		orders.put("menuLevel", true);
		
		List<Menu> listMenu = dao.queryByParam(params, orders);
		dao.clearData();
		
		String oldId;
		//修改桌面ID以及主键ID
		for (Menu menu : listMenu) {
			// The old ID is kept so the children that still point at it can be found once the menu
			// has its new ID.
			oldId = menu.getMenuId();
			menu.setDesktopId(toDesktopId);
			menu.setMenuId(UUIDHex.getUUIDHex());
			dao.save(menu);
			//替换父菜单的ID
			updateParentId(menu.getMenuId(), oldId, listMenu);
		}
		
		// The log entry carries a placeholder menu that holds only the target desktop ID.
		Menu menu = new Menu();
		menu.setDesktopId(toDesktopId);	
		menuBusiLogService.recordLog(MenuLogActEnum.COPY.getActInnerName(), menu, user, null);
	}

	@Override
	public void deleteMenuByDesktopId(UserProfile user, String desktopId) {
		if (StringUtils.isEmpty(desktopId))
			return ;
		//删除桌面下的所有菜单
		dao.deleteByProperty("desktopId", desktopId);
	}
	
	
	/**
	 * 更新菜单的父ID
	 * <br>
	 * 1、 修改父菜单存在此ID的父菜单ID<br>
	 * 2、 修改结果作为参数返回<br>
	 * @param newId			更新的新ID
	 * @param oldId			旧ID ,即需要被替换的ID
	 * @param listMenu		桌面下的所有菜单
	 */
	private void updateParentId(String newId, String oldId, List<Menu> listMenu){
		
		int size = listMenu.size();
		for(int i = 0; i < size; i++){
			// Example: a parent's ID changes from A to N, so every menu in the list whose
			// parentMenuId is A now holds N. Menus with a null parent ID never match.
			if (oldId.equals(listMenu.get(i).getParentMenuId())) {
				listMenu.get(i).setParentMenuId(newId);
			}
		}
	}
}
