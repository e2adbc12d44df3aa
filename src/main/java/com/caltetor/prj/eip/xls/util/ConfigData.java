package com.caltetor.prj.eip.xls.util;

import com.caltetor.prj.eip_service.excel.entity.ICellData;

import java.util.List;
import java.util.Map;

/**
 * 配置文件数据存储接口
 * 
 */
public interface ConfigData
{

    /**
     * 获取标题
     * 
     * @return 列表[sheetTitle]， [colTitles]
     */
    List<ICellData> getTitles();

    /**
     * 设置sheet的名称
     * 
     * @param sheetTitle
     */
    void setSheetTitle(String sheetTitle);

    /**
     * 设置标题
     * 
     * @param colTitles
     */
    void setColTitles(String[] colTitles);

    /**
     * 设置标题栏的行的样式
     * 
     * @param style
     */
    void setSheetTitleCellStyle(int style);

    /**
     * 设置列标题的样式
     * 
     * @param colTitleNo
     * @param style
     */
    void setColTitleCellStyle(int colTitleNo, int style);

    /**
     * 设置标题样式
     * 
     * @param map
     */
    void setColTitleCellStyle(Map<Integer, Integer> map);

    /**
     * 获得具体值
     * 
     * @param data 对象(数组，list，或者单个对象)
     * @return 排好序的列表
     */
    List<AbstractCellData> getValues(Object data);

    /**
     * 设置列属性名称
     * 
     * @param properties
     */
    void setColProperties(String[] properties);

    /**
     * 获取标题高度
     * 
     * @return
     */
    int getHeight();

    /**
     * 获取标题宽度
     * 
     * @return
     */
    int getWidth();

    /**
     * 设置是否设置样式
     * 
     * @param styleForColTitle
     */
    void setStyleForColTitle(boolean styleForColTitle);
}
