/*
 * Spring MVC endpoints under /eip/help/feedback let users create, list, answer and export
 * feedback, handing storage and business rules to FeedbackService. Request parameters are bound to
 * method arguments, the current user comes from getUserProfile, and the caller's IP is read from
 * proxy headers before new feedback, praise or complaint records are made. getGrid turns the
 * search inputs into one HQL filter with positional parameters and lets the service fill the grid.
 * downloadZip writes an Excel sheet plus one HTML file per feedback into an in-memory zip and
 * sends it as a download. Accepting and replying are gated by the EIPHELP setFeedbackVal
 * permission, which getCanAccept and getCanReply also report to the page.
 */
package com.caltetor.prj.eip.help.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.help.entity.Feedback;
import com.caltetor.prj.eip.help.entity.FeedbackContent;
import com.caltetor.prj.eip.help.service.FeedbackService;
import com.caltetor.prj.eip.help.util.HelpExport;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IOper;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.CodeTable;
import com.caltetor.util.CommonUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.write.WriteException;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.slf4j.helpers.MessageFormatter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/eip/help/feedback")
public class FeedbackController extends AbstractController {

	private static final long serialVersionUID = 1L;
    
	@Autowired
    private FeedbackService feedbackService;
    
    
    /**
     * 获取对象,无则新建
     */
    @RequestMapping(value = "/getOrNew")
    @ResponseBody
    public Feedback getOrNew(String feedbackId, String moduleId, String pageName)
    {
        // A blank id skips the lookup, and an id that matches nothing also reaches the null check
        // below, so both cases return a new feedback built by the service from the module, page,
        // client IP and current user.
        Feedback feedback = null;
        if (CommonUtil.trim(feedbackId).length() > 0)
        {
        	feedback = this.feedbackService.get(feedbackId);
        }
        if (feedback == null)
        {
        	feedback = this.feedbackService.newFeedback(moduleId, pageName, this.getIp(getRequest()), this.getUserProfile());
        }
        
        return feedback;
    }
    
    /**
     * Proxy headers win over the socket address: X-Forwarded-For is tried first, and for a list
     * such as "A, B" only the text before the first comma, "A", is returned; X-Real-IP is tried
     * next. A blank value or "unknown" in any letter case counts as absent, and getRemoteAddr is
     * the last fallback.
     */
    private String getIp(HttpServletRequest request)
    {
    	String ip = CommonUtil.trim(request.getHeader("X-Forwarded-For"));
        if(ip.length() > 0 && !"unKnown".equalsIgnoreCase(ip))
        {
        	int index = ip.indexOf(",");
            if(index != -1)
            {
            	return ip.substring(0, index);
            }
            else
            {
                return ip;
            }
        }
        
        ip = CommonUtil.trim(request.getHeader("X-Real-IP"));
        if(ip.length() > 0 && !"unKnown".equalsIgnoreCase(ip))
        {
            return ip;
        }
        
        
        return request.getRemoteAddr();
    }
    
