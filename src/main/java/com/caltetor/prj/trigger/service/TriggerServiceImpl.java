package com.caltetor.prj.trigger.service;

import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.trigger.entity.ITriggerResult;
import com.caltetor.prj.eip_service.trigger.entity.TriggerType;
import com.caltetor.prj.eip_service.trigger.service.ITriggerService;
import com.caltetor.prj.trigger.entity.Trigger;
import com.caltetor.prj.trigger.entity.TriggerCommon;
import com.caltetor.prj.trigger.entity.TriggerExecInstance;
import com.caltetor.prj.trigger.entity.TriggerRec;
import com.caltetor.prj.trigger.entity.TriggerResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 触发服务接口实现
 */
@Service
@Transactional(value = "transactionManager_app")
public class TriggerServiceImpl implements ITriggerService{
	//~ Instance fields ========================================================

	/**
	 * 触发service
	 */
	@Autowired
	private TriggerService triggerService;

	/**
	 * 触发子表单对象
	 */
	@Autowired
	private TriggerRecService triggerRecService;

	/**
	 * 触发实例对象
	 */
	@Autowired
	private TriggerInstanceService triggerInstanceService;

	/**
	 * 触发返回结果对象
	 */
	@Autowired
	private TriggerResultService triggerResultService;

	/**
	 * 触发执行对象
	 */
	@Autowired
	private TriggerExecService triggerExecService;

	//~ Methods ================================================================

	/**
	 * 新增
	 * @param busiId 新增的业务ID
	 * @param moduleId 业务模块ID
	 * @param elemId 页面ID
	 * @param message 消息（主体描述）
	 * @param user 用户Profile
	 * @return 返回结果集合
	 */
	public List<ITriggerResult> onAdd(final String busiId,
			final String moduleId, final String elemId, final String message,
			final UserProfile user) {
		// Add carries no business number or name here and no old or new value; empty strings are
		// passed for all four.
		return this.onExec(TriggerType.Add, busiId, moduleId, elemId, message,
				"", "", "", "", user);
	}

	/**
	 * 新增
	 * @param busiId 新增的业务ID
	 * @param moduleId 业务模块ID
	 * @param elemId 页面ID
	 * @param message 消息（主体描述）
	 * @param busiNo 新增的业务NO
	 * @param busiName 新增的业务Name
	 * @param user 用户Profile
	 * @return 返回结果集合
	 */
	public List<ITriggerResult> onAdd(final String busiId,
			final String moduleId, final String elemId, final String message,
			final String busiNo, final String busiName, final UserProfile user) {
		return this.onExec(TriggerType.Add, busiId, moduleId, elemId, message,
				busiNo, busiName, "", "", user);
	}

	/**
	 * 修改
	 * @param busiId 修改的业务ID
	 * @param moduleId 业务模块ID
	 * @param elemId 页面ID
	 * @param triggerType 触发类型
	 * @param message 消息（主体描述）
	 * @param sourceValue 变化前的值
	 * @param targetValue 变化后的值
	 * @param user 用户Profile
	 * @return 返回结果集合
	 */
	public List<ITriggerResult> onChange(final String busiId,
			final String moduleId, final String elemId,
			final TriggerType triggerType, final String message,
			final Object sourceValue, final Object targetValue,
			final UserProfile user) {
		return this.onExec(triggerType, busiId, moduleId, elemId, message, "", "",
				sourceValue, targetValue, user);
	}

	/**
	 * 删除
	 * @param busiId 删除的业务ID
	 * @param moduleId 业务模块ID
	 * @param elemId 页面ID
	 * @param message 消息（主体描述）
	 * @param busiNo 删除的业务NO
	 * @param busiName 删除的业务Name
	 * @param user 用户Profile
	 * @return 返回结果集合
	 */
	public List<ITriggerResult> onDelete(final String busiId,
			final String moduleId, final String elemId, final String message,
			final String busiNo, final String busiName, final UserProfile user) {
		return this.onExec(TriggerType.Delete, busiId, moduleId, elemId, message,
				busiNo, busiName, "", "", user);
	}

