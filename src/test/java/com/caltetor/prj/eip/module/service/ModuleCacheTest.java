/*
 * Builds a module with an exp handler and a view operation directly through the services and the
 * test helpers, then reads them back through EIPService.getModuleService(). The tests check that a
 * delete or a display-order change shows up in those reads, and that blank or unknown keys find
 * nothing. No request is made and no sign-in is needed. The after method deletes the module even
 * when the test has already deleted it.
 */
package com.caltetor.prj.eip.module.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip.module.entity.ModuleAuthOper;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IOper;
import com.caltetor.prj.eip_service.module.service.IModuleService;
import com.caltetor.prj.testing.TestModules;
import com.caltetor.prj.testing.WebTestBase;

/** The module caches that EIPService.getModuleService() reads, for a module made through 029's services. */
public class ModuleCacheTest extends WebTestBase {

	@Autowired
	private ModuleService moduleService;
	@Autowired
	private ModuleAuthOperService moduleAuthOperService;

	/**
	 * 2176782336 is 36^6, so a non-negative remainder gives at most six base-36 digits after the
	 * T.
	 */
	private final String name = "T" + Long.toString(System.nanoTime() % 2176782336L, 36);

	@Before
	public void createModule() {
		TestModules.module(name, "Module " + name);

		TestModules.handler(name, "exp", "Export", "com.caltetor.prj.eip.job.DemoJob");

		// The operation is saved through its service with null for the first and last arguments.
		// Its id is then read as <name>_view.
		ModuleAuthOper oper = new ModuleAuthOper();
		oper.setModuleId(name);
		oper.setOperName("view");
		oper.setDisplayNameZh("View");
		moduleAuthOperService.saveOrUpdate(null, oper, null);
	}

	@After
	public void deleteModule() {
		moduleService.delete(null, name);
	}

	/**
	 * Ids are the module name, an underscore and the short name, so handler exp and operation view
	 * give <name>_exp and <name>_view.
	 */
	@Test
	public void theServiceReadsTheModuleItsHandlersAndOperations() {
		IModuleService modules = EIPService.getModuleService();
		IModule module = modules.getModule(name);
		assertEquals("Module " + name, module.getDisplayName());
		assertEquals("com.caltetor.prj.eip.job.DemoJob", modules.getHandler(name + "_exp").getHandlerClass());
		assertEquals(name + "_exp", modules.getHandler("exp", module).getId());
		assertEquals(1, modules.getHandlers(module).size());
		List<IOper> opers = modules.getOpers(name);
		assertEquals(1, opers.size());
		assertEquals(name + "_view", opers.get(0).getId());
		assertEquals(name + "_view", modules.getOper("view", module).getId());

		// Deleting through ModuleService empties the three reads at once: the module, the handler
		// and the operation list.
		moduleService.delete(null, name);
		assertNull(modules.getModule(name));
		assertNull(modules.getHandler(name + "_exp"));
		assertTrue(modules.getOpers(name).isEmpty());
	}

	@Test
	public void aNewDisplayOrderReachesTheCachedModule() {
		IModuleService modules = EIPService.getModuleService();
		assertEquals(name, modules.getModule(name).getModuleId());
		// Each entry takes the form id=order, so <name>=7 sets the display order to 7. The cached
		// module is read again to show it.
		moduleService.changeDisplayOrder(null, new String[] { name + "=7" });
		assertEquals(7, modules.getModule(name).getDisplayOrder());
	}

	@Test
	public void blankOrUnknownKeysFindNothing() {
		IModuleService modules = EIPService.getModuleService();
		IModule module = modules.getModule(name);
		assertNull(modules.getModule(""));
		assertNull(modules.getModule(name + "x"));
		// The cast picks the overload that takes a module, so a null module gives null, as an
		// empty key and an unknown name do.
		assertNull(modules.getHandler("exp", (IModule) null));
		assertNull(modules.getHandler("none", module));
		assertNull(modules.getOper(" ", module));
	}
}
