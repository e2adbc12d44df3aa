/*
 * Manages trigger definitions: saving them with a duplicate check and copied module and page
 * element names, loading form detail data, paged and filtered listing, and bulk delete and
 * enable/disable. save persists the trigger through saveOrUpdate(trigger, user), then replaces its
 * child records through TriggerRecService by deleting all of them for the trigger id and saving
 * the list carried on the trigger. Comma-style id strings are split into lists and handled one id
 * at a time. Each delete or status change also drops the cache entry keyed by
 * TriggerCommon.getKey(triggerId). New triggers get ENABLED status both in init and on their first
 * save.
 */
package com.caltetor.prj.trigger.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IModuleTreeNode;
import com.caltetor.prj.eip_service.module.entity.IPageElement;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.log.exception.LogException;
import com.caltetor.prj.trigger.dao.TriggerDao;
import com.caltetor.prj.trigger.entity.Trigger;
import com.caltetor.prj.trigger.entity.TriggerCommon;
import com.caltetor.prj.trigger.entity.TriggerRec;
import com.caltetor.prj.trigger.exception.TriggerException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 触发service
 */
@Service
@Transactional(value = "transactionManager_app")
public class TriggerService{
	//~ Instance fields ========================================================
	/**
	 * dao对象
	 */
	@Autowired
	private TriggerDao triggerDao;

	/**
	 * 触发子数据服务
	 */
	@Autowired
	private TriggerRecService triggerRecService;

	//~ Methods ================================================================
	/**
	 * 触发列表操作
	 * @param trigger 触发数据
	 * @param user 当前用户
	 */
	public void save(final Trigger trigger, final UserProfile user) {
		// The trigger is persisted before its child records are touched. The delete and re-save
		// below use the trigger id as read after this call.
		this.saveTrigger(trigger, user);

		final List<TriggerRec> recs = trigger.getTriggerRecs();

		// Child records are replaced as a whole: every existing one for this trigger id is deleted
		// before the current list is saved, so entries dropped from the list disappear.
		this.triggerRecService.deleteByTriggerId(trigger.getTriggerId());
		this.triggerRecService.save(trigger, recs, user);
	}

	/**
	 * 保存，注意要记录日志
	 * @param trigger 触发数据
	 * @param user 用户Profile
	 */
	public void saveTrigger(final Trigger trigger, final UserProfile user) {
		this.saveOrUpdate(trigger, user);
	}

	/**
	 * 保存或更新，先确认是否存在相同的记录
	 * @param trigger 触发数据
	 * @param user 当前用户
	 */
	public void saveOrUpdate(final Trigger trigger, final UserProfile user) {
		if (trigger == null) {
			return;
		}

		// The check passes this trigger's own id along with the module and page element ids. A
		// blank module id always fails the check, so such a trigger is rejected with the
		// "trigger-msg-triggerRepeat" key.
		if (!this.verifyIsAvailable(trigger.getTriggerId(),
				trigger.getModuleId(), trigger.getPageElementId())) {
			throw new TriggerException("trigger-msg-triggerRepeat");
		}

		final String moduleId = trigger.getModuleId();
		final IModule module = EIPService.getModuleService().getModule(moduleId);

		final String elemId = trigger.getPageElementId();
		// The page element is looked up on its own. Either lookup can find nothing, in which case
		// the matching copied fields keep their current values.
		final IPageElement element = EIPService.getModuleService()
				.getPageElement(elemId);

		if (module != null) {
			trigger.setModuleName(module.getDisplayName());
		}

		if (element != null) {
			trigger.setPageElementNo(element.getPageElementNo());
			trigger.setPageElementName(element.getName());
		}

		// Only a null autoExec defaults to false; an explicit true or false is kept.
		if (trigger.getAutoExec() == null) {
			trigger.setAutoExec(false);
		}

		// user is dereferenced here without a check, so it must not be null on this path.
		trigger.setModifiedBy(user.getName());
		trigger.setModifiedById(user.getPersonId());
		trigger.setModifiedDate(new Date());
		this.recordLog(1, trigger, null, user);
		this.saveOrUpdate(trigger);
	}

