/*
 * Serves the /eip/company endpoints that read and change companies in the organization tree, check
 * company names and numbers for duplicates, and stream Excel exports. Most handlers read the
 * request parameters or a bound Company and call AuthUtil.canAccess with an AuthConstants
 * permission. They then hand the work to ICompanyService, ITreeNodeService or
 * ICompanyExportService. Tree and list handlers wrap service lists in a Page, and some first cut
 * out one page with ConvertUtils.splitList. The check handlers share one convention: successful
 * set to true means the check did not pass, whether a conflict was found or an exception was
 * thrown.
 */
package com.caltetor.prj.eip.dept.controller;

import com.caltetor.prj.eip.dept.constant.AuthConstants;
import com.caltetor.prj.eip.dept.entity.Company;
import com.caltetor.prj.eip.dept.entity.DeptTreeVO;
import com.caltetor.prj.eip.dept.entity.Page;
import com.caltetor.prj.eip.dept.entity.TreeNode;
import com.caltetor.prj.eip.dept.entity.TreeNodeVO;
import com.caltetor.prj.eip.dept.service.ICompanyExportService;
import com.caltetor.prj.eip.dept.service.ICompanyService;
import com.caltetor.prj.eip.dept.service.ITreeNodeService;
import com.caltetor.prj.eip.dept.util.AuthUtil;
import com.caltetor.prj.eip.dept.util.ConvertUtils;
import com.caltetor.prj.eip.dept.util.Params;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.exception.UnauthorizedAccessException;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.CommonUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 单位管理
 */
@Controller
@Scope("prototype")
@RequestMapping("/eip/company")
public class CompanyController extends AbstractController {

    private static final long serialVersionUID = 1L;

    /** 单位管理 */
    @Autowired
    private ICompanyService eipCompanyService;

    /** 树节点管理 */
    @Autowired
    private ITreeNodeService eipTreeNodeService;
    
    /**
     * Used only by downExcel and downOrgExcel to build the workbooks they stream.
     */
    @Autowired
    private ICompanyExportService eipCompanyExportService;
    
    /**
     * 校验单位名称所对应的错误提示
     */
    public static final class MsgCode {
        /** 单位名称重复 */
        public static final String EXIST_NAME = "company-name-alert-isexist";
        /** 所属单位是自身单位的子单位id */
        public static final String EXIST_SUB = "company-js-023";
    }

    /**
     * 获取单位组织及部门树结构数据
     * 
     * @return Page<DeptTreeVO>
     * @throws IOException
     */
    @ResponseBody
    @RequestMapping("/getTreeData")
    public Page<DeptTreeVO> getTreeData() throws IOException {
        // 得到请求参数
        Map<String, Object> paramMap = this.getRequestParameters();
        Params sysParamUtil = new Params(paramMap);
        // 1 is passed as the fallback for a missing page parameter; the number is only echoed back
        // in the Page, since the list is never cut here.
        int pageNumber = sysParamUtil.getParaToInt("page", 1);
        List<DeptTreeVO> list = eipCompanyService.getTreeData(paramMap);
        // Integer.MAX_VALUE sits where getTreePageData passes its rows value, and the total is
        // list.size(), so the whole tree is reported as one page; for example, 40 nodes give a
        // total of 40 with all 40 rows returned.
        Page<DeptTreeVO> page = new Page<DeptTreeVO>(pageNumber, Integer.MAX_VALUE, list.size(), "", "");
        // setParent runs on the full list before it is sent; getTreeDataForLoadOnce is this same
        // handler without this step.
        ConvertUtils.setParent(list);
        page.setRows(list);
        return page;
    }

    /**
     * 获取单位组织及部门树结构数据_单次加载
     * 
     * @return Page<DeptTreeVO>
     * @throws IOException
     */
    @ResponseBody
    @RequestMapping("/getTreeDataForLoadOnce")
    public Page<DeptTreeVO> getTreeDataForLoadOnce() throws IOException {
        // 得到请求参数
        Map<String, Object> paramMap = this.getRequestParameters();
        Params sysParamUtil = new Params(paramMap);
        int pageNumber = sysParamUtil.getParaToInt("page", 1);
        List<DeptTreeVO> list = eipCompanyService.getTreeData(paramMap);
        Page<DeptTreeVO> page = new Page<DeptTreeVO>(pageNumber, Integer.MAX_VALUE, list.size(), "", "");
        // Unlike getTreeData, the rows go out without ConvertUtils.setParent, exactly as the
        // service returned them.
        page.setRows(list);
        return page;
    }
    
