/*
 * Maintains a tree of menus that belong to desktops, exposed as a Spring service and backed by
 * IMenuDao. Writes create and update single menus, create menus in batches from comma lists or
 * from module navigation pages, delete whole subtrees, reorder, and toggle the enabled flag. Reads
 * query by equality-parameter maps, usually sorted by displayOrder. Page URLs and display names
 * come from EIPService's module service. A child's menuLevel is its parent's level plus one. The
 * mutating paths drop the desktop's main-page cache entry, and getAllMenuByDesktopForMainPage
 * rebuilds and stores it again on its next call.
 */
package com.caltetor.prj.eip.menu.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.menu.constant.MenuConstant;
import com.caltetor.prj.eip.menu.constant.MenuLogActEnum;
import com.caltetor.prj.eip.menu.constant.MenuStyleEnum;
import com.caltetor.prj.eip.menu.constant.NavigationStyleEnum;
import com.caltetor.prj.eip.menu.constant.PagePathTypeEnum;
import com.caltetor.prj.eip.menu.dao.IMenuDao;
import com.caltetor.prj.eip.menu.entity.Menu;
import com.caltetor.prj.eip.menu.util.MenuCacheUtil;
import com.caltetor.prj.eip.menu.util.MenuCommonUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.desktop.entity.IDesktop;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IPage;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.subsystem.entity.ISubsystem;
import com.caltetor.prj.eip_service.webapp.entity.IWebapp;
import com.caltetor.util.UUIDHex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Each public method runs in a Spring transaction on the transactionManager_app manager, so a
 * multi-step write such as a subtree delete or a level shift commits or rolls back as one unit.
 */
@Service
@Transactional("transactionManager_app")
public class MenuService implements IMenuService {
	
	/**
	 * Single access point for menu rows; queryByParam receives a map of property-to-value filters
	 * and an optional map of properties to order by.
	 */
	@Autowired
	private IMenuDao dao;
	
	/**
	 * Writes the business log for add, edit, batch-add and delete actions; callers pass the
	 * subject menu and, for bulk actions, the full affected list.
	 */
	@Autowired
	private MenuBusiLogService menuBusiLogService;
	
//--------------------------maintain Menu----------------------------------------------------
	@Override
	public OperResult<Menu> saveOrUpdate(Menu menu, UserProfile userProfile) {
		// On success the body is the same menu instance the caller passed, now carrying the id
		// that saveOrUpdateMenu generated if it was new.
		OperResult<Menu> operResult = new OperResult<Menu>();
		
		if(menu == null || userProfile == null){
			operResult.setSuccessful(false);
			operResult.setMsgCode("500");
			return operResult;
		}else{
			// An empty string from saveOrUpdateMenu means success; anything else is a message code
			// such as repeat_menu_name or null_navigation, passed through unchanged.
			String msgCode = this.saveOrUpdateMenu(menu, userProfile);
			if(StringUtils.isNotEmpty(msgCode)){
				operResult.setSuccessful(false);
				operResult.setMsgCode(msgCode);
				return operResult;
			}else{
				operResult.setBody(menu);
			}
		}
		
		return operResult;
	}
	
	@Override
	public List<Menu> getLevel1MenuListByDesktopId(String desktopId) {
		// Returns null rather than an empty list for an empty id, so callers must check for null.
		if(StringUtils.isEmpty(desktopId)){
			return null;
		}
		
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("desktopId", desktopId);
		// Enabled and disabled menus are both returned here, unlike
		// getEnabledLevel1MenuListByDesktopId.
		params.put("menuLevel", 1);		//一级菜单
		
		//order by displayOrder
		Map<String,Boolean> orders = new HashMap<String, Boolean>();
		orders.put("displayOrder", true);
		return dao.queryByParam(params,orders);
	}

	/**
	 * 获取指定菜单下的所有下级菜单
	 * @param superMenuId : 指定菜单的menuId
	 * @param dispalyLevel : 要查询的菜单层级，为1时无下级菜单，为3时同时查询三级菜单
	 * @return : 指定菜单下的所有下级菜单列表
	 */
	@Override
	public List<Menu> getLowerLevelMenuList(String superMenuId,int dispalyLevel){
		// Returns at most two levels below the given menu, and always an empty list rather than
		// null on invalid input.
		List<Menu> result = new ArrayList<>();
		
		if(StringUtils.isEmpty(superMenuId)){
			return result;
		}
		
		if (dispalyLevel == MenuConstant.LEVEL_ONE){			//上级菜单本身就是一级菜单，无下级
			return result;
		}
		
		// Confirms only that the parent exists; the children are found by parentMenuId alone.
		Menu superMenu = this.getMenuById(superMenuId);
		if(superMenu == null){
			return result;
		}
		
		// Children are filtered to menuLevel equal to LEVEL_TWO, so only direct children stored at
		// that level are listed.
		result = getSubLevelMenuList(superMenuId, MenuConstant.LEVEL_TWO);
		if(result==null || result.size()<=0){
			return result;
		}
		
		// Any displayLevel other than LEVEL_THREE returns the children without subMenus filled.
		if(dispalyLevel == MenuConstant.LEVEL_THREE){
			for(Menu menu : result){
				menu.setSubMenus(getSubLevelMenuList(menu.getMenuId(), MenuConstant.LEVEL_THREE));
			}
		}
		
		return result;
	}
	
