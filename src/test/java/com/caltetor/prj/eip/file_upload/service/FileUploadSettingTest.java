package com.caltetor.prj.eip.file_upload.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.file_upload.entity.FileUploadSetting;
import com.caltetor.prj.eip.file_upload.entity.FileUploadSettingVo;
import com.caltetor.prj.eip.file_upload.entity.FileUploadTemplate;
import com.caltetor.prj.eip.file_upload.entity.ImageShow;
import com.caltetor.prj.eip.logon.entity.UserProfileImpl;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.WebTestBase;

/**
 * Upload settings, templates and the image choice of 021, through the services its controllers call.
 * FileManageService reads the web application's folder from the current request, as on a request thread.
 */
public class FileUploadSettingTest extends WebTestBase {

	@Autowired
	private FileUploadSettingService settings;
	@Autowired
	private FileUploadTemplateService templates;
	@Autowired
	private FileManageService fileManage;

	private final String module = "u" + Long.toString(System.nanoTime(), 36);
	private final UserProfileImpl user = (UserProfileImpl) ActingUser.of("u" + module);
	private File source;
	private File imageDir;

	@Before
	public void setUp() throws Exception {
		EIPService.getContextService().setTenantNo("supp");
		user.setTenantNo("supp");
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest(wac.getServletContext())));
		source = File.createTempFile("tpl", ".doc");
		FileUtils.writeStringToFile(source, "template", "UTF-8");
		imageDir = new File(wac.getServletContext().getRealPath("/"), "eip/img/" + module);
	}

	@After
	public void tearDown() throws Exception {
		for (FileUploadSetting setting : settings.getList()) {
			if (module.equals(setting.getModuleName())) {
				settings.batchDelete(user, setting.getRecordId());
			}
		}
		source.delete();
		FileUtils.deleteDirectory(imageDir);
		imageDir.getParentFile().delete();
		FileUtils.deleteDirectory(new File(EIPService.getFileUploadService().getStoragePath() + "supp/file_upload/" + module));
		RequestContextHolder.resetRequestAttributes();
		EIPService.getContextService().setTenantNo(null);
	}

	private FileUploadSetting setting(String busiType) {
		FileUploadSetting setting = new FileUploadSetting();
		setting.setModuleName(module);
		setting.setModuleDisplayName("Module " + module);
		setting.setBusiType(busiType);
		setting.setDisplayNameZh("Contracts");
		setting.setMaxSize(5);
		setting.setMaxSizeType("MB");
		setting.setFileFormat("doc,pdf");
		setting.setIsTemplate("T");
		return setting;
	}

	@Test
	public void aSettingLimitsTheUploadsOfItsBusinessType() throws Exception {
		settings.saveOrUpdate(setting("contract"), user);
		FileUploadSetting stored = settings.getSettingByBusiType(module, "contract");
		FileUploadSettingVo vo = settings.getFileSetting(module, "contract", "supp");
		assertEquals(Integer.valueOf(5 * 1024), vo.getMaxSize());
		assertEquals("*.doc;*.pdf;", vo.getFileFormat());
		assertEquals("T", vo.getIsTemplate());

		stored.setMaxSize(300);
		stored.setMaxSizeType("KB");
		settings.saveOrUpdate(stored, user);
		assertEquals(Integer.valueOf(300), settings.getFileSetting(module, "contract", "supp").getMaxSize());

		assertTrue("the business type is taken", settings.ajaxBusiType("", module, "contract"));
		assertFalse("a setting does not clash with itself", settings.ajaxBusiType(stored.getRecordId(), module, "contract"));
		assertFalse(settings.ajaxBusiType("", module, "invoice"));
		assertEquals("Contracts", settings.getFileStatistics(module).get(0).getBusiTypeName());

		settings.batchDelete(user, stored.getRecordId());
		assertNull(settings.getSettingByBusiType(module, "contract"));
	}

	@Test
	public void anUploadedFileBecomesATemplateForAllCompanies() throws Exception {
		String fileId = EIPService.getFileUploadService().saveFile(source, module, "template", null, "rec1");
		FileUploadTemplate template = new FileUploadTemplate();
		template.setTemplateId(fileId);
		template.setModuleName(module);
		template.setBusiType("contract");
		template.setDisplayNameZh("Contract form");
		template.setCompanyType(0);
		template.setStatus(false);
		templates.save(template, user);
		assertEquals(source.getName(), templates.get(fileId).getFileName());

		assertTrue("a disabled template is not offered", templates.getDownLoadList(new JqGrid(), module, "contract", "").isEmpty());
		templates.batchEnable(fileId);
		List<FileUploadTemplate> offered = templates.getDownLoadList(new JqGrid(), module, "contract", "");
		assertEquals(1, offered.size());
		assertEquals(fileId, templates.getIdsList(fileId).get(0).getFileId());

		File stored = EIPService.getFileUploadService().getFile(fileId);
		templates.batchDelete(fileId, user);
		assertNull(templates.get(fileId));
		assertNull(EIPService.getFileUploadService().getFileRec(fileId));
		assertFalse(stored.exists());
	}

	@Test
	public void imagesAreOfferedFromTheirFolderAndUploadsButNotFromOutsideIt() throws Exception {
		FileUtils.writeStringToFile(new File(imageDir, "logo.png"), "png", "UTF-8");
		String fileId = EIPService.getFileUploadService().saveFile(source, module, "", null);

		List<ImageShow> images = fileManage.getSelectImage(module, "T");
		assertEquals(2, images.size());
		assertEquals("../img/" + module + "/logo.png", images.get(0).getImgUrl());
		assertEquals("../../service/eip/FileUpload/showImage?fileId=" + fileId, images.get(1).getImgUrl());
		assertEquals(1, fileManage.getSelectImage(module, "F").size());
		assertEquals("../../eip/img/" + module + "/logo.png", fileManage.getClassicImage("eip/img/" + module).get(0).getImgUrl());

		assertTrue(fileManage.getSelectImage("../../WEB-INF", "F").isEmpty());
		assertTrue(fileManage.getClassicImage("../..").isEmpty());
		EIPService.getFileUploadService().deleteFile(fileId);
	}
}
