/*
 * Builds the cache keys for authorization data and removes entries through the cache service of
 * EIPService. Every key is the shared prefix, then a kind tag, then the trimmed ID or query
 * values. A reader and a clear call therefore land on the same string only if both go through
 * these builders. clearAllAuthBuffer drops both entries an authorization record can affect: its
 * own record and its operation's list of authorization IDs.
 */
package com.caltetor.prj.eip.auth_manager.util;

import com.caltetor.prj.eip.auth_manager.entity.Auth;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.util.CommonUtil;

/**
 * 权限缓存工具类：授权记录（含条件组）、操作的授权ID列表、管理员权限配置的缓存key及清除。
 */
public class CacheUtil {

	/**
	 * 缓存-权限缓存key前缀
	 */
	private static final String CACHE_KEY_PREFIX = "EIPAUTH_KEY_FOR_";

	/**
	 * 授权记录（含条件组、条件、取值）的缓存key
	 */
	public static String getKeyForAuthById(String authId) {
		// Example: authId "A1" gives EIPAUTH_KEY_FOR_AUTH_BY_ID_A1.
		return new StringBuilder(CACHE_KEY_PREFIX).append("AUTH_BY_ID_").append(CommonUtil.trim(authId)).toString();
	}

	/**
	 * 某操作的授权ID列表的缓存key
	 */
	public static String getKeyForAuthIdsByOperId(String operId) {
		return new StringBuilder(CACHE_KEY_PREFIX).append("AUTH_IDS_BY_OPER_").append(CommonUtil.trim(operId)).toString();
	}

	/**
	 * 管理员权限配置列表的缓存key，由查询它的五个条件组成
	 */
	public static String getKeyForAdminAuth(boolean threeMember, boolean hierarchy, int adminLevel, int adminType, String moduleId) {
		// Example: (true, false, 2, 1, "M1") gives EIPAUTH_KEY_FOR_ADMIN_AUTH_true_false_2_1_M1;
		// no method in this class removes this key.
		return new StringBuilder(CACHE_KEY_PREFIX).append("ADMIN_AUTH_").append(threeMember).append("_").append(hierarchy)
				.append("_").append(adminLevel).append("_").append(adminType).append("_").append(CommonUtil.trim(moduleId)).toString();
	}

	/**
	 * 清除某授权记录的缓存
	 */
	public static void clearBufferByAuthId(String authId) {
		EIPService.getCacheService().remove(getKeyForAuthById(authId));
	}

	/**
	 * 清除某操作的授权ID列表的缓存
	 */
	public static void clearBufferByOperId(String operId) {
		EIPService.getCacheService().remove(getKeyForAuthIdsByOperId(operId));
	}

	/**
	 * 清除与某授权记录相关的全部缓存
	 */
	public static void clearAllAuthBuffer(Auth auth) {
		// A null auth throws NullPointerException here, before either entry is removed.
		clearBufferByAuthId(auth.getAuthId());
		clearBufferByOperId(auth.getOperId());
	}
}
