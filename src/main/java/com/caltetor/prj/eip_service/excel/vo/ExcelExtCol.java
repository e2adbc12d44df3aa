/*
 * Serializable description of one extra import column: its name, a column value held as colCharNo,
 * and the title row it belongs to.
 */
package com.caltetor.prj.eip_service.excel.vo;

import java.io.Serializable;

public class ExcelExtCol implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    private String colName;
    
    private String colCharNo;
    
    /**
     * A primitive int, so an unset title row reads as 0 rather than null.
     */
    private int titleRowNo;
    
    public String getColName() {
        return colName;
    }
    
    public void setColName(String colName) {
        this.colName = colName;
    }
    
    public String getColCharNo() {
        return colCharNo;
    }
    
    public void setColCharNo(String colCharNo) {
        this.colCharNo = colCharNo;
    }

    public int getTitleRowNo() {
        return titleRowNo;
    }

    public void setTitleRowNo(int titleRowNo) {
        this.titleRowNo = titleRowNo;
    }
    
}
