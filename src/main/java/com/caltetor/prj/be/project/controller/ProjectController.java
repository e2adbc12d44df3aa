/*
 * Handles project maintenance under /be/project/build. This covers paged project listings, loading
 * and saving projects, sub-projects, child projects and close-out, renaming and renumbering,
 * duplicate checks, deletion, and lookup lists for form dropdowns. Most handlers take the current
 * UserProfile from the base class and pass it to ProjectService together with the bound
 * parameters. The void handlers write JSON or plain text straight to the response through
 * HttpUtil. The @ResponseBody handlers return an MvcResponse, a String or a Boolean for Spring to
 * serialize. Code-table lists come from EIPService's code table service, and status lists come
 * from maps on Project's nested types.
 */
package com.caltetor.prj.be.project.controller;

import com.caltetor.prj.be.project.entity.Project;
import com.caltetor.prj.be.project.entity.VO.ProjectVO;
import com.caltetor.prj.be.project.entity.VO.SubProjectVO;
import com.caltetor.prj.be.project.service.ProjectService;
import com.caltetor.prj.be.project.util.JsonParseUtils;
import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.com_codetable.entity.IComCodeTableItem;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.spring_mvc.model.MvcResponse;
import com.caltetor.util.CodeTable;
import com.caltetor.util.HttpUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 项目管理 - Controller
 */
@Controller
@RequestMapping("/be/project/build")
public class ProjectController extends AbstractController {
    private static final Logger logger = Logger.getLogger(ProjectController.class);
    private static final long serialVersionUID = 1L;
    /**
     * Names of the request parameters holding the page number and page size. The listing handlers
     * read them with 0 and 20 as the fallback values.
     */
    private static final String PARA_PAGE = "page";
    private static final String PARA_LIMIT = "rows";

    @Autowired
    private ProjectService projectService;

    @RequestMapping("/getJsonData")
    public void getJsonData(JqGridReq jqGridReq) throws Exception {
        // The profile is fetched before the try block, so a failure here is not logged by the
        // catch below.
        UserProfile userProfile = this.getUserProfile();
        try {
            ListPage<Project> listPage = projectService.getListPage(
                    this.getRequestParaInt(PARA_PAGE, 0),
                    this.getRequestParaInt(PARA_LIMIT, 20),
                    this.getRequestParameters(), userProfile);
            HttpUtil.write(this.getResponse(), JsonParseUtils.getJsonFromListPage(listPage));
        } catch (Exception e) {
            e.printStackTrace();
            // The failure is logged at debug level and then rethrown, so the request still ends in
            // an error.
            logger.debug("获取数据出错...", e);
            throw e;
        }
    }

    @RequestMapping("/getPrjScheduleList")
    public void getPrjScheduleList(JqGridReq jqGridReq) throws Exception {
        UserProfile userProfile = this.getUserProfile();
        Map<String, Object> parameters = this.getRequestParameters();
        // This runs the same listing query as getJsonData but adds showSchedule = "1" to the
        // parameter map first. The put relies on getRequestParameters returning a mutable map.
        parameters.put("showSchedule", "1");
        try {
            ListPage<Project> listPage = projectService.getListPage(
                    this.getRequestParaInt(PARA_PAGE, 0),
                    this.getRequestParaInt(PARA_LIMIT, 20),
                    parameters, userProfile);
            HttpUtil.write(this.getResponse(), JsonParseUtils.getJsonFromListPage(listPage));
        } catch (Exception e) {
            e.printStackTrace();
            logger.debug("获取数据出错...", e);
            throw e;
        }
    }

    /**
     * 首页'新增'新建项目...
     */
    @RequestMapping(value = "/getProjectVO")
    public
    @ResponseBody
    MvcResponse<ProjectVO> getProjectVO(String prjId) throws Exception {
        ProjectVO projectVO;
        UserProfile userProfile = this.getUserProfile();
        // The current user's profile goes to the service together with prjId.
        projectVO = projectService.getProjectVO(prjId, userProfile);
        return MvcResponse.success(projectVO);
    }

