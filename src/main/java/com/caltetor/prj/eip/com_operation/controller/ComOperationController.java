/*
 * Spring MVC controller under /eip/comOperation that serves a desktop's common operations:
 * first-level categories, child items under a parent, single records, trees, paged lists,
 * ordering, deletion and Excel export. Handlers read request parameters or path variables, take
 * the current UserProfile from the base controller where an actor is needed, and hand the work to
 * IComOperationService, mostly wrapping the outcome in OperResult. Export goes through
 * IComOperationExportService and swaps in an error workbook when building the real one fails, so a
 * file is still streamed. The bean is prototype-scoped, so each lookup gets its own instance.
 */
package com.caltetor.prj.eip.com_operation.controller;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.com_operation.constant.ComOperationConstant;
import com.caltetor.prj.eip.com_operation.constant.ExcelConstant;
import com.caltetor.prj.eip.com_operation.entity.ComOperation;
import com.caltetor.prj.eip.com_operation.service.IComOperationExportService;
import com.caltetor.prj.eip.com_operation.service.IComOperationService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.desktop.entity.IDesktop;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.spring_mvc.AbstractController;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Scope("prototype")
@RequestMapping("/eip/comOperation")
public class ComOperationController extends AbstractController {

    /**
     * Response buffer size in bytes, applied in addResponseType before the workbook is written.
     */
    private static final int BUFFER_SIZE = 1024;

    @Autowired
    private IComOperationService service;

    @Autowired
    private IComOperationExportService exportService;

    /**
     * 根据用户所在桌面ID查询与自己桌面同级常用操作分类
     * 
     * @return 查询结果
     */
    @ResponseBody
    @RequestMapping(value = "oneLevel", method = RequestMethod.GET)
    public OperResult<Map<String, Object>> getComOperationTypes() {

        String desktopId = getRequestPara("desktopId");
        String isActive = getRequestPara("isActive");
        String operationType = getRequestPara("operationType");

        Map<String, Object> map = new HashMap<String, Object>();
        OperResult<Map<String, Object>> result = new OperResult<Map<String, Object>>();
        List<ComOperation> comOperationList = null;

        // Only the presence of isActive counts here, so isActive=false also takes this branch;
        // when desktopId is missing the logged-in user's own desktop is used, only active
        // categories are returned and that desktop's Chinese name is added for display, while any
        // other combination, e.g. desktopId=D1, queries the requested desktop through
        // getComOperationType.
        if (StringUtils.isNotEmpty(isActive) && StringUtils.isEmpty(desktopId)) {
            comOperationList = service.getActivedComOperationType(getUserProfile().getDesktopId(), operationType);
            map.put("desktopName", EIPService.getDesktopService().getDesktop(getUserProfile().getDesktopId()).getCnName());
        } else {
            comOperationList = service.getComOperationType(desktopId, operationType);
        }
        map.put("comOperationList", comOperationList);
        result.setBody(map);
        return result;
    }

    /**
     * 添加常用操作分类
     * 
     * @param comOperation
     *            常用操作实体
     * @return 保存结果
     */
    @ResponseBody
    @RequestMapping(value = "oneLevel", method = RequestMethod.POST)
    public OperResult<Map<String, Object>> addComOperationTypes(ComOperation comOperation) {
        String btnType = getRequestPara("btnType"); // 是否根据导航页选择的
        Map<String, Object> map = new HashMap<String, Object>();
        UserProfile user = getUserProfile();

        OperResult<Map<String, Object>> result;
        // A non-empty btnType means the category is built from a navigation page, passing pageId,
        // desktopId and the level with a null parent; otherwise the entity bound from the form is
        // saved and echoed back in the body.
        if (StringUtils.isNotEmpty(btnType)) {
            String pageId = getRequestPara("pageId");
            String desktopId = getRequestPara("desktopId");
            int comOperationLevel = this.getRequestParaInt("comOperationLevel");
            result = service.addComOperationByNavigation(pageId, desktopId, null, comOperationLevel, user);
        } else {
            result = service.saveComOperation(comOperation, user);
            map.put("comOperation", comOperation);
        }
        // The service's OperResult keeps its status and message; only its body is replaced by the
        // map, which stays empty on the navigation path.
        result.setBody(map);
        return result;
    }

    /**
     * 根据页面判断分类初始化
     * 
     * @return 初始化的常用操作
     */
    @ResponseBody
    @RequestMapping(value = "initialization", method = RequestMethod.GET)
    public OperResult<ComOperation> initComOperationTypes() {

        String pageId = getRequestPara("pageId");
        String desktopId = getRequestPara("desktopId");
        String parentId = getRequestPara("parentId");
        OperResult<ComOperation> result = new OperResult<ComOperation>();
        ComOperation comOperation = service.initComOperationByNavigation(pageId, desktopId, parentId);
        // A null from the service means the page does not map to a common operation, so the result
        // is marked failed with ERROR_PAGE_404 while the null body is still set.
        if (null == comOperation) {
            result.setSuccessful(false);
            result.setMsgCode(ComOperationConstant.ERROR_PAGE_404);
        }
        result.setBody(comOperation);
        return result;
    }

