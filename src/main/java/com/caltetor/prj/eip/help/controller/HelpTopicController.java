/*
 * Spring MVC controller under /eip/help/topic that serves help topics and their module context as
 * JSON, and moves help data in and out as a zip archive. Topic reads and writes go through
 * HelpTopicService, module lookups go to EIPService's module service, and the code-table endpoints
 * flatten code tables into plain key-to-display maps. Export asks each selected help service to
 * fill sheets of one shared HelpExport workbook, then zips that workbook with one HTML file per
 * FAQ or topic body. Import reverses this: the workbook sheets are imported first, collecting
 * topics and FAQs, and the HTML bodies found in the zip are attached to them by id afterwards.
 */
package com.caltetor.prj.eip.help.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.help.entity.HelpFaq;
import com.caltetor.prj.eip.help.entity.HelpFaqContent;
import com.caltetor.prj.eip.help.entity.HelpTopic;
import com.caltetor.prj.eip.help.entity.HelpTopicContent;
import com.caltetor.prj.eip.help.entity.ZtreeNode;
import com.caltetor.prj.eip.help.service.HelpBeginnerService;
import com.caltetor.prj.eip.help.service.HelpFaqService;
import com.caltetor.prj.eip.help.service.HelpImportService;
import com.caltetor.prj.eip.help.service.HelpTopicReleativeService;
import com.caltetor.prj.eip.help.service.HelpTopicService;
import com.caltetor.prj.eip.help.service.HelpTrainingService;
import com.caltetor.prj.eip.help.util.HelpConstant;
import com.caltetor.prj.eip.help.util.HelpExport;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.CodeTable;
import com.caltetor.util.CommonUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import jxl.write.WriteException;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.IOUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;
import org.slf4j.helpers.MessageFormatter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 本类完成主题及主题内容的CRUD
 *
 */
@Controller
@RequestMapping("/eip/help/topic")
public class HelpTopicController extends AbstractController {
	private static final long serialVersionUID = 1L;
	
	@Autowired
	private HelpTopicService helpTopicService;			//主题服务类
	@Autowired
	private HelpBeginnerService helpBeginnerService;	//新手入门服务类
	@Autowired
	private HelpTopicReleativeService helpTopicReleativeService;	//相关主题服务类
	@Autowired
	private HelpFaqService helpFaqService;				//常见问题服务类
	@Autowired
	private HelpTrainingService helpTrainingService;	//培训文件服务类
	/**
	 * Reads sheet rows out of an uploaded workbook; used only by the import path in doUpload.
	 */
	@Autowired
	private HelpImportService importService;			//导入服务类
	
	
	/**
	 * 新增或根据主题id获得主题
	 * @param topicId	主题id
	 * @param moduleId	模块id
	 * @param pageNames	页面名称
	 */
	@RequestMapping("/getOrNew")
	@ResponseBody
	@AuthCheck(module = "EIPHELP", oper = "setTopicVal", failCode="AUTH-002")
	public HelpTopic getOrNew(String topicId, String moduleId, String pageNames) {
		HelpTopic helpTopic = null;
		// A topicId that trims to empty selects newTopic for the given module and page names; any
		// other value is looked up by id.
		if(CommonUtil.trim(topicId).length() > 0) {
			helpTopic = helpTopicService.get(topicId);
		} else {
			helpTopic = helpTopicService.newTopic(moduleId, pageNames);
		}
		return helpTopic;
	}