    /**
     * 首页'查看'查看项目...
     */
    @RequestMapping(value = "/viewProjectVO")
    public
    @ResponseBody
    MvcResponse<ProjectVO> viewProjectVO(String prjId) throws Exception {
        ProjectVO projectVO;
        this.getUserProfile();
        projectVO = projectService.viewProjectVO(prjId);
        return MvcResponse.success(projectVO);
    }


    /**
     * 获得子项目信息
     */
    @RequestMapping("/getChildProjectVO")
    public
    @ResponseBody
    MvcResponse<ProjectVO> getChildProjectVO(String parentPrjId, String childProjectResolveType,
                                             String childProjectResolveIds, String childProjectResolveNames) throws Exception {
        UserProfile userProfile = this.getUserProfile();
        // The three resolve arguments go to the service as plain strings, together with the parent
        // id and the user's profile.
        ProjectVO childProjectVO = projectService.getChildProjectVO(parentPrjId, childProjectResolveType,
                childProjectResolveIds, childProjectResolveNames, userProfile);
        return MvcResponse.success(childProjectVO);
    }

    /**
     * 获得项目Project表项目信息
     */
    @RequestMapping("/getProject")
    public @ResponseBody
    MvcResponse<Project> getProject(String prjId) throws Exception {
        Project project = projectService.getProject(prjId);
        return MvcResponse.success(project);
    }

    /**
     * 子项目信息显示初始化
     */
    @RequestMapping(value = "/getSubProjectVO")
    public
    @ResponseBody
    MvcResponse<SubProjectVO> getSubProjectVO(SubProjectVO subProjectVO) throws Exception {
        // The bound VO is replaced by the one the service returns, and that returned object is
        // what the client receives.
        subProjectVO = projectService.getSubProjectVO(subProjectVO);
        return MvcResponse.success(subProjectVO);
    }

    /**
     * 子项目保存
     */
    @RequestMapping(value = "/saveSubProjectVO")
    public
    @ResponseBody
    MvcResponse<SubProjectVO> saveSubProjectVO(SubProjectVO subProjectVO) throws Exception {
        UserProfile userProfile = this.getUserProfile();
        // As with loading, the response carries the VO returned by the service, not the one bound
        // from the request.
        subProjectVO = projectService.saveSubProjectVO(subProjectVO, userProfile);
        return MvcResponse.success(subProjectVO);
    }

    /**
     * 保存项目ProjectVO
     */
    @RequestMapping(value = "/saveProjectVO")
    public
    @ResponseBody
    MvcResponse<ProjectVO> saveProjectVO(
            ProjectVO projectVO, String childProjectResolveType) throws Exception {
        projectService.saveProjectVO(projectVO, getUserProfile());
        // The body echoes the bound projectVO after the save, with code "0".
        return MvcResponse.success("0", "保存成功！", projectVO);
    }

    /**
     * 保存子项目
     */
    @RequestMapping("/saveChildProjectVO")
    public
    @ResponseBody
    MvcResponse<ProjectVO> saveChildProjectVO(
            ProjectVO projectVO, String childProjectResolveType) throws Exception {
        projectService.saveChildProjectVO(projectVO, childProjectResolveType, this.getUserProfile());
        return MvcResponse.success("0", "保存成功！", projectVO);
    }

    /**
     * 保存项目结项
     */
    @RequestMapping(value = "/saveCloseCase")
    public
    @ResponseBody
    MvcResponse<Project> saveCloseCase(Project project) throws Exception {
        projectService.saveCloseCase(project, this.getUserProfile());
        return MvcResponse.success("0", "保存成功！", project);
    }

    /**
     * 快捷新建项目
     */
    @RequestMapping("/quickSaveProject")
    public
    @ResponseBody
    MvcResponse<Project> quickSaveProject(String prjName) throws Exception {
        // Only the name is supplied here, and the success response carries no data object.
        projectService.saveProject(prjName, this.getUserProfile());
        return MvcResponse.success("0", "保存成功！");
    }

