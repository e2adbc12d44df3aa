/*
 * Manages versions of a historical tree under /eip/histtree. Save, update and delete first ask
 * AuthUtil.canAccess whether the caller holds SETTTREE, and throw UnauthorizedAccessException with
 * AUTH-002 when it does not. The read and validation endpoints call IHistTreeService with no such
 * check. getdate proposes a start date for a new version, and check or updatecheck validate a
 * version before it is created or changed. getJsonData builds an ordered id-to-name map of
 * versions for a selection list.
 */
package com.caltetor.prj.eip.dept.controller;

import com.caltetor.prj.eip.dept.entity.HistTree;
import com.caltetor.prj.eip.dept.service.IHistTreeService;
import com.caltetor.prj.eip.dept.util.AuthUtil;
import com.caltetor.prj.eip.dept.util.ConvertUtils;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.exception.UnauthorizedAccessException;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.CommonUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Scope("prototype")
@RequestMapping(value = "/eip/histtree")
public class HistTreeController extends AbstractController {

	private static final long serialVersionUID = 1L;
	@Autowired
	private IHistTreeService eipHistTreeService;

	@ResponseBody
	@RequestMapping("/save")
	public OperResult save(HistTree entity) throws IOException {
		OperResult resultBean = new OperResult();
		if (entity != null) {
			// A null entity skips both the permission check and the save.
			if (!AuthUtil.canAccess(this.getUserProfile(), "SETTTREE")) {
				throw new UnauthorizedAccessException("AUTH-002");
			}
			eipHistTreeService.save(entity, this.getUserProfile());
		}
		return resultBean;
	}

	@ResponseBody
	@RequestMapping("/update")
	public OperResult update(HistTree entity) throws IOException {
		OperResult resultBean = new OperResult();
		if (!AuthUtil.canAccess(this.getUserProfile(), "SETTTREE")) {
			throw new UnauthorizedAccessException("AUTH-002");
		}
		eipHistTreeService.update(entity, this.getUserProfile());
		return resultBean;
	}

	@ResponseBody
	@RequestMapping("/delete")
	public OperResult delete(@RequestParam("ids") String ids) throws IOException {
		OperResult resultBean = new OperResult();
		if (!AuthUtil.canAccess(this.getUserProfile(), "SETTTREE")) {
			throw new UnauthorizedAccessException("AUTH-002");
		}
		// Only the id string reaches the service; unlike save and update, no user profile is
		// passed.
		eipHistTreeService.delete(ids);
		return resultBean;
	}

	@ResponseBody
	@RequestMapping("/getById")
	public HistTree getById(@RequestParam(value = "version_id") String id) throws IOException {
		HistTree entity = new HistTree();
		entity = eipHistTreeService.getById(id);
		return entity;
	}

	/**
	 * 获取树的版本起始日期及其年月
	 * 
	 * @return
	 * @throws IOException
	 */
	@ResponseBody
	@RequestMapping("/getdate")
	public HashMap<String, String> getDate() throws IOException {
		HashMap<String, String> map = new HashMap<String, String>();
		Map<String, Object> paramMap = getRequestParameters();
		String treeId = CommonUtil.trim((String) paramMap.get("treeId"));
		// The service's value must be non-null, since its length is read on the next line.
		String str = eipHistTreeService.getMax(treeId);
		String month = ConvertUtils.getYearMonth();
		// A value of at least seven characters supplies its first seven as the month label. For
		// example, a ten-character value keeps characters zero to six; anything shorter keeps the
		// label from ConvertUtils.getYearMonth().
		if (str.length() >= 7) {
			month = str.substring(0, 7);
		}
		map.put("validDateFrom", str);
		map.put("validDateFromName", month);
		return map;

	}

	/**
	 * 新增版本校验
	 * 
	 * @param treeId
	 * @param versionName
	 * @param validDateFrom
	 * @param validDateTo
	 * @return
	 * @throws IOException
	 */
	@ResponseBody
	@RequestMapping("/check")
	public OperResult check(@RequestParam(value = "treeId") String treeId,
			@RequestParam(value = "versionName") String versionName, @RequestParam(value = "validDateFrom") String validDateFrom,
			@RequestParam(value = "validDateTo") String validDateTo) throws IOException {
		OperResult resultBean = new OperResult();
		// The empty bean is replaced by the service's validation result, which decides success and
		// message.
		resultBean = eipHistTreeService.check(treeId, versionName, validDateFrom, validDateTo);
		return resultBean;

	}

	/**
	 * 修改版本校验
	 * 
	 * @param versionId
	 * @param treeId
	 * @param versionName
	 * @param validDateFrom
	 * @param validDateTo
	 * @return
	 * @throws IOException
	 */
	@ResponseBody
	@RequestMapping("/updatecheck")
	public OperResult updateCheck(@RequestParam(value = "versionId") String versionId, @RequestParam(value = "treeId") String treeId,
			@RequestParam(value = "versionName") String versionName, @RequestParam(value = "validDateFrom") String validDateFrom,
			@RequestParam(value = "validDateTo") String validDateTo) throws IOException {
		OperResult resultBean = new OperResult();
		resultBean = eipHistTreeService.updateCheck(versionId, treeId, versionName, validDateFrom, validDateTo);
		return resultBean;

	}

	/**
	 * 获取JSON数据
	 * 
	 * @param treeId
	 * @param versionId
	 * @return
	 * @throws IOException
	 */
	@ResponseBody
	@RequestMapping("/getJsonData")
	public LinkedHashMap<String, String> getJsonData(@RequestParam(value = "treeId") String treeId,
			@RequestParam(value = "versionId") String versionId) throws IOException {
		// Versions are selected by tree id or version id, and a null list yields only the current
		// entry.
		List<HistTree> list = eipHistTreeService.getAllByTreeIdOrVersionId(treeId, versionId);
		LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
		// Inserted first so that LinkedHashMap keeps it at the head of the returned order.
		result.put("current", "当前版本");
		if (list != null) {
			for (HistTree tree : list) {
				// A repeated version id overwrites the earlier name but keeps its first position.
				// An id equal to "current" would replace the label above in place.
				result.put(tree.getVersionId(), tree.getVersionName());
			}
		}
		return result;

	}

}
