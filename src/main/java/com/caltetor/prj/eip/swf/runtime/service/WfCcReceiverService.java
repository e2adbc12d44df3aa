/*
 * Thin service over the cc receiver DAO: it reads the receivers of one task instance and saves,
 * updates or deletes receivers in batches.
 */
package com.caltetor.prj.eip.swf.runtime.service;

import com.caltetor.prj.eip.swf.runtime.dao.WfCcReceiverDao;
import com.caltetor.prj.eip.swf.runtime.entity.WfCcReceiver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 流程任务抄送人相关数据的服务类
 */
@Service
public class WfCcReceiverService {

    @Autowired
    private WfCcReceiverDao wfCcReceiverDao;

	/**
	 * 取指定流程任务抄送相关信息<br/>
	 *
	 * @param taskInstanceId
	 *
	 * @return 任务抄送信息
	 */
	public List<WfCcReceiver> getReceiversByActId(String taskInstanceId) {
		return wfCcReceiverDao.getReceiversByActId(taskInstanceId);
	}

	public void batchSave(List<WfCcReceiver> pfms) {
		// Null or empty batches return early, so the DAO's save, update and delete are never
		// called with an empty list.
		if (pfms == null || pfms.size() == 0) {
			return;
		}
		wfCcReceiverDao.save(pfms);
	}
	
	public void batchUpdate(List<WfCcReceiver> pfms) {
		if (pfms == null || pfms.size() == 0) {
			return;
		}
		wfCcReceiverDao.update(pfms);
	}
	
	public void batchDelete(List<WfCcReceiver> pfms) {
		if (pfms == null || pfms.size() == 0) {
			return;
		}
		wfCcReceiverDao.delete(pfms);
	}
}
