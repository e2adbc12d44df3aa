/*
 * Spring MVC controller under /eip/xls that exposes maintenance of Excel import settings and the
 * import and template download actions, handing each request to IExcelSettingService. The five
 * settings write endpoints (save, updateBase, updateImpSet, updateAdvanced, delete) are checked by
 * @AuthCheck against the module and operation constants below, and they turn any exception into an
 * OperResult with successful set to false instead of letting it propagate. Read endpoints return
 * the service result unchanged as the response body. downExcel writes a service-built POI workbook
 * straight to the servlet stream, choosing the file suffix from the workbook's concrete class.
 * Prototype scope makes the container create a new controller instance each time the bean is
 * requested.
 */
package com.caltetor.prj.eip.xls.controller;

import com.caltetor.prj.eip.xls.entity.DicVO;
import com.caltetor.prj.eip.xls.entity.ExcelSetting;
import com.caltetor.prj.eip.xls.entity.ExcelVO;
import com.caltetor.prj.eip.xls.entity.Page;
import com.caltetor.prj.eip.xls.service.IExcelSettingService;
import com.caltetor.prj.eip.xls.util.ConvertUtils;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.CommonUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * EXCEL导入Controller
 */
@Controller
@Scope("prototype")
@RequestMapping("/eip/xls")
public class XlsController extends AbstractController {

    private static final long serialVersionUID = 1L;
    /**
     * excel导入精灵功能
     */
    private static final String MODULE_ID = "EIPXSLIMPORT";
    /**
     * excel导入精灵权限功能点
     */
    private static final String AUTH_OPER_EXCELMANAGE = "EXCELMANAGE";
    @Autowired
    private IExcelSettingService excelSettingService;

    /**
     * 取得导入设置列表
     * @return 返回列表
     * @throws IOException IOException
     */
    @ResponseBody
    @RequestMapping(value="/getListData")
    public Page<ExcelSetting> getListData() throws IOException {
        // Every request parameter is gathered into a map by AbstractController and passed on
        // unfiltered, so paging and filter keys are whatever the client sent.
        Map<String, Object> paramMap = this.getRequestParameters();
        return excelSettingService.getPage(paramMap);
    }

    /**
     * 检查标识、显示名称等数据
     * @param id id
     * @param innerName 标识
     * @param settingNameZh 显示名称
     * @param operType 操作类型
     * @return OperResult
     */
    @ResponseBody
    @RequestMapping(value="/checkData")
    public OperResult checkData(@RequestParam("id") String id, @RequestParam("innerName") String innerName,
        @RequestParam("settingNameZh") String settingNameZh, @RequestParam("operType") String operType)
            throws IOException {
        // The service takes operType first, so the argument order differs from this method's
        // parameter order; keep it when editing either signature.
        return excelSettingService.checkData(operType, id, innerName, settingNameZh);
    }

    /**
     * 保存新增-基本设置
     * @param excelSetting 导入设置基本设置类
     * @return 返回结果
     * @throws IOException IOException
     */
    @AuthCheck(
             module = MODULE_ID
            ,oper = AUTH_OPER_EXCELMANAGE
            ,failCode = "AUTH-001")
    @ResponseBody
    @RequestMapping(value = "/save")
    public OperResult save(ExcelSetting excelSetting) throws IOException {
        OperResult resultBean = new OperResult();
        try {
            // Bound from form fields rather than a JSON body, unlike updateImpSet and
            // updateAdvanced.
            excelSettingService.save(excelSetting, this.getUserProfile());
            // The id is read from the entity after the service call, so the client receives the id
            // the entity carries once saved, sent in the message field.
            String id =excelSetting.getId();
            resultBean.setMessage(id);
        } catch (Exception e) {
            // Failures are only printed to stderr; the client gets successful=false with no
            // message and no cause.
            e.printStackTrace();
            resultBean.setSuccessful(false);
        }
        return resultBean;
    }

    /**
     * 基本数据保存-基本设置
     * @param excelSetting 导入设置，包含字段
     * @return 返回结果
     * @throws IOException IOException
     */
    @AuthCheck(
             module = MODULE_ID
            ,oper = AUTH_OPER_EXCELMANAGE
            ,failCode = "AUTH-001")
    @ResponseBody
    @RequestMapping(value = "/updateBase")
    public OperResult update(ExcelSetting excelSetting) throws IOException {
        OperResult resultBean = new OperResult();
        try {
            // Like save, this binds the ExcelSetting from request parameters, so clients must post
            // form fields, not JSON.
            excelSettingService.updateBase(excelSetting, this.getUserProfile());
        } catch (Exception e) {
            e.printStackTrace();
            resultBean.setSuccessful(false);
        }
        return resultBean;
    }