	/**
	 * 根据上级菜单ID、菜单层级来获取下级菜单列表（不包括下级菜单的subMenus属性）
	 * @param superMenuId
	 * @param menuLevel	:  指定要查询的菜单层级。为0则不限制层级
	 * @return
	 */
	private List<Menu> getSubLevelMenuList(String superMenuId,int menuLevel){
		// A menuLevel of 0 drops the level filter, which getAllLevelSubMenuList and
		// getNavigationMenuList rely on to get direct children at any level.
		if(StringUtils.isEmpty(superMenuId)){
			return null;
		}
		
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("parentMenuId", superMenuId);
		if(menuLevel != 0){
			params.put("menuLevel", menuLevel);		//下级菜单
		}
		
		//order by displayOrder
		Map<String,Boolean> orders = new HashMap<String, Boolean>();
		orders.put("displayOrder", true);
		return dao.queryByParam(params,orders);
	}
	
	/**
	 * 获取指定菜单下所有“启用”状态的下级菜单列表
	 * （不包括下级菜单的subMenus属性）
	 * @param superMenuId
	 * @param menuLevel	:  指定要查询的菜单层级。为0则不限制层级
	 * @return
	 */
	private List<Menu> getEnabledSubLevelMenuList(String superMenuId, int menuLevel){
		// Same query as getSubLevelMenuList with an added enabled=true filter; setSubMenus uses it
		// to build the visible tree.
		if(StringUtils.isEmpty(superMenuId)){
			return null;
		}
		
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("parentMenuId", superMenuId);
		params.put("enabled", true);
		
		if(menuLevel != 0){
			params.put("menuLevel", menuLevel);		//下级菜单
		}
		
		//order by displayOrder
		Map<String,Boolean> orders = new HashMap<String, Boolean>();
		orders.put("displayOrder", true);
		return dao.queryByParam(params, orders);
	}
	
	/**
	 * 获取指定桌面下的所有菜单
	 * @param desktopId
	 * @return
	 */
	@Override
	public List<Menu> getAllMenuList(String desktopId) {
		// No ordering and no enabled filter: every menu of the desktop at every level.
		if(StringUtils.isEmpty(desktopId)){
			return null;
		}
		
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("desktopId", desktopId);
		return dao.queryByParam(params);
	}
	
