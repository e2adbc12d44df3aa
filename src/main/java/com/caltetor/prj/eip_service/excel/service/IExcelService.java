/*
 * Writes Excel output in two ways: a source object with an IExportConfig, or a ready list of
 * ISheetData. Either goes to an HTTP response, a file path, a File or an OutputStream, and a
 * boolean reports the outcome.
 */
package com.caltetor.prj.eip_service.excel.service;

import com.caltetor.prj.eip_service.excel.entity.IExportConfig;
import com.caltetor.prj.eip_service.excel.entity.ISheetData;

import java.io.File;
import java.io.OutputStream;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

public interface IExcelService {
    
    /**
     * Supplies an IExportConfig of the kind the Object-based export overloads take.
     */
    IExportConfig newExportConfig();
    
    boolean export(Object src, IExportConfig config, HttpServletResponse hsr);
    
    boolean export(Object src, IExportConfig config, HttpServletResponse hsr, String excelName);
    
    boolean export(Object src, IExportConfig config, String filePath);
    
    boolean export(Object src, IExportConfig config, File file);
    
    boolean export(Object src, IExportConfig config, OutputStream os);
    
    boolean export(List<ISheetData> sheetDataList, String filePath);
    
    boolean export(List<ISheetData> sheetDataList, File file);
    
    boolean export(List<ISheetData> sheetDataList, HttpServletResponse hsr, String excelName);
    
    boolean export(List<ISheetData> sheetDataList, OutputStream os);
}
