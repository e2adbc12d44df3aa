/*
 * Manages code table items: it reads and pages them through the DAO, saves, updates, deletes and
 * reorders them, and exports one table's items to a spreadsheet. A shared cache holds three kinds
 * of entries: one per item, one id list per table and one id list per parent item. The save,
 * update, delete and reorder paths evict the affected keys so that the next read rebuilds them.
 * Read helpers look in the cache first and, on a miss, load from the DAO and store both the item
 * objects and an id list. Saving, partial editing, deleting, reordering and exporting also write
 * an audit log entry, adding the table's Chinese display name where it is looked up.
 */
package com.caltetor.prj.eip.com_codetable.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.com_codetable.cache.CacheKey;
import com.caltetor.prj.eip.com_codetable.dao.CodetableItemDao;
import com.caltetor.prj.eip.com_codetable.entity.CodetableEntity;
import com.caltetor.prj.eip.com_codetable.entity.CodetableExtSetting;
import com.caltetor.prj.eip.com_codetable.entity.CodetableItem;
import com.caltetor.prj.eip.com_codetable.log.MyLog;
import com.caltetor.prj.eip.com_codetable.log.MyMsg;
import com.caltetor.prj.eip.com_codetable.util.ExcelExport;
import com.caltetor.prj.eip.com_codetable.vo.CodetableItemVO;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.jasypt.commons.CommonUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(transactionManager = "transactionManager_app")
public class CodetableItemService {
    @Autowired
    private CodetableItemDao codetableItemDao;
    @Autowired
    private CodetableService codetableService;
    @Autowired
    private CodetableExtSettingService codetableExtSettingService;
    /**
     * Log type passed as the first argument of every MyLog entry written in this class.
     */
    private static final String LOG_TYPE = "EIP_CODETABLE";

    public CodetableItem get(String codetableItemId) {
        return codetableItemDao.get(codetableItemId);
    }

    public List<CodetableItem> getGrid(UserProfile curUser, JqGrid jqGrid) {
        return codetableItemDao.retrievePage(jqGrid);
    }

    public int getMaxOrderNo(UserProfile curUser, CodetableItem CodetableItem) {
        return codetableItemDao.findMaxOrderNo(CodetableItem);
    }

    public List<CodetableItem> getGrid(UserProfile curUser, JqGrid jqGrid, CodetableItem codetableItem) {
        return codetableItemDao.findPage(jqGrid, codetableItem);
    }

    /**
     * @desc 根据码表ID删除码表项
     **/
    public int deleteItemByCodetableId(String codetableId) {
        // Items are loaded before the bulk delete because their ids are needed to build the
        // per-item and sub-list cache keys, and the rows cannot be found once they are deleted.
        List<CodetableItem> l = this.getItemsByCodetableId(codetableId);
        if (l != null && !l.isEmpty()) {
            for (CodetableItem codetableItem : l) {
                EIPService.getCacheService().remove(
                        CacheKey.getKeyByCodetableItemId(codetableItem.getCodetableItemId())); // 删除该码表项的缓存
                EIPService.getCacheService().remove(
                        CacheKey.getSubListKeyByCodetableItemId(codetableId,
                                codetableItem.getCodetableItemId())); // 删除该码表项下的码表列表缓存
            }
        }
        EIPService.getCacheService().remove(CacheKey.getListKeyByCodetableId(codetableId)); // 删除该码表下的码表列表缓存
        // The table's list key is evicted even when the table has no items; the DAO's int result
        // is returned unchanged.
        return codetableItemDao.deleteByProperty("codetableId", codetableId);
    }

    public CodetableItem initEditOrViewPage(String itemId) {
        // A blank id returns an empty entity instead of querying the DAO.
        if (StringUtils.isBlank(itemId)) {
            return new CodetableItem();
        }
        return codetableItemDao.get(itemId);
    }

    public CodetableItem initEditOrViewPage(String itemId, String newItemId) {
        return null;
    }

