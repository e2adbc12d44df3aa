/*
 * Imports personal homepage menu entries from spreadsheet rows, each given as a map of column
 * values, through the semi-automatic path of the Excel import handler. Each row is trimmed and
 * checked for name lengths. It then gets a page path from a module navigation page, a URL with an
 * application server, or neither, followed by an icon and a display order. The entry is then saved
 * under every existing homepage whose Chinese name matches the named parent, or as a top-level
 * entry. Same-named entries at that level are only updated, and problems are collected per row
 * index instead of stopping the import.
 */
package com.caltetor.prj.eip.personal_homepage.service;

import com.caltetor.prj.eip.personal_homepage.constant.LowerStyleEnum;
import com.caltetor.prj.eip.personal_homepage.constant.PagePathTypeEnum;
import com.caltetor.prj.eip.personal_homepage.constant.PersonalHomepageConstant;
import com.caltetor.prj.eip.personal_homepage.constant.PersonalHomepageImpAttrEnum;
import com.caltetor.prj.eip.personal_homepage.dao.IPersonalHomepageDao;
import com.caltetor.prj.eip.personal_homepage.entity.PersonalHomepage;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.excel.handler.IExcelImportHandler;
import com.caltetor.prj.eip_service.excel.vo.ExcelImportParam;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IPage;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.subsystem.entity.ISubsystem;
import com.caltetor.prj.eip_service.webapp.entity.IWebapp;
import com.caltetor.prj.log4j.XLogger;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 个人主页导入实现。
 * 
 */

@Service
@Transactional("transactionManager_app")
public class PersonalHomepageImportService implements IExcelImportHandler {

    /**
     * DAO used for lookups by name and parent, for inserts and for in-place updates.
     */
    @Autowired
    private IPersonalHomepageDao dao;

    /**
     * Maximum length of the Chinese display name; a 13-character name is rejected by checkName.
     */
    private static final int NAME_ZH_LENGTH = 12;

    /**
     * Maximum length shared by the English, third and fourth language names.
     */
    private static final int OTHER_NAME_LENGTH = 36;

    /*
     * (non-Javadoc)
     * @see com.caltetor.prj.eip_service.excel.handler.IExcelImportHandler#
     * semiAutomaticImport(com
     * .supporter.prj.eip_service.security.entity.UserProfile, java.util.List,
     * com.caltetor.prj.eip_service.excel.vo.ExcelImportParam)
     */
    @Override
    public Map<Integer, String> semiAutomaticImport(UserProfile userProfile, List<Map<String, Object>> list,
            ExcelImportParam excelImportParam) {
        // Maps a spreadsheet row index to its error message; rows that import cleanly leave no
        // entry.
        Map<Integer, String> errorMap = new HashMap<Integer, String>();
        for (Map<String, Object> valueMap : list) {
            /** 校验数据，如果需要校验的数据填写不符合规范，保存错误信息 */
            /** 关联其他数据库表，如果无法找到相应表的数据，保存错误信息 */
            /** 已上校验均通过后,保存数据 */
            saveDataFromExcel(valueMap, errorMap);
        }
        // Key 0 carries the total number of rows given, counting blank and failed rows too, e.g.
        // five rows with one bad display order give {0: "5", thatRowIndex: message}.
        errorMap.put(0, list.size() + "");
        // Drops the cached entry under this key once all rows are processed, so a later read of
        // that key does not return the pre-import value.
        EIPService.getCacheService().remove("KEYHOMEPAGE");
        return errorMap;
    }

    @Override
    public Map<Integer, String> customExcelImport(UserProfile userProfile, File file,
            ExcelImportParam excelImportParam) {
        // The file-based import path does nothing here and returns no error map.
        return null;
    }

