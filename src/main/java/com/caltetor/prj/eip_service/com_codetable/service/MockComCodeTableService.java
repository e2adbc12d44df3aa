/*
 * Implements IComCodeTableService with no data behind it: every query returns null and update does
 * nothing.
 */
package com.caltetor.prj.eip_service.com_codetable.service;

import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;
import com.caltetor.prj.eip_service.com_codetable.entity.IComCodeTableItem;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;

public class MockComCodeTableService implements IComCodeTableService{


    /**
     * Returns null for every id, not an empty item, so callers must null-check before reading
     * fields.
     */
    @Override
    public IComCodeTableItem getCodetableItem(String codetableItemId) {
        return null;
    }

    /**
     * The status varargs are ignored; filtered and unfiltered overloads alike return null, not an
     * empty list.
     */
    @Override
    public List<IComCodeTableItem> getCodeTableItems(String codetableId, int... status) {
        return null;
    }

    /**
     * Returns null rather than an empty ICodeTable, so calling getDisplay on the result throws
     * NullPointerException.
     */
    @Override
    public ICodeTable getCodeTable(String codetableId, int... status) {
        return null;
    }

    @Override
    public List<IComCodeTableItem> getSubItems(String codetableItemId, int... status) {
        return null;
    }

    @Override
    public ICodeTable getSubItemCodeTable(String codetableItemId, int... status) {
        return null;
    }

    @Override
    public List<IComCodeTableItem> getSubItems(String codetableId, String codetableItemId, int... status) {
        return null;
    }

    @Override
    public ICodeTable getSubItemCodeTable(String codetableId, String codetableItemId, int... status) {
        return null;
    }

    /**
     * extfieldIndex and extfieldValue are not checked; any index yields null.
     */
    @Override
    public List<IComCodeTableItem> getItemsByExtField(String codetableId, int extfieldIndex, String extfieldValue, int... status) {
        return null;
    }

    @Override
    public ICodeTable getItemsCodeTableByExtField(String codetableId, int extfieldIndex, String extfieldValue, int... status) {
        return null;
    }

    @Override
    public List<IComCodeTableItem> getCodeTableItems(String codetableId) {
        return null;
    }

    @Override
    public ICodeTable getCodeTable(String codetableId) {
        return null;
    }

    @Override
    public List<IComCodeTableItem> getSubItems(String codetableItemId) {
        return null;
    }

    @Override
    public ICodeTable getSubItemCodeTable(String codetableItemId) {
        return null;
    }

    /**
     * Like the single-argument form, returns null whatever codetableId is passed.
     */
    @Override
    public List<IComCodeTableItem> getSubItems(String codetableId, String codetableItemId) {
        return null;
    }

    @Override
    public ICodeTable getSubItemCodeTable(String codetableId, String codetableItemId) {
        return null;
    }

    @Override
    public List<IComCodeTableItem> getItemsByExtField(String codetableId, int extfieldIndex, String extfieldValue) {
        return null;
    }

    @Override
    public ICodeTable getItemsCodeTableByExtField(String codetableId, int extfieldIndex, String extfieldValue) {
        return null;
    }

    /**
     * Discards both arguments; nothing is stored, so a later getCodetableItem still returns null.
     */
    @Override
    public void update(IComCodeTableItem item, UserProfile user) {

    }
}
