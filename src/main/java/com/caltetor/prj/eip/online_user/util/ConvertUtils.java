/*
 * Helpers for the online-user listing: cutting one page out of a list, measuring the seconds
 * between dates, writing seconds and dates as text, and dropping idle users from the service's
 * store. The idle sweep reads its limit from the registry. For each user it then measures the
 * seconds since the latest time with calLastedTime and compares them against that limit.
 */
package com.caltetor.prj.eip.online_user.util;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.online_user.service.OnlineUserService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.online_user.entity.IOnlineUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 在线用户的转换与计算工具：分页截取、时长计算与格式化、清除不活动的用户
 */
public class ConvertUtils {

	/**
	 * 取第 pageNumber 页(从1开始)的数据
	 */
	public static <T> List<T> splitList(List<T> list, int pageSize, int pageNumber) {
		List<T> rows = new ArrayList<T>();
		if (list == null || pageSize <= 0 || pageNumber <= 0) {
			return rows;
		}
		// Pages count from 1, so page 3 of size 10 starts at index 20. A start at or past the end
		// returns an empty list instead of letting subList throw.
		int from = (pageNumber - 1) * pageSize;
		if (from >= list.size()) {
			return rows;
		}
		rows.addAll(list.subList(from, Math.min(from + pageSize, list.size())));
		return rows;
	}

	/**
	 * 从缓存中移除不活动时间超过用户不活动时长(MAX_SESSION_INACTIVE_INTERVAL秒，默认一小时)的用户
	 */
	public static void removeUserByLastTime() {
		int offTime = EIPService.getRegistryService().getInt(OnlineUserService.MAX_SESSION_INACTIVE_INTERVAL);
		// A registry value of 0 falls back to the service default.
		if (offTime == 0) {
			offTime = OnlineUserService.DEFAULT_OFFLINE_TIME;
		}
		OnlineUserService service = SpringContextHolder.getBean(OnlineUserService.class);
		for (IOnlineUser user : service.getAllUsers().values()) {
			Date lastTime = user.getLatestTime();
			// Users with no latest time are never removed. The test is >=, so a user idle exactly
			// offTime seconds is dropped.
			if (lastTime != null && calLastedTime(lastTime) >= offTime) {
				service.removeUser(user.getSessionId());
			}
		}
	}

	/**
	 * @return 从 startDate 到 endDate 的秒数
	 */
	public static long calLastedTime(Date startDate, Date endDate) {
		if (startDate == null || endDate == null) {
			return 0;
		}
		// Integer division truncates toward zero, so 1999 ms gives 1, and an end before the start
		// gives a negative count.
		return (endDate.getTime() - startDate.getTime()) / 1000;
	}

	/**
	 * @return 从 startDate 到现在的秒数
	 */
	public static long calLastedTime(Date startDate) {
		return calLastedTime(startDate, new Date());
	}

	/**
	 * 秒数格式化为时长，如 5400 为 "1小时30分0秒"
	 */
	public static String formatSecond(long second) {
		long day = second / 86400;
		// A unit is written once it or any larger unit is nonzero. So 90061 gives 1天1小时1分1秒, 3605
		// gives 1小时0分5秒, and 0 gives 0秒.
		long hour = second % 86400 / 3600;
		long minute = second % 3600 / 60;
		StringBuilder sb = new StringBuilder();
		if (day > 0) {
			sb.append(day).append("天");
		}
		if (day > 0 || hour > 0) {
			sb.append(hour).append("小时");
		}
		if (day > 0 || hour > 0 || minute > 0) {
			sb.append(minute).append("分");
		}
		return sb.append(second % 60).append("秒").toString();
	}

	/**
	 * 日期格式化为 yyyy-MM-dd HH:mm:ss，null 为 ""
	 */
	public static String toString(Date date) {
		// A new SimpleDateFormat is built on each call because that class is not thread-safe. It
		// formats in the JVM's default time zone.
		return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
