/*
 * Workflow step run when approval starts. The news named by the newsId process variable moves to
 * auditing status, takes the process id from the context and gets its apply time set to now, all
 * saved in one update.
 */
package com.caltetor.prj.eip.news.workflow;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.news.service.NewsService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.workflow.AbstractExecHandler;
import com.caltetor.prj.eip_service.workflow.ExecContext;
import com.caltetor.prj.meip_service.news.entity.News;

import java.util.Date;

public class NewsStartHandler extends AbstractExecHandler {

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
			news.setStatus(News.Status.auditing.getKey());
			news.setProcId(execContext.getProcId());
			news.setApplyTime(new Date());
			newsService.update(news);
		}else
			EIPService.getLogService().error("无效的newsId:"+newsId);
		return null;
	}

}
