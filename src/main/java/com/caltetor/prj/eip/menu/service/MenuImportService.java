/*
 * Imports spreadsheet rows as menus of one desktop, one row at a time. semiAutomaticImport passes
 * each row to saveFromExcel, which checks names and the parent in checkName, resolves how the page
 * is reached in checkPagePath, and then saves the menu. Every failure goes into one shared map
 * under the row's index. The desktop id comes from the import parameter, not the row. A parent
 * named in a row is found through the DAO, so it must be findable there when that row is
 * processed.
 */
package com.caltetor.prj.eip.menu.service;

import com.caltetor.prj.eip.menu.constant.MenuConstant;
import com.caltetor.prj.eip.menu.constant.MenuImpAttrEnum;
import com.caltetor.prj.eip.menu.constant.MenuLogActEnum;
import com.caltetor.prj.eip.menu.constant.MenuStyleEnum;
import com.caltetor.prj.eip.menu.constant.NavigationStyleEnum;
import com.caltetor.prj.eip.menu.constant.PagePathTypeEnum;
import com.caltetor.prj.eip.menu.dao.IMenuDao;
import com.caltetor.prj.eip.menu.entity.Menu;
import com.caltetor.prj.eip.menu.util.MenuCacheUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.excel.handler.IExcelImportHandler;
import com.caltetor.prj.eip_service.excel.vo.ExcelImportParam;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IPage;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.subsystem.entity.ISubsystem;
import com.caltetor.prj.eip_service.webapp.entity.IWebapp;
import com.caltetor.util.UUIDHex;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 *
 * <p>
 * 类功能简述：菜单半自动导入服务类
 * <p>
 *
 * <p>
 * 类功能详细描述：菜单半自动导入服务类
 * <p>
 *
 */
@Service
@Transactional("transactionManager_app")
public class MenuImportService implements IExcelImportHandler {

    /**
     * Saves the imported menus and runs the name lookups; getMenuByNameAndSuperMenuId calls
     * clearData after each query.
     */
    @Autowired
    private IMenuDao dao;

    /**
     * Writes a single import log entry per semiAutomaticImport call, and only when at least one
     * row was saved.
     */
    @Autowired
    private MenuBusiLogService menuBusiLogService;

    /**
     *自定义导入菜单excel，此处未实现
     *@param user 当前登录用户
     *@param file 导入的文件对象
     *@param excelImportParam 导入参数
     *@return 始终返回null
     */
    @Override
    public Map<Integer, String> customExcelImport(UserProfile user, File file, ExcelImportParam excelImportParam) {
        // Reads nothing from the file.
        return null;
    }

    /**
     *半自动导入菜单excel
     *@param user 当前登录用户
     *@param dataList 导入的excel数据对象
     *@param excelImportParam 导入参数
     *@return 返回Map对象：键0存储导入的总数量，其余键为错误数据的行号
     *，值为错误提示信息字符串
     */
    @Override
    public Map<Integer, String> semiAutomaticImport(UserProfile user, List<Map<String, Object>> dataList, ExcelImportParam excelImportParam) {
        // The error map is also the result: key 0 holds the total row count, and every other key
        // is a row index mapped to its message.
        Map<Integer, String> errorMap = new HashMap<Integer, String>();
        Menu menu = null;
        List<Menu> listMenu = new ArrayList<Menu>();
        for (Map<String, Object> valueMap : dataList) {
            // A null result means the row failed, was skipped as a reference menu item, or had no
            // desktop id; only failures leave an entry in errorMap.
            menu = saveFromExcel(valueMap, errorMap, user, excelImportParam);
            if (menu != null) {
                listMenu.add(menu);
            }
        }
        // The count covers all rows, including failed and skipped ones. For example, 10 rows with
        // 2 errors give key 0 = "10" plus two row keys.
        errorMap.put(0, String.valueOf(dataList.size()));
        // The desktop id comes from excelImportParam, so it is the same for every row. Logging and
        // clearing the cache once, for the first saved menu's desktop, covers all saved rows.
        if (listMenu.size() > 0) {
            //添加日志记录
            menuBusiLogService.recordLog(MenuLogActEnum.IMPORT.getActInnerName(), listMenu.get(0), user, null);
            //清除缓存
            MenuCacheUtil.removeAllMenuByDesktopForMainPageCache(listMenu.get(0).getDesktopId());
        }
        return errorMap;
    }

