package com.caltetor.prj.eip.module.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip.module.entity.Module;
import com.caltetor.prj.eip.module.entity.ModuleDependency;
import com.caltetor.prj.eip.module.entity.ModuleInstallCheckItem;
import com.caltetor.prj.eip.module.entity.ModuleInstallCheckItem;
import com.caltetor.prj.eip.module.entity.ModuleInstallCheckItemVO;
import com.caltetor.prj.eip.module.util.ModuleUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.TestModules;
import com.caltetor.prj.testing.WebTestBase;

/**
 * The module store of 029: a module packed by its assemblers into a deployment zip, offered for
 * install once it is gone, checked by its install check items, installed again and uninstalled; the
 * dependency check before an uninstall; the delete of store entries and the roll back of an install
 * through the installers that the code table APP_BASE_OPER names.
 */
public class ModuleStoreTest extends WebTestBase {

	@Autowired
	private ModuleStoreService store;
	@Autowired
	private ModuleService moduleService;
	@Autowired
	private ModuleDependencyService dependencies;
	@Autowired
	private ModuleInstallCheckItemService checkItems;
	@Autowired
	private ModuleAssembleLogService logs;

	private final String name = "S" + Long.toString(System.nanoTime() % 2176782336L, 36);
	private final UserProfile user = ActingUser.of("u" + name);
	private final List<String> created = new ArrayList<String>();

	/** The context path of a request: its last part names the web application's folder. */
	private final String contextPath = "/" + new File(ModuleUtils.getContextPath()).getName();

	private static final String[] ASSEMBLERS = { "moduleBaseInfoAssembler", "moduleHandlerAssembler",
			"moduleDependencyAssembler", "moduleInstallCheckItemAssembler" };

	/** The installers of the code table APP_BASE_OPER (seed-app.sql), in install order. */
	private static final List<String> SEEDED = Arrays.asList("moduleBaseInfoAssembler", "moduleDomainObjectAssembler",
			"moduleDomainObjectAttrAssembler", "modulePageAssembler", "moduleFormAssembler", "moduleHandlerAssembler",
			"moduleComponentAssembler", "moduleAuthOperAssembler", "moduleDependencyAssembler",
			"moduleInstallCheckItemAssembler");

	@Before
	public void createModule() {
		EIPService.getContextService().setTenantNo("supp");
		module(name);
		TestModules.handler(name, "exp", "Export", "com.caltetor.prj.eip.job.DemoJob");
		ModuleDependency dependency = new ModuleDependency();
		dependency.setModuleId(name);
		dependency.setDependedModuleId(name + "Base");
		dependency.setStronglyDependent(true);
		dependency.setDependedModuleVersion("1.0");
		dependencies.saveOrUpdate(null, dependency);
		checkItems.saveOrUpdate(null, checkItems.getDefaultEntity(name));
	}

	private void module(String id) {
		Module module = new Module();
		module.setModuleName(id);
		module.setDisplayNameZh("Module " + id);
		module.setModuleVersion("1.0");
		moduleService.saveOrUpdate(null, module, null);
		created.add(id);
	}

	@After
	public void removeAll() throws Exception {
		for (String id : created) {
			moduleService.delete(null, id);
			FileUtils.deleteQuietly(new File(ModuleUtils.getPackageDir(id) + ".zip"));
			FileUtils.deleteDirectory(ModuleUtils.getPackageDir(id));
			FileUtils.deleteDirectory(EIPService.getModuleService().getAssembleDirectory(id));
			FileUtils.deleteQuietly(logs.getPackageLogFile(id));
			FileUtils.deleteQuietly(logs.getInstallLogFile(id));
		}
		EIPService.getContextService().setTenantNo(null);
	}

