/*
 * Moves process definitions between systems as XStream XML, one file per definition. Export loads
 * each requested definition, turns it into XML with getXMLForIO, packs it into a zip built in
 * memory, and streams that back as a download. Import takes two requests: uploadDefProcFile stores
 * one posted .xml or .zip file in the directory from getUploadPath, then importDefProc reads
 * stored files by name and feeds each XML to importDefProcFromIn. That method replaces the
 * editable definition with the same inner name and rewrites its modules through WfDefProcService.
 */
package com.caltetor.prj.eip.swf.def.service;

import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.entity.WfDefProcForIO;
import com.caltetor.prj.eip.swf.util.XStreamUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.util.CommonUtil;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.write.WriteException;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 流程定义导入导出
 */
@Service
public class DefProcIOService {
	
	// Spring 自动注入属性
	@Autowired
	private WfDefProcService defProcService;
	
    /**
     * 导出流程定义
     */
    public void exportDefProc(HttpServletResponse response, String procDefIds) throws IOException, WriteException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {

    	// A blank id list returns at once, and nothing at all is written to the response.
    	procDefIds = CommonUtil.trim(procDefIds);
    	if(procDefIds.length()==0){
    		return;
    	}
    	
    	long l = System.currentTimeMillis();
    	EIPService.getLogService("SWF_DEF_PROC_DEBUG").debug("开始导出流程定义...");
    	// 获取ZIP 文件名称
    	String zipFileName = CommonUtil.format(new Date(), "yyyyMMddHHmmss") + "_wf_def.zip";
    	
        // The whole archive is built in memory and only sent after it is complete, so its size is
        // bounded by heap.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
    	ZipOutputStream zipOut = new ZipOutputStream(os);

    	// Entry names are written as UTF-8, so non-ASCII inner names survive in the archive.
    	zipOut.setEncoding("UTF-8");
    	
    	// Ids are comma-separated. Blank entries, and ids for which getWfDefProcByJson returns
    	// null, are skipped silently, so the zip may end up with no entries.
    	String[] idsArray = procDefIds.split(",");
    	for (int i = 0; i < idsArray.length; i++) {
    		String procDefId = CommonUtil.trim(idsArray[i]);
    		if(procDefId.length()==0){
    			continue;
    		}
        	// 获取流程
        	WfDefProc defProc = defProcService.getWfDefProcByJson(procDefId);
        	if(defProc == null){
        		continue;
        	}
        	String procInnerName = CommonUtil.trim(defProc.getProcInnerName());
        	int defVersion = defProc.getDefVersion();
        	// Each entry is named by inner name and version, e.g. inner name "leave" at version 3
        	// becomes "leave_3.xml".
        	String xmlFileName = procInnerName + "_" + defVersion + ".xml";
        	zipOut.putNextEntry(new ZipEntry(xmlFileName));
        	// 获取流程XML
        	String xml = getXMLForIO(defProc);
        	zipOut.write(xml.getBytes("UTF-8"));
        	zipOut.closeEntry();
        }
    	
    	// Closing finishes the zip's central directory; the byte array is only a valid archive
    	// after this call.
    	zipOut.close();
    	
    	downFileWithOS(response, os, zipFileName);
    	
		EIPService.getLogService("SWF_DEF_PROC_DEBUG").debug("导出流程定义整体耗时["+(System.currentTimeMillis()-l)+"]ms");
    }
    
