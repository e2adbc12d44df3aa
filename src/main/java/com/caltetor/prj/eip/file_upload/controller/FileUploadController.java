/*
 * Exposes HTTP endpoints for uploading, listing, reordering, downloading, zipping and deleting
 * attachments that are grouped by module name, business type and two level ids. Uploaded bytes go
 * to a storage directory computed by FileManageService from tenant, module, business type and a
 * date, under the record's fileId, while FileUploadService keeps the metadata record. Files
 * flagged "T" are DES-encrypted on upload by encrypt and decrypted on the way out by decrypt. Both
 * call getKey, so stored files can only be read back if it returns the same key each time. Reading
 * a file back rebuilds its directory from the record's createdDate, so that date must match the
 * one used when writing.
 */
package com.caltetor.prj.eip.file_upload.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.file_upload.entity.FileUpload;
import com.caltetor.prj.eip.file_upload.entity.ImageShow;
import com.caltetor.prj.eip.file_upload.service.FileManageService;
import com.caltetor.prj.eip.file_upload.service.FileUploadService;
import com.caltetor.prj.eip.file_upload.service.FileUploadSettingService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.spring_mvc.model.MvcResponse;
import com.caltetor.util.CommonUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.fileupload.util.Streams;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value="eip/FileUpload")
public class FileUploadController extends AbstractController{

	private static final long serialVersionUID = 1L;

	/**
	 * Holds attachment records: the per-group lists, max display order, and save, load and delete
	 * (delete also takes the storage path).
	 */
	@Autowired
	FileUploadService fileUploadService;
	
	/**
	 * Maps tenant, module, business type and date to storage directories, and serves the image
	 * choice lists.
	 */
	@Autowired
	FileManageService fileManageService;
	
    @Autowired
    FileUploadSettingService fileUploadSettingService;
	