    public CodetableItem saveCodetableItem(UserProfile curUser, CodetableItem codetableItem) {
        // Only an id equal to the empty string is replaced with the value from
        // getAssignCodetableItemId; a null id does not match this check.
        if ("".equals(codetableItem.getCodetableItemId())) {
            codetableItem.setCodetableItemId(codetableItem.getAssignCodetableItemId());
        }
        codetableItem.setCreateUserProp(curUser);
        codetableItem.setModifyUserProp(curUser);
        codetableItemDao.save(codetableItem);
        // Eviction after the save drops the item key, the table's list and the parent's child
        // list, so later cache reads include the new item.
        updateBuffer(codetableItem);
        Map<String, String> dataMap = new HashMap<String, String>();
        CodetableEntity codetableEntity = this.codetableService.get(codetableItem.getCodetableId());
        // A missing table only leaves codetableName out of the log data; the item is already saved
        // by this point.
        if (codetableEntity != null) {
            String codetableName = codetableEntity.getDisplayNameZh();
            dataMap.put("codetableName", codetableName);
        }
        new MyLog<>(LOG_TYPE, MyMsg.get("codetable_item_msg1"), null, codetableItem, curUser, "码表项-新增", "", dataMap).info();
        return codetableItem;
    }

    public void updateCodetableItem(UserProfile curUser, CodetableItem codetableItem) {
        // Full update with no audit log entry; only the modifier fields are stamped before the
        // cache keys are evicted.
        codetableItem.setModifyUserProp(curUser);
        codetableItemDao.update(codetableItem);
        updateBuffer(codetableItem);
    }

    /**
     * Evicts the three cache keys one item touches: its own entry, its table's item list and the
     * child list of its parent. Null is ignored, so callers can pass a lookup result directly.
     */
    private void updateBuffer(CodetableItem codetableItem) {
        if (codetableItem == null) {
            return;
        }
        EIPService.getCacheService().remove(CacheKey.getKeyByCodetableItemId(codetableItem.getCodetableItemId())); // 删除该码表项的缓存
        EIPService.getCacheService().remove(CacheKey.getListKeyByCodetableId(codetableItem.getCodetableId())); // 删除该码表的列表缓存
        EIPService.getCacheService().remove(
                CacheKey.getSubListKeyByCodetableItemId(codetableItem.getCodetableId(), codetableItem.getParentItemId())); // 删除父项下的子列表缓存
    }

    /**
     * 更新部分字段用
     * 
     * @param curUser
     * @param codetableItem
     * @param datamap
     * @param filterMap
     */
    public void updateCodetableItem(UserProfile curUser, CodetableItem codetableItem, Map<String, Object> datamap,
            Map<String, Object> filterMap) {
        // The modifier columns are written into the caller's map, so they become part of the
        // partial update below.
        datamap.put("modifiedById", curUser.getPersonId());
        datamap.put("modifiedByName", curUser.getName());
        datamap.put("modifiedDate", new Date());
        // datamap must contain codetableItemId. The stored row is read before the update so that
        // eviction uses its old parent, and so that the log can record both the before and after
        // values.
        String codetableItemId = datamap.get("codetableItemId").toString();
        CodetableItem dbEntity = this.get(codetableItemId);
        this.updateBuffer(dbEntity);
        Map<String, String> dataMap = new HashMap<String, String>();
        // Unlike saveCodetableItem, the table must exist here, because its display name is read
        // without a null check.
        CodetableEntity codetableEntity = this.codetableService.get(codetableItem.getCodetableId());
        String codetableName = codetableEntity.getDisplayNameZh();
        dataMap.put("codetableName", codetableName);
        new MyLog<>(LOG_TYPE, MyMsg.get("codetable_item_msg2"), dbEntity, codetableItem, curUser, "码表项-编辑", "", dataMap).info();
        // The update runs after eviction and logging; a new parent's child list is evicted after it.
        codetableItemDao.update(datamap, filterMap);
        if (datamap.containsKey("parentItemId")) {
            EIPService.getCacheService().remove(CacheKey.getSubListKeyByCodetableItemId(
                    codetableItem.getCodetableId(), (String) datamap.get("parentItemId"))); // 删除新父项下的子列表缓存
        }
    }

    /**
     * Passes the old and new ids to the DAO's key update; no cache entry is evicted here.
     */
    public void updateCodetableItemKey(CodetableItem codetableItem) {
        String oldCodetableItemId = codetableItem.getOldCodetableItemId();
        String codetableItemId = codetableItem.getCodetableItemId();
        codetableItemDao.updateCodeTableKey(oldCodetableItemId, codetableItemId);
    }