    /**
     * 保存上传的文件
     * @param response
     * @param request
     */
    @Transactional(transactionManager = "transactionManager_app")
    public void uploadDefProcFile(HttpServletResponse response, HttpServletRequest request) {

        // An empty msg after the upload block means success; any caught failure fills it.
        String msg = "";
        
        DiskFileItemFactory fac = new DiskFileItemFactory();
        ServletFileUpload upload = new ServletFileUpload(fac);
        List<FileItem> fileLists = null;
		try {
			fileLists = upload.parseRequest(request);
		} catch (FileUploadException ex) {
			// 异常处理
			ex.printStackTrace();
			// A parse failure is treated as an empty upload, so no file item is found below.
			fileLists = Collections.emptyList();
		}

		// 处理上传文件
		Iterator<FileItem> it = fileLists.iterator();
		
		FileItem fileItem = null;
		// Only the first non-form-field part is used; any further files in the request are
		// ignored.
		while (it.hasNext()) {
			FileItem item = it.next();
			if (!item.isFormField()) {
				fileItem = item;
				break;
			}
		}
        
        try {
            // When no file part was found, fileItem is null here. The resulting exception lands in
            // the generic catch and is reported as an upload error message.
            String fileName = fileItem.getName();
            // Keeps the part after the last separator of either kind and stores it in the upload
            // directory. Only .xml and .zip files are accepted.
            int lastIndexOf = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
            if(lastIndexOf>=0){
            	fileName = fileName.substring(lastIndexOf+1);
            }
            // The suffix test is case-sensitive, so "A.XML" is rejected.
            if (!fileName.endsWith(".xml") && !fileName.endsWith(".zip")) {
            	throw new IllegalArgumentException("只允许上传xml或zip文件");
            }
            fileName = getUploadPath()+fileName;

            File file = new File(fileName);
            // An existing file with the same name is deleted first, so an upload replaces earlier
            // content.
            if (file.exists()) {
                file.delete();
                file = new File(fileName);
            }
            
            fileItem.write(file);
            // Removes the temporary copy held by the file item once it has been written out.
            fileItem.delete();
        } catch (FileNotFoundException ex) {
            msg = "不允许上传空白文件";
        } catch (OutOfMemoryError e) {
            msg = "磁盘空间不足！";
        } catch (Exception ex) {
            ex.printStackTrace();
            msg = "上传文件异常:" + ex.getMessage();
        }

        if (msg.length() == 0) {
            msg = "上传成功！";
        } else {
            // 转义后放入脚本字符串，防止注入
            msg = msg.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\u003c")
                    .replace("\r", "\\r").replace("\n", "\\n");
            // Errors go back as a script that raises an alert with the escaped text, e.g. a
            // message containing "a'b" becomes alert('a\'b'). Success is returned as plain text.
            msg = "<script type='text/javascript'>alert('" + msg + "');</script>";
        }

        try {
            response.setContentType("text/html; charset=UTF-8");
            response.setCharacterEncoding("UTF-8");
            response.getWriter().print(msg);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 导入流程定义
     */
    @Transactional(transactionManager = "transactionManager_app")
    public void importDefProc(String fileNames) {
    	// A blank list imports nothing.
    	fileNames = CommonUtil.trim(fileNames);
    	if(fileNames.length()==0){
    		return;
    	}
    	// 文件名称
    	String[] fileNamesArry = fileNames.split("<SLR>");
    	
    	for (int i = 0; i < fileNamesArry.length; i++) {
    		String fileName = CommonUtil.trim(fileNamesArry[i]);
    		if(fileName.length()==0){
    			continue;
    		}
        	// 获取纯文件名
    		File temp = new File(fileName);
    		// Only the last path component is kept, so files are always read from the upload
    		// directory.
    		fileName = temp.getName();

    		fileName = getUploadPath()+fileName;
    		
			try {
				// 文件对象
				File file = new File(fileName);
				// Outer names are matched on the exact suffixes ".xml" and ".zip", and any other
				// name is skipped without error. Inside a zip, entry names are lower-cased first,
				// so the ".xml" match there ignores case.
				if (fileName.endsWith(".xml")) {
					InputStream in = new FileInputStream(file);
					importDefProcFromIn(in);
					in.close();
				} else if(fileName.endsWith(".zip")){
					ZipFile zipfile = new ZipFile(file);
					try {
						Enumeration<ZipEntry> enume = zipfile.getEntries();
						while (enume.hasMoreElements()) {
							// 压缩包内文件
							ZipEntry zipEntry = enume.nextElement();
							if (zipEntry.isDirectory()) {
								new File(zipEntry.getName()).mkdirs();
								continue;
							}
							InputStream subIn = new BufferedInputStream(zipfile.getInputStream(zipEntry));
							String subfileName = zipEntry.getName().toLowerCase();
							if (subfileName.endsWith(".xml")) {
								importDefProcFromIn(subIn);
							}
							subIn.close();
						}
					} finally {
						zipfile.close();
					}
				}
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
				throw new RuntimeException(ex);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				throw e;
			} catch (Exception ex) {
				ex.printStackTrace();
				throw new RuntimeException(ex);
			}
        }
    }
    
    /**
     * 下载文件
     * @param response
     * @param os
     * @param fileName
     */
    private void downFileWithOS(HttpServletResponse response,
			ByteArrayOutputStream os, String fileName) {
    	
		OutputStream outs = null;
		BufferedOutputStream bouts = null;
		try {
			outs = response.getOutputStream();
			bouts = new BufferedOutputStream(outs);
			// Headers are set after getOutputStream but before any byte is written, so they still
			// apply. The zip name is URL-encoded into the attachment filename.
			response.setContentType("application/x-download");
			response.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(fileName, "UTF-8"));
			response.setCharacterEncoding("UTF-8");
			bouts.write(os.toByteArray());
			bouts.flush();
			outs.close();
			bouts.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
    	    
    /**
     * 导入流程定义 流方式
     */
    public void importDefProcFromIn(InputStream inputStream) {
    	
    	// 读取
		InputStreamReader inputReader = null;
		BufferedReader bufferReader = null;
		StringBuffer strBuffer = new StringBuffer();
    	try {
			// 处理
			inputReader = new InputStreamReader(inputStream, "UTF-8");
			bufferReader = new BufferedReader(inputReader);
			String line = null;
			// readLine drops line terminators and the lines are joined with nothing between them,
			// e.g. "<a>" and "<b>" on two lines become "<a><b>". Multi-line text inside the XML
			// therefore loses its line breaks.
			while((line = bufferReader.readLine()) != null){				
				strBuffer.append(line);
			}
			// 关闭
			bufferReader.close();
			inputReader.close();
			// The caller's stream is closed here on success, so callers need not close it again.
			inputStream.close();
    	} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
    	}
    	
    	String xml = strBuffer.toString();
    	
    	// 获取xml对象
        XStream xstream = XStreamUtil.getXStreamCDATA();
        // Besides XStream's default allowed types, only classes under com.caltetor.** can be
        // deserialized.
        XStream.setupDefaultSecurity(xstream);
        xstream.allowTypesByWildcard(new String[] { "com.caltetor.**" });
        // The XML root must deserialize to WfDefProcForIO; any other allowed type fails this cast
        // with ClassCastException.
        WfDefProcForIO defProcForIO = (WfDefProcForIO)xstream.fromXML(xml);
        if (defProcForIO == null) {
        	EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("XML转换的定义对象为空！！！！！！ ");
            return;
        }
        
        WfDefProc defProc = defProcForIO.getWfDefProc();
        if (defProc == null) {
            return;
        }
        
        // 清除旧流程定义
        String procInnerName = defProc.getProcInnerName();      
        // The definition found by inner name through getEditableDefProc, if any, is deleted before
        // the imported one is saved, so an import overwrites it.
        WfDefProc editableDefProc = defProcService.getEditableDefProc(procInnerName);
        if (editableDefProc != null) {
            defProcService.delDefProcById(editableDefProc.getId());
		}
	   
        // 保存新定义            
        defProc.setDefStatus(0);
        defProc.setDefVersion(0);
        defProcService.updateDefProc(defProc);
        
        // 删除人员、表单、节点之间的连线、节点
        defProcService.deleteDefModule(defProc);
        
        // 保存人员、表单、节点之间的连线、节点
        defProcService.saveDefModule(defProc);
    }
    
    /**
     * 将定义对象转换成XML
     */
    public String getXMLForIO(WfDefProc defProc){
    	
    	// A null definition yields an empty string. In exportDefProc that still produces an entry
    	// with no content.
    	if(defProc == null){
    		return "";
    	}

    	WfDefProcForIO defProcForIO = new WfDefProcForIO();
    	// The CDATA wrapping is applied to the object returned by deepClone rather than to defProc
    	// itself. For example, JSON {"a":1} becomes <![CDATA[{"a":1}]]> inside the XML.
    	WfDefProc newDefProc = defProc.deepClone();
    	XStream xstream = XStreamUtil.getXStreamCDATA();

    	String json = newDefProc.getJsonForDesigner();
    	newDefProc.setJsonForDesigner("<![CDATA["+json+"]]>");
        
    	defProcForIO.setWfDefProc(newDefProc);

    	return xstream.toXML(defProcForIO);
	}

    private String getUploadPath(){
    	String appPath = this.getClass().getResource("/").getPath();
        // Drops a leading slash before a drive letter and everything from WEB-INF on, e.g.
        // "/C:/app/WEB-INF/classes/" gives "C:/app/". The classpath root must lie under WEB-INF.
        appPath = appPath.substring(appPath.matches("^/[A-Za-z]:.*") ? 1 : 0, appPath.indexOf("WEB-INF"));
        
        // Uploads and imports share this directory under the application root; it is created on
        // first use.
        String path = appPath + "eip/swf/upload/";
        
        File pathFile = new File(path);
        if(!pathFile.exists()){
        	pathFile.mkdirs();
        }
        
        return path;
    }
}
