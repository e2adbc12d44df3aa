/*
 * Supplies extra columns for an import: from the Integer-keyed import settings and the current
 * user, it builds lists of ExcelExtCol grouped under Integer keys.
 */
package com.caltetor.prj.eip_service.excel.service;

import com.caltetor.prj.eip_service.excel.vo.ExcelExtCol;
import com.caltetor.prj.eip_service.excel.vo.ExcelImportParam;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;
import java.util.Map;

public interface IExcelExtColsProvider {
    // SHEET-Title行配置->要加入额外列的索引->字段模型列表
    Map<Integer, List<ExcelExtCol>> getExcelExCols(Map<Integer, ExcelImportParam> params, UserProfile curUser);
}
