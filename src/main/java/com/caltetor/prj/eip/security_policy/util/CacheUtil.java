/*
 * Builds string keys for cached security-policy, password-policy, admin and member-responsibility
 * data, and evicts those entries from the cache service returned by EIPService.getCacheService().
 * Each remove method rebuilds its key with the matching getter, so changing a getter changes both
 * the lookup key and the eviction key.
 */
package com.caltetor.prj.eip.security_policy.util;

import com.caltetor.prj.eip_service.EIPService;

public class CacheUtil {

	/**
	 * Every key starts with this prefix; for example, account type 2 gives
	 * EIPSECPOLICY_KEY_FOR_PWD_POLICY_2.
	 */
	private static final String CACHE_KEY_PREFIX = "EIPSECPOLICY_KEY_FOR_";
	
	public static String getSecPolicyCacheKey(){
		return CacheUtil.CACHE_KEY_PREFIX + "SECURITY_POLICY";
	}
	
	public static void removeSecPolicyCache(){
		EIPService.getCacheService().remove(CacheUtil.getSecPolicyCacheKey());
	}
	
	public static String getPwdPolicyCacheKey(int accountType){
		return CacheUtil.CACHE_KEY_PREFIX + "PWD_POLICY_" + accountType;
	}
	
	public static void removePwdPolicyCache(int accountType){
		EIPService.getCacheService().remove(CacheUtil.getPwdPolicyCacheKey(accountType));
	}
	
	public static String getCacheKeyForAdminType(int type){
		return CacheUtil.CACHE_KEY_PREFIX + "GET_ADMIN_BY_TYPE_" + type;
	}

	public static String getCacheKeyForAccount2ManagerMemberMap(){
		return CacheUtil.CACHE_KEY_PREFIX + "ACCOUNT_2_M_MEMBER";
	}
	
	/**
	 * Evicts the admin entry for each given type, then the account-to-member map entry, which is
	 * evicted even when the array is empty.
	 */
	public static void removeAllAdminCache(int[] tps){
		for(int tp :tps){
			EIPService.getCacheService().remove(CacheUtil.getCacheKeyForAdminType(tp));
		}
		EIPService.getCacheService().remove(CacheUtil.getCacheKeyForAccount2ManagerMemberMap());
	}
	
	public static String getAdminRespCacheKey(String memberId){
		return CacheUtil.CACHE_KEY_PREFIX + "MEMBER_RESPS_" + memberId; 
	}
	
	public static void removeAdminRespCache(String memberId){
		EIPService.getCacheService().remove(CacheUtil.getAdminRespCacheKey(memberId));
	}
}
