/*
 * Exposes the hotkey module over HTTP under /eip/hotkey, turning each request into one call on the
 * injected hotkey service. Handlers that act for the caller fetch the current UserProfile from the
 * base controller and pass it to the service. Read handlers wrap the service's list or entity in
 * an OperResult body. Write handlers either return the service's OperResult unchanged or a fixed
 * success result. Being prototype-scoped, the container creates a new controller instance for each
 * lookup rather than sharing one.
 */
package com.caltetor.prj.eip.hotkey.controller;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.hotkey.entity.HotKey;
import com.caltetor.prj.eip.hotkey.service.IHotKeyService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.desktop.entity.IDesktop;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.AbstractController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Scope("prototype")
@RequestMapping("/eip/hotkey")
public class HotKeyController extends AbstractController {
	private static final long serialVersionUID = 201611221522L;

	/**
	 * Every handler except listDesktop goes through this service; none calls the DAO directly.
	 */
	@Autowired
	private IHotKeyService service;

	/**
	 * 获取所用的热键：个人+桌面 按照配置顺序排序
	 * 
	 * @return List<HotKey>
	 */
	@ResponseBody
	@RequestMapping(value = "all", method = RequestMethod.GET)
	public OperResult<List<HotKey>> getAllHotKeys() {
		// No request parameter is read; which hotkeys come back is decided by the service from the
		// profile alone.
		UserProfile user = this.getUserProfile();
		List<HotKey> userHotKeyList = this.service.getHotKeys(user);
		OperResult<List<HotKey>> result = new OperResult<List<HotKey>>();
		result.setBody(userHotKeyList);
		return result;
	}

	/**
	 * 获取桌面热键列表，按照配置顺序排序
	 * 
	 * @param desktopId
	 * @return List<HotKey>
	 */
	@ResponseBody
	@RequestMapping(value = "desktop/{desktopId}", method = RequestMethod.GET)
	public OperResult<List<HotKey>> getDesktopHotKeys(@PathVariable String desktopId) {
		// desktopId is taken from the path and passed on unchanged, with no check of its own.
		List<HotKey> hotKeyList = this.service.getHotKeyByDesktopId(desktopId);
		OperResult<List<HotKey>> result = new OperResult<List<HotKey>>();
		result.setBody(hotKeyList);
		return result;
	}

	/**
	 * 获取个人热键列表，按照配置顺序排序
	 * 
	 * @return List<HotKey>
	 */
	@ResponseBody
	@RequestMapping(value = "person", method = RequestMethod.GET)
	public OperResult<List<HotKey>> getPersonHotKeys() {
		UserProfile user = this.getUserProfile();
		// The profile must carry a person, or getPerson() returns null and this line throws
		// NullPointerException before the service is reached.
		List<HotKey> hotKeyList = this.service.getHotKeyByPersonId(user.getPerson().getPersonId());
		OperResult<List<HotKey>> result = new OperResult<List<HotKey>>();
		result.setBody(hotKeyList);
		return result;
	}

	/**
	 * 排序并保存
	 * 
	 * @param ids
	 * @return OperResult<String>
	 */
	@ResponseBody
	@RequestMapping(value = "sort", method = RequestMethod.POST)
	public OperResult<String> sortAndSave(@RequestParam("ids[]") String[] ids) {
		// ids is bound from repeated ids[] request parameters; the reply is a fixed success unless
		// updateHotKeyBySort throws.
		this.service.updateHotKeyBySort(ids, this.getUserProfile());
		return OperResult.succeed("");
	}

