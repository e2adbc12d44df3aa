/*
 * Exposes the mobile news module as Spring MVC JSON endpoints under /eip_mobile/news, most of them
 * handing the current user from getUserProfile() straight to MEIPService's news or news-content
 * service. Listing endpoints adjust the bound News filter and JqGrid paging before querying. Some
 * then rework the returned rows: they turn type icons into web paths, attach up to three image
 * files per news item, or render an HTML widget fragment. Saving is split across calls:
 * saveOrUpdate stores the news record and its text blocks, and saveVoice adds file-backed content
 * blocks and can publish right after. The remaining endpoints pass a newsIds path value to
 * workflow actions such as audit, publish, withdraw and stick.
 */
package com.caltetor.prj.eip_mobile.news.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip_mobile.common.utils.MobileAppUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.file_upload.entity.IFile;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip_service.MEIPService;
import com.caltetor.prj.meip_service.news.entity.News;
import com.caltetor.prj.meip_service.news.entity.NewsContent;
import com.caltetor.prj.meip_service.news.entity.NewsTag;
import com.caltetor.prj.meip_service.news.entity.NewsType;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.UUIDHex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/eip_mobile/news")
public class NewsMobileController extends AbstractController{

	private static final long serialVersionUID = 1L;
	private static final List<String> IMAGE_SUFFIX = Arrays.asList("gif", "jpg", "jpeg", "png", "bmp", "tmp");
	
	/**
	 * Both expiryTime and publishTime in saveOrUpdate must match this minute-precision pattern, or
	 * DateUtils.parseDate throws a ParseException, which escapes the method.
	 */
	private static final String DATE_PATTERNS = "yyyy-MM-dd HH:mm";
	
	@SuppressWarnings("unchecked")
	@RequestMapping(value = "/company/list")
	@ResponseBody
	public OperResult<JqGrid> getCompanies(
			JqGrid jqGrid,
			HttpServletRequest request,
			HttpServletResponse response) {
		
		// Missing or non-positive paging values are defaulted, so a request with pageSize 0 and
		// pageNo 0 becomes page 1 of 10 rows.
		if(jqGrid.getPageSize() <= 0){
			int PAGE_SIZE = 10;
			jqGrid.setPageSize(PAGE_SIZE);
		}
		if(jqGrid.getPageNo() <= 0){
			jqGrid.setPageNo(1);
		}
		
		// A null root and showPost false go to both the count and the page query, so rowCount
		// describes the same department set as the returned rows.
		String rootDeptId = null;
		boolean showPost = false;
		
		int deptCount = EIPService.getDeptService().getDeptCount(rootDeptId, showPost);
		jqGrid.setRowCount(deptCount);
		
		List<Dept> deptList = EIPService.getDeptService().getDeptsByPage(rootDeptId, showPost, jqGrid.getPageSize(), jqGrid.getPageNo());
		
		// Each Dept becomes a plain map: deptId and deptNo fill companyId and companyNo, and all
		// four companyName keys get the one dept name.
		List bodyList = new ArrayList(deptList.size());
		for(Dept dept : deptList){
			Map<String, Object> data = new HashMap<>();
			data.put("companyId",dept.getDeptId());
			data.put("companyNo",dept.getDeptNo());
			data.put("companyNameZh",dept.getName());
			data.put("companyNameEn",dept.getName());
			data.put("companyName3",dept.getName());
			data.put("companyName4",dept.getName());
			bodyList.add(data);
		}
		// The caller's JqGrid is filled in place and returned, keeping its paging fields and the
		// rowCount set above.
		jqGrid.setRows(bodyList);
		return OperResult.succeed(jqGrid);
	}
	
	/**
	 * 新闻类型列表
	 * @return
	 */
	@RequestMapping("getEnabledNewsTypes")
	@ResponseBody
	public OperResult<List<NewsType>> getEnabledNewsTypes() {
		return MEIPService.getNewsService().getEnabledNewsTypes();
	}
	
