/*
 * Spring MVC endpoints under /eip/help/beginner list, create, save and delete beginner help
 * entries through HelpBeginnerService. Every write path, and getOrNew, is gated by the EIPHELP
 * setBeginnerVal permission, while getGrid is open.
 */
package com.caltetor.prj.eip.help.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.help.entity.HelpBeginner;
import com.caltetor.prj.eip.help.service.HelpBeginnerService;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.CommonUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/eip/help/beginner")
public class HelpBeginnerController extends AbstractController
{
    private static final long serialVersionUID = 1L;
    
    @Autowired
    private HelpBeginnerService helpBeginnerService;
    
    /**
     * 获取对象新增
     */
    @RequestMapping(value = "/getOrNew")
    @ResponseBody
    @AuthCheck(module = "EIPHELP", oper = "setBeginnerVal", failCode = "AUTH-002")
    public HelpBeginner getOrNew(String recId, String moduleId)
    {
        // Unlike the feedback and FAQ versions, a non-blank recId that matches nothing returns
        // null here; a new entry for the module is built only when recId is blank.
        HelpBeginner helpBeginner = null;
        if (CommonUtil.trim(recId).length() > 0)
        {
        	helpBeginner = this.helpBeginnerService.get(recId);
        }
        else
        {
        	helpBeginner = this.helpBeginnerService.newBeginner(moduleId);
        }
        
        return helpBeginner;
    }
    
    /**
     * 获取列表
     */
    @RequestMapping(value = "/getGrid")
    @ResponseBody
    public JqGrid getGrid(JqGridReq jqGridReq) throws Exception
    {
        JqGrid jqGrid = jqGridReq.initJqGrid(this.getRequest());
        
        this.helpBeginnerService.getGrid(jqGrid);
        
        return jqGrid;
    }
    
    
    /**
     * 保存
     */
    @RequestMapping(value = "/saveOrUpdate")
    @ResponseBody
    @AuthCheck(module = "EIPHELP", oper = "setBeginnerVal", failCode = "AUTH-002")
    public HelpBeginner saveOrUpdate(HelpBeginner helpBeginner)
    {
    	// If no record has this id, the bound object itself is saved as new; otherwise the stored
    	// record is passed to setPropValues and saved, so the stored copy is what the service
    	// receives.
    	HelpBeginner targetObj = this.helpBeginnerService.get(helpBeginner.getRecId());
        if (targetObj == null)
        {
        	targetObj = helpBeginner;
        }
        else
        {
        	this.setPropValues(targetObj);
        }
        
        return this.helpBeginnerService.saveOrUpdate(targetObj);
    }
    
    /**
     * 删除
     */
    @RequestMapping(value = "/deleteBeginner")
    @ResponseBody
    @AuthCheck(module = "EIPHELP", oper = "setBeginnerVal", failCode = "AUTH-002")
    public String deleteBeginner(HelpBeginner helpBeginner)
    {
        // The bound object is handed to the service as is, and a fixed success message is
        // returned.
        this.helpBeginnerService.deleteBeginner(helpBeginner);
        
        return "删除成功";
    }
}
