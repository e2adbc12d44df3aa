/*
 * Runs the module store's pack, offer, check, install, uninstall and roll-back requests against a
 * module set up fresh for each test. The before method saves that module with an exp handler, a
 * strong dependency on <name>Base and install check items. Every module id a test uses goes into
 * the created list, and the after method removes each one's record, package zip, package folder,
 * assemble folder and its pack and install log files. Direct service reads set tenant supp first,
 * because these requests do not set it again. Common operations written to the assemble folder are
 * deleted by desktop in finally blocks.
 */
package com.caltetor.prj.eip.module.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.caltetor.prj.eip.com_operation.entity.ComOperation;
import com.caltetor.prj.eip.com_operation.service.IComOperationService;
import com.caltetor.prj.eip.module.service.ModuleAssembleLogService;
import com.caltetor.prj.eip.module.service.ModuleDependencyService;
import com.caltetor.prj.eip.module.service.ModuleInstallCheckItemService;
import com.caltetor.prj.eip.module.service.ModuleService;
import com.caltetor.prj.eip.module.util.ModuleUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.WebTestBase;
import com.caltetor.spring_mvc.binding.JsonUtil;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * The module store of 029 on its screens, signed in: a module saved with a handler, a dependency and install
 * check items is packed by its assemblers into a deployment zip, offered for install once it is gone, checked by
 * its install check items, installed again and uninstalled; the dependency check before an uninstall; the delete
 * of store entries and the roll back of an install through the installers that the code table APP_BASE_OPER names.
 */
public class ModuleStoreTest extends WebTestBase {

	@Autowired
	private ModuleService moduleService;
	@Autowired
	private ModuleDependencyService dependencies;
	@Autowired
	private ModuleInstallCheckItemService checkItems;
	@Autowired
	private ModuleAssembleLogService logs;
	@Autowired
	private IComOperationService operations;

	/**
	 * 2176782336 is 36^6, so a non-negative remainder gives at most six base-36 digits after the
	 * S.
	 */
	private final String name = "S" + Long.toString(System.nanoTime() % 2176782336L, 36);
	/**
	 * Ids to clean up after the test, which may include ids that were never saved.
	 */
	private final List<String> created = new ArrayList<String>();

	/**
	 * The four assemblers the tests pack and install, in order. Each one's position is sent as the
	 * index of its pack step.
	 */
	private static final String[] ASSEMBLERS = { "moduleBaseInfoAssembler", "moduleHandlerAssembler",
			"moduleDependencyAssembler", "moduleInstallCheckItemAssembler" };

	/** The installers of the code table APP_BASE_OPER (seed-app.sql), in install order. */
	private static final List<String> SEEDED = Arrays.asList("moduleBaseInfoAssembler", "moduleDomainObjectAssembler",
			"moduleDomainObjectAttrAssembler", "modulePageAssembler", "moduleFormAssembler", "moduleHandlerAssembler",
			"moduleComponentAssembler", "moduleAuthOperAssembler", "moduleDependencyAssembler",
			"moduleInstallCheckItemAssembler");

	/**
	 * The dependency on <name>Base is strong, and that module is not created here. Later tests use
	 * this to see the dependency check fail and to flag <name>Base before an uninstall.
	 */
	@Before
	public void createModule() throws Exception {
		signIn();
		module(name);
		assertTrue(json(post("/eip/module/moduleHandler/saveOrUpdate").param("moduleId", name).param("handlerName", "exp")
				.param("displayNameZh", "Export").param("handlerFullName", "com.caltetor.prj.eip.job.DemoJob")).get("successful").asBoolean());
		assertTrue(json(post("/eip/module/moduleDependency/saveOrUpdate").param("moduleId", name).param("dependedModuleId", name + "Base")
				.param("stronglyDependent", "true").param("dependedModuleVersion", "1.0")).get("successful").asBoolean());
		assertTrue(json(post("/eip/module/moduleInstallCheckItem/saveOrUpdate").param("moduleId", name).param("checkAttr", "true")
				.param("checkDependent", "true").param("checkHandler", "true").param("checkTable", "true")
				.param("eipMinVersion", "6.0.1").param("jdkMinVersion", "1.6")).get("successful").asBoolean());
	}

	/**
	 * The id is recorded before the save, so the cleanup also covers a module whose save assertion
	 * fails.
	 */
	private void module(String id) throws Exception {
		created.add(id);
		assertTrue(json(post("/eip/module/module/saveOrUpdate").param("moduleName", id).param("displayNameZh", "Module " + id)
				.param("moduleVersion", "1.0").param("displayInAppstore", "true")).get("successful").asBoolean());
	}