	/**
	 * 所有的新闻标签
	 * @return
	 */
	@RequestMapping("getAllNewsTag")
	@ResponseBody
	public OperResult<List<NewsTag>> getAllNewsTag() {
		return MEIPService.getNewsService().getAllNewsTag();
	}
	/**
	 * 新闻列表
	 * @return
	 */
	@RequestMapping("getGrid")
	@ResponseBody
	public OperResult<JqGrid> getGrid(JqGrid jqGrid, News news) {
		UserProfile user = getUserProfile();
		// Unlike the other list endpoints, the bound filter and grid go to the service unchanged.
		return MEIPService.getNewsService().getGrid(user, jqGrid, news);
	}
	
	/**
	 * 新闻动态列表
	 * @param jqGrid
	 * @param news
	 * @return
	 */
	@RequestMapping("getNewsList")
	@ResponseBody
	public OperResult<JqGrid> getNewsList(JqGrid jqGrid, News news, HttpServletRequest request,
										  HttpServletResponse response) {
		UserProfile user = getUserProfile();
		// The client's status value is overwritten, so this endpoint only ever queries published
		// news.
		news.setStatus(News.Status.published.getKey());
		OperResult<JqGrid> result = MEIPService.getNewsService().getGridForPortlet(user, jqGrid, news);
		if (result.isSuccessful()){
			List<News> newsList = result.getBody().getRows();
			List<Map<String, Object>> returnNewsList = new ArrayList<>();
			for(News forNews:newsList){
				// The icon path is rewritten on the News object itself before it is wrapped, so
				// clients get a web path.
				forNews.setTypeIcon(MobileAppUtils.getWebRequestPath(forNews.getTypeIcon()));
				// Images are looked up per row under the EIPNEWS business type and the newsImage
				// category, so a page of N news items makes N file queries.
				List<IFile> uploadFiles = EIPService.getFileUploadService().getFileList("EIPNEWS","newsImage",forNews.getNewsId());
				List<IFile> images = new ArrayList<IFile>();
				// The loop keeps at most the first three files in service order: a news item with
				// five images yields an imageList of three.
				for(IFile forFile: uploadFiles){
					images.add(forFile);
					if(images.size() >= 3){
						break;
					}
				}
				Map<String, Object> mapNewsInfo = new HashMap<String, Object>(3);
				mapNewsInfo.put("newsInfo", forNews);
				mapNewsInfo.put("imageList", images);
				returnNewsList.add(mapNewsInfo);
			}
			result.getBody().setRows(returnNewsList);
			return result;
			
		}
		// A failed service result is returned untouched, with its rows still as the service built
		// them.
		return result;
	}

