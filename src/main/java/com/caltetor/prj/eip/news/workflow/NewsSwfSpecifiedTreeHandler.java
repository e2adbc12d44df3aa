/*
 * Gives the workflow the fixed value "ORG_TREE" after looking up the news named by the newsId
 * process variable.
 */
package com.caltetor.prj.eip.news.workflow;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.news.service.NewsService;
import com.caltetor.prj.eip_service.workflow.AbstractExecHandler;
import com.caltetor.prj.eip_service.workflow.ExecContext;

public class NewsSwfSpecifiedTreeHandler extends AbstractExecHandler {

	@Override
	public String getDesc() {
		return null;
	}

	@Override
	public Object execute(ExecContext execContext) {
		NewsService newsService = SpringContextHolder.getBean(NewsService.class);
		String newsId = (String) execContext.getProcVar("newsId");
		newsService.get(newsId);
		
		// The same string is returned for every id, including ids with no news.
		return "ORG_TREE";
	}

}