    /**
     * 获取列表
     */
    @RequestMapping(value = "/getGrid")
    @ResponseBody
    public JqGrid getGrid(JqGridReq jqGridReq) throws Exception
    {
        JqGrid jqGrid = jqGridReq.initJqGrid(this.getRequest());
        
        String searchKeyword = CommonUtil.trim(this.getRequest().getParameter("searchKeyword"));
        String filter = "";
        List paramList = new ArrayList();
        if (searchKeyword.length() > 0)
        {
        	// A keyword equal to a feedback type's display text becomes a type search on both the
        	// new and old type columns; any other keyword becomes a substring match, so "abc" is
        	// bound as "%abc%" four times, once per display column.
        	int type = Feedback.FeedbackType.getValueByDisplay(searchKeyword);
        	if (type > 0)
        	{
        		filter = "(feedbackTypeNew=? or feedbackTypeOld=?)";
        		paramList.add(type);
        		paramList.add(type);
        	}
        	else
        	{
        		filter = "(pageOldDisplay like ? or pageNewDisplay like ? or moduleOldDisplay like ? or moduleNewDisplay like ? )";
        		String likeStr = "%" + searchKeyword + "%";
        		paramList.add(likeStr);
        		paramList.add(likeStr);
        		paramList.add(likeStr);
        		paramList.add(likeStr);
        	}
        	
        }
        
        // 条件:来源
        int feedbackType = this.getRequestParaInt("feedbackType", 0);
        // Each later condition is joined with " and " only when a filter already exists, and its
        // values are appended to paramList in the same order as its ? marks, because the list is
        // bound positionally.
        if (feedbackType > 0)
        {
        	if (filter.length() > 0)
        	{
        		filter += " and ";
        	}
        	
        	filter += "(feedbackTypeNew=? or feedbackTypeOld=?)";
        	
        	paramList.add(feedbackType);
        	paramList.add(feedbackType);
        }
        
        // 条件: 模块
        String moduleId = CommonUtil.trim(this.getRequestPara("moduleId"));
        // Matches either the old or the new module id; keyword "abc" with moduleId M1 gives the
        // four like clauses and this clause, bound to four "%abc%" values and then M1 twice.
        if (moduleId.length() > 0)
        {
        	if (filter.length() > 0)
        	{
        		filter += " and ";
        	}
        	
        	filter += "(moduleIdOld = ? or moduleIdNew = ? )";
        	
        	paramList.add(moduleId);
        	paramList.add(moduleId);
        }
        
        // 是否只看我的
        String myMod = CommonUtil.trim(this.getRequest().getParameter("myMod"));
        // Only the exact string "true" turns this on. The three names are added before the clause
        // text, which still keeps them after every earlier parameter, in step with the ? order.
        if (myMod.equals("true"))
        {
        	String name = this.getUserProfile().getPerson().getName();
        	paramList.add(name);
        	paramList.add(name);
        	paramList.add(name);
        	if (filter.length() > 0)
        	{
        		filter += " and ";
        	}
        	filter += "(designerName=? or developerName=? or testerName=?)";
        }
        
        // With no conditions at all, no HQL filter is added to the grid.
        if (filter.length() > 0)
        {
        	jqGrid.addHqlFilter(filter, paramList.toArray());
        }
        this.feedbackService.getGrid(jqGrid);
        
        return jqGrid;
    }
    
    @RequestMapping(value = "/getMyFeedbacks")
    @ResponseBody
    public List<Feedback> getMyFeedbacks(int rowCount) throws Exception
    {
    	// receiveFeedbacks runs before the list is read, and only when hasNewResponse is true;
    	// rowCount is handed to the service unchanged.
    	if (this.feedbackService.hasNewResponse(getUserProfile()))
        {
        	feedbackService.receiveFeedbacks(this.getUserProfile());
        }
        return this.feedbackService.getMyFeedbacks(this.getUserProfile(), rowCount);
    }
    
    /**
     * 保存
     */
    @RequestMapping(value = "/saveOrUpdate")
    @ResponseBody
    public Feedback saveOrUpdate(Feedback feedback)
    {
        // The stored feedback is loaded by id, or a new one is built from the bound module and
        // page, so this endpoint both creates and updates.
        Feedback targetObj = this.getOrNew(feedback.getFeedbackId(), feedback.getModuleIdOld(), feedback.getPageNameOld());
        this.setPropValues(targetObj);
        // The content text is copied by hand from the bound argument, so the request must carry a
        // feedback content object; the target must have one too.
        targetObj.getFeedbackContent().setFeedbackContent(feedback.getFeedbackContent().getFeedbackContent());
        UserProfile user = this.getUserProfile();
        
        targetObj = this.feedbackService.saveOrUpdate(user, targetObj);
        
        return targetObj;
    }
    
    /**
     * 受理反馈
     */
    @RequestMapping(value = "/acceptFeedback")
    @ResponseBody
    @AuthCheck(module = "EIPHELP", oper = "setFeedbackVal", failCode = "AUTH-002")
    public String acceptFeedback(Feedback feedback)
    {
        // The @AuthCheck annotation guards this call; the stored record, not the bound argument,
        // is what goes to the service.
        Feedback targetObj = this.feedbackService.get(feedback.getFeedbackId());
        this.setPropValues(targetObj);
        
        this.feedbackService.acceptFeedback(this.getUserProfile(), targetObj);
        
        return "意见已受理";
    }
    
    /**
     * 回复反馈
     */
    @RequestMapping(value = "/replyFeedback")
    @ResponseBody
    @AuthCheck(module = "EIPHELP", oper = "setFeedbackVal", failCode = "AUTH-002")
    public String replyFeedback(Feedback feedback)
    {
        Feedback targetObj = this.feedbackService.get(feedback.getFeedbackId());
        this.setPropValues(targetObj);
        
        this.feedbackService.replyFeedback(this.getUserProfile(), targetObj);
        
        return "意见已回复";
    }
    
