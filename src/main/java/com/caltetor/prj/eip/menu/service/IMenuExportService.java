/*
 * Declares menu export: building a legacy .xls workbook from a desktop, a name filter and a parent
 * menu for a given user, and listing a desktop's menus for one module together with their ancestor
 * menus for export.
 */
package com.caltetor.prj.eip.menu.service;

import com.caltetor.prj.eip.menu.entity.Menu;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public interface IMenuExportService {
    /**
     * 方法名：exportExcel<br>
     * 功能描述：菜单导出<br>
     * 
     * @param desktopId
     *            工作平台编号
     * @param menuName
     *            菜单名称
     * @param parentMenuId
     *            父菜单编号
     * @return
     */
    HSSFWorkbook exportExcel(String desktopId, String menuName, String parentMenuId, UserProfile userProfile);

    /**
     * 工作平台下指定模块的菜单及其上级菜单（导出用）
     */
    List<Menu> getMenuListByDesktopIdModuleIdForExport(String desktopId, String moduleId);
}
