/*
 * Application service for hotkeys, which are shortcuts to module pages kept by a person or a
 * desktop, run in the transactionManager_app transaction. Reads go through the DAO and are
 * enriched from the module, desktop, subsystem and webapp services. getHotKeys also caches each
 * desktop-and-person list and records its key under HOTKEY_CACHE_KEY. The add, update, sort and
 * delete methods call HotKeyUtil.removeCache with the affected desktop id after their DAO calls;
 * addHotKeyForAssembler does not.
 */
package com.caltetor.prj.eip.hotkey.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.hotkey.constant.HotKeyConstant;
import com.caltetor.prj.eip.hotkey.dao.IHotKeyDao;
import com.caltetor.prj.eip.hotkey.entity.HotKey;
import com.caltetor.prj.eip.hotkey.util.HotKeyUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.desktop.entity.IDesktop;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IPage;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.subsystem.entity.ISubsystem;
import com.caltetor.prj.eip_service.webapp.entity.IWebapp;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>描述：快捷键应用服务类</p>
 */
@Transactional(value = "transactionManager_app")
@Service
public class HotKeyService implements IHotKeyService{
	/**
	 * Evaluates to 36000 and is passed as the third argument of the cache put in getHotKeys; the
	 * key registry is stored without one.
	 */
	private static final int BUFFER_PERIOD = 12 * 60 * 5 * 10;
	@Autowired
	private IHotKeyDao dao;

	/**
	 * 根据人员Id获取快捷键
	 * @param personId 人员ID
	 * @return List<HotKey> 用户指定快捷键
	 */
	@Override
	public List<HotKey> getHotKeyByPersonId(String personId) {
		return dao.getByPersonId(personId);
	}
	/**
	 * 获取快捷键方法
	 * @param desktopId 桌面ID
	 * @return List<HotKey> 用户指定快捷键
	 */
	@Override
	public List<HotKey> getHotKeyByDesktopId(String desktopId) {
		return dao.getByDesktopId(desktopId);
	}
	/**
	 * 获取快捷键方法
	 * @param user userprofile对象
	 * @return List<HotKey> 用户指定快捷键
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<HotKey> getHotKeys(UserProfile user) {
		// The cache key combines desktop and person, e.g. desktop d1 and person p9 give
		// EIPHOTKEY_d1_p9, so the same person gets a separate cached list on each desktop.
		String cacheKey = "EIPHOTKEY_" + user.getDesktopId() + "_" + user.getPerson().getPersonId();
		if (EIPService.getCacheService().keyExists(cacheKey)) {
			return (ArrayList<HotKey>) EIPService.getCacheService().get(cacheKey);
		}
		List<HotKey> hotkeyList = dao.getHotKeys(user.getDesktopId(), user.getPerson().getPersonId());
		// for设置快捷键的URL
		for (HotKey hotkey : hotkeyList) {
			// URL resolution walks from page to module, subsystem and webapp; if the page, the
			// module, the module's subsystem code or the subsystem is missing, the URL stays null.
			IPage page = EIPService.getModuleService().getPage(hotkey.getNavigationId());
			String hotkeyURL = null;
			if(page!=null){
				IModule module = EIPService.getModuleService().getModule(page.getModuleId());
				if( module!=null && StringUtils.isNotEmpty(module.getSubsystem())){
					ISubsystem subsystem = EIPService.getSubsystemService().getSubsystem(module.getSubsystem());
					if(subsystem!=null) {
						IWebapp webapp = EIPService.getWebappService().getWebapp(subsystem.getSubsystemNo());
						if(webapp!=null) {
							// With a webapp, the URL is its server context root followed by the
							// stored navigation URL, e.g. /app and /x/list give /app/x/list.
							hotkeyURL = webapp.getServerContextRoot() + hotkey.getNavigationUrl();
						}
						// This fallback applies only once a subsystem was found: with no webapp,
						// the plain navigation URL is used.
						if(StringUtils.isEmpty(hotkeyURL)) {
							hotkeyURL = hotkey.getNavigationUrl(); 
						}
					}
				}
			}
			hotkey.setHotkeyURL(hotkeyURL);
		}
		EIPService.getCacheService().put(cacheKey, (Serializable) hotkeyList, BUFFER_PERIOD);
		List<String> list = new ArrayList<>();
		// Registry of the per-user list keys written here; it is created on first use and stored
		// again after each append.
		if (EIPService.getCacheService().keyExists("HOTKEY_CACHE_KEY")) {
			list = (List<String>) EIPService.getCacheService().get("HOTKEY_CACHE_KEY");
		}
		list.add(cacheKey);
		EIPService.getCacheService().put("HOTKEY_CACHE_KEY", (Serializable) list);
		return hotkeyList;
	}

	/**
	 * 设置hotkey顺序
	 * @param ids 指定快捷键
	 * @param user userprofile 用户对象
	 */
	@Override
	public void updateHotKeyBySort(String[] ids, UserProfile user) {
		HotKey hotKey = null;
		String desktopId = null;
		// Display order is the index in ids: [a, b, c] gives 0, 1, 2. A deleted id is skipped but
		// still uses its index, so [a, x, c] with x gone gives a=0 and c=2.
		for (int i = 0, length = ids.length; i < length; i++) {
			hotKey = dao.get(ids[i]);
			if (hotKey == null) {
				EIPService.getLogService("EIP_HOTKEY_DEBUG").warn("快捷键ID为" + ids[i] + "已被删除, 无法排序");
				continue;
			}
			hotKey.setDisplayOrder(i);
			desktopId = hotKey.getDesktopId();
			dao.update(hotKey);
		}

		// The cache is cleared for the desktop of the last hotkey found; if none was found,
		// desktopId is still null when passed.
		HotKeyUtil.removeCache(user, desktopId);
	}
	/**
	 * 修改指定快捷键
	 * @param values 新属性 
	 * @param filterMap 过滤属性
	 * @param user userprofile对象 
	 * @return OperResult<String> EIP操作返回结果
	 */
	@Override
	public OperResult<String> updateHotKey(Map<String, Object> values, Map<String, Object> filterMap, UserProfile user) {
		OperResult<String> result = new OperResult<>();
		// Existence is checked on the id under hotkeyId in filterMap, while the update itself
		// applies values to whatever filterMap matches.
		HotKey hotkey = dao.get(String.valueOf(filterMap.get("hotkeyId")));
		if (hotkey == null) {
			EIPService.getLogService("EIP_HOTKEY_DEBUG")
					.warn("快捷键ID为" + filterMap.get("hotkeyId") + "已被删除，无法更新");
			result.setSuccessful(false);
			return result;
		}
		dao.update(values, filterMap);
		// Uses the desktop id of the entity read before the update.
		HotKeyUtil.removeCache(user, hotkey.getDesktopId());
		return result;
	}

