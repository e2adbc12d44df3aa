/*
 * Keeps one publish record per process-definition version and turns an editable definition into a
 * published one. newWfDefProcPublish prepares an unsaved record, and update then decides between
 * immediate and timed publishing. For a record not yet stored, update asks WfDefProcService to
 * clone the editable definition and saves the record under the clone's id. Timed records get a
 * one-time scheduler job, and update, publish and batchPublish drop the cached key for all
 * definitions afterwards. WfDefProcService is fetched from the Spring context on every use, and
 * the DAO is injected.
 */
package com.caltetor.prj.eip.swf.def.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.swf.def.dao.WfDefProcPublishDao;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.entity.WfDefProcPublish;
import com.caltetor.prj.eip.swf.util.MemCacheKeyUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IModuleHandler;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;
import com.caltetor.util.XCalendar;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@SuppressWarnings("unchecked")
@Service
/**
 * 流程定义的发布
 *
 */
public class WfDefProcPublishService {

	public static final String JOB_PUBLISH_PROC_DEF = "publishProcDef";// 定时执行类名

	@Autowired
	private WfDefProcPublishDao wfDefProcPublishDao;

	/**
	 * Resolved from the Spring context at call time rather than held as an injected field.
	 */
	private WfDefProcService getWfDefProcService() {
		return SpringContextHolder.getBean(WfDefProcService.class);
	}

	public WfDefProcPublish getWfDefProcPublish(String procDefId) {
		// A blank id returns null without querying the DAO.
		if (CommonUtil.trim(procDefId).length() == 0) {
			return null;
		}
		return wfDefProcPublishDao.get(procDefId);
	}

	/**
	 * 新建一个流程定义的发布记录
	 * @param procDefId
	 * @return
	 */
	public WfDefProcPublish newWfDefProcPublish(String procDefId) {
		// The record is only built here and is not persisted. It starts unpublished and is stamped
		// with the current time.
		WfDefProcPublish publish = new WfDefProcPublish();
		publish.setPublishSuccess(false);
		publish.setOperDate(new Date());
		publish.setProcDefId(procDefId);
		if (CommonUtil.trim(procDefId).length() > 0) {
			WfDefProc defProc = getWfDefProcService().getWfDefProcBasic(procDefId);
			if (defProc != null) {
				publish.setProcInnerName(defProc.getProcInnerName());
				// The next version is the highest version recorded under the same inner name plus
				// one, so existing versions 1 to 3 give 4. The version stays unset when the id is
				// blank or no definition is found.
				publish.setDefVersion(getMaxVersion(defProc.getProcInnerName()) + 1);
			}
		}
		// New records default to immediate publishing with activation.
		publish.setPublishType(WfDefProcPublish.PublishType.IMMEDIATELY);
		publish.setWithActive(true);
		return publish;
	}

	private int getMaxVersion(String procInnerName) {
		return wfDefProcPublishDao.getMaxVersion(procInnerName);
	}

