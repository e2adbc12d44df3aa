/*
 * Manages form items and the page records linked to each item. saveOrUpdate sends an item to an
 * insert or an update, and both paths then replace every page record under the item's id with the
 * list the item carries. Deletion works through a comma-separated id list: in a production
 * environment a delete that is not full only flags the item as deleted, and otherwise it removes
 * the item and its page records. The batch saveOrUpdate runs that delete first and then saves each
 * item in turn.
 */
package com.caltetor.prj.eip.module.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.module.dao.ModuleFormItemDao;
import com.caltetor.prj.eip.module.dao.ModulePageFormItemDao;
import com.caltetor.prj.eip.module.entity.ModuleFormItem;
import com.caltetor.prj.eip.module.entity.ModulePageFormItem;
import com.caltetor.prj.eip.module.util.ModuleUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectAttr;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(value = "transactionManager_app")
public class ModuleFormItemService {
	@Autowired
	private ModuleFormItemDao moduleFormItemDao;

	@Autowired
	private ModuleService moduleService;

	@Autowired
	private ModulePageFormItemDao modulePageFormItemDao;

	public ModuleFormItem get(String itemId) {
		return moduleFormItemDao.get(itemId);
	}

	public List<ModuleFormItem> getGrid(UserProfile user, JqGrid jqGrid) {
		return moduleFormItemDao.retrievePage(jqGrid);
	}

	public ModuleFormItem initEditOrViewPage(String itemId) {
		if (StringUtils.isBlank(itemId)) {
			return new ModuleFormItem();
		} else {
			return moduleFormItemDao.get(itemId);
		}
	}

	/**
	 * With no item id, a non-blank module id list yields a blank item, and a blank list yields
	 * null.
	 */
	public ModuleFormItem initEditOrViewPage(String itemId, String moduleIds) {
		if (StringUtils.isBlank(itemId)) {
			if (StringUtils.isNotBlank(moduleIds)) {
				moduleService.get(moduleIds.split(",")[0]);
				return new ModuleFormItem();
			} else {
				return null;
			}
		} else {
			return moduleFormItemDao.get(itemId);
		}
	}

	public ModuleFormItem saveOrUpdate(UserProfile user,
			ModuleFormItem moduleFormItem) {
		ModuleFormItem ret = null;
		// Ids that are blank or start with "new" count as unsaved, so "new_3" goes to save and
		// "a1b2" goes to update.
		if (StringUtils.isBlank(moduleFormItem.getItemId())
				|| moduleFormItem.getItemId().startsWith("new")) {
			ret = save(user, moduleFormItem);
		} else {
			ret = update(user, moduleFormItem);
		}
		return ret;
	}

	private ModuleFormItem save(UserProfile user, ModuleFormItem moduleFormItem) {
		moduleFormItemDao.save(moduleFormItem);
		savePageFormItem(moduleFormItem.getItemId(),
				moduleFormItem.getPageFormItemList());
		return moduleFormItem;
	}

	private ModuleFormItem update(UserProfile user,
			ModuleFormItem moduleFormItem) {
		ModuleFormItem moduleFormItemDb = moduleFormItemDao.get(moduleFormItem.getItemId());
		if (moduleFormItemDb == null) {
			// A non-blank id with no stored row is inserted instead of failing.
			return save(user, moduleFormItem);
		} else {
			// The copy skips the property names that ModuleUtils.getNullPropertyNames returns, so
			// the stored entity keeps its values for those fields.
			String[] ignoreProperties = ModuleUtils.getNullPropertyNames(moduleFormItem);
			BeanUtils.copyProperties(moduleFormItem, moduleFormItemDb,ignoreProperties);
			moduleFormItemDao.update(moduleFormItemDb);
			savePageFormItem(moduleFormItemDb.getItemId(),moduleFormItem.getPageFormItemList());
			return moduleFormItemDb;
		}
	}

	private void savePageFormItem(String itemId, List<ModulePageFormItem> list) {
		// Existing page records are deleted first, so the given list replaces them; a null list
		// only clears them.
		modulePageFormItemDao.deleteByProperty("itemId", itemId);
		if (list != null) {
			for (ModulePageFormItem pageFormItem : list) {
				pageFormItem.setItemId(itemId);
				modulePageFormItemDao.save(pageFormItem);
			}
		}
	}

	public void deleteByFormId(UserProfile user, String formId) {
		List<ModuleFormItem> list = moduleFormItemDao.findBy(
				"formId", formId);
		// Ids are joined as "a,b," and the trailing comma is cut to give "a,b". A full delete
		// skips the production flag-only path, and an empty result calls nothing.
		StringBuffer sb = new StringBuffer();
		for (ModuleFormItem m : list) {
			sb.append(m.getItemId()).append(",");
		}
		String ids = sb.toString();
		if (ids.length() > 0) {
			ids = ids.substring(0, ids.length() - 1);
			delete(user, ids, true);
		}
	}

	public void delete(UserProfile user, String itemIds, boolean isFullDeleted) {
		if (StringUtils.isNotBlank(itemIds)) {
			for (String itemId : itemIds.split(",")) {
				// Placeholder ids starting with "new" are skipped without a lookup.
				if (itemId.startsWith("new")) {
					continue;
				}
				ModuleFormItem moduleFormItemDb = moduleFormItemDao.get(itemId);
				if (moduleFormItemDb != null) {
					
					boolean isProductionEnv = EIPService.getSysRegistryService()
							.isProductionEnv();
					if (isProductionEnv && !isFullDeleted) { // 生产环境仅仅更新
						moduleFormItemDb.setDeleted(true);
						moduleFormItemDao.update(moduleFormItemDb);
					} else {
						moduleFormItemDao.delete(itemId);
						modulePageFormItemDao.deleteByProperty("itemId", itemId);
					}
				}
			}
		}
	}

	public void saveOrUpdate(UserProfile user, String delItemIds,
			List<ModuleFormItem> itemList) {
		// Removals here pass false, so in production they are only flagged as deleted.
		delete(user, delItemIds, false);
		if (itemList != null) {
			for (ModuleFormItem formItem : itemList) {
				boolean isProductionEnv = EIPService.getSysRegistryService()
						.isProductionEnv();
				if (isProductionEnv) {
					// In production every saved item is marked as default before it is stored.
					formItem.setIsDefault(true);
				}
				saveOrUpdate(user, formItem);
			}
		}
	}

	public String getDeletedFormItems(String formId) {
		// Items whose attribute is not found are skipped. A non-empty result keeps a trailing
		// comma, as in "name,age,".
		StringBuffer buffer = new StringBuffer();
		List<ModuleFormItem> list = moduleFormItemDao.getDeletedFormItems(formId);
		for (ModuleFormItem item : list) {
			String attrId = item.getAttrId();
			IDomainObjectAttr attr = EIPService.getModuleService().getDomainObjectAttr(attrId);
			if (attr != null) {
				buffer.append(attr.getHqlName()).append(",");
			}
		}
		return buffer.toString();
	}
}
