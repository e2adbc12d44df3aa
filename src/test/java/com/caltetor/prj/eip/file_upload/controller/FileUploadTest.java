package com.caltetor.prj.eip.file_upload.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.web.util.NestedServletException;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/** Attachments of a record on the upload screen, signed in: uploaded (plain or encrypted), listed, downloaded and deleted. */
public class FileUploadTest extends WebTestBase {

	private static final String CONTENT = "twenty-one bytes long";

	private final String module = "f" + Long.toString(System.nanoTime(), 36);

	@Before
	public void signInFirst() throws Exception {
		signIn();
	}

	@After
	public void removeFolder() throws Exception {
		FileUtils.deleteDirectory(new File(EIPService.getFileUploadService().getStoragePath() + "supp/file_upload/" + module));
	}

	/** Uploads CONTENT as note.txt to the record rec1 as the upload screen posts it; the new file's id. */
	private String upload(String isEncrypt) throws Exception {
		return upload("note.txt", isEncrypt);
	}

	private String upload(String fileName, String isEncrypt) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--B\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n"
				+ "Content-Type: text/plain\r\n\r\n" + CONTENT + "\r\n--B--\r\n").getBytes("UTF-8"));
		return mvc.perform(post("/eip/FileUpload/doUpload").param("moduleName", module).param("busiType", "doc")
				.param("oneLevelId", "rec1").param("isEncrypt", isEncrypt)
				.contentType("multipart/form-data; boundary=B").content(body.toByteArray()))
				.andReturn().getResponse().getContentAsString();
	}

	/**
	 * The downloaded file. The tenant copyright check (026) sends one request in ten of the unlicensed seed
	 * tenant to the start page, and the download then cannot reset the answer: such a request is sent again.
	 */
	private String download(String fileId) throws Exception {
		for (int i = 0;; i++) {
			try {
				return mvc.perform(get("/eip/FileUpload/downloadFile").param("fileId", fileId)).andReturn().getResponse()
						.getContentAsString();
			} catch (NestedServletException bounced) {
				if (i == 3 || !(bounced.getCause() instanceof IllegalStateException)) {
					throw bounced;
				}
			}
		}
	}

	@Test
	public void anUploadIsListedDownloadedAndDeleted() throws Exception {
		String fileId = upload("F");
		JsonNode list = new ObjectMapper().readTree(mvc.perform(get("/eip/FileUpload/getList")
				.param("moduleName", module).param("busiType", "doc").param("oneLevelId", "rec1"))
				.andReturn().getResponse().getContentAsString()).get("data");
		assertEquals(1, list.size());
		assertEquals(fileId, list.get(0).get("fileId").asText());
		assertEquals("note.txt", list.get(0).get("fileName").asText());
		assertEquals(CONTENT, download(fileId));
		assertEquals(CONTENT, FileUtils.readFileToString(EIPService.getFileUploadService().getFile(fileId), "UTF-8"));

		mvc.perform(post("/eip/FileUpload/delUploadFile").param("fileId", fileId));
		assertNull(EIPService.getFileUploadService().getFileRec(fileId));
	}

	/** A name without an extension, and one that only begins like a file already there, are kept as they are. */
	@Test
	public void aFileWithoutExtensionKeepsItsName() throws Exception {
		String readme = upload("README", "F");
		String read = upload("READ", "F");
		assertEquals("README", EIPService.getFileUploadService().getFileRec(readme).getFileName());
		assertEquals("READ", EIPService.getFileUploadService().getFileRec(read).getFileName());
		assertEquals(CONTENT, download(readme));
	}

	@Test
	public void anEncryptedUploadIsStoredEncryptedAndDownloadsAsItWasSent() throws Exception {
		String fileId = upload("T");
		assertFalse(CONTENT.equals(FileUtils.readFileToString(EIPService.getFileUploadService().getFile(fileId), "UTF-8")));
		assertEquals(CONTENT, download(fileId));
	}
}
