/*
 * Manages news items from editing through saving, audit, publishing, unpublishing, deletion,
 * pinning and short-lived previews. Saving always goes through saveOrUpdate. It picks save or
 * update by whether newsId is blank, then writes the text content row through NewsContentService,
 * then passes the tag fields to NewsTagService.addTags. Each batch status method splits a
 * comma-separated id string and loads each item, skipping ids with no row. It then calls
 * AuthUtils.canExecute with an action code, changes fields and calls newsDao.update. The
 * publishing paths call setExpiryTime, which derives an expiry date from the news type's
 * validDays.
 */
package com.caltetor.prj.eip.news.service;

import com.caltetor.prj.core.orm.hibernate.limit.HqlProperty;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.news.dao.NewsDao;
import com.caltetor.prj.eip.news.util.AuthUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip_service.news.entity.News;
import com.caltetor.prj.meip_service.news.entity.NewsContent;
import com.caltetor.prj.meip_service.news.entity.NewsTag;
import com.caltetor.prj.meip_service.news.entity.NewsType;
import com.caltetor.prj.meip_service.news.service.INewsService;
import com.caltetor.util.UUIDHex;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The class-level transaction uses transactionManager_app and rolls back on any Exception, checked
 * ones included. A failure in a later step of one public call, such as content or tag saving, also
 * undoes the news row written earlier in that call.
 */
@Service
@Transactional(transactionManager = "transactionManager_app", rollbackFor = Exception.class)
public class NewsService implements INewsService {

	@Autowired
	private NewsDao newsDao;

	@Autowired
	private NewsContentService newsContentService;

    @Autowired
    private NewsTypeService newsTypeService;
    
    @Autowired
    private NewsTagService newsTagService;
    
    /**
     * 资讯动态预览token前缀
     */
    private static final String PREVIEW_TOKEN_PRE = "NEWS_PREVIEW_";

    /**
     * 资讯动态预览缓存时长(秒)
     */
    private static final int PREVIEW_NEWS_CACHE_SECONDS_TO_LIVE = 60;

	/**
	 * 正则表达式规则：匹配style属性
	 */
	private static final String REGEX_STYLE = "style=\"(.*?)\"";

	/**
	 * 获取资讯动态
	 *
	 * @param newsId
	 * @return
	 */
	public News get(String newsId) {
		return newsDao.get(newsId);
	}

	public void update(News news) {
		newsDao.update(news);
	}

	/**
	 * 获取数据列表
	 *
	 * @param user
	 * @param jqGrid
	 * @return
	 */
	public OperResult<JqGrid> getGrid(UserProfile user, JqGrid jqGrid, News news) {
		// When the grid has no sort order, the default ordering puts pinned items first, then
		// orders by most recent topTime, createTime and publishTime. The order of these adds is
		// the sort precedence.
		List<HqlProperty> list = jqGrid.getSortProperties();
		if (CollectionUtils.isEmpty(list)) {
			list.add(new HqlProperty("isTop", "desc"));
			list.add(new HqlProperty("topTime", "desc"));
			list.add(new HqlProperty("createTime", "desc"));
			list.add(new HqlProperty("publishTime", "desc"));
		}
		// The DAO's return value is not used; the caller gets back the same jqGrid object that was
		// passed in.
		newsDao.findPage(user, jqGrid, news);
		return OperResult.succeed(jqGrid);
	}

    /**
     * 获取数据列表 for portal
     *
     * @param user
     * @param jqGrid
     * @return
     */
    public OperResult<JqGrid> getGridForPortlet(UserProfile user, JqGrid jqGrid, News news) {
		// No default sort is added here, unlike getGrid; ordering is whatever jqGrid and the DAO
		// apply.
		newsDao.getGridForPortlet(user, jqGrid, news);
		return OperResult.succeed(jqGrid);
	}