    /**
    *
    *描述 ：导入菜单数据
    *@param valueMap
    *@param errorMap
    *@param user
    *@param excelImportParam
    *@return
    */
    private Menu saveFromExcel(Map<String, Object> valueMap, Map<Integer, String> errorMap, UserProfile user, ExcelImportParam excelImportParam) {
        String message = "";
        // Each row map must carry "rowIndex"; if it is absent, the toString call throws instead of
        // recording an error.
        int rowIndex = Integer.parseInt(valueMap.get("rowIndex").toString());

        Menu menu = new Menu();
        // A new random id, which is replaced by the existing record's id when checkName copies an
        // existing main menu item into this menu.
        menu.setMenuId(UUIDHex.getUUIDHex());

        //获得桌面id
        String desktopId = StringUtils.substringBefore(excelImportParam.getParam(), "|");
        // Every row gets the same desktop id, so when this returns null, each row returns null
        // here without an error entry.
        if (StringUtils.isEmpty(desktopId)) {
            return null;
        }
        menu.setDesktopId(desktopId);

        //检查菜单的名称判断菜单的唯一性
        boolean[] isJumpOver = {false};//声明跳过标志
        // checkName sets the one-element array so it can report a skip as well as return a
        // message.
        message = checkName(desktopId, menu, valueMap, isJumpOver);//校验中文名称,上级菜单
        if (isJumpOver[0]) {
            return null;
        }
        if (StringUtils.isNotEmpty(message)) {
            errorMap.put(rowIndex, message);
            return null;
        }

        //菜单图标，有可能为空值；为空且菜单来自功能模块时，使用页面的导航图标
        String iconPath = StringUtils.trim(valueMap.get(MenuImpAttrEnum.ICON_PATH.getAttrInnerName()).toString());
        // The icon is set before checkPagePath so that a blank icon can fall back to the page's
        // navigation icon.
        menu.setIconPath(iconPath);

        //页面路径方式,该方法内部已经检查了页面路径方式，不需再重复判断
        message = checkPagePath(menu, valueMap);
        if (StringUtils.isNotEmpty(message)) {
            errorMap.put(rowIndex, message);
            return null;
        }

        //排序号
        int displayOrder;
        try {
            // "3" is accepted; "3.0" or a blank cell throws NumberFormatException and becomes a
            // row error.
            displayOrder = Integer.parseInt(valueMap.get(MenuImpAttrEnum.DISPLAY_ORDER.getAttrInnerName()).toString());
        } catch (NumberFormatException e) {
            errorMap.put(rowIndex, "排序号填写错误！");
            return null;
        }
        // This value and the fixed settings that follow overwrite any values copied from an
        // existing menu in checkName.
        menu.setDisplayOrder(displayOrder);

        //是否显示下级菜单
        menu.setDisplaySubMenus(true);

        //是否启用
        menu.setEnabled(true);

        //菜单样式
        menu.setMenuStyle(MenuStyleEnum.THREE_LEVEL.getAttrInnerName());

        //所属模块，有可能为空值
        Object moduleId = valueMap.get(MenuImpAttrEnum.MODULE_ID.getAttrInnerName());
        // Only a null value is skipped; an empty string is still stored.
        if (moduleId != null) {
            menu.setModuleId(moduleId.toString());
        }

        // With a fresh id this adds a menu; with an id copied from an existing menu it saves over
        // that record.
        dao.saveOrUpdate(menu);

        return menu;
    }