    /**
     * 查询是否存在新回复
     */
    @RequestMapping(value = "/hasNewResponse")
    @ResponseBody
    public int hasNewResponse()
    {
        // The boolean is sent as 1 or 0.
        if (this.feedbackService.hasNewResponse(this.getUserProfile()))
        {
        	return 1;
        }
        else
        {
        	return 0;
        }
    }
    
    /**
     * 获取反馈状态CodeTable
     */
    @RequestMapping(value = "/getStatusCtbl")
    @ResponseBody
    public Map<String, String> getStatusCtbl()
    {
    	// LinkedHashMap keeps insertion order, so the blank "-1" entry comes first, then the codes
    	// in the code table's key order.
    	Map<String, String> map = new LinkedHashMap<String, String>();
    	// 添加列表第一项:无数据
    	map.put("-1", "");
    	CodeTable ctbl = Feedback.FeedbackStatus.getCodeTable();
    	Iterator<String> it = ctbl.keySet().iterator();
    	while (it.hasNext())
    	{
    		String key = it.next();
    		String value = ctbl.getDisplay(key);
    		
    		map.put(key, value);
    	}
    	return map;
    }
    
    /**
     * 获取反馈意见类型CodeTable
     */
    @RequestMapping(value = "/getTypeCtbl")
    @ResponseBody
    public Map<Integer, String> getTypeCtbl()
    {
    	Map<Integer, String> map = new LinkedHashMap<Integer, String>();
    	// 添加列表第一项:无数据
    	map.put(-1, "");
    	CodeTable ctbl = Feedback.FeedbackType.getCodeTable();
    	Iterator<String> it = ctbl.keySet().iterator();
    	while (it.hasNext())
    	{
    		// Keys are parsed to Integer, so the JSON map is keyed by type number and the display
    		// text is looked up by its int value.
    		Integer key = CommonUtil.parseInt(it.next());
    		String value = ctbl.getDisplay(key.intValue());
    		
    		map.put(key, value);
    	}
    	return map;
    }
    
    /**
     * 点赞
     */
    @RequestMapping(value = "/praise")
    @ResponseBody
    public String praise(String moduleId, String pageName)
    {
    	// The empty string is the response body; the caller's IP goes to the service with the
    	// module, page and user.
    	this.feedbackService.praise(moduleId, pageName, this.getIp(this.getRequest()), this.getUserProfile());
    	
    	return "";
    }
    
    /**
     * 吐槽
     */
    @RequestMapping(value = "/complaint")
    @ResponseBody
    public String complaint(String moduleId, String pageName)
    {
    	this.feedbackService.complaint(moduleId, pageName, this.getIp(this.getRequest()), this.getUserProfile());
    	
    	return "";
    }
    
    /**
     * 获取快速反馈图标种类
     */
    @RequestMapping(value = "/getQuickFeedbackType")
    @ResponseBody
    public int getQuickFeedbackType(String moduleId, String pageName)
    {
    	return this.feedbackService.getQuickFeedbackType(this.getUserProfile(), moduleId, pageName);
    }
    
    /**
     * 获取可受理权限
     */
    @RequestMapping(value = "/getCanAccept")
    @ResponseBody
    public boolean getCanAccept()
    {
    	// Checks the same setFeedbackVal operation that @AuthCheck uses on acceptFeedback, so the
    	// page can hide actions the server would refuse.
    	IModule module = EIPService.getModuleService().getModule("EIPHELP");
    	IOper oper = EIPService.getModuleService().getOper("setFeedbackVal", module);
    	return EIPService.getAuthorityService().canAccess(this.getUserProfile(), oper);
    }
    
    /**
     * 获取可回复权限
     */
    @RequestMapping(value = "/getCanReply")
    @ResponseBody
    public boolean getCanReply()
    {
    	// Uses the same module and operation as getCanAccept, so both endpoints give the same
    	// answer for a given user.
    	IModule module = EIPService.getModuleService().getModule("EIPHELP");
    	IOper oper = EIPService.getModuleService().getOper("setFeedbackVal", module);
    	return EIPService.getAuthorityService().canAccess(this.getUserProfile(), oper);
    }
    