	@After
	public void removeAll() throws Exception {
		EIPService.getContextService().setTenantNo("supp");
		for (String id : created) {
			moduleService.delete(null, id);
			// The zip lies beside the package folder and is named after it plus .zip.
			FileUtils.deleteQuietly(new File(ModuleUtils.getPackageDir(id) + ".zip"));
			FileUtils.deleteDirectory(ModuleUtils.getPackageDir(id));
			FileUtils.deleteDirectory(EIPService.getModuleService().getAssembleDirectory(id));
			FileUtils.deleteQuietly(logs.getPackageLogFile(id));
			FileUtils.deleteQuietly(logs.getInstallLogFile(id));
		}
		EIPService.getContextService().setTenantNo(null);
	}

	/**
	 * The same string is sent as both the assembler bean and the assembler name.
	 */
	private JsonNode pack(String assembler, int index) throws Exception {
		return json(post("/eip/module/module/pack").param("moduleId", name).param("assemblerBean", assembler)
				.param("assemblerName", assembler).param("index", String.valueOf(index)));
	}

	private JsonNode install(String assembler) throws Exception {
		return json(post("/eip/module/moduleStore/install").param("moduleId", name).param("assemblerBean", assembler)
				.param("assemblerName", assembler));
	}

	private JsonNode offered() throws Exception {
		return json(get("/eip/module/moduleStore/getPreInstallModules").param("searchValue", name));
	}

	/**
	 * On a second run the check results come from the previous one, so the dependency check, which
	 * sees <name>Base missing, fails while the others pass.
	 */
	@Test
	public void aPackedModuleIsOfferedCheckedInstalledAgainAndUninstalled() throws Exception {
		assertEquals("Module " + name, json(get("/eip/module/moduleStore/getList").param("searchValue", name)).get(0)
				.get("displayNameZh").asText());
		// Packs the four assemblers in the order of ASSEMBLERS, each with its position as the
		// index.
		for (int i = 0; i < ASSEMBLERS.length; i++) {
			assertTrue(ASSEMBLERS[i], pack(ASSEMBLERS[i], i).get("successful").asBoolean());
		}
		// The body of the createZip answer is the path of the zip that was written.
		File zip = new File(json(post("/eip/module/module/createZip").param("moduleId", name)).get("body").asText());
		assertTrue(zip.isFile());

		// as on another machine: neither the module nor its assemble folder is there
		EIPService.getContextService().setTenantNo("supp");
		// Deletes the module record and its assemble folder, so only the packed package is left
		// for the store to offer.
		moduleService.delete(null, name);
		FileUtils.deleteDirectory(EIPService.getModuleService().getAssembleDirectory(name));
		assertNull(EIPService.getModuleService().getModule(name));

		JsonNode offered = offered();
		assertEquals(1, offered.size());
		assertEquals("Module " + name, offered.get(0).get("displayNameZh").asText());

		JsonNode items = json(get("/eip/module/moduleInstallCheckItem/list").param("moduleId", name));
		JsonNode jdk = null;
		JsonNode depends = null;
		JsonNode eip = null;
		// Validates each listed item with its position as the index, and keeps the results of the
		// three validators checked below by their handler name. If one of them were not listed,
		// its variable would stay null and the assertion below would fail with a
		// NullPointerException.
		for (int i = 0; i < items.size(); i++) {
			JsonNode item = items.get(i);
			JsonNode result = json(post("/eip/module/moduleInstallCheckItem/validateInstallCheckItem").param("moduleId", name)
					.param("itemName", item.get("itemName").asText()).param("itemHandler", item.get("itemHandler").asText())
					.param("handlerParams", item.get("handlerParams").asText()).param("index", String.valueOf(i)));
			if ("jdkVersionValidator".equals(item.get("itemHandler").asText())) {
				jdk = result;
			} else if ("moduleDependencyValidator".equals(item.get("itemHandler").asText())) {
				depends = result;
			} else if ("eipVersionValidator".equals(item.get("itemHandler").asText())) {
				eip = result;
			}
		}
		assertTrue(jdk.get("successful").asBoolean());
		assertTrue("the platform's own version is enough", eip.get("successful").asBoolean());
		// The check fails because <name>Base is not installed, and the message names it.
		assertFalse("the module it depends on is not installed", depends.get("successful").asBoolean());
		assertTrue(depends.get("message").asText().contains(name + "Base"));

		// Installs the four assemblers in the order they were packed.
		for (String assembler : ASSEMBLERS) {
			assertTrue(assembler, install(assembler).get("successful").asBoolean());
		}
		EIPService.getContextService().setTenantNo("supp");
		assertEquals("1.0", EIPService.getModuleService().getModule(name).getModuleVersion());
		assertEquals("com.caltetor.prj.eip.job.DemoJob", EIPService.getModuleService().getHandler(name + "_exp").getHandlerClass());
		assertEquals(name + "Base", dependencies.listByModuleId(name).get(0).getDependedModuleId());
		assertNotNull(checkItems.get(name));
		// Once installed, the module no longer appears in the pre-install search.
		assertEquals("an installed module is no longer offered", 0, offered().size());

		assertTrue(json(post("/eip/module/moduleStore/uninstall").param("moduleId", name)).get("successful").asBoolean());
		EIPService.getContextService().setTenantNo("supp");
		assertNull(EIPService.getModuleService().getModule(name));
		assertNull(EIPService.getModuleService().getHandler(name + "_exp"));
		assertTrue(dependencies.listByModuleId(name).isEmpty());
		assertNull(checkItems.get(name));
		// The uninstall also removes the package folder and the MODULE entry under the assemble
		// folder.
		assertFalse(ModuleUtils.getPackageDir(name).exists());
		assertFalse(new File(EIPService.getModuleService().getAssembleDirectory(name), "MODULE").exists());
	}

