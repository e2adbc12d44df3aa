/*
 * Returns the designer JSON for a stored process definition as a string on GET
 * /swf/model/{modelId}/json. It looks the definition up through WfDefProcService and builds a node
 * holding its name and id. It adds the parsed designer content, first removing any CDATA wrapper,
 * or a blank BPMN canvas when there is no content. When no definition is found, no node is built,
 * only an error is logged, and the serialized null is returned.
 */
package com.caltetor.prj.eip.swf.bpm.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.service.WfDefProcService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.util.CommonUtil;

import org.activiti.editor.constants.ModelDataJsonConstants;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class ModelEditorJsonRestController implements ModelDataJsonConstants {
	@Autowired
	private WfDefProcService wfDefProcService;
	
	@RequestMapping(value = "/swf/model/{modelId}/json",
			method = RequestMethod.GET)
	@ResponseBody
	public Object getEditorJson(@PathVariable String modelId) {
		// Stays null unless a definition is found, and the check after the try block relies on
		// that.
		ObjectNode modelNode = null;
		ObjectMapper objectMapper = new ObjectMapper();
		WfDefProc defProc = wfDefProcService.getWfDefProcByJson(modelId);
		if (defProc != null) {
			try {
				modelNode = objectMapper.createObjectNode();
				modelNode.put("name", defProc.getProcName());
				modelNode.put("modelId", defProc.getId());
				// The CDATA wrapper is removed only when both markers are present, for example
				// "<![CDATA[{}]]>" (14 chars) gives substring(9, 11) = "{}".
				String json = CommonUtil.trim(defProc.getJsonForDesigner());
				if (json.startsWith("<![CDATA[") && json.endsWith("]]>")) {
					final int START_INDEX = "<![CDATA[".length();
					final int SUFFIX_LEN = "]]>".length(); 
					json = json.substring(START_INDEX, json.length() - SUFFIX_LEN);
				}
				if (json.length() > 0) {
					// The cast needs the stored content to be a JSON object; an array or scalar
					// throws here and ends in the catch below.
					ObjectNode editorJsonNode = (ObjectNode) objectMapper.readTree(json);
					modelNode.put("model", editorJsonNode);
				} else {
					// empty designer content: provide a blank BPMN canvas
					ObjectNode objModel = objectMapper.createObjectNode();
					ObjectNode objStencilset = objectMapper.createObjectNode();
					objStencilset.put("namespace", "http://b3mn.org/stencilset/bpmn2.0#");
					objModel.put("id", "canvas");
					objModel.put("resourceId", "canvas");
					objModel.put("stencilset", objStencilset);
					modelNode.put("model", objModel);
				}
			} catch (Exception e) {
				EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("在获取流程定义时出错！！！！");
				e.printStackTrace();
				// Parse failures are logged and rethrown, so the request fails instead of
				// returning a node without a model.
				throw new RuntimeException("Error creating model JSON", e);
			}
		}
		
		if (modelNode == null) {
			EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("\u6a21\u578b\u5bf9\u8c61\u4e3a\u7a7a\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
		}

		// If serialization fails, the caller gets an empty string rather than an error.
		String returnStr = "";
		try {
			returnStr = objectMapper.writeValueAsString(modelNode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnStr;
	}
}
