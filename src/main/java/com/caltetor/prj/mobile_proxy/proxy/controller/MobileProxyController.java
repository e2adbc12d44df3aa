/*
 * Forwards mobile client calls under /mobile/proxy to a backend REST service obtained from
 * RestClient.getRestService(), attaching a remote session id taken from the request by
 * MobileAppUtils.getRemoteSessionId. Logon stores the backend's rjssId in the local HttpSession
 * and returns the local session id to the client as jssId. Later requests reuse that remote id.
 * Paths under /r/, /i/imgf/ and /f/d/ are turned into backend paths by stripping the local prefix
 * in getRestfulAddress. GET can read and write a cache keyed by an MD5 of session id and URL,
 * images and downloads relay raw bytes, and upload spools parts to temp files before forwarding
 * them. Every handler catches exceptions and writes an OperResult failure JSON instead.
 */
package com.caltetor.prj.mobile_proxy.proxy.controller;

import com.caltetor.prj.eip.rest.service.RestService;
import com.caltetor.prj.eip.rest.util.RestClient;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.log.service.ILogService;
import com.caltetor.prj.mobile_proxy.proxy.utils.MobileAppUtils;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.EncryptMD5;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONObject;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.fileupload.util.Streams;
import org.apache.commons.lang3.StringUtils;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping(value = "/mobile/proxy")
public class MobileProxyController extends AbstractController {

	/**
	 * Compared case-insensitively with the enable and update fields of the _CAC parameter, so "t"
	 * counts as true as well.
	 */
	private final static String ENABLD_TRUE = "T";
	
	/** 默认缓存时间 */
	private final static int CACHE_TIME = 300;
	
	/**
	 * Each *_LENGTH constant below is this base plus its sub-mapping, so the prefix can be cut
	 * from the request URI in one substring call.
	 */
	private final static String PROXY_BASE_MAPPING = "/mobile/proxy";
	
	/** 映射到API地址上的映射地址 */
	private final static String PROXY_REQUEST_MAPPING = "/r/";
	/**
	 * "/mobile/proxy" is 13 characters and "/r/" is 3, giving 16. Callers subtract 1 so the slash
	 * before the backend path stays: for URI "/ctx/mobile/proxy/r/service/x", indexOf gives 4,
	 * start is 4+16-1=19, and substring(19) is "/service/x".
	 */
	private final static int PROXY_REQUEST_MAPPING_LENGTH = (PROXY_BASE_MAPPING + PROXY_REQUEST_MAPPING).length();
	
	/** 映射到图片服务器地址上的映射地址 */
	private final static String PROXY_IMAGE_MAPPING = "/i/imgf/";
	/**
	 * 13 + "/i/imgf/".length() 8 = 21; used with getRestfulAddress exactly like the /r/ length.
	 */
	private final static int PROXY_IMAGE_MAPPING_LENGTH = (PROXY_BASE_MAPPING + PROXY_IMAGE_MAPPING).length();
	
	/** 映射到下载服务器地址上的映射地址 */
	private final static String PROXY_FILE_DOWNLOAD_MAPPING = "/f/d/";
	/**
	 * 13 + 5 = 18, for the /f/d/ download prefix.
	 */
	private final static int PROXY_FILE_DOWNLOAD_MAPPING_LENGTH = (PROXY_BASE_MAPPING + PROXY_FILE_DOWNLOAD_MAPPING).length();
	
	/** 映射到上传服务器地址上的映射地址 */
	private final static String PROXY_FILE_UPDATE_MAPPING = "/f/u/";
	private final static int PROXY_FILE_UPDATE_MAPPING_LENGTH = (PROXY_BASE_MAPPING + PROXY_FILE_UPDATE_MAPPING).length();
	