	/**
	 * 批量新增菜单，各名称及导航项ID以逗号分割，按位置一一对应
	 * @param menu
	 * @param userProfile
	 * @return
	 * @throws Exception
	 */
	@Override
	public OperResult<List<Menu>> batchSave(Menu menu, UserProfile userProfile) throws Exception {
		// Creates one menu per distinct Chinese name. For example, menuNameZh "A, B，A" gives two
		// menus, A and B, and the other name lists are matched to them by position.
		OperResult<List<Menu>> operResult = new OperResult<List<Menu>>();
		
		if(menu == null || userProfile == null){
			operResult.setSuccessful(false);
			operResult.setMsgCode("500");
			return operResult;
		}
		
		String cnName = menu.getMenuNameZh();
		String enName = menu.getMenuNameEn();
		String name3 = menu.getMenuName3();
		String name4 = menu.getMenuName4();
		String menuName = cnName;
		String navigationId = menu.getNavigationId();
		
		// The Chinese names and navigation ids are deduplicated, while the English, third and
		// fourth name lists keep repeats, so identical translations still pair one-to-one.
		List<String> listCnName = getSplitNameList(cnName, false);
		List<String> listEnName = getSplitNameList(enName, true);
		List<String> listName3 = getSplitNameList(name3, true);
		List<String> listName4 = getSplitNameList(name4, true);
		List<String> listNavigationId = getSplitNameList(navigationId, false);
		List<String> listMenuName = getSplitNameList(menuName, false);
		
		// For module-sourced menus every name needs its own navigation page. For example, three
		// names with only two distinct navigation ids fail with no_enough_nav_for_batch_save.
		if(menu.getPagePathType() == PagePathTypeEnum.FROM_MODULE.getAttrInnerName()){
			if(StringUtils.isEmpty(navigationId)){
				operResult.setSuccessful(false);
				operResult.setMsgCode("null_navigation");
				return operResult;
			}
			
			//导航项数量不能少于菜单数量
			if(listNavigationId.size() < listMenuName.size()){
				operResult.setSuccessful(false);
				operResult.setMsgCode("no_enough_nav_for_batch_save");
				return operResult;
			}
		}
		
		List<Menu> listMenu = new ArrayList<Menu>();
		
		// Clears the comma-joined inputs on the template so each clone starts blank and only gets
		// the entry at its own position; a missing position leaves that name null.
		menu.setMenuNameZh(null);
		menu.setMenuNameEn(null);
		menu.setMenuName3(null);
		menu.setMenuName4(null);
		menu.setNavigationId(null);
		menu.setMenuId(UUIDHex.getUUIDHex());
		
		// Batch-created menus must be children: the parent is trimmed and must exist, and every
		// clone gets level parentLevel + 1.
		String superMenuId = StringUtils.trim(menu.getParentMenuId());
		if(StringUtils.isEmpty(superMenuId)){
			operResult.setSuccessful(false);
			operResult.setMsgCode("no_parent_menu");
			return operResult;
		}
		
		Menu superMenu = this.getMenuById(superMenuId);
		if(superMenu == null){
			operResult.setSuccessful(false);
			operResult.setMsgCode("no_parent_menu");
			return operResult;
		}
		
		menu.setParentMenuId(superMenuId);
		menu.setMenuLevel(superMenu.getMenuLevel() + 1);
		
		for(int i = 0; i < listMenuName.size(); i++){
			// BeanUtils.cloneBean builds a new Menu and copies the template's bean properties;
			// each clone then gets its own fresh id.
			Menu newMenu = (Menu) BeanUtils.cloneBean(menu);
			newMenu.setMenuId(UUIDHex.getUUIDHex());
			
			if(listCnName.size() >= i + 1){
				newMenu.setMenuNameZh(listCnName.get(i));
			}
			if(listEnName.size() >= i + 1){
				newMenu.setMenuNameEn(listEnName.get(i));
			}
			if(listName3.size() >= i + 1){
				newMenu.setMenuName3(listName3.get(i));
			}
			if(listName4.size() >= i + 1){
				newMenu.setMenuName4(listName4.get(i));
			}
			
			if(menu.getPagePathType() == PagePathTypeEnum.FROM_MODULE.getAttrInnerName()){
				String newNavigationId = listNavigationId.get(i);
				newMenu.setNavigationId(newNavigationId);
				// Copies the page's pcUrl into pagePath. An unknown navigation id keeps the
				// template's pagePath instead of failing.
				IPage page = EIPService.getModuleService().getPage(newNavigationId);
				if(page != null){
					newMenu.setPagePath(page.getPcUrl());
				}
			}
			
			//检查菜单名称是否重复
			String message = this.checkMenuNameRepeat(newMenu);
			if(StringUtils.isNotEmpty(message)){
				// The failing Chinese name goes into message so the caller can show which entry
				// clashed. Nothing has been saved at this point.
				operResult.setMessage(newMenu.getMenuNameZh());
				operResult.setSuccessful(false);
				operResult.setMsgCode(message);
				return operResult;
			}
			
			listMenu.add(newMenu);
			
			// 删除缓存
			MenuCacheUtil.removeAllMenuByDesktopForMainPageCache(newMenu.getDesktopId());
		}
		
		// Saves only after every clone has passed validation, so a clash on the last name leaves
		// no partial batch.
		dao.save(listMenu);
		operResult.setBody(listMenu);
		
		//记录日志
		if(listMenu != null && listMenu.size() > 0){
			// The first new menu is the log subject and the whole list is attached as detail.
			menuBusiLogService.recordLog(
					MenuLogActEnum.BATCH_ADD.getActInnerName(), 
					listMenu.get(0), 
					userProfile, 
					listMenu);
		}
		
		return operResult;
	}
	
	/**
	 * 按半角、全角逗号拆分名称，去除空白项
	 * @param name
	 * @param canRepeat : 为false时去除重复项
	 * @return
	 */
	private List<String> getSplitNameList(String name, boolean canRepeat){
		// Splits on both ',' and the full-width comma and drops blank pieces. For example, "a,
		// b，a" gives ["a","b","a"], or ["a","b"] when canRepeat is false.
		List<String> listName = new ArrayList<String>();
		Map<String,String> removeRepeatMap = new LinkedHashMap<String, String>();
		
		if(StringUtils.isEmpty(name)){
			return listName;
		}
		
		String[] arrName = name.split(",");
		for(String part : arrName){
			//全角逗号
			String[] arrSubPart = part.split("\uff0c");
			for(String subPart : arrSubPart){
				subPart = StringUtils.trim(subPart);
				if(StringUtils.isNotEmpty(subPart)){
					listName.add(StringUtils.trim(subPart));
					removeRepeatMap.put(subPart, subPart);
				}
			}
		}
		
		// The LinkedHashMap keeps first-occurrence order, so deduplication does not reorder names.
		if(!canRepeat){
			Collection<String> result = removeRepeatMap.values();
			listName = new ArrayList<String>();
			listName.addAll(result);
		}
		
		return listName;
	}

	@Override
	public Menu getMenuById(String menuId){
		// Besides loading the row, fills navigationName from the linked page's display name when
		// the navigation id still resolves to a page.
		if(StringUtils.isEmpty(menuId)){
			return null;
		}
		
		Menu menu = dao.get(menuId);
		
		if(menu != null && StringUtils.isNotEmpty(menu.getNavigationId())){
			//set navigation name.
			IPage page = EIPService.getModuleService().getPage(menu.getNavigationId());
			if(page != null){
				menu.setNavigationName(page.getDisplayName());
			}
		}
		
		return menu;
	}
	
