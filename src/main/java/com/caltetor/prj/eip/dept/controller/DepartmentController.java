/*
 * Serves department tree maintenance under /eip/department as JSON endpoints. Each one reads
 * request data and hands the work to IDepartmentService, or to ITreeNodeService for parent checks.
 * Most writing endpoints first pass the caller's profile, the SETDEPT code and the affected node
 * ids to AuthUtil.canAccessWithException before calling the service. The read endpoints
 * getTreeData, getById, getId, checkId, getVOById and checkParent make no such call. Results go
 * back as OperResult beans, filled either by the service or by the controller itself.
 */
package com.caltetor.prj.eip.dept.controller;

import com.caltetor.prj.eip.dept.entity.AuthVO;
import com.caltetor.prj.eip.dept.entity.Department;
import com.caltetor.prj.eip.dept.entity.DeptTreeVO;
import com.caltetor.prj.eip.dept.entity.TreeNodeVO;
import com.caltetor.prj.eip.dept.exception.MsgException;
import com.caltetor.prj.eip.dept.service.IDepartmentService;
import com.caltetor.prj.eip.dept.service.ITreeNodeService;
import com.caltetor.prj.eip.dept.util.AuthUtil;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.CommonUtil;

import java.io.IOException;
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
@RequestMapping(value = "/eip/department")
public class DepartmentController extends AbstractController {

	private static final long serialVersionUID = 1L;
	@Autowired
	private IDepartmentService eipDepartmentService;
	@Autowired
	private ITreeNodeService eipTreeNodeService;

	@ResponseBody
	@RequestMapping("/getTreeData")
	public List<DeptTreeVO> getTreeData() throws IOException {
		// The whole request parameter map is passed on unchanged, so any filtering of the tree is
		// up to the service.
		Map<String, Object> paramMap = getRequestParameters() ;
		return eipDepartmentService.getTreeData(paramMap);
	}

	@ResponseBody
	@RequestMapping("/save")
	public OperResult save(Department entity) throws IOException {
		OperResult resultBean = new OperResult();
		if (entity != null) {
			// The p_nodeId request parameter overwrites whatever nodeId was bound into the entity,
			// so the permission check and the saved record name the same node.
			String pNodeId = getRequestPara("p_nodeId");
			entity.setNodeId(pNodeId);
			AuthUtil.canAccessWithException(getUserProfile(), "SETDEPT", pNodeId);
			// The result bean is handed to the service to fill, and the controller returns it
			// without looking at it.
			eipDepartmentService.save(entity,this.getUserProfile(), resultBean);
		}
		return resultBean;
	}

	@ResponseBody
	@RequestMapping("/saveRef")
	public OperResult saveRef(Department entity) throws IOException {
		OperResult resultBean = new OperResult();
		try{
		if (entity != null) {
			String pNodeId = getRequestPara("p_nodeId");
			entity.setNodeId(pNodeId);
			AuthUtil.canAccessWithException(getUserProfile(), "SETDEPT", pNodeId);
			eipDepartmentService.saveRef(entity,this.getUserProfile());
		}
		}catch(MsgException me){
			// Only MsgException becomes a failed result carrying its code and message; any other
			// exception leaves the method as it is.
			resultBean.setSuccessful(false);
			resultBean.setMsgCode(me.getErrCode());
			resultBean.setMessage(me.getErrMsg());
		}
		return resultBean;
	}

	@ResponseBody
	@RequestMapping("/update")
	public OperResult update(Department entity) throws IOException {
		OperResult resultBean = new OperResult();
		String pNodeId = getRequestPara("p_nodeId");
		entity.setNodeId(pNodeId);
		AuthUtil.canAccessWithException(getUserProfile(), "SETDEPT", pNodeId);
		// The check result replaces the empty bean. The update below runs only if that check
		// succeeded, and the check's result is what the client receives either way.
		resultBean = eipDepartmentService.check(entity);
		if(resultBean.isSuccessful()){
			eipDepartmentService.update(entity,this.getUserProfile());
		}
		return resultBean;
	}

	@ResponseBody
	@RequestMapping("/updateref")
	public OperResult updateRef(Department entity) throws IOException {
		OperResult resultBean = new OperResult();
		String pNodeId = getRequestPara("p_nodeId");
		entity.setNodeId(pNodeId);
		AuthUtil.canAccessWithException(getUserProfile(), "SETDEPT", pNodeId);
		eipDepartmentService.updateRef(entity,this.getUserProfile());
		return resultBean;
	}

	@ResponseBody
	@RequestMapping("/delete")
	public OperResult delete(@RequestParam("ids") String ids) throws IOException{
		OperResult resultBean = new OperResult();
		// For example, "a,b,c" becomes three ids, and each is passed to the permission check. The
		// service still receives the original unsplit string.
		String[] arr = ids.split(",");
		AuthUtil.canAccessWithException(getUserProfile(), "SETDEPT", arr);
		eipDepartmentService.delete(ids,this.getUserProfile());
		return resultBean;
	}

	@ResponseBody
	@RequestMapping("/getById")
	public Department getById(@RequestParam(value = "deptNo") String id) throws IOException{
		Department entity = new Department();
		entity = eipDepartmentService.getById(id);
		return entity;
	}

