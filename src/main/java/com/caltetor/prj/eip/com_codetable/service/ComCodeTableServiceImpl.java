/*
 * Implements IComCodeTableService as a read-side lookup of codetable items, by category, by parent
 * item or by an extension field value. Results come back either as item lists or as ICodeTable
 * maps. Each lookup first confirms the category through CodetableService.getCodetableFromBuffer,
 * then takes the cached item list from CodetableItemService and narrows it by status in
 * codeTableItemFilter. The ICodeTable variants wrap the list lookups and turn a null list into an
 * empty CodeTable. The interface overloads without a status argument pass the single status 0.
 * update copies an item interface onto a new CodetableItem and hands it to CodetableItemService.
 */
package com.caltetor.prj.eip.com_codetable.service;

import com.caltetor.prj.eip.com_codetable.cache.CacheKey;
import com.caltetor.prj.eip.com_codetable.entity.CodetableEntity;
import com.caltetor.prj.eip.com_codetable.entity.CodetableItem;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;
import com.caltetor.prj.eip_service.com_codetable.entity.IComCodeTableItem;
import com.caltetor.prj.eip_service.com_codetable.service.IComCodeTableService;
import com.caltetor.prj.eip_service.exception.BaseRuntimeException;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CodeTable;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * "码表"功能服务接口实现类
 */
@Service
@Transactional(transactionManager = "transactionManager_app")
public class ComCodeTableServiceImpl implements IComCodeTableService {

    @Autowired
    private CodetableService codetableService;
    @Autowired
    private CodetableItemService codetableItemService;

    /**
     * 获取指定内部名的码表项定义结构中的开启状态的唯一定义
     *
     * @param codetableItemId 所要获取的码表项内部名
     * @return 该码表项内部名对应的开启状态下的码表项定义结构
     */
    public IComCodeTableItem getCodetableItem(String codetableItemId) {
        // The result comes straight from CodetableItemService's cached lookup, and getSubItems
        // treats a null result as an invalid item id.
        return codetableItemService.getItemFromBuffer(codetableItemId);
    }

    /**
     * 获取指定码表内部名的码表分类中所有处于指定开启状态的码表项定义结构
     *
     * @param codetableId 所要获取的码表项所在的分类的内部名
     * @return 满足筛选条件的码表定义，以 List<IComCodeTableItem> 的形式返回
     * - 若输入码表为无效码表，则返回 null， 并向日志队列存入一条信息
     */
    public List<IComCodeTableItem> getCodeTableItems(String codetableId, int... status) {
        //检查要读取的码表是否存在
        CodetableEntity codetable = codetableService.getCodetableFromBuffer(codetableId);
        // For an unknown category, an error is logged, the category's list cache key is evicted
        // and null is returned. The ICodeTable wrappers turn that null into an empty table.
        if (codetable == null) {
            EIPService.getLogService().error("无效的码表内部名:" + codetableId);
            //将以该码表内部名为Key值的缓存键值对删除
            String listKey = CacheKey.getListKeyByCodetableId(codetableId);
            EIPService.getCacheService().remove(listKey);
            return null;
        }

        //获取指定码表的所有码表项定义
        List<CodetableItem> itemsFromBuffer = codetableItemService.getAllCodetableItemsFromBuffer(codetable);
        // A null item list from the cache is passed on as null without logging, unlike the
        // unknown-category case.
        if (itemsFromBuffer == null) {
            return null;
        }

        //筛选满足条件的码表项定义
        List<IComCodeTableItem> items = codeTableItemFilter(itemsFromBuffer, status);

        return items;
    }