	@Override
	public OperResult<String> deleteMenuById(String menuId, UserProfile userProfile){
		OperResult<String> operResult = new OperResult<String>();
		
		// User, then id, then existence are checked in that order; all three failures return code
		// 500 and are logged to the EIP_MENU_DEBUG channel.
		if(userProfile == null){
			EIPService.getLogService("EIP_MENU_DEBUG").error("找不到当前登陆用户！");
			operResult.setSuccessful(false);
			operResult.setMsgCode("500");
			return operResult;
		}else if(StringUtils.isEmpty(menuId)){
			EIPService.getLogService("EIP_MENU_DEBUG").error("菜单不存在！");
			operResult.setSuccessful(false);
			operResult.setMsgCode("500");
			return operResult;
		}
		
		Menu menu = this.getMenuById(menuId);
		if(menu == null){
			EIPService.getLogService("EIP_MENU_DEBUG").error("菜单不存在！");
			operResult.setSuccessful(false);
			operResult.setMsgCode("500");
			return operResult;
		}
		
		List<Menu> result = new ArrayList<>();
		
		// 删除缓存
		MenuCacheUtil.removeAllMenuByDesktopForMainPageCache(menu.getDesktopId());
		
		result.add(menu);
		
		// The result holds the menu itself first, then every descendant, so one dao.delete removes
		// the whole subtree.
		List<Menu> listSubMenu = this.getAllLevelSubMenuList(menuId);
		if(listSubMenu != null && listSubMenu.size() > 0){
			result.addAll(listSubMenu);
		}
		
		//记录日志
		menuBusiLogService.recordLog(
				MenuLogActEnum.DELETE.getActInnerName(), 
				menu, 
				userProfile, 
				result);
		dao.delete(result);
		return operResult;
	}
	
	/**
	 * 获取所有子目录，不包含父目录本身
	 * @param superMenuId: 父目录ID
	 * @return
	 */
	@Override
	public List<Menu> getAllLevelSubMenuList(String superMenuId) {
		// Walks the tree breadth-first, one level per pass. For example, root R with children A
		// and B, where A has child C: the first pass adds [A,B], the second adds [C], the third
		// finds none and stops, giving [A,B,C].
		if(StringUtils.isEmpty(superMenuId)){
			return new ArrayList<>();
		}
		
		List<Menu> result = new ArrayList<Menu>();
		
		List<Menu> listMenu = getSubLevelMenuList(superMenuId, 0);
	
		while(listMenu != null && listMenu.size() > 0){
			result.addAll(listMenu);
			
			//获取下级目录
			List<Menu> subResult = new ArrayList<Menu>();
			for(Menu menu : listMenu){
				List<Menu> listSubMenu = getSubLevelMenuList(menu.getMenuId(), 0);
				if(listSubMenu != null){
					subResult.addAll(listSubMenu);
				}
			}
			listMenu = subResult;
		}
		
		return result;
	}
	
	/**
	 * 菜单的拖动对应的方案
	 * @param menuIds string,分割
	 * @return
	 */
	@Override
	public OperResult<String> resort(String menuIds){
		// Sets each menu's displayOrder to its position in the comma list.
		OperResult<String> result = new OperResult<String>();
		
		if(StringUtils.isEmpty(menuIds)){
			result.setSuccessful(false);
			result.setMsgCode("500");
			return result;
		}
		
		String[] arrIds = menuIds.split(",");
		String desktopId = "";    // 记录桌面id
		// The index counts empty slots and unknown ids too. For example, "x,,y" gives x order 0
		// and y order 2.
		for(int i=0;i<arrIds.length;i++){
			
			if(StringUtils.isEmpty(arrIds[i])){
				continue;
			}
			
			Menu menu = this.getMenuById(arrIds[i]);
			if(menu != null){
				// Only the first resolvable menu's desktop is cleared from the cache; the list is
				// assumed to come from one desktop.
				if(StringUtils.isEmpty(desktopId)) {
					desktopId = menu.getDesktopId(); //第一个值
				}
				menu.setDisplayOrder(i);
				dao.saveOrUpdate(menu);
			}
		}
		
		// 删除缓存（清除所拖动栏目的所有页面）
		if(StringUtils.isNotEmpty(desktopId)) {
			MenuCacheUtil.removeAllMenuByDesktopForMainPageCache(desktopId);	
		}
		
		return result;
	}