    /**
    *
    *描述 ：校验中文名称,上级菜单
    *@param desktopId
    *@param menu
    *@param valueMap
    *@param isJumpOver 跳过标志，需跳过该行时第一个元素置为true
    *@return
    */
    private String checkName(String desktopId, Menu menu, Map<String, Object> valueMap, boolean[] isJumpOver) {
        //菜单中文名称
        String cnName = StringUtils.trim(valueMap.get(MenuImpAttrEnum.CN_NAME.getAttrInnerName()).toString());
        // The length is counted after trimming; a 13-character name is rejected.
        if (StringUtils.isEmpty(cnName)) {
            return "菜单名称不允许为空";
        } else if (cnName.length() > 12) {
            return "菜单名称超过最大长度12";
        }
        menu.setMenuNameZh(cnName);

        //上级菜单名称
        String superMenuName = StringUtils.trim(valueMap.get(MenuImpAttrEnum.SUPER_MENU_NAME.getAttrInnerName()).toString());
        if (StringUtils.isEmpty(superMenuName)) {
            menu.setMenuLevel(MenuConstant.LEVEL_ONE);
        } else {
            // The parent is found by name within the desktop only: a null parent id and level 0
            // add no filters, so the first match at any level is used.
            Menu superMenu = getMenuByNameAndSuperMenuId(desktopId, superMenuName, null, 0);
            if (superMenu == null) {
                return "上级菜单名称填写错误！";
            }
            menu.setParentMenuId(superMenu.getMenuId());
            // For example, a parent at level 2 makes this menu level 3.
            menu.setMenuLevel(superMenu.getMenuLevel() + 1);
        }
        // Looks for a menu with the same name, parent and level. For a top-level row the parent id
        // is empty, so only the name and level filter the search.
        Menu oldMenu = getMenuByNameAndSuperMenuId(desktopId, cnName, menu.getParentMenuId(), menu.getMenuLevel());//通过名称查找表中有无此条数据
        if (oldMenu != null) {//判断菜单类别
            String menuCategory = StringUtils.trim(valueMap.get(MenuImpAttrEnum.MENU_CATEGORY.getAttrInnerName()).toString());
            // For a main menu item, the existing menu's properties, its id included, are copied
            // in, so the save updates that record. If the copy fails, the error is only logged and
            // the row goes on with its fresh id.
            if ("主菜单项".equals(menuCategory)) {
                try {
                    PropertyUtils.copyProperties(menu, oldMenu);
                } catch (Exception e) {
                    EIPService.getLogService("EIP_MENU_DEBUG").error("菜单复制数据时发生错误！");
                }
            } else if ("参考菜单项".equals(menuCategory)) {
                // A reference menu item that already exists is skipped without an error entry.
                isJumpOver[0] = true;
                return "";
            } else {
                // The category is only read when a menu with the same name already exists.
                return "所属功能模块关系填写错误！";
            }
        }

        //英文名称
        String enName = StringUtils.trim(valueMap.get(MenuImpAttrEnum.EN_NAME.getAttrInnerName()).toString());
        // The English name and both extra language names allow up to 36 characters; an empty value
        // is accepted.
        if (StringUtils.isNotEmpty(enName) && enName.length() > 36) {
            return "英文名称超过最大长度36";
        }
        menu.setMenuNameEn(enName);

        //语言3
        String name3 = StringUtils.trim(valueMap.get(MenuImpAttrEnum.NAME3.getAttrInnerName()).toString());
        if (StringUtils.isNotEmpty(name3) && name3.length() > 36) {
            return "语言3超过最大长度36";
        }
        menu.setMenuName3(name3);

        //语言4
        String name4 = StringUtils.trim(valueMap.get(MenuImpAttrEnum.NAME4.getAttrInnerName()).toString());
        if (StringUtils.isNotEmpty(name4) && name4.length() > 36) {
            return "语言4超过最大长度36";
        }
        menu.setMenuName4(name4);
        return "";
    }

