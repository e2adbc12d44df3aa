package com.caltetor.prj.eip.xls.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 单元格数据对象（显示用）
 * 
 */
public class CellDataDefault extends AbstractCellData
{
    /**
     * 标题行号缺省常量
     */
    private static final int DEF_COL_TITLE_NO = -1;

    /**
     * 标题行单元格号缺省的Map
     */
    private static final Map<Integer, Integer> DEF_COL_TITLE_NO_MAP = new HashMap<Integer, Integer>();

    /**
     * 本列所属标题行号
     */
    private int colTitleNo = CellDataDefault.DEF_COL_TITLE_NO;

    /**
     * 本列所属标题行单元格Map<br>
     * key: 标题行号<br>
     * value: 列号
     * 
     */
    private Map<Integer, Integer> colTitleNoMap = CellDataDefault.DEF_COL_TITLE_NO_MAP;

    public CellDataDefault()
    {
    }

    /**
     * Only the value is set. Style, position and title fields keep their defaults.
     */
    public CellDataDefault(String value)
    {
        super.setValue(value);
    }

    /**
     * 获取本列所属标题行号
     * 
     * @return 本列所属标题行号
     * 
     */
    public int getColTitleNo()
    {
        // Stays -1 until setColTitleNo is called.
        return colTitleNo;
    }

    /**
     * 设置本列所属标题行号
     * 
     * @param titleNo
     *            本列所属标题行号
     * 
     */
    public void setColTitleNo(int titleNo)
    {
        this.colTitleNo = titleNo;
    }

    /**
     * 获取本列所属标题行单元格号<br>
     * Map: key: 行号<br>
     * value: 列号<br>
     * 
     * @return 本列所属标题行单元格号
     * 
     */
    public Map<Integer, Integer> getColTitleNoMap()
    {
        // Until setColTitleNoMap is called, every instance returns the same static map. Entries
        // added through this getter are then seen by all such instances.
        return colTitleNoMap;
    }

    /**
     * 设置本列所属标题行单元格号<br>
     * Map:key:行号<br>
     * value: 列号<br>
     * 
     * @param titleNoMap
     *            本列所属标题行单元格号
     * 
     */
    public void setColTitleNoMap(Map<Integer, Integer> titleNoMap)
    {
        // The map is kept by reference, so later changes by the caller show through here.
        this.colTitleNoMap = titleNoMap;
    }

}