	/**
	 * 初始化 资讯动态编辑或查看页面
	 *
	 * @param user
	 * @param typeId 新闻类别id
	 * @param newsId 当新闻id为空时 说明是新增 反之 修改或查看
	 * @return
	 */
	public News initEditOrViewPageFromPc(UserProfile user, String typeId, String newsId) {
		// A blank id means a new item: an unsaved entity is returned with a freshly generated
		// newsId and the given typeId, and the DAO is not read. Because that id is not blank, a
		// later saveOrUpdate takes the update path, and update falls back to save when no row
		// exists.
		if (StringUtils.isBlank(newsId)) {
			News entity = new News();
			entity.setTypeId(typeId);
			entity.setNewsId(UUIDHex.newId());
			return entity;
		}
		News entity = newsDao.get(newsId);
		// A missing row raises a RuntimeException, which also marks the transaction for rollback.
		if(entity == null) throw new RuntimeException("未查询到记录");

		int sourceType = entity.getSourceType();
		List<NewsContent>  contentList = newsContentService.getListByNewsId(newsId);
		if (CollectionUtils.isNotEmpty(contentList)) {
			// For PC-sourced news only the first content row is used; its id and text are copied
			// onto the flat contentId and content fields. Other source types get the whole list,
			// and an empty list leaves both untouched.
			if(News.SourceType.pc.getKey() == sourceType){
				NewsContent content = contentList.get(0);
				entity.setContentId(content.getContentId());
				entity.setContent(content.getContent());
			} else {
				entity.setContentList(contentList);
			}
		}
		String tags = entity.getTags();
		// tagIds is given the same string as tags.
		entity.setTagIds(tags);
		return entity;
	}

	/**
	 * 初始化 资讯动态编辑或查看页面
	 *
	 * @param user
	 * @param newsId 当新闻id为空时 说明是新增 反之 修改或查看
	 * @return
	 */
	public News initEditOrViewPageFromMobile(UserProfile user, String newsId) {
		// Unlike the PC variant, no typeId is set on the new entity.
		if (StringUtils.isBlank(newsId)) {
			News entity = new News();
			entity.setNewsId(UUIDHex.newId());
			return entity;
		}
		News entity = newsDao.get(newsId);
        if(entity == null) throw new RuntimeException("未查询到记录");

		/**
		 * 获取文本内容
		 */
		int sourceType = entity.getSourceType();
		List<NewsContent>  contentList = newsContentService.getListByNewsId(newsId);
		if (CollectionUtils.isNotEmpty(contentList)) {
			// For PC-sourced news a one-element list is built from a copy of the first content row
			// with its style attributes removed, so the row loaded from storage is not edited. If
			// the property copy fails, the stack trace is printed and the copy goes on with the
			// filtered text set below. Example: <p style="color:red">a</p> becomes <p >a</p>. The
			// match is non-greedy, so each style attribute is removed on its own, and it is
			// case-insensitive.
			if(News.SourceType.pc.getKey() == sourceType){
				List<NewsContent> newContentList = new ArrayList<>();
				NewsContent content = contentList.get(0);
				NewsContent newContent = new NewsContent();
				try {
					BeanUtils.copyProperties(newContent, content);
				} catch (Exception e){
					e.printStackTrace();
				}
				Pattern p_style =Pattern.compile(REGEX_STYLE,Pattern.CASE_INSENSITIVE);
				Matcher m_style=p_style.matcher(content.getContent());
				String htmlStr=m_style.replaceAll(""); //过滤style属性
				newContent.setContent(htmlStr);
				newContentList.add(newContent);
				entity.setContentList(newContentList);
			}else {
				entity.setContentList(contentList);
			}
		}
        // Valid days, name and icon of the type are added only when typeId resolves to a type; an
        // unknown id leaves these fields unset.
        String typeId = entity.getTypeId();
        if (StringUtils.isNotBlank(typeId)) {
            NewsType type = newsTypeService.get(typeId);
            if (type != null) {
                entity.setTypeValidDays(type.getValidDays());
                entity.setTypeName(type.getTypeName());
                entity.setTypeIcon(type.getTypeIcon());
            }
        }
        String tags = entity.getTags();
        entity.setTagIds(tags);
		return entity;
	}