    /**
     * 获取指定码表项的状态为开启的子码表项定义
     *
     * @param codetableItemId 所要获取的子码表项所在的上级码表项的内部名
     * @return 满足筛选条件的码表定义，以 List<IComCodeTableItem> 的形式返回
     * - 若输入码表为无效码表，则返回 null， 并向日志队列存入一条信息
     * - 若输入码表无子码表项，则返回空的 List 对象
     */
    public List<IComCodeTableItem> getSubItems(String codetableItemId, int... status) {
        //得到子码表项所在的码表分类内部名
        IComCodeTableItem item = getCodetableItem(codetableItemId);
        // The item is looked up only to learn its category id. The work is then delegated to the
        // three-argument overload with the same status values.
        if (item == null) {
            EIPService.getLogService().error("无效的码表项内部名:" + codetableItemId);
            return null;
        }

        //调用根据码表内部名获取子码表项的方法
        return getSubItems(item.getCodetableId(), codetableItemId, status);
    }

    /**
     * 获取指定码表项的状态为开启的子码表项定义
     *
     * @param codetableId     所要获取的子码表项所在的分类的内部名
     * @param codetableItemId 所要获取的子码表项所在的上级码表项的内部名
     * @return 满足筛选条件的码表定义，以 List<IComCodeTableItem> 的形式返回
     * - 若输入码表为无效码表，则返回 null， 并向日志队列存入一条信息
     * - 若输入码表无子码表项，则返回空的 List 对象
     */
    public List<IComCodeTableItem> getSubItems(String codetableId, String codetableItemId, int... status) {
        //检查要读取的码表是否存在
        CodetableEntity codetable = codetableService.getCodetableFromBuffer(codetableId);
        if (codetable == null) {
            EIPService.getLogService().error("无效的码表内部名:" + codetableId);
            //将以该码表内部名和子码表项内部名联合对应的为Key值值的缓存键值对删除
            String listKey = CacheKey.getSubListKeyByCodetableItemId(codetableId, codetableItemId);
            EIPService.getCacheService().remove(listKey);
            return null;
        }

        //从缓存中获取上级码表项对应的所有子码表列表
        List<CodetableItem> itemsFromBuffer = codetableItemService.getSubItemsFromBuffer(codetableId, codetableItemId);
        if (itemsFromBuffer == null) {
            return null;
        }

        //筛选满足条件的码表项定义
        List<IComCodeTableItem> items = codeTableItemFilter(itemsFromBuffer, status);

        return items;
    }

    /**
     * 获取使用了指定码表的码表项指定序号的扩展属性值的状态为开启的码表定义
     *
     * @param codetableId 所要引用的码表的内部名
     * @param index       所要查询的码表项的扩展属性值的序号
     * @param value       所要查询的码表项的扩展属性值
     * @return 所要筛选的码表定义，以 List<IComCodeTableItem> 的形式返回
     * - 若输入码表为无效码表，或无满足筛选条件的码表定义，则返回 null， 并向日志队列存入一条信息
     */
    public List<IComCodeTableItem> getItemsByExtField(String codetableId, int index, String value, int... status) {
        //检查要读取的码表是否存在
        CodetableEntity codetable = codetableService.getCodetableFromBuffer(codetableId);
        if (codetable == null) {
            EIPService.getLogService().error("无效的码表内部名:" + codetableId);
            //将以该码表内部名为Key值的缓存键值对删除
            String listKey = CacheKey.getListKeyByCodetableId(codetableId);
            EIPService.getCacheService().remove(listKey);
            return null;
        }

        //从缓存中获取码表对应的所有码表项
        List<CodetableItem> itemsFromBuffer = codetableItemService.getAllCodetableItemsFromBuffer(codetable);
        if (itemsFromBuffer == null) {
            return null;
        }

        //筛选出指定序号的扩展属性为参数所指定值的码表定义（不修改缓存中的列表）
        List<CodetableItem> matchedItems = new ArrayList<>();
        // value must be non-null. Because value is the receiver of equals, items whose extension
        // field at index is null never match. Matches go into a new list, so the cached list stays
        // unchanged.
        for (CodetableItem item : itemsFromBuffer) {
            if (value.equals(item.getExtField(index))) {
                matchedItems.add(item);
            }
        }

        //筛选满足条件的码表项定义
        List<IComCodeTableItem> items = codeTableItemFilter(matchedItems, status);

        return items;
    }

