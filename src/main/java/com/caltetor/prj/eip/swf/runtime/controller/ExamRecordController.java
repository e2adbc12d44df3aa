/*
 * Serves HTTP endpoints for the current user's saved approval phrases and for a process's approval
 * history. Each handler takes the user from the inherited profile, then passes the lookup, add or
 * delete to the opinion service, or the history lookup to the exam-record service. No state is
 * kept between calls apart from the injected services.
 */
package com.caltetor.prj.eip.swf.runtime.controller;

import com.caltetor.prj.eip.swf.runtime.entity.CustomOpinion;
import com.caltetor.prj.eip.swf.runtime.entity.WfExam;
import com.caltetor.prj.eip.swf.runtime.service.CustomOpinionService;
import com.caltetor.prj.eip.swf.runtime.service.WfExamService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.AbstractController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * ClassName: ExamRecordController
 * @Description: 审批意见设置，历史审批意见查询
 */
@Controller
@RequestMapping(value = "/eip/swf/exam_record")
public class ExamRecordController extends AbstractController {
	
	private static final long serialVersionUID = 1L; 

	//注入审批意见service
	@Autowired
	private CustomOpinionService customOpinionService;
	
	//注入审批记录service
	@Autowired
	private WfExamService wfExamService;
	
	/**  
	 * @Description: 获取当前用户的常用审批意见（前5条），flag表示是否还有更多
	 * @param @return    
	 * @return Map   
	 * @throws  
	 */
	@SuppressWarnings("unused")
	@RequestMapping(value = "/getCustomOpinions")
    @ResponseBody
    public Map<String,Object> getCustomOpinions() throws Exception{
		// Returns a map with two keys: "list" holds at most the first five opinions and "flag"
		// says whether more than five exist. With 7 stored opinions the list holds entries 0 to 4
		// and flag is true, with exactly 5 it holds all 5 and flag is false, and a null result
		// gives an empty list and false.
		Map<String,Object> rltMap=new HashMap<String,Object>();
		List<CustomOpinion> cusOpis = customOpinionService.getCustomOpinions(
				 	getUserProfile().getPerson());
		
		List<CustomOpinion> newOpis = new ArrayList<CustomOpinion>();

		if(cusOpis!=null){
			int MAX_REC_COUNT = 5;//最多返回的记录数
			// The loop visits every opinion but copies only those whose index is below the cap, so
			// the service's order is kept.
			for(int i = 0 ;i<cusOpis.size() ; i++){
					 	
				CustomOpinion opinion = cusOpis.get(i);
				if(i<MAX_REC_COUNT){//默认取前5条记录
					newOpis.add(opinion);
				}
			}
		}
		Boolean flag=false;
		
		// The literal 5 has to match MAX_REC_COUNT, or flag and the truncated list will disagree.
		if(cusOpis!=null && cusOpis.size() > 5){
			flag=true;
		}else{
			flag=false;
		}
		
		rltMap.put("flag", flag);
		rltMap.put("list", newOpis);
				
		return rltMap;

       
    }
	
	/**  
	 * @Description: 删除审批意见
	 * @param @param id
	 * @param @return
	 * @param @throws Exception    
	 * @return String   
	 * @throws  
	 */
	@RequestMapping(value = "/removeCustomOpinion")
    @ResponseBody
	public String removeCustomOpinion(String id) throws Exception{
		CustomOpinion opinion = customOpinionService.getCustomOpinion(id);
		// Deletes only when the opinion exists and its employee id equals the caller's person id,
		// so one user's phrase cannot be removed by another.
		if(opinion!=null && getUserProfile().getPersonId().equals(opinion.getEmpId())){
			customOpinionService.delete(opinion);
		}
		return "已删除个人常用意见";
	}
	
	/**  
	 * @Description: 获取历史审批意见
	 * @param @param procId
	 * @param @param orderByTimeAsc
	 * @param @return
	 * @param @throws Exception    
	 * @return List<WfExam>   
	 * @throws  
	 */
	@RequestMapping(value = "/getHisExamList")
	@ResponseBody
	public List<WfExam> getHisExamList(String procId,boolean orderByTimeAsc) throws Exception {
		return  wfExamService.getHisExamList(procId, orderByTimeAsc);
		
	}
	
	/**  
	 * @Description: 保存审批意见
	 * @param @param customOpinion
	 * @param @return    
	 * @return OperResult<CustomOpinion>   
	 * @throws  
	 */
	@RequestMapping(value = "/saveCustomOpinion")
	@ResponseBody
    public OperResult<CustomOpinion > saveCustomOpinion(CustomOpinion customOpinion){
		
		UserProfile user = getUserProfile();
		// Only the description from the bound object is stored, and it is attached to the caller's
		// person id.
		customOpinionService.addCustomOpinion(customOpinion.getOpinionDesc(), user.getPersonId());
		return OperResult.succeed("0", "保存审批意见成功", customOpinion);
		
	}
	
	
	@SuppressWarnings("unused")
	@RequestMapping(value = "/getAllOpinion")
    @ResponseBody
    public List<CustomOpinion> getAllOpinion() throws Exception{
		
		// Unlike getCustomOpinions, returns the full list with no cap and no flag.
		return customOpinionService.getCustomOpinions(
				 	getUserProfile().getPerson());
       
    }


}