    /**
     * 获取单位组织及部门树结构数据 (widget参用)
     * 
     * @return List<DeptTreeVO>
     * @throws IOException
     */
    @ResponseBody
    @RequestMapping("/getTreeDataForWidget")
    public List<DeptTreeVO> getTreeDataForWidget() throws IOException {
        
        
        // 得到请求参数
        Map<String, Object> paramMap = this.getRequestParameters();
        // The widget gets the service list bare, with no Page wrapper and no setParent step.
        return eipCompanyService.getTreeData(paramMap);
    }

    /**
     * 获取单位组织及部门树结构数据 （左侧结构树检索）
     * 
     * @return List<String>
     * @throws IOException
     */
    @ResponseBody
    @RequestMapping("/queryByName")
    public List<String> queryByName() throws IOException {

        // 得到请求参数
        Map<String, Object> paramMap = this.getRequestParameters();
        // All request parameters go to the service unchanged; the result is a plain list of
        // strings, not a Page.
        return eipCompanyService.queryByCompanyName(paramMap);
    }

    /**
     * 获取单位组织及部门树结构数据
     * 
     * @return Page<DeptTreeVO>
     * @throws IOException
     */
    @ResponseBody
    @RequestMapping("/getTreePageData")
    public Page<DeptTreeVO> getTreePageData() throws IOException {
        // 得到请求参数
        Map<String, Object> paramMap = this.getRequestParameters();
        Params sysParamUtil = new Params(paramMap);
        int pageNumber = sysParamUtil.getParaToInt("page", 1);
        // rows falls back to 10 when the request carries none.
        int rows = sysParamUtil.getParaToInt("rows", 10);
        List<DeptTreeVO> list = eipCompanyService.getTreeData(paramMap);
        // The trimmed name filter is applied here in memory after the service returns the full
        // tree, so paging counts only the matches.
        List<DeptTreeVO> filterList = ConvertUtils.filter(list, CommonUtil.trim(sysParamUtil.getPara("name")));
        // The page is cut from the filtered list, not from the full tree.
        List<DeptTreeVO> subList = ConvertUtils.splitList(filterList, rows, pageNumber);
        // 计算分页
        Page<DeptTreeVO> page = new Page<DeptTreeVO>(pageNumber, rows, filterList.size(), "", "");
        // The total given to Page above is filterList.size(), not subList.size(), so with 25
        // matches and rows 10 the total stays 25 whichever page is asked for; setParent runs only
        // on the slice that is sent.
        ConvertUtils.setParent(subList);
        page.setRows(subList);
        return page;
    }

    /**
     * 获取单位组织及部门树结构数据
     * 
     * @return Page<DeptTreeVO>
     * @throws IOException
     */
    @ResponseBody
    @RequestMapping("/getCompanyListData")
    public Page<DeptTreeVO> getCompanyListData() throws IOException {
        // 得到请求参数
        Map<String, Object> paramMap = this.getRequestParameters();
        Params sysParamUtil = new Params(paramMap);
        int pageNumber = sysParamUtil.getParaToInt("page", 1);
        int rows = sysParamUtil.getParaToInt("rows", 10);
        // Differs from getTreePageData in the service method called and in having no name filter;
        // paging is done the same way.
        List<DeptTreeVO> list = eipCompanyService.getCompanyListData(paramMap);
        List<DeptTreeVO> subList = ConvertUtils.splitList(list, rows, pageNumber);
        // The total is the size of the whole list, so the pager sees every record while only
        // subList is sent.
        Page<DeptTreeVO> page = new Page<DeptTreeVO>(pageNumber, rows, list.size(), "", "");
        ConvertUtils.setParent(subList);
        page.setRows(subList);
        return page;
    }

    /**
     * 获取列表数据
     * 
     * @param pageNumber
     * @param rowsAmountLimit
     * @param sortedColumnIndex
     * @param sortOrder
     * @return Page<TreeNode>
     * @throws IOException
     */
    @ResponseBody
    @RequestMapping("/getPageData")
    public Page<TreeNode> getPageData(@RequestParam("page") int pageNumber,
            @RequestParam("rows") int rowsAmountLimit, @RequestParam("sidx") String sortedColumnIndex,
            @RequestParam("sord") String sortOrder) throws IOException {

        // 得到请求参数
        Map<String, Object> paramMap = this.getRequestParameters();
        // 调用service
        Page<TreeNode> page = eipCompanyService.getPage(paramMap);
        // The service reads paging and sorting from the full parameter map; the @RequestParam
        // bindings make page, rows, sidx and sord required, and page and rows must parse as
        // integers, or Spring rejects the request before this method runs.
        return page;
    }

