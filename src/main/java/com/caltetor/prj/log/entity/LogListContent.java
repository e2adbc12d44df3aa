/*
 * Holds paging, sorting and search settings for a list and leaves fetching a page and counting
 * rows to subclasses. The accessors keep values in range: a page index below 1 reads as 1, a page
 * size below 1 is stored as 1, and the keyword is trimmed, with null stored as empty.
 */
package com.caltetor.prj.log.entity;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public abstract class LogListContent {

    /**
     * Null until setSearchKeyword is called; after that it is never null.
     */
    private String searchKeyword;
    private String sortedBy;
    private boolean ascSorted;
    private int pageSize;
    private int pageIndex;

    public int getPageIndex() {
        if (pageIndex > 0)
            return pageIndex;
        return 1;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = StringUtils.trimToEmpty(searchKeyword);
    }

    public String getSortedBy() {
        return sortedBy;
    }

    public void setSortedBy(String sortedBy) {
        this.sortedBy = sortedBy;
    }

    public boolean getAscSorted() {
        return ascSorted;
    }

    public void setAscSorted(boolean ascSorted) {
        this.ascSorted = ascSorted;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        if (pageSize <= 0)
            pageSize = 1;
        this.pageSize = pageSize;
    }

    /**
     * One page of rows, pageIndex counting from 1; the subclasses run the query.
     */
    @SuppressWarnings("rawtypes")
    protected abstract List getListPage(int pageIndex);

    /**
     * Number of rows that match, over all pages.
     */
    public abstract int getElementCount();
}
