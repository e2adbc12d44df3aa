/*
 * Serves template and uploaded-file endpoints under eip/FileUploadTemplate, mostly passing CRUD,
 * enable/disable and company-assignment actions to FileUploadTemplateService along with the
 * current user's profile. Batch download works on its own path. It resolves each requested id
 * through FileUploadService and reads the stored file from a directory that FileManageService
 * derives from tenant, module, business type and creation date. Files flagged as encrypted are
 * decrypted with the DES key from getKey, and the results are packed into a temporary zip that
 * downFile streams to the client and then deletes. Because encrypt and decrypt share getKey,
 * decryption depends on it producing the same key that encrypted the file.
 */
package com.caltetor.prj.eip.file_upload.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.file_upload.entity.FileUpload;
import com.caltetor.prj.eip.file_upload.entity.FileUploadTemplate;
import com.caltetor.prj.eip.file_upload.entity.TemplateVo;
import com.caltetor.prj.eip.file_upload.service.FileManageService;
import com.caltetor.prj.eip.file_upload.service.FileUploadService;
import com.caltetor.prj.eip.file_upload.service.FileUploadSettingService;
import com.caltetor.prj.eip.file_upload.service.FileUploadTemplateService;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.spring_mvc.model.MvcResponse;
import com.caltetor.util.CommonUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.servlet.http.HttpServletResponse;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "eip/FileUploadTemplate")
public class FileUploadTemplateController extends AbstractController{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Operation code paired with module EIPATTACHMNT in every AuthCheck in this controller.
	 */
	private static final String AUTH_OPER_NAME = "TEMPLATEMANAGE";
	@Autowired
	FileUploadTemplateService fileUploadTemplateService;
	@Autowired
	FileManageService fileManageService;
	
	@Autowired
	FileUploadSettingService fileUploadSettingService;
	
	@Autowired
	FileUploadService fileUploadService;
	
