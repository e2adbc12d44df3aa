/*
 * Spring MVC controller under /eip/help/topic_releative for the related entries attached to a help
 * topic. Single reads and paged listing go straight to HelpTopicReleativeService. Adding related
 * topics fans one request out into one saved row per referenced topic, and each topic is looked up
 * in HelpTopicService to copy its title.
 */
package com.caltetor.prj.eip.help.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.help.entity.HelpTopic;
import com.caltetor.prj.eip.help.entity.HelpTopicReleative;
import com.caltetor.prj.eip.help.service.HelpTopicReleativeService;
import com.caltetor.prj.eip.help.service.HelpTopicService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.CommonUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 主题相关HelpTopicReleative的控制类
 *
 */
@Controller
@RequestMapping("/eip/help/topic_releative")
public class HelpTopicReleativeController extends AbstractController {
	private static final long serialVersionUID = 1L;
	
	@Autowired
	private HelpTopicReleativeService helpTopicReleativeService;
	@Autowired
	private HelpTopicService helpTopicService;
	
	/**
	 * 根据id获得一条HelpTopicReleative记录
	 * @param recId 主题相关id
	 * @return 主题相关实体类
	 */
	@RequestMapping("/get")
	@ResponseBody
	public OperResult<HelpTopicReleative> get(String recId) {
		HelpTopicReleative helpTopicReleative = this.helpTopicReleativeService.get(recId);
		// The record is wrapped as a success whatever get returns.
		return OperResult.succeed(helpTopicReleative);
	}
	
	/**
	 * 获得一个表格中的一页记录
	 * @param jqGridReq 表格请求参数
	 * @return 相关主题JqGrid列表
	 * @throws Exception 抛出异常
	 */
	@RequestMapping("/getGrid")
	@ResponseBody
	public JqGrid getGrid(JqGridReq jqGridReq) throws Exception {
		JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());
		helpTopicReleativeService.getGrid(jqGrid);
		return jqGrid;
	}
	
	/**
	 * 保存相关主题，将多个相关主题转为多行持久化
	 * @param helpTopicReleative 主题相关实体类
	 * @return 提示信息
	 */
	@RequestMapping("/addReleativeTopics")
	@ResponseBody
	public String addReleativeTopics(HelpTopicReleative helpTopicReleative) {
		// For the TOPIC type, releativeTopicId carries a comma-separated list. Example: " 1, ,X9"
		// yields ids 1 and X9; the blank entry is skipped, and so is any id that does not resolve
		// to a topic.
		if(helpTopicReleative.getReleativeType() == HelpTopicReleative.ReleativeType.TOPIC) {
			//类型为1：将多个id拆分为多个对象进行持久化
			String releativeTopicIds = helpTopicReleative.getReleativeTopicId();
			String[] arrayIds = releativeTopicIds.split(",");
			for(int i=0,arrayLen=arrayIds.length;i<arrayLen;i++) {
				String id = CommonUtil.trim(arrayIds[i]);
				if(id.length() == 0) {
					continue;
				}
				HelpTopic topic = helpTopicService.get(id);
				if(topic != null) {
					// A fresh copy per id keeps the saved rows from sharing one object; only the
					// id and the title differ between rows.
					HelpTopicReleative newObj = helpTopicReleativeService.getCopy(helpTopicReleative);
					newObj.setReleativeTopicId(id);
					newObj.setReleativeTitle(topic.getTopicTitle());
					helpTopicReleativeService.saveOrUpdate(newObj);
				}
			}
		} else {
			//其他类型：只存储一个对象即可
			helpTopicReleativeService.saveOrUpdate(helpTopicReleative);
		}
		// The same success text is returned even when no id matched a topic.
		return "添加相关主题成功";
	}
	
	/**
	 * 根据相关id数组删除主题相关列表
	 * @param releativeTopicIds 主题id数组，以,分隔
	 * @return	删除成功
	 */
	@RequestMapping("/delReleativeTopics")
	@ResponseBody
	public String delReleativeTopics(String releativeTopicIds) {
		// The comma-separated id string is handed to the service without being parsed here.
		helpTopicReleativeService.delReleativeTopics(releativeTopicIds);
		return "删除成功";
	}
}
