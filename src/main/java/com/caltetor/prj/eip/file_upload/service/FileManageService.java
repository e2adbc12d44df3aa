/*
 * Works out where uploaded files, templates and zip archives are stored on disk, and lists the
 * selectable images shown in the pages. Every storage path starts from getStoragePath(), which
 * picks a root once and keeps it in a static field, so the request seen on the first call fixes
 * the root for every later caller and instance. The per-tenant builders add the tenant number, the
 * upload folder, optional module and business-type folders and a time stamp. The two image listers
 * turn folder entries into relative URLs and use isWithin to keep the resolved folder inside the
 * web root.
 */
package com.caltetor.prj.eip.file_upload.service;

import com.caltetor.prj.eip.file_upload.entity.FileUpload;
import com.caltetor.prj.eip.file_upload.entity.ImageShow;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.util.CommonUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FileManageService {

	@Autowired
	private HttpServletRequest request;

	@Autowired
	FileUploadService fileUploadService;

	/**
	 * Static caches shared by all instances; once set they are never reset, so the values from the
	 * first request stay in use.
	 */
	private static String path = null;
	private static String servicePath = null;

	/**
	 * Relative folder fragments that each end in the separator, so they can be joined straight
	 * after one another.
	 */
	public final static String FILE_PATH = new StringBuilder("file_upload").append(File.separator).toString();

	public final static String FILE_DATA_PATH = new StringBuilder("data").append(File.separator).toString();

	public final static String TEMPLATE = new StringBuilder("template").append(File.separator).toString();

	public final static String ICON_PATH = new StringBuilder("eip").append(File.separator).append("img")
			.append(File.separator).toString();

	public String getStoragePath() {
		if (null != path) {
			return path;
		}
		String storageRoot;
		// A non-blank FILE_SERVER_PATH in the registry takes priority over the web application's
		// own folder.
		String fileServerPath = CommonUtil.trim(EIPService.getRegistryService().get("FILE_SERVER_PATH"));
		if (fileServerPath.length() > 0) {
			storageRoot = fileServerPath;
			if (!fileServerPath.endsWith(File.separator)) {
				storageRoot = new StringBuilder(storageRoot).append(File.separator).toString();
			}

			storageRoot = new StringBuilder(storageRoot).append(FILE_DATA_PATH).toString();
		} else {
			storageRoot = request.getSession().getServletContext().getRealPath(File.separator);
			if (null != storageRoot) {
				// The container may give the folder without its trailing separator.
				storageRoot = new StringBuilder(storageRoot).append(storageRoot.endsWith(File.separator) ? "" : File.separator)
						.append(FILE_DATA_PATH).toString();
			}
		}

		// Creates the root when it is missing, so callers can write under it right away.
		File dirFile = new File(storageRoot);
		if (!dirFile.isDirectory() || !dirFile.exists()) {
			dirFile.mkdirs();
		}
		path = storageRoot;
		return storageRoot;
	}

	/**
	 * 系统服务的绝对地址,例如：http://192.168.1.100:8080/webapp_name
	 */
	public String getServicePath() {
		// The port is always appended, even when it is the scheme's default.
		if (null != servicePath) {
			return servicePath;
		}
		servicePath = new StringBuilder(request.getScheme()).append("://").append(request.getServerName())
				.append(":").append(request.getServerPort()).append(request.getContextPath()).toString();
		return servicePath;
	}

	/**
	 * Builds root + tenantNo + file_upload + optional module and busiType folders + a yyyyMM
	 * stamp. For example, with root /srv/files/data/, tenant t1, module hr, blank busiType and a
	 * non-null date, the result is /srv/files/data/t1/file_upload/hr/ followed by the six-digit
	 * stamp. Blank parts are skipped rather than leaving empty folders, and the result has no
	 * trailing separator.
	 */
	public String getStoragePath(String tenantNo, String moduleName, String busiType, Date createDate) {
		String storagePath = "";
		String createDateString = "";
		String moduleNamePath = "";
		String busiTypePath = "";

		if (createDate != null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM");

			createDateString = dateFormat.format(createDate);
		}
		if (CommonUtil.trim(moduleName).length() > 0) {
			moduleNamePath = new StringBuilder(moduleName).append(File.separator).toString();
		}
		if (CommonUtil.trim(busiType).length() > 0) {
			busiTypePath = new StringBuilder(busiType).append(File.separator).toString();
		}

		storagePath = new StringBuilder(getStoragePath()).append(tenantNo).append(File.separator).append(FILE_PATH)
				.append(moduleNamePath).append(busiTypePath).append(createDateString).toString();

		return storagePath;
	}

	public String getStoragePathTemplate(String tenantNo, String moduleName, Date createDate) {
		String storagePath = "";
		String createDateString = "";
		String moduleNamePath = "";

		if (createDate != null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM");

			createDateString = dateFormat.format(createDate);
		}
		if (CommonUtil.trim(moduleName).length() > 0) {
			moduleNamePath = new StringBuilder(moduleName).append(File.separator).toString();
		}

		// Same layout as the other builder, but a template folder takes the place of busiType.
		storagePath = new StringBuilder(getStoragePath()).append(tenantNo).append(File.separator).append(FILE_PATH)
				.append(moduleNamePath).append(TEMPLATE).append(createDateString).toString();

		return storagePath;
	}

	public String getStoragePathZip(String tenantNo, String moduleName, String busiType) {
		Date createDate = new Date();
		String storagePath = "";
		String createDateString = "";
		String moduleNamePath = "";
		String busiTypePath = "";

		// The stamp is precise to the second, so calls with the same arguments in the same second
		// get the same archive name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		createDateString = dateFormat.format(createDate);

		if (CommonUtil.trim(moduleName).length() > 0) {
			moduleNamePath = new StringBuilder(moduleName).append(File.separator).toString();
		}
		if (CommonUtil.trim(busiType).length() > 0) {
			busiTypePath = new StringBuilder(busiType).append(File.separator).toString();
		}

		storagePath = new StringBuilder(getStoragePath()).append(tenantNo).append(File.separator).append(FILE_PATH)
				.append(moduleNamePath).append(busiTypePath).append(createDateString).append(".zip").toString();

		return storagePath;
	}

	/**
	 * Compares case-insensitively and returns false for an empty list.
	 */
	public boolean isAllowType(String[] types, String fileType) {
		for (String type : types) {
			if (type.equalsIgnoreCase(fileType)) {
				return true;
			}
		}
		return false;
	}

	public List<ImageShow> getSelectImage(String imageType, String isUpload) {
		List<ImageShow> list = new ArrayList<ImageShow>();
		String rootPath = request.getSession().getServletContext().getRealPath(File.separator);
		String imgPath = rootPath;
		if (null != imgPath) {
			imgPath = new StringBuilder(imgPath).append(imgPath.endsWith(File.separator) ? "" : File.separator).append(ICON_PATH).append(imageType).append(File.separator).toString();
		}
		
		File dirFile = new File(imgPath);
		// When the web root is known, the canonical folder must stay inside eip/img; an imageType
		// containing ".." that climbs out is not listed or created.
		boolean inBase = rootPath == null || isWithin(new File(rootPath, ICON_PATH), dirFile);
		if (!inBase) {
			// outside the icon folder: nothing is listed or created
		} else if (dirFile.isDirectory() && dirFile.exists()) {
			String[] filelist = dirFile.list();
			// Every entry is listed without any extension check, as a URL relative to the page.
			for (int i = 0; i < filelist.length; i++) {
				ImageShow imageShow = new ImageShow();
				String imgFileName = new StringBuilder("../img/").append(imageType).append("/").append(filelist[i]).toString();
				imageShow.setImgUrl(imgFileName);
				list.add(imageShow);
			}
		} else {
			// A missing folder is created and gives an empty listing.
			dirFile.mkdirs();
		}
		// With "T", stored uploads of this image type are appended after the folder images, using
		// each record's show-image value as the URL.
		if(isUpload.equals("T")) {
			List<FileUpload> fileList = fileUploadService.getList(imageType,"","","");
			if(fileList!=null && fileList.size()>0){
				for(FileUpload fileUpload:fileList){
					ImageShow imageShow = new ImageShow();
					imageShow.setImgUrl(fileUpload.getShowImage());
					list.add(imageShow);
				}
			}
		}
		return list;
	}

	public List<ImageShow> getClassicImage(String classicUrl) {
		List<ImageShow> list = new ArrayList<ImageShow>();
		// An empty classicUrl returns an empty list without touching the disk.
		if(classicUrl.length()>0) {
			String rootPath = request.getSession().getServletContext().getRealPath(File.separator);
			String imgPath = rootPath;
			if (null != imgPath) {
				imgPath = new StringBuilder(imgPath).append(imgPath.endsWith(File.separator) ? "" : File.separator).append(classicUrl).append(File.separator).toString();
			}
			
			File dirFile = new File(imgPath);
			if (rootPath != null && !isWithin(new File(rootPath), dirFile)) {
				return list;
			}
			if (dirFile.isDirectory() && dirFile.exists()) {
				String[] filelist = dirFile.list();
				for (int i = 0; i < filelist.length; i++) {
					String fileName = filelist[i];
					int li_Index = fileName.lastIndexOf(".");
					if(li_Index!=-1) {
						String fileType = CommonUtil.trim(fileName.substring(li_Index+1, fileName.length()));
						// The extension test is case-sensitive, so a file named A.PNG is left out.
						if(fileType.equals("png") || fileType.equals("jpeg") || fileType.equals("jpg") || fileType.equals("gif")) {
							ImageShow imageShow = new ImageShow();
							String imgFileName = new StringBuilder("../../").append(classicUrl).append("/").append(fileName).toString();
							imageShow.setImgUrl(imgFileName);
							list.add(imageShow);
						}
					}
				}
			} else {
				dirFile.mkdirs();
			}
		}
		return list;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. Adding the separator to
	 * the prefix stops a sibling such as /a/img2 from matching the base /a/img. If a path cannot
	 * be resolved, the target is treated as outside.
	 */
	private static boolean isWithin(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return targetPath.equals(basePath) || targetPath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
}
