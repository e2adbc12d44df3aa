/*
 * Workflow step run when approval ends. It marks the news named by the newsId process variable as
 * published, or logs an error when no news has that id.
 */
package com.caltetor.prj.eip.news.workflow;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.news.service.NewsService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.workflow.AbstractExecHandler;
import com.caltetor.prj.eip_service.workflow.ExecContext;
import com.caltetor.prj.meip_service.news.entity.News;

import java.util.Date;

public class NewsEndHandler extends AbstractExecHandler {

	@Override
	public String getDesc() {
		return null;
	}

	@Override
	public Object execute(ExecContext execContext) {
		NewsService newsService = SpringContextHolder.getBean(NewsService.class);
		String newsId = (String) execContext.getProcVar("newsId");
		News news = newsService.get(newsId);
		if(news!=null) {
			Date now = new Date();
			// A publish time already on the news is kept, and only a missing one is set to now.
			// This happens before setExpiryTime is called on the news.
			if(news.getPublishTime()==null)
				news.setPublishTime(now);
		
			news.setStatus(News.Status.published.getKey());
			newsService.setExpiryTime(news);
			newsService.update(news);
		}else
			EIPService.getLogService().error("无效的newsId:"+newsId);
		return null;
	}

}
