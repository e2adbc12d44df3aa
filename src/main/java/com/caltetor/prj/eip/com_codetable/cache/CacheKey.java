/*
 * Builds the string keys under which codetables, codetable items and their ID lists are cached.
 * Every key starts with COMP_PREFIX, then a tag for the kind of entry, then an ID, so each kind of
 * entry gets its own namespace.
 */
package com.caltetor.prj.eip.com_codetable.cache;

import org.jasypt.commons.CommonUtils;

/**
 * 码表缓存key
 */
public class CacheKey {
	
	public final static String COMP_PREFIX = "EIPCODETABLE_";
	
	private CacheKey() {}
	
	/**
	 * 装载码表信息
	 * @param codetableId
	 * @return
	 */
	public static String getKeyByCodetableId(String codetableId) {
		// For example, codetableId "A1" gives "EIPCODETABLE_CODETABLE_A1".
		return new StringBuilder(COMP_PREFIX).append("CODETABLE_").append(codetableId).toString();
	}

	/**
	 * 装载码表项信息
	 * @param codetableItemId
	 * @return
	 */
	public static String getKeyByCodetableItemId(String codetableItemId) {
		return new StringBuilder(COMP_PREFIX).append("ITEM_").append(codetableItemId).toString();
	}

	/**
	 * 装载码表分类下所有码表项ID
	 * @param codetableId
	 * @return
	 */
	public static String getListKeyByCodetableId(String codetableId) {
		return new StringBuilder(COMP_PREFIX).append("ALLITEMIDS_").append(codetableId).toString();
	}

	/**
	 * 装载码表项下所有子码表项ID
	 * @param codetableId 当codetableItemId为空时
	 * @param codetableItemId
	 * @return
	 */
	public static String getSubListKeyByCodetableItemId(String codetableId, String codetableItemId) {
		// A null or empty item ID selects the codetable's top-level list, keyed by codetableId.
		// Otherwise the key is the list under that item. Both cases use the SUBITEMIDS_ tag.
		if (CommonUtils.isEmpty(codetableItemId))
			return new StringBuilder(COMP_PREFIX).append("SUBITEMIDS_").append(codetableId).toString();
		else
			return new StringBuilder(COMP_PREFIX).append("SUBITEMIDS_").append(codetableItemId).toString();
	}

}
