/*
 * Spring MVC endpoints under /eip/help/faq serve FAQ entries and their topic labels, delegating
 * storage and queries to HelpFaqService. Reading by label or module, listing local FAQs and
 * reading labels need no permission, while getOrNew, save and delete require the EIPHELP setFaqVal
 * permission, which getCanEdit also reports. Labels come back from the service as one list:
 * getLabels can cut it to a leading slice and getControlLabels pages through it in memory, ten per
 * page, as grid rows.
 */
package com.caltetor.prj.eip.help.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.help.entity.HelpFaq;
import com.caltetor.prj.eip.help.entity.vo.TopicLabelVO;
import com.caltetor.prj.eip.help.service.HelpFaqService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IOper;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * FAQ动作类
 */
@Controller
@RequestMapping("/eip/help/faq")
public class HelpFaqController extends AbstractController
{
    private static final long serialVersionUID = 1L;
    
    @Autowired
    private HelpFaqService helpFaqService;
    
    /**
     * 获取对象新增
     */
    @RequestMapping(value = "/getOrNew")
    @ResponseBody
    @AuthCheck(module = "EIPHELP", oper = "setFaqVal", failCode = "AUTH-002")
    public HelpFaq getOrNew(String faqId, String moduleId)
    {
        // A blank id or one with no stored FAQ both fall through to newFaq, so the editor always
        // receives an object.
        HelpFaq helpFaq = null;
        if (CommonUtil.trim(faqId).length() > 0)
        {
        	helpFaq = this.helpFaqService.get(faqId);
        }
        if (helpFaq == null)
        {
        	helpFaq = this.helpFaqService.newFaq(moduleId);
        }
        
        return helpFaq;
    }
    
    /**
     * 获取本地知识库列表
     */
    @RequestMapping(value = "/getLocalFaqs")
    @ResponseBody
    public JqGrid getLocalFaqs(JqGridReq jqGridReq) throws Exception
    {
    	JqGrid jqGrid = jqGridReq.initJqGrid(this.getRequest());
        
        this.helpFaqService.getLocalFaqs(jqGrid);
        
        return jqGrid;
    }
    
    /**
     * 按标签获取FAQ
     */
    @RequestMapping(value = "/getFaqsByLabel")
    @ResponseBody
    public List<HelpFaq> getFaqsByLabel(String label) throws Exception
    {
    	return this.helpFaqService.getFaqsByLabel(label);
    }
    
    /**
     * 按模块获取FAQ
     */
    @RequestMapping(value = "/getFaqsByModule")
    @ResponseBody
    public List<HelpFaq> getFaqsByModule(String moduleId) throws Exception
    {
    	return this.helpFaqService.getFaqsByModuleId(moduleId);
    }
    
    
    /**
     * 保存
     */
    @RequestMapping(value = "/saveOrUpdate")
    @ResponseBody
    @AuthCheck(module = "EIPHELP", oper = "setFaqVal", failCode = "AUTH-002")
    public HelpFaq saveOrUpdate(HelpFaq helpFaq)
    {
        // With no stored FAQ the bound object is saved as is; otherwise its content text is copied
        // onto the stored one and the stored record is passed to setPropValues.
        HelpFaq targetObj = this.helpFaqService.get(helpFaq.getFaqId());
        if (targetObj == null)
        {
        	targetObj = helpFaq;
        }
        else
        {
        	// The content is copied only when the request sent a content object, leaving the
        	// stored text unchanged otherwise; the stored FAQ must then have a content object to
        	// receive it.
        	if (helpFaq.getFaqContent() != null)
        	{
        		targetObj.getFaqContent().setFaqContent(helpFaq.getFaqContent().getFaqContent()); 
        	}
        	this.setPropValues(targetObj);
        }
        
        return this.helpFaqService.saveOrUpdate(targetObj);
    }

    /**
     * 删除
     */
    @RequestMapping(value = "/deleteFaq")
    @ResponseBody
    @AuthCheck(module = "EIPHELP", oper = "setFaqVal", failCode = "AUTH-002")
    public String deleteFaq(HelpFaq helpFaq)
    {
        this.helpFaqService.deleteFaq(helpFaq);
        
        return "删除成功";
    }
    
    /**
     * 获取标签
     */
    @RequestMapping(value = "/getLabels")
    @ResponseBody
    public List<String> getLabels(int labelsCount)
    {
    	// A count of zero or less returns every label; otherwise the leading slice is returned,
    	// e.g. 25 labels with count 10 gives the first 10, and count 30 gives all 25.
    	List<String> labels = this.helpFaqService.getLabels();
    	if (labelsCount <= 0)
    	{
    		return labels;
    	}
    	else
    	{
    		if (labels.size() <= labelsCount)
    		{
    			return labels;
    		}
    		else
    		{
    			return labels.subList(0, labelsCount);
    		}
    	}
    }
    
    /**
     * 获取标签,用于管控标签
     */
    @RequestMapping(value = "/getControlLabels")
    @ResponseBody
    public JqGrid getControlLabels(JqGridReq jqGridReq)
    {
    	// A page below 1 is raised to 1 before the start offset is worked out.
    	JqGrid jqGrid = jqGridReq.initJqGrid(this.getRequest());
    	int pageIndex = jqGrid.getPage();
        if (pageIndex <= 0)
        {
        	jqGrid.setPage(1);
        	pageIndex = jqGrid.getPage();
        }
        // 行数固定10行
        jqGrid.setPageSize(10);
        int pageSize = jqGrid.getPageSize();
        
    	List<String> labels = this.helpFaqService.getLabels();
    	List<TopicLabelVO> rows = new ArrayList<TopicLabelVO>();
    	// Offset is (page-1)*10: page 3 starts at 20, and with 25 labels the loop stops at index
    	// 25, giving 5 rows; page 4 starts at 30, beyond the list, so no rows are added.
    	int startIndex = (pageIndex-1) * pageSize;
    	int labelsSize = labels.size();
    	if (labels != null && labelsSize > 0 && labelsSize > startIndex)
    	{
    		int endIndex = startIndex + pageSize;
    		// 循环将结果添加进list
    		for (int i=startIndex; i < endIndex && i<labelsSize; i++)
    		{
    			String label = labels.get(i);
    			TopicLabelVO row = new TopicLabelVO();
    			row.setTopicLabel(label);
    			rows.add(row);
    		}
    		
    	}
    	
    	// Records and row count are the total number of labels, not the rows on this page, so the
    	// grid can work out its page count.
    	jqGrid.setRecords(labelsSize);
        jqGrid.setRowCount(labelsSize);
        jqGrid.setRows(rows);
    	
    	jqGrid.setStartIndex(startIndex);
    	
    	return jqGrid;
    }
    
    /**
     * 获取可编辑权限
     */
    @RequestMapping(value = "/getCanEdit")
    @ResponseBody
    public boolean getCanEdit()
    {
    	// Reports the same setFaqVal permission that @AuthCheck enforces on the FAQ write
    	// endpoints.
    	IModule module = EIPService.getModuleService().getModule("EIPHELP");
    	IOper oper = EIPService.getModuleService().getOper("setFaqVal", module);
    	return EIPService.getAuthorityService().canAccess(this.getUserProfile(), oper);
    }
}