	/**
	 * 获取当前用户桌面下“启用”状态的一级目录（包括下级菜单）
	 * @param userProfile
	 * @return
	 */
	@Override
	public OperResult<List<Menu>> getAllMenuByDesktopForMainPage(UserProfile userProfile) {
		// Builds the enabled menu tree for the user's desktop, or returns the cached result object
		// for that desktop.
		OperResult<List<Menu>> result = new OperResult<List<Menu>>();
		
		if(userProfile == null){
			result.setSuccessful(false);
			result.setMsgCode("500");
			return result;
		}
		
		String desktopId = userProfile.getDesktopId();
		
		// 缓存处理（首页栏目获取）
		String cacheKey = MenuCacheUtil.getAllMenuByDesktopForMainPageCacheKey(desktopId);
		// A cache hit returns the stored OperResult instance itself, so callers share it and must
		// not modify it.
		Object obj = EIPService.getCacheService().get(cacheKey);
		if(obj != null && obj instanceof OperResult<?>){
			return (OperResult<List<Menu>>) obj;
		}
		
		//获取桌面下所有“启用”状态的一级栏目
		List<Menu> listLevel1 = this.getEnabledLevel1MenuListByDesktopId(desktopId);
		
		// Each top-level menu gets its resolved URL, then its whole enabled subtree through the
		// recursive setSubMenus.
		for(Menu menu : listLevel1){
			//设置栏目访问URL.
			setMenuUrl(menu);
			//设置下级菜单列表
			this.setSubMenus(menu);
		}
		
		result.setBody(listLevel1);
		
		//设置 需要展示的属性
		String[] includeFileds = new String[] { 
				"menuNameZh", 
				"menuNameEn",
				"menuName3",
				"menuName4",
				"menuName", 
				"menuId", 
				"menuStyle",
				"subMenus",
				"menuUrl",
				"iconPath",
				"navigationStyle",
				"pagePathType"};
		// Limits the fields the caller serializes from the result to this whitelist; other Menu
		// properties are left out.
		result.setIncludes(includeFileds);
		
		IDesktop desktop = EIPService.getDesktopService().getDesktop(desktopId);
		if(desktop != null){
			// Desktops of type "S" are cached with no expiry; all others expire after 86400
			// seconds. Those entries rebuild only when a write clears them.
			if(desktop.getDesktopType().equals("S")){
				// 无过期时间
				EIPService.getCacheService().put(cacheKey, result);
			}else{
				// 24H内过期
				EIPService.getCacheService().put(cacheKey, result,24*60*60 );
			}
		}else{
			// 找不到对应桌面
			EIPService.getLogService().error(new StringBuilder("invalid desktopId:").append(desktopId)
					.append(", userProfile.account:").append(userProfile.getAccountLogin()).toString());
			// 24H内过期
			EIPService.getCacheService().put(cacheKey, result,24*60*60 );
		}
		
		return result;
	}
	
	/**
	 * Returns an empty list rather than null for an empty id, so the loop in
	 * getAllMenuByDesktopForMainPage can iterate it without a check.
	 */
	private List<Menu> getEnabledLevel1MenuListByDesktopId(String desktopId) {
		if(StringUtils.isEmpty(desktopId)){
			return new ArrayList<Menu>();
		}
		
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("desktopId", desktopId);
		params.put("menuLevel", 1);		//一级菜单
		params.put("enabled", true);
		
		//order by displayOrder
		Map<String,Boolean> orders = new HashMap<String, Boolean>();
		orders.put("displayOrder", true);
		return dao.queryByParam(params,orders);
	}

	/**
	 * 获取当前用户桌面下页面地址类型为3、指定层级的“启用”状态栏目列表（包括下级菜单）
	 * @param userProfile
	 * @param menuLevel
	 * @return
	 */
	@Override
	public List<Menu> getEnabledSpecifiedLevelMenusByPagePathType3(UserProfile userProfile, int menuLevel) {
		// Filters by pagePathType 3 at the requested level; each result gets its URL and its full
		// enabled subtree.
		if(userProfile == null){
			return null;
		}else if(StringUtils.isEmpty(userProfile.getDesktopId())){
			return null;
		}
		
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("desktopId", userProfile.getDesktopId());
		params.put("pagePathType", 3);
		params.put("enabled", true);
		params.put("menuLevel", menuLevel);		//指定级别菜单
		
		//order by displayOrder
		Map<String,Boolean> orders = new HashMap<String, Boolean>();
		orders.put("displayOrder", true);
		
		List<Menu> level2Menu = dao.queryByParam(params, orders);
		for(Menu menu : level2Menu){
			setMenuUrl(menu);
			
			setSubMenus(menu);
		}
		
		return level2Menu;
	}
	
	/**
	 * 设置下级菜单列表
	 * @param menu
	 */
	private void setSubMenus(Menu menu){
		// Depth-first recursion. A menu with no enabled children keeps subMenus unset rather than
		// getting an empty list, and each descendant gets its menuUrl before descending.
		if(menu == null){
			return;
		}
		
		//get enabled sub menu list
		List<Menu> listSubMenu = this.getEnabledSubLevelMenuList(menu.getMenuId(), 0);
		if(listSubMenu != null && listSubMenu.size() > 0){
			
			menu.setSubMenus(listSubMenu);
			
			for(Menu subMenu : listSubMenu){
				//设置栏目访问URL.
				setMenuUrl(subMenu);
				setSubMenus(subMenu);
			}
		}
	}
	
