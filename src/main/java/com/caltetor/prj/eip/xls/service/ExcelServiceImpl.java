/*
 * Exposes the static exporters in ExportExcel through the IExcelService interface. newExportConfig
 * hands out a ConfigDataDefault, and every config-based export casts its config back to that
 * class. A config must therefore come from newExportConfig or be a ConfigDataDefault, or the cast
 * throws ClassCastException. The sheet-list overloads need no config, and each export returns
 * ExportExcel's boolean unchanged.
 */
package com.caltetor.prj.eip.xls.service;

import com.caltetor.prj.eip.xls.util.ConfigDataDefault;
import com.caltetor.prj.eip.xls.util.ExportExcel;
import com.caltetor.prj.eip_service.excel.entity.IExportConfig;
import com.caltetor.prj.eip_service.excel.entity.ISheetData;
import com.caltetor.prj.eip_service.excel.service.IExcelService;

import java.io.File;
import java.io.OutputStream;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Service;

@Service("excelService")
public class ExcelServiceImpl implements IExcelService {

    @Override
    public IExportConfig newExportConfig() {
        // The concrete class returned here is the one the export methods below cast to.
        return new ConfigDataDefault();
    }

    @Override
    public boolean export(Object src, IExportConfig config, HttpServletResponse hsr) {
        // Source objects written using the config straight into the servlet response.
        return ExportExcel.exportExcelData(src, (ConfigDataDefault) config, hsr);
    }

    @Override
    public boolean export(Object src, IExportConfig config, HttpServletResponse hsr, String excelName) {
        // Same as the response export, but with a caller-chosen workbook name.
        return ExportExcel.exportExcelData(src, (ConfigDataDefault) config, hsr, excelName);
    }

    @Override
    public boolean export(Object src, IExportConfig config, String filePath) {
        // Config-based export written to a file path, a File or an OutputStream in the next
        // overloads.
        return ExportExcel.exportExcelData(src, (ConfigDataDefault) config, filePath);
    }

    @Override
    public boolean export(Object src, IExportConfig config, File file) {
        return ExportExcel.exportExcelData(src, (ConfigDataDefault) config, file);
    }

    @Override
    public boolean export(Object src, IExportConfig config, OutputStream os) {
        return ExportExcel.exportExcelData(src, (ConfigDataDefault) config, os);
    }

    @Override
    public boolean export(List<ISheetData> sheetDataList, String filePath) {
        // ExportExcel takes the target first and the sheet list second, the reverse of this
        // interface.
        return ExportExcel.exportExcelData(filePath, sheetDataList);
    }

    @Override
    public boolean export(List<ISheetData> sheetDataList, File file) {
        return ExportExcel.exportExcelData(file, sheetDataList);
    }

    @Override
    public boolean export(List<ISheetData> sheetDataList, HttpServletResponse hsr, String excelName) {
        // The response comes first here, and excelName is passed last.
        return ExportExcel.exportExcelData(hsr, sheetDataList, excelName);
    }

    @Override
    public boolean export(List<ISheetData> sheetDataList, OutputStream os) {
        return ExportExcel.exportExcelData(os, sheetDataList);
    }
}
