/*
 * Exposes HTTP endpoints under /eip/post for listing, creating, changing, stopping, activating,
 * reordering and deleting post records, each returning a JSON body through @ResponseBody. Every
 * handler hands its work to the injected IPostService. Queries pass the raw request parameter map,
 * while writes pass a bound Post or request values together with the current user profile. Every
 * endpoint whose service call is save, update, delete, updateOrder or an updateBy or updateName
 * method first checks the SETDEPT right through AuthUtil. When that check fails, it throws
 * UnauthorizedAccessException before the service is reached. Prototype scope gives each lookup its
 * own controller instance.
 */
package com.caltetor.prj.eip.dept.controller;

import com.caltetor.prj.eip.dept.entity.Page;
import com.caltetor.prj.eip.dept.entity.Post;
import com.caltetor.prj.eip.dept.service.IPostService;
import com.caltetor.prj.eip.dept.util.AuthUtil;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.exception.UnauthorizedAccessException;
import com.caltetor.spring_mvc.AbstractController;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * The Class PostController.
 */
@Controller
@Scope("prototype")
@RequestMapping("/eip/post")
public class PostController extends AbstractController {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/**
	 * Service that does all querying and persistence; the controller holds no other state.
	 */
	@Autowired
	private IPostService eipPostService;

	/**
	 * Passes every request parameter unchanged to getPage, so the paging and filter keys are
	 * whatever the client sent.
	 */
	@ResponseBody
	@RequestMapping("/getPageData")
	public Page<Post> getPageData() throws IOException {
		Map<String, Object> paramMap = this.getRequestParameters();

		return eipPostService.getPage(paramMap);
	}

	@ResponseBody
	@RequestMapping("/getPageActiveData")
	public Page<Post> getPageActiveData() throws IOException {
		Map<String, Object> paramMap = this.getRequestParameters();

		// Forces the query to active posts. put replaces any isActive value the client supplied,
		// so this endpoint cannot be made to list inactive ones.
		paramMap.put("isActive", true);
		return eipPostService.getPage(paramMap);
	}

	@ResponseBody
	@RequestMapping("/getListData")
	public List<Post> getListData() throws IOException {
		// Takes the same parameter map as getPageData, but getList returns a plain list instead of
		// a Page.
		Map<String, Object> paramMap = this.getRequestParameters();

		return eipPostService.getList(paramMap);
	}

	@ResponseBody
	@RequestMapping("/getAll")
	public List<Post> getAll() throws IOException {
		Map<String, Object> paramMap = this.getRequestParameters();

		return eipPostService.getAll(paramMap);
	}

	@ResponseBody
	@RequestMapping("/save")
	public OperResult save(Post entity) throws IOException {
		// The fresh OperResult is returned untouched, so a failure reaches the client only as an
		// exception from the check or the service.
		OperResult resultBean = new OperResult();
		// 鉴权服务
		if(!AuthUtil.canAccess(this.getUserProfile(), "SETDEPT")) {
			throw new UnauthorizedAccessException("AUTH-002");
		}

		eipPostService.save(entity, this.getUserProfile());

		return resultBean;
	}

	@ResponseBody
	@RequestMapping("/update")
	public OperResult update(Post entity) throws IOException {
		OperResult resultBean = new OperResult();
		// 鉴权服务
		if(!AuthUtil.canAccess(this.getUserProfile(), "SETDEPT")) {
			throw new UnauthorizedAccessException("AUTH-002");
		}

		eipPostService.update(entity, this.getUserProfile());

		return resultBean;
	}

	/**
	 * 检查删除岗位数据
	 */
	@ResponseBody
	@RequestMapping("/checkDelete")
	public OperResult checkDelete(@RequestParam("ids") String ids, @RequestParam("type") String type,
			@RequestParam("transferPostNo") String transferPostNo) throws IOException {
		// Takes the same three parameters as delete and passes them to checkDelete. The empty
		// result is returned only when the service does not throw.
		OperResult resultBean = new OperResult();

		eipPostService.checkDelete(ids, type, transferPostNo, this.getUserProfile());

		return resultBean;
	}

	@ResponseBody
	@RequestMapping("/delete")
	public OperResult delete(@RequestParam("ids") String ids, @RequestParam("type") String type,
			@RequestParam("transferPostNo") String transferPostNo) throws IOException {
		OperResult resultBean = new OperResult();
		// 鉴权服务
		if(!AuthUtil.canAccess(this.getUserProfile(), "SETDEPT")) {
			throw new UnauthorizedAccessException("AUTH-002");
		}

		eipPostService.delete(ids, type, transferPostNo, this.getUserProfile());

		return resultBean;
	}