    /**
     * 根据根据用户所在桌面id和所属分类查询同级常用操作信息
     * 
     * @param desktopId
     *            当前用户所在桌面ID
     * @param parentId
     *            父节点ID
     * 
     * @return 操作列表信息
     */
    @ResponseBody
    @RequestMapping(value = "{desktopId}/{parentId}", method = RequestMethod.GET)
    public OperResult<Map<String, Object>> getComOperations(@PathVariable String desktopId, @PathVariable String parentId) {

        String isActive = getRequestPara("isActive");
        int lowerStyle = this.getRequestParaInt("lowerStyle");

        OperResult<Map<String, Object>> result = new OperResult<Map<String, Object>>();
        // Unlike the category query, isActive must also parse as true here; for example
        // isActive=yes or isActive=false falls through to getComOperationsByParent.
        if (StringUtils.isNotEmpty(isActive) && Boolean.valueOf(isActive)) {
            result.setBody(service.getActivedComOperationsByParent(parentId, lowerStyle, desktopId));
        } else {
            result.setBody(service.getComOperationsByParent(parentId, lowerStyle, desktopId));
        }
        return result;
    }

    /**
     * 获取常用操作实体
     * 
     * @param comOperationId
     *            常用操作实体ID
     * @return 操作实体
     */
    @ResponseBody
    @RequestMapping(value = "{comOperationId}", method = RequestMethod.GET)
    public OperResult<ComOperation> getComOperation(@PathVariable String comOperationId) {

        OperResult<ComOperation> result = new OperResult<ComOperation>();
        result.setBody(service.getComOperation(comOperationId));
        return result;
    }

    /**
     * 获得某一桌面所属的常用操作所有信息
     * 
     * @param desktopId
     *            当前用户登录的桌面ID
     * @return 操作基本信息列表
     */
    @ResponseBody
    @RequestMapping("tree/{desktopId}")
    public List<ComOperation> getAllComOperations(@PathVariable String desktopId) {
        // Returned bare rather than in an OperResult, so the client gets the JSON array directly.
        return service.getAllComOperationsByDeskTopId(desktopId);
    }

    /**
     * 获取所有常用操作
     * 
     * @return 常用操作列表
     */
    @ResponseBody
    @RequestMapping("allOperations")
    public List<ComOperation> getAllComOperations() {
        String operationType = getRequestPara("operationType");
        // operationType is passed through exactly as read from the request, with no default
        // applied.
        return service.getAllComOperations(operationType);
    }

    /**
     * 保存常用操作实体
     * 
     * @return 操作结果
     */
    @ResponseBody
    @RequestMapping(value = "", method = RequestMethod.POST)
    public OperResult<Map<String, Object>> addComOperation() {

        String btnType = getRequestPara("btnType"); // 是否根据导航页选择的

        Map<String, Object> map = new HashMap<String, Object>();
        UserProfile user = getUserProfile();

        OperResult<Map<String, Object>> result;
        // Navigation mode: navigationIds is a comma-separated list, e.g. "a,b,c" becomes three ids
        // added under parentId at the given level.
        if (StringUtils.isNotEmpty(btnType)) {
            String desktopId = getRequestPara("desktopId");
            String parentId = getRequestPara("parentId");
            String navigationIds = getRequestPara("navigationIds");
            int comOperationLevel = this.getRequestParaInt("comOperationLevel");
            result = service.addComOperationByNavigations(navigationIds.split(","), desktopId, parentId, comOperationLevel, user);
        } else {
            // Direct mode: comOperationArray is a JSON array that json-lib turns into ComOperation
            // beans saved as one batch; the first bean is echoed back, so the array must hold at
            // least one item.
            String comOperationJson = getRequestPara("comOperationArray");
            List<ComOperation> comOperationList = (List<ComOperation>) JSONArray.toCollection(JSONArray.fromObject(comOperationJson), ComOperation.class);
            result = service.saveComOperation(comOperationList, user);
            map.put("comOperation", comOperationList.get(0));
        }
        result.setBody(map);
        return result;
    }

