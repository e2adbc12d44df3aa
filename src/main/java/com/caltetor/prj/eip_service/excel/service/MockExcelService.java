/*
 * Implements IExcelService without producing any output: each of the nine export overloads returns
 * false and newExportConfig returns null. It also has a saveFile method outside the interface,
 * which returns null.
 */
package com.caltetor.prj.eip_service.excel.service;

import com.caltetor.prj.eip_service.excel.entity.IExportConfig;
import com.caltetor.prj.eip_service.excel.entity.ISheetData;

import java.io.File;
import java.io.OutputStream;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

public class MockExcelService implements IExcelService {
    
    @Override
    public boolean export(Object src, IExportConfig config, HttpServletResponse hsr) {
        return false;
    }

    @Override
    public boolean export(Object src, IExportConfig config,  HttpServletResponse hsr, String excelName) {
        return false;
    }

    @Override
    public boolean export(Object src, IExportConfig config, String filePath) {
        return false;
    }

    @Override
    public boolean export(Object src, IExportConfig config,  File file) {
        return false;
    }

    @Override
    public boolean export(Object src, IExportConfig config, OutputStream os) {
        return false;
    }

    @Override
    public boolean export(List<ISheetData> sheetDataList, String filePath) {
        return false;
    }

    @Override
    public boolean export(List<ISheetData> sheetDataList, File file) {
        return false;
    }

    @Override
    public boolean export(List<ISheetData> sheetDataList, HttpServletResponse hsr, String excelName) {
        return false;
    }

    @Override
    public boolean export(List<ISheetData> sheetDataList, OutputStream os) {
        return false;
    }

    /**
     * Passing this null config on to the Object-based export overloads here still just yields
     * false, since none of them reads the config.
     */
    @Override
    public IExportConfig newExportConfig() {
        return null;
    }

    /**
     * Not declared in IExcelService, so it is reachable only through a MockExcelService reference;
     * it returns null whatever the arguments.
     */
    public String saveFile(File file, String moduleName, String busiType, String... entityId) {
        return null;
    }
    
}
