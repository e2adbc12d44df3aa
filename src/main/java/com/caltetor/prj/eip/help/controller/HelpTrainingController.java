/*
 * Serves help training records over HTTP under /eip/help/train, writing each handler's return
 * value as the response body. Every handler hands its storage work to the injected
 * HelpTrainingService. The controller itself only chooses between loading and creating a record,
 * merges request values onto a stored record before saving, and trims the label list. The
 * edit-read, save and delete handlers carry identical @AuthCheck settings, while the code table,
 * grid and label handlers carry none.
 */
package com.caltetor.prj.eip.help.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.help.entity.HelpTraining;
import com.caltetor.prj.eip.help.service.HelpTrainingService;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.CodeTable;
import com.caltetor.util.CommonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/eip/help/train")
public class HelpTrainingController extends AbstractController {
	
	private static final long serialVersionUID = 1L;
	
	@Autowired
	private HelpTrainingService helpTrainingService;

	@RequestMapping("/getOrNew")
	@ResponseBody
	@AuthCheck(module="EIPHELP",oper="setTrainVal",failCode="AUTH-002")
	public HelpTraining getOrNew(String trainingId, String moduleId) {
		HelpTraining helpTraining = null;
		
		// A blank trainingId after trimming means a new record for moduleId is built by the
		// service instead of being looked up.
		if(CommonUtil.trim(trainingId).length() > 0) {
			helpTraining = helpTrainingService.get(trainingId);
		} else {
			helpTraining = helpTrainingService.newTrain(moduleId);
		}
		
		return helpTraining;
	}
	
	@RequestMapping("/getTopicTypeCtbl")
	@ResponseBody
	public Map<String, String> getTopicTypeCtbl() {
		// Maps each code of the topic type code table to its display text; a HashMap keeps no
		// particular key order.
		Map<String, String> map = new HashMap<String, String>();
		
		CodeTable ctbl = HelpTraining.TopicType.getCodeTable();
		Iterator<String> it = ctbl.keySet().iterator();
		while(it.hasNext()) {
			String key = it.next();
			String value = ctbl.getDisplay(key);
			map.put(key, value);
		}
		
		return map;
	}
	
	@RequestMapping("/getLocalTrains")
	@ResponseBody
	public JqGrid getLocalTrains(JqGridReq jqGridReq) throws Exception {
		// The grid is set up from the current request, filled in place by the service, and that
		// same object is returned.
		JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());
		helpTrainingService.getLocalTrains(jqGrid);
		return jqGrid;
	}
	
	@RequestMapping("/saveOrUpdate")
	@ResponseBody
	@AuthCheck(module="EIPHELP",oper="setTrainVal",failCode="AUTH-002")
	public HelpTraining saveOrUpdate(HelpTraining helpTraining) {
		// An unknown id saves the posted object as is. A known id keeps the stored entity and
		// passes it to the inherited setPropValues before saving, so the service receives the
		// stored instance whenever one exists.
		HelpTraining targetObj = helpTrainingService.get(helpTraining.getTrainingId());
		if(targetObj == null) {
			targetObj = helpTraining;
		} else {
			this.setPropValues(targetObj);
		}
		return helpTrainingService.saveOrUpdate(targetObj);
	}
	
	@RequestMapping("/deleteTrain")
	@ResponseBody
	@AuthCheck(module="EIPHELP",oper="setTrainVal",failCode="AUTH-002")
	public String deleteTrain(HelpTraining helpTraining) {
		helpTrainingService.deleteTrain(helpTraining);
		return "删除成功";
	}
	
	@RequestMapping("/deleteTrainById")
	@ResponseBody
	@AuthCheck(module="EIPHELP",oper="setTrainVal",failCode="AUTH-002")
	public String deleteTrainById(String trainingId) {
		helpTrainingService.deleteTrainById(trainingId);
		return "删除成功";
	}

	@RequestMapping("/getLabels")
	@ResponseBody
	public List<String> getLabels(int labelsCount) {
		// With 12 labels, labelsCount 5 returns the first five as a subList view of the service
		// list, while 0 or 20 return all 12.
		List<String> labels = helpTrainingService.getLabels();
		
		// 如果labelsCount<=0，则表示返回全部
		if(labelsCount <= 0) {
			return labels;
		}
		
		// 如果全部条数<=指定最大条数，则返回labels中指定的所有
		if(labels.size() <= labelsCount) {
			return labels;
		}
		
		// 否则，截取
		return labels.subList(0, labelsCount);
	}
	
}
