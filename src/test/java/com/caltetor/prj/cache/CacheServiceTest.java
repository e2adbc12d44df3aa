/*
 * Exercises the cache service that EIPService returns: put, get and remove, expiry, per-tenant
 * separation, and remote storage for entries put with the buffer flag. The remote test points the
 * CACHE_SERVERS registry value first at a memcached address and then at a Redis address. It checks
 * each server directly for the adjusted key, memcached through its text protocol on a socket and
 * Redis through Jedis. It then restores the earlier value, deleting the setting row if the test
 * created it. Keys are unique per test instance, so entries left from other runs do not match.
 */
package com.caltetor.prj.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import redis.clients.jedis.Jedis;

import com.caltetor.prj.cache.util.KeyUtil;
import com.caltetor.prj.eip.app_setting.entity.AppSetting;
import com.caltetor.prj.eip.app_setting.service.AppSettingService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.cache.service.ICacheService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.WebTestBase;

/**
 * The program's cache service: the local OSCache, and the remote server that the registry setting
 * CACHE_SERVERS names (memcached and Redis of bin/db.sh) for entries put with putToBuffer.
 */
public class CacheServiceTest extends WebTestBase {

	/**
	 * Used both as the registry key and as the setting row's inner name.
	 */
	private static final String CACHE_SERVERS = "CACHE_SERVERS";

	@Autowired
	private AppSettingService settings;

	private ICacheService cache;
	/**
	 * "k" plus nanoTime in base 36, fresh for each test instance.
	 */
	private final String key = "k" + Long.toString(System.nanoTime(), 36);

	@Before
	public void findCacheService() {
		// Fetched from EIPService's static accessor before each test rather than injected.
		cache = EIPService.getCacheService();
	}

	@Test
	public void putGetRemove() {
		assertTrue(cache.put(key, "v"));
		assertEquals("v", cache.get(key));
		assertTrue(cache.keyExists(key));
		assertTrue(cache.remove(key));
		assertNull(cache.get(key));
		assertFalse(cache.keyExists(key));
	}

	@Test
	public void eachTenantSeesOnlyItsOwnEntriesBesidesTheSharedOnes() {
		try {
			// put and get are scoped to the current tenant, while putIgnoreTenant and
			// getIgnoreTenant share one entry across tenants. So t2 sees only the shared entry,
			// and t1 sees its own entry again.
			EIPService.getTenantService().setCurrentTenantNo("t1");
			cache.put(key, "one");
			cache.putIgnoreTenant(key + "shared", "all");
			EIPService.getTenantService().setCurrentTenantNo("t2");
			assertNull(cache.get(key));
			assertEquals("all", cache.getIgnoreTenant(key + "shared"));
			EIPService.getTenantService().setCurrentTenantNo("t1");
			assertEquals("one", cache.get(key));
		} finally {
			// Reset to no tenant, so tests that run later do not inherit t1.
			EIPService.getTenantService().setCurrentTenantNo(null);
		}
	}

	@Test
	public void anEntryGoesStaleAfterItsLifetime() throws Exception {
		// The third argument is the lifetime; a 1100 ms sleep outlasts a one-second lifetime,
		// after which get gives null and keyExists gives false.
		cache.put(key, "v", 1);
		assertEquals("v", cache.get(key));
		Thread.sleep(1100);
		assertNull(cache.get(key));
		assertFalse(cache.keyExists(key));
	}

	@Test
	public void anEntryPutWithAPastExpiryIsGone() {
		cache.put(key, "v");
		// A Date one second in the past: the put still reports success, but it replaces "v" with
		// an entry that already reads as absent.
		assertTrue(cache.put(key, "old", new Date(System.currentTimeMillis() - 1000)));
		assertNull(cache.get(key));
	}