    /**
     * Assembler使用： 对指定用户桌面id添加对应桌面常用操作
     * 
     * @param comOperation
     *            常用操作
     * @param desktopids
     *            用户桌面id字符串（逗号分隔）
     * 
     * @param parentDisplayName
     *            上级常用操作
     * @return 操作结果
     */
    @ResponseBody
    @RequestMapping(value = "saveOperForAssembler", method = RequestMethod.POST)
    public OperResult<Map<String, Object>> addComOperationForAssembler(ComOperation comOperation, String desktopids, String parentDisplayName) {
        UserProfile user = getUserProfile();
        // desktopids stays one comma-separated string here and is handed to the service unsplit,
        // together with the parent's display name.
        return service.addComOperationForAssembler(comOperation, desktopids, parentDisplayName, user);
    }

    /**
     * 排序并且更新库中存储的数据
     * 
     * @param desktopId
     *            当前桌面ID
     * @return 结果信息
     */
    @ResponseBody
    @RequestMapping(value = "order/{desktopId}", method = RequestMethod.POST)
    public OperResult<String> sortAndSave(@PathVariable String desktopId) {
        // ids is split on commas and passed in request order to sortAndSave for the desktop in the
        // path.
        String ids = getRequestPara("ids");
        service.sortAndSave(ids.split(","), desktopId, getUserProfile());
        return OperResult.succeed("");
    }

    /**
     * 删除常用操作实体
     * 
     * @return 操作结果
     */
    @ResponseBody
    @RequestMapping(value = "{desktopId}/{comOperationId}", method = RequestMethod.DELETE)
    public OperResult<String> deleteComOperation(@PathVariable String desktopId, @PathVariable String comOperationId) {
        // The path has the same shape as the GET {desktopId}/{parentId} route and is told apart
        // only by the DELETE method.
        service.deleteComOperation(comOperationId, desktopId, getUserProfile());
        return OperResult.succeed("");
    }

    /**
     * Writes the workbook straight to the servlet response, so the handler returns nothing.
     */
    @RequestMapping("excel/{desktopId}")
    public void exportExcel(@PathVariable String desktopId, HttpServletResponse response) {
        String fileName = "";
        HSSFWorkbook workbook = null;
        // Any failure while building the export is logged and replaced by a one-message error
        // workbook under a different file name, so the client still downloads a file.
        try {
            fileName = "常用操作导出.xls";
            workbook = exportService.exportExcel(desktopId, getUserProfile());

        } catch (Exception e) {
            XLogger.getLogger().error("常用操作导出数据异常：", e);
            fileName = "常用操作导出异常.xls";
            workbook = ExcelConstant.createErrorTemplet("常用操作导出数据异常!");
        }
        outPrint(workbook, response, fileName);
    }

    private void outPrint(HSSFWorkbook workbook, HttpServletResponse response, String fileName) {
        try {
            // The Chinese file name is URL-encoded as UTF-8 so it can travel in the
            // Content-Disposition header.
            fileName = URLEncoder.encode(fileName, "UTF-8");
            // Headers and buffer size are set first because writing the body can commit the
            // response, after which they can no longer change.
            addResponseType(response, fileName);
            workbook.write(response.getOutputStream());
        } catch (IOException e) {
            XLogger.getLogger().error("打印样式条件设置导出数据异常：", e);
        }
    }

    private void addResponseType(HttpServletResponse response, String fileName) {
        response.setContentType("application/vnd.ms-excel; charset=UTF-8");
        response.setHeader("Content-Disposition", new StringBuilder("attachment;filename=").append(fileName).toString());
        // The servlet API allows setting the buffer size only before any content is written, which
        // this order keeps.
        response.setBufferSize(BUFFER_SIZE);
    }

    @ResponseBody
    @RequestMapping("/getList")
    public ListPage<ComOperation> list(ListPage<ComOperation> listPage) {
        // The ListPage is bound from the request, and the full parameter map is passed along with
        // the current user to the service's paging query.
        return service.getListPage(listPage, getRequestParameters(), getUserProfile());
    }

    @ResponseBody
    @RequestMapping("/getListDesktop")
    public List<IDesktop> listDesktop() {
        // Lists the system desktops from the platform desktop service rather than from the
        // common-operation service.
        return EIPService.getDesktopService().getSysDesktops();
    }
    
    @ResponseBody
    @RequestMapping(value="/batchDel", method = RequestMethod.POST)
    public OperResult<?> batchDel(String ids) {
        UserProfile user = getUserProfile();
        // ids goes to the service as the raw request string, unsplit, with the current user.
        service.batchDel(ids, user);
        return OperResult.succeed("0",null,null);
    }
    
    @ResponseBody
    @RequestMapping(value="/batchUpdateStatus", method = RequestMethod.POST)
    public OperResult<?> batchUpdateStatus(String ids, boolean type) {
        UserProfile user = getUserProfile();
        // type is bound as a primitive boolean and passed through with the raw ids string and the
        // current user.
        service.batchUpdateStatus(ids, type, user);
        return OperResult.succeed("0",null,null);
    }
}