    private void saveDataFromExcel(Map<String, Object> valueMap, Map<Integer, String> errorMap) {
        String message = "";
        // Every column read below calls toString directly, so each expected key, rowIndex
        // included, must be present with a non-null value in the row map.
        int rowIndex = Integer.parseInt(valueMap.get("rowIndex").toString());
        String nameZh = StringUtils.trim(valueMap.get(PersonalHomepageImpAttrEnum.NAME_ZH.getAttrInnerName())
                .toString());
        String nameEn = StringUtils.trim(valueMap.get(PersonalHomepageImpAttrEnum.NAME_EN.getAttrInnerName())
                .toString());
        String name3 = StringUtils.trim(valueMap.get(PersonalHomepageImpAttrEnum.NAME3.getAttrInnerName()).toString());
        String name4 = StringUtils.trim(valueMap.get(PersonalHomepageImpAttrEnum.NAME4.getAttrInnerName()).toString());
        // 上级个人主页名称
        String supperName = StringUtils.trim(valueMap.get(
                PersonalHomepageImpAttrEnum.SUPER_PERSONAL_HOMEPAGE_NAME.getAttrInnerName()).toString());
        String menuCategory = StringUtils.trim(valueMap.get(PersonalHomepageImpAttrEnum.MENU_CATEGORY.getAttrInnerName())
                .toString());
        // 中文名称和菜单分类为空时不执行
        if (StringUtils.isEmpty(nameZh) && StringUtils.isEmpty(menuCategory)) {
            // A row with neither a Chinese name nor a menu category is treated as blank and
            // skipped without an error entry.
            return;
        }
        // Name lengths are checked on the trimmed values before any lookup or database access.
        message = checkName(nameZh, nameEn, name3, name4);
        if (StringUtils.isNotEmpty(message)) {
            errorMap.put(rowIndex, message);
            return;
        }
        PersonalHomepage personalHomepage = new PersonalHomepage();
        personalHomepage.setNameZh(nameZh);
        personalHomepage.setNameEn(nameEn);
        personalHomepage.setName3(name3);
        personalHomepage.setName4(name4);
        personalHomepage.setIsActive(true);
        personalHomepage.setIsSystem(false);
        // This cell is not trimmed before comparison with the display names; any unmatched or
        // empty value falls through to the group title type.
        String pagePathTypeDisName = valueMap.get(PersonalHomepageImpAttrEnum.PAGE_PATH_TYPE.getAttrInnerName())
                .toString();
        if (PagePathTypeEnum.FROM_MODULE.getAttrDisplayName().equals(pagePathTypeDisName)) {
            // 从功能模块导入
            personalHomepage.setPagePathType(PagePathTypeEnum.FROM_MODULE.getAttrInnerName());
            message = checkModuleNavigation(valueMap, personalHomepage);
        } else if (PagePathTypeEnum.NAVIGATION_PAGE.getAttrDisplayName().equals(pagePathTypeDisName)) {
            // 通用页面
            personalHomepage.setPagePathType(PagePathTypeEnum.NAVIGATION_PAGE.getAttrInnerName());
        } else if (PagePathTypeEnum.URL.getAttrDisplayName().equals(pagePathTypeDisName)) {
            // URL
            personalHomepage.setPagePathType(PagePathTypeEnum.URL.getAttrInnerName());
            message = checkAppointUrl(valueMap, personalHomepage);
        } else {
            // 分组标题
            personalHomepage.setPagePathType(PagePathTypeEnum.GROUP_TITLE.getAttrInnerName());
        }
        // Only the module and URL branches can produce a message; navigation pages and group
        // titles get no page path here.
        if (StringUtils.isNotEmpty(message)) {
            errorMap.put(rowIndex, message);
            return;
        }
        // An empty icon cell keeps the navigation icon copied from the module page and falls back
        // to the default image only when that is empty too; a filled cell always overrides it.
        if (StringUtils.isEmpty((StringUtils.trim(valueMap.get(PersonalHomepageImpAttrEnum.ICON_PATH.getAttrInnerName())
                .toString())))) {
            if (StringUtils.isEmpty(personalHomepage.getIconPath())) {
                personalHomepage.setIconPath("/eip/personal_homepage/img/menu_icon.png");
            }
        } else {
            personalHomepage
                    .setIconPath(StringUtils.trim(valueMap.get(PersonalHomepageImpAttrEnum.ICON_PATH.getAttrInnerName())
                            .toString()));
        }
        // The display order must be integer text. Otherwise the row is recorded as an error and
        // skipped.
        try {
            personalHomepage
                    .setDisplayOrder(Integer.valueOf((StringUtils.trim(valueMap.get(
                            PersonalHomepageImpAttrEnum.DISPLAY_ORDER.getAttrInnerName()).toString()))));
        } catch (NumberFormatException e) {
            errorMap.put(rowIndex, "“显示顺序”填写错误");
            return;
        }
        // One query map is reused: in the parent branch it first holds the parent's name, then
        // this row's name together with each parent's id.
        Map<String, Object> params = new HashMap<String, Object>();
        // 有上级个人主页（主个人业务项和主菜单分类下面的个人主页都是添加的一级，没有上级）
        if (StringUtils.isNotEmpty(supperName)) {
            params.put("nameZh", supperName);
            // Every homepage with the parent's Chinese name counts as a parent, so one row can
            // produce several child records.
            List<PersonalHomepage> personalHomepageList = this.dao.queryByParam(params, null);
            // 未找到上级个人主页
            if (personalHomepageList.isEmpty()) {
                errorMap.put(rowIndex, "未找到上级个人主页");
                return;
            }
            // 页面路径类型为通用页面时，按填写内容设置下级样式
            if (personalHomepage.getPagePathType() == PagePathTypeEnum.NAVIGATION_PAGE.getAttrInnerName()) {
                // Any cell in the row whose value equals a lower-style display name sets that
                // style; if several match, the one latest in enum order wins.
                for (LowerStyleEnum lowerStyleEnum : LowerStyleEnum.values()) {
                    if (valueMap.containsValue(lowerStyleEnum.getAttrDisplayName())) {
                        personalHomepage.setLowerStyle(lowerStyleEnum.getAttrInnerName());
                    }
                }
            }
            for (PersonalHomepage parentPersonalHomepage : personalHomepageList) {
                // 遍历到的上级个人主页下有同名的二级个人主页
                params.put("nameZh", personalHomepage.getNameZh());
                params.put("parentId", parentPersonalHomepage.getPersonalHomepageId());
                List<PersonalHomepage> sameNamePersonalHomepageList = this.dao.queryByParam(params, null);
                // The parent id is set before the duplicate check, so an update also copies this
                // parent id onto the existing record.
                personalHomepage.setParentId(parentPersonalHomepage.getPersonalHomepageId());
                if (sameNamePersonalHomepageList.size() > 0) {
                    // 主个人业务项下的相同的菜单项更新数据
                    if ("主个人业务项".equals(menuCategory)) {
                        // sameNamePersonalHomepage实体的属性跟personalHomepage属性相同
                        updatePersonalHomepage(sameNamePersonalHomepageList.get(0), personalHomepage);
                    }
                    // An existing same-named child under this parent is never duplicated; for
                    // other menu categories it is left unchanged.
                    continue;
                }
                // 清除DAO数据后作为新记录保存
                this.dao.clearData();
                // updatePersonalHomepage writes an existing record's id into this object, so the
                // id is reset here before the same object is saved under this parent.
                personalHomepage.setPersonalHomepageId(null);
                this.dao.save(personalHomepage);
            }
        } else {
            // 没有上级个人主页（主个人业务项和主菜单分类下面的个人主页都是添加的一级，没有上级）
            // 页面路径类型为分组标题时,lower_style设为2
            if (personalHomepage.getPagePathType() == PagePathTypeEnum.GROUP_TITLE.getAttrInnerName()) {
                // Top-level group titles get the tile style; a group title under a parent gets no
                // lower style.
                personalHomepage.setLowerStyle(PersonalHomepageConstant.TILE);
            }
            // 是否在DB里有同名的一级主页
            // 同名一级主页在DB里没有的情况下，添加一条
            params.put("nameZh", personalHomepage.getNameZh());
            // A null parentId limits the duplicate check to top-level entries.
            params.put("parentId", null);
            List<PersonalHomepage> sameNamePersonalHomepageList = this.dao.queryByParam(params, null);
            if (sameNamePersonalHomepageList.size() > 0) {
                // 只更新主个人业务项下的相同的菜单项
                if ("主个人业务项".equals(menuCategory) && !(sameNamePersonalHomepageList.get(0).getIsSystem())) {
                    updatePersonalHomepage(sameNamePersonalHomepageList.get(0), personalHomepage);
                }
            } else {
                // Only a Chinese name not yet used at the top level is inserted.
                this.dao.save(personalHomepage);
            }
        }
    }