	/**
	 * 新增或修改信息  pc端
	 *
	 * @param user 当前用户
	 * @param formNews 前台表单对象
	 * @param valueMap 前台的值包含'' 则存null  如果不传则不处理
	 * @param updateProperties 更新属性名 数组
	 * @return
	 */
	public OperResult<News> saveOrUpdate(UserProfile user, News formNews,
									Map<String, Object> valueMap, String... updateProperties) {
		News newNews = null;
		if (StringUtils.isBlank(formNews.getNewsId())) {
			newNews = save(user, formNews);
		} else {
			// An id not yet in the database still comes here; update then saves it as a new row.
			newNews = update(user, formNews, valueMap, updateProperties);
		}
		// Content is saved from formNews, not from the returned entity, so the content id and text
		// come from the form.
		String contentId = saveOrUpdateTextContent(user, formNews);
        // For mobile source type the form's contentId is returned unchanged, because no content
        // row is written.
        newNews.setContentId(contentId);
        // Tags are registered after the news and content writes, using the form's tagIds and tags
        // strings.
        newsTagService.addTags(user, formNews.getTagIds(), formNews.getTags());
        return OperResult.succeed("alert_operaSuccess", null, newNews);
	}

	/**
	 * 新增资讯动态
	 *
	 * @param user 操作人
	 * @param news 前台表单数据
	 * @return
	 */
	private News save(UserProfile user, News news) {
		if (StringUtils.isBlank(news.getNewsId())) {
			// Only reached with a blank id when save is called directly; ids pre-generated by the
			// init methods are kept.
			news.setNewsId(UUIDHex.getUUIDHex());
		}
		news.setCreaterId(user.getPersonId());
		news.setCreaterName(user.getName());
		news.setCreateTime(new Date());
        news.setPublisherId(user.getPersonId());
        news.setPublisherName(user.getName());
		// A status equal to the zero key is treated as unset and becomes draft.
		if (news.getStatus() == News.Status.zero.getKey()) {
			news.setStatus(News.Status.draft.getKey());
		}
		// A sourceType of 0 is treated as unset and defaults to PC.
		if (news.getSourceType() == 0) {
			news.setSourceType(News.SourceType.pc.getKey());
		}
		// Items created already pinned get their topTime stamped now, so they sort among pinned
		// items by this time.
		if (news.getIsTop()) {
			news.setTopTime(new Date());
		}

		// The SETVALNEWS permission check runs on the fully populated entity, before it is
		// written.
		AuthUtils.canExecute(user, "SETVALNEWS", news.getNewsId(), news);
		newsDao.save(news);
		return news;
	}

	/**
	 * 新增或修改文本内容
	 *
	 * @param user
	 * @param news
	 * @return
	 */
	private String saveOrUpdateTextContent(UserProfile user, News news) {
		String contentId = news.getContentId();
		String cont = news.getContent();
		/**
		 * 移动端文本作为第一段 为标题 其他作为段落不用新增到 news_content
		 */
		if (News.SourceType.mobile.getKey() != news.getSourceType()) {
			// Blank content falls back to the title, so non-mobile items always get a non-blank
			// text row when a title is present.
			if (StringUtils.isBlank(news.getContent())) {
				cont = news.getTitle();
			}
			NewsContent content = new NewsContent();
			content.setContent(cont);
			content.setContentId(contentId);
			content.setNewsId(news.getNewsId());
			content.setContentType(NewsContent.ContentType.text.getKey());
			newsContentService.saveOrUpdate(user,content);
			// The id is read back from the content object after saveOrUpdate, so any id set during
			// that call is what the caller receives.
			contentId = content.getContentId();
		}
		return contentId;
	}

