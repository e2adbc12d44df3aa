package com.caltetor.prj.eip.swf.runtime.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.swf.runtime.entity.WfExamVoice;

import org.springframework.stereotype.Repository;

/**
 * 表WF_EXAM_VOICE的dao类
 */
@Repository
public class WfExamVoiceDao extends MainDaoSupport<WfExamVoice, String> {
}