	/**
	 * 设置栏目的访问地址
	 * @param menu
	 */
	private void setMenuUrl(Menu menu){
		// By default the URL is the stored pagePath. Manually entered paths are prefixed with the
		// context root of the named webapp. For example, root "/app" plus path "/page" gives
		// "/app/page".
		if(menu == null){
			return;
		}
		
		String menuUrl = menu.getPagePath();
		
		if(menu.getPagePathType() == PagePathTypeEnum.SPECIFY_URL.getAttrInnerName()
				&& StringUtils.isNotEmpty(menu.getPagePath())){
			//若手动输入URL地址，则以webappName对应webapp的上下文根为前缀。
			if(StringUtils.isNotEmpty(menu.getWebappName())){
				IWebapp webapp = EIPService.getWebappService().getWebapp(menu.getWebappName());
				if(webapp != null){
					menuUrl = StringUtils.trim(webapp.getServerContextRoot() + menu.getPagePath());
				}
			}
			
			//如果结果为空，则默认为menu.getPagePath()
			if(StringUtils.isEmpty(menuUrl)){
				menuUrl = StringUtils.trim(menu.getPagePath());
			}			
		}
		
		menu.setMenuUrl(menuUrl);
	}
	
	/**
	 * 保存或更新菜单
	 * @param menu
	 * @param userProfile
	 * @return
	 */
	private String saveOrUpdateMenu(Menu menu,UserProfile userProfile){
		// Returns "" on success or a message code. The order is fixed: name check, then navigation
		// resolution, then persistence, so a failed check writes nothing.
		if(menu == null || userProfile == null) return "";
		
		//检查菜单名称是否重复
		String message = this.checkMenuNameRepeat(menu);
		if(StringUtils.isNotEmpty(message)){
			return message;
		}
		
		// Module-sourced menus must point to an existing page; the page's pcUrl replaces whatever
		// pagePath was submitted.
		if(menu.getPagePathType() == PagePathTypeEnum.FROM_MODULE.getAttrInnerName()){
			if(StringUtils.isEmpty(menu.getNavigationId())){
				return "null_navigation";
			}
			
			IPage page = EIPService.getModuleService().getPage(menu.getNavigationId());
			if(page == null){
				return "null_navigation";
			}
			
			menu.setPagePath(page.getPcUrl());
		}
		
		//save or update menu
		if(StringUtils.isEmpty(menu.getMenuId())){
			// An empty id marks a new menu. The id is assigned here, before the log entry, so the
			// log can reference it.
			menu.setMenuId(UUIDHex.newId());

			menuBusiLogService.recordLog(MenuLogActEnum.ADD.getActInnerName(), menu, userProfile, null);
		}else{
			//当栏目层级发生变化时，修改其下级目录的栏目层级
			Menu oldMenu = dao.get(menu.getMenuId());
			int judgeMenuLevel = menu.getMenuLevel() - oldMenu.getMenuLevel();
			if(judgeMenuLevel != 0){
				List<Menu> listAllSubMenu = this.getAllLevelSubMenuList(menu.getMenuId());
				for(Menu subMenu : listAllSubMenu){
					subMenu.setMenuLevel(subMenu.getMenuLevel() + judgeMenuLevel);
				}
				
				dao.update(listAllSubMenu);		
			}
			
			menuBusiLogService.recordLog(MenuLogActEnum.EDIT.getActInnerName(), menu, userProfile, null);
		}
		
		// The menu row is saved after any descendant level updates.
		dao.saveOrUpdate(menu);
		
		// 删除缓存
		MenuCacheUtil.removeAllMenuByDesktopForMainPageCache(menu.getDesktopId());		
		
		return "";
	}
	
	/**
	 * 检查菜单名称是否有重复
	 * @param menu
	 * @return
	 */
	private String checkMenuNameRepeat(Menu menu){
		// Same-named menus are compared only by the Chinese name within one desktop: under the
		// same parent, or, for menus without a parent, at the same level.
		if(menu == null) return "";
		
		//检查菜单名称是否重复
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("desktopId", menu.getDesktopId());
		params.put("menuNameZh", menu.getMenuNameZh());
		
		if(StringUtils.isNotEmpty(menu.getParentMenuId())){
			//若存在上级菜单，则限定同一上级菜单下菜单名称不能重复。
			params.put("parentMenuId", menu.getParentMenuId());
		}else{
			//若不存在上级菜单，则限定同层级下菜单名称不能重复。
			params.put("menuLevel", menu.getMenuLevel());
		}
		

		List<Menu> listMenu = dao.queryByParam(params);
		
		// clearData runs right after the query and before any further reads in saveOrUpdateMenu.
		dao.clearData();
		//存在同名菜单
		if(listMenu != null && listMenu.size() > 0){
			//新增菜单
			if(StringUtils.isEmpty(menu.getMenuId())){
				return "repeat_menu_name";
			}else if(!listMenu.get(0).getMenuId().equals(menu.getMenuId())){
				//修改菜单，同名菜单不是自身
				return "repeat_menu_name";
			}
		}
		
		return "";
	}

