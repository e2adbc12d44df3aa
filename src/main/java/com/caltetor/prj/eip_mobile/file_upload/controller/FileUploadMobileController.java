/*
 * Serves mobile clients uploading and fetching stored files, with every step going through the
 * shared file upload service. The upload handler reads classification values from request
 * parameters and parses the multipart body with Commons FileUpload. It copies each file part to a
 * temporary file and passes it to saveFile with the module, business type, decoded name, current
 * user and the two level ids, then replies with JSON listing the new file ids. Download streams a
 * stored file as an attachment, with headers taken from its file record, while the image handler
 * streams the raw bytes without setting headers. All handlers log through the "EIP_MOBILE" log
 * service.
 */
package com.caltetor.prj.eip_mobile.file_upload.controller;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.file_upload.entity.IFile;
import com.caltetor.prj.eip_service.log.service.ILogService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.CommonUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.fileupload.util.Streams;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/eip_mobile/file_upload")
public class FileUploadMobileController extends AbstractController {

	@RequestMapping("/upload")
	public void uploadFile(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Fetched once and passed as the owner to saveFile for every part in this request.
		UserProfile user = getUserProfile();

		String oneLevelId = CommonUtil.trim(this.getRequest().getParameter("oneLevelId"));
		String twoLevelId = CommonUtil.trim(this.getRequest().getParameter("twoLevelId"));
		String busiType = CommonUtil.trim(this.getRequest().getParameter("busiType"));
		String moduleName = CommonUtil.trim(this.getRequest().getParameter("moduleName"));
		String isEncrypt = CommonUtil.trim(this.getRequest().getParameter("isEncrypt"));
		String fileName = CommonUtil.trim(this.getRequest().getParameter("fileName"));

		DiskFileItemFactory fac = new DiskFileItemFactory();
		ServletFileUpload upload = new ServletFileUpload(fac);
		List<FileItem> fileLists = new ArrayList<FileItem>();
		try {
			// If parsing fails, the error is logged and the list stays empty, so no part is
			// processed and the reply is a failure result.
			fileLists = upload.parseRequest(this.getRequest());
		} catch (FileUploadException ex) {
			getLog().error("获取上传文件失败：", ex);
		}

		// The loop walks this iterator, which covers the list produced by the first parse.
		Iterator<FileItem> it = fileLists.iterator();
		try {
			fileLists = upload.parseRequest(this.getRequest());
		} catch (FileUploadException ex) {
			getLog().error("获取上传文件失败：", ex);
		}

		List<String> uploadFileIdList = new ArrayList<String>();
		while (it.hasNext()) {
			FileItem fileItem = it.next();
			// Plain form fields are skipped; only file parts can yield an id.
			if (fileItem.isFormField()) {
				continue;
			}
			String itemFileName;
			try {
				// The stored name comes from the fileName request parameter, not from the part.
				// Its bytes are reread from ISO-8859-1 as UTF-8 and then URL-decoded, so
				// "%E5%9B%BE.png" becomes "图.png". The part's own name is used only if an encoding
				// is unsupported.
				itemFileName = URLDecoder.decode((new String(fileName.getBytes("ISO-8859-1"), "UTF-8")), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				itemFileName = fileItem.getName();
			}

			BufferedInputStream in = null;
			BufferedOutputStream out = null;
			boolean copyFailed = false;
			// Each part gets its own temp file in the default temp directory, which is then handed
			// to saveFile.
			File newFile = File.createTempFile("upload", ".tmp");
			getLog().debug("uploadFile.newFile=" + newFile.getAbsolutePath());
			try {
				in = new BufferedInputStream(fileItem.getInputStream());
				out = new BufferedOutputStream(new FileOutputStream(newFile));
				// Passing true makes Streams.copy close both streams itself; the finally block
				// covers a failure before or during the copy.
				Streams.copy(in, out, true);
			} catch (Exception e) {
				e.printStackTrace();
				copyFailed = true;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (Exception e) {
					}
				}
			}

			// A failed copy removes the temp file and skips the part, so it adds no id.
			if (copyFailed) {
				newFile.delete();
				continue;
			}
			String fileId = EIPService.getFileUploadService().saveFile(newFile, moduleName, busiType, itemFileName, user,
					new String[] { oneLevelId, twoLevelId });
			// A null or empty id from the service is dropped silently.
			if (StringUtils.isNotEmpty(fileId)) {
				uploadFileIdList.add(fileId);
			}
		}

		String text = "";
		// Success needs at least one saved id: with two parts and one saved, the reply is a
		// success holding a single id.
		if (uploadFileIdList.isEmpty()) {
			text = new OperResult<>(false).toJsonString();
		} else {
			text = OperResult.succeed(uploadFileIdList).toJsonString();
		}
		write(response, text);
	}