    /**
     * 修改项目编号
     */
    @RequestMapping("/updateProjectNo")
    public @ResponseBody
    String updateProjectNo(String prjId, String prjNo) throws Exception {
        projectService.updateProjectNo(prjId, prjNo);
        // The body is the plain message string, not an MvcResponse wrapper.
        return "保存成功！";
    }

    /**
     * 修改项目名称
     */
    @RequestMapping("/updateProjectName")
    public @ResponseBody String updateProjectName(String prjId, String prjName)
            throws Exception {
        projectService.updateProjectName(prjId, prjName);
        return "保存成功！";
    }

    /**
     * 项目调整，调整项目信息
     */
    @RequestMapping(value = "/batchAdjustProject")
    public
    @ResponseBody
    String batchAdjustProject() throws Exception {
        // The whole request parameter map is passed through, and the service's returned String
        // becomes the body as it is.
        return projectService.batchAdjustProject(getRequestParameters());
    }

    /**
     * The service's Boolean is returned directly as the body, and prjId is passed along with the
     * value being checked. The name check below works the same way.
     */
    @RequestMapping(value = "/checkPrjNoNotExists")
    public @ResponseBody
    Boolean checkPrjNoNotExists(String prjNo, String prjId) {
        return projectService.checkPrjNoNotExists(prjNo, prjId);
    }

    @RequestMapping(value = "/checkPrjNameNotExists")
    public @ResponseBody
    Boolean checkPrjNameNotExists(String prjName, String prjId) {
        return projectService.checkPrjNameNotExists(prjName, prjId);
    }

    /**
     * 检查项目的编辑状态
     */
    @RequestMapping("/checkPrjEditStatus")
    public void checkPrjEditStatus(String prjId) throws Exception {
        String editStatus = projectService.getPrjEditStatus(prjId);
        // The edit status is written as raw text with no JSON wrapping.
        HttpUtil.write(this.getResponse(), editStatus);
    }

    /**
     * 根据prjId删除列表项目
     */
    @RequestMapping("/deleteProject")
    public @ResponseBody
    MvcResponse<Project> deleteProject(String prjIds) throws Exception {
        // Every id arrives in the single prjIds string, and splitting it is left to the service.
        projectService.deleteProjectByPrjIds(prjIds);
        return MvcResponse.success("0", "删除成功！");
    }

    @RequestMapping(value = "/getPrjCategoryJson")
    public void getPrjCategoryJson() throws Exception {
        // The cast goes through Object because getCodeTable's declared type cannot be cast to
        // CodeTable directly. If the object returned is not a CodeTable, a ClassCastException is
        // thrown at runtime.
        CodeTable categoryCodeTable =
                (CodeTable) (Object) EIPService.getComCodeTableService().getCodeTable("PRJINFO_CATEGORY");
        String jsonData = JsonParseUtils.getJsonFromCodeTable(categoryCodeTable);
        HttpUtil.write(this.getResponse(), jsonData);
    }

    @RequestMapping(value = "/getPrjGradeJson")
    public void getPrjGradeJson() throws Exception {
        CodeTable prjGradeCodeTable =
                (CodeTable) (Object) EIPService.getComCodeTableService().getCodeTable("PRJINFO_GRADE");
        String jsonData = JsonParseUtils.getJsonFromCodeTable(prjGradeCodeTable);
        HttpUtil.write(this.getResponse(), jsonData);
    }

    @RequestMapping(value = "/getPrjNatureJson")
    public void getPrjNatureJson() throws Exception {
        CodeTable prjNatureCodeTable =
                (CodeTable) (Object) EIPService.getComCodeTableService().getCodeTable("PRJINFO_NATURE");
        String jsonData = JsonParseUtils.getJsonFromCodeTable(prjNatureCodeTable);
        HttpUtil.write(this.getResponse(), jsonData);
    }


