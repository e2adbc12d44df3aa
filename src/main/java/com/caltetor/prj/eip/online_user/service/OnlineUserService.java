/*
 * Tracks logged-in users in the shared cache. Each user record is stored under a key built from a
 * fixed prefix, "@" and the session id, with a two-hour lifetime, and the ids of active sessions
 * are kept in a single cache set. addUser, put, refresh and update write records and keep the set
 * in step, while deactivate and removeUser take ids out of it. Listing reads the set, loads each
 * record, keeps the active ones, filters by keyword and terminal type, adds online durations and
 * sorts by them, then optionally pages. checkRepeatLogin scans the same set for another live
 * session of the same account unless multi-IP logon is allowed.
 */
package com.caltetor.prj.eip.online_user.service;

import com.caltetor.prj.eip.online_user.entity.OnlineUser;
import com.caltetor.prj.eip.online_user.entity.Page;
import com.caltetor.prj.eip.online_user.util.ConvertUtils;
import com.caltetor.prj.eip.online_user.util.Params;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.online_user.entity.IOnlineUser;
import com.caltetor.prj.eip_service.online_user.service.IOnlineUserService;
import com.caltetor.util.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

import javax.servlet.http.HttpSession;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * 在线用户服务类
 */
@Service("onlineUserService")
public class OnlineUserService implements IOnlineUserService {
	/**
	 * Session生存期(s)：2小时
	 */
	public static final int SECONDS_TO_LIVE = 7200;

	/**
	 * 不活动时长；默认一小时
	 */
	public static final int DEFAULT_OFFLINE_TIME = 3600;

	/**
	 * 允许同一用户从多个IP登录
	 */
	public static final String LOGON_FROM_MULTI_IP_ENABLED = "LOGON_FROM_MULTI_IP_ENABLED";

	/**
	 * 用户不活动时长
	 */
	public static final String MAX_SESSION_INACTIVE_INTERVAL = "MAX_SESSION_INACTIVE_INTERVAL";

	/**
	 * 得到在线用户的分页信息
	 */
	public Page<OnlineUser> getPage(Map<String, Object> paramMap) {
		Params sysParamUtil = new Params(paramMap);

		// Page number and page size come from the "page" and "rows" parameters, with 1 and 10
		// passed as the fallbacks.
		int pageNumber = sysParamUtil.getParaToInt("page", 1);
		int pageSize = sysParamUtil.getParaToInt("rows", 10);

		// The whole match list is filtered and sorted before slicing, so the page order follows
		// the global online-time order rather than the order within one slice.
		List<OnlineUser> list = filterByCondtion(sysParamUtil);
		String sortType = "";
		sort(list, sortType);

		List<OnlineUser> rows = ConvertUtils.splitList(list, pageSize,
				pageNumber);

		// The total is the full filtered size, not the slice size: 25 matches with rows=10 give a
		// total of 25 while rows holds only the requested slice.
		Page<OnlineUser> page = new Page<OnlineUser>(pageNumber, pageSize,
				(long) list.size(), "", "");
		page.setRows(rows);
		return page;
	}

	/**
	 * 得到在线用户列表
	 */
	public List<OnlineUser> getList(Map<String, Object> paramMap) {

		Params sysParamUtil = new Params(paramMap);

		// Same filtering and sorting as getPage, but every match is returned without slicing.
		List<OnlineUser> list = filterByCondtion(sysParamUtil);

		String sortType = "";
		sort(list, sortType);

		return list;
	}

	/**
	 * 取回当前所有在线用户的信息。
	 */
	@SuppressWarnings("unchecked")
	public ConcurrentSkipListMap<String, IOnlineUser> getAllUsers() {

		// Keyed by session id, so one account logged in from two sessions appears twice.
		ConcurrentSkipListMap<String, IOnlineUser> allUsersMap = new ConcurrentSkipListMap<String, IOnlineUser>();

		Set<String> sessionIds = getSessionIds();

		for (String sessionId : sessionIds) {
			String key = getOnlineUserKey(sessionId);
			IOnlineUser user = (IOnlineUser) EIPService.getCacheService().get(
					key);

			// Ids whose record is missing or marked inactive are skipped, so only active users
			// with a stored record are returned.
			if (user != null && user.isActive()) {
				allUsersMap.put(sessionId, user);
			}
		}

		return allUsersMap;
	}