	@RequestMapping("/download/{fileId}")
	public void download(@PathVariable String fileId, HttpServletResponse response) throws Exception {
		// A blank id ends the request with an empty response.
		if (CommonUtil.trim(fileId).length() <= 0) {
			return;
		}
		// The record supplies the name and content type, and getFile supplies the bytes on disk.
		IFile uploadFile = EIPService.getFileUploadService().getFileRec(fileId);
		File file = EIPService.getFileUploadService().getFile(fileId);
		String path = file.getAbsolutePath();
		String fileName = uploadFile.getFileName();
		String contentType = uploadFile.getContentType();

		FileInputStream lfis_Source = null;
		OutputStream los_OutputStream = null;
		try {
			// Reset clears any buffered output and headers before the download headers are set.
			response.reset();
			response.setContentType(contentType);
			// The name goes into the header unquoted, after conversion by CommonUtil.unicodeToGB.
			response.setHeader("Content-Disposition", "attachment; filename=" + CommonUtil.unicodeToGB(fileName));
			response.setBufferSize(1024);
			File lfile_F = new File(path);
			lfis_Source = new FileInputStream(lfile_F);
			los_OutputStream = response.getOutputStream();
			byte[] larrbyte_Buffer = new byte[1024];
			int li_Bytes = 0;
			// Copies in 1 KB chunks; read returns -1 at end of file, and each write uses only the
			// count actually read.
			while ((li_Bytes = lfis_Source.read(larrbyte_Buffer)) != -1) {
				los_OutputStream.write(larrbyte_Buffer, 0, li_Bytes);
			}
		} catch (IOException e) {
			getLog().error("下载失败", e);
		} finally {
			if (lfis_Source != null) {
				try {
					lfis_Source.close();
				} catch (Exception e) {
				}
			}
			if (los_OutputStream != null) {
				try {
					los_OutputStream.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 获取图片
	 * 
	 * @param fileId
	 * @param response
	 * @throws Exception
	 */
	@RequestMapping("/img/{fileId}")
	public void getImage(@PathVariable String fileId, HttpServletResponse response) throws Exception {
		if (CommonUtil.trim(fileId).length() <= 0) {
			return;
		}
		File file = EIPService.getFileUploadService().getFile(fileId);
		String path = file.getAbsolutePath();

		FileInputStream lfis_Source = null;
		OutputStream los_OutputStream = null;
		try {
			// No reset, content type or disposition header is set here, so the client gets bare
			// bytes.
			response.setBufferSize(1024);
			File lfile_F = new File(path);
			lfis_Source = new FileInputStream(lfile_F);
			los_OutputStream = response.getOutputStream();
			byte[] larrbyte_Buffer = new byte[1024];
			int li_Bytes = 0;
			while ((li_Bytes = lfis_Source.read(larrbyte_Buffer)) != -1) {
				los_OutputStream.write(larrbyte_Buffer, 0, li_Bytes);
			}
		} catch (IOException e) {
			getLog().error("获取图片失败", e);
		} finally {
			if (lfis_Source != null) {
				try {
					lfis_Source.close();
				} catch (Exception e) {
				}
			}
			if (los_OutputStream != null) {
				try {
					los_OutputStream.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * The log service is looked up by this name on every call.
	 */
	private ILogService getLog() {
		return EIPService.getLogService("EIP_MOBILE");
	}
}