	/**
	 * 修改/新建发布记录,根据发布类型进行定时作业的增加/修改/删除
	 * @param publish
	 * @param user
	 */
	@Transactional(transactionManager="transactionManager_app")
	public void update(WfDefProcPublish publish, UserProfile user) {

		// 数据合法性检查
		if (publish == null) {
			return;
		}
		if (user == null) {
			return;
		}
		// 流程定义ID不能为空
		if (CommonUtil.trim(publish.getProcDefId()).length() == 0) {
			return;
		}
		// 不能对已发布的流程进行修改
		if (publish.isPublishSuccess()) {
			return;
		}

		// Later decides whether a previously scheduled job must be deactivated.
		boolean isNewRec = true;

		// 设置发布人信息
		publish.setPublishPersonId(user.getPersonId());
		publish.setPublishPersonName(user.getName());

		// 定时发布时，未指定发布时间则设为10分钟后，10分钟内的定时发布都变为即时发布
		Date today = new Date();
		// Example: with no time given, the time becomes now plus 600 s, giving a gap of 600, which
		// is not below 600, so the record stays timed. A time 300 s ahead gives 300 < 600, so the
		// record is switched to immediate.
		if (publish.getPublishType() == WfDefProcPublish.PublishType.SPECIFIED_TIME) {
			Date specified = publish.getPublishDate();
			if (specified == null) {
				specified = XCalendar.relativeTime(today, 60 * 10);
				publish.setPublishDate(specified);
			}
			if (XCalendar.getSecondsAfter(today, specified) < 60 * 10) {
				publish.setPublishType(WfDefProcPublish.PublishType.IMMEDIATELY);
			}
		}

		// Immediate publishing completes here. The record is marked successful and dated now, so
		// no job is scheduled below.
		if (publish.getPublishType() == WfDefProcPublish.PublishType.IMMEDIATELY) {
			publish.setPublishSuccess(true);
			publish.setPublishDate(today);
		}

		// 更新或新增
		if (wfDefProcPublishDao.existInDB(publish.getProcDefId())) {
			isNewRec = false;
			wfDefProcPublishDao.update(publish);
		} else {
			// 克隆流程定义并使克隆好的流程生效及更新发布记录ID
			String editableDefProcId = publish.getProcDefId();
			int publishVersion = getMaxVersion(publish.getProcInnerName()) + 1;
			// The clone's version is computed again from the stored maximum and does not come from
			// the record's defVersion. If the clone comes back null, nothing is saved, but the job
			// and cache steps still run.
			WfDefProc defProc = getWfDefProcService().publishDefProc(editableDefProcId, publishVersion, publish.getWithActive());
			if (defProc != null) {
				publish.setProcDefId(defProc.getId());
				wfDefProcPublishDao.save(publish);
			}
		}

		// 定时发布时，增加相应的定时作业；即时发布时，就直接更新发布表就行了，不需要执行定时作业
		String jobName = new StringBuilder("发布流程定义：").append(publish.getProcInnerName()).append("(")
				.append(publish.getProcDefId()).append(":V").append(publish.getDefVersion()).append(")").toString();

		// The job name is built from inner name, id and version, so re-editing a stored record
		// finds its earlier job. That job is deactivated before any new one is added, which
		// prevents two jobs for one record.
		if (!isNewRec) {
			// 作业若存在则使该作业失效
			if (EIPService.getJobScheduleService().existsJob(jobName)) {
				EIPService.getJobScheduleService().deactivateJob(jobName);
			}
		}
		// Only records still unpublished and timed get a job; immediate ones were already marked
		// successful.
		if (!publish.isPublishSuccess()) {
			if (publish.getPublishType() == WfDefProcPublish.PublishType.SPECIFIED_TIME) {
				// 定时
				addOneTimeJob(publish, jobName);
			}
		}
		removeCache();
	}

	/**
	 * The handler is looked up by JOB_PUBLISH_PROC_DEF in the EIPWORKFLOW module. Without it, the
	 * error is logged and no job is added. Otherwise the job fires once at publishDate, carrying
	 * the procDefId.
	 */
	private void addOneTimeJob(WfDefProcPublish publish, String jobName) {
		if (publish == null) {
			return;
		}
		IModule module = EIPService.getModuleService().getModule(
				"EIPWORKFLOW");
		IModuleHandler handler = EIPService.getModuleService().getHandler(
				WfDefProcPublishService.JOB_PUBLISH_PROC_DEF, module);
		if (handler == null) {
			EIPService
					.getLogService("SWF_DEF_PROC")
					.error(new StringBuilder("发布流程定义错误：没有注册定时类 ")
							.append(WfDefProcPublishService.JOB_PUBLISH_PROC_DEF)
							.append(" procDefId=").append(publish.getProcDefId())
							.toString());
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("procDefId", publish.getProcDefId());
			// 增加作业
			EIPService.getJobScheduleService().addOneTimeJob(jobName,
					publish.getPublishDate(), "EIPWORKFLOW", handler.getId(),
					params);
		}
	}

	private void removeCache() {
		// Removing this key makes later readers rebuild the definition list with the new publish
		// state.
		String key = MemCacheKeyUtil.getKeyForAllWfDefProcCtbl();
		if (EIPService.getCacheService().keyExists(key)) {
			EIPService.getCacheService().remove(key);
		}
	}

