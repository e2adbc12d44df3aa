package com.caltetor.prj.meip_service.news.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip_service.news.entity.NewsContent;

import java.util.List;

/** 
  * <p> 
  * 新闻资讯文字资讯内容接口
  * </p> 
 */
public interface INewsContentService {
	/**
	 *<p> 保存文字资讯内容</p>
	 * @param userProfile
	 * @param contents
	 * @return
	 */
	OperResult<?> saveNewsContent(UserProfile userProfile, List<NewsContent> contents);

	/**
	 *<p>修改文字资讯</p>
	 * @param userProfile
	 * @param contentId
	 * @param content
	 * @return
	 */
	OperResult<?> updateNewsContent(UserProfile userProfile, String contentId, String content);

	/**
	 *<p>删除新闻资讯文字内容</p>
	 * @param userProfile
	 * @param newsId
	 * @return
	 */
	OperResult<?> deleteNewsContents(UserProfile userProfile, String newsId);

	NewsContent get(String contentId);

	List<NewsContent> getGrid(UserProfile user, JqGrid jqGrid, NewsContent newsContent);

	NewsContent initEditOrViewPage(String contentId);

	NewsContent saveOrUpdate(UserProfile user, NewsContent newsContent);

	void delete(UserProfile user, String contentIds);

	List<NewsContent> getListByNewsId(String newsId);
}