    /**
     * 获取单位列表数据
     * 
     * @param pageNumber
     * @param rowsAmountLimit
     * @param sortedColumnIndex
     * @param sortOrder
     * @return Page<DeptTreeVO>
     * @throws IOException
     */
    @ResponseBody
    @RequestMapping("/getCompanyPageData")
    public Page<DeptTreeVO> getCompanyPageData(@RequestParam("page") int pageNumber,
            @RequestParam("rows") int rowsAmountLimit, @RequestParam("sidx") String sortedColumnIndex,
            @RequestParam("sord") String sortOrder) throws IOException {

        // 得到请求参数
        Map<String, Object> paramMap = this.getRequestParameters();
        // 调用service
        Page<DeptTreeVO> page = eipCompanyService.getCompanyPage(paramMap);
        // Same binding rules as getPageData; here the service builds the Page of DeptTreeVO
        // itself.
        return page;
    }

    /**
     * 保存录入信息(通过表格编辑)
     * 
     * @param entity
     * @return OperResult
     * @throws IOException
     */
    @ResponseBody
    @RequestMapping("/save")
    public OperResult save(Company entity) throws IOException {
        // check 权限
        if (!AuthUtil.canAccess(this.getUserProfile(), AuthConstants.SET_DEPT, entity.getParentNodeId())) {
            // Access is tested with SET_DEPT against the parent node id, not against the company's
            // own node.
            throw new UnauthorizedAccessException("AUTH-002");
        }
        
        if (entity != null) {
            eipCompanyService.save(entity, this.getUserProfile());
        }
        // The entity object handed to the service is returned inside a success result.
        return OperResult.succeed(entity);
    }

    /**
     * 保存录入信息(通过表格编辑)
     * 
     * @param entity
     * @return OperResult
     * @throws IOException
     */
    @ResponseBody
    @RequestMapping("/savebyquick")
    public OperResult saveByQuick(Company entity) throws IOException {
        // Unlike save, the service fills this result bean itself, so the reply is whatever
        // saveByQuick writes into it; a null entity gets the empty bean back.
        OperResult resultBean = new OperResult();
        if (entity != null) {
            
            // The permission check sits inside the null guard, so it runs only when an entity was
            // bound.
            if (!AuthUtil.canAccess(this.getUserProfile(), AuthConstants.SET_DEPT, entity.getParentNodeId())) {
                throw new UnauthorizedAccessException("AUTH-002");
            }
            
            eipCompanyService.saveByQuick(entity, this.getUserProfile(), resultBean);
        }
        return resultBean;
    }

    /**
     * 编辑录入信息
     * 
     * @param entity
     * @return OperResult
     * @throws IOException
     */
    @ResponseBody
    @RequestMapping("/update")
    public OperResult update(Company entity) throws IOException {
        OperResult resultBean = new OperResult();
        
        String pNodeId = this.getRequestPara("p_nodeId");
        // The p_nodeId value replaces any node id bound into the entity, and the same value is the
        // one checked for SET_DEPT, so the node that is updated and the node that is authorized
        // are always the same.
        entity.setNodeId(pNodeId);
        
        if (!AuthUtil.canAccess(this.getUserProfile(), AuthConstants.SET_DEPT, pNodeId)) {
            throw new UnauthorizedAccessException("AUTH-002");
        }
        // No field is set on the result bean here; it is returned as created.
        eipCompanyService.update(entity, this.getUserProfile());
        return resultBean;
    }

    /**
     * 更新同一层级兄弟节点的排序值
     * 
     * @param strIds
     * @param strOrders
     * @return OperResult
     * @throws IOException
     */
    @ResponseBody
    @RequestMapping("/updateOrder")
    public OperResult updateOrder(@RequestParam("node_ids") String strIds,
            @RequestParam("display_orders") String strOrders) throws IOException {
        OperResult resultBean = new OperResult();
        // check 权限
        if (!AuthUtil.canAccess(this.getUserProfile(), AuthConstants.SET_DEPT_ORDER)) {
            throw new UnauthorizedAccessException("AUTH-002");
        }
        // The id and order strings reach the service unparsed, so their pairing and format are
        // left to updateOrder; the SET_DEPT_ORDER check above takes no node id.
        eipCompanyService.updateOrder(strIds, strOrders);
        return resultBean;
    }