    /**
     * 保存-数据模板设置
     * @param excelSetting 导入设置，包含数据模板设置的字段
     * @return 结果
     * @throws IOException IOException
     */
    @AuthCheck(
             module = MODULE_ID
            ,oper = AUTH_OPER_EXCELMANAGE
            ,failCode = "AUTH-001")
    @ResponseBody
    @RequestMapping(value = "/updateImpSet")
    public OperResult updateImpSet(@RequestBody ExcelSetting excelSetting) throws IOException {
        OperResult resultBean = new OperResult();
        try {
            // @RequestBody means this endpoint expects a JSON ExcelSetting in the request body.
            excelSettingService.updateImpSet(excelSetting, this.getUserProfile());
        } catch (Exception e) {
            e.printStackTrace();
            resultBean.setSuccessful(false);
        }
        return resultBean;
    }

    /**
     * 高级设置保存
     * @param excelSetting 所有字段
     * @return OperResult
     * @throws IOException IOException
     */
    @AuthCheck(
             module = MODULE_ID
            ,oper = AUTH_OPER_EXCELMANAGE
            ,failCode = "AUTH-001")
    @ResponseBody
    @RequestMapping(value = "/updateAdvanced")
    public OperResult updateAdvanced(@RequestBody ExcelSetting excelSetting) throws IOException {
        OperResult resultBean = new OperResult();
        try {
            excelSettingService.updateAdvanced(excelSetting, this.getUserProfile());
        } catch (Exception e) {
            e.printStackTrace();
            resultBean.setSuccessful(false);
        }
        return resultBean;
    }

    /**
     *  删除数据
     * @param ids id,逗号分隔
     * @return OperResult
     * @throws IOException IOException
     */
    @AuthCheck(
             module = MODULE_ID
            ,oper = AUTH_OPER_EXCELMANAGE
            ,failCode = "AUTH-001")
    @ResponseBody
    @RequestMapping(value = "/delete")
    public OperResult delete(@RequestParam("ids") String ids) throws IOException {
        OperResult resultBean = new OperResult();
        try {
            // The comma-separated id string is passed as one value; splitting it is left to the
            // service.
            excelSettingService.delete(ids, this.getUserProfile());
        } catch (Exception e) {
            e.printStackTrace();
            resultBean.setSuccessful(false);
        }
        return resultBean;
    }

    /**
     * 获得模块最大序号
     * @return displayOrder最大序号+10
     * @throws IOException IOException
     */
    @ResponseBody
    @RequestMapping(value = "/getMaxDisplayOrder")
    public int getMaxDisplayOrder() throws IOException {
        // The service value is returned as-is; this controller adds no step or default of its own.
        int displayOrder = excelSettingService.getMaxIndex();
        return displayOrder;
    }
    /**
     * 通过id查找数据
     * @param id id
     * @return ExcelSetting
     * @throws IOException IOException
     */
    @ResponseBody
    @RequestMapping(value = "/getExcelSettingById")
    public ExcelSetting getExcelSettingById(@RequestParam("id") String id) throws IOException {
        return excelSettingService.getById(id);
    }
    /**
     * 通过标识查找数据
     * @param innerName 标识
     * @return ExcelSetting
     * @throws IOException IOException
     */
    @ResponseBody
    @RequestMapping(value = "/getExcelSettingByInnerName")
    public ExcelSetting getExcelSettingByInnerName(@RequestParam("innerName") String innerName) throws IOException {
        return excelSettingService.getByInnerName(innerName);
    }
    /**
     * 取得sheet页列表
     * @param  settingId settingId
     * @return List List
     * @throws IOException IOException
     */
    @ResponseBody
    @RequestMapping(value = "/getSheetNo")
    public List<DicVO> getDicData(@RequestParam("settingId") String settingId) throws IOException {
        return excelSettingService.getSheetNo(settingId);
    }
    /**
     * 获取导入批次号
     * @param settingId 导入设置id
     * @return String
     * @throws IOException IOException
     */
    @ResponseBody
    @RequestMapping(value = "/getMaxImpBatch")
    public String getMaxImpBatch(@RequestParam("settingId") String settingId) throws IOException {
        // The current user profile goes with the setting id, so the batch value may differ per
        // user.
        return excelSettingService.getImpBatch(settingId,this.getUserProfile());
    }