	/**
	 * 新闻聚合-电子流图标 待提交 0 条待办事宜
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/widget/todoCount")
	@ResponseBody
	public OperResult<String> getTodoCountWidget(HttpServletRequest request, HttpServletResponse response) {
		// The returned fragment is a fixed string, so the count it shows never changes. Clicking
		// it opens the news exam page inside the EIP_NEWS widget.
		String body = "<div onclick=\"SM.UI.openWidget({appId:'EIP_NEWS', page:'/meip/news/news_exam.html'})\" class=\"agency-num skin-item-main font-nav tx-c ub-pc ub\"><span>您有<span>0</span>新闻待办等待处理</span></div>";
		return OperResult.succeed(body);
	}

	/**
	 * 新闻聚合-电子流列表 最新动态 显示新闻数量是5条
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/widget/list")
	@ResponseBody
	public OperResult<String> getNewsListWidget(HttpServletRequest request, HttpServletResponse response) {
		UserProfile user = getUserProfile();
		// Requests page 1 with 5 rows and an empty parameter map, so the widget shows at most the
		// five items the portlet query returns first.
		JqGrid jqGrid = new JqGrid(1,5, new HashMap<String,Object>());
		jqGrid.setAutoCount(false);
		News news = new News();
		news.setStatus(News.Status.published.getKey());
		// Uses the same published-only portlet query as getNewsList, with a fresh News holding
		// only the status filter.
		OperResult<JqGrid> searchResult = MEIPService.getNewsService().getGridForPortlet(user, jqGrid, news);
		OperResult<String> widgetResult = new OperResult<>();
		StringBuilder html = new StringBuilder("");
		if(searchResult.isSuccessful()){
			// Each row becomes a clickable div that opens news_view.html with that newsId. The row
			// layout depends on how many newsImage files the item has.
			List<News> rows = searchResult.getBody().getRows();

			for(News newsInfo:rows){
				List<IFile> files = EIPService.getFileUploadService().getFileList("EIPNEWS","newsImage",newsInfo.getNewsId());
				// The newsId is inserted into the onclick script as is. Only the title is
				// HTML-escaped below.
				String divContainer = String.format("<div class=\"uof\" onclick=\"SM.UI.openWidget({appId:'%s',page:'%s',params:{newsId:'%s'}})\">",
						"EIPNEWS","/meip/news/news_view.html",newsInfo.getNewsId());
				html.append(divContainer);
				if(files!=null){
					// With exactly one image, the image tile (33% wide) comes before the title, so
					// image and text appear side by side. With more images, the title comes first.
					if(files.size() ==1){
						IFile file = files.get(0);
						html.append("<div  class=\"ufl umar-b umar-t\" style=\"width:33%;margin-left:1%;margin-right:1%;height:4.625em;background-size:100% 4.625em;");
						// Images are referenced by fileId through a proxy path that keeps the
						// literal {{SERVER_HOST}} token in the output.
						String imgUrl = String.format("background-image:url({{SERVER_HOST}}/service/mobile/proxy/i/img/%s);\"></div>",file.getFileId());
						html.append(imgUrl);
						String newsTitle = String.format("<p class=\"umar-a\">%s</p>",StringEscapeUtils.escapeHtml4(newsInfo.getTitle()));
						html.append(newsTitle);
					}else if(files.size()==2){
						String newsTitle = String.format("<p class=\"umar-a\">%s</p>",StringEscapeUtils.escapeHtml4(newsInfo.getTitle()));
						html.append(newsTitle);
						for(IFile file:files){
							html.append("<div  class=\"ufl umar-b\" style=\"width:48%;margin-left:1%;height:4.625em;background-size:100% 4.625em;");
							String imgUrl = String.format("background-image:url({{SERVER_HOST}}/service/mobile/proxy/i/img/%s);\"></div>",file.getFileId());
							html.append(imgUrl);
						}
					}else if(files.size()>=3){
						String newsTitle = String.format("<p class=\"umar-a\">%s</p>",StringEscapeUtils.escapeHtml4(newsInfo.getTitle()));
						html.append(newsTitle);
						// imgCount is raised before the check, so the fourth file makes it 4 and
						// ends the loop. Files 1 to 3 are drawn.
						Integer imgCount = 0;
						for(IFile file:files){
							imgCount++;
							if(imgCount>3){
								break;
							}
							html.append("<div  class=\"ufl umar-b\" style=\"width:32%;margin-left:1%;height:4.625em;background-size:100% 4.625em;");
							String imgUrl = String.format("background-image:url({{SERVER_HOST}}/service/mobile/proxy/i/img/%s);\"></div>",file.getFileId());
							html.append(imgUrl);
						}
					}else{
						String newsTitle = String.format("<p class=\"umar-a\">%s</p>",StringEscapeUtils.escapeHtml4(newsInfo.getTitle()));
						html.append(newsTitle);
					}
				}else{
					String newsTitle = String.format("<p class=\"umar-a\">%s</p>",StringEscapeUtils.escapeHtml4(newsInfo.getTitle()));
					html.append(newsTitle);
				}
				html.append("</div>");
			}
		}else{
			// Only a failed search shows this message. A successful search with no rows returns an
			// empty string.
			html.append("<div>没有数据!</div>");
		}
		// widgetResult is built directly rather than through OperResult.succeed, and only its body
		// is set here.
		widgetResult.setBody(html.toString());
		return widgetResult;
	}

	/**
	 * 我的待办列表
	 * @param jqGrid
	 * @param news
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("getMyExamList")
	@ResponseBody
	public OperResult<JqGrid> getMyExamList(JqGrid jqGrid, News news, HttpServletRequest request,
											  HttpServletResponse response) {
		UserProfile user = getUserProfile();
		// Replaces any client status filter with the two states that await action: auditing and
		// rejected.
		news.setStatuss(new int[]{News.Status.auditing.getKey(), News.Status.rejected.getKey()});
		OperResult<JqGrid> operResult = MEIPService.getNewsService().getGridWithNewsType(user, jqGrid, news);
		// Rewrites each row's type icon in place. The rows stay News objects.
		resetNewsImagePath(operResult);
		return operResult;
	}

	/**
	 * 我的新闻
	 * @param jqGrid
	 * @param news
	 * @return
	 */
	@RequestMapping("myNewsList")
	@ResponseBody
	public OperResult<JqGrid> getMyNewsList(JqGrid jqGrid, News news) {
		final UserProfile user = getUserProfile();
		// Forces the creator filter to the current user, so clients cannot list other people's
		// news here.
		news.setCreaterId(user.getPersonId());
		// Adds a descending createTime sort to whatever sort the client sent, putting the newest
		// items first.
		jqGrid.addSortPropertyDesc("createTime");
		OperResult<JqGrid> operResult = MEIPService.getNewsService().getGridWithNewsType(user, jqGrid, news);
        resetNewsImagePath(operResult);
		return operResult;
	}
	