	/**
	 * Forwards the form parameters to the backend logon service, then swaps session ids so the
	 * client only has to carry the local session cookie or id.
	 */
	@RequestMapping(value = "/logon/in", method = RequestMethod.POST)
	public void logon(HttpServletRequest request, HttpServletResponse response) {
		final long timeSign = System.currentTimeMillis();
		this.getLog().debug(timeSign+"[logon in]start...");
		Map<String, Object> params = this.getRequestParameters();
		try {
			this.getLog().debug(timeSign+"[logon in]rest request start...");
			RestService restService = RestClient.getRestService();
			//设置条件并访问
			String result = restService.postForObject(
									"/service/eip_mobile/logon/in",
									MobileAppUtils.getRemoteSessionId(request),RestService.MEDIA_TYPE_FORM,params,String.class);
			this.getLog().debug(timeSign+"[logon in]rest request end!");
			// A non-JSON reply or one lacking "successful" throws here and ends in the catch with
			// the generic failure response.
			JSONObject jsonResult = JSONObject.fromObject(result);
			if(jsonResult.getBoolean("successful")) {
				JSONObject body = jsonResult.getJSONObject("body");
				String remoteSessionId = body.getString("rjssId");
				HttpSession session = request.getSession();
				// The remote id is kept in the local session under "rjssId". This attribute name
				// is what ties later proxied calls to the backend login.
				session.setAttribute("rjssId", remoteSessionId);
				// Adds the local container session id to the body that goes back to the client.
				// The rjssId entry stays in the body too.
				body.put("jssId", session.getId());
				write(response,jsonResult.toString());
			} else {
				// On an unsuccessful logon the backend text is passed through untouched, without
				// touching the session.
				write(response,result);
			}
		} catch (Exception e) {
			this.getLog().error(timeSign+"[logon in]error:", e);
			write(response,OperResult.fail("EXCEPTION_500","",new Object[]{timeSign}).toJsonString());
		}
		this.getLog().debug(timeSign+"[logon in]end!");
	}
	
	/**
	 * Forwards a logout for the current remote session and relays the backend reply as is.
	 */
	@RequestMapping(value = "/logon/out", method = RequestMethod.GET)
	public void logout(HttpServletRequest request, HttpServletResponse response) {
		final long timeSign = System.currentTimeMillis();
		this.getLog().debug(timeSign+"[logon out]start...");
		try {
			
			this.getLog().debug(timeSign+"[logon out]rest request start...");
			// 获取SessionId
			String remoteSessionId = MobileAppUtils.getRemoteSessionId(request); 
			//设置条件并访问
			String result = RestClient.getRestService().getForObject(
			"/service/eip_mobile/logon/out",
			remoteSessionId,String.class);
			this.getLog().debug(timeSign+"[logon out]rest request end!");
			write(response,result);
		} catch (Exception e) {
			this.getLog().error(timeSign+"[logon out]error:", e);
			write(response,OperResult.fail("EXCEPTION_500","",new Object[]{timeSign}).toJsonString());
		}
		this.getLog().debug(timeSign+"[logon out]end!");
	}
	