	/**
	 * 修改资讯动态信息
	 *
	 * @param user 当前用户
	 * @param news 前台表单对象
	 * @param valueMap 前台的值包含'' 则存null  如果不传则不处理
	 * @param updateProperties 更新属性名 数组
	 * @return
	 */
	private News update(UserProfile user, News news, Map<String, Object> valueMap,String... updateProperties) {
		News newsDb = newsDao.get(news.getNewsId());
		if (newsDb == null) {
			return save(user, news);
		}
		// Form values are applied onto the loaded row as the valueMap and updateProperties
		// parameter notes describe. The loaded row, not the form object, is then checked, saved
		// and returned.
		com.caltetor.prj.eip.news.util.BeanUtils.copyProperties(news, newsDb, valueMap, updateProperties);
		// Clearing topTime for unpinned rows keeps it in step with isTop, which the default grid
		// sort relies on.
		if (!newsDb.getIsTop()) {
			newsDb.setTopTime(null);
		}
		AuthUtils.canExecute(user, "SETVALNEWS", newsDb.getNewsId(), newsDb);
		newsDao.update(newsDb);

		return newsDb;
	}

	/**
	 * 批量删除数据
	 *
	 * @param newsIds
	 */
	public OperResult<?> delete(UserProfile user, String newsIds) {
		// Only draft or rejected rows are removed from storage, and endPublish rows are only
		// flagged with isDelete. Rows in any other status, such as auditing or published, are left
		// as they are, and success is still returned. Example: "a,b" with a published and b draft
		// deletes only b.
		if (StringUtils.isNotBlank(newsIds)) {
			for (String newsId : newsIds.split(",")) {
				News newsDb = newsDao.get(newsId);
				if (newsDb != null) {
					AuthUtils.canExecute(user, "SETVALNEWS", newsDb.getNewsId(), newsDb);
					if(newsDb.getStatus() == News.Status.draft.getKey() || newsDb.getStatus() == News.Status.rejected.getKey()) {
                        newsDao.delete(newsId);
                    }
					if (newsDb.getStatus() == News.Status.endPublish.getKey()) {
                        newsDb.setIsDelete(true);
                        newsDao.update(newsDb);
                    }
                }
			}
		}
		return OperResult.succeed("alert_operaSuccess", null, null);
	}

	/***
	 * 保存或更新 并提交审核
	 * @param user
	 * @param formNews
	 * @param valueMap
	 * @return
	 */
	public OperResult<?> saveOrUpdateAndSubmitAudit(UserProfile user, News formNews,
													 Map<String, Object> valueMap) {
		// Status and applyTime are set on the form and also named as update properties, so the
		// update path copies them onto the stored row.
		formNews.setStatus(News.Status.auditing.getKey());
		formNews.setApplyTime(new Date());

		return saveOrUpdate(user, formNews, valueMap, "status","applyTime");
	}
	
	/**
	 * 撤销审核
	 * @param user
	 * @param newsIds
	 * @return
	 */
    public OperResult<?> withdraw(UserProfile user, String newsIds) {
        // Only items in auditing status go back to draft. A single id in another status returns a
        // failure. In a multi-id call such items are skipped and success is returned. String.split
        // drops trailing empty strings, so "a," also counts as a single id.
        if (StringUtils.isNotBlank(newsIds)) {
            for (String newsId : newsIds.split(",")) {
                News news = this.get(newsId);
                if(null ==news)
                    continue;
                if(news.getStatus() != News.Status.auditing.getKey()){
                    // 只有一条撤销的时候返回信息
                    if(newsIds.split(",").length==1){
                        return OperResult.fail("withdraw.001", "只能操作待审核状态的记录!");
                    }
                    continue;
                }
                AuthUtils.canExecute(user, "SETVALNEWS", newsId, news);
                news.setStatus(News.Status.draft.getKey());
                newsDao.update(news);
            }
        }
        return OperResult.succeed("alert_operaSuccess", null, null);

    }

