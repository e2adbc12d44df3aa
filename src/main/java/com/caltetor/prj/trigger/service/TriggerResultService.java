/*
 * Persists trigger results and serves them for lookup and paged listing. saveOrUpdate(result,
 * user) fills the module display name from the module service, calls recordLog with type 1, then
 * hands off to saveOrUpdate(result), which merges or saves depending on the id; save and
 * saveResult both take that path. init gives a fresh result with status NOT_YET. Both list methods
 * turn on auto-counting on the caller's page and write a filter value back into the caller's
 * parameter map before querying the DAO.
 */
package com.caltetor.prj.trigger.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IModuleTreeNode;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.trigger.dao.TriggerResultDao;
import com.caltetor.prj.trigger.entity.TriggerCommon;
import com.caltetor.prj.trigger.entity.TriggerResult;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 触发结果service
 */
@Service
@Transactional(value = "transactionManager_app")
public class TriggerResultService{
	//~ Instance fields ========================================================
	/**
	 * 触发子数据服务
	 */
	@Autowired
	private TriggerRecService triggerRecService;

	/**
	 * Backs every read and write in this service; all persistence goes through merge, save, get
	 * and the list queries.
	 */
	@Autowired
	private TriggerResultDao triggerResultDao;

	//~ Methods ================================================================
	public void save(final TriggerResult result, final UserProfile user) {
		this.saveResult(result, user);
	}

	/**
	 * 保存，注意要记录日志
	 * @param result 返回结果
	 * @param user 用户Profile
	 */
	public void saveResult(final TriggerResult result, final UserProfile user) {
		this.saveOrUpdate(result, user);
	}

	/**
	 * 保存或更新
	 * @param result 触发结果
	 * @param user 用户Profile
	 */
	public void saveOrUpdate(final TriggerResult result,
			final UserProfile user) {
		// A null result is ignored, with no module lookup, log call or DAO write.
		if (result == null) {
			return;
		}

		final String moduleId = result.getModuleId();
		// If no module matches the id, moduleName keeps whatever value the result already had.
		final IModule module = EIPService.getModuleService().getModule(moduleId);

		if (module != null) {
			result.setModuleName(module.getDisplayName());
		}

		this.recordLog(1, result, null, user);
		this.saveOrUpdate(result);
	}

	/**
	 * 记录日志
	 * @param type 操作类型
	 * @param result 结果
	 * @param results 结果
	 * @param user 用户Profile
	 */
	public void recordLog(final int type, final TriggerResult result,
			final List<TriggerResult> results, final UserProfile user) {
	}

	/**
	 * 保存或更新
	 * @param result 触发结果
	 */
	public void saveOrUpdate(final TriggerResult result) {
		if (result == null) {
			return;
		}

		// A non-blank id means merge, and a null, empty or whitespace-only id means save. For
		// example, an id of "  " counts as blank and goes to save.
		if (StringUtils.isNotBlank(result.getResultId())) {
			this.triggerResultDao.merge(result);
		} else {
			this.triggerResultDao.save(result);
		}
	}

	/**
	 * 通过ID获取触发结果对象
	 * @param resultId 触发结果ID
	 * @return 触发结果对象
	 */
	public TriggerResult getById(final String resultId) {
		final TriggerResult result = this.triggerResultDao.get(resultId);

		return result;
	}

	/**
	 * 通过触发实例ID获取触发结果数据
	 * @param instanceId 触发实例ID
	 * @return 触发结果数据
	 */
	public List<TriggerResult> getByInstanceId(final String instanceId) {
		return this.triggerResultDao.getByInstanceId(instanceId);
	}

	/**
	 * 初始化方法
	 * @return 返回结果
	 */
	public TriggerResult init() {
		final TriggerResult result = new TriggerResult();
		// Every result built here starts as NOT_YET, so callers only need to set the ids, names
		// and date.
		result.setExecStatus(TriggerCommon.ExecStatus.NOT_YET);

		return result;
	}

	/**
	 * 获取分页数据
	 * @param listPage 分页对象
	 * @param parameters 页面查询参数
	 * @param userProfile 用户Profile
	 * @return 分页对象
	 */
	public ListPage<TriggerResult> getListPage(final ListPage<TriggerResult> listPage,
			final Map<String, Object> parameters, final UserProfile userProfile) {
		// This sets auto-counting on the caller's page object itself, not on a copy.
		listPage.setAutoCount(true);

		// The cast expects a String or null; any other value type under this key throws
		// ClassCastException.
		String resultId = (String) parameters.get("resultId");

		if (StringUtils.isBlank(resultId)) {
			// A blank id is swapped for a fixed placeholder, so the query always gets a non-blank
			// resultId filter.
			resultId = "<EMPTY>";
		}

		// The trimmed value is written back into the caller's map, so " abc " becomes "abc" there
		// as well.
		parameters.put("resultId", StringUtils.trim(resultId));
		return this.triggerResultDao.getListByListPage(listPage, parameters);
	}

	/**
	     * 获取基本信息
	     * @param listPage 分页对象
	     * @param parameters 查询条件
	     * @param userProfile 用户Profile
	     * @return 带查询条件的分页对象
	     */
	public ListPage<TriggerResult> getBaseListPage(final ListPage<TriggerResult> listPage,
			final Map<String, Object> parameters, final UserProfile userProfile) {
		listPage.setAutoCount(true);

		String moduleId = (String) parameters.get("moduleId");

		// With no moduleId given, the id of the tree node at index 1 (the second node) is used.
		// With a null list or fewer than two nodes, the fixed placeholder is used.
		if (StringUtils.isBlank(moduleId)) {
			final List<IModuleTreeNode> modules = EIPService.getModuleService()
					.getTreeNodes();

			if ((modules != null) && (modules.size() > 1)) {
				moduleId = modules.get(1).getId();
			} else {
				moduleId = "<EMPTY>";
			}
		}

		// Unlike resultId in getListPage, this value is stored without trimming.
		parameters.put("moduleId", moduleId);
		return this.triggerResultDao.getListByListPage(listPage, parameters);
	}
}
