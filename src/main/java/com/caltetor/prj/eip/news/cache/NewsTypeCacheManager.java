/*
 * Caches a map from news type id to type name for every news type the DAO returns. All of it is
 * stored under one fixed key, EIPNEWS_NEWS_TYPE, with an expiry value of 7200.
 */
package com.caltetor.prj.eip.news.cache;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.news.constant.NewsConstant;
import com.caltetor.prj.eip.news.dao.NewsTypeDao;
import com.caltetor.prj.meip_service.news.entity.NewsType;

import java.util.LinkedHashMap;
import java.util.List;

/**
* 新闻类别缓存管理
*/
public class NewsTypeCacheManager extends AbstractCacheKeyManager<LinkedHashMap<String, String>> {

	private static final String CACHE_KEY_NEWS_TYPE = NewsConstant.MODULE_ID + "_NEWS_TYPE";
	private static final int CACHE_TIME_2H = 7200;
	
	@Override
	public String getCacheKeyPrefix() {
		return CACHE_KEY_NEWS_TYPE;
	}

	@Override
	public Object[] getCacheKeyArgs() {
		// Null arguments make the cache key exactly the prefix, so every instance shares one
		// entry.
		return null;
	}

	@Override
	public int getCacheExpiryTime() {
		return CACHE_TIME_2H;
	}

	@Override
	public LinkedHashMap<String, String> getFromDb() {
		NewsTypeDao newsTypeDao = SpringContextHolder.getBean(NewsTypeDao.class);
		// LinkedHashMap keeps the DAO's row order. If a typeId repeats, the later name replaces
		// the earlier one but keeps the first position.
		LinkedHashMap<String, String> map = new LinkedHashMap<>();
        List<NewsType> list = newsTypeDao.getAllObjects(); 
        for (NewsType newsType : list) {
        	map.put(newsType.getTypeId(), newsType.getTypeName());
		}
        return map;
	}

}
