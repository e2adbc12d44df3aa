/*
 * Lists, exports and removes online users through the admin's /eip/onlineuser routes, with two
 * extra users added through the service before sign-in. The idle and busy users share the run's
 * tag, so a keyword search for the tag finds just them and the admin. The second test ages one
 * user past the registry's inactive interval and expects it to leave the list. The last test
 * checks the time conversion helpers on fixed numbers.
 */
package com.caltetor.prj.eip.online_user;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import java.io.ByteArrayInputStream;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip.online_user.service.OnlineUserService;
import com.caltetor.prj.eip.online_user.util.ConvertUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.online_user.entity.IOnlineUser;
import com.caltetor.prj.testing.WebTestBase;

/**
 * The online users list (/eip/onlineuser) as the signed-in admin sees it, with two more users signed in
 * elsewhere (as the SSO filter adds them): filters, Excel, removal, and users idle past the setting dropping
 * out of it.
 */
public class OnlineUserTest extends WebTestBase {

	@Autowired
	private OnlineUserService users;

	/**
	 * A base-36 nanosecond suffix keeps both session ids and the searched names unique to this
	 * run.
	 */
	private final String tag = Long.toString(System.nanoTime(), 36);
	private final String idle = "idle" + tag, busy = "busy" + tag;

	@Before
	public void twoMoreUsers() throws Exception {
		// The service adds both users before sign-in, so the list already holds them when the
		// admin asks for it.
		users.addUser(idle, null, "a" + tag, "Idle", "127.0.0.1");
		users.addUser(busy, null, "b" + tag, "Busy", "127.0.0.1");
		signIn();
	}

	@Test
	public void theAdminListsExportsAndRemovesOnlineUsers() throws Exception {
		// b plus the tag matches only the busy user, so exactly one record comes back.
		mvc.perform(get("/eip/onlineuser/getPageData").param("keyword", "b" + tag))
				.andExpect(content().string(containsString("\"records\":1,")))
				.andExpect(content().string(containsString("\"sessionId\":\"" + busy + "\"")));
		// A page number that isn't a number falls back to page 1.
		mvc.perform(get("/eip/onlineuser/getPageData").param("keyword", tag).param("page", "x").param("rows", "1"))
				.andExpect(content().string(containsString("\"page\":1,")));
		byte[] excel = mvc.perform(get("/eip/onlineuser/downExcel").param("keyword", tag)).andReturn().getResponse()
				.getContentAsByteArray();
		// the title, the column titles and the two users
		assertEquals(4, new HSSFWorkbook(new ByteArrayInputStream(excel)).getSheetAt(0).getPhysicalNumberOfRows());

		// the admin's own session is not removed
		assertEquals("self", json(post("/eip/onlineuser/remove").param("ids", session.getId())).get("msgCode").asText());
		// The refused removal leaves the admin's session active.
		assertTrue(users.getOnlineUser(session.getId()).isActive());
		// Both users are removed in one call with comma-separated ids, so the tag search then
		// finds none.
		mvc.perform(post("/eip/onlineuser/remove").param("ids", busy + "," + idle));
		mvc.perform(get("/eip/onlineuser/getPageData").param("keyword", tag))
				.andExpect(content().string(containsString("\"records\":0,")));
	}

	@Test
	public void usersIdleForTheIntervalDropOutOfTheList() throws Exception {
		try {
			// The registry holds the interval in seconds; 0 means unset and falls back to the
			// service default.
			int interval = EIPService.getRegistryService().getInt(OnlineUserService.MAX_SESSION_INACTIVE_INTERVAL);
			if (interval == 0) {
				interval = OnlineUserService.DEFAULT_OFFLINE_TIME;
			}
			IOnlineUser user = users.getOnlineUser(idle);
			// 1000L makes the product a long, so a large interval cannot overflow an int; with
			// 1800 seconds the user was last seen 1,801,000 ms ago, one second past the limit.
			user.setLatestTime(new Date(System.currentTimeMillis() - interval * 1000L - 1000));
			users.update(user);

			mvc.perform(get("/eip/onlineuser/getPageData").param("keyword", tag))
					.andExpect(content().string(containsString("\"sessionId\":\"" + busy + "\"")))
					.andExpect(content().string(not(containsString(idle))));
		} finally {
			// Removing here keeps the users out of later runs even if the assertions fail.
			users.removeUser(idle);
			users.removeUser(busy);
		}
	}

	@Test
	public void timeOnlineIsCountedInSecondsAndShownFromTheLargestUnit() {
		// calLastedTime counts whole seconds between the dates: 5,400,000 ms is 5400 s.
		assertEquals(5400, ConvertUtils.calLastedTime(new Date(0), new Date(5400 * 1000L)));
		// 5400 s is 1 hour and 30 minutes; the seconds unit still shows, as 0, below the largest
		// unit.
		assertEquals("1小时30分0秒", ConvertUtils.formatSecond(5400));
		// 86405 s is one day and 5 s, with the zero hours and minutes still written out.
		assertEquals("1天0小时0分5秒", ConvertUtils.formatSecond(86405));
		// Under a minute only the seconds unit is written.
		assertEquals("59秒", ConvertUtils.formatSecond(59));
	}
}
