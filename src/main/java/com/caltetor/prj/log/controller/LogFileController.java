/*
 * Downloads log files and fetches log file records. A single download splits the file id into a
 * log name and a file name. It rejects file names that contain path parts, resolves the directory
 * through LogFileService, and streams the file in 1 KB chunks. A bulk download asks the service
 * for a zip built from the list of ids and streams it the same way. Failures are only printed and
 * leave the response as it is.
 */
package com.caltetor.prj.log.controller;

import com.caltetor.prj.log.entity.LogFile;
import com.caltetor.prj.log.service.LogFileService;
import com.caltetor.spring_mvc.model.MvcResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 日志文件Action
 */

@Controller
@RequestMapping("/eip/logFile")
public class LogFileController extends AbstractController {

	private static final long serialVersionUID = 1L;

	@Autowired
	private LogFileService logFileService;

	@ResponseBody
	@RequestMapping("/downloadFile")
	public void downloadFile(String fileId,
			HttpServletResponse response) {
		if (StringUtils.isBlank(fileId)) {
			return;
		}
		// 文件ID格式：日志名称-文件名，文件名本身可能含有"-"
		String logName = StringUtils.substringBefore(fileId, "-");
		String fileName = StringUtils.substringAfter(fileId, "-");
		System.out.println(logName);
		System.out.println(fileName);
		// 文件名不允许跳出日志目录
		if (fileName.contains("..") || fileName.contains("/") || fileName.contains("\\")) {
			return;
		}
		// The directory string is joined to the file name with no separator added between them.
		String dirPath = logFileService.getLogFileDir(logName);
		try {
			response.reset();
			// The name is encoded as GB2312 bytes and read back as ISO-8859-1, so the header
			// carries the raw GB2312 bytes of a Chinese name.
			response.setHeader("Content-Disposition", "attachment; filename="
					+ new String(fileName.getBytes("GB2312"), "ISO_8859_1")
					+ "");
			response.setBufferSize(1024);

			// 根据文件存放的位置获取文件
			File lfile_F = new File((dirPath + fileName));

			// A missing file returns after the headers are set, so the client gets an empty
			// attachment.
			if (!lfile_F.exists())
				return;
			FileInputStream fis = new FileInputStream(lfile_F);
			try {
				OutputStream fos = response.getOutputStream();

				// 将要下载的文件内容通过字节数组写到浏览器

				byte[] larrbyte_Buffer = new byte[1024];
				int li_Bytes = 0;

				// read returns -1 at end of file; each pass writes only the bytes just read, so
				// the last partial chunk is not padded.
				while ((li_Bytes = fis.read(larrbyte_Buffer)) != -1) {
					fos.write(larrbyte_Buffer, 0, li_Bytes);
				}
				fos.close();
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			// Exceptions are printed and swallowed, so the client gets whatever was written before
			// the failure.
			e.printStackTrace();
		}
	}

	@ResponseBody
	@RequestMapping("/downloadAllFile")
	public void downloadAllFile(String fileIds, HttpServletResponse response) {
		if (StringUtils.isBlank(fileIds)) {
			return;
		}
		System.out.println(fileIds);

		try {

			// 获取打包后的日志文件
			File lfile_F = logFileService.getLogZipFile(fileIds);

			response.reset();
			response.setHeader("Content-Disposition", "attachment; filename="
					+ new String(lfile_F.getName().getBytes("GB2312"),
							"ISO_8859_1") + "");
			response.setBufferSize(1024);
			// The existence check comes after the headers are set, as in downloadFile.
			if (!lfile_F.exists())
				return;
			FileInputStream fis = new FileInputStream(lfile_F);
			try {
				OutputStream fos = response.getOutputStream();

				// 将要下载的文件内容通过字节数组写到浏览器

				byte[] larrbyte_Buffer = new byte[1024];
				int li_Bytes = 0;

				while ((li_Bytes = fis.read(larrbyte_Buffer)) != -1) {
					fos.write(larrbyte_Buffer, 0, li_Bytes);
				}
				fos.close();
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	 /**
     * 
     * @param logFileId
     * 		日志文件Id
     * @return 日志文件
     * @throws Exception
     */
    @RequestMapping("get")
    @ResponseBody
    public MvcResponse<LogFile> get(String logFileId) throws Exception {
		// The record is wrapped in a success response, whether or not getById found one.
		LogFile logFile = logFileService.getById(logFileId); 
		return MvcResponse.success(logFile);
    }

}
