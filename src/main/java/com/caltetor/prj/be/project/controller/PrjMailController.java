/*
 * Serves a project's mailbox over HTTP under /be/project/view: a paged list of stored mail
 * records, loading and saving the project's mail address settings, checking credentials, pulling
 * mail for a date range, and showing a message or its attachment. Each handler binds request
 * parameters by name and hands them to PrjMailService. The paged list is written as JSON text
 * straight to the response, while the other handlers return an MvcResponse or a Boolean for Spring
 * to serialize. Viewing a message and downloading an attachment pass the live request and response
 * on to the service.
 */
package com.caltetor.prj.be.project.controller;

import com.caltetor.prj.be.project.entity.PrjMail;
import com.caltetor.prj.be.project.entity.Project;
import com.caltetor.prj.be.project.service.PrjMailService;
import com.caltetor.prj.be.project.util.JsonParseUtils;
import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.spring_mvc.model.MvcResponse;
import com.caltetor.util.HttpUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/be/project/view")
public class PrjMailController extends AbstractController {

    private static final Logger logger = Logger
            .getLogger(PrjMailController.class);
    private static final long serialVersionUID = 1L;
    /**
     * Names of the request parameters holding the page number and page size; they are read with 0
     * and 20 as the fallback values.
     */
    private static final String PARA_PAGE = "page";
    private static final String PARA_LIMIT = "rows";
    @Autowired
    PrjMailService prjMailService;

    @RequestMapping("/getJsonData")
    public void getJsonData() throws Exception {
        try {
            // The whole request parameter map is passed along with page and size, so any other
            // fields the client sends also reach the service.
            ListPage<PrjMail> listPage = prjMailService.getListPage(
                    this.getRequestParaInt(PARA_PAGE, 0),
                    this.getRequestParaInt(PARA_LIMIT, 20),
                    this.getRequestParameters());
            HttpUtil.write(this.getResponse(),
                    JsonParseUtils.getJsonFromListPage(listPage));
        } catch (Exception e) {
            // The trace is printed and logged before the exception is rethrown, so the request
            // still fails after it is recorded.
            e.printStackTrace();
            logger.error("获取数据出错...", e);
            throw e;
        }
    }

    /**
     * 添加邮箱时
     * 根据prjId取出相应的Pro_Prj_Ext记录，返回保存邮箱信息。
     */
    @RequestMapping("/getMailAddress")
    public
    @ResponseBody
    MvcResponse<Project> getMailAddress(String prjId) throws Exception {
        Project project=prjMailService.getPrjExtByPrjId(prjId);
        return MvcResponse.success(project);
    }

    /**
     * 保存邮箱
     */
    @RequestMapping("/saveMailAddress")
    public
    @ResponseBody
    MvcResponse<Project> saveMailAddress(
            Project project, boolean isDeleteMail) throws Exception{
       // The response carries code "1" and echoes the same Project object that Spring bound from
       // the request.
       prjMailService.saveMailAddress(project,isDeleteMail);
       return MvcResponse.success("1","保存成功！",project);
    }

    /**
     * 验证邮箱
     */
    @RequestMapping("/validateMail")
    public @ResponseBody
    Boolean validateMail(String mailAddress, String mailPassword){
        return prjMailService.validateMail(mailAddress,mailPassword);
    }

    /**
     * 检查PrjMail表中记录是否存在
     */
    @RequestMapping("/checkPrjMailExists")
    public @ResponseBody Boolean checkPrjMailExists(String prjId){
        return prjMailService.checkPrjMailExists(prjId);
    }

    /**
     * 拉取邮箱中的邮件，更新到邮件列表中
     */
    @RequestMapping("/synchroMail")
    public @ResponseBody MvcResponse<Object> synchroMail(
            String prjId, String startDate, String endDate) throws Exception {
        // A new formatter is made on every call, because SimpleDateFormat is not thread-safe and
        // must not be shared between requests.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Each date must match yyyy-MM-dd and is parsed as midnight in the server's time zone.
        // Text that does not parse throws ParseException, so no sync is started.
        Date start = dateFormat.parse(startDate);
        Date end = dateFormat.parse(endDate);
        prjMailService.synchroMail(prjId, start, end);
        return MvcResponse.success("同步成功！");
    }

    /**
     * 邮箱中邮件内容查看
     */
    @RequestMapping("/showMailContent")
    public @ResponseBody MvcResponse<PrjMail> showMailContent(String prjId,
                                                              String mailId) throws Exception {
        PrjMail mail = prjMailService.showMailContent(prjId, mailId,
                getRequest(), getResponse());
        return MvcResponse.success(mail);
    }

    /**
     * The mapping has no leading slash, but Spring still resolves it under the class path
     * /be/project/view.
     */
    @RequestMapping(value = "downloadAttachment")
    @ResponseBody
    public MvcResponse<PrjMail> downloadAttachment(PrjMail prjMail) throws Exception {
        // The PrjMail is bound from request parameters by property name.
        prjMailService.downloadAttachment(prjMail, getRequest(), getResponse());
        return MvcResponse.success();
    }

}
