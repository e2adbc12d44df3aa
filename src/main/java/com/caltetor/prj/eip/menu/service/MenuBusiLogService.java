/*
 * Builds a Chinese audit message for a menu action and writes it to the EIP_MENU log, sending
 * problems to EIP_MENU_DEBUG instead. recordLog checks the menu, user and desktop, then picks a
 * builder by comparing logAct with each MenuLogActEnum inner name. The add, batch-add, edit and
 * delete builders look up parent menus, and for edit the stored menu, through getMenuById, which
 * clears DAO data after each read. A builder that returns an empty string, including for an act
 * that matches none, produces no info entry.
 */
package com.caltetor.prj.eip.menu.service;

import com.caltetor.prj.eip.menu.constant.MenuLogActEnum;
import com.caltetor.prj.eip.menu.constant.MenuStyleEnum;
import com.caltetor.prj.eip.menu.constant.PagePathTypeEnum;
import com.caltetor.prj.eip.menu.dao.IMenuDao;
import com.caltetor.prj.eip.menu.entity.Menu;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.desktop.entity.IDesktop;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(value = "transactionManager_app")
public class MenuBusiLogService {

    @Autowired
    private IMenuService menuService;
    
    @Autowired
    private IMenuDao menuDao;

    /**
     * menu supplies the desktop for every act, while listMenu is read only for BATCH_ADD and
     * DELETE, so those callers must pass both.
     */
    public void recordLog(String logAct, Menu menu, UserProfile userProfile, List<Menu> listMenu) {
        if (menu == null) {
            EIPService.getLogService("EIP_MENU_DEBUG").error("菜单为空！");
            return;
        }
        if (userProfile == null) {
            EIPService.getLogService("EIP_MENU_DEBUG").error("找不到当前登陆用户！");
            return;
        }
        String logMessage = "";
        // 查找工作平台
        IDesktop iDesktop = EIPService.getDesktopService().getDesktop(menu.getDesktopId());
        // A missing desktop ends logging before any act is checked, since every message names the
        // desktop.
        if (iDesktop == null) {
            EIPService.getLogService("EIP_MENU_DEBUG").error(new StringBuilder("工作平台不存在！工作平台id:").append(menu.getDesktopId()).toString());
            return;
        }
        // Constant-first equals means a null logAct matches nothing and simply logs nothing.
        if (MenuLogActEnum.ADD.getActInnerName().equals(logAct)) {
            logMessage = recordAddLog(menu, iDesktop);
        } else if (MenuLogActEnum.BATCH_ADD.getActInnerName().equals(logAct)) {
            logMessage = recordBatchAddLog(listMenu, iDesktop);
        } else if (MenuLogActEnum.EDIT.getActInnerName().equals(logAct)) {
            logMessage = recordEditLog(menu);
        } else if (MenuLogActEnum.DELETE.getActInnerName().equals(logAct)) {
            logMessage = recordDeleteLog(listMenu, iDesktop);
        } else if (MenuLogActEnum.IMPORT.getActInnerName().equals(logAct)) {
            // Import, export and copy messages name only the desktop and need no menu lookup.
            logMessage = new StringBuilder("导入菜单，所属工作平台：“").append(iDesktop.getCnName()).append("”").toString();
        } else if (MenuLogActEnum.EXPORT.getActInnerName().equals(logAct)) {
            logMessage = new StringBuilder("导出菜单，所属工作平台：“").append(iDesktop.getCnName()).append("”").toString();
        } else if (MenuLogActEnum.COPY.getActInnerName().equals(logAct)) {
            logMessage = new StringBuilder("复制菜单，所属工作平台：“").append(iDesktop.getCnName()).append("”").toString();
        }
        if (StringUtils.isNotEmpty(logMessage)) {
            // The act's display name is passed as the action label alongside the built message.
            EIPService.getLogService("EIP_MENU").info(userProfile, MenuLogActEnum.getDisplayName(logAct), logMessage, null, null);

        }
    }

    /**
     * listMenu must hold at least one menu, since get(0) is read; the parent name is taken from
     * that first menu only.
     */
    private String recordBatchAddLog(List<Menu> listMenu, IDesktop iDesktop) {
        String logMessage = "";
        if (listMenu == null || iDesktop == null) {
            return "";
        }
        // 查找上级菜单
        Menu menu = listMenu.get(0);
        // "无" is written as the parent name when the first menu has no parent.
        String parentMenuName = "无";
        if (StringUtils.isNotEmpty(menu.getParentMenuId())) {
            Menu superMenu = getMenuById(menu.getParentMenuId());
            // A missing parent aborts the whole message rather than logging with an unknown
            // parent.
            if (superMenu == null) {
                EIPService.getLogService("EIP_MENU_DEBUG").error(new StringBuilder("上级菜单不存在！上级菜单id:").append(menu.getParentMenuId()).toString());
                return "";
            }
            parentMenuName = superMenu.getMenuNameZh();
        }

        String menuNames = "";
        for (Menu tempMenu : listMenu) {
            menuNames += new StringBuilder("“").append(tempMenu.getMenuNameZh()).append("”、").toString();
        }
        // Drops the trailing "、"; for menus A and B the loop builds "“A”、“B”、" and this yields
        // "“A”、“B”".
        menuNames = menuNames.substring(0, menuNames.length() - 1);
        logMessage = new StringBuilder("新增菜单：").append(menuNames).append("，上级菜单：").append(parentMenuName).append("，所属工作平台：“").append(iDesktop.getCnName()).append("”").toString();
        return logMessage;
    }