	/**
	 * 通过审核 发布
	 * @param user
	 * @param newsIds
	 * @return
	 */
    public OperResult<?> passAuditAndPublish(UserProfile user, String newsIds) {
        if (StringUtils.isNotBlank(newsIds)) {
            for (String newsId : newsIds.split(",")) {
                // No status check is made: any existing item is published whatever its current
                // status. The auditing user becomes the publisher, and auditTime is stamped now.
                // An existing publishTime is kept.
                Date now = new Date();
                News news = this.get(newsId);
                if(null ==news)
                    continue;
                AuthUtils.canExecute(user, "AUDITPUBLISHNEWS", newsId, news);
                news.setPublisherId(user.getPersonId());
                news.setPublisherName(user.getName());
                news.setAuditTime(now);
                if(news.getPublishTime()==null){
                    news.setPublishTime(now);
                }

                // Expiry is computed before the status change, from the current time and not from
                // publishTime.
                setExpiryTime(news);
                news.setStatus(News.Status.published.getKey());
                newsDao.update(news);


                // 记录日志
                String logMessage = MessageFormat.format("发布新闻动态，标题：{0}", news.getTitle());
                // A log entry is written for each item after its update.
                EIPService.getLogService("EIP_NEWS").info(user, "发布新闻动态", logMessage, news, null);
            }
        }
        return OperResult.succeed("alert_operaSuccess", null, null);
    }

	/**
	 * 草稿直接发布
	 * @param user
	 * @param newsIds
	 * @return
	 */
    public OperResult<?> redirectPublish(UserProfile user, String newsIds) {
        // Only drafts are published here. A single non-draft id returns a failure, and in multi-id
        // calls such ids are skipped. Unlike passAuditAndPublish, the publisher and auditTime are
        // not changed.
        if (StringUtils.isNotBlank(newsIds)) {
            for (String newsId : newsIds.split(",")) {
                News news = this.get(newsId);
                if(null ==news)
                    continue;
                if(news.getStatus() != News.Status.draft.getKey()){
                    // 只有一条记录的时候返回信息
                    if(newsIds.split(",").length==1){
                        return OperResult.fail("redirectPublish.001", "只能操作草稿状态的记录!");
                    }
                    continue;
                }
                AuthUtils.canExecute(user, "AUDITPUBLISHNEWS", newsId, news);
                Date now = new Date();
                if(news.getPublishTime()==null){
                    news.setPublishTime(now);
                }
                news.setStatus(News.Status.published.getKey());
				setExpiryTime(news);
				newsDao.update(news);

                // 记录日志
                String logMessage = MessageFormat.format("发布新闻动态，标题：{0}", news.getTitle());
                EIPService.getLogService("EIP_NEWS").info(user, "发布新闻动态", logMessage, news, null);
            }
        }
        return OperResult.succeed("alert_operaSuccess", null, null);
    }

	/**
	 * 驳回审核
	 * @param user
	 * @param newsIds
	 * @param rejectReason
	 * @return
	 */
	public OperResult<?> rejectAudit(UserProfile user, String newsIds,
								String rejectReason) {
		// No status check is made: every existing item becomes rejected, and all of them get the
		// same rejectReason.
		if (StringUtils.isNotBlank(newsIds)) {
			for (String newsId : newsIds.split(",")) {
				News news = this.get(newsId);
				if(null == news)
					continue;
				AuthUtils.canExecute(user, "AUDITPUBLISHNEWS", newsId, news);

				news.setStatus(News.Status.rejected.getKey());
				news.setRejectReason(rejectReason);
				newsDao.update(news);
			}
		}
		return OperResult.succeed("alert_operaSuccess", null, null);
	}

	/**
	 * 取消发布
	 * @param user
	 * @param newsIds
	 * @return
	 */
    public OperResult<?> cancelPublish(UserProfile user, String newsIds) {
        // Only published items go back to draft. Publisher and publishTime are cleared, so the
        // next publish stamps a new time. expiryTime is kept, and setExpiryTime fills only a null
        // expiry, so a republish keeps the earlier expiry.
        if (StringUtils.isNotBlank(newsIds)) {
            for (String newsId : newsIds.split(",")) {
                News news = this.get(newsId);
                if(null ==news)
                    continue;
                if(news.getStatus() != News.Status.published.getKey()){
                    // 只有一条记录的时候返回信息
                    if(newsIds.split(",").length==1){
                        return OperResult.fail("cancelPublish.001", "只能操作发布状态的记录!");
                    }
                    continue;
                }
                AuthUtils.canExecute(user, "SETVALNEWS", newsId, news);
                news.setStatus(News.Status.draft.getKey());
                news.setPublisherId(null);
                news.setPublisherName(null);
                news.setPublishTime(null);
                newsDao.update(news);

                // 记录日志
                String logMessage = MessageFormat.format("取消发布新闻动态，标题：{0}", news.getTitle());
                EIPService.getLogService("EIP_NEWS").info(user, "取消发布新闻动态", logMessage, news, null);
            }
        }
        return OperResult.succeed("alert_operaSuccess", null, null);
    }

