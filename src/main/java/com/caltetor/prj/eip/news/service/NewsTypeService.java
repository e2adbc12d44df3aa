/*
 * Manages news type records: it lists them for a paged grid, prepares entities for the edit form,
 * creates or updates them, deletes them, and switches them on or off. Every public method runs in
 * a transaction on transactionManager_app, and any exception rolls it back. Save, update and
 * delete each rebuild the type cache through a new NewsTypeCacheManager, and
 * getAllObjectsMapFromBuffer reads that cache.
 */
package com.caltetor.prj.eip.news.service;

import com.caltetor.prj.core.orm.hibernate.limit.HqlProperty;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.news.cache.NewsTypeCacheManager;
import com.caltetor.prj.eip.news.constant.DefaultNewsTypeEnum;
import com.caltetor.prj.eip.news.dao.NewsTypeDao;
import com.caltetor.prj.eip.news.util.BeanUtils;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip_service.news.entity.News;
import com.caltetor.prj.meip_service.news.entity.NewsType;
import com.caltetor.util.UUIDHex;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(transactionManager = "transactionManager_app", rollbackFor = Exception.class)
public class NewsTypeService {
	
	/**
	 * Defaults given to the blank entity that initEditOrViewPage returns when no id is passed.
	 */
	private static final int DEFAULT_DISPLAY_ORDER = 10;
	private static final int DEFAULT_VALID_DAYS = 30;
	private static final String DEFAULT_TYPE_ICON = "/eip/news/img/news-type-default-icon.png";
	
	@Autowired
	private NewsTypeDao newsTypeDao;
	@Autowired
	private NewsService newsService;

	public NewsType get(String typeId) {
		return newsTypeDao.get(typeId);
	}
	
	/**
	 * Creates the NEWS and NOTICE default types before querying, so the grid shows them even on an
	 * empty table. When the request has no sort, the grid is ordered by displayOrder ascending.
	 */
	public List<NewsType> getGrid(UserProfile user, JqGrid jqGrid, NewsType newsType) {
		// Seed the default news and notice types if they are missing
		NewsType type = newsTypeDao.get(DefaultNewsTypeEnum.NEWS.getTypeId());
		// Each default type is checked on its own and saved only when it is missing.
		if(type==null)
		{
			NewsType news = DefaultNewsTypeEnum.NEWS.getNewsType();
			newsTypeDao.save(news);
		}
		if(newsTypeDao.get(DefaultNewsTypeEnum.NOTICE.getTypeId())==null)
		{
			NewsType notice = DefaultNewsTypeEnum.NOTICE.getNewsType();
			newsTypeDao.save(notice);
		}
		List<HqlProperty> list = jqGrid.getSortProperties();
		if(CollectionUtils.isEmpty(list))
		{
			HqlProperty property = new HqlProperty("displayOrder","asc");
			list.add(property);
		}
		
		return newsTypeDao.findPage(jqGrid, newsType);
	}
	
	/**
	 * A blank id gives an unsaved entity holding the defaults. A comma in the id gives a combined
	 * entity for several types. Any other id returns the DAO row for that id.
	 */
	public NewsType initEditOrViewPage(String typeId) {
		if(StringUtils.isBlank(typeId) ) {
			NewsType entity = new NewsType();
			entity.setDisplayOrder(DEFAULT_DISPLAY_ORDER);
			entity.setEnabled(true);
			entity.setValidDays(DEFAULT_VALID_DAYS);
			entity.setTypeIcon(DEFAULT_TYPE_ICON);
			return entity;
		} 
		// Several ids: build a combined entity listing the names of the enabled types
		if(StringUtils.indexOf(typeId, ",")>-1) {
			NewsType entity = new NewsType();
			entity.setTypeId(typeId);
			StringBuffer typeNames = new StringBuffer();
			// Example: for "a,b,c", where a is Sports, b is Local and c is disabled, the typeName
			// is "Sports,Local," with a trailing comma. The typeId keeps the whole list.
			for(String id : typeId.split(",")) {
				NewsType newsType = newsTypeDao.get(id);
				if(newsType!=null && newsType.getEnabled())
				{
					typeNames.append(newsType.getTypeName()).append(",");
				}
			}
			entity.setTypeName(typeNames.toString());
			return entity;
		} 
		
		return newsTypeDao.get(typeId);
	}
	