    /**
     * 校验导入数据
     * @param nameZh
     * @param nameEn
     * @param name3
     * @param name4
     * @return
     */
    private String checkName(String nameZh, String nameEn, String name3, String name4) {
        String message = "";
        // Both checks run, and if both the Chinese and another name are too long, the
        // other-language message replaces this one, so only that message is reported.
        if (nameZh.length() > NAME_ZH_LENGTH) {
            message = "中文名称最大长度" + NAME_ZH_LENGTH;
        }
        if (nameEn.length() > OTHER_NAME_LENGTH || name3.length() > OTHER_NAME_LENGTH
                || name4.length() > OTHER_NAME_LENGTH) {
            message = "“其他语言显示名称最大长度" + OTHER_NAME_LENGTH;
        }
        return message;
    }

    /**
     * 校验功能模块数据
     * @param valueMap
     * @param personalHomepage
     * @return
     */
    private String checkModuleNavigation(Map<String, Object> valueMap, PersonalHomepage personalHomepage) {
        // Each lookup depends on the one before it: module by name, page within that module, the
        // module's subsystem, then the subsystem's application server. The first missing link
        // returns its message.
        IModule module = EIPService.getModuleService().getModule(
                valueMap.get(PersonalHomepageImpAttrEnum.MODULE_NAME.getAttrInnerName()).toString());
        if (module == null) {
            return "“所属功能模块名称”填写错误";
        }
        IPage page = EIPService.getModuleService().getPage(
                valueMap.get(PersonalHomepageImpAttrEnum.NAVIGATION_NAME.getAttrInnerName()).toString(), module);
        if (page == null) {
            return "“导航项名称”填写错误";
        }
        // 获取应用服务器名称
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
        // Server name, icon, path and navigation id are written only after the whole chain
        // resolves, so a failed row leaves the entity without them.
        personalHomepage.setWebappName(webapp.getName());
        personalHomepage.setIconPath(page.getNavIcon());
        personalHomepage.setPagePath(page.getPcUrl());
        personalHomepage.setNavigationId(page.getPageId());
        return "";
    }