	/**
	 * 判断流程定义是已发布
	 * @param defProc
	 * @return
	 */
	public boolean isPublished(WfDefProc defProc) {
		if (defProc == null) {
			return false;
		}
		// A definition counts as published only when its record exists and is flagged successful.
		WfDefProcPublish wfDefProcPublish = getWfDefProcPublish(defProc.getId());
		if (wfDefProcPublish == null) {
			return false;
		}
		return wfDefProcPublish.isPublishSuccess();
	}

	/**
	 * 获取未发布的流程定义ID
	 * @param procInnerName
	 * @return
	 */
	public String getNotPublishedDefId(String procInnerName) {
		return wfDefProcPublishDao.getNotPublishedDefId(procInnerName);
	}

	/**
	 * 获取发布列表
	 * @param jqGrid
	 * @param params
	 * @return
	 */
	public List<WfDefProcPublish> getWfDefProcPublishs(ListPage jqGrid, Map<String, Object> params) {
		// Besides returning the entities, this fills jqGrid's rows with one map per record. Each
		// map's defStatus comes from the buffered definition for that procDefId. An empty or null
		// result leaves the grid rows untouched.
		List<WfDefProcPublish> list = wfDefProcPublishDao.getWfDefProcPublishs(jqGrid, params);
		if (list != null && list.size() > 0) {
			List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < list.size(); i++) {
				WfDefProcPublish publish = list.get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("procDefId", publish.getProcDefId());
				map.put("publishSuccess", publish.isPublishSuccess());
				map.put("defVersion", publish.getDefVersion());
				map.put("operDate", publish.getOperDate());
				map.put("publishPersonName", publish.getPublishPersonName());
				map.put("publishDate", publish.getPublishDate());
				WfDefProc defProc = getWfDefProcService().getDefProcByIdFromBuf(publish.getProcDefId());
				map.put("defStatus", defProc.getDefStatus());
				mapList.add(map);
			}
			jqGrid.setRows(mapList);
			return list;
		}
		return list;
	}


	/**
	 * 删除未发布的流程定义
	 * @param procDefId
	 */
	@Transactional(transactionManager="transactionManager_app")
	public void delPublish(String procDefId) {
		WfDefProcPublish wfDefProcPublish = getWfDefProcPublish(procDefId);
		if (wfDefProcPublish == null) {
			return;
		}
		// Only unpublished definitions are deleted, and the deletion itself goes through
		// WfDefProcService.
		if (wfDefProcPublish.isPublishSuccess()) {
			return;
		}
		getWfDefProcService().delDefProcById(procDefId);
	}

	/**
	 * 批量发布所有未发布的流程定义
	 */
	@Transactional(transactionManager="transactionManager_app")
	@Deprecated
	public void batchPublish() {
		List<WfDefProcPublish> list = wfDefProcPublishDao.getUnPublishedList();
		if (list == null || list.size() == 0) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			WfDefProcPublish publish = list.get(i);
			// Only the flag is flipped, in one bulk update; no cloning or job changes happen here.
			publish.setPublishSuccess(true);
		}
		wfDefProcPublishDao.update(list);
		removeCache();
	}

	/**
	 * 发布指定的流程定义
	 * @param procDefId
	 */
	@Transactional(transactionManager="transactionManager_app")
	public void publish(String procDefId) {
		WfDefProcPublish publish = getWfDefProcPublish(procDefId);
		if (publish == null) {
			return;
		}
		// Only sets the success flag and clears the cache; scheduled jobs are left as they are.
		publish.setPublishSuccess(true);
		wfDefProcPublishDao.update(publish);
		removeCache();
	}

	/**
	 * 根据流程定义的内部名称获取其所有的发布记录（一个流程定义的每一个版本都会有一条发布记录）
	 * @param procInnerName
	 * @param versionDesc 是否按版本号降序排列
	 * @return
	 */
	public List<WfDefProcPublish> getPublishList(String procInnerName, boolean versionDesc) {
		// versionDesc true lists the newest version first.
		return wfDefProcPublishDao.getPublishList(procInnerName, versionDesc);
	}
}