	/**
	 * 只获得当前模块下的所有主题
	 * @param jqGridReq
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/getLocalTopics")
	@ResponseBody
	public JqGrid getLocalTopics(JqGridReq jqGridReq) throws Exception {
		// initJqGrid reads the grid parameters from the current request; the service fills the
		// same JqGrid object, which is returned as is.
		JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());
		helpTopicService.getLocalTopics(jqGrid);
		return jqGrid;
	}
	
	/**
	 * 保存主题
	 * @param helpTopic	主题
	 * @return helpTopic 主题
	 */
	@RequestMapping("/saveOrUpdate")
	@ResponseBody
	@AuthCheck(module = "EIPHELP", oper = "setTopicVal", failCode="AUTH-002")
	public HelpTopic saveOrUpdate(HelpTopic helpTopic) {
		// The bound topic is matched against the stored one by id. With no stored match, the
		// request object itself is saved; otherwise the stored entity is updated in place.
		HelpTopic targetObj = helpTopicService.get(helpTopic.getTopicId());
		if(targetObj == null) {
			targetObj = helpTopic;
		} else {
			//请求中带有主题内容时才更新内容
			if(helpTopic.getTopicContent() != null) {
				// Only the content text is copied, so the stored content object stays attached to
				// the topic.
				targetObj.getTopicContent().setTopicContent(helpTopic.getTopicContent().getTopicContent());
			}
			// setPropValues comes from AbstractController and is applied to the stored topic after
			// the content update and before saving.
			setPropValues(targetObj);
		}
		
		return helpTopicService.saveOrUpdate(targetObj);
	}
	
	/**
	 * 删除主题
	 * @param helpTopic	主题
	 */
	@RequestMapping("/deleteTopic")
	@ResponseBody
	@AuthCheck(module = "EIPHELP", oper = "setTopicVal", failCode="AUTH-002")
	public String deleteTopic(HelpTopic helpTopic) {
		helpTopicService.deleteTopic(helpTopic);
		return "删除成功";
	}
	
	/**
	 * 获得主题类型的下拉框的CODE_TABLE
	 * @return 主题类型CODE TABLE字典集（key:DataValue value:DisplayValue）
	 */
	@RequestMapping("/getTopicTypeCtbl")
	@ResponseBody
	public Map<String, String> getTopicTypeCtbl() {
		// Builds a map from data value to display value so the page can build its drop-down; a
		// HashMap keeps no order.
		Map<String,String> map = new HashMap<String,String>();
		CodeTable ctbl = HelpTopic.TopicType.getCodeTable();
		Iterator<String> it = ctbl.keySet().iterator();
		while(it.hasNext()) {
			String key = it.next();
			String value = ctbl.getDisplay(key);
			map.put(key, value);
		}
		return map;
	}
	
	/**
	 * 获取所有语言
	 */
	@RequestMapping("/getLangCtbl")
	@ResponseBody
	public Map<String, String> getLangCtbl() {
		Map<String,String> map = new HashMap<String,String>();
		// Uses the same flattening as getTopicTypeCtbl, applied to the system language code table.
		ICodeTable ctbl = EIPService.getSysRegistryService().getLanguageCodetable();
		Iterator<String> it = ctbl.keySet().iterator();
		while(it.hasNext()) {
			String key = it.next();
			String value = ctbl.getDisplay(key);
			map.put(key, value);
		}
		return map;
	}
	