	/**
	 * 保存navigationIds所对应模板导航的栏目。
	 * @param navigationIds : 模板导航ID，多个用','分割
	 * @param params : 包含desktopId、menuLevel、parentMenuId
	 * @param userProfile
	 * @return
	 */
	@Override
	public OperResult<List<Menu>> saveMenuByNavigations(String navigationIds, Map<String,Object> params, UserProfile userProfile) {
		// params must be non-null, because it is read without a check. Menus are built from each
		// navigation page and saved together.
		OperResult<List<Menu>> result = new OperResult<List<Menu>>();
		
		if(StringUtils.isEmpty(navigationIds) || userProfile == null){
			result.setSuccessful(false);
			result.setMsgCode("500");
		}else{
			String[] arrNavigationId = navigationIds.split(",");
			
			String desktopId = MenuCommonUtil.getStringValue(params.get("desktopId"));
			int menuLevel = MenuCommonUtil.getIntValue(params.get("menuLevel"));
			String parentMenuId = MenuCommonUtil.getStringValue(params.get("parentMenuId"));
			
			List<Menu> listMenu = new ArrayList<Menu>();
			
			for(String navigationId : arrNavigationId){
				IPage page = EIPService.getModuleService().getPage(navigationId);
				// One unknown page aborts the whole call before anything is saved.
				if(page == null){
					result.setSuccessful(false);
					result.setMsgCode("null_navigation");
					return result;
				}
				
				//init Menu by navigation
				Menu menu = this.initMenuByNavigation(page, desktopId, menuLevel, parentMenuId);
				// A menu that cannot be initialised, because its parent is missing, is skipped
				// without failing the batch.
				if(menu == null){
					continue;
				}
				
				//check menu name repeat
				String messageCode = this.checkMenuNameRepeat(menu);
				
				if(StringUtils.isNotEmpty(messageCode)){
					result.setSuccessful(false);
					result.setMessage(menu.getMenuName());
					result.setMsgCode(messageCode);
					return result;
				}
				
				listMenu.add(menu);
				
			}
			
			// All menus are saved in one call after every page has been resolved and checked.
			dao.save(listMenu);
			
			// 删除缓存
			MenuCacheUtil.removeAllMenuByDesktopForMainPageCache(desktopId);
			
			result.setBody(listMenu);
		}
		
		return result;
	}

	/**
	 * 生成拥有默认属性值的Menu实例
	 * @param page
	 * @param desktopId
	 * @param menuLevel
	 * @param parentMenuId
	 * @return
	 */
	private Menu initMenuByNavigation(IPage page, String desktopId, int menuLevel,	String parentMenuId) {
		// Builds an unsaved, enabled, module-sourced menu with displayOrder 10, names and icon
		// copied from the page, and webappName resolved through the chain module, then subsystem,
		// then webapp number.
		Menu menu = new Menu();
		
		menu.setNavigationId(page.getPageId());
		menu.setDesktopId(desktopId);
		
		menu.setPagePathType(PagePathTypeEnum.FROM_MODULE.getAttrInnerName());  	// 来自菜单导航
		menu.setPagePath(page.getPcUrl());	//根据菜单导航自动生成pcURL
		menu.setDisplayOrder(10);
		menu.setEnabled(true);			//默认启用
		menu.setMenuNameZh(page.getDisplayNameZh());
		menu.setMenuNameEn(page.getDisplayNameEn());
		menu.setMenuName3(page.getDisplayName3());
		menu.setMenuName4(page.getDisplayName4());
		menu.setIconPath(page.getNavIcon());
		
		//get webapp no
		IModule module = EIPService.getModuleService().getModule(page.getModuleId());
		if(module != null && StringUtils.isNotEmpty(module.getSubsystem())){
			ISubsystem subsystem = EIPService.getSubsystemService().getSubsystem(module.getSubsystem());
			if(subsystem != null){
				menu.setWebappName(subsystem.getWebappNo());
			}
		}
		
		// Only a level-one request uses the given menuLevel. Any other value is ignored and
		// replaced by the parent's level + 1, which requires an existing parent; otherwise the
		// method logs and returns null.
		if(menuLevel == MenuConstant.LEVEL_ONE){
			//一级菜单
			menu.setMenuStyle(MenuStyleEnum.ONE_LEVEL.getAttrInnerName());
			menu.setMenuLevel(menuLevel);
		}else{
			if(StringUtils.isEmpty(parentMenuId)){
				//上级菜单为空
				EIPService.getLogService("EIP_MENU_DEBUG")
					.error(new StringBuilder("根据导航项初始化菜单失败：上级菜单为空！导航项ID:")
						.append(page.getPageId())
						.append(",导航项名称:")
						.append(page.getName())
						.toString());
				return null;
			}else{
				//设置上级菜单ID
				menu.setParentMenuId(parentMenuId);
				menu.setIconPath(page.getNavIcon());
				menu.setDisplaySubMenus(true);
				
				//设置菜单层级
				Menu parentMenu = this.getMenuById(parentMenuId);
				if(parentMenu == null){
					EIPService.getLogService("EIP_MENU_DEBUG")
						.error(new StringBuilder("根据导航项初始化菜单失败：上级菜单为空！导航项ID:")
							.append(page.getPageId())
							.append(",导航项名称:")
							.append(page.getName())
							.toString());
					return null;
				}
				menu.setMenuLevel(parentMenu.getMenuLevel() + 1);
			}
		}
		
		
		return menu;
	}
	