    /**
     * 将码表项列表类型数据转换为码表（ICodeTable）数据
     *
     * @param items 所要转换的码表项列表
     * - 若该参数列表为空，则返回该参数获取的空的码表数据
     * @return 所要转换的码表项列表构成的码表数据
     */
    private ICodeTable getCodeTable(List<IComCodeTableItem> items) {
        //创建出码表数据的空实例
        ICodeTable cdtbl = new CodeTable();

        // A null list, which is what every invalid id yields, becomes an empty CodeTable, so
        // callers never receive null from the ICodeTable methods.
        if (items == null) {
            return cdtbl;
        }

        //将码表项定义结构填入码表数据中
        for (IComCodeTableItem item : items) {
            // Each item contributes one entry, keyed by its item id with its item value, inserted
            // in list order.
            cdtbl.insertItem(item.getItemId(), item.getItemValue());
        }

        //返回该码表数据
        return cdtbl;
    }

    /**
     * 获取指定码表的，状态为指定的码表项所构成的码表数据
     *
     * @param codetableId 所要转换的码表的内部名
     * @return 获取的码表数据，以 ICodeTable 对象返回
     * - 若输入码表为无效码表，则返回空码表，并向日志队列存入一条信息
     */
    public ICodeTable getCodeTable(String codetableId, int... status) {
        //调用获取码表项定义的方法
        List<IComCodeTableItem> items = getCodeTableItems(codetableId, status);

        //调用将码表项数据转化为码表数据的方法
        return getCodeTable(items);
    }

    /**
     * 获取指定码表项的状态为指定的子码表定义构成的码表数据
     *
     * @param codetableItemId 所要转换的所有子码表项所在的上级码表项的内部名
     * @return 获取的码表数据，以 ICodeTable 对象返回
     * - 若输入码表为无效码表，则返回空码表，并向日志队列存入一条信息
     */
    public ICodeTable getSubItemCodeTable(String codetableItemId, int... status) {
        //调用获取码表项定义的方法
        List<IComCodeTableItem> items = getSubItems(codetableItemId, status);

        //调用将码表项数据转化为码表数据的方法
        return getCodeTable(items);
    }

    /**
     * 获取指定码表的指定码表项的状态为指定的子码表定义构成的码表数据
     *
     * @param codetableId     所要转换的所有子码表项所在的分类的内部名
     * @param codetableItemId 所要转换的所有子码表项所在的上级码表项的内部名
     * @return 获取的码表数据，以 ICodeTable 对象返回
     * - 若输入码表为无效码表，则返回空码表，并向日志队列存入一条信息
     */
    public ICodeTable getSubItemCodeTable(String codetableId, String codetableItemId, int... status) {
        //调用获取码表项定义的方法
        List<IComCodeTableItem> items = getSubItems(codetableId, codetableItemId, status);

        //调用将码表项数据转化为码表数据的方法
        return getCodeTable(items);
    }

    /**
     * 获取使用了指定码表的码表项指定序号的扩展属性值的状态为指定的码表数据
     *
     * @param codetableId 所要引用的码表的内部名
     * @param index       所要查询的码表项的扩展属性值的序号
     * @param value       所要查询的码表项的扩展属性值
     * @return 获取的码表数据，以 ICodeTable 对象返回
     * - 若输入码表为无效码表，则返回空码表，并向日志队列存入一条信息
     */
    public ICodeTable getItemsCodeTableByExtField(String codetableId, int index, String value, int... status) {
        //调用获取码表项定义的方法
        List<IComCodeTableItem> items = getItemsByExtField(codetableId, index, value, status);
        //调用将码表项数据转化为码表数据的方法
        return getCodeTable(items);
    }