	/**
	 * 语言的分页获取
	 * @param jqGridReq
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/getLangGrid")
	@ResponseBody
	public JqGrid getLangGrid(JqGridReq jqGridReq) throws Exception
	{
		// Pages the language code table in memory: the total is the number of data values, and
		// only the slice for the requested page is turned into rows.
		JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());
		
		ICodeTable ctbl = EIPService.getSysRegistryService().getLanguageCodetable();
		String[] ids = ctbl.getDataValues();
		
		//设置记录总数
		jqGrid.setRowCount(ids.length);
		
		//确认页码
		int pageNo = jqGrid.getPage();
		// Page numbers below 1 fall back to the first page.
		if (pageNo <= 0)
	    {
	        pageNo = 1;
	    }
		
		//确定页大小
		int pageSize = jqGrid.getPageSize();
		// A non-positive page size defaults to 10 rows.
		if(pageSize <= 0)
		{
			pageSize = 10;
		}
		
		//获得需要返回行的起始序号和结束序号（从0开始）
		long rowCount = jqGrid.getRowCount();
		// Example: 23 languages, page 3, size 10 gives start 20 and end 30, clipped to 23, so
		// three rows are returned; a page past the end gives start >= end and an empty list.
		long startIndex = (pageNo - 1) * pageSize;
		long endIndex = pageNo * pageSize;		
		endIndex = endIndex > rowCount ? rowCount : endIndex;
		
		//设置返回的数据行
		List<Map<String, String>> list = new ArrayList<Map<String,String>>();
		for(long i = startIndex; i < endIndex; i++) {
			Map<String, String> map = new HashMap<String,String>();
			// The narrowing to int holds because i stays below endIndex, which is at most
			// ids.length.
			int index = Long.valueOf(i).intValue();
			// Each row exposes the language key as langName and its display text as displayName.
			map.put("langName", ids[index]);
			map.put("displayName", ctbl.getDisplay(ids[index]));
			list.add(map);
		}
		jqGrid.setRows(list);
		
		return jqGrid;
	}
	
	/**
	 * 获得常用的标签
	 * @param labelsCount	返回标签的个数，若个数大于指定个数则返回指定个数，若个数小于指定个数则返回现存个数
	 * @return 标签列表
	 */
	@RequestMapping("/getLabels")
	@ResponseBody
	public List<String> getLabels(int labelsCount) {
		List<String> labels = helpTopicService.getLabels();
		// A non-positive labelsCount means no limit. Example: with 8 labels, a count of 5 returns
		// the first five, while a count of 10 returns all eight.
		if(labelsCount <= 0) {
			return labels;
		} else if(labels.size() <= labelsCount) {
			return labels;
		} else {
			return labels.subList(0, labelsCount);
		}
	}
	
	/**
	 * 获得指定模块的子模块
	 * @param moduleId	模块ID
	 * @return 子模块列表
	 */
	@RequestMapping("/getSubModules")
	@ResponseBody
	public List<IModule> getSubModules(String moduleId) {
		return EIPService.getModuleService().getSubModules(moduleId);
	}
	
	/**
	 * 获得指定模块的兄弟模块（不包括自身），只返回一级
	 * @param moduleId 模块ID
	 * @return 相关模块列表
	 */
	@RequestMapping("/getReleativeModules")
	@ResponseBody
	public List<IModule> getReleativeModules(String moduleId) {
		// Siblings are found by listing the children of the module's parent and dropping the
		// module itself through a trimmed id comparison.
		moduleId = CommonUtil.trim(moduleId);
		IModule $module = EIPService.getModuleService().getModule(moduleId);
		// An unknown module, or a parent with no children, yields null rather than an empty list.
		if($module == null) {
			return null;
		}
		List<IModule> $modules = EIPService.getModuleService().getSubModules($module.getParentModuleId());
		if($modules == null || $modules.size() == 0) {
			return null;
		}
		List<IModule> $releativeModules = new ArrayList<IModule>();
		for(IModule $mod : $modules) {
			if($mod == null) {
				continue;
			}
			if(CommonUtil.trim($mod.getModuleId()).equals(moduleId)) {
				continue;
			}
			$releativeModules.add($mod);
		}
		return $releativeModules;
	}
	
	/**
	 * 获得该模块所有的上级模块，包括它自己，直到最上级
	 * @param moduleId	模块id
	 * @return	模块列表
	 */
	@RequestMapping("/getModulesWithHighers")
	@ResponseBody
	public List<IModule> getModulesWithHighers(String moduleId) {
		// Walks parent ids upward: the list starts with the module itself and ends with the
		// topmost ancestor found, stopping when getModule returns null for the trimmed parent id.
		moduleId = CommonUtil.trim(moduleId);
		IModule $module = EIPService.getModuleService().getModule(moduleId);
		// An unknown module yields an empty list here, unlike getReleativeModules, which returns
		// null.
		if($module == null) {
			return new ArrayList<IModule>();
		}
		List<IModule> $modules = new ArrayList<IModule>();
		$modules.add($module);
		String $parentId = CommonUtil.trim($module.getParentModuleId());
		IModule $moduleParent = EIPService.getModuleService().getModule($parentId);
		while($moduleParent != null) {
			$modules.add($moduleParent);
			$module = $moduleParent;
			$parentId = CommonUtil.trim($module.getParentModuleId());
			$moduleParent = EIPService.getModuleService().getModule($parentId);
		}
		return $modules;
	}
	