    /**
     * 修改单位名称
     * 
     * @param entity
     * @return OperResult
     * @throws IOException
     */
    @ResponseBody
    @RequestMapping("/changename")
    public OperResult changeName(Company entity) throws IOException {
        OperResult resultBean = new OperResult();
        
        // check 权限
        if (!AuthUtil.canAccess(this.getUserProfile(), AuthConstants.SET_DEPT, entity.getNodeId())) {
            throw new UnauthorizedAccessException("AUTH-002");
        }
        
        // The rename is authorized against the company's own node id, unlike save, which checks
        // the parent node.
        eipCompanyService.updateName(entity, this.getUserProfile());
        return resultBean;
    }

    /**
     * 批删除选择内容
     * 
     * @param ids
     * @return OperResult
     */
    @ResponseBody
    @RequestMapping("/delete")
    public OperResult delete(@RequestParam("ids") String ids) {
        OperResult resultBean = new OperResult();
        
        if (ids != null) {
            // Every id in the comma-separated list is checked before anything is deleted, so one
            // refused id aborts the whole batch; for "a,b,c" with b refused, the loop throws at b
            // and the service is never called.
            String[] arr = ids.split(",");
            for (String id : arr) {
                // check 权限
                if (!AuthUtil.canAccess(this.getUserProfile(), AuthConstants.SET_DEPT, id)) {
                    throw new UnauthorizedAccessException("AUTH-002");
                }
            }
        }
        
        // The false flag is the only difference from checkDelete, which passes true to the same
        // service method.
        eipCompanyService.delete(ids, this.getUserProfile(), false);
        return resultBean;
    }

    /**
     * 删除校验
     * 
     * @param ids
     * @return OperResult
     */
    @ResponseBody
    @RequestMapping("/checkDelete")
    public OperResult checkDelete(@RequestParam("ids") String ids) {
        OperResult resultBean = new OperResult();
        
        if (ids != null) {
            String[] arr = ids.split(",");
            for (String id : arr) {
                // check 权限
                if (!AuthUtil.canAccess(this.getUserProfile(), AuthConstants.SET_DEPT, id)) {
                    throw new UnauthorizedAccessException("AUTH-002");
                }
            }
        }
        
        // Same permission loop as delete; only the third argument, true, differs.
        eipCompanyService.delete(ids, this.getUserProfile(), true);
        return resultBean;
    }

    /**
     * Builds a combined view of a company and its tree node: the company comes from company_no,
     * the node from node_id, and the parent is looked up only when that node exists, its display
     * name becoming the company's parent node name.
     */
    @ResponseBody
    @RequestMapping("/getById")
    public TreeNodeVO getById(@RequestParam("company_no") String companyNo, @RequestParam("node_id") String nodeId) {
        Company company = new Company();
        TreeNode parent = new TreeNode();
        TreeNode treeNode = new TreeNode();
        TreeNodeVO vo = new TreeNodeVO();
        
        company = eipCompanyService.get(companyNo);
        treeNode = eipTreeNodeService.getById(nodeId);
        parent = treeNode == null ? null : eipTreeNodeService.getById(treeNode.getParentNodeId());
        if (parent != null) {
            company.setParentNodeName(parent.getDisplayName());
        }
        // 添加修改后的显示中文名称、英文名称、建立时间
        if (treeNode != null) {
            // The tree node's names and found date overwrite the company's own values, so the view
            // shows the tree node's copy of them.
            company.setDisplayNameZh(treeNode.getDisplayNameZh());
            company.setDisplayNameEn(treeNode.getDisplayNameEn());
            company.setDisplayName3(treeNode.getDisplayName3());
            company.setDisplayName4(treeNode.getDisplayName4());
            company.setFoundDate(treeNode.getFoundDate());
        }
        vo.setCompany(company);
        vo.setTreeNode(treeNode);
        
        return vo;
    }

    /**
     * Returns the root of the tree with the fixed id ORG_TREE, whatever the request holds.
     */
    @ResponseBody
    @RequestMapping("/getRootNode")
    public TreeNode getRootNode() {
        return eipTreeNodeService.getRootByTreeId("ORG_TREE");
    }