	@Test
	public void bufferedEntriesGoToTheServerThatTheRegistryNames() throws Exception {
		UserProfile user = ActingUser.of("cache1");
		AppSetting row = settings.get(CACHE_SERVERS);
		// The setting row may not exist. It is then created with an empty value here and
		// force-deleted in the finally block.
		boolean rowMadeHere = row == null;
		if (rowMadeHere) {
			row = new AppSetting();
			row.setInnerName(CACHE_SERVERS);
			row.setDisplayNameZh(CACHE_SERVERS);
			row.setSettingVal("");
			settings.saveAppSetting(user, row, false);
		}
		// The earlier value, with null read as "", which is what gets restored.
		String before = row.getSettingVal() == null ? "" : row.getSettingVal();
		try {
			// The value is the server type and host:port, joined by an underscore.
			EIPService.getRegistryService().update(CACHE_SERVERS, "MemCached_127.0.0.1:11211", user);
			assertEquals("MemCached_127.0.0.1:11211", EIPService.getRegistryService().get(CACHE_SERVERS));
			// true is the buffer flag that sends the entry to the remote server named in the
			// registry.
			assertTrue(cache.put(key, "m", true));
			assertEquals("m", cache.get(key));
			// getAdjustedKey(key, false) gives the key as the server stores it; it is present
			// after the put and gone after the remove.
			assertTrue(memcachedHolds(KeyUtil.getAdjustedKey(key, false)));
			assertTrue(cache.remove(key));
			assertFalse(memcachedHolds(KeyUtil.getAdjustedKey(key, false)));
			assertNull(cache.get(key));
			aLargeValueReplacesASmallOneAndGoesWithIt();

			EIPService.getRegistryService().update(CACHE_SERVERS, "Redis_127.0.0.1:6379", user);
			assertTrue(cache.put(key, "r", true));
			assertEquals("r", cache.get(key));
			Jedis redis = new Jedis("127.0.0.1", 6379);
			try {
				// the program stores the key as the serialized String, which ends in its characters
				byte[] pattern = ("*" + KeyUtil.getAdjustedKey(key, false)).getBytes("UTF-8");
				// The byte pattern must match exactly one key after the put and none after the
				// remove.
				assertEquals(1, redis.keys(pattern).size());
				assertTrue(cache.remove(key));
				assertEquals(0, redis.keys(pattern).size());
			} finally {
				redis.close();
			}
			assertNull(cache.get(key));
			aLargeValueReplacesASmallOneAndGoesWithIt();
			// Restored inside the try so the registry can be asserted to give it back; the finally
			// block repeats it for failing paths.
			EIPService.getRegistryService().update(CACHE_SERVERS, before, user);
			assertEquals(before, EIPService.getRegistryService().get(CACHE_SERVERS));
		} finally {
			EIPService.getRegistryService().update(CACHE_SERVERS, before, user);
			if (rowMadeHere) {
				settings.forceDelete(user, CACHE_SERVERS);
			}
		}
	}

	/** A value over 1 MB, stored in parts, put over a small one under the same key: read back whole, then removed with its parts. */
	private void aLargeValueReplacesASmallOneAndGoesWithIt() {
		// 1,100,000 one-byte characters, above 1 MB (1,048,576 bytes), so the value is stored in
		// parts.
		String large = StringUtils.repeat("x", 1100000);
		assertTrue(cache.put(key, "small", true));
		// The small value goes first, so the large put must replace an existing single entry under
		// the same key.
		assertTrue(cache.put(key, large, true));
		// assertTrue on equals keeps the 1.1-million-character values out of a failure message,
		// which assertEquals would print.
		assertTrue("the large value is read back whole", large.equals(cache.get(key)));
		assertTrue(cache.remove(key));
		assertNull(cache.get(key));
	}

	/** Asks memcached itself, in its text protocol, whether it holds the key (URL-encoded by the client). */
	private static boolean memcachedHolds(String key) throws Exception {
		// Encoded the way the client encodes keys, e.g. a space becomes "+".
		key = URLEncoder.encode(key, "UTF-8");
		Socket socket = new Socket("127.0.0.1", 11211);
		try {
			OutputStream out = socket.getOutputStream();
			// In the memcached text protocol, "get <key>\r\n" is answered with "VALUE <key>
			// <flags> <bytes>" on a hit and "END" on a miss.
			out.write(("get " + key + "\r\n").getBytes("US-ASCII"));
			out.flush();
			// Only the first reply line is needed; ISO-8859-1 maps each byte to one character.
			String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1")).readLine();
			return line.startsWith("VALUE " + key + " ");
		} finally {
			socket.close();
		}
	}
}