	/**
	 * 新闻详情及附件列表
	 * @param newsId
	 * @return
	 */
	@RequestMapping("info/{newsId}")
	@ResponseBody
	public OperResult<Map<String,Object>> getNewsById(@PathVariable String newsId) {
		UserProfile user = getUserProfile();

		// The user is passed to the service, so a failed result here can reflect a missing or
		// inaccessible item. Either way the caller gets only a generic failure.
		OperResult<News> result =  MEIPService.getNewsService().getNewsById(user, newsId);
		if(result.isSuccessful()) {
			Map<String,Object> newsData = new HashMap<String,Object>();
			newsData.put("newsInfo",result.getBody());
			// 根据业务类型、业务id、文件类型获取文件列表
			List<IFile> uploadFiles = EIPService.getFileUploadService().getFileList("EIPNEWS","newsFile",newsId);
			List<IFile> files = new ArrayList<IFile>();
			for(IFile forFile: uploadFiles){
				files.add(forFile);
			}
			newsData.put("fileList", files);
            return OperResult.succeed(newsData);
		}
		// The service's own failure details are not forwarded. The client always sees the
		// msg_failed key.
		return OperResult.fail("msg_failed", "");
	}
	/**
	 * 新增或编辑
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("saveOrUpdate")
	@ResponseBody
	public OperResult saveOrUpdate(@RequestParam Map<String, Object> params, // newsId，
								   @RequestParam(value = "deleteContentIdList[]", required = false) List<String> deleteContentIdList,
								   @RequestParam(value = "contentList[]", required = false) List<String> contentList,
								   @RequestParam(value = "displayOrderList[]", required = false) List<Integer> displayOrderList,
								   HttpServletRequest request) throws Exception {
		// The start time is used as a tag on both the start and end debug lines, so the pair can
		// be matched in the log.
		long startSgin = System.currentTimeMillis();
		EIPService.getLogService("EIP_MOBILE").debug(startSgin + "[保存新闻动态] start....");

		UserProfile user = getUserProfile();

		News news = new News();
		// Scalar fields are read through getRequestPara, while newsId and the two times come from
		// the params map. The full map is also passed to saveOrUpdateNews.
		news.setTags(getRequestPara("tags"));
		news.setTitle(getRequestPara("title"));
		news.setTypeId(getRequestPara("typeId"));
		news.setCompanyId(getRequestPara("companyId"));
		news.setCompanyName(getRequestPara("companyName"));

		// A request without newsId creates a new item. Any newsId value, even an empty string, is
		// treated as an update of that id.
		Object newsId = params.get("newsId");
		news.setSourceType(News.SourceType.mobile.getKey());
		Date expiryTime = null;
		// A missing or blank time leaves the field null instead of failing the parse.
		if(params.get("expiryTime") != null && !params.get("expiryTime").toString().trim().isEmpty()){
			expiryTime = DateUtils.parseDate(params.get("expiryTime").toString(), DATE_PATTERNS);
		}

		news.setExpiryTime(expiryTime);
		Date publishTime = null;
		if(params.get("publishTime") != null && !params.get("publishTime").toString().trim().isEmpty()){
			publishTime = DateUtils.parseDate(params.get("publishTime").toString(), DATE_PATTERNS);
		}
		news.setPublishTime(publishTime);

		// Only new items get a generated id and creator fields. Updates send just the id, leaving
		// those fields to the service.
		if (newsId == null) {
			news.setNewsId(UUIDHex.newId());
			news.setCreaterId(user.getPersonId());
			news.setCreaterName(user.getPerson().getName());
			news.setCreateTime(new Date());
		} else {
			news.setNewsId(newsId.toString());
		}

		// The news record is saved first, because text content below needs the id from its result.
		OperResult<News> newsResult = MEIPService.getNewsService().saveOrUpdateNews(user, news, params);
		OperResult contentResult = null;
		// Deletions run whether or not the news save succeeded.
		if (deleteContentIdList != null) {
			StringBuilder delContentIds = new StringBuilder();
			for(String contentId:deleteContentIdList){
				// Each entry must look like type:id with a colon. An entry without one makes
				// ids[1] throw ArrayIndexOutOfBoundsException.
				String[] ids = contentId.split(":");
				// A type found inside the string text,voice removes a content row. Any other type
				// deletes an uploaded file instead. For example, voice:abc adds abc to the list.
				if("text,voice".indexOf(ids[0])>-1){
					// 判断是否是文本图片、语音
					delContentIds.append(ids[1]).append(",");
				}else {
					// 图片、附件
					EIPService.getFileUploadService().deleteFile(ids[1]);
				}
			}
			// Content ids are joined with a trailing comma, for example abc,def, and removed in a
			// single service call.
			if(delContentIds.length()>0){
				MEIPService.getNewsContentService().deleteNewsContents(user, delContentIds.toString());
			}
		}
		// New text blocks are saved only after a successful news save, because each block takes
		// the saved item's newsId.
		if (contentList != null && newsResult.isSuccessful()) {

			List<NewsContent> newsContentList = new ArrayList<NewsContent>();
			for(int i=0;i<contentList.size();i++){
				NewsContent content = new NewsContent();
				
				// Every entry of contentList becomes a text-type block. File-backed blocks are
				// added through saveVoice.
				content.setNewsId(newsResult.getBody().getNewsId());
				content.setContent(contentList.get(i));
				content.setContentType(NewsContent.ContentType.text.getKey());
				
				// If displayOrderList is sent, it must have at least as many entries as
				// contentList, because it is read by the same index.
				if (displayOrderList != null) {
					content.setDisplayOrder(displayOrderList.get(i));
				}
				newsContentList.add(content);
			}
			contentResult = MEIPService.getNewsContentService().saveNewsContent(user, newsContentList);
		}
		
		EIPService.getLogService("EIP_MOBILE").debug(startSgin + "[保存新闻动态] end!");
		
		// Success requires the news save to succeed and, if content was saved, that save too.
		// Otherwise a generic msg_failed comes back, though the news record and any deletions may
		// already be stored.
		if (newsResult.isSuccessful()) {
			if (contentResult == null || contentResult.isSuccessful()) {
				return newsResult;
			}
		}
		return OperResult.fail("msg_failed", "");
	}



	@RequestMapping(value = "/saveVoice")
	@ResponseBody
	public OperResult<String> saveVoice(
			@RequestParam(value = "newsId") String newsId,
			@RequestParam(value = "isQuickPublish",required = false) Boolean isQuickPublish,
			@RequestParam(value = "fileId[]",required = false) List<String> fileIdList,
			@RequestParam(value = "fileType[]",required = false) List<Integer> fileTypeList,
			@RequestParam(value = "time[]",required = false) List<Integer> timeList,
			@RequestParam(value = "displayOrder[]",required = false) List<Integer> displayOrderList,
			HttpServletRequest request,
			HttpServletResponse response) {

		UserProfile user = getUserProfile();
		boolean isSaveContentResult = true;
		// With no fileId entries, nothing is saved and the call counts as a successful save.
		if (fileIdList != null && !fileIdList.isEmpty()) {
			List<NewsContent> contentList = new ArrayList<>(fileIdList.size());
			// The fileId, fileType, time and displayOrder lists are parallel. Any optional list
			// that is sent must be at least as long as fileIdList.
			for(int i = 0 ;i<fileIdList.size();i++){
				NewsContent newsContent = new NewsContent();
				newsContent.setNewsId(newsId);
				newsContent.setContentId(UUIDHex.newId());
				// Unlike saveOrUpdate, the content type comes from the client, and it stays unset
				// when fileType is missing.
				if (fileTypeList != null) {
					newsContent.setContentType(fileTypeList.get(i));
				}
				if (timeList != null) {
					newsContent.setVoiceDuration(timeList.get(i)); // 语音时长
				}
				String fileId = fileIdList.get(i);
				// Every file id goes into the voiceFileId field, whatever its content type.
				newsContent.setVoiceFileId(fileId);
				if (displayOrderList != null) {
					newsContent.setDisplayOrder(displayOrderList.get(i));
				}
				contentList.add(newsContent);
			}
			OperResult<?> saveContentResult = MEIPService.getNewsContentService().saveNewsContent(user, contentList);
			// The saveNewsContent result decides whether the method continues. A failure returns
			// msg_failed before any publish step.
			isSaveContentResult = saveContentResult.isSuccessful();
		}

		if(!isSaveContentResult){
			return OperResult.fail("msg_failed", "");
		}
		// Boolean.TRUE.equals treats a missing isQuickPublish as false. When it is true, the
		// publish result replaces the plain OK reply.
		if(Boolean.TRUE.equals(isQuickPublish)){
			OperResult newsPublishResult = MEIPService.getNewsService().redirectPublish(user, newsId);
			return newsPublishResult;
		}
		return OperResult.succeed("OK");
	}



	@RequestMapping("saveOrUpdateAndRedirectPublish")
	@ResponseBody
	public OperResult<News> saveOrUpdateAndRedirectPublish(News news) {
		UserProfile user = getUserProfile();
		// The property value map built for the News class goes to the service along with the bound
		// News object.
		Map<String, Object> valueMap = getPropValues(News.class);
		return MEIPService.getNewsService().saveOrUpdateAndRedirectPublish(user, news, valueMap);
	}

	/**
	 * 删除
	 * @param newsIds
	 * @return
	 */
	@RequestMapping("/delete/{newsIds}")
	@ResponseBody
	public OperResult batchDel(@PathVariable String newsIds) {
		UserProfile user = getUserProfile();
		// The newsIds path value is passed on as one string. How it is split is up to
		// deleteNewsById.
		return MEIPService.getNewsService().deleteNewsById(user, newsIds);
	}