    /**
     * 获取时间
     * @return 时间
     * @throws IOException IOException
     */
    @ResponseBody
    @RequestMapping(value = "/getTime")
    public String getTime() throws IOException {
        // Server time at the moment of the call, formatted by ConvertUtils.
        return ConvertUtils.toDateStringYYYMMDDHHMM(new Date());
    }
    /**
     * 数据导入
     * @param excelSetting excelSetting
     * @return 结果
     * @throws IOException IOException
     */
    @ResponseBody
    @RequestMapping(value = "/progressExcelData")
    public OperResult progressExcelData(@RequestBody ExcelSetting excelSetting) throws IOException {
        OperResult resultBean = new OperResult();
        try {
            // On success the whole OperResult built by the service replaces the local one; on an
            // exception the fresh object from above is returned with successful=false.
            resultBean = excelSettingService.progressExcelData(excelSetting, this.getUserProfile());
        } catch (Exception e) {
            e.printStackTrace();
            resultBean.setSuccessful(false);
        }
        return resultBean;
    }
    /**
     * 模板下载
     * @param request request
     * @param response response
     * @return null
     * @throws Exception Exception
     */
    @RequestMapping(value = "/downExcelExtend", method = { RequestMethod.GET, RequestMethod.POST })
    public String downExcel(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Kept null until the stream is obtained, so the finally block does nothing if the failure
        // comes earlier.
        OutputStream os = null;
        try {
            final String xlsSuffix = ".xls";
            final String xlsxSuffix = ".xlsx";
            String fileName = "模板下载";
            // Default download name, kept when the workbook is null or is neither an HSSFWorkbook
            // nor an XSSFWorkbook.
            String downFileName = "模板下载.xls";
            String settingId = CommonUtil.trim(getRequestPara("settingId"));
            String fileId = CommonUtil.trim(getRequestPara("fileId"));
            String param = CommonUtil.trim(getRequestPara("param"));

            // excelSetting may be null here; it is still passed to getExtendWorkbook below.
            ExcelSetting excelSetting = this.excelSettingService.getById(settingId);
            // A blank setting name keeps the default base name; a setting named Staff yields
            // Staff.xls for an HSSFWorkbook or Staff.xlsx for an XSSFWorkbook.
            if(excelSetting != null && CommonUtil.trim(excelSetting.getSettingName()).length() > 0){
                fileName = CommonUtil.trim(excelSetting.getSettingName());
            }

            // fileId and param are forwarded untouched together with the user profile; this
            // controller does not interpret them.
            Workbook wb = excelSettingService.getExtendWorkbook(excelSetting, fileId, param, this.getUserProfile());

            if(wb != null && wb instanceof HSSFWorkbook){
                downFileName = fileName + xlsSuffix;
            }else if(wb != null && wb instanceof XSSFWorkbook){
                downFileName = fileName + xlsxSuffix;
            }

            // The same legacy Excel content type is sent for both .xls and .xlsx downloads.
            response.setContentType("application/vnd.ms-excel");
            // 设置文件名称
            response.setHeader("Content-disposition",
                    "attachment;filename=" + URLEncoder.encode(downFileName, "utf-8"));

            // Headers are set before the stream is taken and written, because writing the body
            // commits the response and later headers would be ignored.
            os = response.getOutputStream();
            // With no workbook the client receives the headers and an empty body.
            if(wb != null) {
                wb.write(os);
            }

        } catch (Exception e) {
            // The exception is printed and rethrown, so the request ends as a failure.
            e.printStackTrace();
            throw e;

        } finally {
            if (os != null) {
                // Runs on both success and failure, so the stream is flushed and closed even when
                // the exception is rethrown.
                os.flush();
                os.close();
            }
        }

        // The workbook bytes have already been written to the servlet stream; the String return
        // value carries no content.
        return null;
    }

    /**
     * @param fileId fileID
     * @return ExcelVO
     * @throws IOException IOException
     */
    @ResponseBody
    @RequestMapping(value = "/getExcelVO")
    public ExcelVO getExcelVO(@RequestParam("fileId") String fileId) throws IOException {
        // The file id is passed to the service unchanged and its ExcelVO is returned as the
        // response body.
        return excelSettingService.getExcel(fileId);
    }

}
