/*
 * Tests upload settings, templates and the image picker through their routes, with the tenant
 * number set to supp on the context service around each test. Before makes a temporary .doc file
 * as the upload source and works out the image folder path for a module name unique to the test
 * instance. After deletes every setting of that module, the temporary file, the image folder and
 * its parent, and the module's storage folder, then clears the tenant number. Files are stored
 * directly through EIPService's file upload service, and the routes are checked against what it
 * holds.
 */
package com.caltetor.prj.eip.file_upload.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.caltetor.prj.eip.file_upload.entity.FileUploadSetting;
import com.caltetor.prj.eip.file_upload.service.FileUploadSettingService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

/** Upload settings, templates and the image choice of 021 on their screens, signed in. */
public class FileUploadSettingTest extends WebTestBase {

	@Autowired
	private FileUploadSettingService settings;

	/**
	 * Base-36 text of the nano clock behind a letter; it names the settings, the image folder and
	 * the storage folder of one test.
	 */
	private final String module = "u" + Long.toString(System.nanoTime(), 36);
	private File source;
	private File imageDir;

	@Before
	public void setUp() throws Exception {
		signIn();
		// The storage folder removed in tearDown lies under this tenant, supp/file_upload/ plus
		// the module.
		EIPService.getContextService().setTenantNo("supp");
		source = File.createTempFile("tpl", ".doc");
		FileUtils.writeStringToFile(source, "template", "UTF-8");
		// Only the path is worked out here; the image test creates the folder when it writes into
		// it.
		imageDir = new File(wac.getServletContext().getRealPath("/"), "eip/img/" + module);
	}

	@After
	public void tearDown() throws Exception {
		EIPService.getContextService().setTenantNo("supp");
		// Only this module's settings are deleted, each one through the batch route.
		for (FileUploadSetting setting : settings.getList()) {
			if (module.equals(setting.getModuleName())) {
				mvc.perform(post("/eip/FileUploadSetting/batchDelete").param("recordIds", setting.getRecordId()));
			}
		}
		source.delete();
		FileUtils.deleteDirectory(imageDir);
		// File.delete removes the eip/img folder only if it is empty, so shared images are left
		// alone.
		imageDir.getParentFile().delete();
		FileUtils.deleteDirectory(new File(EIPService.getFileUploadService().getStoragePath() + "supp/file_upload/" + module));
		// The tenant number is cleared so later tests do not inherit supp from the context.
		EIPService.getContextService().setTenantNo(null);
	}

	/**
	 * An empty recordId saves a new setting, and a given one updates that setting. Every setting
	 * here allows doc and pdf and is marked as a template with "T".
	 */
	private MockHttpServletRequestBuilder save(String recordId, int maxSize, String maxSizeType) {
		return post("/eip/FileUploadSetting/saveOrUpdate").param("recordId", recordId).param("moduleName", module)
				.param("moduleDisplayName", "Module " + module).param("busiType", "contract").param("displayNameZh", "Contracts")
				.param("maxSize", String.valueOf(maxSize)).param("maxSizeType", maxSizeType).param("fileFormat", "doc,pdf")
				.param("isTemplate", "T");
	}

	@Test
	public void aSettingLimitsTheUploadsOfItsBusinessType() throws Exception {
		assertTrue(json(save("", 5, "MB")).get("successful").asBoolean());
		JsonNode vo = json(get("/eip/FileUploadSetting/getFileSetting").param("moduleName", module).param("busiType", "contract")).get("data");
		// Sizes are read back in KB: 5 MB gives 5 * 1024 = 5120, and the update below to 300 KB
		// gives 300.
		assertEquals(5 * 1024, vo.get("maxSize").asInt());
		// "doc,pdf" comes back as a semicolon-terminated wildcard list.
		assertEquals("*.doc;*.pdf;", vo.get("fileFormat").asText());
		assertEquals("T", vo.get("isTemplate").asText());

		// The template lookup is where the new setting's recordId comes from.
		String recordId = json(get("/eip/FileUploadSetting/FileSettingTemplate").param("moduleName", module)
				.param("busiType", "contract")).get("data").get("recordId").asText();
		json(save(recordId, 300, "KB"));
		assertEquals(300, json(get("/eip/FileUploadSetting/getFileSetting").param("moduleName", module)
				.param("busiType", "contract")).get("data").get("maxSize").asInt());

		// The pair of module and business type counts as taken; passing the setting's own recordId
		// excludes it from the check.
		assertTrue("the business type is taken", json(get("/eip/FileUploadSetting/ajaxBusiType").param("moduleName", module)
				.param("busiType", "contract")).asBoolean());
		assertFalse("a setting does not clash with itself", json(get("/eip/FileUploadSetting/ajaxBusiType")
				.param("recordId", recordId).param("moduleName", module).param("busiType", "contract")).asBoolean());
		// The statistics row shows the setting's displayNameZh as its business type name.
		assertEquals("Contracts", json(get("/eip/FileUploadSetting/getFileStatistics").param("moduleName", module))
				.get("data").get(0).get("busiTypeName").asText());

		mvc.perform(post("/eip/FileUploadSetting/batchDelete").param("recordIds", recordId));
		// After the delete, the template lookup answers null data.
		assertTrue(json(get("/eip/FileUploadSetting/FileSettingTemplate").param("moduleName", module)
				.param("busiType", "contract")).get("data").isNull());
	}