	/**
	 * 更新快捷键
	 * 
	 * @param hotkeyId
	 * @return OperResult<String>
	 */
	@ResponseBody
	@RequestMapping(value = "{hotkeyId}", method = RequestMethod.POST)
	public OperResult<String> updateHotKey(@PathVariable String hotkeyId) {
		// values holds the four title properties to write and filterMap selects the row by
		// hotkeyId; a title absent from the request is still put, as whatever getRequestPara
		// returns for it.
		Map<String, Object> values = new HashMap<String, Object>();
		Map<String, Object> filterMap = new HashMap<String, Object>();
		values.put("titleNameZh", this.getRequestPara("titleNameZh"));
		values.put("titleNameEn", this.getRequestPara("titleNameEn"));
		values.put("titleName3", this.getRequestPara("titleName3"));
		values.put("titleName4", this.getRequestPara("titleName4"));

		filterMap.put("hotkeyId", hotkeyId);
		return this.service.updateHotKey(values, filterMap, this.getUserProfile());
	}

	/**
	 * 新增一组热键
	 * 
	 * @param pageIds
	 * @param desktopId
	 * @return OperResult<String>
	 */
	@ResponseBody
	@RequestMapping(value = "", method = RequestMethod.POST)
	public OperResult<String> addHotKey(@RequestParam("pageIds[]") String[] pageIds,
			@RequestParam("desktopId") String desktopId) {
		// The service's OperResult is returned as is, so any failure it reports reaches the client
		// unchanged.
		UserProfile user = this.getUserProfile();
		return this.service.addHotKey(pageIds, user, desktopId);
	}

	/**
	 * 删除快捷键
	 * 
	 * @param hotKeyId
	 * @return OperResult<String>
	 */
	@ResponseBody
	@RequestMapping(value = "{hotKeyId}", method = RequestMethod.DELETE)
	public OperResult<String> deleteHotKey(@PathVariable String hotKeyId) {
		// The reply is a fixed success unless deleteHotKey throws.
		this.service.deleteHotKey(hotKeyId, this.getUserProfile());
		return OperResult.succeed("");
	}

	/**
	 * 
	 * @discription 根据条件获取热键分页列表
	 * @param listPage，页面容器对象
	 * @return listPage，页面容器对象
	 */
	@ResponseBody
	@RequestMapping("/getList")
	public ListPage<HotKey> listByModuleId(ListPage<HotKey> listPage) {
		// All request parameters go along as filter criteria; listPage is bound from the request
		// and comes back filled with the page.
		return this.service.getListPage(listPage, this.getRequestParameters(), this.getUserProfile());
	}

	/**
	 * Lists system desktops straight from the shared EIPService desktop service, bypassing the
	 * hotkey service.
	 */
	@ResponseBody
	@RequestMapping("/getListDesktop")
	public List<IDesktop> listDesktop() {
		return EIPService.getDesktopService().getSysDesktops();
	}

	/**
	 * 为指定桌面保存热键
	 * 
	 * @param hotkey
	 * @param desktopids
	 * @return OperResult<String>
	 */
	@ResponseBody
	@RequestMapping(value = "saveForAssembler", method = RequestMethod.POST)
	public OperResult<String> addHotKeyForAssembler(HotKey hotkey, String desktopids) {

		// hotkey is bound from request fields, while desktopids arrives as one raw string and is
		// passed on unparsed.
		UserProfile user = this.getUserProfile();
		return this.service.addHotKeyForAssembler(hotkey, desktopids, user);
	}

	/**
	 * 获取单个对象
	 * 
	 * @param hotKeyId
	 * @return HotKey
	 */
	@ResponseBody
	@RequestMapping(value = "/get/{hotKeyId}", method = RequestMethod.GET)
	public OperResult<HotKey> getComOperation(@PathVariable String hotKeyId) {
		OperResult<HotKey> result = new OperResult<HotKey>();
		result.setBody(this.service.getHotKey(hotKeyId));
		return result;
	}

	/**
	 * 批量删除快捷入口
	 * 
	 * @param ids
	 * @return OperResult<?>
	 */
	@ResponseBody
	@RequestMapping(value = "/batchDel", method = RequestMethod.POST)
	public OperResult<?> batchDel(String ids) {
		// ids is one raw string handed to the service; unlike the other writes, the reply uses
		// succeed("0", null, null).
		UserProfile user = this.getUserProfile();
		this.service.batchDel(ids, user);
		return OperResult.succeed("0", null, null);
	}

}
