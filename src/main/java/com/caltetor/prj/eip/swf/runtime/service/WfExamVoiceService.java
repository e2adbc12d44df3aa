/*
 * Looks up a single countersign voice record by its record id, passing the call straight to
 * WfExamVoiceDao with no further processing.
 */
package com.caltetor.prj.eip.swf.runtime.service;

import com.caltetor.prj.eip.swf.runtime.dao.WfExamVoiceDao;
import com.caltetor.prj.eip.swf.runtime.entity.WfExamVoice;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 加签意见语音服务类 
 *
 */
@Service
public class WfExamVoiceService {
	@Autowired
	private WfExamVoiceDao wfExamVoiceDao;

	/**
	 * 获取加签意见语音对象 
	 * @param recordId
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public WfExamVoice get(String recordId) {
		return wfExamVoiceDao.get(recordId);
	}
}