	/**
	 * 增加快捷键
	 * @param pageIds 页面ID数组
	 * @param user UserProfile对象
	 * @param desktopId 桌面ID
	 * @return OperResult<String> EIP操作返回结果
	 */
	@Override
	public OperResult<String> addHotKey(String[] pageIds, UserProfile user, String desktopId) {
		OperResult<String> result = new OperResult<>();
		// An empty array returns the fresh result at once, with no DAO calls and no cache
		// clearing.
		if (pageIds.length == 0) {
			return result;
		}
		// A non-empty desktopId must name an existing desktop, otherwise the result fails with
		// DESKTOP_404. An empty one makes each new hotkey a personal hotkey of the user.
		if(StringUtils.isNotEmpty(desktopId)) {
			IDesktop desktop = EIPService.getDesktopService().getDesktop(desktopId);
			if(desktop==null) {
				result.setSuccessful(false);
				result.setMsgCode("DESKTOP_404");
				return result;
			}
		}
		// New hotkeys go after the existing ones: with 3 existing and two new pages, they get
		// display orders 3 and 4. Skipped pages do not advance the counter.
		int count = dao.countHotKey(user, desktopId);
		for (int i = 0, k = pageIds.length; i < k; i++) {
			IPage page = EIPService.getModuleService().getPage(pageIds[i]);
			HotKey hotkey = new HotKey();
			Map<String, Object> params = new HashMap<>();
			params.put("navigationId", pageIds[i]);
			if(StringUtils.isEmpty(desktopId)) {
				hotkey.setHotkeyType(HotKeyConstant.PERSON_HOTKEY);
				hotkey.setPersonId(user.getPerson().getPersonId());
				params.put("personId", user.getPerson().getPersonId());
			}else {
				hotkey.setHotkeyType(HotKeyConstant.DESKTOP_HOTKEY);						
				hotkey.setDesktopId(desktopId);
				params.put("desktopId", desktopId);
			}

			// A page already present for the same person or desktop is skipped, as is a page that
			// cannot be found.
			if (page != null && dao.find(params).isEmpty()) {
				hotkey.setTitleNameZh(page.getDisplayNameZh());
				hotkey.setTitleNameEn(page.getDisplayNameEn());
				hotkey.setTitleName3(page.getDisplayName3());
				hotkey.setTitleName4(page.getDisplayName4());
				hotkey.setNavigationId(page.getPageId());
				// Here the navigation URL is the page's PC URL, whereas addHotKeyForAssembler uses
				// getPageUrl.
				hotkey.setNavigationUrl(page.getPcUrl());
				hotkey.setIconPath(page.getNavIcon());
				hotkey.setDisplayOrder(count);
				dao.save(hotkey);
				++count;
			}
		}
		HotKeyUtil.removeCache(user, desktopId);
		return result;
	}