    /**
    *
    *描述 ：页面路径检查
    *@param menu
    *@param valueMap
    *@return
    */
    private String checkPagePath(Menu menu, Map<String, Object> valueMap) {
        //页面路径方式
        String pagePathType = StringUtils.trim(valueMap.get(MenuImpAttrEnum.PAGE_PATH_TYPE.getAttrInnerName()).toString());

        // The page path is only set up for child menus whose path type is filled in. Top-level
        // menus, or rows with a blank type, get NONE.
        if (!StringUtils.isEmpty(menu.getParentMenuId()) && !StringUtils.isEmpty(pagePathType)) {

            // An unmatched display name is reported as a row error.
            boolean pagePathTypeMatched = false;
            // Rows match by display text; the loop does not stop at a match, so the last matching
            // constant wins.
            for (PagePathTypeEnum pagePathTypeEnum : PagePathTypeEnum.values()) {
                if (pagePathTypeEnum.getAttrDisplayName().equals(pagePathType)) {
                    menu.setPagePathType(pagePathTypeEnum.getAttrInnerName());
                    pagePathTypeMatched = true;
                }
            }
            if (!pagePathTypeMatched) {
                return "页面路径方式填写错误！";
            }
            //判断菜单是否来自功能模块
            if (pagePathType.equals(PagePathTypeEnum.FROM_MODULE.getAttrDisplayName())) {
                String moduleName = StringUtils.trim(valueMap.get(MenuImpAttrEnum.MODULE_NAME.getAttrInnerName()).toString());
                String navigationName = StringUtils.trim(valueMap.get(MenuImpAttrEnum.NAVIGATION_NAME.getAttrInnerName()).toString());

                if (StringUtils.isEmpty(moduleName) || StringUtils.isEmpty(navigationName)) {
                    return "来自功能模块的导航项必需填写所属应用（功能模块）以及导航项（页面编号）！";
                }

                // Follows module to subsystem to web application, and stops with an error at the
                // first missing link; only the web application's name is stored.
                IModule module = EIPService.getModuleService().getModule(moduleName);
                if (module == null) {
                    return "所属应用（功能模块）填写错误！";
                }
                if (StringUtils.isEmpty(module.getSubsystem())) {
                    return "导航项所属子系统为空！";
                }
                ISubsystem subsystem = EIPService.getSubsystemService().getSubsystem(module.getSubsystem());
                if (subsystem == null) {
                    return "导航项所属子系统为空！";
                }
                if (StringUtils.isEmpty(subsystem.getWebappNo())) {
                    return "导航项所属子系统的所属应用服务器为空！";
                }
                IWebapp webapp = EIPService.getWebappService().getWebapp(subsystem.getWebappNo());
                if (webapp == null) {
                    return "导航项所属子系统的所属应用服务器为空！";
                }
                menu.setWebappName(webapp.getName());
                // The navigation name is looked up only within the module found above.
                IPage page = EIPService.getModuleService().getPage(navigationName, module);

                if (page == null) {
                    return "导航项名称埴写错误！";
                }
                menu.setNavigationId(page.getPageId());
                menu.setPagePath(page.getPcUrl());
                // The page icon is used only when the row's icon cell was blank.
                if (StringUtils.isEmpty(menu.getIconPath())) {
                    menu.setIconPath(page.getNavIcon());
                }
            } else if (pagePathType.equals(PagePathTypeEnum.GENERATE_NAVIGATION.getAttrDisplayName())) {
                String navigationStyle = StringUtils.trim(valueMap.get(MenuImpAttrEnum.NAVIGATION_TYPE.getAttrInnerName()).toString());
                // Matches the style by its display text, in the same way as the path type above.
                for (NavigationStyleEnum navigationTypeEnum : NavigationStyleEnum.values()) {
                    if (navigationTypeEnum.getAttrDisplayName().equals(navigationStyle)) {
                        menu.setNavigationStyle(navigationTypeEnum.getAttrInnerName());
                    }
                }
                // A style equal to 0 counts as unset, meaning no display name matched for a new
                // menu.
                if (menu.getNavigationStyle() == 0) {
                    return "页面路径方式为根据下级菜单自动生成导航页时导航页显示样式为必填！";
                }
            } else if (pagePathType.equals(PagePathTypeEnum.SPECIFY_URL.getAttrDisplayName())) {
                String webappName = StringUtils.trim(valueMap.get(MenuImpAttrEnum.WEBAPP_NAME.getAttrInnerName()).toString());
                String pagePath = StringUtils.trim(valueMap.get(MenuImpAttrEnum.PAGE_PATH.getAttrInnerName()).toString());

                if (StringUtils.isEmpty(webappName) || StringUtils.isEmpty(pagePath)) {
                    return "页面路径方式为指定URL时应用服务器和URL地址为必填！";
                }
                // Only checks that the web application exists; the name and path are stored as the
                // row gives them.
                IWebapp webapp = EIPService.getWebappService().getWebapp(webappName);
                if (webapp == null) {
                    return "填写的应用服务器错误！";
                }
                menu.setWebappName(webappName);
                menu.setPagePath(pagePath);
            }
        } else {
            menu.setPagePathType(PagePathTypeEnum.NONE.getAttrInnerName());
        }
        return "";
    }

    /**
    *
    *描述 ：通过名称查找菜单
    *@param desktopId
    *@param menuName
    *@param superMenuId
    *@param menuLevel
    *@return
    */
    private Menu getMenuByNameAndSuperMenuId(String desktopId, String menuName, String superMenuId, int menuLevel) {
        // Empty parent ids and level 0 add no filter, which widens the match.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("desktopId", desktopId);
        params.put("menuNameZh", menuName);
        if (StringUtils.isNotEmpty(superMenuId)) {
            params.put("parentMenuId", superMenuId);
        }
        if (menuLevel != 0) {
            params.put("menuLevel", menuLevel);
        }
        List<Menu> listMenu = dao.queryByParam(params);
        // Called after each query, before the result is returned.
        dao.clearData();
        if (listMenu != null && listMenu.size() > 0) {
            // With several matches, the first one returned by the DAO is used.
            return listMenu.get(0);
        } else {
            return null;
        }
    }

}