	/**
	 * One uninstall request takes a comma-separated list of ids. <name>Gone was never saved, yet
	 * the request still succeeds and removes the two modules that exist.
	 */
	@Test
	public void deletedStoreEntriesAreGoneAndAnUnknownOneIsSkipped() throws Exception {
		module(name + "Base");
		created.add(name + "Gone");
		assertTrue(json(post("/eip/module/moduleStore/uninstall").param("moduleId", name + "," + name + "Gone," + name + "Base"))
				.get("successful").asBoolean());
		EIPService.getContextService().setTenantNo("supp");
		assertNull(EIPService.getModuleService().getModule(name));
		assertNull(EIPService.getModuleService().getModule(name + "Base"));
		assertTrue(dependencies.listByModuleId(name).isEmpty());
	}

	@Test
	public void aRollBackRunsTheSeededInstallersAndSkipsAnUnknownHandlerClass() throws Exception {
		// The answer of this save is not checked. The pack below and the read of the packed file
		// show the handler class was stored.
		json(post("/eip/module/moduleInstallCheckItem/saveOrUpdate").param("moduleId", name)
				.param("assembleHandler", "com.caltetor.prj.eip.module.NoSuchHandler"));
		assertTrue(pack("moduleInstallCheckItemAssembler", 0).get("successful").asBoolean());
		EIPService.getContextService().setTenantNo("supp");
		// getFromFile reads the packed copy of the check items, not the stored record.
		assertEquals("com.caltetor.prj.eip.module.NoSuchHandler", checkItems.getFromFile(name).getAssembleHandler());

		List<String> installers = new ArrayList<String>();
		for (JsonNode installer : json(get("/eip/module/module/getAssembleHandler").param("moduleId", name))) {
			installers.add(installer.get("assemblerBean").asText());
		}
		// The installers listed for the module match, in number and order, those of the code table
		// as SEEDED gives them.
		assertEquals(SEEDED, installers);

		// The roll back succeeds although the packed check items name a handler class that cannot
		// be found, and it removes the module, its handler and its check items.
		assertTrue(json(post("/eip/module/moduleStore/rollBackInstall").param("moduleId", name)).get("successful").asBoolean());
		EIPService.getContextService().setTenantNo("supp");
		assertNull(EIPService.getModuleService().getModule(name));
		assertNull(EIPService.getModuleService().getHandler(name + "_exp"));
		assertNull(checkItems.get(name));
	}

	/**
	 * <name>Base is now a module that <name> strongly depends on, so the check before uninstalling
	 * it answers UNINSTALL_ERROR_CHECKDEPEND, while <name> itself passes.
	 */
	@Test
	public void aModuleOthersDependOnIsFlaggedBeforeUninstall() throws Exception {
		module(name + "Base");
		assertEquals("UNINSTALL_ERROR_CHECKDEPEND", json(get("/eip/module/moduleStore/checkBeforeUninstall")
				.param("moduleId", name + "Base")).get("msgCode").asText());
		assertTrue(json(get("/eip/module/moduleStore/checkBeforeUninstall").param("moduleId", name)).get("successful").asBoolean());
		MockHttpServletRequestBuilder valid = get("/eip/module/moduleDependency/checkDependedModuleNameIsValid")
				.param("moduleId", name).param("dependedModuleId", name + "Base");
		// Without a recId the dependency on <name>Base counts as already taken.
		assertFalse(json(valid).asBoolean());
		EIPService.getContextService().setTenantNo("supp");
		String recId = dependencies.listByModuleId(name).get(0).getRecId();
		// Adds the recId to the same request builder, so the dependency's own record may keep its
		// target.
		assertTrue(json(valid.param("recId", recId)).asBoolean());
	}

