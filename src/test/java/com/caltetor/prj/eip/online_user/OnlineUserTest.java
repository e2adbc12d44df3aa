package com.caltetor.prj.eip.online_user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip.online_user.service.OnlineUserService;
import com.caltetor.prj.eip.online_user.util.ConvertUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.online_user.entity.IOnlineUser;
import com.caltetor.prj.testing.WebTestBase;

/** The online users list: how long a user has been on, and users idle past the setting dropping out of it. */
public class OnlineUserTest extends WebTestBase {

	@Autowired
	private OnlineUserService users;

	@Test
	public void usersIdleForTheIntervalAreDroppedAndActiveOnesStay() {
		String tag = Long.toString(System.nanoTime(), 36);
		String idle = "idle" + tag, busy = "busy" + tag;
		users.addUser(idle, null, "a" + tag, "Idle", "127.0.0.1");
		users.addUser(busy, null, "b" + tag, "Busy", "127.0.0.1");
		try {
			int interval = EIPService.getRegistryService().getInt(OnlineUserService.MAX_SESSION_INACTIVE_INTERVAL);
			if (interval == 0) {
				interval = OnlineUserService.DEFAULT_OFFLINE_TIME;
			}
			IOnlineUser user = users.getOnlineUser(idle);
			user.setLatestTime(new Date(System.currentTimeMillis() - interval * 1000L - 1000));
			users.update(user);

			ConvertUtils.removeUserByLastTime();
			assertNull(users.getOnlineUser(idle));
			assertNotNull(users.getOnlineUser(busy));
		} finally {
			users.removeUser(idle);
			users.removeUser(busy);
		}
	}

	@Test
	public void timeOnlineIsCountedInSecondsAndShownFromTheLargestUnit() {
		assertEquals(5400, ConvertUtils.calLastedTime(new Date(0), new Date(5400 * 1000L)));
		assertEquals("1小时30分0秒", ConvertUtils.formatSecond(5400));
		assertEquals("1天0小时0分5秒", ConvertUtils.formatSecond(86405));
		assertEquals("59秒", ConvertUtils.formatSecond(59));
	}
}