    public void delete(UserProfile curUser, String codetableItemIds) {
        int count = 0;
        // Blank input does nothing and writes no log.
        if (StringUtils.isNotBlank(codetableItemIds)) {
            String[] ids = codetableItemIds.split(",");
            // The first id's item is loaded before any deletion because its codetableId is needed
            // for the log after the rows are gone. The log names that one table for the whole
            // batch.
            CodetableItem codetableItem = this.get(ids[0]);
            for (String codetableItemId : ids) {
                // Each top-level id adds exactly 1, because the private overload is called with 0
                // and returns its argument plus one. For the input "a,b" the logged count is 2,
                // whatever descendants those items have.
                count += this.delete(codetableItemId, 0);
            }
            CodetableEntity codetableEntity = this.codetableService.get(codetableItem.getCodetableId());
            Map<String, String> dataMap = new HashMap<String, String>();
            String codetableName = codetableEntity.getDisplayNameZh();
            dataMap.put("codetableName", codetableName);
            dataMap.put("count", count + "");
            new MyLog<>(LOG_TYPE, MyMsg.get("codetable_item_msg3"), null, null, curUser, "码表项-删除", "", dataMap).info();
        }
    }

    /**
     * Removes depth-first: the item's children are deleted before the item itself and each child's
     * cache keys are evicted. The item's own keys are then evicted using the row read just before
     * its deletion. Because i is passed by value, the recursive calls do not change this call's
     * return value.
     */
    private int delete(String codetableItemId, int i) {
        List<CodetableItem> itemlist = this.getListByParentId(null, codetableItemId, null);
        if (itemlist.size() > 0) {
            for (CodetableItem item : itemlist) {
                this.delete(item.getCodetableItemId(), i);
                this.updateBuffer(item);
            }
        }
        CodetableItem curItem = this.get(codetableItemId);
        this.updateBuffer(curItem);
        i += 1;
        codetableItemDao.delete(codetableItemId);
        return i;
    }

    /**
     * 把原码表项的属性拷贝到新码表项里
     * 
     * @param dest
     *            目的对象
     * @param orig
     *            源对象即要复制的对象
     * @param properties
     *            指定要复制的属性
     */
    private void copyProperties(CodetableItem dest, CodetableItem orig, String... properties) {
        // When property names are given, only those are copied through PropertyUtils, and any
        // reflection failure is rethrown as a RuntimeException. Otherwise the fixed list below is
        // copied.
        if (!ArrayUtils.isEmpty(properties)) {
            for (String property : properties) {
                try {
                    Object value = PropertyUtils.getProperty(orig, property);
                    PropertyUtils.setProperty(dest, property, value);
                } catch (Exception e) {
                    throw new RuntimeException("copy property error", e);
                }
            }
            return;
        }
        // The fixed list covers the table id, the four names, parent, status, order, extension
        // fields 1 to 20, editability and the audit fields, but not the item id itself.
        dest.setCodetableId(orig.getCodetableId());
        dest.setDisplayNameZh(orig.getDisplayNameZh());
        dest.setDisplayNameEn(orig.getDisplayNameEn());
        dest.setDisplayName3(orig.getDisplayName3());
        dest.setDisplayName4(orig.getDisplayName4());
        dest.setParentItemId(orig.getParentItemId());
        dest.setStatus(orig.getStatus());
        dest.setDisplayOrder(orig.getDisplayOrder());
        dest.setExtField1(orig.getExtField1());
        dest.setExtField2(orig.getExtField2());
        dest.setExtField3(orig.getExtField3());
        dest.setExtField4(orig.getExtField4());
        dest.setExtField5(orig.getExtField5());
        dest.setExtField6(orig.getExtField6());
        dest.setExtField7(orig.getExtField7());
        dest.setExtField8(orig.getExtField8());
        dest.setExtField9(orig.getExtField9());
        dest.setExtField10(orig.getExtField10());
        dest.setExtField11(orig.getExtField11());
        dest.setExtField12(orig.getExtField12());
        dest.setExtField13(orig.getExtField13());
        dest.setExtField14(orig.getExtField14());
        dest.setExtField15(orig.getExtField15());
        dest.setExtField16(orig.getExtField16());
        dest.setExtField17(orig.getExtField17());
        dest.setExtField18(orig.getExtField18());
        dest.setExtField19(orig.getExtField19());
        dest.setExtField20(orig.getExtField20());
        dest.setIsEditable(orig.getIsEditable());
        dest.setCreatedById(orig.getCreatedById());
        dest.setCreatedByName(orig.getCreatedByName());
        dest.setCreatedDate(orig.getCreatedDate());
        dest.setModifiedById(orig.getModifiedById());
        dest.setModifiedByName(orig.getModifiedByName());
        dest.setModifiedDate(orig.getModifiedDate());
    }