	@RequestMapping("redirectPublish/{newsIds}")
	@ResponseBody
	public OperResult<?> redirectPublish(@PathVariable String newsIds) {
		UserProfile user = getUserProfile();
		return MEIPService.getNewsService().redirectPublish(user, newsIds);
	}
	
	@RequestMapping("saveOrUpdateAndSubmitAudit")
	@ResponseBody
	public OperResult<?> saveOrUpdateAndSubmitAudit(News news) {
		UserProfile user = getUserProfile();
		Map<String, Object> valueMap = getPropValues(News.class);
		return MEIPService.getNewsService().saveOrUpdateAndSubmitAudit(user, news, valueMap);
	}

	@RequestMapping("withdraw/{newsIds}")
	@ResponseBody
	public OperResult<?> withdraw(@PathVariable String newsIds) {
		// Workflow actions from here on pass the current user and the raw newsIds string straight
		// through and return the service result as is.
		return MEIPService.getNewsService().withdraw(getUserProfile(), newsIds);
	}

	@RequestMapping("passAuditAndPublish/{newsIds}")
	@ResponseBody
	public OperResult<?> passAuditAndPublish(@PathVariable String newsIds) {
		return MEIPService.getNewsService().passAuditAndPublish(getUserProfile(), newsIds);
	}

