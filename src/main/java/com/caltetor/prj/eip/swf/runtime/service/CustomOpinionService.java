/*
 * Spring service for users' reusable approval-opinion texts, stored through CustomOpinionDao. New
 * opinions are built in memory with trimmed text. Whether update saves or updates depends on
 * whether the entity already has an id. addCustomOpinion checks for an existing identical opinion
 * by the same person before saving, inside a transaction on "transactionManager_app". Null
 * arguments are logged to the SWF_PROC_DEBUG log and then ignored, or answered with an empty list.
 */
package com.caltetor.prj.eip.swf.runtime.service;

import com.caltetor.prj.eip.swf.runtime.dao.CustomOpinionDao;
import com.caltetor.prj.eip.swf.runtime.entity.CustomOpinion;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.person.entity.Person;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CustomOpinionService {

	@Autowired
	private CustomOpinionDao customOpinionDao;

	/**
	 * 获取审批意见
	 * 
	 * @param id
	 * @return
	 */
	public CustomOpinion getCustomOpinion(String id) {
		return customOpinionDao.get(id);
	}

	/**
	 * 创建审批意见
	 * 
	 * @return
	 */
	public CustomOpinion newCustomOpinion() {
		// This passes an empty string, so the new opinion gets the trimmed empty text as its
		// description.
		return newCustomOpinion("");
	}

	/**
	 * 创建审批意见
	 * 
	 * @return
	 */
	public CustomOpinion newCustomOpinion(String opinion) {
		// The opinion is only built in memory here. Nothing is persisted until update or
		// addCustomOpinion saves it.
		CustomOpinion change = new CustomOpinion();
		change.setOpinionDesc(CommonUtil.trim(opinion));
		return change;
	}

	/**
	 * 如果表单id为空，则新增表单；否则更新表单到数据库
	 * 
	 * @param opinion
	 */
	public void update(CustomOpinion opinion, UserProfile userProfile) {
		if (opinion == null) {
			printMsg("update()", "change is null");
			return;
		}
		// A given profile's person id overwrites any emp id already on the opinion. The
		// single-argument overload passes null, which keeps the existing emp id.
		if (userProfile != null) {
			opinion.setEmpId(userProfile.getPersonId());
		}
		// An id that trims to empty, such as " ", inserts a new row. Any other id updates the
		// stored row.
		if (CommonUtil.trim(opinion.getId()).length() == 0) {
			customOpinionDao.save(opinion);
		} else {
			customOpinionDao.update(opinion);
		}
	}

	/**
	 * 更新表单到数据库
	 * 
	 * @param opinion
	 */
	public void update(CustomOpinion opinion) {
		update(opinion, null);
	}

	/**
	 * 删除表单
	 * 
	 * @param opinion
	 */
	public void delete(CustomOpinion opinion) {
		if (opinion == null) {
			printMsg("delete()", "change is null");
			return;
		}
		customOpinionDao.delete(opinion);
	}

	/**
	 * 获取所有审批意见
	 * 
	 * @return
	 */
	public List<CustomOpinion> getAllCustomOpinions() {
		return customOpinionDao.getAllCustomOpinions();
	}

	/**
	 * 获取某个用户创建的审批意见
	 * 
	 * @param userProfile
	 * @return
	 */
	public List<CustomOpinion> getCustomOpinions(UserProfile userProfile) {
		// A null profile yields a new empty list instead of null, so callers can iterate the
		// result without checking.
		if (userProfile == null) {
			printMsg("getCustomOpinions()", "userProfile is null");
			return new ArrayList<CustomOpinion>();
		}
		return getCustomOpinions(userProfile.getPerson());
	}

	/**
	 * 获取某个用户创建的审批意见
	 * 
	 * @param person
	 * @return
	 */
	public List<CustomOpinion> getCustomOpinions(Person person) {
		if (person == null) {
			return new ArrayList<CustomOpinion>();
		}
		return customOpinionDao.getCustomOpinions(person.getPersonId());
	}

	/**
	 * 判断审批意见是否存在
	 * 
	 * @param opinion
	 *            审批意见
	 * @param personId
	 *            人员id
	 * @return
	 */
	public boolean sameCustomOpinionExists(String opinion, String personId) {
		return customOpinionDao.sameCustomOpinionExists(opinion, personId);
	}

	/**
	 * 根据关键词查询审批意见
	 * 
	 * @param keyword
	 * @return
	 */
	public List<CustomOpinion> findByKeyword(String keyword) {
		return customOpinionDao.findByKeyword(keyword);
	}

	/**
	 * Logs at error level in the form "<full class name>.update() : change is null".
	 */
	private void printMsg(String as_MethodName, String as_Msg) {
		EIPService.getLogService("SWF_PROC_DEBUG").error(
				CustomOpinionService.class.getName() + "." + as_MethodName
						+ " : " + as_Msg);
	}

	@Transactional(transactionManager = "transactionManager_app")
	public void addCustomOpinion(String opinionDesc, String personId){
		// The existence check and the save run in the same transaction. If the person already has
		// the same text, the call returns silently and saves nothing.
		boolean hasExists = sameCustomOpinionExists(opinionDesc, personId);
		if (!hasExists) {
			CustomOpinion opinion = newCustomOpinion(opinionDesc);
			opinion.setEmpId(personId);
			// Only this path sets createTime, because update saves the entity as it was given.
			opinion.setCreateTime(new Date());
			customOpinionDao.save(opinion);
		}
	}
	
}