	/**
	 * 根据指定导航，获取供外部初始化菜单信息用的菜单实例
	 * @param navigationId
	 * @param params
	 * @return
	 */
	@Override
	public OperResult<Menu> initMenuByNavigationId(String navigationId, Map<String, Object> params){
		// Returns a prefilled but unsaved menu for a caller to complete. params must be non-null.
		OperResult<Menu> result = new OperResult<Menu>();
		
		//get navigation object.
		IPage page = EIPService.getModuleService().getPage(navigationId);
		if(page == null){
			result.setSuccessful(false);
			result.setMsgCode("null_navigation");
			return result;
		}
		
		String desktopId = MenuCommonUtil.getStringValue(params.get("desktopId"));
		int menuLevel = MenuCommonUtil.getIntValue(params.get("menuLevel"));
		String parentMenuId = MenuCommonUtil.getStringValue(params.get("parentMenuId"));
		
		//init Menu by navigation
		Menu menu = this.initMenuByNavigation(page, desktopId, menuLevel, parentMenuId);
		if(menu == null){
			result.setSuccessful(false);
			result.setMsgCode("init_menu_by_navigation_fail");
			return result;
		}
		
		result.setBody(menu);
		return result;
	}

	@Override
	public List<Menu> getGrid(JqGrid jqGrid, String keyword, String moduleId,String menulevel,String supermenu,String desktopId) {
		// Passes the filters to the dao in its own argument order, which differs from this
		// method's parameter order.
		List<Menu> list = dao.getGrid(keyword, supermenu, menulevel, moduleId, desktopId, jqGrid);
		if(list!=null && list.size()>0){
			// Fills superMenu with the parent's name; each row with a parent costs one dao.get.
			for (Menu menu :list){
				if(menu.getParentMenuId() != null && !menu.getParentMenuId().equals("")){
					Menu pmenu =  dao.get(menu.getParentMenuId());
					if(pmenu != null){
						menu.setSuperMenu(pmenu.getMenuName());
					}
				}				
			}
		}
		return list;
	}
	
	
	@Override
	public void batchdeleteMenuById(String menuIds, UserProfile userProfile){
		// Each id is deleted separately and the per-id results are discarded. An id whose ancestor
		// appears earlier in the list was already deleted with that subtree.
		if(StringUtils.isNotEmpty(menuIds)){
			String[] ids = StringUtils.split(menuIds, ",");
			for(String id: ids){
				this.deleteMenuById(id, userProfile);
			}
		}
		return;
	}
	
	@Override
	public void updateStatus(String ids,boolean type, UserProfile userProfile){
		// Sets enabled to the given flag on each listed menu only. Children keep their own flag,
		// but the main-page tree descends only from enabled menus, so disabling a parent hides its
		// subtree there.
		if(StringUtils.isNotEmpty(ids)){
			String[] menuids = StringUtils.split(ids, ",");
			for(String id : menuids){
				Menu menu = dao.get(id);
				menu.setEnabled(type);
				dao.update(menu);
				// The cache is cleared per menu, so a list spanning several desktops clears each
				// of them.
				MenuCacheUtil.removeAllMenuByDesktopForMainPageCache(menu.getDesktopId());
				menuBusiLogService.recordLog(MenuLogActEnum.EDIT.getActInnerName(), menu, userProfile, null);
			}
		}
		
		return;
	}

	@Override
	public Menu getMenuWithAllSubMenusById(String menuId) {
		// The descendants get menuUrl through setSubMenus, but the returned menu itself does not;
		// a null menu passes through because setSubMenus returns on null.
		Menu menu = getMenuById(menuId);
		
		setSubMenus(menu);
		
		return menu;
	}

	@Override
	public List<Menu> getNavigationMenuList(String superMenuId, int navigationStyle) {
		//参数校验
		if(StringUtils.isEmpty(superMenuId)){
			return new ArrayList<Menu>();
		}
		
		List<Menu> listMenu = new ArrayList<Menu>();
		
		
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("parentMenuId", superMenuId);
		listMenu = dao.queryByParam(params);
		
		if(listMenu == null || listMenu.size() <= 0){
			return new ArrayList<Menu>();
		}else if(navigationStyle == NavigationStyleEnum.TWO_LEVEL.getAttrInnerName()){
			for(Menu subMenu : listMenu){
				//设置下级菜单
				subMenu.setSubMenus(getSubLevelMenuList(subMenu.getMenuId(), 0));
			}
		}
				
		return listMenu;
	}
}