	/**
	 * HTTP POST请求
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/r/**", method = RequestMethod.POST)
	public void post(HttpServletRequest request, HttpServletResponse response) {
		// timeSign is the start time in milliseconds. It tags every log line of this request and
		// is passed into the failure result, so a client error can be matched to its log entries.
		final long timeSign = System.currentTimeMillis();
		this.getLog().debug(timeSign+"[POST]start...");
		Map<String, Object> params = this.getRequestParameters();
		try {
			//获取RESTFUL访问地址
			String remoteUrl = this.getRestfulAddress(request, "/r/", PROXY_REQUEST_MAPPING_LENGTH); 
			// 获取SessionId
			String remoteSessionId = MobileAppUtils.getRemoteSessionId(request); 
			
			this.getLog().debug(timeSign+"[POST="+remoteUrl+"]rest request start...");
			// Body parameters were read before the try block, and they are sent form-encoded to
			// the path derived from the URI.
			RestService restService = RestClient.getRestService();
			//设置条件并访问
			String result = restService.postForObject(remoteUrl,
								remoteSessionId,RestService.MEDIA_TYPE_FORM,params,String.class);
			this.getLog().debug(timeSign+"[POST="+remoteUrl+"]rest request end!");
			write(response,result);
		} catch (Exception e) {
			this.getLog().error(timeSign+"[POST]error:", e);
			write(response,OperResult.fail("EXCEPTION_500","",new Object[]{timeSign}).toJsonString());
		}
		this.getLog().debug(timeSign+"[POST]end!");
	}
	
	@RequestMapping(value = "/r/**", method = RequestMethod.GET)
	public void get(HttpServletRequest request, HttpServletResponse response) {
		final long timeSign = System.currentTimeMillis();
		this.getLog().debug(timeSign+"[GET]start...");
		try {
			//获取RESTFUL访问地址
			String remoteUrl = this.getRestfulAddress(request, "/r/", PROXY_REQUEST_MAPPING_LENGTH);
			// 获取SessionId
			String remoteSessionId = MobileAppUtils.getRemoteSessionId(request);
			// 判断是否需要更新缓存
			String cacheKey = null;
			Map<String, String> cacheParams = null;
			// _CAC has four "_"-separated fields, enable_update_time_rule. For example "T_F_600_x"
			// gives enable T, update F, time 600, rule x.
			String cacheString = request.getParameter("_CAC");
			if(StringUtils.isNotEmpty(cacheString)) {
				// Preserving all tokens keeps empty fields in place, so "T__300_" yields
				// ["T","","300",""]. A value with fewer than four fields makes the index lookups
				// below throw, which the catch turns into the error response.
				String[] cacheParamArrays = StringUtils.splitByWholeSeparatorPreserveAllTokens(cacheString, "_");
				cacheParams = new HashMap<String, String>(4);
				cacheParams.put("enable", cacheParamArrays[0]);
				cacheParams.put("update", cacheParamArrays[1]);
				// An empty time field falls back to "300". Whatever is stored here is later parsed
				// with Integer.parseInt.
				cacheParams.put("time", StringUtils.isEmpty(cacheParamArrays[2]) ? "300" : cacheParamArrays[2]);
				cacheParams.put("rule", cacheParamArrays[3]);
				// 如果启用缓存,需要判断缓存中是否存在该数据
				if(StringUtils.equalsIgnoreCase(ENABLD_TRUE, cacheParams.get("enable"))) {
					// 如果缓存中已经有了直接返回,无需继续执行后面逻辑
					this.getLog().debug(timeSign+"[GET CACHE="+remoteUrl+"]get cache start...");
					// The key covers both session id and full URL with its query, so different
					// sessions or query strings never share an entry.
					cacheKey = getCacheKey(remoteUrl, remoteSessionId);
					Object cacheObj = EIPService.getCacheService().get(cacheKey);
					this.getLog().debug(timeSign+"[GET CACHE="+remoteUrl+"]get cache end!");
					// A hit answers immediately, skipping both the backend call and the cache
					// write below.
					if(cacheObj!=null) {
						write(response,cacheObj.toString());
						this.getLog().debug(timeSign+"[GET]end!");
						return;
					}
				}
			}
			
			this.getLog().debug(timeSign+"[GET="+remoteUrl+"]rest request start...");
			//设置条件并访问
			String result = RestClient.getRestService().getForObject(remoteUrl,
            	remoteSessionId,String.class);
			this.getLog().debug(timeSign+"[GET="+remoteUrl+"]rest request end!");
			// 如果启用 或设置了更新缓存
			boolean isUpdateCache = cacheParams!=null && 
					( StringUtils.equalsIgnoreCase(ENABLD_TRUE, cacheParams.get("enable")) || 
					  StringUtils.equalsIgnoreCase(ENABLD_TRUE, cacheParams.get("update")) );
			if(isUpdateCache) {
				// Reuses the key computed during lookup; it is only null here when enable was not
				// T.
				cacheKey = cacheKey == null ? getCacheKey(remoteUrl, remoteSessionId) : cacheKey;
				// A non-numeric time throws after the backend call succeeded, so the client gets
				// the error response instead of the fetched data.
				EIPService.getCacheService().put(cacheKey, result, Integer.parseInt(cacheParams.get("time")));
			}
			write(response,result);
		} catch (Exception e) {
			this.getLog().error(timeSign+"[GET]error:", e);
			write(response,OperResult.fail("EXCEPTION_500","",new Object[]{timeSign}).toJsonString());
		}
		this.getLog().debug(timeSign+"[GET]end!");
	}
	
	@RequestMapping(value = "/r/**", method = RequestMethod.DELETE)
	public void delete(HttpServletRequest request, HttpServletResponse response) {
		final long timeSign = System.currentTimeMillis();
		this.getLog().debug(timeSign+"[DELETE]start...");
		try {
			// Builds the backend URL by hand rather than through getRestfulAddress, so an incoming
			// query is forwarded whole, including any "_=" parameter.
			String uri = request.getRequestURI();
			// Same arithmetic as the /r/ constant: the index of the literal prefix plus 16 minus 1
			// keeps the leading slash of the backend path.
			int start = uri.indexOf("/mobile/proxy/r/") + PROXY_REQUEST_MAPPING_LENGTH - 1;
			String remoteUrl = uri.substring(start);
			String query = request.getQueryString();
			List<Object> values = new ArrayList<Object>();
			// With no query string, parameters from getRequestParameters are rewritten as
			// "key={v}&" placeholders. Their values are passed separately as URI variables in the
			// same order the placeholders were appended.
			if(StringUtils.isEmpty(query)) {
				remoteUrl += "?";
				Map<String, Object> params = this.getRequestParameters();
				Set<Map.Entry<String, Object>> setParams = params.entrySet();
				for(Map.Entry<String, Object> data : setParams) {
					// Multi-valued parameters get one placeholder per value. For {a:["1","2"],
					// b:"3"} the URL becomes "/x?a={v}&a={v}&b={v}&" with values [1,2,3], in the
					// map's iteration order.
					if(data.getValue() instanceof Object[]) {
						Object[] vals = (Object[])data.getValue();
						for(Object val : vals) {
							remoteUrl = remoteUrl + data.getKey() + "={v}&";
							values.add(val);
						}
					} else {
						remoteUrl = remoteUrl + data.getKey() + "={v}&";
						values.add(data.getValue());
					}
				}
			} else {
				// A non-empty query needs no variables, so values stays empty and the array passed
				// to exchange has length zero.
				remoteUrl = remoteUrl + "?" + query;
			}
			// 获取SessionId
			String remoteSessionId = MobileAppUtils.getRemoteSessionId(request);
			
			this.getLog().debug(timeSign+"[DELETE="+remoteUrl+"]rest request start...");
			//设置条件并访问
			String result = RestClient.getRestService().exchange(remoteUrl,
												remoteSessionId,HttpMethod.DELETE,null,null,String.class,values.toArray()).getBody();
			this.getLog().debug(timeSign+"[DELETE="+remoteUrl+"]rest request end!");
			write(response,result);
		} catch (Exception e) {
			this.getLog().error(timeSign+"[DELETE]error:", e);
			write(response,OperResult.fail("EXCEPTION_500","",new Object[]{timeSign}).toJsonString());
		}
		this.getLog().debug(timeSign+"[DELETE]end!");
	}
	
	/** 获取缓存KEY */
	private String getCacheKey(String remoteUrl, String remoteSessionId) {

		// The key is the MD5 of sessionId + "$" + url, for example of "abc$/service/x?y=1". This
		// keeps keys a fixed length whatever the URL size.
		EncryptMD5 eMd5 = new EncryptMD5();

		String cacheKey = eMd5.getMD5ofStr(remoteSessionId + "$" + remoteUrl);

		return cacheKey;
	}
	