    // 码表项ID是否可用(即是否已存在)
    public boolean nameIsValid(String codetableItemId) {
        return codetableItemDao.nameIsValid(codetableItemId);
    }

    /**
     * Only displayOrder is taken from each incoming item; the stored row is reloaded, so all other
     * fields keep their database values.
     */
    public boolean updateDisplayOrder(UserProfile curUser, CodetableItemVO vo) {
        List<CodetableItem> dataList = vo.getDataList();
        for (CodetableItem codetableItem : dataList) {
            CodetableItem entity = codetableItemDao.get(codetableItem.getCodetableItemId());
            entity.setDisplayOrder(codetableItem.getDisplayOrder());
            codetableItemDao.update(entity);
            // Only the per-item key is evicted, so the next cache read reloads this item with its
            // new order.
            EIPService.getCacheService().remove(CacheKey.getKeyByCodetableItemId(entity.getCodetableItemId()));
        }
        // One log entry is written for the whole batch, and true is returned whenever no exception
        // is thrown.
        new MyLog(LOG_TYPE, MyMsg.get("codetable_item_msg6"), null, null, curUser, "码表项-调整显示顺序", "", null)
                .info();
        return true;
    }

    /**
     * @desc 根据父项Id获得相应码表项列表
     **/
    public List<CodetableItem> getListByParentId(String codetableId, String parentItemId, String statusMask) {
        return codetableItemDao.getListByParentId(codetableId, parentItemId, statusMask);
    }

    // 得到码表的所有码表项
    public List<CodetableItem> getAllCodetableItemsFromBuffer(CodetableEntity codetable) {
        // On a hit, the item objects are rebuilt from the cached id list. On a miss, the table's
        // items are read from the DAO and both the items and the id list are cached.
        String listKey = CacheKey.getListKeyByCodetableId(codetable.getCodetableId());
        List<CodetableItem> allItems = null;
        if (EIPService.getCacheService().keyExists(listKey)) {
            allItems = getItemsFromBufferByListKey(listKey);
        } else {
            allItems = getItems(codetable);
            procItemBufffer(allItems, listKey);
        }
        return allItems;
    }

    /**
     * Resolves each cached id through its per-item key and falls back to the DAO when that key is
     * absent. Any fallback, or an empty or null list, evicts the list key so the next call
     * rebuilds it from the database. Ids whose row no longer exists are left out of the result.
     * Example: for ids [a, b] with only a cached, a comes from the cache, b comes from the DAO,
     * and the list key is removed.
     */
    private List<CodetableItem> getItemsFromBufferByListKey(String listKey) {
        ArrayList<String> itemIdList = (ArrayList<String>) EIPService.getCacheService().get(listKey);
        List<CodetableItem> allItems = new ArrayList<CodetableItem>();
        boolean flag = false;
        if (itemIdList == null || itemIdList.size() <= 0) {// 如果没有子项，就有可能之前有，但是全被删除了，所以删除一下缓存
            flag = true;
        }
        if (itemIdList != null) {
            for (String itemId : itemIdList) {
                String itemKey = CacheKey.getKeyByCodetableItemId(itemId);
                if (EIPService.getCacheService().keyExists(itemKey)) {
                    CodetableItem item = (CodetableItem) EIPService.getCacheService().get(itemKey);
                    allItems.add(item);
                } else {
                    CodetableItem item = this.get(itemId);
                    if (item != null) {
                        allItems.add(item);
                    }
                    flag = true;
                }
            }
        }
        if (flag) {// 有需要删除的项，不管是否是全部让其重新加载
            EIPService.getCacheService().remove(listKey);
        }
        return allItems;
    }