	@ResponseBody
	@RequestMapping("/getById")
	public Post getById(@RequestParam("post_no") String id) throws IOException {
		// The placeholder Post is replaced by whatever getById returns for the post_no parameter.
		Post entity = new Post();
		entity = eipPostService.getById(id);
		return entity;
	}

	/**
	 * 禁用岗位
	 */
	@ResponseBody
	@RequestMapping("/stop")
	public OperResult stop() throws IOException {
		OperResult resultBean = new OperResult();
		Map<String, Object> paramMap = this.getRequestParameters();

		// 鉴权服务
		if(!AuthUtil.canAccess(this.getUserProfile(), "SETDEPT")) {
			throw new UnauthorizedAccessException("AUTH-002");
		}
		// Unlike save, the result comes from the service. The false flag is the only difference
		// from checkStop.
		resultBean = eipPostService.updateByStop(paramMap, this.getUserProfile(), false);

		return resultBean;
	}

	/**
	 * 检查是否需要禁用岗位
	 */
	@ResponseBody
	@RequestMapping("/checkStop")
	public OperResult checkStop() throws IOException {
		OperResult resultBean = new OperResult();
		Map<String, Object> paramMap = this.getRequestParameters();

		// 鉴权服务
		if(!AuthUtil.canAccess(this.getUserProfile(), "SETDEPT")) {
			throw new UnauthorizedAccessException("AUTH-002");
		}
		// Makes the same call as stop with the flag set to true, so both endpoints share one
		// service path and differ only in that argument.
		resultBean = eipPostService.updateByStop(paramMap, this.getUserProfile(), true);

		return resultBean;
	}

	/**
	 * <p>激活</p>
	 */
	@ResponseBody
	@RequestMapping("/active")
	public OperResult active() throws IOException {
		OperResult resultBean = new OperResult();
		Map<String, Object> paramMap = this.getRequestParameters();

		// 鉴权服务
		if(!AuthUtil.canAccess(this.getUserProfile(), "SETDEPT")) {
			throw new UnauthorizedAccessException("AUTH-002");
		}
		// Activation takes the raw parameter map, so which posts change depends on what
		// updateByActive reads from it.
		resultBean = eipPostService.updateByActive(paramMap, this.getUserProfile());

		return resultBean;
	}
	/**
	 * 更新岗位名称
	 */
	@ResponseBody
	@RequestMapping("/updatename")
	public OperResult updateName() throws IOException {
		OperResult resultBean = new OperResult();
		Map<String, Object> paramMap = this.getRequestParameters();

		// 鉴权服务
		if(!AuthUtil.canAccess(this.getUserProfile(), "SETDEPT")) {
			throw new UnauthorizedAccessException("AUTH-002");
		}
		// Uses the map overload of updateName and returns its result. changename below uses the
		// Post overload and returns an empty result instead.
		resultBean = eipPostService.updateName(paramMap, this.getUserProfile());

		return resultBean;
	}

	/**
	 * 更改岗位名称
	 */
	@ResponseBody
	@RequestMapping("/changename")
	public OperResult changename(Post entity) throws IOException {
		OperResult resultBean = new OperResult();
		// 鉴权服务
		if(!AuthUtil.canAccess(this.getUserProfile(), "SETDEPT")) {
			throw new UnauthorizedAccessException("AUTH-002");
		}

		eipPostService.updateName(entity, this.getUserProfile());

		return resultBean;
	}

	/** 
	 * 根据岗位名称判断重复
	 */
	@ResponseBody
	@RequestMapping("/checkName")
	public OperResult checkName(Post entity) throws IOException {
		OperResult resultBean = new OperResult();
		// The service's boolean becomes the successful flag, so false makes the client see an
		// unsuccessful result. No message is set.
		boolean flag = eipPostService.checkName(entity);
		resultBean.setSuccessful(flag);
		return resultBean;
	}

	@ResponseBody
	@RequestMapping("/updateOrder")
	public OperResult updateOrder( @RequestParam("post_ids") String strIds,  @RequestParam("display_orders") String strOrders ) throws IOException {
		OperResult resultBean = new OperResult();
		// 鉴权服务
		if(!AuthUtil.canAccess(this.getUserProfile(), "SETDEPT")) {
			throw new UnauthorizedAccessException("AUTH-002");
		}

		// Both lists arrive as strings and go to the service unparsed. Unlike the other writes, no
		// user profile is passed here.
		eipPostService.updateOrder(strIds, strOrders);

		return resultBean;
	}
}