	/**
	 * 日志
	 * @param type 操作类型
	 * @param trigger 触发对象
	 * @param triggers 触发数据
	 * @param user 用户
	 */
	public void recordLog(final int type, final Trigger trigger,
			final List<Trigger> triggers, final UserProfile user) {
	}

	/**
	 * @param triggers 触发list
	 * @return triggerNames triggerName
	 */
	private String getTriggerNames(final List<Trigger> triggers) {
		// Joins module names, each in Chinese quotes, with "、". For example, triggers with module
		// names A and B give “A”、“B”. A null or empty list gives "", and null entries are skipped.
		final StringBuffer triggerNames = new StringBuffer("");

		if ((triggers == null) || (triggers.size() <= 0)) {
			return triggerNames.toString();
		}

		for (final Trigger trigger : triggers) {
			if (trigger == null) {
				continue;
			}

			// The separator goes in only once something has been appended, so null entries at the
			// start leave no leading separator.
			if (triggerNames.length() > 0) {
				triggerNames.append("、");
			}

			triggerNames.append("“").append(trigger.getModuleName()).append("”");

		}

		return triggerNames.toString();
	}

	/**
	 * 保存或更新
	 * @param trigger 触发数据
	 */
	public void saveOrUpdate(final Trigger trigger) {
		if (trigger == null) {
			return;
		}

		// Only a new trigger (blank id) is forced to ENABLED; a merged trigger keeps the status it
		// carries.
		if (StringUtils.isNotBlank(trigger.getTriggerId())) {
			this.triggerDao.merge(trigger);
		} else {
			trigger.setTriggerStatus(TriggerCommon.EnableStatus.ENABLED);
			this.triggerDao.save(trigger);
		}
	}

	/**
	 * 获取表单信息
	 * @param triggerId 触发ID
	 * @param user 当前用户
	 * @return map包含的数据为（trigger：触发表单对象，recs：触发子表单列表集合）
	 */
	public Map<String, Object> getDetailsInfo(final String triggerId,
			final UserProfile user) {
		final Map<String, Object> map = new HashMap<String, Object>();
		List<TriggerRec> recs = new ArrayList<TriggerRec>();
		Trigger trigger = null;

		// A blank id skips the lookup entirely, which leads to the init branch below.
		if (StringUtils.isNotBlank(triggerId)) {
			trigger = this.getById(triggerId);
		}

		// Child records are loaded only for a trigger that was found. An unknown or blank id
		// yields a fresh ENABLED trigger and an empty list, never null.
		if (trigger != null) {
			recs = this.triggerRecService.getListByTriggerId(triggerId);
		} else {
			trigger = this.init(user);
		}

		final boolean isProductionEnv = EIPService.getSysRegistryService()
				.isProductionEnv();

		map.put("trigger", trigger);
		map.put("recs", recs);
		map.put("isProductionEnv", isProductionEnv);

		return map;
	}

	/**
	 * 检查数据是否已经存在
	 * @param moduleId 业务ID
	 * @param pageElementId 业务子ID
	 * @return 如果存在，返回false
	 */
	public boolean verifyIsAvailable(final String moduleId,
			final String pageElementId) {
		return this.verifyIsAvailable(null, moduleId, pageElementId);
	}

	/**
	 * 检查数据是否已经存在
	 * @param triggerId 数据ID
	 * @param moduleId 业务ID
	 * @param pageElementId 业务子ID
	 * @return 如果存在，返回false
	 */
	public boolean verifyIsAvailable(final String triggerId,
			final String moduleId, final String pageElementId) {
		boolean isAvailable = true;

		// A blank moduleId is reported unavailable without asking the DAO. pageElementId is passed
		// through even when blank.
		if (StringUtils.isBlank(moduleId)) {
			isAvailable = false;
		} else {
			isAvailable = this.triggerDao.verifyIsAvailable(triggerId, moduleId,
					pageElementId);
		}

		return isAvailable;
	}

	/**
	 * 通过ID获取触发对象
	 * @param triggerId 触发ID
	 * @return 触发对象
	 */
	public Trigger getById(final String triggerId) {
		final Trigger trigger = this.triggerDao.get(triggerId);

		return trigger;
	}

	/**
	 * getTrigger
	 * @param moduleId 系统名ID
	 * @param elemId 页面表单ID
	 * @return Trigger触发
	 */
	public Trigger getTrigger(final String moduleId, final String elemId) {
		return this.triggerDao.getTrigger(moduleId, elemId);
	}