	@Test
	public void anUnknownAssemblerFailsItsStep() throws Exception {
		// An unknown assembler bean makes the install step fail, and makes the pack step answer
		// PACK_ERROR.
		assertFalse(install("noSuchAssembler").get("successful").asBoolean());
		assertEquals("PACK_ERROR", pack("noSuchAssembler", 0).get("msgCode").asText());
	}

	/** An operation of this module's desktop as the common operation assembler packs it: with its exported id. */
	private ComOperation operation(String id, String parentId, int level) {
		// Ids and parent ids are prefixed with the module name, so operation("Folder", "Group", 2)
		// gives the id <name>Folder under the parent <name>Group.
		ComOperation operation = new ComOperation();
		operation.setComOperationId(name + id);
		operation.setParentId(parentId == null ? null : name + parentId);
		operation.setModuleId(name);
		operation.setDesktopId(name);
		operation.setNameZh(id);
		operation.setComOperationLevel(level);
		operation.setOperationType("2");
		operation.setIsActive(true);
		return operation;
	}

	/**
	 * Writes three nested operations as JSON in COMMONOPERATION/BASE under the assemble folder,
	 * then installs them with the common operation assembler. Each installed child must point to
	 * the installed id of its parent.
	 */
	@Test
	public void nestedCommonOperationsAreInstalledUnderTheirNewParents() throws Exception {
		File base = new File(EIPService.getModuleService().getAssembleDirectory(name), "COMMONOPERATION/BASE");
		FileUtils.writeStringToFile(base, JsonUtil.toJson(Arrays.asList(operation("Group", null, 1),
				operation("Folder", "Group", 2), operation("Item", "Folder", 3))), "UTF-8");
		try {
			assertTrue(install("comOperationAssemblerService").get("successful").asBoolean());
			Map<String, ComOperation> installed = new HashMap<String, ComOperation>();
			for (ComOperation operation : operations.getAllComOperationsByDeskTopId(name)) {
				// Keyed by name, because the names Group, Folder and Item are known while the
				// installed ids are only read back here.
				installed.put(operation.getNameZh(), operation);
			}
			assertEquals(3, installed.size());
			assertEquals(installed.get("Group").getComOperationId(), installed.get("Folder").getParentId());
			assertEquals(installed.get("Folder").getComOperationId(), installed.get("Item").getParentId());
		} finally {
			EIPService.getComOperationService().deleteComOperationsByDesktop(ActingUser.of(name), name);
		}
	}

	/** Stores an operation of this module's desktop under the given stored parent, and returns its stored id. */
	private String store(String id, String parentId, int level) {
		// The id is cleared so that the save assigns one. The parent is an id that was already
		// stored, not a prefixed name.
		ComOperation operation = operation(id, null, level);
		operation.setComOperationId(null);
		operation.setParentId(parentId);
		assertTrue(operations.saveComOperation(operation, ActingUser.of(name)).isSuccessful());
		// The id is read back from the same object after the save.
		return operation.getComOperationId();
	}

	/**
	 * Stores five operations, a group with A and B under it and Gone with Orphan under it, and
	 * then deletes Gone. The pack must write four entries and no null entry.
	 */
	@Test
	public void commonOperationsArePackedOnceEachAndADeletedParentIsLeftOut() throws Exception {
		String group = store("Group", null, 1);
		store("A", group, 2);
		store("B", group, 2);
		String gone = store("Gone", null, 1);
		store("Orphan", gone, 2);
		operations.batchDel(gone, ActingUser.of(name));
		try {
			assertTrue(pack("comOperationAssemblerService", 0).get("successful").asBoolean());
			List<ComOperation> packed = JsonUtil.toList(FileUtils.readFileToString(new File(EIPService.getModuleService()
					.getAssembleDirectory(name), "COMMONOPERATION/BASE"), "UTF-8"), ComOperation.class);
			// Four is the five stored operations less the deleted Gone, so each one left is packed
			// exactly once.
			assertEquals(4, packed.size());
			assertFalse(packed.contains(null));
		} finally {
			EIPService.getComOperationService().deleteComOperationsByDesktop(ActingUser.of(name), name);
		}
	}
}
