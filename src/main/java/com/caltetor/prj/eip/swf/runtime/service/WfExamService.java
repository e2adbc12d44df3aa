/*
 * Loads and saves countersign opinion records through WfExamDao, and prepares a process's history
 * list for display. getHisExamList reads the records for a process in the order the DAO returns
 * them. For each record it joins the matching WfTaskPfmResult to build a display name, then asks
 * the employee service for an avatar. The records are changed in place and collected into a new
 * list in the same order.
 */
package com.caltetor.prj.eip.swf.runtime.service;

import com.caltetor.prj.eip.swf.runtime.dao.WfExamDao;
import com.caltetor.prj.eip.swf.runtime.dao.WfTaskPfmResultDao;
import com.caltetor.prj.eip.swf.runtime.entity.WfExam;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskPfmResult;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.emp.entity.IEmployee;
import com.caltetor.prj.eip_service.person.entity.Person;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 工作流程加签服务类 
 *
 */
@Service
public class WfExamService {
	@Autowired
	private WfExamDao wfExamDao;
	@Autowired
	private WfTaskPfmResultDao wfTaskPfmResultDao;
	
	/**
	 * 获取加签意见对象 
	 * @param examId
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public WfExam get(String examId) {
		return wfExamDao.get(examId);
	}
	
	/**
	 * 获取流程流转情况, 包括： 加签记录， 提交记录, 包括还没提交完的记录
	 * 
	 * @param procId  流程id
	 * @param orderByTimeAsc 按发生时间升序排列, 如果为false, 则降序排列
	 * @return
	 */
	public List<WfExam> getHisExamList(String procId, boolean orderByTimeAsc) {
		List<WfExam> wfExamList = wfExamDao.getHisExamList(procId, orderByTimeAsc);
		List<WfExam> newWfExamList = new ArrayList<WfExam>();
		for (WfExam wfExam : wfExamList) {
			// The perform result is looked up by the exam's recordId; when none is found the
			// display name stays an empty string, not the plain name.
			WfTaskPfmResult result = wfTaskPfmResultDao.get(wfExam.getRecordId());
			String empNameDisplay = "";
			if(result!=null){
				// Type 0 records add the consigner in brackets and every other type adds the
				// assigner, e.g. "A（委托人：B）"; a blank or unknown id gives just the plain name.
				if( wfExam.getWfActNoteType() == 0){//如果是提交
					//查询是否有委托人
					if(CommonUtil.trim(result.getConsignerId()).length()>0){
						Person person = EIPService.getEmpService().getEmp(result.getConsignerId());
						empNameDisplay = person != null ? wfExam.getEmpName() + "（委托人：" + person.getName() + "）" : wfExam.getEmpName();
					}else{
						empNameDisplay = wfExam.getEmpName();
					}
				}else{
					//查询是否有分配人
					if(CommonUtil.trim(result.getAssignerId()).length()>0){
						Person person = EIPService.getEmpService().getEmp(result.getAssignerId());
						empNameDisplay = person != null ? wfExam.getEmpName() + "（分配人：" + person.getName() + "）" : wfExam.getEmpName();
					}else{
						empNameDisplay = wfExam.getEmpName();
					}
				}
			}
			wfExam.setEmpNameDisplay(empNameDisplay);
			//重新设置用户头像
			IEmployee employee = EIPService.getEmpService().getEmp(wfExam.getEmpId());
			// An unknown employee keeps the icon already on the record; a blank stored icon falls
			// back to a default picture chosen by gender, "F" versus anything else including
			// blank.
			if(employee != null){
				//用户头像有图片，直接用
				String empIcon = CommonUtil.trim(employee.getEmpIcon());
				if(empIcon.length()>0){
					wfExam.setEmpIcon(empIcon);
				}else{
					//用户头像没有图片，则根据性别给一个默认的图片
					String gender = CommonUtil.trim(employee.getGender());
					if(gender.equals("F")){//女
						wfExam.setEmpIcon("eip/swf/proc_actor_setting/img/userPic.png");
					}else{
						wfExam.setEmpIcon("eip/swf/proc_actor_setting/img/userPic1.png");
					}
				}
			}
			newWfExamList.add(wfExam);
		}
		return newWfExamList;
	}
	
	/**
	 * 保存  工作流程加签意见对象
	 * @param wfExam
	 */
	@SuppressWarnings("deprecation")
	public void save(WfExam wfExam) {
		wfExamDao.save(wfExam);		
	}
	
	/**
	 * 删除 工作流程加签意见对象
	 * @param wfExam
	 */
	public void delete(WfExam wfExam) {
		wfExamDao.delete(wfExam);
	}

}
