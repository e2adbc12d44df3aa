/*
 * Builds cache key strings by prefixing an id: consign ids get EIPCONSIGN_, business item ids get
 * EIPCONSIGN_BUSINESS_.
 */
package com.caltetor.prj.eip.consign.cache;

/**
 * [委托缓存Key]
 */
public class CacheKey {

	public static final String CONSIGN_PREFIX = "EIPCONSIGN_";
	
	public static final String BUSINESS_PREFIX = CONSIGN_PREFIX + "BUSINESS_";

	/**
	 * [按委托Id获取缓存Key]
	 * @param consignId
	 * @return
	 */
	public static String getKeyByConsignId(String consignId) {
		return CONSIGN_PREFIX + consignId;
	}
	
	/**
	 * [按委托业务项Id获取缓存Key]
	 * @param businessId
	 * @return
	 */
	public static String getKeyByBusinessId(String businessId) {
		// For example, business id 42 gives EIPCONSIGN_BUSINESS_42.
		return BUSINESS_PREFIX + businessId;
	}
}