	@Test
	public void anUploadedFileBecomesATemplateForAllCompanies() throws Exception {
		// The file is stored directly for record rec1; its id then serves as the template id.
		String fileId = EIPService.getFileUploadService().saveFile(source, module, "template", null, "rec1");
		assertTrue(json(post("/eip/FileUploadTemplate/save").param("templateId", fileId).param("moduleName", module)
				.param("busiType", "contract").param("displayNameZh", "Contract form").param("companyType", "0")
				.param("status", "false")).get("successful").asBoolean());
		// The template keeps the stored file's name, which is the temporary file's name.
		assertEquals(source.getName(), json(get("/eip/FileUploadTemplate/get").param("templateId", fileId)).get("data")
				.get("fileName").asText());

		MockHttpServletRequestBuilder offered = get("/eip/FileUploadTemplate/getDownLoadList").param("moduleName", module)
				.param("busiType", "contract");
		// Saved with status false, the template is not offered until batchEnable runs.
		assertEquals("a disabled template is not offered", 0, json(offered).get("records").asInt());
		mvc.perform(post("/eip/FileUploadTemplate/batchEnable").param("templateIds", fileId));
		assertEquals(1, json(offered).get("records").asInt());
		assertEquals(fileId, json(get("/eip/FileUploadTemplate/getIdsList").param("templateIds", fileId)).get("data").get(0)
				.get("fileId").asText());

		// The stored file is looked up before the delete so its removal can be checked afterwards.
		File stored = EIPService.getFileUploadService().getFile(fileId);
		mvc.perform(post("/eip/FileUploadTemplate/batchDelete").param("templateIds", fileId));
		assertTrue(json(get("/eip/FileUploadTemplate/get").param("templateId", fileId)).get("data").isNull());
		// Deleting the template also removes the file record and the stored file.
		assertNull(EIPService.getFileUploadService().getFileRec(fileId));
		assertFalse(stored.exists());
	}

	@Test
	public void imagesAreOfferedFromTheirFolderAndUploadsButNotFromOutsideIt() throws Exception {
		FileUtils.writeStringToFile(new File(imageDir, "logo.png"), "png", "UTF-8");
		String fileId = EIPService.getFileUploadService().saveFile(source, module, "", null);

		JsonNode images = json(get("/eip/FileUpload/getSelectImage").param("imageType", module).param("isUpload", "T")).get("data");
		// With isUpload "T", the folder image comes first and the uploaded file second, as a
		// showImage link by file id.
		assertEquals(2, images.size());
		assertEquals("../img/" + module + "/logo.png", images.get(0).get("imgUrl").asText());
		assertEquals("../../service/eip/FileUpload/showImage?fileId=" + fileId, images.get(1).get("imgUrl").asText());
		// With "F", only the folder image is offered.
		assertEquals(1, json(get("/eip/FileUpload/getSelectImage").param("imageType", module).param("isUpload", "F")).get("data").size());
		// The classic route builds its URL from the given path behind a "../../" prefix.
		assertEquals("../../eip/img/" + module + "/logo.png", json(get("/eip/FileUpload/getClassicImage")
				.param("classicUrl", "eip/img/" + module)).get("data").get(0).get("imgUrl").asText());

		// Paths that climb out of the image folders return no images.
		assertEquals(0, json(get("/eip/FileUpload/getSelectImage").param("imageType", "../../WEB-INF").param("isUpload", "F")).get("data").size());
		assertEquals(0, json(get("/eip/FileUpload/getClassicImage").param("classicUrl", "../..")).get("data").size());
		EIPService.getFileUploadService().deleteFile(fileId);
	}
}