	/**
	 * 获取下拉列表
	 * @param moduleId 模块ID
	 * @return 下拉列表
	 */
	public Map<String, String> getPageElements(final String moduleId) {
		// An unknown module, or one with no page elements, yields an empty map rather than null.
		final IModule module = EIPService.getModuleService().getModule(moduleId);
		List<IPageElement> elems = null;
		final Map<String, String> elemMap = new HashMap<String, String>();

		if (module != null) {
			elems = EIPService.getModuleService().getPageElements(module);
		}

		if ((elems == null) || elems.isEmpty()) {
			return elemMap;
		}

		for (final IPageElement elem : elems) {
			// Only PAGE_OPER elements are kept, mapped from id to name; a repeated id overwrites
			// the earlier name.
			if ((elem != null) && (elem.getElementType() == IPageElement.ElementType.PAGE_OPER)) {
				elemMap.put(elem.getId(), elem.getName());
			}
		}

		return elemMap;
	}

	/**
	 * 获取所有的触发数据
	 * @return 所有的触发数据集合
	 */
	public List<Trigger> getAll() {
		return this.triggerDao.getAll();
	}

	/**
	 * 新增初始化操作
	 * @param user 用户Profile
	 * @return 返回结果
	 */
	public Trigger init(final UserProfile user) {
		final Trigger trigger = new Trigger();
		trigger.setTriggerStatus(TriggerCommon.EnableStatus.ENABLED);

		return trigger;
	}

	/**
	 * 获取分页数据
	 * @param listPage 分页对象
	 * @param parameters 页面查询参数
	 * @param userProfile 用户Profile
	 * @return 分页对象
	 */
	public ListPage<Trigger> getListPage(final ListPage<Trigger> listPage,
			final Map<String, Object> parameters, final UserProfile userProfile) {
		// Unlike getBaseListPage, the parameters go to the DAO unchanged.
		listPage.setAutoCount(true);

		return this.triggerDao.getListByListPage(listPage, parameters);
	}

	/**
	 * 获取基本信息
	 * @param listPage 分页对象
	 * @param parameters 查询条件
	 * @param userProfile 用户Profile
	 * @return 带查询条件的分页对象
	 */
	public ListPage<Trigger> getBaseListPage(final ListPage<Trigger> listPage,
			final Map<String, Object> parameters, final UserProfile userProfile) {
		listPage.setAutoCount(true);

		String moduleId = (String) parameters.get("moduleId");

		// Same fallback as in TriggerResultService: when blank, the id of the tree node at index 1
		// is used, otherwise the fixed placeholder.
		if (StringUtils.isBlank(moduleId)) {
			final List<IModuleTreeNode> modules = EIPService.getModuleService()
					.getTreeNodes();

			if ((modules != null) && (modules.size() > 1)) {
				moduleId = modules.get(1).getId();
			} else {
				moduleId = "<EMPTY>";
			}
		}

		parameters.put("moduleId", moduleId);
		return this.triggerDao.getListByListPage(listPage, parameters);
	}

	/**
	 * 通过查询条件获取触发数据
	 * @param parameters 页面查询参数
	 * @return 触发数据集合
	 */
	public List<Trigger> getListByParames(final Map<String, Object> parameters) {
		return this.triggerDao.getListByParames(parameters);
	}

	/**
	 * 批量删除
	 * @param triggerIds 批量删除的ids
	 * @param user 用户Profile
	 */
	public void deleteAll(final String triggerIds, final UserProfile user) {
		this.deleteAll(triggerIds, ",", user);
	}

	/**
	 * 批量删除
	 * @param triggerIds 批量删除的ids
	 * @param separator ids分割字符
	 * @param user 用户Profile
	 */
	public void deleteAll(final String triggerIds, final String separator,
			final UserProfile user) {
		String[] ids = new String[0];
		final List<String> lstIds = new ArrayList<String>();
		String mSeparator = separator;

		// Only a null or empty separator falls back to a comma; a whitespace separator is kept,
		// since isEmpty is used rather than isBlank.
		if (StringUtils.isEmpty(mSeparator)) {
			mSeparator = ",";
		}

		if (StringUtils.isNotBlank(triggerIds)) {
			// StringUtils.split treats each character of the separator as a delimiter and drops
			// empty tokens, without trimming. For example, "a,,b" gives [a, b], and "a, b" gives
			// "a" and " b".
			ids = StringUtils.split(triggerIds, mSeparator);
			Collections.addAll(lstIds, ids);
		}

		this.deleteAll(lstIds, user);
	}

