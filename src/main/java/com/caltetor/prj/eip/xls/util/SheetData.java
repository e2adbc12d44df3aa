package com.caltetor.prj.eip.xls.util;

import com.caltetor.prj.eip_service.excel.entity.ICellData;
import com.caltetor.prj.eip_service.excel.entity.ISheetData;

import java.util.List;

/**
 * 功能描述：Excel文件中sheet页的值域
 * <P>
 * 主要功能：实现excel文件写入循环数据，保存实体类
 * <p>
 */
public class SheetData implements ISheetData{

    /**私有变量：单元格值域 */
    private List<ICellData> cells ;

    /**私有变量：sheet页名称*/
    private String sheetName;

    /**单元格宽度设置*/
    private int[] widths;

    /**单元格高度设置*/
    private int[] hights ;

    /**
     * 方法说明：获取单元格范围
     * 
     * @return cells 单元格范围
     */
    @Override
    public List<ICellData> getCells() {
        return this.cells;
    }

    /**
     * 方法说明：给单元格赋取值范围
     * 
     * @param values
     *            单元格范围
     */
    public void setCells(List<ICellData> values) {
        // The list is stored as given, not copied, so later changes by the caller show up in this
        // sheet; it stays null until set.
        this.cells = values;
    }

    /**
     * 方法说明：获取Excel文件中工作表的名称
     * 
     * @return sheetName 工作表名称
     */
    @Override
    public String getSheetName() {
        return this.sheetName;
    }

    /**
     * 方法说明：给Excel文件中工作表取名
     * 
     * @param value
     *            工作表名称
     */
    @Override
    public void setSheetName(String value) {
        this.sheetName = value;
    }
    
    /**
     * 方法说明：获取工作表单元格宽度
     * 
     * @return widths 单元格宽度
     */
    @Override
    public int[] getWidths() {
        return this.widths;
    }

    /**
     * 方法说明：设置工作表单元格宽度
     * 
     * @param value 单元格宽度
     */
    public void setWidths(int[] value) {
        // Widths and heights arrays are kept by reference as well, and getWidths and getHights
        // return that same array, so writing into it changes this sheet.
        this.widths = value;
    }

    /**
     * 方法说明：获取工作表单元格高度
     * 
     * @return hights 单元格高度
     */
    @Override
    public int[] getHights() {
        return this.hights;
    }

    /**
     * 方法说明：设置工作表单元格高度
     * 
     * @param value 单元格高度
     */
    public void setHights(int[] value) {
        this.hights = value;
    }
}
