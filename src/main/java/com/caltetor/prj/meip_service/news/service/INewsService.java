package com.caltetor.prj.meip_service.news.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip_service.news.entity.News;
import com.caltetor.prj.meip_service.news.entity.NewsTag;
import com.caltetor.prj.meip_service.news.entity.NewsType;

import java.util.List;
import java.util.Map;

/** 
  * <p> 
  * 新闻资讯信息服务接口
  * </p> 
 */
public interface INewsService {
	/**
	 *<p> 获得所有启用的新闻类型</p>
	 * @return
	 */
	 OperResult<List<NewsType>> getEnabledNewsTypes();

	/***
	 * <p> 获取所有未被逻辑删除的新闻标签</p>
	 * @return
	 */
	 OperResult<List<NewsTag>> getAllNewsTag();
	
	/**
	 *<p> 获取新闻资讯grid</p>
	 * @param userProfile
	 * @param _grid
	 * @param criteria
	 * @return
	 */
	 OperResult<JqGrid> getGrid(UserProfile userProfile, JqGrid _grid, News criteria);
	 
	 /**
	 *<p> 获取带有新闻类型的新闻grid</p>
	 * @param userProfile
	 * @param _grid
	 * @param criteria
	 * @return
	 */
	 OperResult<JqGrid> getGridWithNewsType(UserProfile userProfile, JqGrid _grid, News criteria);
	 
	 /**
	  * <p>获取portlet所需数据</p>
	  * @param userProfile
	  * @param _grid
	  * @param criteria
	  * @return
	  */
	 OperResult<JqGrid> getGridForPortlet(UserProfile userProfile, JqGrid _grid, News criteria);

	/**
	 *<p> 根据新闻资讯主键获取新闻内容</p>
	 * @param userProfile
	 * @param newsId
	 * @return
	 */
	 OperResult<News> getNewsById(UserProfile userProfile, String newsId);

	/**
	 *<p>保存或修改新闻资讯</p>
	 * @param userProfile
	 * @param news
	 * @param parameters
	 * @return
	 */
	 OperResult<News> saveOrUpdateNews(UserProfile userProfile, News news, Map<String, Object> parameters);

	/**
	 *<p> 根据主键删除新闻资讯</p>
	 * @param userProfile
	 * @param newsId
	 * @return
	 */
	 OperResult<?> deleteNewsById(UserProfile userProfile, String newsId);
	 
	/**
	 *<p>保存并提交审核</p>
	 * @param userProfile
	 * @param news
	 * @param parameters
	 * @return
	 */
	 OperResult<?> saveOrUpdateAndSubmitAudit(UserProfile userProfile, News news, Map<String, Object> parameters);
	 
	/**
	 * 撤回改变状态为草稿
	 *<p></p>
	 * @param userProfile
	 * @param newsId
	 * @return
	 */
	 OperResult<?> withdraw(UserProfile userProfile, String newsId);
	 
	
	/**
	 * 通过审核并发布
	 *<p></p>
	 * @param userProfile
	 * @param newsId
	 * @return
	 */
	 OperResult<?> passAuditAndPublish(UserProfile userProfile, String newsId);
	
	/**
	 * 直接发布
	 *<p></p>
	 * @param userProfile
	 * @param newsId
	 * @return
	 */
	 OperResult<?> redirectPublish(UserProfile userProfile, String newsId);
	
	/**
	 * 拒绝审核
	 *<p></p>
	 * @param userProfile
	 * @param newsId
	 * @param rejectReason
	 * @return
	 */
	 OperResult<?> rejectAudit(UserProfile userProfile, String newsId, String rejectReason);
	
	/**
	 * 取消发布
	 *<p></p>
	 * @param userProfile
	 * @param newsId
	 * @return
	 */
	 OperResult<?> cancelPublish(UserProfile userProfile, String newsId);
	
	/**
	 * 终止发布
	 *<p></p>
	 * @param userProfile
	 * @param newsId
	 * @return
	 */
	 OperResult<?> endPublish(UserProfile userProfile, String newsId);
	 
	/**
	 * 置顶
	 *<p></p>
	 * @param userProfile
	 * @param newsId
	 * @return
	 */
	 OperResult<?> stick(UserProfile userProfile, String newsId); 
	 
	/**
	 * 取消置顶
	 *<p></p>
	 * @param userProfile
	 * @param newsId
	 * @return
	 */
	 OperResult<?> cancelStick(UserProfile userProfile, String newsId);
	 
	/**
	 *<p>保存并直接发布新闻</p>
	 * @param userProfile
	 * @param news
	 * @param parameters
	 * @return
	 */
	 OperResult<News> saveOrUpdateAndRedirectPublish(UserProfile userProfile, News news, Map<String, Object> parameters); 
	 
	/**
	 * 生成预览token
	 *<p></p>
	 * @param userProfile
	 * @param news
	 * @return
	 */
	 OperResult<String> createPreviewToken(UserProfile userProfile, News news);
	 
	/**
	 * 根据token获取新闻
	 *<p></p>
	 * @param token
	 * @return
	 */
	 News getByPreviewToken(String token);
}
