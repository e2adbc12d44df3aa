/*
 * Gives the workflow the department of the news whose id is in the newsId process variable.
 */
package com.caltetor.prj.eip.news.workflow;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.news.service.NewsService;
import com.caltetor.prj.eip_service.workflow.AbstractExecHandler;
import com.caltetor.prj.eip_service.workflow.ExecContext;
import com.caltetor.prj.meip_service.news.entity.News;

public class NewsSwfSpecifiedStartDeptHandler extends AbstractExecHandler {

	@Override
	public String getDesc() {
		return null;
	}

	@Override
	public Object execute(ExecContext execContext) {
		NewsService newsService = SpringContextHolder.getBean(NewsService.class);
		String newsId = (String) execContext.getProcVar("newsId");
		News news = newsService.get(newsId);
		// Returns the deptId of the news. An unknown id yields null without any log entry, unlike
		// the other news handlers.
		if(news!=null)
			return news.getDeptId();
		return null;
	}

}
