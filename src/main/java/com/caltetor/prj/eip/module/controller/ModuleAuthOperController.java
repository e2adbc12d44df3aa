/*
 * Serves the authorization operations of modules as JSON endpoints. Reads pass straight to
 * ModuleAuthOperService; grid requests build a JqGrid from the request that the service fills in
 * place. The save and batch delete endpoints are guarded by AuthCheck with the module management
 * names and write a module log entry only after the service call returns, so a failed save or
 * delete is not logged.
 */
package com.caltetor.prj.eip.module.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.module.constant.ModuleConstant;
import com.caltetor.prj.eip.module.entity.ModuleAuthOper;
import com.caltetor.prj.eip.module.service.ModuleAuthOperService;
import com.caltetor.prj.eip.module.service.ModuleLogService;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.AbstractController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("eip/module/moduleAuthOper")
public class ModuleAuthOperController extends AbstractController {

  private static final long serialVersionUID = 1L;
  @Autowired
  private ModuleAuthOperService moduleAuthOperService;
  @Autowired
  ModuleLogService moduleLogService;

  @RequestMapping("get")
  @ResponseBody
  public OperResult<ModuleAuthOper> get(String operId) {
    getUserProfile();
    ModuleAuthOper moduleAuthOper = moduleAuthOperService.get(operId);

    return OperResult.succeed(moduleAuthOper);
  }

  @RequestMapping("initEditOrViewPage")
  @ResponseBody
  public ModuleAuthOper initEditOrViewPage(String operId, String moduleIds) {
    // Both ids go to the service unchanged; moduleIds is passed as one string.
    return moduleAuthOperService.initEditOrViewPage(operId,
        moduleIds);
  }

  @RequestMapping("getGrid")
  @ResponseBody
  public JqGrid getGrid(HttpServletRequest request,JqGridReq jqGridReq,ModuleAuthOper moduleAuthOper) throws Exception {
    final UserProfile user = getUserProfile();
    // The grid is built from the request's paging parameters and the service fills it in place
    // before it is returned.
    JqGrid jqGrid = jqGridReq.initJqGrid(request);
    moduleAuthOperService.getGrid(user, jqGrid, moduleAuthOper);
    return jqGrid;
  }

  @RequestMapping("saveOrUpdate")
  @AuthCheck(module = ModuleConstant.APP_NAME,
      oper = ModuleConstant.OPER_NAME, failCode = "AUTH-001")
  @ResponseBody
  public OperResult<ModuleAuthOper> saveOrUpdate(ModuleAuthOper moduleAuthOper) {
    final UserProfile user = getUserProfile();
    // Read from the submitted object before saving, so the log type reflects whether the client
    // sent an id, not what the service returns.
    boolean isAdd = StringUtils.isBlank(moduleAuthOper.getOperId());
    // The property values read for ModuleAuthOper go to the service together with the bound
    // object.
    final Map<String, Object> valueMap = getPropValues(ModuleAuthOper.class);
    ModuleAuthOper entity = moduleAuthOperService.saveOrUpdate(user, moduleAuthOper,
        valueMap);

    // 记录日志
    if (isAdd) {
      // An add is logged with the saved entity; an edit below passes the entity and a null extra
      // argument.
      moduleLogService.write(user, ModuleLogService.ModuleLogEnum.AUTHOPER_ADD, entity);
    } else {
      moduleLogService.write(user, ModuleLogService.ModuleLogEnum.AUTHOPER_EDIT, entity, null);
    }
    return OperResult.succeed(ModuleConstant.I18nKey.SAVE_SUCCESS, null, null);
  }

  /**
   * Every operation in the request is logged as one delete entry with no entity attached.
   */
  @RequestMapping("batchDel")
  @AuthCheck(module = ModuleConstant.APP_NAME,
      oper = ModuleConstant.OPER_NAME, failCode = "AUTH-001")
  @ResponseBody
  public OperResult batchDel(String operIds) {
    final UserProfile user = getUserProfile();
    // The ids arrive as one string and the service does any splitting.
    moduleAuthOperService.delete(user, operIds);

    // 记录日志
    moduleLogService.write(user, ModuleLogService.ModuleLogEnum.AUTHOPER_DEL, null, null);

    return OperResult.succeed(ModuleConstant.I18nKey.DELETE_SUCCESS);
  }

  @RequestMapping("checkNameIsValid")
  @ResponseBody
  public Boolean checkNameIsValid(String moduleId, String operId,
      String operName) {
    return moduleAuthOperService.checkNameIsValid(moduleId, operId,
        operName);
  }

  @RequestMapping("find")
  @ResponseBody
  public Map<String, String> find(ModuleAuthOper moduleAuthOper) {
    Map<String, String> map = new HashMap<>();
    UserProfile user = getUserProfile();
    JqGrid jqGrid = new JqGrid();
    // The page size is set to 0 before the call, and the returned list is used instead of the
    // grid.
    jqGrid.setPageSize(0);
    final List<ModuleAuthOper> list = moduleAuthOperService.getGrid(user, jqGrid, moduleAuthOper);
    for (final ModuleAuthOper m : list) {
      // The map is unordered and keyed by id; a repeated id keeps the name of its last occurrence.
      map.put(m.getOperId(), m.getOperName());
    }
    return map;
  }

  @RequestMapping("getNames")
  @ResponseBody
  public Map<String, String> getNames(HttpServletRequest request,JqGridReq jqGridReq) {
    final UserProfile user = getUserProfile();
    JqGrid jqGrid = jqGridReq.initJqGrid(request);
    // The grid here only carries the request's paging and filter values; the service returns the
    // id to name map directly.
    return moduleAuthOperService.getNames(user, jqGrid);
  }

  @RequestMapping("getAuthOperOptions")
  @ResponseBody
  public Map<String, String> getAuthOperOptions(String moduleId) {
    return moduleAuthOperService.getAuthOperOptions(moduleId);
  }

  @RequestMapping("getWithPageElement")
  @ResponseBody
  public ModuleAuthOper getWithPageElement(String operId){
    return moduleAuthOperService.getWithPageElement(operId);
  }
}
