/*
 * Saves designer content posted to /swf/model/{modelId}/save onto the matching process definition.
 * It reads the form field json_xml, sets it on the definition found by WfDefProcService and
 * persists it. It returns true on success; any exception is logged with the model id and yields
 * false, while the declared HTTP status stays 200.
 */
package com.caltetor.prj.eip.swf.bpm.controller;

import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.service.WfDefProcService;
import com.caltetor.prj.eip_service.EIPService;

import org.activiti.editor.constants.ModelDataJsonConstants;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
public class ModelSaveRestController implements ModelDataJsonConstants {
	@Autowired
	private WfDefProcService wfDefProcService;
	
	@RequestMapping(value = "/swf/model/{modelId}/save",
			method = RequestMethod.POST)
	@ResponseStatus(value = HttpStatus.OK)
	@ResponseBody
	public boolean saveModel(
			@PathVariable String modelId,
			@RequestBody MultiValueMap<String, String> values) {
		try {
			// getFirst gives null when json_xml is absent, and that null is passed on and stored
			// as is.
			String json = values.getFirst("json_xml");
			WfDefProc defProc = wfDefProcService.getWfDefProcByJson(modelId, json);
			// If the lookup returns null, the exception raised here is caught below and the result
			// is false.
			defProc.setJsonForDesigner(json);
			wfDefProcService.updateDefProc(defProc);
			return true;
		} catch (Exception e) {
			EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("保存流程模型出错，modelId=" + modelId, e);
		}
		return false;
	}
}