	/**
	 * 根据模块ID得到模块的显示名称
	 * @param moduleId 模块ID
	 * @return 模块显示名称
	 */
	@RequestMapping("/getModuleDisplayName")
	@ResponseBody
	public String getModuleDisplayName(String moduleId) {
		moduleId = CommonUtil.trim(moduleId);
		IModule $module = EIPService.getModuleService().getModule(moduleId);
		// An unknown module id gives an empty string instead of null.
		if($module == null) {
			return "";
		}
		return $module.getDisplayName();
	}
	
	/**
	 * 获得模块树结点
	 * @return	模块树结点列表
	 */
	@RequestMapping("/getModTreeNodes")
	@ResponseBody
	public List<ZtreeNode> getModTreeNodes() {
		return helpTopicService.getZtree();
	}
	
	/**
	 * 导出系统帮助
	 */
	@RequestMapping("/downloadHelpZip")
	public void downloadHelpZip(HttpServletResponse response) throws IOException, WriteException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		// Nothing is written to the response when no help type is requested.
		String helpTypes = CommonUtil.trim(getRequestPara("helpTypes"));
		if(helpTypes.length() == 0) {
			return ;
		}
		
		String moduleId = CommonUtil.trim(getRequestPara("moduleId"));
		long $timeStart = System.currentTimeMillis();
		EIPService.getLogService("EIP_HELP_DEBUG").debug("开始导出系统帮助...");
		// The template path is derived from the classpath root: a leading slash before a drive
		// letter is dropped and everything from "classes" onward is cut, so
		// /C:/app/WEB-INF/classes/ becomes C:/app/WEB-INF/.
		String path = this.getClass().getResource("/").getPath();
	    if (path.matches("^/[A-Za-z]:.*")) path = path.substring(1);
	    path = path.substring(0,path.indexOf("classes"));
		String templatePath = path + HelpConstant.EXPORT_EXCEL_FILE_PATH;	//包括目录和文件名
		//遍历所有的类型，按顺序存放在excel中
		HelpExport export = new HelpExport(templatePath);
		// Types are matched exactly against each service's HELP_TYPE, and unknown entries are
		// skipped. The topic type also exports the related-topic sheet. Every call writes into the
		// same workbook, using the same sheet names and the fixed 0 and 2 arguments that doUpload
		// passes when reading the sheets back.
		String[] typeArray = helpTypes.split(",");
		for(int i=0;i<typeArray.length;i++){
			String type= typeArray[i];
			if(type.equals(HelpBeginnerService.HELP_TYPE)){
				helpBeginnerService.export(HelpConstant.SHEET_BEGINNER, 0, 2, export,moduleId);
			}else if(type.equals(HelpTopicService.HELP_TYPE)){
				helpTopicService.export(HelpConstant.SHEET_TOPIC, 0, 2, export,moduleId);
				helpTopicReleativeService.export(HelpConstant.SHEET_TOPIC_RELE, 0, 2, export,moduleId);
			}else if(type.equals(HelpFaqService.HELP_TYPE)){
				helpFaqService.export(HelpConstant.SHEET_FAQ, 0, 2, export,moduleId);
			}else if(type.equals(HelpTrainingService.HELP_TYPE)){
				helpTrainingService.export(HelpConstant.SHEET_TRAIN, 0, 2, export,moduleId);
			}
		}
		  //excel 
		  String zipFileName=CommonUtil.format(new Date() ,"yyyyMMddHHmmss")+"_"+HelpConstant.EXPORT_ZIP_FILE_NAME;
		  // The whole archive is built in a byte buffer and only copied to the response after it
		  // is complete.
		  ByteArrayOutputStream os=new ByteArrayOutputStream();
		  ZipOutputStream zipOut= new ZipOutputStream(os);
		  zipOut.setEncoding("UTF-8");
		  // The workbook is the first entry; export.write must finish before closeEntry ends it.
		  zipOut.putNextEntry(new ZipEntry(HelpConstant.EXPORT_EXCEL_FILE_NAME)); 
		  export.write(zipOut);
		  zipOut.closeEntry();
		  