    /**
     * 导出zip
     */
    @RequestMapping("/downloadZip")
    public void downloadZip(HttpServletResponse response) throws IOException, WriteException, IllegalAccessException, InvocationTargetException, NoSuchMethodException
	{
        // The ids parameter goes to the export call as a trimmed string.
        String ids = CommonUtil.trim(this.getRequestPara("ids"));
        
        long startTime = System.currentTimeMillis();
		EIPService.getLogService("EIP_HELP_DEBUG").debug("开始导出意见反馈...");
		
    	String path = getClass().getResource( "/" ).getPath();
		// Cuts the classpath root back to the folder holding "classes": "/C:/app/WEB-INF/classes/"
		// matches the drive pattern, loses its leading slash and becomes "C:/app/WEB-INF/", while
		// "/opt/app/WEB-INF/classes/" becomes "/opt/app/WEB-INF/".
		path = path.substring(path.matches("/[A-Za-z]:.*") ? 1 : 0,path.indexOf("classes"));
		HelpExport export = new HelpExport(path+"template_excel_def/eip_feedback_template.xls");
		// The export call fills the sheet held by export and returns the feedbacks whose HTML
		// content is added to the zip below.
		List<Feedback> feedbacks = this.feedbackService.export(0, 0, 2, export, ids);
		
		// A yyyyMMddHHmmss timestamp prefix gives each download its own name.
		String zipFileName = CommonUtil.format(new Date(), "yyyyMMddHHmmss") + "_" + "eip_feedback.zip";
		
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The whole archive is built in memory and only written to the response once complete.
        ZipOutputStream zipOut = new ZipOutputStream(os);
        
        // Excel
        zipOut.setEncoding("UTF-8");
        // The Excel entry is always written first, even when the list of feedbacks is empty.
        zipOut.putNextEntry(new ZipEntry( "eip_feedback.xls" ));
        export.write(zipOut);
        zipOut.closeEntry();
        
        // 附件
        if (feedbacks != null && feedbacks.size() > 0)
        {
        	for (Feedback feedback : feedbacks)
        	{
        		// A null feedback, a missing content object or null HTML each skip that entry, so
        		// the zip can hold fewer HTML files than the sheet has rows.
        		if (feedback == null)
        		{
        			continue;
        		}
        		FeedbackContent content = feedback.getFeedbackContent();
        		if (content == null)
        		{
        			continue;
        		}
        		//生成和意见反馈Excel行记录一一对应的id,供查找使用
        		String id = CommonUtil.trim(feedback.getFeedbackId());
        		String html = content.getFeedbackContent();
        		if (html == null)
        		{
        			continue;
        		}
        		// The feedback id in the file name links each HTML file to its row in the sheet.
        		String fileName = "feedbackContent_" + id + ".html";
        		byte[] contentInBytes = html.getBytes("UTF-8");

    	        zipOut.setEncoding("UTF-8");
    	        zipOut.putNextEntry(new ZipEntry(fileName));
    	        zipOut.write(contentInBytes);
    	        zipOut.closeEntry();
        	}
        }
        
        // Closing the zip writes its trailing directory into os; copying the bytes before this
        // would send an incomplete archive.
        zipOut.close();
        
        this.downFileWithOS(response, os, zipFileName);
        
    	EIPService.getLogService("EIP_HELP_DEBUG").debug(this.msgFormat("导出意见反馈整体耗时[{}]ms", (System.currentTimeMillis()-startTime)));
	}
    
    private void downFileWithOS(HttpServletResponse response, ByteArrayOutputStream os, String fileName)
	{
		try 
		{
			// The buffered bytes are written in one go as an attachment, with the file name
			// URL-encoded for the Content-Disposition header.
			OutputStream outs = response.getOutputStream();
	        BufferedOutputStream bouts=new BufferedOutputStream(outs);
	        response.setContentType("application/x-download");
	        response.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(fileName,"UTF-8"));
	        response.setCharacterEncoding("UTF-8");
	        bouts.write(os.toByteArray());
	        bouts.flush();
	        outs.close();
	        bouts.close();
		}
		catch (IOException e) 
		{
			// Write failures are only printed, so downloadZip still goes on to log its total time.
			e.printStackTrace();
		}
	}
    
    private String msgFormat(String message, Object ... params)
	{
		// SLF4J fills each {} in order, so ("[{}]ms", 35) gives "[35]ms".
		return MessageFormatter.arrayFormat(message, params).getMessage();
	}
}