	/**
	 * Builds a DES key from a SHA1PRNG source seeded with a constant before first use, so that
	 * decrypt can obtain the same key encrypt used. Returns null if either algorithm is
	 * unavailable.
	 */
	public  Key getKey() {

		try {
			// 生成DES算法对象
			KeyGenerator generator = KeyGenerator.getInstance("DES");

			// 固定种子的随机源
			SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
			secureRandom.setSeed("des".getBytes());

			// 初始化安全策略
			generator.init(secureRandom);

			// 生成密钥
			Key key = generator.generateKey();
			generator = null;
			return key;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	
	/**
	 * Reads plaintext from in through a CipherInputStream, which encrypts as it reads and adds the
	 * final padded block when in reaches its end. The ciphertext is copied to out in 1024-byte
	 * chunks. Neither stream is closed or flushed here, so the caller owns both.
	 */
	public void encrypt(BufferedInputStream in, BufferedOutputStream out)
			throws Exception {
		// Cipher.getInstance(算法/模式/填充)
		Cipher cipher = Cipher.getInstance("DES");
		// 初始化此cipher
		cipher.init(Cipher.ENCRYPT_MODE, getKey());
		CipherInputStream cis = new CipherInputStream(in, cipher);
		// cipher 按字节自加解密
		byte[] buffer = new byte[1024];
		int r;
		while ((r = cis.read(buffer)) > 0) {
			out.write(buffer, 0, r);
		}
	}
	
	public void decrypt(FileInputStream in, OutputStream out) throws Exception {
		// Cipher.getInstance(算法/模式/填充)
		Cipher cipher = Cipher.getInstance("DES");
		// 初始化Cipher解密模式
		cipher.init(Cipher.DECRYPT_MODE, getKey());
		// cos passes each chunk's decrypted output to out as it goes, while the cipher holds back
		// the last block.
		CipherOutputStream cos = new CipherOutputStream(out, cipher);
		// cipher 按字节自加解密
		byte[] buffer = new byte[1024];
		int r;
		while ((r = in.read(buffer)) > 0) {
			cos.write(buffer, 0, r);
		}
		// doFinal releases that last block with padding removed. cos is not closed because closing
		// it would also close out, which in batchDownloadFile is the shared zip stream still
		// needed for later entries.
		out.write(cipher.doFinal());
	}
	
	
    /**
     * Streams a zip of the uploaded files whose FileUpload ids are listed comma-separated in
     * templateIds. For example, templateIds=a,b yields two entries, each named by its record's
     * fileName, when both records exist. Ids with no record are skipped without notice.
     */
    @RequestMapping(value = "batchDownloadFile")
    public void batchDownloadFile(HttpServletResponse response)throws Exception {
    	
    	UserProfile user = this.getUserProfile();
    	String templateIds = this.getRequest().getParameter("templateIds");
    	String moduleName = this.getRequest().getParameter("moduleName");
    	String busiType = this.getRequest().getParameter("busiType");
    	
    	
    	byte[] buffer = new byte[1024];
		// The zip path is resolved before the blank check. With blank templateIds the method
		// returns without writing any response body.
		String strZipPath = this.fileManageService.getStoragePathZip(user.getTenantNo(),moduleName,busiType);
		if(CommonUtil.trim(templateIds).length()<=0){
			return;
		}
		try {
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(strZipPath));
			// zipped stays false if any entry throws, so the finally block deletes the
			// half-written zip instead of sending it.
			boolean zipped = false;
			try {
			for (String templateId : templateIds.split(",")) {
				 FileUpload fileUpload = fileUploadService.get(templateId);
				 if(fileUpload != null){
	                Date createDate = fileUpload.getCreatedDate();
					// The stored file lies in a directory derived from tenant, module, business
					// type and the record's createdDate, under the record id as its name. A record
					// whose date or module no longer matches that directory leads to a
					// missing-file error.
					String path = fileManageService.getStoragePath(user.getTenantNo(),fileUpload.getModuleName(),fileUpload.getBusiType(),createDate);
	                String fileName = fileUpload.getFileName();
	                File templateFile = new File(path,templateId);
					FileInputStream fis = new FileInputStream(templateFile);
					try {
					// Entry names are written in GBK rather than the stream's default encoding.
					// Setting it before each entry is harmless because it applies to the whole
					// stream.
					out.setEncoding("GBK");
					out.putNextEntry(new ZipEntry(fileName));
					
					// Only an isEncrypt value of exactly T after trimming triggers decryption. Any
					// other value, including blank, copies the stored bytes unchanged.
					if (!CommonUtil.trim(fileUpload.getIsEncrypt()).equals("T")) {
						int len;
						while ((len = fis.read(buffer)) > 0) {
							out.write(buffer, 0, len);
						}
					} else {
						decrypt(fis, out);
					}
					} finally {
						// Closed in finally so a failing entry still releases the file handle; the
						// zip stream is closed by the outer finally.
						fis.close();
					}
					out.closeEntry();
				 }
			}
			zipped = true;
			} finally {
				out.close();
				if (!zipped) {
					new File(strZipPath).delete();
				}
			}
			// Reached only after every entry was written and the zip closed. downFile removes the
			// zip once it has been sent.
			downFile(response,strZipPath);
		} catch (IOException e) {
			e.printStackTrace();
			// Rethrown after printing so the request fails visibly, whereas downFile's own
			// IOExceptions are only printed.
			throw e;
		}
	}
    
    /**
     * Sends the file at strZipPath as an attachment named after the file, then deletes it in
     * finally whether or not streaming succeeded. If the file is absent, a plain text message is
     * written instead. IOExceptions are only printed, so a failed transfer still ends the request
     * normally.
     */
    private void downFile(HttpServletResponse response,String strZipPath) {
    	
		try {
			File file = new File(strZipPath);
			if(file.exists()) {
				InputStream ins = new FileInputStream(strZipPath);  
				try {
			    BufferedInputStream bins = new BufferedInputStream(ins);//放到缓冲流里面  
			    OutputStream outs = response.getOutputStream();//获取文件输出IO流  
			    BufferedOutputStream bouts = new BufferedOutputStream(outs);  
			    response.setContentType("application/x-download");//设置response内容的类型  
			    // The download name is the zip's own file name as produced by getStoragePathZip,
			    // converted through CommonUtil.unicodeToGB for the header.
			    response.setHeader("Content-Disposition", "attachment; filename="+CommonUtil.unicodeToGB(file.getName()));//设置头部信息  
			    int bytesRead = 0;  
			    byte[] buffer = new byte[8192];  
			    //开始向网络传输文件流  
			    while ((bytesRead = bins.read(buffer, 0, 8192)) != -1) {  
			        bouts.write(buffer, 0, bytesRead);  
			    }  
			    bouts.flush();//这里一定要调用flush()方法  
			    ins.close();  
			    bins.close();  
			    outs.close();  
			    bouts.close(); 
				} finally {
					// ins is closed again here so the handle is released before delete even when
					// copying threw. Closing an already closed FileInputStream has no effect.
					ins.close();
					file.delete();
				}
			} else {
				response.getWriter().print("无下载压缩文件");
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@AuthCheck(module = "EIPATTACHMNT", oper = AUTH_OPER_NAME, failCode = "AUTH-001")
	@RequestMapping("batchDelete")
	@ResponseBody
	public MvcResponse batchDelete() throws Exception {
		
		UserProfile user = this.getUserProfile();
		
		String templateIds = this.getRequest().getParameter("templateIds");
		
		// templateIds goes unparsed to the service together with the user.
		this.fileUploadTemplateService.batchDelete(templateIds,user);
		
		return  MvcResponse.success("0", "删除成功");
	}
	
	
	
	@RequestMapping("get")
	@ResponseBody
	public MvcResponse<FileUploadTemplate> get(String templateId) {
		FileUploadTemplate fileUploadTemplate = this.fileUploadTemplateService.get(templateId);
		
		
		return  MvcResponse.success(fileUploadTemplate);
	}
	
	@AuthCheck(module = "EIPATTACHMNT", oper = AUTH_OPER_NAME, failCode = "AUTH-001")
	@RequestMapping("delUploadFile")
	public void delUploadFile(HttpServletResponse response)throws IOException {
		UserProfile user = this.getUserProfile();
		String fileId = this.getRequest().getParameter("fileId");
		
		// A blank fileId, or an id with no matching template, ends without writing anything to the
		// response.
		if(CommonUtil.trim(fileId).length() > 0 ){
			
			FileUploadTemplate mainEntity = this.fileUploadTemplateService.get(fileId);
			if(mainEntity !=null){
				// Here the template directory depends only on tenant and module, since the third
				// argument is passed as null.
				String path = this.fileManageService.getStoragePathTemplate(user.getTenantNo(),mainEntity.getModuleName(),null);
				this.fileUploadTemplateService.delete(mainEntity,path);
				 response.getWriter().print("删除成功！");
			}
		}
	}
	
	
	@RequestMapping("getGrid")
	@ResponseBody
	public JqGrid getGrid(JqGridReq jqGridReq)throws Exception {
		JqGrid jqGrid = jqGridReq.initJqGrid(this.getRequest());
		String moduleName = this.getRequest().getParameter("moduleName");
		String busiType = this.getRequest().getParameter("busiType");
		this.fileUploadTemplateService.getGrid(jqGrid,moduleName,busiType);
		return jqGrid;
	}
	
	@RequestMapping("getDownLoadList")
	@ResponseBody
	public JqGrid getDownLoadList(JqGridReq jqGridReq)throws Exception {
		UserProfile user = this.getUserProfile();
		JqGrid jqGrid = jqGridReq.initJqGrid(this.getRequest());
		String moduleName = this.getRequest().getParameter("moduleName");
		String busiType = this.getRequest().getParameter("busiType");
		// The download list is narrowed to the caller's trimmed company number, while moduleName
		// and busiType come from the request untrimmed.
		String companyNo = CommonUtil.trim(user.getCompanyNo());
		this.fileUploadTemplateService.getDownLoadList(jqGrid,moduleName,busiType,companyNo);
		return jqGrid;
	}
	
	/**
	 * save, backEdit, edit, nextSave, addSaveCompany and changeSaveCompany each bind the POST form
	 * onto a FileUploadTemplate and pass it with the user profile to the service method of the
	 * same name. Each replies 200/OK with no data, and how they differ is decided in the service.
	 */
	@AuthCheck(module = "EIPATTACHMNT", oper = AUTH_OPER_NAME, failCode = "AUTH-001")
	@ResponseBody 
	@RequestMapping(value="/save", method=RequestMethod.POST)
	public OperResult<String> save(FileUploadTemplate template){
		this.fileUploadTemplateService.save(template,this.getUserProfile());
		return OperResult.succeed("200", "OK", null);
	}
	
	@AuthCheck(module = "EIPATTACHMNT", oper = AUTH_OPER_NAME, failCode = "AUTH-001")
	@ResponseBody 
	@RequestMapping(value="/backEdit", method=RequestMethod.POST)
	public OperResult<String> backEdit(FileUploadTemplate template){
		this.fileUploadTemplateService.backEdit(template,this.getUserProfile());
		return OperResult.succeed("200", "OK", null);
	}
	
	@AuthCheck(module = "EIPATTACHMNT", oper = AUTH_OPER_NAME, failCode = "AUTH-001")
	@ResponseBody 
	@RequestMapping(value="/edit", method=RequestMethod.POST)
	public OperResult<String> edit(FileUploadTemplate template){
		this.fileUploadTemplateService.edit(template,this.getUserProfile());
		return OperResult.succeed("200", "OK", null);
	}
	
	@AuthCheck(module = "EIPATTACHMNT", oper = AUTH_OPER_NAME, failCode = "AUTH-001")
	@RequestMapping("batchEnable")
	@ResponseBody
	public MvcResponse batchEnable() throws Exception {
		
		String templateIds = this.getRequest().getParameter("templateIds");
		// The enable, disable and all-company batches pass templateIds as one raw string and,
		// unlike batchDelete, pass no user profile.
		this.fileUploadTemplateService.batchEnable(templateIds);
		return  MvcResponse.success("0", "启用成功");
	}
	@AuthCheck(module = "EIPATTACHMNT", oper = AUTH_OPER_NAME, failCode = "AUTH-001")
	@RequestMapping("batchDisable")
	@ResponseBody
	public MvcResponse batchDisable() throws Exception {
		
		String templateIds = this.getRequest().getParameter("templateIds");
		this.fileUploadTemplateService.batchDisable(templateIds);
		return  MvcResponse.success("0", "启用成功");
	}
	@AuthCheck(module = "EIPATTACHMNT", oper = AUTH_OPER_NAME, failCode = "AUTH-001")
	@RequestMapping("batchAllCompany")
	@ResponseBody
	public MvcResponse batchAllCompany() throws Exception {
		
		String templateIds = this.getRequest().getParameter("templateIds");
		this.fileUploadTemplateService.batchAllCompany(templateIds);
		return  MvcResponse.success("0", "启用成功");
	}
	@RequestMapping("getIdsList")
	@ResponseBody
	public MvcResponse<List<TemplateVo>> getIdsList() throws UnsupportedEncodingException {
		// The ids are trimmed, then the service builds the TemplateVo list returned to the client.
		String templateIds =  CommonUtil.trim(getRequest().getParameter("templateIds"));
		List<TemplateVo> list = this.fileUploadTemplateService.getIdsList(templateIds);
		return  MvcResponse.success(list);
	}
	@AuthCheck(module = "EIPATTACHMNT", oper = AUTH_OPER_NAME, failCode = "AUTH-001")
	@ResponseBody 
	@RequestMapping(value="/nextSave", method=RequestMethod.POST)
	public OperResult<String> nextSave(FileUploadTemplate template){
		this.fileUploadTemplateService.nextSave(template,this.getUserProfile());
		return OperResult.succeed("200", "OK", null);
	}
	@AuthCheck(module = "EIPATTACHMNT", oper = AUTH_OPER_NAME, failCode = "AUTH-001")
	@ResponseBody 
	@RequestMapping(value="/addSaveCompany", method=RequestMethod.POST)
	public OperResult<String> addSaveCompany(FileUploadTemplate template){
		this.fileUploadTemplateService.addSaveCompany(template,this.getUserProfile());
		return OperResult.succeed("200", "OK", null);
	}
	@AuthCheck(module = "EIPATTACHMNT", oper = AUTH_OPER_NAME, failCode = "AUTH-001")
	@ResponseBody 
	@RequestMapping(value="/changeSaveCompany", method=RequestMethod.POST)
	public OperResult<String> changeSaveCompany(FileUploadTemplate template){
		this.fileUploadTemplateService.changeSaveCompany(template,this.getUserProfile());
		return OperResult.succeed("200", "OK", null);
	}
	
}