    private String recordDeleteLog(List<Menu> listMenu, IDesktop iDesktop) {
        String logMessage = "";
        String parentMenuName = "无";
        if (listMenu == null || iDesktop == null) {
            return "";
        }
        // 查找上级菜单
        Menu menu = listMenu.get(0);
        if (StringUtils.isNotEmpty(menu.getParentMenuId())) {
            Menu superMenu = getMenuById(menu.getParentMenuId());
            if (superMenu == null) {
                EIPService.getLogService("EIP_MENU_DEBUG").error(new StringBuilder("上级菜单不存在！上级菜单id:").append(menu.getParentMenuId()).toString());
                return "";
            }
            parentMenuName = superMenu.getMenuNameZh();
        }

        String menuNames = "";
        for (Menu tempMenu : listMenu) {
            menuNames += new StringBuilder("“").append(tempMenu.getMenuNameZh()).append("”、").toString();
        }
        menuNames = menuNames.substring(0, menuNames.length() - 1);
        logMessage = new StringBuilder("删除菜单：").append(menuNames).append("，上级菜单：“").append(parentMenuName).append("”，所属工作平台：“").append(iDesktop.getCnName()).append("”").toString();
        return logMessage;
    }

    /**
     * The parent name comes from the stored record found by id, while name, style, page path type
     * and enabled come from the incoming menu.
     */
    private String recordEditLog(Menu menu) {
        String logMessage = "";
        // 查找菜单
        Menu oldMenu = getMenuById(menu.getMenuId());
        if (oldMenu == null) {
            EIPService.getLogService("EIP_MENU_DEBUG").error(new StringBuilder("菜单不存在！菜单id:").append(menu.getMenuId()).toString());
            return "";
        }
        String parentMenuName = "无";
        // 查找上级菜单
        if (StringUtils.isNotEmpty(oldMenu.getParentMenuId())) {
            Menu superMenu = getMenuById(oldMenu.getParentMenuId());
            if (superMenu == null) {
                EIPService.getLogService("EIP_MENU_DEBUG").error(new StringBuilder("上级菜单不存在！上级菜单id:").append(oldMenu.getParentMenuId()).toString());
                return "";
            }
            parentMenuName = superMenu.getMenuNameZh();
        }

        String enabledDesc = "";
        if (menu.isEnabled()) {
            enabledDesc = "是";
        } else {
            enabledDesc = "否";
        }
        // Both name slots use the incoming menu's name; style and page path type are shown through
        // their enums' display names.
        logMessage = new StringBuilder("变更菜单：“").append(menu.getMenuNameZh()).append("”，上级菜单：").append(parentMenuName).append("， 变更后 菜单名称：").append(menu.getMenuNameZh())
                .append("；菜单显示样式：").append(MenuStyleEnum.getDisplayName(menu.getMenuStyle())).append("；页面路径：").append(PagePathTypeEnum.getDisplayName(menu.getPagePathType()))
                .append("；启用：").append(enabledDesc).toString();
        return logMessage;
    }

    /**
     * Aborts with an empty message when a non-empty parent id has no stored menu, so no add entry
     * is logged.
     */
    private String recordAddLog(Menu menu, IDesktop iDesktop) {
        String logMessage = "";
        // 查找上级菜单
        String parentMenuName = "无";
        if (StringUtils.isNotEmpty(menu.getParentMenuId())) {
            Menu superMenu = getMenuById(menu.getParentMenuId());
            if (superMenu == null) {
                EIPService.getLogService("EIP_MENU_DEBUG").error(new StringBuilder("上级菜单不存在！上级菜单id:").append(menu.getParentMenuId()).toString());
                return "";
            }
            parentMenuName = superMenu.getMenuNameZh();
        }

        logMessage = new StringBuilder("新增菜单：“").append(menu.getMenuNameZh()).append("”，上级菜单：").append(parentMenuName).append("，所属工作平台：“").append(iDesktop.getCnName()).append("”").toString();
        return logMessage;
    }

    /**
     * Every lookup in this class goes through here, so each read is followed by clearData before
     * the next step runs.
     */
    private Menu getMenuById(String menuId) {
        Menu menu =  menuService.getMenuById(menuId);
        //清理缓存数据，重新获取新的对象
        menuDao.clearData();
        
        return  menu;
    }
}