	@Test
	public void aPackedModuleIsOfferedCheckedInstalledAgainAndUninstalled() throws Exception {
		for (int i = 0; i < ASSEMBLERS.length; i++) {
			assertTrue(ASSEMBLERS[i], store.pack(user, contextPath, name, ASSEMBLERS[i], ASSEMBLERS[i], i).isSuccessful());
		}
		File zip = new File((String) store.createZip(contextPath, name).getBody());
		assertTrue(zip.isFile());

		// as on another machine: neither the module nor its assemble folder is there
		moduleService.delete(null, name);
		FileUtils.deleteDirectory(EIPService.getModuleService().getAssembleDirectory(name));
		assertNull(EIPService.getModuleService().getModule(name));

		List<Module> offered = store.getPreInstallModules(name);
		assertEquals(1, offered.size());
		assertEquals("Module " + name, offered.get(0).getDisplayNameZh());

		List<ModuleInstallCheckItemVO> items = checkItems.list(name, true);
		OperResult<?> jdk = null;
		OperResult<?> depends = null;
		for (int i = 0; i < items.size(); i++) {
			OperResult<?> result = checkItems.validateInstallCheckItem(user, name, items.get(i), i);
			if ("jdkVersionValidator".equals(items.get(i).getItemHandler())) {
				jdk = result;
			} else if ("moduleDependencyValidator".equals(items.get(i).getItemHandler())) {
				depends = result;
			}
		}
		assertTrue(jdk.isSuccessful());
		assertFalse("the module it depends on is not installed", depends.isSuccessful());
		assertTrue(depends.getMessage().contains(name + "Base"));

		for (String assembler : ASSEMBLERS) {
			assertTrue(assembler, store.install(user, name, assembler, assembler).isSuccessful());
		}
		assertEquals("1.0", EIPService.getModuleService().getModule(name).getModuleVersion());
		assertEquals("com.caltetor.prj.eip.job.DemoJob", EIPService.getModuleService().getHandler(name + "_exp").getHandlerClass());
		assertEquals(name + "Base", dependencies.listByModuleId(name).get(0).getDependedModuleId());
		assertNotNull(checkItems.get(name));
		assertTrue("an installed module is no longer offered", store.getPreInstallModules(name).isEmpty());

		assertTrue(store.uninstall(user, name).isSuccessful());
		assertNull(EIPService.getModuleService().getModule(name));
		assertNull(EIPService.getModuleService().getHandler(name + "_exp"));
		assertTrue(dependencies.listByModuleId(name).isEmpty());
		assertNull(checkItems.get(name));
		assertFalse(ModuleUtils.getPackageDir(name).exists());
		assertFalse(new File(EIPService.getModuleService().getAssembleDirectory(name), "MODULE").exists());
	}

	@Test
	public void deletedStoreEntriesAreGoneAndAnUnknownOneIsSkipped() {
		module(name + "Base");
		created.add(name + "Gone");
		assertTrue(store.uninstall(user, name + "," + name + "Gone," + name + "Base").isSuccessful());
		assertNull(EIPService.getModuleService().getModule(name));
		assertNull(EIPService.getModuleService().getModule(name + "Base"));
		assertTrue(dependencies.listByModuleId(name).isEmpty());
	}

	@Test
	public void aRollBackRunsTheSeededInstallersAndSkipsAnUnknownHandlerClass() {
		ModuleInstallCheckItem item = checkItems.get(name);
		item.setAssembleHandler("com.caltetor.prj.eip.module.NoSuchHandler");
		checkItems.saveOrUpdate(null, item);
		assertTrue(store.pack(user, contextPath, name, "moduleInstallCheckItemAssembler", "items", 0).isSuccessful());
		assertEquals(item.getAssembleHandler(), checkItems.getFromFile(name).getAssembleHandler());

		List<String> installers = new ArrayList<String>();
		for (Map<String, Object> installer : moduleService.getAssembleHandler(name)) {
			installers.add((String) installer.get("assemblerBean"));
		}
		assertEquals(SEEDED, installers);

		assertTrue(store.rollBack(user, name).isSuccessful());
		assertNull(EIPService.getModuleService().getModule(name));
		assertNull(EIPService.getModuleService().getHandler(name + "_exp"));
		assertNull(checkItems.get(name));
	}

	@Test
	public void aModuleOthersDependOnIsFlaggedBeforeUninstall() {
		module(name + "Base");
		assertEquals("UNINSTALL_ERROR_CHECKDEPEND", store.checkBeforeUninstall(name + "Base").getMsgCode());
		assertTrue(store.checkBeforeUninstall(name).isSuccessful());
		assertFalse(dependencies.checkDependedModuleNameIsValid(null, name, name + "Base"));
		String recId = dependencies.listByModuleId(name).get(0).getRecId();
		assertTrue(dependencies.checkDependedModuleNameIsValid(recId, name, name + "Base"));
	}

	@Test
	public void anUnknownAssemblerFailsItsStep() throws Exception {
		assertFalse(store.install(user, name, "noSuchAssembler", "none").isSuccessful());
		assertEquals("PACK_ERROR", store.pack(user, contextPath, name, "noSuchAssembler", "none", 0).getMsgCode());
	}
}