    /**
     * 按状态标识对传入的码表项列表进行筛选
     *
     * @param items  待筛选的码表项列表
     * @param status 所要筛选的状态标识
     * @return 筛选后的码表项列表， 以 List<IComCodeTableItem> 的形式返回
     * - 若参数列表为空，则返回 null
     */
    private List<IComCodeTableItem> codeTableItemFilter(List<CodetableItem> items, int... status) {
        // The result list is created before the null check, so a null input returns null rather
        // than an empty list.
        ArrayList<IComCodeTableItem> resultItems = new ArrayList<>();

        //若入参为空，则返回null
        if (items == null) {
            return null;
        }
        Iterator<CodetableItem> it = items.iterator();

        //当指定所要筛选的状态标识
        if (status.length > 0) {
            while (it.hasNext()) {
                //获取单个码表项数据
                CodetableItem item = it.next();
                //若数据为空，则继续获取下一个数据
                if (item == null) {
                    continue;
                }
                //若该码表项满足筛选条件之一，则将该码表项加入到结果列表中
                boolean flag = false;
                for (int i = 0; i < status.length; i++) {
                    if (item.getStatus() == status[i]) {
                        flag = true;
                        break;
                    }
                }
                if (flag) {
                    resultItems.add(item);
                }
            }
            //返回筛选后的码表项定义列表
            return resultItems;
            //当未指定所要筛选的状态标识
        } else {
            // This branch is reached only when a caller passes no status values. Every overload in
            // this class that omits status passes 0 instead.
            while (it.hasNext()) {
                //获取单个码表项数据
                CodetableItem item = it.next();
                if (item.getStatus() != CodetableItem.Status.ACTIVE) {
                    resultItems.add(item);
                }
            }
            return resultItems;
        }
    }

    /**
     * 获取指定码表内部名的码表分类中所有处于开启状态的码表项定义结构
     *
     * @param codetableId 所要获取的码表项所在的分类的内部名
     * @return 满足筛选条件的码表定义，以 List<IComCodeTableItem> 的形式返回
     * - 若输入码表为无效码表，则返回 null， 并向日志队列存入一条信息
     */
    @Override
    public List<IComCodeTableItem> getCodeTableItems(String codetableId) {
        // The interface overloads without a status all pin the filter to the single status 0.
        return getCodeTableItems(codetableId, 0);
    }

    @Override
    public ICodeTable getCodeTable(String codetableId) {
        return getCodeTable(codetableId, 0);
    }

    @Override
    public List<IComCodeTableItem> getSubItems(String codetableItemId) {
        // An explicit one-element array is passed, which is equivalent to the varargs form
        // getSubItems(codetableItemId, 0).
        return getSubItems(codetableItemId, new int[]{0});
    }

    @Override
    public ICodeTable getSubItemCodeTable(String codetableItemId) {
        return getSubItemCodeTable(codetableItemId, new int[]{0});
    }

    @Override
    public List<IComCodeTableItem> getSubItems(String codetableId, String codetableItemId) {
        return getSubItems(codetableId, codetableItemId, new int[]{0});
    }

    @Override
    public ICodeTable getSubItemCodeTable(String codetableId, String codetableItemId) {
        return getSubItemCodeTable(codetableId, codetableItemId, new int[]{0});
    }

    @Override
    public List<IComCodeTableItem> getItemsByExtField(String codetableId, int index, String value) {
        return getItemsByExtField(codetableId, index, value, 0);
    }

    @Override
    public ICodeTable getItemsCodeTableByExtField(String codetableId, int index, String value) {
        return getItemsCodeTableByExtField(codetableId, index, value, 0);
    }

    @Override
    public void update(IComCodeTableItem iComCodeTableItem, UserProfile user) {
        CodetableItem codetableItem = new CodetableItem();
        try {
            // Commons BeanUtils takes (dest, orig), so the interface's properties are copied onto
            // the new CodetableItem. Either reflection failure is rethrown as BaseRuntimeException
            // with the same fixed message, without attaching the cause.
            BeanUtils.copyProperties(codetableItem, iComCodeTableItem);
        } catch (IllegalAccessException e) {
            throw new BaseRuntimeException("更新出错！");
        } catch (InvocationTargetException e) {
            throw new BaseRuntimeException("更新出错！");
        }
        // The copied item, not the caller's object, is what CodetableItemService updates on behalf
        // of the user.
        codetableItemService.updateCodetableItem(user, codetableItem);
    }

}