	@RequestMapping("rejectAudit/{newsIds}")
	@ResponseBody
	public OperResult<?> rejectAudit(@PathVariable String newsIds, String rejectReason) {
		return MEIPService.getNewsService().rejectAudit(getUserProfile(), newsIds, rejectReason);
	}
	
	@RequestMapping("canclePublish/{newsIds}")
	@ResponseBody
	public OperResult<?> canclePublish(@PathVariable String newsIds) {
		// The route says canclePublish, while the service method it calls is cancelPublish.
		return MEIPService.getNewsService().cancelPublish(getUserProfile(), newsIds);
	}

	@RequestMapping("endPublish/{newsIds}")
	@ResponseBody
	public OperResult<?> endPublish(@PathVariable String newsIds) {
		return MEIPService.getNewsService().endPublish(getUserProfile(), newsIds);
	}

	@RequestMapping("stick/{newsIds}")
	@ResponseBody
	public OperResult<?> stick(@PathVariable String newsIds) {
		return MEIPService.getNewsService().stick(getUserProfile(), newsIds);
	}

	@RequestMapping("cancleStick/{newsIds}")
	@ResponseBody
	public OperResult<?> cancleStick(@PathVariable String newsIds) {
		return MEIPService.getNewsService().cancelStick(getUserProfile(), newsIds);
	}