    /**
     * 叠加码表项到缓存里
     * @param items
     */
    private void procItemBufffer(List<CodetableItem> items, String listKey) {
        // Existing per-item entries are kept rather than overwritten, while the id list under
        // listKey is replaced on every call and keeps the DAO's order.
        ArrayList<String> itemIdList = new ArrayList<String>();
        for (CodetableItem codetableItem : items) {
            itemIdList.add(codetableItem.getCodetableItemId());
            String itemKey = CacheKey.getKeyByCodetableItemId(codetableItem.getCodetableItemId());
            if (!EIPService.getCacheService().keyExists(itemKey)) {
                EIPService.getCacheService().put(itemKey, codetableItem);
            }
        }
        EIPService.getCacheService().put(listKey, itemIdList);
    }

    public List<CodetableItem> getItems(CodetableEntity codetable) {
        // A null table gives null rather than an empty list.
        if (codetable == null) {
            return null;
        }
        return getItemsByCodetableId(codetable.getCodetableId());
    }

    public List<CodetableItem> getItemsByCodetableId(String codetableId) {
        return codetableItemDao.getItemsByCodetableId(codetableId);
    }

    /**
     * Marks each item as a leaf unless it is the parent of at least one status-0 child. One
     * grouped count query covers the whole list instead of one query per item.
     */
    public void setIsLeaf(List<CodetableItem> items) {
        if (items == null || items.size() == 0) {
            return;
        }

        List<String> itemIds = new ArrayList<String>();
        for (CodetableItem item : items) {
            itemIds.add(item.getItemId());
        }

        // Children are matched on parentItemId against the getItemId values, and only rows with
        // status 0 are counted.
        String hql = "select parentItemId, count(*) from " + CodetableItem.class.getName()
                + " where parentItemId in (:parentItemIds) and status = " + 0
                + " group by parentItemId";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("parentItemIds", itemIds);
        List<Object[]> results = codetableItemDao.retrieve(hql, params);

        // Ids are trimmed on both sides before they are compared. Example: the results [("A ", 3)]
        // make item "A" a non-leaf, while item "B", which is absent from the results, stays a
        // leaf.
        for (CodetableItem item : items) {
            String itemId = CommonUtil.trim(item.getItemId());
            boolean isLeaf = true;
            if (results != null) {
                for (Object[] result : results) {
                    String id = CommonUtil.trim((String) result[0]);
                    if (itemId.equals(id)) {
                        Long count = (Long) result[1];
                        if (count == null) {
                            count = 0L;
                        }
                        isLeaf = (count == 0L);
                        break;
                    }
                }
            }
            item.setIsLeaf(isLeaf);
        }
    }

    public CodetableItem getItemFromBuffer(String codetableItemId) {
        // An empty id returns null without touching the cache.
        if (CommonUtils.isEmpty(codetableItemId)) {
            return null;
        }
        CodetableItem item = null;
        String itemKey = CacheKey.getKeyByCodetableItemId(codetableItemId);
        if (EIPService.getCacheService().keyExists(itemKey)) {
            item = (CodetableItem) EIPService.getCacheService().get(itemKey);
        } else {
            // On a miss, the DAO result is stored under the item key exactly as returned.
            item = this.get(codetableItemId);
            EIPService.getCacheService().put(itemKey, item);
        }
        return item;
    }

    public List<CodetableItem> getSubItemsFromBuffer(String codetableId, String codetableItemId) {
        // The key is built before the check, so an empty codetableId also evicts whatever is
        // stored under that key before null is returned.
        String listKey = CacheKey.getSubListKeyByCodetableItemId(codetableId, codetableItemId);
        if (CommonUtils.isEmpty(codetableId)) {
            EIPService.getCacheService().remove(listKey);
            return null;
        }
        List<CodetableItem> subItems = null;
        if (EIPService.getCacheService().keyExists(listKey)) {
            subItems = getItemsFromBufferByListKey(listKey);
        } else {
            // On a miss, the direct children are loaded from the DAO and cached as items plus an
            // id list under the sub-list key.
            subItems = this.getListByParentId(codetableId, codetableItemId, null);
            procItemBufffer(subItems, listKey);
        }
        return subItems;
    }