	@ResponseBody
	@RequestMapping("/move")
	public OperResult move() throws IOException{
		OperResult resultBean = new OperResult();
		Map<String, Object> paramMap = getRequestParameters();
		String nodeId = CommonUtil.trim((String)paramMap.get("nodeId"));
		String parentNodeIdNew = CommonUtil.trim((String)paramMap.get("parentNodeIdNew"));
		// Both the node being moved and its new parent are passed to the permission check.
		AuthUtil.canAccessWithException(getUserProfile(), "SETDEPT", nodeId, parentNodeIdNew);
		resultBean = eipDepartmentService.updateByMove(paramMap, this.getUserProfile());
		return resultBean;
	}

	@ResponseBody
	@RequestMapping("/join")
	public OperResult join() throws IOException{
		OperResult resultBean = new OperResult();
		Map<String, Object> paramMap = getRequestParameters();
		String nodeIds = CommonUtil.trim((String)paramMap.get("node_ids"));
		String toNodeId = CommonUtil.trim((String)paramMap.get("to_node_id"));
		// Every source node in the comma-separated list is passed to the check, then the target
		// node separately on the next line.
		AuthUtil.canAccessWithException(getUserProfile(), "SETDEPT", nodeIds.split(","));
		AuthUtil.canAccessWithException(getUserProfile(), "SETDEPT", toNodeId);
		resultBean = eipDepartmentService.updateByJoin(paramMap, this.getUserProfile());
		return resultBean;
	}

	@ResponseBody
	@RequestMapping("/stop")
	public OperResult stop() throws IOException{
		OperResult resultBean = new OperResult();
		Map<String, Object> paramMap = getRequestParameters();
		AuthUtil.canAccessWithException(getUserProfile(), "SETDEPT", (String)paramMap.get("nodeId"));
		resultBean = eipDepartmentService.updateByStop(paramMap, this.getUserProfile());
		return resultBean;
	}

	@ResponseBody
	@RequestMapping("/active")
	public OperResult active() throws IOException{
		OperResult resultBean = new OperResult();
		Map<String, Object> paramMap = getRequestParameters();
		AuthUtil.canAccessWithException(getUserProfile(), "SETDEPT", (String)paramMap.get("nodeId"));
		resultBean = eipDepartmentService.updateByActive(paramMap, this.getUserProfile());
		return resultBean;
	}

	@ResponseBody
	@RequestMapping("/updatename")
	public OperResult updateName() throws IOException{
		OperResult resultBean = new OperResult();
		Map<String, Object> paramMap = getRequestParameters();
		AuthUtil.canAccessWithException(getUserProfile(), "SETDEPT", (String)paramMap.get("nodeId"));
		resultBean = eipDepartmentService.updateName(paramMap, this.getUserProfile());
		return resultBean;
	}

	@ResponseBody
	@RequestMapping("/getId")
	public String getId() throws IOException
	{
		String deptNo = "";
		deptNo = eipDepartmentService.createDeptNo();
		return deptNo;
	}

	@ResponseBody
	@RequestMapping("/checkId")
	public OperResult checkId(@RequestParam(value = "deptNo") String id) throws IOException {
		OperResult resultBean = new OperResult();
		boolean flag = eipDepartmentService.checkId(id);
		// The service's boolean becomes the result's success flag, so false reports the id as not
		// accepted without any message.
		resultBean.setSuccessful(flag);
		return resultBean;
	}

	@ResponseBody
	@RequestMapping("/changename")
	public OperResult changename(Department entity) throws IOException {
		OperResult resultBean = new OperResult();
		// Unlike save and update, this takes the node id already bound in the entity rather than
		// p_nodeId.
		AuthUtil.canAccessWithException(getUserProfile(), "SETDEPT", entity.getNodeId());
		eipDepartmentService.updateName(entity,this.getUserProfile());
		return resultBean;
	}

	@ResponseBody
	@RequestMapping("/getVOById")
	public TreeNodeVO getVOById(@RequestParam(value = "nodeId") String nodeId) throws IOException{
		TreeNodeVO entity = new TreeNodeVO();
		// versionId is an optional plain request parameter, passed to the service as read.
		String versionId = getRequestPara("versionId");
		try {
			entity = eipDepartmentService.getVOById(nodeId,versionId);
		} catch (Exception e) {
			// Any exception is printed, logged as a warning, then rethrown wrapped in IOException
			// so the original cause stays attached.
			e.printStackTrace();
			XLogger.getLogger().myWarn("[执行getVOById异常： " + e.toString() + "]");
			throw new IOException(e);
		}
		return entity;
	}

	@ResponseBody
	@RequestMapping("/checkparent")
	public OperResult checkParent(@RequestParam(value = "nodeId") String nodeId, @RequestParam(value = "parentId") String parentId)
			throws IOException {
		OperResult resultBean = new OperResult();
		try {
			boolean flag = eipTreeNodeService.checkParent(nodeId, parentId);
			resultBean.setSuccessful(flag);
		} catch (Exception e) {
			resultBean.setSuccessful(true);
		}
		return resultBean;
	}
	
	@ResponseBody
	@RequestMapping("/checkAuth")
	public AuthVO checkAuth()
			throws IOException {
		// The reply is marked authorized without reading the user profile or calling AuthUtil.
		AuthVO auth = new AuthVO();
		auth.setAuthorized(true);
		return auth;
	}

}