	/**
	 * A blank typeId means a new type. Any other id goes to update, which still inserts when no
	 * row has that id.
	 */
	public NewsType saveOrUpdate(UserProfile user,NewsType newsType,Map<String, Object> valueMap) {
		if(StringUtils.isBlank(newsType.getTypeId())) 
			return save(user, newsType);
		return update(user,newsType,valueMap);
	}
	
	/**
	 * A UUID is generated only when the id is blank. A row that update could not find is therefore
	 * saved under the id the caller sent.
	 */
	private NewsType save(UserProfile user,NewsType newsType) {
		newsType.setEnabled(true);
		newsType.setCreateTime(new Date());
		if(StringUtils.isBlank(newsType.getTypeId()))
			newsType.setTypeId(UUIDHex.getUUIDHex());
		newsTypeDao.save(newsType);
		
		NewsTypeCacheManager manager = new NewsTypeCacheManager();
		manager.refreshCache();
		
		return newsType;
	}
	
	/**
	 * The submitted object and valueMap are copied onto the loaded row. That loaded row, not the
	 * argument, is written and returned.
	 */
	private NewsType update(UserProfile user,NewsType newsType,Map<String, Object> valueMap) {
		NewsType newsTypeDb = newsTypeDao.get(newsType.getTypeId());
		if(newsTypeDb==null)
			return save(user, newsType);
		BeanUtils.copyProperties(newsType,newsTypeDb, valueMap);
		newsTypeDao.update(newsTypeDb);
		
		NewsTypeCacheManager manager = new NewsTypeCacheManager();
		manager.refreshCache();
		
		return newsTypeDb;
	}
	
	/**
	 * Comma-separated ids are handled one at a time. A type that still has undeleted news is
	 * skipped without error, and the cache is rebuilt after each removal.
	 */
	public void delete(UserProfile user,String typeIds) {
		if(StringUtils.isNotBlank(typeIds)) {
			for(String typeId : typeIds.split(",")) {
				// Only types without undeleted news are removed
				List<News> list = newsService.findUnDeletedListByTypeId(typeId);
				if(CollectionUtils.isEmpty(list))
				{
					newsTypeDao.delete(typeId);
					
					NewsTypeCacheManager manager = new NewsTypeCacheManager();
					manager.refreshCache();
				}
			}
		}
	}
	
	public boolean nameIsValid(String typeId, String typeName) {
		return newsTypeDao.nameIsValid(typeId,typeName);
	}
	
	/**
	 * Blank input, unknown ids and types that are already enabled change nothing. The same success
	 * result comes back in every case.
	 */
	public OperResult<?> enable(String typeIds) {
		if(StringUtils.isBlank(typeIds))
			return OperResult.succeed("alert_operaSuccess", null, null);
		for(String typeId : typeIds.split(",")) {
			NewsType type = newsTypeDao.get(typeId);
			if(type!=null && !type.getEnabled()) {
				type.setEnabled(true);
				newsTypeDao.saveOrUpdate(type);
			}
		}
		return OperResult.succeed("alert_operaSuccess", null, null);
	}
	
	/**
	 * Only types that are found and still enabled are switched off and saved. The result is
	 * success whatever happened.
	 */
	public OperResult<?> disable(String typeIds) {
		if(StringUtils.isBlank(typeIds))
			return OperResult.succeed("alert_operaSuccess", null, null);
		for(String typeId : typeIds.split(",")) {
			NewsType type = newsTypeDao.get(typeId);
			if(type!=null && type.getEnabled()) {
				type.setEnabled(false);
				newsTypeDao.saveOrUpdate(type);
			}
		}
		return OperResult.succeed("alert_operaSuccess", null, null);
	}

	public Map<String, String> getAllObjectsMapFromBuffer() {
		NewsTypeCacheManager manager = new NewsTypeCacheManager();
		return manager.getFromCache();
	}
	
	public void removeFromBuffer() {
	}

	public List<NewsType> getEnabledNewsTypes() {
		return newsTypeDao.getEnabledNewsTypes();
	}
	

}
