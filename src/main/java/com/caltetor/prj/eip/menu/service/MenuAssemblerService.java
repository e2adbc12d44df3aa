/*
 * Packages, installs and uninstalls a module's menus as part of module assembly. getDataFiles
 * collects the module's menus plus any ancestor menus outside the module and writes them as UTF-8
 * JSON to MENU/BASE under the module's assembly directory. install reads that same file back and
 * inserts only menus whose id is not yet stored. uninstall deletes every menu tagged with the
 * module through IMenuService. The four check hooks return success unconditionally, so they never
 * block an operation.
 */
package com.caltetor.prj.eip.menu.service;

import com.caltetor.prj.eip.menu.dao.IMenuDao;
import com.caltetor.prj.eip.menu.entity.Menu;
import com.caltetor.prj.eip.menu.util.MenuCacheUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.module.service.IModuleAssembler;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.binding.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MenuAssemblerService implements IModuleAssembler {

	@Autowired
	private IMenuDao dao;

	/**
	 * uninstall deletes through the service rather than the DAO, so the service's own delete
	 * handling runs for each menu.
	 */
	@Autowired
	private IMenuService service;

	@Override
	public OperResult<?> checkBeforeInstall(UserProfile user, String moduleId) {
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<?> checkBeforePackage(String moduleId) {
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<?> checkBeforeUninstall(UserProfile user, String moduleId) {
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<?> checkInService(UserProfile user, String moduleId) {
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<List<File>> getDataFiles(UserProfile user, String moduleId) {
		OperResult<List<File>> op = null;
		List<File> filelist = new ArrayList<File>();

		List<Menu> menulist = null;
		List<Menu> result = new ArrayList<>();
		try {
			// Maps menuId to menu for everything already in result; the ancestor walk consults it
			// so a parent shared by several module menus is added once.
			Map<String, Object> keymap = new HashMap<>();
			Map<String, Object> params = new HashMap<>();
			params.put("moduleId", moduleId);

			menulist = dao.queryByParam(params);

			// When the module has no menus no file is written and the returned list is empty, yet
			// the call still succeeds.
			if (menulist != null && menulist.size() > 0) {
				for (Menu menu : menulist) {
					result.add(menu);
					keymap.put(menu.getMenuId(), menu);
				}
				// 补齐不属于本模块的上级菜单
				for (Menu menu : menulist) {
					// Example: module menu C has parent B and B has parent A, neither in the
					// module; result ends as C, B, A, and a second module menu under B stops at B
					// because B is already in keymap.
					getPrentMenu(menu, result, keymap);
				}

				File file = getFile(moduleId, "MENU/BASE");
				String menuJson = JsonUtil.toJson(result);
				FileUtils.writeStringToFile(file, menuJson, "UTF-8");
				filelist.add(file);
			}
		} catch (Exception e) {
			// Any query, JSON or file error is rethrown unchecked, so the caller gets no failed
			// OperResult.
			throw new RuntimeException(e);
		}
		op = OperResult.succeed(filelist);
		return op;
	}

	// 本地模块安装程序
	@Override
	public OperResult<?> install(UserProfile user, String moduleId) {

		try {

			File file = getFile(moduleId, "MENU/BASE");
			// A module packaged without menus has no file here, so install does nothing and
			// reports success.
			if (file.exists()) {
				String menuJson = FileUtils.readFileToString(file, "UTF-8");
				List<Menu> menulist = JsonUtil.toList(menuJson, Menu.class);
				if (menulist != null && menulist.size() > 0) {
					for (Menu menu : menulist) {
						// Existing ids are skipped, not overwritten, so ancestor menus already
						// present or a second install leave stored menus unchanged.
						if (dao.get(menu.getMenuId()) == null) {
							dao.save(menu);
							
							
							
							//清理根据工作平台id归档的菜单缓存
							MenuCacheUtil.removeAllMenuByDesktopForMainPageCache(menu.getDesktopId());

						}
					}

				}

			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return OperResult.succeed(null);
	}

	// 本地模块卸载程序
	@Override
	public OperResult<?> uninstall(UserProfile user, String moduleId) {
		Map<String, Object> params = new HashMap<>();
		params.put("moduleId", moduleId);

		List<Menu> menulist = dao.queryByParam(params);
		if (menulist != null && menulist.size() > 0) {
			for (Menu menu : menulist) {
				// Each menu tagged with the module is deleted individually, so ancestor menus
				// added during packaging are not removed here unless they carry this moduleId.
				service.deleteMenuById(menu.getMenuId(), user);
			}
		}

		return OperResult.succeed(null);
	}

	// 打包组件构建菜单导出的获取根目录的方法
	public File getFile(String moduleId, String position) {
		// Resolves position, for example MENU/BASE, relative to the module's assembly directory;
		// getDataFiles and install must use the same position to meet.
		return new File(EIPService.getModuleService().getAssembleDirectory(moduleId), position);
	}
	
	/**
	 * Climbs parent links until a menu has no parent, its parent is already collected, or its
	 * parent is not found. Each fetched parent is recorded before recursing, which also ends the
	 * walk on a cycle.
	 */
	private void getPrentMenu(final Menu menu, List<Menu> result, Map<String, Object> keymap) {
		if (StringUtils.isNotEmpty(menu.getParentMenuId())) {
			if (keymap.get(menu.getParentMenuId()) == null) {
				Menu submenu = dao.get(menu.getParentMenuId());
				if (submenu == null) {
					return;
				}
				result.add(submenu);
				keymap.put(submenu.getMenuId(), submenu);
				getPrentMenu(submenu,result,keymap);
			}
		}

	}
}
