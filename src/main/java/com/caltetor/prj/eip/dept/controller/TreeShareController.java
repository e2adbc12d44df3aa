/*
 * Serves /eip/treeshare endpoints to save, update, delete and fetch TreeShare records through
 * ITreeShareService. Save, update and delete require the SETTTREE right via AuthUtil and throw
 * UnauthorizedAccessException otherwise. getById looks a record up by the version_id parameter
 * without any check. No user profile is passed to the service from any endpoint here.
 */
package com.caltetor.prj.eip.dept.controller;

import com.caltetor.prj.eip.dept.entity.TreeShare;
import com.caltetor.prj.eip.dept.service.ITreeShareService;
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

/**
 * The Class TreeShareController.
 */
@Controller
@Scope("prototype")
@RequestMapping("/eip/treeshare")
public class TreeShareController extends AbstractController {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/**
	 * Single service behind all four endpoints.
	 */
	@Autowired
	private ITreeShareService eipHistTreeShareService;

	@ResponseBody
	@RequestMapping("/save")
	public OperResult save(TreeShare entity) throws IOException {
		OperResult resultBean = new OperResult();
		// A null entity skips the access check and the save, returning the empty result.
		if (entity != null) {
			// 鉴权服务
			if(!AuthUtil.canAccess(this.getUserProfile(), "SETTTREE")) {
				throw new UnauthorizedAccessException("AUTH-002");
			}
			eipHistTreeShareService.save(entity);
		}
		return resultBean;
	}

	@ResponseBody
	@RequestMapping("/update")
	public OperResult update(TreeShare entity) throws IOException {
		OperResult resultBean = new OperResult();
		// 鉴权服务
		if(!AuthUtil.canAccess(this.getUserProfile(), "SETTTREE")) {
			throw new UnauthorizedAccessException("AUTH-002");
		}
		// Returns the empty result after the service call; a failure reaches the client only as an
		// exception.
		eipHistTreeShareService.update(entity);

		return resultBean;
	}

	@ResponseBody
	@RequestMapping("/delete")
	public OperResult delete(@RequestParam("ids") String ids) throws IOException {
		OperResult resultBean = new OperResult();
		// 鉴权服务
		if(!AuthUtil.canAccess(this.getUserProfile(), "SETTTREE")) {
			throw new UnauthorizedAccessException("AUTH-002");
		}
		// ids arrives as one string and is handed over without being split here.
		eipHistTreeShareService.delete(ids);

		return resultBean;
	}

	@ResponseBody
	@RequestMapping("/getById")
	public TreeShare getById(@RequestParam("version_id") String id) throws IOException {
		// The new TreeShare is replaced by the service's result for version_id.
		TreeShare entity = new TreeShare();
		entity = eipHistTreeShareService.getById(id);
		return entity;
	}

}