    /**
     * 自动生成单位编号
     * 
     * @return 单位编号
     * @throws IOException
     */
    @ResponseBody
    @RequestMapping("/getId")
    public String getId() throws IOException {
        String companyNo = "";
        // The empty initial value is replaced by the number the service generates.
        companyNo = eipCompanyService.createCompanyNo();
        return companyNo;
    }

    /**
     * 判断单位编号是否重复
     * 
     * @param id
     * @return OperResult
     * @throws IOException
     */
    @ResponseBody
    @RequestMapping("/checkId")
    public OperResult checkId(@RequestParam("companyNo") String id) throws IOException {
        OperResult resultBean = new OperResult();
        try {
            // A true flag from the service means the check did not pass, the same outcome as the
            // exception path below.
            boolean flag = eipCompanyService.checkId(id);
            resultBean.setSuccessful(flag);
        } catch (Exception e) {
            // Any exception is reported as true with no message code, so the check does not pass.
            resultBean.setSuccessful(true);
        }
        return resultBean;
    }

    @ResponseBody
    @RequestMapping("/getNodeLevelData")
    public LinkedHashMap<String, String> getNodeLevelData() throws IOException {
        // 得到请求参数
        Map<String, Object> paramMap = this.getRequestParameters();
        // The service's LinkedHashMap is returned directly, so its insertion order is the order
        // the client receives.
        return eipCompanyService.getNodeLevelData(paramMap);
    }

    /**
     * 下载通讯录Excel
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/downExcel", method = { RequestMethod.GET, RequestMethod.POST })
    public String downExcel(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // 创建输出流
        OutputStream os = null;
        try {
            // The Chinese file name is URL-encoded as UTF-8 before it goes into
            // Content-disposition, so the header holds only ASCII percent escapes.
            String fileName = "通讯录" + ".xls";
            String nodeId = CommonUtil.trim(this.getRequestPara("nodeId"));
            
            // The workbook is built before any header is set or the stream is opened, so a failure
            // here leaves the response untouched and the exception reaches the caller.
            HSSFWorkbook wb = eipCompanyExportService.getWorkbook(nodeId, this.getUserProfile());
            // 设置返回内容类型
            response.setContentType("application/vnd.ms-excel");
            // 设置下载文件名
            response.setHeader("Content-disposition",
                    "attachment;filename=" + URLEncoder.encode(fileName, "utf-8"));
            // os is set only once the stream is obtained; if an earlier step throws, it stays null
            // and the finally block skips the flush and close.
            os = response.getOutputStream();
            wb.write(os);
        } catch (Exception e) {
            // Errors are printed and rethrown. The method returns null on success, since
            // the body is written directly.
            e.printStackTrace();
            throw e;
        } finally {
            if (os != null) {
                os.flush();
                os.close();
            }
        }
        return null;
    }
    
    /**
     * Same flow as downExcel, but the workbook is built for a whole tree id instead of a node id,
     * and the file has its own name.
     */
    @RequestMapping(value = "/downOrgExcel", method = { RequestMethod.GET, RequestMethod.POST })
    public String downOrgExcel(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // 创建输出流
        OutputStream os = null;
        try {
            String fileName = "部门导出" + ".xls";
            String treeId = CommonUtil.trim(this.getRequestPara("treeId"));
            
            HSSFWorkbook wb = eipCompanyExportService.getWorkbookByTreeId(treeId, this.getUserProfile());
            // 设置返回内容类型
            response.setContentType("application/vnd.ms-excel");
            // 设置下载文件名
            response.setHeader("Content-disposition",
                    "attachment;filename=" + URLEncoder.encode(fileName, "utf-8"));
            os = response.getOutputStream();
            wb.write(os);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (os != null) {
                os.flush();
                os.close();
            }
        }
        return null;
    }

    /**
     * 判断单位名称和编号是否重复
     * 
     * @param companyNo
     * @param companyName
     * @return OperResult
     * @throws IOException
     */
    @ResponseBody
    @RequestMapping("/check")
    public OperResult check(@RequestParam("companyNo") String companyNo,
            @RequestParam("companyName") String companyName) throws IOException {
        OperResult resultBean = new OperResult();
        try {
            // The service builds the whole result. On an exception the original empty bean is
            // returned, marked true so the check does not pass.
            resultBean = eipCompanyService.check(companyNo, companyName);
        } catch (Exception e) {
            e.printStackTrace();
            resultBean.setSuccessful(true);
        }
        return resultBean;
    }