    /**
     * 校验URL
     * @param valueMap
     * @param personalHomepage
     * @return
     */
    private String checkAppointUrl(Map<String, Object> valueMap, PersonalHomepage personalHomepage) {
        String message = "";
        String webappName = StringUtils.trim(valueMap.get(PersonalHomepageImpAttrEnum.WEBAPP_NAME.getAttrInnerName())
                .toString());
        String pagePath = StringUtils.trim(valueMap.get(PersonalHomepageImpAttrEnum.PAGE_PATH.getAttrInnerName())
                .toString());
        // The server is looked up before the path is checked, but an empty path is reported first.
        IWebapp webapp = EIPService.getWebappService().getWebapp(webappName);
        if (StringUtils.isEmpty(pagePath)) {
            message = "页面路劲为“URL”时，请填写URL地址";
            return message;
        }
        // 校验应用服务器名称
        if (webapp == null) {
            return "填写的应用服务器错误！";
        }
        // 保存URL数据
        personalHomepage.setPagePath(pagePath);
        // The trimmed name from the cell is stored, not a name read back from the looked-up
        // server.
        personalHomepage.setWebappName(webappName);
        return "";
    }

    /**
     * 更新数据
     * @param oldPersonalHomepage
     * @param newPersonalHomepage
     */
    private void updatePersonalHomepage(PersonalHomepage oldPersonalHomepage, PersonalHomepage newPersonalHomepage) {
        // 设置更新时ID不变
        newPersonalHomepage.setPersonalHomepageId(oldPersonalHomepage.getPersonalHomepageId());
        // Carrying the id and system flag over before copying keeps both unchanged on the existing
        // record.
        newPersonalHomepage.setIsSystem(oldPersonalHomepage.getIsSystem());
        copyPropertie(oldPersonalHomepage, newPersonalHomepage);
        // The existing record, now holding the row's values, is what gets saved.
        this.dao.saveOrUpdate(oldPersonalHomepage);
    }

    /**
     * 属性复制
     * @param oldPersonalHomepage
     * @param newPersonalHomepage
     */
    private void copyPropertie(PersonalHomepage oldPersonalHomepage, PersonalHomepage newPersonalHomepage) {
        try {
            // PropertyUtils.copyProperties copies from the second argument into the first, so the
            // row's values overwrite the existing record.
            PropertyUtils.copyProperties(oldPersonalHomepage, newPersonalHomepage);
        } catch (Exception e) {
            // A failed copy is only logged; the caller still saves the existing record.
            XLogger.getLogger().error("个人主页属性复制失败", e);
        }

    }
}
