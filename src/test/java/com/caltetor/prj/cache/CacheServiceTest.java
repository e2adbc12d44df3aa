package com.caltetor.prj.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.cache.service.ICacheService;
import com.caltetor.prj.testing.WebTestBase;

/** The program's cache service on the local OSCache (no CACHE_SERVERS setting without the registry part). */
public class CacheServiceTest extends WebTestBase {

	private ICacheService cache;
	private final String key = "k" + Long.toString(System.nanoTime(), 36);

	@Before
	public void findCacheService() {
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
			EIPService.getTenantService().setCurrentTenantNo("t1");
			cache.put(key, "one");
			cache.putIgnoreTenant(key + "shared", "all");
			EIPService.getTenantService().setCurrentTenantNo("t2");
			assertNull(cache.get(key));
			assertEquals("all", cache.getIgnoreTenant(key + "shared"));
			EIPService.getTenantService().setCurrentTenantNo("t1");
			assertEquals("one", cache.get(key));
		} finally {
			EIPService.getTenantService().setCurrentTenantNo(null);
		}
	}

	@Test
	public void anEntryGoesStaleAfterItsLifetime() throws Exception {
		cache.put(key, "v", 1);
		assertEquals("v", cache.get(key));
		Thread.sleep(1100);
		assertNull(cache.get(key));
		assertFalse(cache.keyExists(key));
	}
}