		  //常见问题内容
		  List<HelpFaqContent> faqContents=helpFaqService.getFaqContentsByModule(moduleId);
		  if (faqContents!=null&&faqContents.size()>0){
			  for (HelpFaqContent content:faqContents){
				  if (content==null) continue;
				  String id=CommonUtil.trim(content.getFaqId());
				  String html=content.getFaqContent();
				  if (html==null) continue;
				  String fileName= "faqContent_"+ id + ".html";//faqContent_[id].html
				  byte[] contentInBytes=html.getBytes("UTF-8");
				  zipOut.setEncoding("UTF-8");
				  zipOut.putNextEntry(new ZipEntry(fileName));
				  zipOut.write(contentInBytes);
				  zipOut.closeEntry();
			  }
		  }
		  
		  //主題内容
		  List<HelpTopicContent> topicContents=helpTopicService.getTopicContentsByModule(moduleId);
		  if (topicContents!=null&&topicContents.size()>0){
			  for (HelpTopicContent content:topicContents){
				  if (content==null) continue;
				  String id=CommonUtil.trim(content.getTopicId());
				  String html=content.getTopicContent();
				  if (html==null||html.length()==0) continue;
				  String fileName="topicContent_" + id + ".html";//topicContent_[id].html
				  byte[] contentInBytes=html.getBytes("UTF-8");
				  zipOut.setEncoding("UTF-8");
				  zipOut.putNextEntry(new ZipEntry(fileName));
				  zipOut.write(contentInBytes);
				  zipOut.closeEntry();
			  }
		  }
		  // Closing writes the zip's central directory, so it must come before the buffer is
		  // copied out.
		  zipOut.close();
		  //将压缩文件流写回前台
		  downFileWithOS(response,os,zipFileName);
		  
