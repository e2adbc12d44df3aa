/*
 * Maintains shared-version records for the historical tree under /eip/histtreeshare. Save, update
 * and delete require the SETTTREE right from AuthUtil.canAccess, else throw
 * UnauthorizedAccessException with AUTH-002. getById reads without any check. Unlike the other
 * controllers, the service calls here receive no user profile.
 */
package com.caltetor.prj.eip.dept.controller;

import com.caltetor.prj.eip.dept.entity.HistTreeShare;
import com.caltetor.prj.eip.dept.service.IHistTreeShareService;
import com.caltetor.prj.eip.dept.util.AuthUtil;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.exception.UnauthorizedAccessException;
import com.caltetor.spring_mvc.AbstractController;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Scope("prototype")
@RequestMapping(value = "/eip/histtreeshare")
public class HistTreeShareController extends AbstractController {

	private static final long serialVersionUID = 1L;
	@Autowired
	private IHistTreeShareService eipHistTreeShareService;
	

	@ResponseBody
	@RequestMapping("/save")
	public OperResult save(HistTreeShare entity) throws IOException {
		OperResult resultBean = new OperResult();
		if (entity != null) {
			// The check sits inside the null test, so a null entity returns an empty result
			// without checking rights.
			if(!AuthUtil.canAccess(this.getUserProfile(), "SETTTREE")){
				throw new UnauthorizedAccessException("AUTH-002");
			}
			// Only the entity is passed on, so the service gets no information about the caller.
			eipHistTreeShareService.save(entity);
		}
		return resultBean;
	}

	@ResponseBody
	@RequestMapping("/update")
	public OperResult update(HistTreeShare entity) throws IOException {
		OperResult resultBean = new OperResult();
		if(!AuthUtil.canAccess(this.getUserProfile(), "SETTTREE")){
			throw new UnauthorizedAccessException("AUTH-002");
		}
		eipHistTreeShareService.update(entity);
		return resultBean;
	}

	@ResponseBody
	@RequestMapping("/delete")
	public OperResult delete(@RequestParam("ids") String ids) throws IOException{
		OperResult resultBean = new OperResult();
		if(!AuthUtil.canAccess(this.getUserProfile(), "SETTTREE")){
			throw new UnauthorizedAccessException("AUTH-002");
		}
		eipHistTreeShareService.delete(ids);
		return resultBean;
	}

	@ResponseBody
	@RequestMapping("/getById")
	public HistTreeShare getById(@RequestParam(value = "version_id") String id) throws IOException{
		HistTreeShare entity = new HistTreeShare();
		entity = eipHistTreeShareService.getById(id);
		return entity;
	}
	
}