	/**
	 * 根据关键字和登录方式过滤用户。
	 */
	private List<OnlineUser> filterByCondtion(Params sysParamUtil) {
		// The list holds OnlineUser copies, so durations set later by sort do not touch the
		// objects returned by the cache.
		List<OnlineUser> onlineUserList = new ArrayList<OnlineUser>();

		String keyword = CommonUtil.trim(sysParamUtil.getPara("keyword"));
		String terminalType = CommonUtil
				.trim(sysParamUtil.getPara("terminalType"));

		// 先从缓存中移除已经掉线的用户(如果不活动时间超过用户不活动时长)
		ConvertUtils.removeUserByLastTime();

		int offTime = EIPService.getRegistryService().getInt(
				MAX_SESSION_INACTIVE_INTERVAL);
		if (offTime == 0) {
			offTime = DEFAULT_OFFLINE_TIME;
		}

		ConcurrentSkipListMap<String, IOnlineUser> allUsersMap = this
				.getAllUsers();
		if (allUsersMap == null) {
			return onlineUserList;
		}

		for (String key : allUsersMap.keySet()) {
			IOnlineUser user = allUsersMap.get(key);
			if (user == null) {
				continue;
			}

			String accountName = CommonUtil.trim(user.getAccountName());
			String empName = CommonUtil.trim(user.getEmpName());
			String desktopName = CommonUtil.trim(user.getDesktopName());
			String ip = CommonUtil.trim(user.getIp());
			String type = CommonUtil.trim(user.getTerminalType());

			boolean keywordFlag = false;
			boolean terminalTypeFlag = false;

			if (keyword.length() > 0
					&& (accountName.indexOf(keyword) >= 0
							|| empName.indexOf(keyword) >= 0
							|| desktopName.indexOf(keyword) >= 0 || ip
								.indexOf(keyword) >= 0)) {
				keywordFlag = true;
			}

			// Terminal type must match exactly after trimming.
			if (terminalType.length() > 0 && type.equals(terminalType)) {
				terminalTypeFlag = true;
			}

			OnlineUser userVO = new OnlineUser();
			try {
				// If copying throws, the trace is printed and the partly filled copy still goes
				// through the criteria below.
				BeanUtils.copyProperties(user, userVO);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A blank criterion is ignored and a given one must match. With keyword "zhang" and a
			// blank terminal type, only keywordFlag decides, and with both blank every active user
			// is kept.
			if (keyword.length() > 0 && terminalType.length() > 0) {
				if (keywordFlag && terminalTypeFlag) {
					onlineUserList.add(userVO);
				}
			} else if (keyword.length() == 0 && terminalType.length() > 0) {
				if (terminalTypeFlag) {
					onlineUserList.add(userVO);
				}
			} else if (keyword.length() > 0 && terminalType.length() == 0) {
				if (keywordFlag) {
					onlineUserList.add(userVO);
				}
			}

			else if (keyword.length() == 0 && terminalType.length() == 0) {
				onlineUserList.add(userVO);
			}
		}
		return onlineUserList;
	}

	/**
	 * 计算所有当前在线用户的在线时长，并按照在线时长从短到长排序
	 * 
	 * @param list
	 *            要排序的list
	 * @param sortType
	 *            排序的方式（当前未使用）
	 */
	private void sort(List<OnlineUser> list, String sortType) {
		if (list == null) {
			return;
		}

		// One shared "now" makes every user's duration measured against the same instant, so the
		// durations are comparable.
		Date endDate = new Date();

		for (OnlineUser user : list) {
			// Entries without a session id get no new duration and are compared by whatever online
			// time they already carry.
			if (user == null || user.getSessionId() == null) {
				continue;
			}

			Date startDate = user.getLogonTime();

			long sec = ConvertUtils.calLastedTime(startDate, endDate);
			String strOnlineTime = ConvertUtils.formatSecond(sec);

			user.setOnlineTime(sec);
			user.setStrOnlineTime(strOnlineTime);
		}
		// Ascending by online time, shortest first. Collections.sort is stable, so equal durations
		// keep their filtered order.
		Collections.sort(list, new Comparator<OnlineUser>() {
			public int compare(OnlineUser onlineUser1, OnlineUser onlineUser2) {
				if (onlineUser1.getOnlineTime() > onlineUser2.getOnlineTime()) {
					return 1;
				} else if (onlineUser1.getOnlineTime() == onlineUser2
						.getOnlineTime()) {
					return 0;
				} else {
					return -1;
				}
			}
		});
	}

	/**
	 * 检查是否重复登录：
	 * 
	 * <pre>
	 * 在用户登录时，调用该函数检查该用户是否已在其他机器上登录：
	 * 1、如果该用户已经在其他客户端登录，并处于活动状态，则不允许再登入。
	 * 2、如果该用户虽然在其他客户端登录，但该次登录的 Session 已经处于不活动状态(超过Session不活动时间），则清除该登录，不视为重复登录。
	 * 3、如果LOGON_FROM_MULTI_IP_ENABLED不为0，则表示允许同一个用户多地登录，返回结果为false。
	 * </pre>
	 */
	public boolean checkRepeatLogin(String acc) {
		boolean flag = false;
		String name = CommonUtil.trim(acc);
		// A blank account can never count as a repeat login.
		if (name.length() == 0) {
			return flag;
		}

		String logonFromMultiIPEnabled = CommonUtil
				.trim(EIPService.getRegistryService().get(
						LOGON_FROM_MULTI_IP_ENABLED));

		int offTime = EIPService.getRegistryService().getInt(
				MAX_SESSION_INACTIVE_INTERVAL);
		if (offTime == 0) {
			offTime = DEFAULT_OFFLINE_TIME;
		}

		// Only the exact registry value "0" enables the duplicate check. Any other value makes the
		// method return false.
		if (logonFromMultiIPEnabled.equals("0")) {
			// getSessionIds returns a separate HashSet, so removeUser can delete cache entries
			// while this loop is still iterating.
			Set<String> sessionIds = getSessionIds();

			for (String sid : sessionIds) {
				String key = getOnlineUserKey(sid);
				IOnlineUser user = (IOnlineUser) EIPService.getCacheService()
						.get(key);

				// Ids left in the set without a record are pruned as the scan goes.
				if (user == null) {
					removeUser(sid);
					continue;
				}

				// 如果找到重复登录的用户。
				if (acc.equals(user.getAccountName())) {
					// 判断不活动时长，如果不活动时长超过设定的时间，则将其清除，并认为没有重复登录。
					Date lastTime = user.getLatestTime();
					// A session idle for offTime seconds or more is stale. With the default 3600,
					// a session last seen exactly 3600 s ago is removed and the scan continues. A
					// null latest time counts as active, so it is treated as a duplicate.
					if (lastTime != null
							&& ConvertUtils.calLastedTime(lastTime) >= offTime) {
						removeUser(sid);
					}
					// 否则认为有重复登录。
					else {
						flag = true;
						break;
					}
				}
			}
		} else {
			flag = false;
		}
		return flag;
	}

	public static final class CacheKey {
		/**
		 * With a session "A1", the record key becomes "ONLINEUSER_CACHE_KEY@A1".
		 */
		public static final String SPLIT = "@";
		/**
		 * 公用的用户缓存的Cache Key
		 */
		public static final String ONLINEUSER_KEY = "ONLINEUSER_CACHE_KEY";

		/**
		 * 在线用户的sessionId集合的key
		 */
		public static final String ONLINEUSER_SESSION_SET_KEY = "ONLINEUSER_SESSION_SET_KEY";
	}

	private String getOnlineUserKey(String sessionId) {
		return CacheKey.ONLINEUSER_KEY + CacheKey.SPLIT + sessionId;
	}

	/**
	 * Stamps the activity time and writes the record through update. Only active users are added
	 * to the session set. Any failure is rethrown unchecked.
	 */
	public void put(String sessionId, IOnlineUser onlineUser) {
		String sid = CommonUtil.trim(sessionId);
		if (sid.length() == 0 || onlineUser == null) {
			return;
		}

		try {
			onlineUser.setLatestTime(new Date());
			update(onlineUser);

			if (onlineUser.isActive()) {
				String key = getKeyForSessionSet(null);
				EIPService.getCacheService().addToSet(key, sessionId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public IOnlineUser getOnlineUser(String sessionId) {
		String key = getOnlineUserKey(sessionId);

		return (IOnlineUser) EIPService.getCacheService()
				.get(key);
	}

	/**
	 * Records the latest activity, which keeps checkRepeatLogin's idle test from treating the
	 * session as stale. A missing record is ignored.
	 */
	public void refresh(String sessionId) {
		String sid = CommonUtil.trim(sessionId);
		if (sid.length() == 0) {
			return;
		}

		String key = getOnlineUserKey(sessionId);

		IOnlineUser onlineUser = (IOnlineUser) EIPService.getCacheService()
				.get(key);
		if (onlineUser != null) {
			onlineUser.setLatestTime(new Date());
			update(onlineUser);
		}
	}

	public void update(IOnlineUser onlineUser) {
		if (onlineUser == null) {
			EIPService.getLogService().error("onlineUser is null.");
			return;
		}
		// The key comes from the user's own session id, and a record without one is silently not
		// stored.
		String sid = CommonUtil.trim(onlineUser.getSessionId());
		if (sid.length() == 0) {
			return;
		}

		String key = getOnlineUserKey(sid);

		// Every write passes SECONDS_TO_LIVE again. An inactive record is still written, so
		// getOnlineUser can read it, but it leaves the session set and listings no longer see it.
		EIPService.getCacheService().put(key, onlineUser, SECONDS_TO_LIVE, true);

		if (onlineUser.isActive() == false) {
			removeFromSessionSet(sid);
		}
	}

	/**
	 * Marks the user inactive and rewrites it, which takes its id out of the session set through
	 * update.
	 */
	public void deactivate(IOnlineUser onlineUser) {
		if (onlineUser == null) {
			EIPService.getLogService().error("onlineUser is null.");
			return;
		}
		onlineUser.setActive(false);
		update(onlineUser);
	}

	public void deactivate(String sessionIds) {
		sessionIds = CommonUtil.trim(sessionIds);
		if (sessionIds.length() == 0) {
			return;
		}

		// Accepts a comma-separated list of session ids. An id without a record reaches deactivate
		// as null, which only logs an error.
		String[] sessionIdArray = sessionIds.split(",");
		if (sessionIdArray == null) {
			return;
		}

		for (String sid : sessionIdArray) {
			String key = getOnlineUserKey(sid);

			IOnlineUser onlineUser = (IOnlineUser) EIPService
					.getCacheService().get(key);

			deactivate(onlineUser);
		}
	}

	/**
	 * Deletes both the record and its set entry. Returns false for a blank id or when a cache call
	 * throws.
	 */
	public boolean removeUser(String sessionId) {
		String sid = CommonUtil.trim(sessionId);
		if (sid.length() == 0) {
			return false;
		}

		boolean flag = true;
		try {
			String key = getOnlineUserKey(sid);

			EIPService.getCacheService().remove(key);
			removeFromSessionSet(sessionId);
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}

		return flag;
	}

	private void removeFromSessionSet(String sessionId) {
		String key = getKeyForSessionSet(sessionId);

		EIPService.getCacheService().removeFromSet(key, sessionId);
	}

	private String getKeyForSessionSet(String sessionId) {
		// Every caller gets this one key whatever id is passed, so all sessions share a single
		// set.
		return "KEY_FOR_OL_USR_SESS_SET";
	}

	@SuppressWarnings("unchecked")
	private Set<String> getSessionIds() {
		String key = getKeyForSessionSet(null);

		Set<Serializable> valueSet = EIPService.getCacheService()
				.getMembers(key);
		Set<String> sessionIds = new HashSet<String>();

		// A null result from the cache is logged and turned into an empty set, so callers never
		// have to handle null.
		if (valueSet == null) {
			EIPService.getLogService().error(
					"failed to get sessionIds from buffer.");
			return sessionIds;
		}

		for (Serializable obj : valueSet) {
			sessionIds.add((String) obj);
		}
		return sessionIds;
	}

	public void initOnlineUserCache() {
		ConcurrentSkipListMap<String, IOnlineUser> skipMap = new ConcurrentSkipListMap<String, IOnlineUser>();
		EIPService.getCacheService().put(CacheKey.ONLINEUSER_KEY, skipMap,
				SECONDS_TO_LIVE, true);
	}

	public IOnlineUser getUserByAccountName(String accountName) {
		IOnlineUser onlineUser = null;

		if (CommonUtil.trim(accountName).length() == 0) {
			return onlineUser;
		}

		// When an account has several sessions, the HashSet iteration order decides which one is
		// returned. The active flag is not checked here.
		Set<String> sessionIds = getSessionIds();

		for (String sessionId : sessionIds) {
			String key = getOnlineUserKey(sessionId);
			IOnlineUser onlineUser_ = (IOnlineUser) EIPService
					.getCacheService().get(key);
			if (onlineUser_ != null) {
				if (accountName.equals(onlineUser_.getAccountName())) {
					onlineUser = onlineUser_;
					break;
				}
			}
		}

		return onlineUser;
	}

	/**
	 * 登录后添加在线用户(单点登录过滤器使用)
	 */
	public void addUser(String sessionId, HttpSession session, String accountName, String empName, String ip) {
		// Logon and latest time share one Date, so a new user starts with zero idle time. put then
		// re-stamps the latest time.
		IOnlineUser user = createOnlineUserEntity();
		Date logonTime = new Date();
		user.setSessionId(sessionId);
		user.setAccountName(accountName);
		user.setEmpName(empName);
		user.setIp(ip);
		user.setLogonTime(logonTime);
		user.setLatestTime(logonTime);
		put(sessionId, user);
	}

	public IOnlineUser createOnlineUserEntity() {
		return new OnlineUser();
	}

	/**
	 * Counts members of the session set directly, without loading records, so it does not apply
	 * the record and active checks that getAllUsers does.
	 */
	public int getOnlineUserNum() {
		String key = getKeyForSessionSet(null);
		return EIPService.getCacheService().getMemberCount(key);
	}
}