	/**
	 * 停止发布
	 * @param user
	 * @param newsIds
	 * @return
	 */
    public OperResult<?> endPublish(UserProfile user, String newsIds) {
        // Only published items move to endPublish, which is the status that delete turns into a
        // soft delete.
        if (StringUtils.isNotBlank(newsIds)) {
            for (String newsId : newsIds.split(",")) {
                News news = this.get(newsId);
                if(null ==news)
                    continue;
                if(news.getStatus() != News.Status.published.getKey()){
                    // 只有一条记录的时候返回信息
                    if(newsIds.split(",").length==1){
                        return OperResult.fail("endPublish.001", "只能操作发布状态的记录!");
                    }
                    continue;
                }
                AuthUtils.canExecute(user, "SETVALNEWS", newsId, news);
                news.setStatus(News.Status.endPublish.getKey());
                newsDao.update(news);

                // 记录日志
                String logMessage = MessageFormat.format("停止发布新闻动态，标题：{0}", news.getTitle());
                EIPService.getLogService("EIP_NEWS").info(user, "停止发布新闻动态", logMessage, news, null);
            }
        }
        return OperResult.succeed("alert_operaSuccess", null, null);
    }


	/**
	 * 置顶
	 * @param user
	 * @param newsIds
	 * @return
	 */
	public OperResult<?> stick(UserProfile user, String newsIds) {
		// An item that is already pinned gets a new topTime, which moves it ahead of other pinned
		// items in the default sort.
		if (StringUtils.isNotBlank(newsIds)) {
			for (String newsId : newsIds.split(",")) {
				News news = this.get(newsId);
				if(null == news)
					continue;

				AuthUtils.canExecute(user, "SETVALNEWS", newsId, news);

				news.setIsTop(true);
				news.setTopTime(new Date());
				newsDao.update(news);
			}
		}
		return OperResult.succeed("alert_operaSuccess", null, null);
	}

	/**
	 * 取消置顶
	 * @param user
	 * @param newsIds
	 * @return
	 */
	public OperResult<?> cancelStick(UserProfile user, String newsIds) {
		if (StringUtils.isNotBlank(newsIds)) {
			for (String newsId : newsIds.split(",")) {
				News news = this.get(newsId);
				if(null == news)
					continue;

				AuthUtils.canExecute(user, "SETVALNEWS", newsId, news);

				news.setIsTop(false);
				news.setTopTime(null);
				newsDao.update(news);
			}
		}
		return OperResult.succeed("alert_operaSuccess", null, null);
	}

    /**
     * 根据typeId查询资讯动态
     * @param typeId
     * @return
     */
	public List<News> findUnDeletedListByTypeId(String typeId) {

		return newsDao.findUnDeletedListByTypeId(typeId);
	}

    /**
     * 保存或更新数据后发布
     * @param user
     * @param news
     * @param valueMap
     * @return
     */
    public OperResult<News> saveOrUpdateAndRedirectPublish(UserProfile user, News news,
                                                                 Map<String, Object> valueMap) {
		// Status, publishTime and expiry are set on the form object before the permission check
		// and the save. Of the fields set here, only status and publishTime are named as update
		// properties.
		if(news.getPublishTime() == null) {
            Date now = new Date();
            news.setPublishTime(now);
        }
        news.setStatus(News.Status.published.getKey());
		setExpiryTime(news);
        AuthUtils.canExecute(user, "AUDITPUBLISHNEWS", news.getNewsId(), news);
        // On the save path, save overwrites the publisher with the current user. On the update
        // path, publisherName and publisherId come from the form.
        return saveOrUpdate(user, news, valueMap, "status","publishTime","publisherName","publisherId");
    }