	/**
	 * 删除快捷键
	 * @param id 指定要删除的ID
	 * @param user UserProfile对象
	 */
	@Override
	public void deleteHotKey(String id, UserProfile user) {
		HotKey hotkey = dao.get(id);
		if (hotkey == null) {
			EIPService.getLogService("EIP_HOTKEY_DEBUG").warn("快捷键ID为" + id + "已被删除");
			return;
		}
		dao.delete(hotkey);
		HotKeyUtil.removeCache(user, hotkey.getDesktopId());
	}

	@Override
	public ListPage<HotKey> getListPage(ListPage<HotKey> listPage, Map<String, Object> parameters,
			UserProfile userProfile) {
		listPage.setAutoCount(true);
		ListPage<HotKey> listpage = dao.getListByListPage(listPage, parameters);
		List<HotKey> list = listpage.getRows();
		// Rows are enriched in place with the desktop's Chinese name and the page display name;
		// rows whose desktop or page is not found keep those fields as loaded.
		for (HotKey hotkey : list) {
			IDesktop desktop = EIPService.getDesktopService().getDesktop(hotkey.getDesktopId());
			if (desktop != null) {
				hotkey.setDesktopName(desktop.getCnName());
			}
			IPage page = EIPService.getModuleService().getPage(hotkey.getNavigationId());
			if (page != null) {
				hotkey.setNavigationDisplayName(page.getDisplayName());
			}
		}
		return listpage;
	}

	/**
	 * Separator for desktopids and hotkeyIds; StringUtils.split treats adjacent separators as one,
	 * so a,,b yields a and b.
	 */
	private static final String SPLIT = ",";

	/**
	 * 从组件配置文件中导入快捷键
	 * @param hotkey 快捷键
	 * @param desktopids 桌面ID组 
	 * @param user userprofile对象
	 * @return OperResult<String> EIP操作返回结果
	 */
	@Override
	public OperResult<String> addHotKeyForAssembler(HotKey hotkey, String desktopids, UserProfile user) {
		OperResult<String> result = new OperResult<>();
		if (StringUtils.isNotEmpty(desktopids)) {
			// Each desktop gets its own copy of the template hotkey; a failed property copy is
			// only printed, and the loop goes on with that copy.
			String[] ids = StringUtils.split(desktopids, SPLIT);
			for (String id : ids) {
				Map<String, Object> params = new HashMap<>();
				params.put("desktopId", id);
				params.put("navigationId", hotkey.getNavigationId());
				HotKey key = new HotKey();
				try {					
					BeanUtils.copyProperties(key, hotkey);
				} catch (IllegalAccessException e) {					
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
				// If no hotkey exists for this desktop and page, the copy is saved when it has no
				// id and updated when it carries one.
				if (dao.find(params).isEmpty()) {
					IPage page = EIPService.getModuleService().getPage(hotkey.getNavigationId());
					if(page != null) {
						key.setNavigationUrl(page.getPageUrl());
					}
					key.setDesktopId(id);
					if (StringUtils.isEmpty(key.getHotkeyId())) {
						dao.save(key);
					} else {
						dao.update(key);
					}
				} else {
					// If a hotkey already exists for this desktop and page, the copy is merged
					// only when it carries an id; otherwise this desktop is left as it is.
					if (StringUtils.isNotEmpty(key.getHotkeyId())) {
						IPage page = EIPService.getModuleService().getPage(hotkey.getNavigationId());
						if(page != null) {
							key.setNavigationUrl(page.getPageUrl());
						}
						key.setDesktopId(id);
						dao.mergeHotKey(key);
					}
				}
			}
		}
		// Returns the untouched result on every path, and no cache is cleared here.
		return result;
	}

	/**
	 * 通过ID获取指定的hotkey
	 * @param hotKeyId hotkey的ID
	 * @return HotKey hotkey
	 */
	@Override
	public HotKey getHotKey(String hotKeyId) {
		// A missing hotkey is logged and null is returned; a found one gets its navigation display
		// name from its page.
		HotKey hotkey = dao.get(hotKeyId);
		if (hotkey == null) {
			EIPService.getLogService().warn("快捷键ID为" + hotKeyId + "已被删除");
		}
		if (hotkey != null) {
			IPage page = EIPService.getModuleService().getPage(hotkey.getNavigationId());
			if (page != null) {
				hotkey.setNavigationDisplayName(page.getDisplayName());
			}
		}
		return hotkey;
	}
	/**
	 * 批量删除
	 * @param hotkeyIds ID数组
	 * @param user UserProfile对象
	 */
	@Override
	public void batchDel(String hotkeyIds, UserProfile user) {
		if(StringUtils.isNotEmpty(hotkeyIds)) {			
			String[] ids = StringUtils.split(hotkeyIds, SPLIT);
			for (String id : ids) {		
				// Each id goes through deleteHotKey, so a missing id is only logged, and each
				// deletion clears the cache of its own desktop.
				deleteHotKey(id, user);	
			}
		}else {
			return;
		}
	}

}