    @RequestMapping(value = "/getPrjStageJson")
    public void getPrjStageJson(String cascade) throws Exception {
        // A blank cascade, such as null, "" or "  ", gets an empty grid reply with total 0, page
        // 1, records 0 and no rows. In that case no code-table lookup is made.
        if (StringUtils.isBlank(cascade)) {
            HttpUtil.write(this.getResponse(), "{\"total\":0,\"page\":1,\"records\":0,\"rows\":[]}");
        } else {
            // The cascade value selects items from PRJINFO_STAGE through getItemsByExtField. The
            // JSON is then built with prjStageId as the key name.
            List<IComCodeTableItem> itemList =
                    EIPService.getComCodeTableService().getItemsByExtField("PRJINFO_STAGE", 1, cascade);
            String jsonData = JsonParseUtils.getJsonFromComCodeTableItem(itemList, "prjStageId");
            HttpUtil.write(this.getResponse(), jsonData);
        }
    }


    @RequestMapping(value = "/getPrjPeriodJson")
    public void getPrjPeriodJson(String cascade) throws Exception {
        // Works like the stage list: blank input gives the empty grid reply, and otherwise
        // PRJINFO_PERIOD items are written under the key name prjPeriodId.
        if (StringUtils.isBlank(cascade)) {
            HttpUtil.write(this.getResponse(), "{\"total\":0,\"page\":1,\"records\":0,\"rows\":[]}");
        } else {
            List<IComCodeTableItem> itemList =
                    EIPService.getComCodeTableService().getItemsByExtField("PRJINFO_PERIOD", 1, cascade);
            String jsonData = JsonParseUtils.getJsonFromComCodeTableItem(itemList, "prjPeriodId");
            HttpUtil.write(this.getResponse(), jsonData);
        }
    }

    @RequestMapping(value = "/getPrjSetupStatusJson")
    public void getPrjSetupStatusJson() throws Exception {
        // This and the next three handlers each write the map held by a Project nested type, with
        // no service call.
        Map map = Project.SetupStatus.getMap();
        HttpUtil.write(this.getResponse(), JsonParseUtils.getJsonFromMap(map));
    }

    @RequestMapping(value = "/getPrjActiveStatusJson")
    public void getPrjActiveStatusJson() throws Exception {
        Map map = Project.ActiveStatus.getMap();
        HttpUtil.write(this.getResponse(), JsonParseUtils.getJsonFromMap(map));
    }

    @RequestMapping(value = "/getPrjCompleteStatusJson")
    public void getPrjCompleteStatusJson() throws Exception {
        Map map = Project.CompleteStatus.getMap();
        HttpUtil.write(this.getResponse(), JsonParseUtils.getJsonFromMap(map));
    }

    @RequestMapping(value = "/getPrjCompleteForCloseJson")
    public void getPrjCompleteForCloseJson() throws Exception {
        Map map = Project.CompleteStatusForClose.getMap();
        HttpUtil.write(this.getResponse(), JsonParseUtils.getJsonFromMap(map));
    }

    @RequestMapping("/getPrjLevelJson")
    public void getPrjLevelJson() throws Exception {
        // The level and year-range maps are built by the service rather than taken from fixed
        // nested types.
        Map map = projectService.getPrjLevelMap();
        HttpUtil.write(this.getResponse(), JsonParseUtils.getJsonFromMap(map));
    }

    @RequestMapping("/getYearRangeJson")
    public void getYearRangeJson() throws Exception {
        Map map = projectService.getYearRangeMap();
        HttpUtil.write(this.getResponse(), JsonParseUtils.getJsonFromMap(map));
    }

    @RequestMapping("/checkAuth")
    public void checkAuth() {
        // A fixed reply with no check made here: every request that reaches this handler gets
        // authorized as the string "true" and an empty msg.
        String json = "{\"authorized\": \"true\",\"msg\": \"\"}";
        HttpUtil.write(this.getResponse(), json);
    }
}