    /**
     * 判断单位编号是否重复
     * 
     * @param entity
     * @return OperResult
     * @throws IOException
     */
    @ResponseBody
    @RequestMapping("/checkChangeName")
    public OperResult checkChangeName(Company entity) throws IOException {
        OperResult resultBean = new OperResult();
        try {
            // checkChangeName and checkName(Company) call the same service check and differ only
            // in the boolean, false here and true there; the service's result replaces this bean.
            resultBean = eipCompanyService.check(entity, false);
        } catch (Exception e) {
            e.printStackTrace();
            resultBean.setSuccessful(true);
        }
        return resultBean;
    }

    /**
     * 判断单位名称是否重复
     * 
     * @param entity
     * @return OperResult
     * @throws IOException
     */
    @ResponseBody
    @RequestMapping("/checkName")
    public OperResult checkName(Company entity) throws IOException {
        OperResult resultBean = new OperResult();
        try {
            // Passes true where checkChangeName passes false.
            resultBean = eipCompanyService.check(entity, true);
        } catch (Exception e) {
            e.printStackTrace();
            resultBean.setSuccessful(true);
        }
        return resultBean;
    }

    /**
     * 判断单位名称是否重复
     * 
     * @param companyNo
     * @param companyName
     * @return OperResult
     * @throws IOException
     */
    @ResponseBody
    @RequestMapping("/checkname")
    public OperResult checkName(@RequestParam("companyNo") String companyNo,
            @RequestParam("companyName") String companyName) throws IOException {
        // This is one of three checkName overloads, told apart by their parameter lists and
        // reached through /checkName, /checkname and /checkNameForCreate.
        OperResult resultBean = new OperResult();
        try {
            // A true flag fails the check, as does an exception below; neither path sets a message
            // code.
            boolean flag = eipCompanyService.checkName(companyNo, companyName);
            resultBean.setSuccessful(flag);
        } catch (Exception e) {
            resultBean.setSuccessful(true);
        }
        return resultBean;
    }

    /**
     * 判断单位名称是否重复,重复时判断所属单位是否为修改单位的子单位
     * 
     * @param companyNo
     * @param companyName
     * @param nodeId
     * @param parentId
     * @return OperResult
     * @throws IOException
     */
    @ResponseBody
    @RequestMapping("/checkparent")
    public OperResult checkParent(@RequestParam("companyNo") String companyNo,
            @RequestParam("companyName") String companyName, @RequestParam("nodeId") String nodeId,
            @RequestParam("parentId") String parentId) throws IOException {
        OperResult resultBean = new OperResult();
        try {
            // The parent check runs only when the name is free. If the name is taken, the result
            // is true with EXIST_NAME. If the name is free but checkParent(nodeId, parentId)
            // returns true, the result is true with EXIST_SUB. Only when both return false is the
            // result false, with no code.
            boolean flag = eipCompanyService.checkName(companyNo, companyName);
            if (!flag) {
                flag = eipCompanyService.checkParent(nodeId, parentId);
                if (flag) {
                    resultBean.setMsgCode(CompanyController.MsgCode.EXIST_SUB);
                }
            } else {
                resultBean.setMsgCode(CompanyController.MsgCode.EXIST_NAME);
            }
            resultBean.setSuccessful(flag);
        } catch (Exception e) {
            // An exception gives true with no message code, so the check does not pass.
            e.printStackTrace();
            resultBean.setSuccessful(true);
        }
        return resultBean;
    }

    /**
     * 判断单位名称是否重复 (企业门户添加和另存为参用)
     * 
     * @param companyName
     * @return
     * @throws IOException
     */
    @ResponseBody
    @RequestMapping("/checkNameForCreate")
    public OperResult checkName(@RequestParam("companyName") String companyName) throws IOException {
        OperResult resultBean = new OperResult();
        try {
            // Only the name reaches the service, with no company number as in the other overloads;
            // true fails the check.
            boolean flag = eipCompanyService.checkName(companyName);
            resultBean.setSuccessful(flag);
        } catch (Exception e) {
            resultBean.setSuccessful(true);
        }
        return resultBean;
    }
    
    /**
     * 获得通讯录Excel导入标识
     * 
     * @return
     */
    @ResponseBody
    @RequestMapping("/getContactsImportType")
    public OperResult<Boolean> getContactsImportType() {
        // The registry flag is read on each call and returned inside OperResult.succeed.
        boolean result = EIPService.getRegistryService().getBoolean("IS_COMPANY_CONTACTS_IMP_SPECIAL");
        return OperResult.succeed(result);
    }
    
}