	/**
	 * 文件上传功能
	 */
	@RequestMapping(value="doUpload")
	public String doUpload(HttpServletResponse response){
		// Every request parameter below is trimmed, so the group keys used to find sibling files
		// never carry stray whitespace.
		UserProfile user = getUserProfile();
		String  oneLevelId			= CommonUtil.trim(getRequest().getParameter("oneLevelId"));
		String  twoLevelId 			= CommonUtil.trim(getRequest().getParameter("twoLevelId"));
		String  busiType = CommonUtil.trim(getRequest().getParameter("busiType"));
		String  moduleName = CommonUtil.trim(getRequest().getParameter("moduleName"));
		String  isEncrypt = CommonUtil.trim(getRequest().getParameter("isEncrypt"));
		String errorMsg = "";

		// 创建一个基于硬盘的FileItem工厂
		DiskFileItemFactory fac = new DiskFileItemFactory();
		// 创建一个文件上传处理器
		ServletFileUpload upload = new ServletFileUpload(fac);

		// 开始读取上传文件
		List<FileItem> fileLists = null;
		try {
			fileLists = upload.parseRequest(getRequest());
			} catch (FileUploadException ex) {
				ex.printStackTrace();
				return null;
			}
		// Plain form fields are skipped, and each file part is stored and recorded on its own; its
		// new fileId or an error text is written to the same response.
		Iterator<FileItem> it = fileLists.iterator();
		while (it.hasNext()) {
			FileItem item = it.next();
			// 只处理文件项，跳过普通表单字段
			if (!item.isFormField()) {
				/* 取得上传文件 */
				String fileName = item.getName();
				/* 取得文件名称  Name起始的位置 ，因为各个客户端上传上来的文件名称带有的路径不一样的 */
				int index = fileName.lastIndexOf("\\");
				if (index != -1) {
					fileName = fileName.substring(index + 1, fileName.length());
				}
				
				// Splits at the last dot: "a.b.txt" gives type "txt" and base "a.b", while a name
				// with no dot has an empty type and keeps its whole name as the base.
				int li_Index = fileName.lastIndexOf(".");
				String fileType = li_Index < 0 ? "" : fileName.substring(li_Index+1,fileName.length());
				String fileNameNotType = li_Index < 0 ? fileName : fileName.substring(0,li_Index);
                
				/*取同级所有文件*/
				List<FileUpload> fileUploadList = fileUploadService.getList(moduleName, busiType,oneLevelId,twoLevelId);
                
				// Picks a fullwidth-bracket suffix that does not clash with files already in the
				// group. For example, existing "report.doc" and "report（2）.doc" with a new
				// "report.doc": the first sets the index to 1, the second parses 2 and raises it
				// to 3, so the file is saved as "report（3）.doc".
				int fileNameIndex = 0;
				for (FileUpload existingUpload : fileUploadList) {
					
					int fi_Index = existingUpload.getFileName().lastIndexOf(".");
					String fiType = fi_Index < 0 ? "" : existingUpload.getFileName().substring(fi_Index+1,existingUpload.getFileName().length());
					String fiNameNotType = fi_Index < 0 ? existingUpload.getFileName() : existingUpload.getFileName().substring(0,fi_Index);
				
					//判断值是否相等
					if(fileType.equals(fiType) ){
						int fileNameNotTypeInx = fileNameNotType.length();
						int fiNameNotTypeInx = fiNameNotType.length();//已有文件去掉扩展名后的名称长度
						// An existing name shorter than the new base cannot share it as a prefix,
						// so it is skipped; this also keeps the substring calls in range.
						if(fileNameNotTypeInx <= fiNameNotTypeInx) {
							String fiNameNotTypeUp = fiNameNotType.substring(0,fileNameNotTypeInx);
							String fiNameNotTypeDown = fiNameNotType.substring(fileNameNotTypeInx,fiNameNotTypeInx);
						
							// The name matches only if it equals the new base exactly, or the base
							// followed by text wrapped in fullwidth brackets; any such match
							// forces at least suffix 1.
							if(fileNameNotType.equals(fiNameNotTypeUp) && (fiNameNotTypeDown.length()==0
									|| (fiNameNotTypeDown.startsWith("（") && fiNameNotTypeDown.endsWith("）")))) {
								fileNameIndex = Math.max(fileNameIndex, 1);
								
								// A three-character tail such as "（7）" holds one digit. A
								// non-numeric tail is ignored by the empty catch and leaves the
								// index unchanged.
								if(fiNameNotTypeDown.length()==3) {//如果fiNameNotTypeDown长度为3,则代表个位数
									try{
										int fiInx = 0;
										fiInx = Integer.parseInt(fiNameNotTypeDown.substring(1, 2));
										if(fileNameIndex<=fiInx){
											fileNameIndex=fiInx+1;
										}
									}catch(NumberFormatException e){
									}
								}
								// A four-character tail such as "（12）" holds two digits. Longer
								// tails are never parsed and only force the index to at least 1.
								if(fiNameNotTypeDown.length()==4) {//如果fiNameNotTypeDown长度为4,则代表十位数
									try{
										int fiInx = 0;
										fiInx = Integer.parseInt(fiNameNotTypeDown.substring(1, 3));
										
										if(fileNameIndex<=fiInx){
											fileNameIndex=fiInx+1;
										}
									}catch(NumberFormatException e){ 
									}
								}
							}
						}
					}
				}
				// An index of 0 means no clash, and the name stays unchanged; a name with no
				// extension gets no trailing dot.
				if(fileNameIndex>0){
					fileName = fileNameNotType+"（"+fileNameIndex+"）"+(li_Index < 0 ? "" : "."+fileType);
				}
				
				/* 取文件大小 */
				Long fileSize = item.getSize();

				// 创建附件记录
				FileUpload fileUpload = new FileUpload();
				// The blank record is saved before any bytes are written, because its fileId is
				// the file name on disk.
				fileUploadService.update(fileUpload);
				
				/* 保存上传的非空白文件 */
				BufferedInputStream in = null;
				BufferedOutputStream out = null;
				try {
					Date dateNow = new Date();
					String path = fileManageService.getStoragePath(user.getTenantNo(), moduleName,
							busiType, dateNow);
					File dirFileDate = new File(path);
					// 如果目录不存在
					if (!dirFileDate.isDirectory() || !dirFileDate.exists()) {
						dirFileDate.mkdirs();
					}
					in = new BufferedInputStream(item.getInputStream());
					out = new BufferedOutputStream(new FileOutputStream(new File(
							path + File.separator + fileUpload.getFileId())));

					// Only the exact value "T" encrypts, and any other value, empty included,
					// stores the bytes as they came.
					if(isEncrypt.equals("T")){
						encrypt(in, out);
					}else{
						Streams.copy(in, out, true);
					}					

					// 保存文件信息
					fileUpload = fileUploadService.get(fileUpload.getFileId());
					fileUpload.setBusiType(busiType);
					fileUpload.setContentType(item.getContentType());
					fileUpload.setCreatedBy(user.getPersonId());
					fileUpload.setCreatedByName(user.getName());
					fileUpload.setCreatedDate(new Date());
					
					//调整显示顺序：最后一个加10
			    	int order = fileUploadService.maxOrder(moduleName, busiType, oneLevelId, twoLevelId);
					
					// The new file goes after its siblings: if the highest order in the group is
					// 30, it gets 40.
					fileUpload.setDisplayOrder(order+10);
					fileUpload.setFileExt(fileType);
					fileUpload.setFileName(fileName);
					fileUpload.setFileSize(fileSize.intValue());
					fileUpload.setIsEncrypt(isEncrypt);
					fileUpload.setModuleName(moduleName);
					fileUpload.setTenantNo(user.getTenantNo());
					fileUpload.setOneLevelId(oneLevelId);
					fileUpload.setTwoLevelId(twoLevelId);					
					fileUploadService.update(fileUpload);
					EIPService.getLogService("EIP_ATTACHMNT").info(user,"附件-上传", "上传附件：“" + fileName +"”，应用：“" + moduleName +"”，业务记录："+ fileUpload.getFileId(),null,null);
					
					// On success the response body is just the new fileId, which the client uses
					// to refer to the file later.
					response.getWriter().print(fileUpload.getFileId());
				 	
				} catch (FileNotFoundException ex) {
					// On failure the half-written record is deleted together with its file, using
					// the path built from the record's createdDate.
					errorMsg = "上传文件异常:" + ex.getMessage();
					/* 如果发生错误，则删除掉正在上传的文件 */
					Date createDate = fileUpload.getCreatedDate();
					String path = fileManageService.getStoragePath(user.getTenantNo(), moduleName,
							busiType, createDate);
					fileUploadService.delete(fileUpload,path,user);
				} catch (OutOfMemoryError e) {
					// Unlike the other failures, this path only reports a message and leaves the
					// record and any partial file in place.
					errorMsg = "磁盘空间不足！";
				} catch (Exception ex) {
					errorMsg = "上传文件异常:" + ex.getMessage();
					/* 如果发生错误，则删除掉正在上传的文件 */
					Date createDate = fileUpload.getCreatedDate();
					String path = fileManageService.getStoragePath(user.getTenantNo(), moduleName,
							busiType, createDate);
					fileUploadService.delete(fileUpload,path,user);
				} finally {
					/* 关闭流 */
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					/* 如果发生错误，则提示回去给用户 */
					if (!"".equals(errorMsg)) {
						try {
							errorMsg = "错误：" + errorMsg;
							response.setContentType("text/xml; charset=UTF-8");
							response.setCharacterEncoding("UTF-8");
							response.getWriter().print(errorMsg);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return null;
	}
	
	@RequestMapping(value="delUploadFile")
	public void delUploadFile(HttpServletResponse response) throws IOException {
		UserProfile user = getUserProfile();
		String fileId = getRequest().getParameter("fileId");
		
		// A blank id or an unknown record does nothing and gives an empty response; the success
		// text is printed only after the service delete.
		if(CommonUtil.trim(fileId).length() > 0) {
			FileUpload fileUpload = fileUploadService.get(fileId);
			if(fileUpload != null) {
				Date createDate = fileUpload.getCreatedDate();
				// The path comes from the current user's tenant and the record's createdDate,
				// which must be the date used when the file was written.
				String path = fileManageService.getStoragePath(user.getTenantNo(), fileUpload.getModuleName(), fileUpload.getBusiType(), createDate);
				fileUploadService.delete(fileUpload,path,user);
				response.getWriter().print("删除成功！");
			}
		}
	}
	
    /* 获取一个密钥 */
    public Key getKey() {
        // Builds a DES key from a SHA1PRNG seeded with fixed bytes, and returns null if either
        // algorithm is unavailable.
        KeyGenerator _generator = null;
        try {
            _generator = KeyGenerator.getInstance("DES");
            SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
            random.setSeed("des".getBytes());
            _generator.init(random);
            Key key = _generator.generateKey();
            _generator = null;
            return key;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }
    /* 加密 */
    public void encrypt(BufferedInputStream in, BufferedOutputStream out) throws Exception  {
        // Reads the plaintext through a CipherInputStream, so out receives the ciphertext,
        // including the final padded block, once the cipher stream reaches end of input.
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, getKey());
        CipherInputStream cis = new CipherInputStream(in, cipher);
        byte[] buffer = new byte[1024];
        int r;
        // The loop stops when read returns 0 or -1, and the output stream is neither flushed nor
        // closed here; the caller does both.
        while ((r = cis.read(buffer)) > 0) {
            out.write(buffer, 0, r);
        }
    }
    /* 解密 */
    public void decrypt(FileInputStream in, OutputStream out) throws Exception {
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, getKey());
        // The data chunks go through the CipherOutputStream, then the block that doFinal returns
        // is written directly to out after the loop.
        CipherOutputStream cos = new CipherOutputStream(out, cipher);
        byte[] buffer = new byte[1024];
        int r;
        while ((r = in.read(buffer)) > 0) {
            cos.write(buffer, 0, r);
        }
        out.write(cipher.doFinal());
    }
	
	
	/**
	 * 功能：下载文件
	 */
	@RequestMapping(value="downloadFile")
	public void downloadFile(HttpServletResponse response) throws Exception {
		UserProfile user = getUserProfile();
		String fileId = getRequest().getParameter("fileId");
		
		// A blank id or missing record returns with an empty body and no headers.
		if(CommonUtil.trim(fileId).length() <= 0) {
			return;
		}
		FileUpload fileUpload = fileUploadService.get(fileId);
		if(fileUpload == null) return;

		Date createDate = fileUpload.getCreatedDate();
		String path = fileManageService.getStoragePath(user.getTenantNo(), fileUpload.getModuleName(), fileUpload.getBusiType(), createDate);
		String fileName = fileUpload.getFileName();
		String contentType = fileUpload.getContentType();
		
		FileInputStream lfis_Source = null;
		OutputStream los_OutputStream = null;
		try {
			// reset clears any headers or buffered output set earlier, before the stored content
			// type and an attachment filename converted by unicodeToGB are set.
			response.reset();
			response.setContentType(contentType);
			response.setHeader("Content-Disposition", "attachment; filename=" + CommonUtil.unicodeToGB(fileName));
			response.setBufferSize(1024);
			
			File lfile_F = new File(path,fileId);
			lfis_Source = new FileInputStream(lfile_F);
			los_OutputStream = response.getOutputStream();
			

			// Plain files are copied unchanged. The return still runs the finally block that
			// closes both streams, and files flagged "T" go through decrypt instead.
			if( !CommonUtil.trim(fileUpload.getIsEncrypt()).equals("T") ){
				byte[] larrbyte_Buffer = new byte[1024];
				int li_Bytes = 0;
				while ((li_Bytes = lfis_Source.read(larrbyte_Buffer)) != - 1) {
					los_OutputStream.write(larrbyte_Buffer, 0, li_Bytes);
				}
				return;
			}
				decrypt(lfis_Source, los_OutputStream);// 解密
		}  catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (lfis_Source != null) {
				lfis_Source.close();
			}
			if (los_OutputStream != null) {
				los_OutputStream.close();
			}
		}
	}

	@RequestMapping(value="showImage")
	public void showImage(HttpServletResponse response) throws Exception {
		getUserProfile();
		String fileId = getRequest().getParameter("fileId");
		
		if(CommonUtil.trim(fileId).length() <= 0) {
			return;
		}
		FileUpload fileUpload = fileUploadService.get(fileId);
		if(fileUpload == null) return;

		Date createDate = fileUpload.getCreatedDate();
		// Unlike downloadFile, the path uses the tenant stored on the record, not the current
		// user's, and no content type or disposition header is set.
		String path = fileManageService.getStoragePath(fileUpload.getTenantNo(), fileUpload.getModuleName(), fileUpload.getBusiType(), createDate);		
		FileInputStream lfis_Source = null;
		OutputStream los_OutputStream = null;
		try {
			
			File lfile_F = new File(path,fileId);
			// A missing file on disk returns quietly with an empty body instead of raising an
			// error.
			if(!lfile_F.exists()) return;
			
			lfis_Source = new FileInputStream(lfile_F);
			los_OutputStream = response.getOutputStream();
			
			if( !CommonUtil.trim(fileUpload.getIsEncrypt()).equals("T") ){
				byte[] larrbyte_Buffer = new byte[1024];
				int li_Bytes = 0;
				while ((li_Bytes = lfis_Source.read(larrbyte_Buffer)) != - 1) {
					los_OutputStream.write(larrbyte_Buffer, 0, li_Bytes);
				}
				return;
			}
				decrypt(lfis_Source, los_OutputStream);// 解密
		}  catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (lfis_Source != null) {
				lfis_Source.close();
			}
			if (los_OutputStream != null) {
				los_OutputStream.close();
			}
		}
	}
	
	@RequestMapping(value="updateOrder")
	public void updateOrder(HttpServletResponse response) throws IOException {
		
		// total is how many positions to apply, and orders is a comma-separated list of new
		// display orders, such as total=3 and orders="10,20,30".
		String total  = getRequest().getParameter("total");
		String orders = getRequest().getParameter("orders");
		
		String oneLevelId			= CommonUtil.trim(getRequest().getParameter("oneLevelId"));
		String twoLevelId 			= CommonUtil.trim(getRequest().getParameter("twoLevelId"));
		String busiType = CommonUtil.trim(getRequest().getParameter("busiType"));
		String moduleName = CommonUtil.trim(getRequest().getParameter("moduleName"));
		
		if(CommonUtil.trim(total).length() > 0) {
			int size = Integer.parseInt(total);
			
			// Values are matched by position to the list getList returns, so the client must send
			// orders in that same sequence, with at least total entries in both.
			List<FileUpload> fileUploadEntities = fileUploadService.getList(moduleName, busiType, oneLevelId, twoLevelId);
			String[] orderStr = orders.split(",");
			
			for(int i=0;i<size;i++) {
				//修改顺序
				int order = Integer.parseInt(orderStr[i]);
				FileUpload fileUpload = fileUploadEntities.get(i);

				// Only records whose order actually changed are written back.
				if(order != fileUpload.getDisplayOrder()) {
					fileUpload.setDisplayOrder(order);
					fileUploadService.update(fileUpload);
				}
			}
			response.getWriter().print("调整顺序成功！");
		}
	}
	
	/**
	 * 功能：查询
	 */
	@RequestMapping(value = "get")
	@ResponseBody
	public MvcResponse<FileUpload> get(String fileId) {
		FileUpload fileUpload = fileUploadService.get(fileId);
		return MvcResponse.success(fileUpload);
	}
	
	/**
	 * 功能：Grid分页查询
	 */
	@RequestMapping(value = "getGrid")
	@ResponseBody
	public JqGrid getGrid(JqGridReq jqGridReq) throws Exception {
		// initJqGrid reads paging and filter settings from the request, and the service fills the
		// same JqGrid object with the result rows.
		JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());
		fileUploadService.getGrid(jqGrid);
		return jqGrid;
	}
	
	/**
	 * 功能：查询附件列表
	 */
	@RequestMapping(value = "getList")
	@ResponseBody
	public MvcResponse<List<FileUpload>> getList() throws UnsupportedEncodingException {
		String  oneLevelId			= CommonUtil.trim(getRequest().getParameter("oneLevelId"));
		String  twoLevelId 			= CommonUtil.trim(getRequest().getParameter("twoLevelId"));
		String  busiType = CommonUtil.trim(getRequest().getParameter("busiType"));
		String  moduleName = CommonUtil.trim(getRequest().getParameter("moduleName"));

		List<FileUpload> fileUploadEntities = fileUploadService.getList(moduleName, busiType, oneLevelId, twoLevelId);
		return MvcResponse.success(fileUploadEntities);
	}

	/**
	 * 功能：查询图片列表
	 */
	@RequestMapping(value = "getListImg")
	@ResponseBody
	public MvcResponse<List<FileUpload>> getListImg() throws UnsupportedEncodingException {
		String  oneLevelId			= CommonUtil.trim(getRequest().getParameter("oneLevelId"));
		String  twoLevelId 			= CommonUtil.trim(getRequest().getParameter("twoLevelId"));
		String  busiType = CommonUtil.trim(getRequest().getParameter("busiType"));
		String  moduleName = CommonUtil.trim(getRequest().getParameter("moduleName"));

		List<FileUpload> fileUploadEntities = fileUploadService.getListImg(moduleName, busiType, oneLevelId, twoLevelId);
		return MvcResponse.success(fileUploadEntities);
	}
	
	/**
	 * 批量打包下载当前附件
	 */
	@RequestMapping(value="batchAllDownloadFile")
	public void batchAllDownloadFile(HttpServletResponse response) throws Exception{
		UserProfile user = getUserProfile();
		String oneLevelId = CommonUtil.trim(getRequest().getParameter("oneLevelId"));
		String twoLevelId = CommonUtil.trim(getRequest().getParameter("twoLevelId"));
		String busiType = CommonUtil.trim(getRequest().getParameter("busiType"));
		String moduleName = CommonUtil.trim(getRequest().getParameter("moduleName"));
		// Zips every attachment in the group into a temporary file at the zip path, then streams
		// it to the client through downFile, which deletes it.
		List<FileUpload> list = fileUploadService.getList(moduleName, busiType, oneLevelId, twoLevelId);
	    byte[] buffer = new byte[1024];  
		String strZipPath = fileManageService.getStoragePathZip(user.getTenantNo(), moduleName,
				busiType); 
	    
	    // An empty group returns before any zip file is created, so the response body stays empty.
	    if (list == null || list.size() == 0) {
	        return;
	    }
	    
	    try {
	    	FileOutputStream zipFos = new FileOutputStream(strZipPath);
	    	ZipOutputStream out = new ZipOutputStream(zipFos);
	    	try {
	        for (FileUpload fileUpload : list) {
	        	Date createDate = fileUpload.getCreatedDate();
				// Each file's directory uses the request's module and business type with the
				// record's createdDate, so the files must have been stored under those keys.
				String path = fileManageService.getStoragePath(user.getTenantNo(), moduleName, busiType, createDate);
				String fileName = fileUpload.getFileName();
				File lfile_F = new File(path,fileUpload.getFileId());
	            FileInputStream fis = new FileInputStream(lfile_F);
	            try {
	            // Entry names are written in GBK, so names with Chinese characters appear
	            // correctly in archive tools that expect that encoding.
	            out.setEncoding("GBK");
		        out.putNextEntry(new ZipEntry(fileName)); 
		        // Encrypted entries are decrypted straight into the zip stream, so the archive
		        // holds the original bytes.
		        if(CommonUtil.trim(fileUpload.getIsEncrypt()).equals("T")){
					decrypt(fis, out );
		        }else{
		            int len;  
		            //读入需要下载的文件的内容，打包到zip文件  
		            while ((len = fis.read(buffer)) > 0) {
		                out.write(buffer, 0, len);  
		            }
	    	        fis.close();  
	    	        out.closeEntry();  
		        }
	            } finally {
	                fis.close();
	            }
	        }
	        out.close();  
	    	} finally {
	    		zipFos.close();
	    	}
	        // The zip is complete and closed before it is sent, because downFile reads it back
	        // from disk.
	        downFile(response,strZipPath);
	    } catch (IOException e) {  
	        e.printStackTrace();  
	    }
	} 
	
	/**
	 * 功能：下载文件
	 */
	private void downFile(HttpServletResponse response,String strZipPath) {
	    try {
	        File file = new File(strZipPath);
	        // A missing zip file gets a plain text message instead of a download.
	        if (file.exists()) {
	            InputStream ins = new FileInputStream(strZipPath);
	            BufferedInputStream bins = new BufferedInputStream(ins);// 放到缓冲流里面
	            try {
	            OutputStream outs = response.getOutputStream();// 获取文件输出IO流
	            BufferedOutputStream bouts = new BufferedOutputStream(outs);
	            response.setContentType("application/x-download");// 设置response内容的类型
	            response.setHeader("Content-Disposition", "attachment; filename=" + CommonUtil.unicodeToGB(file.getName()));
	            int bytesRead = 0;
	            // Copies in 8192-byte chunks; the flush pushes the last buffered bytes out before
	            // the streams close.
	            byte[] buffer = new byte[8192];
	            // 开始向网络传输文件流
	            while ((bytesRead = bins.read(buffer, 0, 8192)) != -1) {
	                bouts.write(buffer, 0, bytesRead);
	            }
	            bouts.flush();// 这里一定要调用flush()方法
	            ins.close();
	            bins.close();
	            outs.close();
	            bouts.close();
	            } finally {
	                ins.close();
	                // The temporary zip is deleted in finally, so it is removed even if streaming
	                // to the client fails.
	                file.delete();
	            }
	            
	        }else{
	        	response.getWriter().print("无下载压缩文件");
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * 功能：查询图片列表
	 */
	@RequestMapping(value = "getSelectImage")
	@ResponseBody
	public MvcResponse<List<ImageShow>> getSelectImage() throws UnsupportedEncodingException {
		// Both filters pass straight to the service, which builds the selectable image list.
		String  imageType = CommonUtil.trim(getRequest().getParameter("imageType"));
		String  isUpload = CommonUtil.trim(getRequest().getParameter("isUpload"));

		List<ImageShow> list = fileManageService.getSelectImage(imageType,isUpload);
		return MvcResponse.success(list);
	}
	
	/**
	 * 功能：查询经典图片列表
	 */
	@RequestMapping(value = "getClassicImage")
	@ResponseBody
	public MvcResponse<List<ImageShow>> getClassicImage() throws UnsupportedEncodingException {
		// The service builds the classic image list from the given URL value.
		String  classicUrl = CommonUtil.trim(getRequest().getParameter("classicUrl"));

		List<ImageShow> list = fileManageService.getClassicImage(classicUrl);
		return MvcResponse.success(list);
	}
	
}
