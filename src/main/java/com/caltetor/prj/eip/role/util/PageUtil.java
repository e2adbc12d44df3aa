/*
 * Cuts one page out of an in-memory list and writes the rows and the total count into a JqGrid.
 */
package com.caltetor.prj.eip.role.util;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;

import java.util.List;

/**
 * 分页工具类
 */
public class PageUtil {
    /**
     * 分页工具
     * 
     * @param data 分页内容
     * @param jqGrid
     */
    public static void paging(List<?> data, JqGrid jqGrid) {
        // For empty data or no grid, neither the rows nor the row count are changed.
        if (data == null || data.isEmpty()) {
            return;
        }
        if (jqGrid == null) {
            return;
        }

        // Adding in long keeps startIndex + pageSize from overflowing int; e.g. start 20, size 10,
        // 25 items gives end 25 and rows 20 to 24.
        int endidx = (int) Math.min((long) jqGrid.getStartIndex() + jqGrid.getPageSize(), data.size());
        jqGrid.setRowCount(data.size());

        // A start beyond the data is clamped to its size, which gives an empty page instead of an
        // exception.
        int startidx = Math.min(jqGrid.getStartIndex(), data.size());
        jqGrid.setRows(data.subList(startidx, endidx));
    }
}