    /**
     * 创建资讯动态预览token
     * @param news
     * @return
     */
    public OperResult<String> createPreviewToken(UserProfile user, News news) {
        // Nothing is written to the database: the form object, with creator and publisher set to
        // the current user, is cached for 60 seconds. The cache key itself is the returned token.
        // Example: newsId "abc" gives the token "NEWS_PREVIEW_abc".
        String newsId = news.getNewsId();
        if(StringUtils.isBlank(news.getContent())) {
            news.setContent(news.getTitle());
        }
        news.setCreaterId(user.getPersonId());
        news.setCreaterName(user.getName());
        news.setCreateTime(new Date());
        news.setPublisherId(user.getPersonId());
        news.setPublisherName(user.getName());
        EIPService.getCacheService().put(PREVIEW_TOKEN_PRE + newsId, news, PREVIEW_NEWS_CACHE_SECONDS_TO_LIVE);
        return OperResult.succeed(PREVIEW_TOKEN_PRE + newsId);
    }

    /**
     * 根据预览token获取资讯动态
     * @param previewToken
     * @return
     */
    public News getByPreviewToken(String previewToken) {
        if (StringUtils.isNotBlank(previewToken)) {
            // Any cache key is looked up as given. Null is returned for a blank token or when
            // nothing is cached, for example after the 60 seconds have passed.
            Object o = EIPService.getCacheService().get(previewToken);
            if(o != null) {
                return (News)o;
            }
        }
        return null;
    }

	/**
	 * 获取启用的新闻类别
	 * @return
	 */
	public OperResult<List<NewsType>> getEnabledNewsTypes() {
		List<NewsType> list = newsTypeService.getEnabledNewsTypes();
		return OperResult.succeed(list);
	}
	
	/**
	 * 获取所有的标签
	 * @return
	 */
	public OperResult<List<NewsTag>> getAllNewsTag() {
	    List<NewsTag> list =  newsTagService.getAll();
		return OperResult.succeed(list);
	}

	/***********for WEB************/
    /**
     * 根据id获取资讯动态
     * @param user
     * @param newsId
     * @return
     */
    public OperResult<News> getNewsById(UserProfile user, String newsId) {
        // The mobile initializer is used, so a blank id yields a new entity with a fresh id, and
        // PC content comes back with styles stripped.
        News news = initEditOrViewPageFromMobile(user, newsId);
        return OperResult.succeed(news);
    }

    /**
     * 新增或修改资讯动态
     * @param user
     * @param news
     * @param formValueMap
     * @return
     */
    public OperResult<News> saveOrUpdateNews(UserProfile user, News news, Map<String, Object> formValueMap) {
        // A single null argument makes updateProperties a null array, which is passed on to
        // update.
        return saveOrUpdate(user, news, formValueMap, null);
    }

	/**
	 * 删除资讯动态
	 * @param newsIds
	 * @return
	 */
	public OperResult<?> deleteNewsById(UserProfile user, String newsIds) {
		return delete(user, newsIds);
	}

    /**
     * 获取资讯动态列表(分页)
     * @param user
     * @param jqGrid
     * @param news
     * @return
     */
    public OperResult<JqGrid> getGridWithNewsType(UserProfile user, JqGrid jqGrid, News news) {
	    // As with getGridForPortlet, no default sort order is added.
	    newsDao.findPageWithNewsType(user, jqGrid, news);
        return OperResult.succeed(jqGrid);
    }

	/**
	 * 设置有效日期失效日期
	 * @param news
	 */
	public void setExpiryTime(News news) {
		// An expiry that is already set is never changed. Without a type, or with validDays of 0
		// or less, no expiry is set. Example: validDays 30 sets expiryTime to the current time
		// plus 30 days.
		if (news.getExpiryTime() == null) {
			String typeId = news.getTypeId();
			NewsType type = StringUtils.isBlank(typeId) ? null : newsTypeService.get(typeId);
			int validDays = type == null ? 0 : type.getValidDays();
			if (validDays > 0) {
				Date expiryTime = DateUtils.addDays(new Date(),validDays);
				news.setExpiryTime(expiryTime);
			}
		}
	}

}