	@RequestMapping("createPreviewToken")
	@ResponseBody
	public OperResult<String> createPreviewToken(News news) {
		UserProfile user = getUserProfile();
		// Builds a token from the unsaved News bound from the request, which getByPreviewToken
		// later resolves.
		return MEIPService.getNewsService().createPreviewToken(user, news);
	}

	@RequestMapping("getByPreviewToken/{previewToken}")
	@ResponseBody
	public News getByPreviewToken(@PathVariable String previewToken) {
		// Returns the News entity itself, not an OperResult wrapper, so clients get a different
		// response shape here.
		return MEIPService.getNewsService().getByPreviewToken(previewToken);
	}

    @RequestMapping("myAllNewsList")
    @ResponseBody
    public OperResult<JqGrid>  getMyNewsAllList(JqGrid jqGrid, News news) {
        UserProfile user = getUserProfile();
		// Covers draft, auditing, published and rejected items created by the current user, newest
		// first. Type icons are left as the service returns them.
		int[] statusArray = {News.Status.draft.getKey(), News.Status.auditing.getKey(), News.Status.published.getKey(),
                News.Status.rejected.getKey()};
        news.setStatuss(statusArray); //草稿、审核中、已发布、已驳回
        news.setCreaterId(user.getPersonId());
        jqGrid.addSortPropertyDesc("createTime");		
		return MEIPService.getNewsService().getGridWithNewsType(user, jqGrid, news);
    }
	
	@RequestMapping("getNewsListByTypeId")
	@ResponseBody
	public OperResult<JqGrid> getNewsListByTypeId(JqGrid jqGrid, News news) {
		UserProfile user = getUserProfile();
		// Works like getNewsList: status is forced to published, and rows become
		// newsInfo/imageList maps with at most three images each.
		news.setStatus(News.Status.published.getKey());
		OperResult<JqGrid> result = MEIPService.getNewsService().getGridForPortlet(user, jqGrid, news);
		if (result.isSuccessful()) {
			List<News> newsList = result.getBody().getRows();
			List<Map<String, Object>> returnNewsList = new ArrayList<>();
			for (News forNews : newsList) {
				forNews.setTypeIcon(MobileAppUtils.getWebRequestPath(forNews.getTypeIcon()));
				List<IFile> uploadFiles = EIPService.getFileUploadService().getFileList("EIPNEWS","newsImage",forNews.getNewsId());
				List<IFile> images = new ArrayList<IFile>();
				for(IFile forFile: uploadFiles){
					images.add(forFile);
					if(images.size() >= 3){
						break;
					}
				}
				Map<String, Object> mapNewsInfo = new HashMap<String, Object>(3);
				mapNewsInfo.put("newsInfo", forNews);
				mapNewsInfo.put("imageList", images);
				returnNewsList.add(mapNewsInfo);
			}
			result.getBody().setRows(returnNewsList);
			return result;

		}
		return result;
	}

    private void resetNewsImagePath(OperResult<JqGrid> operResult) {
        // Skips the rewrite when the service failed or returned no row list.
        if (operResult.isSuccessful() && operResult.getBody().getRows()!=null) {
            for (int i = 0; i < operResult.getBody().getRows().size(); i++) {
                // The cast assumes the grid rows are News entities, as getGridWithNewsType returns
                // them. Map rows would throw ClassCastException.
                News myNews = (News) operResult.getBody().getRows().get(i);
                myNews.setTypeIcon(MobileAppUtils.getWebRequestPath(myNews.getTypeIcon()));
            }
        }
    }
}
