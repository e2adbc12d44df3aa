/*
 * Saves a temporary file twice under one record of a module made for this run, then reads, lists
 * and deletes the files one by one and finally by record, and also checks lookups of blank or
 * unknown ids. The tenant is set to "supp" before each test, because the stored paths checked
 * below sit under that tenant. Teardown deletes the temporary file and the module's whole storage
 * folder, then clears the tenant.
 */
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

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.file_upload.entity.IFile;
import com.caltetor.prj.eip_service.file_upload.service.IFileUploadService;
import com.caltetor.prj.testing.WebTestBase;

/**
 * Files through EIPService.getFileUploadService(), stored under the registry's FILE_SERVER_PATH
 * (the web application's folder while it is unset).
 */
public class FileUploadServiceTest extends WebTestBase {

	/**
	 * "f" plus the nano time in base 36 gives each run its own module folder, so teardown can
	 * delete just that folder.
	 */
	private final String module = "f" + Long.toString(System.nanoTime(), 36);
	private IFileUploadService files;
	private File source;

	@Before
	public void writeSource() throws Exception {
		EIPService.getContextService().setTenantNo("supp");
		files = EIPService.getFileUploadService();
		source = File.createTempFile("note", ".txt");
		FileUtils.writeStringToFile(source, "hello", "UTF-8");
	}

	@After
	public void removeFolders() throws Exception {
		source.delete();
		// The path is built by plain concatenation, which relies on getStoragePath ending with a
		// separator, as the test below asserts.
		FileUtils.deleteDirectory(new File(files.getStoragePath() + "supp/file_upload/" + module));
		// Clearing the tenant keeps it from leaking into later tests that share the context.
		EIPService.getContextService().setTenantNo(null);
	}

	@Test
	public void savesListsReadsAndDeletesTheFilesOfARecord() throws Exception {
		String first = files.saveFile(source, module, "doc", null, "rec1");
		// The six-argument form stores the file as "report.txt", so its extension comes out as
		// "txt" and it is the second entry in the record's list.
		String second = files.saveFile(source, module, "doc", "report.txt", null, "rec1");

		String root = EIPService.getRegistryService().get("FILE_SERVER_PATH");
		// The expected root is FILE_SERVER_PATH/data when the registry value is not empty, else
		// data under the web application's real root; the service must answer its canonical path
		// with a trailing separator.
		File data = root.length() > 0 ? new File(root, "data") : new File(wac.getServletContext().getRealPath("/"), "data");
		assertEquals(data.getCanonicalPath() + File.separator, files.getStoragePath());

		File stored = files.getFile(first);
		assertEquals("hello", FileUtils.readFileToString(stored, "UTF-8"));
		assertTrue(stored.getPath().startsWith(files.getStoragePath() + "supp" + File.separator + "file_upload"
				+ File.separator + module + File.separator + "doc" + File.separator));
		assertEquals(source.getName(), files.getFileRec(first).getFileName());
		assertEquals("txt", files.getFileRec(second).getFileExt());

		List<IFile> list = files.getFileList(module, "doc", "rec1");
		assertEquals(2, list.size());
		// The record's list comes back in save order, so the second save is at index 1.
		assertEquals("report.txt", list.get(1).getFileName());
		assertTrue(files.getFileList(module, "doc", "rec2").isEmpty());
		// getFileListByEntityIds takes the record id first, then the module and type.
		assertEquals(2, files.getFileListByEntityIds("rec1", module, "doc").size());

		files.deleteFile(first);
		assertNull(files.getFileRec(first));
		// Deleting by id removes both the record and the stored file on disk.
		assertFalse(stored.exists());
		assertEquals(1, files.getFileList(module, "doc", "rec1").size());

		// Only the record id is given, and the one remaining file of rec1 goes with it.
		files.uninstallFileByEntityIds("rec1");
		assertTrue(files.getFileList(module, "doc", "rec1").isEmpty());
		assertTrue(files.getFileListByEntityIds("rec1", module, "doc").isEmpty());
	}

	@Test
	public void aBlankOrUnknownFileIdFindsNothing() {
		assertNull(files.getFile(""));
		assertNull(files.getFile("nosuchfile"));
		assertNull(files.getFileRec(null));
		// An unknown id must be deleted without an exception.
		files.deleteFile("nosuchfile");
	}
}
