package com.caltetor.prj.eip_service.com_codetable.service;

import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;
import com.caltetor.prj.eip_service.com_codetable.entity.IComCodeTableItem;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;

/**
 * Lookups of common code table items, as lists or as ICodeTable. Each query has a varargs status
 * overload taking IComCodeTableItem.Status values. A call without status arguments resolves to the
 * fixed-arity overload, because Java prefers it over varargs. Passing an empty int array
 * explicitly selects the status overload. extfieldIndex addresses the same fields as
 * IComCodeTableItem.getExtField. The getSubItems and getSubItemCodeTable status overloads include
 * the parent item itself, per their comments.
 */
public interface IComCodeTableService {
    /**
     * 根据条目id获取条目详情
     *
     * @param codetableItemId
     * @return
     */
    public IComCodeTableItem getCodetableItem(String codetableItemId);

    /**
     * 根据id获取基础数据的所有条目
     *
     * @param codetableId
     * @return
     */
    public List<IComCodeTableItem> getCodeTableItems(String codetableId);

    /**
     * 根据id获取基础数据代码表
     *
     * @param codetableId
     * @return
     */
    public ICodeTable getCodeTable(String codetableId);

    /**
     * 根据父条目id获取所有子条目
     *
     * @param codetableItemId
     * @return
     */
    public List<IComCodeTableItem> getSubItems(String codetableItemId);

    /**
     * 根据父条目id获取子条目代码表
     *
     * @param codetableItemId
     * @return
     */
    public ICodeTable getSubItemCodeTable(String codetableItemId);

    /**
     * 根据父条目id获取所有子条目
     *
     * @param codetableId
     * @param codetableItemId
     * @return
     */
    public List<IComCodeTableItem> getSubItems(String codetableId,
                                               String codetableItemId);

    /**
     * 根据父条目id获取子条目代码表
     *
     * @param codetableId
     * @param codetableItemId
     * @return
     */
    public ICodeTable getSubItemCodeTable(String codetableId,
                                          String codetableItemId);

    /**
     * 根据条目扩展字段值获取基础数据条目
     * 
     * @param codetableId
     * @param extfieldIndex
     * @param extfieldValue
     * @return
     */
    public List<IComCodeTableItem> getItemsByExtField(String codetableId,
                                                      int extfieldIndex, String extfieldValue);

    /**
     * 根据条目扩展字段值获取基础数据条目代码表
     * 
     * @param codetableId
     * @param extfieldIndex
     * @param extfieldValue
     * @return
     */
    public ICodeTable getItemsCodeTableByExtField(String codetableId,
                                                  int extfieldIndex, String extfieldValue);

    // /////////////////////////////////////按状态查询//////////////////////////////////////////////////////

    /**
     * 根据id获取基础数据的所有条目，按状态查询
     *
     * @param codetableId
     * @return
     */
    public List<IComCodeTableItem> getCodeTableItems(
            String codetableId, final int... status);

    /**
     * 根据id获取基础数据代码表，按状态查询
     *
     * @param codetableId
     * @return
     */
    public ICodeTable getCodeTable(String codetableId, int... status);

    /**
     * 根据父条目id获取所有子条目，包括条目本身；
     * @param codetableItemId
     * @return
     */
    public List<IComCodeTableItem> getSubItems(
            String codetableItemId, final int... status);

    /**
     * 根据父条目id获取子条目代码表，包括条目本身；
     *
     * @param codetableItemId
     * @return
     */
    public ICodeTable getSubItemCodeTable(String codetableItemId, int... status);

    /**
     * 根据父条目id获取所有子条目，同时判断当前条目状态；包括条目本身；
     *
     * @param codetableId
     * @param codetableItemId
     * @return
     */
    public List<IComCodeTableItem> getSubItems(String codetableId,
                                               String codetableItemId, int... status);

    /**
     * 根据父条目id获取子条目代码表，同时判断当前条目状态;包括条目本身；
     *
     * @param codetableId
     * @param codetableItemId
     * @return
     */
    public ICodeTable getSubItemCodeTable(String codetableId,
                                          String codetableItemId, int... status);

    /**
     * 根据条目扩展字段值获取基础数据条目
     *
     * @param codetableId
     * @param extfieldIndex
     * @param extfieldValue
     * @param status
     * @return
     */
    public List<IComCodeTableItem> getItemsByExtField(String codetableId,
                                                      int extfieldIndex, String extfieldValue, int... status);

    /**
     * 根据条目扩展字段值获取基础数据条目代码表
     *
     * @param codetableId
     * @param extfieldIndex
     * @param extfieldValue
     * @param status
     * @return
     */
    public ICodeTable getItemsCodeTableByExtField(String codetableId,
                                                  int extfieldIndex, String extfieldValue, int... status);

    // /////////////////////////////////////按状态查询//////////////////////////////////////////////////////

    //////////////////////更新//////////////////////////////////////////////////////

    /**
     * 更新item
     * @param item
     * @param user
     */
    void update(IComCodeTableItem item, UserProfile user);

}