    public List<CodetableItem> getItemsByExtField(String codetableId, String extField, String value) {
        return codetableItemDao.getItemsByExtField(codetableId, extField, value);
    }

    /**
     * 为码表项赋层次字段
     * @param items 码表项列表
     */
    public void setItemLevel(List<CodetableItem> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        // All items are taken to belong to the first item's table, whose whole tree is walked once
        // to compute levels.
        String codetableId = items.get(0).getCodetableId();
        List<CodetableItem> tempItemList = new ArrayList<CodetableItem>();
        this.getItemList(tempItemList, codetableId, "", 0);

        // Items are matched by codetableItemId; an item the walk does not reach keeps its current
        // level.
        for (CodetableItem item : items) {
            for (CodetableItem levelItem : tempItemList) {
                if (item.getCodetableItemId().equals(levelItem.getCodetableItemId())) {
                    item.setItemLevel(levelItem.getItemLevel());
                    break;
                }
            }
        }
    }

    /**
     * Adds each parent's children to tempItemList, then recurses into each child, incrementing
     * level once per call. Example: starting from 0, the children of the start parent get level 1
     * and their children get level 2.
     */
    private void getItemList(final List<CodetableItem> tempItemList, final String codetableId, final String parentItemId,
            int level) {
        level += 1;
        List<CodetableItem> itemlist = this.getListByParentId(codetableId, parentItemId, null);
        tempItemList.addAll(itemlist);
        for (CodetableItem item : itemlist) {
            item.setItemLevel(level);
            this.getItemList(tempItemList, codetableId, item.getCodetableItemId(), level);
        }
    }

    /**
     * 子项列表导出用的方法
     * @param curUser
     * @param sheetNo
     * @param colNo
     * @param beginRow
     * @param excelExport
     * @param input 码表ID
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     * @throws RowsExceededException
     * @throws WriteException
     */
    public void export(UserProfile curUser, int sheetNo, int colNo, int beginRow, ExcelExport excelExport, String input)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException, RowsExceededException,
            WriteException {
        // input is the table id; the table's display name goes into the title cell at position 0,
        // 0.
        CodetableEntity codetable = codetableService.get(input);
        excelExport.setVal(sheetNo, 0, 0, "【" + codetable.getDisplayName() + "】" + ".码表项明细");
        List<CodetableExtSetting> settingList = codetableExtSettingService.getListByProperty("codetableId", input);
        // Extension settings whose physical field is EXT_FIELD_1 to EXT_FIELD_4 put their display
        // names into header cells 11 to 14. These are the positions of extField1 to extField4 in
        // the property array below, so EXT_FIELD_2 writes to 12. Other settings are ignored.
        for (CodetableExtSetting setting : settingList) {
            for (int i = 1; i <= 4; i++) {
                if (setting.getPhysicalField().equals("EXT_FIELD_" + i)) {
                    excelExport.setVal(sheetNo, 10 + i, 2, setting.getDisplayName());
                }
            }
        }
        codetable.setCodetableId(input);
        List<CodetableItem> itemList = this.getItems(codetable);
        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
        int i = 1;
        for (CodetableItem bean : itemList) {
            // BeanUtils.describe turns each item into a property map, and number adds a 1-based
            // row counter, so the first item is numbered 1.
            Map<String, Object> map = (Map<String, Object>) BeanUtils.describe(bean);
            map.put("number", i++);
            dataList.add(map);
        }
        new MyLog(LOG_TYPE, MyMsg.get("codetable_item_msg5"), null, null, curUser, "码表项-导出", "", null).info();
        // Each row takes its values from the map keys in this array, in this column order.
        excelExport.createHorizontalSheet(
                sheetNo,
                colNo,
                beginRow,
                new String[] { "number", "codetableId", "codetableItemId", "displayNameZh", "displayNameEn",
                        "displayName3", "displayName4", "displayOrder", "parentItemId", "statusDesc",
                        "isEditableDesc", "extField1", "extField2", "extField3", "extField4" }, dataList);
    }
}