	/**
	 * 获取图片
	 * 
	 * @param fileId 文件ID
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	@RequestMapping("/i/img/{fileId}")
	public void getImage(@PathVariable String fileId, HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Fetches an image by id from a fixed backend path and relays the bytes. Only
		// Content-Disposition is copied, not the content type.
		final long timeSign = System.currentTimeMillis();
		this.getLog().debug(timeSign+"[IMG]start...");
		OutputStream outputStream = null;
		try {
			String remoteUrl = "/service/eip_mobile/file_upload/img/" + fileId;
			String query = request.getQueryString();
			// The whole query string, "_=" included, is appended to the backend URL.
			if (StringUtils.isNotEmpty(query)) {
				remoteUrl += "?" + query;
			}
			// 获取SessionId
			String remoteSessionId = MobileAppUtils.getRemoteSessionId(request);
			
			this.getLog().debug(timeSign+"[IMG="+remoteUrl+"]rest request start...");
			//得到图片数据
			ResponseEntity<byte[]> responseEntity = RestClient.getRestService().exchange(
			remoteUrl,remoteSessionId, HttpMethod.GET,null,null,byte[].class);
			this.getLog().debug(timeSign+"[IMG="+remoteUrl+"]rest request end!");
            byte[] fileBytes = responseEntity.getBody();
            HttpHeaders reqHeader = responseEntity.getHeaders();
            List<String> contentList = reqHeader.get("Content-Disposition");
            // The backend's first Content-Disposition value is copied so the client sees the same
            // filename or inline/attachment choice.
            if(contentList!=null && !contentList.isEmpty()) {
            	response.setHeader("Content-Disposition", 
					contentList.get(0));
            }
            outputStream = response.getOutputStream();
			// A null body yields an empty response: the stream is only flushed.
			if(fileBytes==null)
				outputStream.flush();
			else
				outputStream.write(fileBytes);
		} catch (Exception e) {
			this.getLog().error(timeSign+"[IMG]error:", e);
			write(response,OperResult.fail("EXCEPTION_500","",new Object[]{timeSign}).toJsonString());
		} finally {
			// The output stream is closed in finally whether or not writing succeeded. A close
			// failure is swallowed so the end-of-request log line still runs.
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception e) {
				}
			}
		}
		this.getLog().debug(timeSign+"[IMG]end!");
	}
	/**
	 * 获取图片
	 * 
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	@RequestMapping("/i/imgf/**")
	public void getImageByAuto(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Same relay as getImage, but the backend path comes from the URI after /i/imgf/. For
		// example "/mobile/proxy/i/imgf/service/a/b.png" becomes "/service/a/b.png".
		final long timeSign = System.currentTimeMillis();
		this.getLog().debug(timeSign+"[AUTO IMG]start...");
		OutputStream outputStream = null;
		try {
			String remoteUrl = this.getRestfulAddress(request, "/i/imgf/", PROXY_IMAGE_MAPPING_LENGTH);
			// 获取SessionId
			String remoteSessionId = MobileAppUtils.getRemoteSessionId(request); 
			this.getLog().debug(timeSign+"[AUTO IMG="+remoteUrl+"]rest request start...");
			//得到图片数据
			ResponseEntity<byte[]> responseEntity = RestClient.getRestService().exchange(
			remoteUrl,remoteSessionId, HttpMethod.GET,null,null,byte[].class);
			this.getLog().debug(timeSign+"[AUTO IMG="+remoteUrl+"]rest request end!");
            byte[] fileBytes = responseEntity.getBody();
            HttpHeaders reqHeader = responseEntity.getHeaders();
            List<String> contentList = reqHeader.get("Content-Disposition");
            if(contentList!=null && !contentList.isEmpty()) {
            	response.setHeader("Content-Disposition", 
					contentList.get(0));
            }
            outputStream = response.getOutputStream();
			if(fileBytes==null)
				outputStream.flush();
			else
				outputStream.write(fileBytes);
		} catch (Exception e) {
			this.getLog().error(timeSign+"[AUTO IMG]error:", e);
			write(response,OperResult.fail("EXCEPTION_500","",new Object[]{timeSign}).toJsonString());
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception e) {
				}
			}
		}
		this.getLog().debug(timeSign+"[AUTO IMG]end!");
	}

	/**
	 * 下载文件
	 * 
	 * @param fileId 文件ID
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	@RequestMapping("/f/download/{fileId}")
	public void download(@PathVariable String fileId, HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Like getImage against the download path, but also copies the backend Content-Type so the
		// client can handle the file type.
		final long timeSign = System.currentTimeMillis();
		this.getLog().debug(timeSign+"[DOWNLOAD]start...");
		OutputStream outputStream = null;
        try {
        	String remoteUrl = "/service/eip_mobile/file_upload/download/" + fileId;
        	String query = request.getQueryString();
			if (StringUtils.isNotEmpty(query)) {
				remoteUrl += "?" + query;
			}
			// 获取SessionId
			String remoteSessionId = MobileAppUtils.getRemoteSessionId(request);
			
			this.getLog().debug(timeSign+"[DOWNLOAD="+remoteUrl+"]rest request start...");
			//得到文件数据
			ResponseEntity<byte[]> responseEntity = RestClient.getRestService().exchange(
			remoteUrl,remoteSessionId, HttpMethod.GET,null,null,byte[].class);
			this.getLog().debug(timeSign+"[DOWNLOAD="+remoteUrl+"]rest request end!");
            byte[] fileBytes = responseEntity.getBody();
            HttpHeaders reqHeader = responseEntity.getHeaders();
            
            List<String> contentList = reqHeader.get("Content-Disposition");
            if(contentList!=null && !contentList.isEmpty()) {
            	response.setHeader("Content-Disposition", 
					contentList.get(0));
            }
            // The content type is only set when the backend sent one; otherwise the container
            // default applies.
            if(reqHeader.getContentType()!=null)
            	response.setContentType(reqHeader.getContentType().toString());
            outputStream = response.getOutputStream();
			if(fileBytes==null)
				outputStream.flush();
			else
				outputStream.write(fileBytes);
        } catch (Exception e) {
			this.getLog().error(timeSign+"[DOWNLOAD]error:", e);
			write(response,OperResult.fail("EXCEPTION_500","",new Object[]{timeSign}).toJsonString());
		} finally { 
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception e) {
				}
			}
		}
        this.getLog().debug(timeSign+"[DOWNLOAD]end!");
	}
	
	/**
	 * 下载文件
	 * 
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	@RequestMapping("/f/d/**")
	public void downloadByAuto(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Download relay whose backend path is the URI after /f/d/, with the query trimmed at "_="
		// by getRestfulAddress.
		final long timeSign = System.currentTimeMillis();
		this.getLog().debug(timeSign+"[AUTO DOWNLOAD]start...");
		OutputStream outputStream = null;
        try {
        	String remoteUrl = this.getRestfulAddress(request, "/f/d/", PROXY_FILE_DOWNLOAD_MAPPING_LENGTH);
			// 获取SessionId
			String remoteSessionId = MobileAppUtils.getRemoteSessionId(request);
			
			this.getLog().debug(timeSign+"[AUTO DOWNLOAD="+remoteUrl+"]rest request start...");
			//得到文件数据
			ResponseEntity<byte[]> responseEntity = RestClient.getRestService().exchange(
			remoteUrl,remoteSessionId, HttpMethod.GET,null,null,byte[].class);
			this.getLog().debug(timeSign+"[AUTO DOWNLOAD="+remoteUrl+"]rest request end!");
            byte[] fileBytes = responseEntity.getBody();
            HttpHeaders reqHeader = responseEntity.getHeaders();
            
            List<String> contentList = reqHeader.get("Content-Disposition");
            if(contentList!=null && !contentList.isEmpty()) {
            	response.setHeader("Content-Disposition", 
					contentList.get(0));
            }
            if(reqHeader.getContentType()!=null)
            	response.setContentType(reqHeader.getContentType().toString());
            outputStream = response.getOutputStream();
			if(fileBytes==null)
				outputStream.flush();
			else
				outputStream.write(fileBytes);
        } catch (Exception e) {
			this.getLog().error(timeSign+"[AUTO DOWNLOAD]error:", e);
			write(response,OperResult.fail("EXCEPTION_500","",new Object[]{timeSign}).toJsonString());
		} finally { 
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception e) {
				}
			}
		}
        this.getLog().debug(timeSign+"[AUTO DOWNLOAD]end!");
	}
	
	@RequestMapping("/f/upload")
	public void uploadFile(HttpServletRequest request, HttpServletResponse response) {
		final long timeSign = System.currentTimeMillis();
		this.getLog().debug(timeSign+"[UPLOAD]start...");
		// Collects every temp file created, so the finally block can delete them whether
		// forwarding succeeds or fails.
		List<File> tempFiles = new ArrayList<File>();
		try {
			String remoteUrl = "/service/eip_mobile/file_upload/upload";
			String query = request.getQueryString();
			if (StringUtils.isNotEmpty(query))
				remoteUrl += "?" + query;
			
			DiskFileItemFactory fac = new DiskFileItemFactory();
			ServletFileUpload upload = new ServletFileUpload(fac);
			List<FileItem> fileLists = null;
			try {
				// The multipart body is parsed from this.getRequest(), not from the request
				// parameter.
				fileLists = upload.parseRequest(this.getRequest());
			} catch (FileUploadException ex) {
				this.getLog().error("fileUpload error:", ex);
			}
			Iterator<FileItem> it = fileLists.iterator();
			MultiValueMap<String, Object> body = new LinkedMultiValueMap<String, Object>();
			while(it.hasNext()) {
				FileItem fileItem = it.next();
				// Plain form fields are decoded as UTF-8 and forwarded as text parts under their
				// own names.
				if(fileItem.isFormField()) {
					body.add(fileItem.getFieldName(), fileItem.getString("UTF-8"));
					continue;
				}
				BufferedInputStream in = null;
				BufferedOutputStream out = null;
				// Each file part is copied to its own temp file so it can be sent as a
				// FileSystemResource. It is registered in tempFiles before copying, so it is
				// removed even if the copy fails.
				File newFile =File.createTempFile("bml"+System.currentTimeMillis(), ".tmp");
				tempFiles.add(newFile);
				this.getLog().debug("uploadFile.newFile="+newFile.getAbsolutePath());
				try {
					in = new BufferedInputStream(fileItem.getInputStream());
					out = new BufferedOutputStream(new FileOutputStream(newFile));
					// The true flag makes Streams.copy close both streams. The finally block then
					// closes them again, ignoring any errors.
					Streams.copy(in, out, true);
				} finally { 
					// Close input and output streams.
					if(in!=null)try{ in.close(); }catch (Exception e) {}
					if(out!=null)try{ out.close(); }catch (Exception e) {}
				}
				// The URL-encoded name is pure ASCII, so the ISO-8859-1 round trip leaves it
				// unchanged; for example "a b.png" becomes "a+b.png".
				String fileName = new String(URLEncoder.encode(fileItem.getName(), "UTF-8").getBytes(), "ISO-8859-1");
				// Adds one fileName parameter per file part. It starts with "?" only when the URL
				// has no query yet, and "&" after that.
				remoteUrl = remoteUrl + (remoteUrl.indexOf('?') < 0 ? "?" : "&") + "fileName=" + fileName;
				FileSystemResource resource = new FileSystemResource(newFile);
				// The file is added under its form field name, so the backend receives the same
				// multipart layout the client sent.
				body.add(fileItem.getFieldName(), resource);
			}
			String remoteSessionId = MobileAppUtils.getRemoteSessionId(request);
			this.getLog().debug(timeSign+"[UPLOAD="+remoteUrl+"]rest request start...");
			//设置条件并访问
			ResponseEntity<String> result = RestClient.getRestService().exchange(remoteUrl,
            	remoteSessionId,HttpMethod.POST,null,body,String.class);
			this.getLog().debug(timeSign+"[UPLOAD="+remoteUrl+"]rest request end!");
			String text = result.getBody();
			write(response, text);
		} catch (Exception e) {
			e.printStackTrace();
			this.getLog().error(timeSign+"[UPLOAD]error:", e);
			// Unlike the other handlers, this failure result carries no timeSign argument.
			write(response,OperResult.fail("EXCEPTION_500","").toJsonString());
		} finally {
			// Temp files are deleted here in every outcome; the boolean result of delete is not
			// checked.
			for(File tempFile : tempFiles) {
				tempFile.delete();
			}
		}
		this.getLog().debug(timeSign+"[UPLOAD]end!");
	}
	
	/**
	 * 根据请求的URI，得到restful请求地址
	 * <p>
	 * 请求不支持_开头的名称作为参数
	 */
	private String getRestfulAddress(HttpServletRequest request, String mapping, int allMappingLength) {
		// Used by the /r/, /i/imgf/ and /f/d/ handlers to map a local URI onto a backend path. It
		// relies on the first occurrence of the base plus mapping in the URI.
		String uri = request.getRequestURI();
		int start = uri.indexOf(PROXY_BASE_MAPPING + mapping) + allMappingLength - 1;
		String remoteUrl = uri.substring(start);
		String query = request.getQueryString();
		if (StringUtils.isNotEmpty(query)) {
			// Drops everything from the first "&_=" on, so "a=1&_=123&b=2" gives "?a=1". Later
			// parameters after that marker are lost.
			int _Index = query.indexOf("&_=");
			// The fallback match on "_=" also fires on any name ending in an underscore, so
			// "page_=2&x=1" is cut to "?page".
			_Index = _Index < 0 ? query.indexOf("_=") : _Index;
			// An index of 0, as for "_=123&a=1", fails this test and the query is kept whole, "_="
			// included.
			if(_Index>0)
				remoteUrl = remoteUrl + "?" + query.substring(0,_Index);
			else
				remoteUrl = remoteUrl + "?" + query;
		}
		return remoteUrl;
	}

	/**
	 * Looks up the "MOBILE_PROXY" log service from EIPService on each call instead of holding it
	 * in a field.
	 */
	private ILogService getLog() {
		return EIPService.getLogService("MOBILE_PROXY");
	}
}