	/**
	 * 激活/反激活数据
	 * @param triggerIds 数据ID(多个用，分割)
	 * @param type 操作类型（1：激活，2：反激活）
	 * @param user 用户Profile
	 */
	public void activeFAll(final String triggerIds, final int type,
			final UserProfile user) {
		// Any type other than ENABLED or DISABLED is dropped silently. Only this String overload
		// checks the type; the list overload and activeF accept any int.
		if ((type != TriggerCommon.EnableStatus.ENABLED) && (type != TriggerCommon.EnableStatus.DISABLED)) {
			return;
		}

		String[] ids = new String[0];
		final List<String> lstIds = new ArrayList<String>();
		final String separator = ",";

		if (StringUtils.isNotBlank(triggerIds)) {
			ids = StringUtils.split(triggerIds, separator);
			Collections.addAll(lstIds, ids);
		}

		this.activeFAll(lstIds, type, user);
	}

	/**
	 * 激活/反激活数据
	 * @param triggerIds 数据ID
	 * @param type 操作类型（1：激活，2：反激活）
	 * @param user 用户Profile
	 */
	public void activeFAll(final List<String> triggerIds, final int type,
			final UserProfile user) {
		// A null or empty list does nothing.
		if ((triggerIds != null) && (triggerIds.size() > 0)) {
			for (final String triggerId : triggerIds) {
				this.activeF(triggerId, type, user);
			}
		}
	}

	/**
	 * 激活/反激活数据
	 * @param triggerId 数据ID
	 * @param type 操作类型（1：激活，2：反激活）
	 * @param user 用户Profile
	 */
	public void activeF(final String triggerId, final int type,
			final UserProfile user) {
		// Blank ids and ids with no stored trigger are skipped without error.
		if (StringUtils.isNotBlank(triggerId)) {
			final Trigger trigger = this.getById(triggerId);

			if (trigger != null) {
				trigger.setTriggerStatus(type);
				trigger.setModifiedBy(user.getName());
				trigger.setModifiedById(user.getPersonId());
				trigger.setModifiedDate(new Date());
				// Status, modifier and date are saved through the merge path, since a loaded
				// trigger has an id. The cache entry is removed afterwards so a cached copy does
				// not outlive the change.
				this.saveOrUpdate(trigger);
				this.recordLog(9, trigger, null, user);
				EIPService.getCacheService().remove(
						TriggerCommon.getKey(trigger.getTriggerId()));
			}
		}
	}

	/**
	 * 批量删除
	 * @param triggerIds 删除的数据ID
	 * @param user 用户Profile
	 */
	public void deleteAll(final List<String> triggerIds, final UserProfile user) {
		// Ids are deleted one by one in list order; an exception on any id stops the loop for the
		// rest.
		if ((triggerIds != null) && (triggerIds.size() > 0)) {
			for (final String triggerId : triggerIds) {
				this.delete(triggerId, user);
			}
		}
	}

	/**
	 * 删除数据
	 * @param triggerId 触发ID
	 * @param user 用户Profile
	 */
	private void delete(final String triggerId, final UserProfile user) {
		try {
			// Blank ids and ids with no stored trigger are skipped. The trigger is loaded first so
			// that logging and cache removal can use it after the row is gone.
			if (StringUtils.isNotBlank(triggerId)) {
				final Trigger trigger = this.getById(triggerId);

				if (trigger != null) {
					this.triggerDao.delete(triggerId);
					this.recordLog(9, trigger, null, user);
					EIPService.getCacheService().remove(
							TriggerCommon.getKey(trigger.getTriggerId()));
				}
			}
		} catch (final Exception e) {
			// Any exception from lookup, delete, logging or cache removal is rethrown as
			// LogException with code "SUPP-0001", keeping the original as its cause.
			throw new LogException("SUPP-0001", e);
		}
	}
}