		  // The elapsed time covers building the archive and writing it to the response.
		  long $timeEnd = System.currentTimeMillis();
		  EIPService.getLogService("EIP_HELP_DEBUG").debug(msgFormat("导出系统帮助整体耗时[{}]ms", $timeEnd - $timeStart));
	}
	
	/**
	 * 将 ByteArrayOutputStream以指定编码(UTF-8)的下载文件写回到前台
	 * @param response
	 * @param os
	 * @param fileName
	 */
	@SuppressWarnings("resource")
	private void downFileWithOS(HttpServletResponse response,ByteArrayOutputStream os ,String fileName) {
		// Headers are set before any bytes are written. The file name is URL-encoded as UTF-8 so
		// that non-ASCII characters can travel in Content-Disposition. IO failures are only
		// printed, so the caller sees no error.
		try {
			OutputStream outs = response.getOutputStream();// 得到输出流
			BufferedOutputStream bouts = new BufferedOutputStream(outs);
			response.setContentType("application/x-download");
			response.setHeader("Content-Disposition", "attachment; filename="	+ URLEncoder.encode(fileName, "UTF-8"));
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
	 * zip文件上传，zip里的文件应该有excel文件，多个html文件（命名规约：faqcontent_[id].html topiccontent_[id].html）
	 * 上传结束后将页面信息重新写入到当前数据库
	 */
	@SuppressWarnings("rawtypes")
	@RequestMapping("/doUpload")
	@AuthCheck(module = "EIPHELP", oper = "setTopicVal", failCode="AUTH-002")
	public void doUpload(HttpServletResponse response){
		// Unlike downloadHelpZip, helpTypes is read straight from the request parameters; with
		// none given, nothing at all is written back.
		String helpTypes = CommonUtil.trim(getRequest().getParameter("helpTypes"));
		if(helpTypes.length() == 0) {
			return ;
		}
		String[] typeArray = helpTypes.split(",");
		
		//先保存到temp.zip文件
		String msg="";
		// Only the first non-form part of the multipart request is used. A parse failure keeps its
		// message and continues with an empty list, so the missing-file path reports it.
		DiskFileItemFactory fac = new DiskFileItemFactory();
		ServletFileUpload upload = new ServletFileUpload(fac);
		List<FileItem> fileLists = null;
		try {
			fileLists = upload.parseRequest(getRequest());
		} catch (FileUploadException ex) {
			ex.printStackTrace();
			msg = String.valueOf(ex.getMessage());
			fileLists = new ArrayList<FileItem>();
		}
		Iterator<FileItem> it = fileLists.iterator();
		FileItem fileItem=null;
		while (it.hasNext()) {
			FileItem item = it.next();
			if (!item.isFormField()) {//文件对象
				fileItem=item;
				break;
			}
		}
		try {
			// With no file part, this throw lands in the generic catch below, so the alert shows
			// the parse message, if there was one.
			if (fileItem == null) throw new FileUploadException(msg);
			// The upload is copied to a temporary file because ZipFile opens a file rather than a
			// stream.
			File file=File.createTempFile("temp", ".zip");
			fileItem.write(file);
			ZipFile  zipfile=new ZipFile(file); 
			Enumeration<ZipEntry> enume = zipfile.getEntries();
			// The services fill topics and faqs during sheet import, and the two maps collect HTML
			// bodies by id. They are merged only after every entry has been read, so the order of
			// entries in the archive does not matter.
			List<HelpTopic> topics=new ArrayList<HelpTopic>();
			List<HelpFaq> faqs=new ArrayList<HelpFaq>();
			//临时Map
			Map<String,String> topicContents=new HashMap<String,String>();
			Map<String,String> faqContents=new HashMap<String,String>();
			
			try {
			while(enume.hasMoreElements()){
				ZipEntry zipEntry = enume.nextElement();
				if(zipEntry.isDirectory()){
					//文件夹
					new File(zipEntry.getName()).mkdirs();
				}else {
					InputStream subIn = new BufferedInputStream(zipfile.getInputStream(zipEntry));
					try {
					// Entry names are lower-cased for matching, so the faqContent_ prefix written
					// by export matches faqcontent_ here; the id itself is cut from the original
					// name to keep its case.
					String fileName=zipEntry.getName().toLowerCase();
					//excel
					if (fileName.endsWith(".xls")){
						// Each .xls entry is parsed. For each requested type, the matching sheet
						// is read with the same sheet name, 0 and 2 used by export, plus that
						// service's column names.
						HSSFWorkbook wb=new HSSFWorkbook(new POIFSFileSystem(subIn));
						for(int i=0;i<typeArray.length;i++){
							String type= typeArray[i];
							if(type.equals(HelpBeginnerService.HELP_TYPE)){
								//影响行
								List datas = importService.getDataSheet(null, wb, HelpConstant.SHEET_BEGINNER,0,2, HelpBeginnerService.COL_NAMES);
								//导入
								helpBeginnerService.importData(datas);
							}else if(type.equals(HelpTopicService.HELP_TYPE)){
								//影响行
								List datas = importService.getDataSheet(null, wb, HelpConstant.SHEET_TOPIC,0,2, HelpTopicService.COL_NAMES);
								// Besides importing, this call fills topics so their HTML can be
								// attached after all entries are read.
								helpTopicService.importData(datas,topics);
								List datas2 = importService.getDataSheet(null, wb, HelpConstant.SHEET_TOPIC_RELE,0,2, HelpTopicReleativeService.COL_NAMES);
								helpTopicReleativeService.importData(datas2);
							}else if(type.equals(HelpFaqService.HELP_TYPE)){
								List datas = importService.getDataSheet(null, wb, HelpConstant.SHEET_FAQ,0,2, HelpFaqService.COL_NAMES);
								helpFaqService.importData(datas,faqs);
							}else if(type.equals(HelpTrainingService.HELP_TYPE)){
								List datas = importService.getDataSheet(null, wb, HelpConstant.SHEET_TRAIN,0,2, HelpTrainingService.COL_NAMES);
								helpTrainingService.importData(datas);
							}
						}
					}else{
						// Example: topicContent_AB1.html has its prefix at index 0 and ".html" at
						// 16, so the id is the substring from 13 to 16, AB1.
						int index=fileName.indexOf("faqcontent_");
						int endIndex=fileName.indexOf(".html");
						if(index>=0){
							String id=zipEntry.getName().substring(index+"faqcontent_".length(), endIndex);
							//html:faqContent
							faqContents.put(id, IOUtils.toString(subIn, "UTF-8"));	
						}else{
							index=fileName.indexOf("topiccontent_");
							if (index>=0){
								String id=zipEntry.getName().substring(index+"topiccontent_".length(), endIndex);
								//html:topicContent
								topicContents.put(id, IOUtils.toString(subIn, "UTF-8"));	
							}
						}
					}
					} finally {
						// Each entry stream is closed before the next entry is opened.
						subIn.close();
					}
				}
			}
			} finally {
				zipfile.close();
			}
			// The temporary file and the uploaded item are removed only when reading succeeds; an
			// exception skips both deletes.
			file.delete();
			fileItem.delete();
			
			// Only topics whose trimmed id has an HTML entry are saved again with their content
			// set; the others stay as importData left them.
			if (topics.size()>0&&topicContents.size()>0){
				//将html插入到完整的Topic中,并将完整的持久化
				for (HelpTopic topic:topics){
					if (topic==null) continue;
					String id=CommonUtil.trim(topic.getTopicId());
					if (topicContents.containsKey(id)){
						topic.getTopicContent().setTopicContent(topicContents.get(id));
						helpTopicService.saveOrUpdate(topic);
					}
				}
			}
			if (faqs.size()>0&&faqContents.size()>0){
				//将html插入到完整的faq中,并将完整的持久化
				for (HelpFaq faq:faqs){
					if (faq==null) continue;
					String id=CommonUtil.trim(faq.getFaqId());
					if (faqContents.containsKey(id)){
						faq.getFaqContent().setFaqContent(faqContents.get(id));
						helpFaqService.saveOrUpdate(faq);
					}
				}
			}
			
		}catch(FileNotFoundException ex) {
			// Each failure becomes the alert text. A msg that is still empty after these catches
			// means success.
			msg = "不允许上传空白文件";
		}catch(OutOfMemoryError e) {
			msg = "磁盘空间不足！";
		} catch (Exception ex) {
			msg = "上传文件异常:" + ex.getMessage();
		}
		
		if(msg.length() == 0) {
			msg = "上传成功！";
		}

		try {
			// The message is embedded in a single-quoted alert inside a script block, so it passes
			// through escapeJs first.
			msg = "<script type='text/javascript'>alert('" + escapeJs(msg) + "');</script>";
			response.setContentType("text/html; charset=UTF-8");
			response.setCharacterEncoding("UTF-8");
			response.getWriter().print(msg);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills the {} placeholders in order, using SLF4J's formatter.
	 */
	private String msgFormat(String message, Object ... params) {
		return MessageFormatter.arrayFormat(message, params).getMessage();
	}
	
	//转义后可安全放入脚本中的单引号字符串
	private String escapeJs(String text) {
		// Backslashes are replaced first so the backslashes added for quotes and line breaks are
		// not doubled again; turning < into \x3c stops a "</script>" in the text from ending the
		// tag.
		return text.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n").replace("<", "\\x3c");
	}
}
