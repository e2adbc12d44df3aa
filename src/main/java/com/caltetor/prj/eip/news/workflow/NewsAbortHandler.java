/*
 * Workflow step run when a news approval process is aborted. It loads the news named by the newsId
 * process variable and sets its status back to draft.
 */
package com.caltetor.prj.eip.news.workflow;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.news.service.NewsService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.workflow.AbstractExecHandler;
import com.caltetor.prj.eip_service.workflow.ExecContext;
import com.caltetor.prj.meip_service.news.entity.News;

public class NewsAbortHandler extends AbstractExecHandler {

	@Override
	public String getDesc() {
		return null;
	}

	@Override
	public Object execute(ExecContext execContext) {
		NewsService newsService = SpringContextHolder.getBean(NewsService.class);
		String newsId = (String) execContext.getProcVar("newsId");
		News news = newsService.get(newsId);
		if(news==null){
			// An unknown id is only logged, and the handler returns null in both cases.
			EIPService.getLogService().error("无效的newsId:"+newsId);
		} else {
			news.setStatus(News.Status.draft.getKey());
			newsService.update(news);
		}
		
		return null;
	}
	
}