	/**
	 * 检查
	 * @param busiId 检查的业务ID
	 * @param moduleId 业务模块ID
	 * @param elemId 页面ID
	 * @param message 消息（主体描述）
	 * @param busiNo 检查的业务NO
	 * @param busiName 检查的业务Name
	 * @param user 用户Profile
	 * @return 返回结果集合
	 */
	public List<ITriggerResult> check(final String busiId,
			final String moduleId, final String elemId, final String message, final String busiNo,
			final String busiName, final UserProfile user) {
		return this.onExec(TriggerType.Check, busiId, moduleId, elemId,
				message, busiNo, busiName, "", "", user);
	}

	/**
	 * 执行
	 * @param triggerType 触发类型
	 * @param busiId 业务ID
	 * @param moduleId 业务模块ID
	 * @param elemId 页面ID
	 * @param message 消息（主体描述）
	 * @param busiNo 业务NO
	 * @param busiName 业务Name
	 * @param sourceValue 变化前的值
	 * @param targetValue 变化后的值
	 * @param user 用户Profile
	 * @return 返回结果集合
	 */
	private List<ITriggerResult> onExec(final TriggerType triggerType,
			final String busiId, final String moduleId, final String elemId,
			final String message, final String busiNo, final String busiName,
			final Object sourceValue, final Object targetValue,
			final UserProfile user) {
		// No trigger for the module/element pair returns null rather than an empty list, so
		// callers must handle both null and empty.
		final Trigger trigger = this.triggerService.getTrigger(moduleId, elemId);
		List<ITriggerResult> execResult = new ArrayList<ITriggerResult>();

		if (trigger == null) {
			return null;
		}

		final String triggerId = trigger.getTriggerId();
		final List<TriggerRec> recs = this.triggerRecService.getListByTriggerId(triggerId);

		System.out.println(".......找到recs..." + recs.size());

		// With no recs, no execution instance is created and an empty list is returned.
		if ((recs == null) || (recs.size() <= 0)) {
			return execResult;
		}

		// The instance is saved before any result so each result can carry its instance id.
		final TriggerExecInstance instance = this.triggerInstanceService.save(trigger,
				busiId, message, busiNo, busiName, sourceValue, targetValue,
				triggerType, user);
		final String instanceId = instance.getInstanceId();

		for (final TriggerRec triggerRec : recs) {
			if (triggerRec == null) {
				continue;
			}

			// 检查时只处理执行类型为1的子数据
			if ((TriggerType.Check == triggerType) && (TriggerCommon.ExecType.BEFORE != triggerRec.getExecType().intValue())) {
				continue;
			}

			// One result per rec, starting at exec status 0 from init.
			final TriggerResult result = this.triggerResultService.init();
			result.setInstanceId(instance.getInstanceId());
			result.setExecModuleId(triggerRec.getModuleId());
			result.setExecModuleName(triggerRec.getModuleName());
			result.setModuleId(moduleId);
			result.setModuleName(trigger.getModuleName());
			result.setExecDate(new Date());
			result.setTriggerRecId(triggerRec.getRecId());
			this.triggerResultService.save(result, user);
		}

		// Runs only after every result row for this instance has been saved.
		execResult = this.triggerExecService.execInstance(instanceId, user);
		return execResult;
	}

	/**
	 * 新实例化ITriggerResult
	 * @return 返回ITriggerResult
	 */
	public ITriggerResult newResultInstance() {
		return this.triggerResultService.init();
	}

	/**
	 * 测试触发用
	 * @param triggerId 测试用的ID
	 * @param user 当前操作用户
	 */
	public void onTest(final String triggerId, final UserProfile user) {
		final Trigger trigger = this.triggerService.getById(triggerId);

		final String busiId = "busiId";
		String moduleId = "EIPAPPMANAGE";
		// Fixed sample module and element ids, used only when no trigger is found for triggerId.
		String elemId = "402885835c0a0fb0015c0a3b935d0083";
		final String message = "人员“孙悟空”密码由“孙行者”变更为“行者孙”";

		// An existing trigger's own module and element replace the defaults, so its configured
		// recs are what fire.
		if (trigger != null) {
			moduleId = trigger.getModuleId();
			elemId = trigger.getPageElementId();
		}

		final String busiNo = "busiNo";
		final String busiName = "busiName";
		final String sourceValue = "sourceValue";
		final String targetValue = "targetValue";

		// Fires a ChangeName change first and then a Check, each creating its own instance.
		this.onChange(busiId, moduleId, elemId, TriggerType.ChangeName, message,
				sourceValue, targetValue, user);
		this.check(busiId, moduleId, elemId, message, busiNo, busiName, user);
	}
}
