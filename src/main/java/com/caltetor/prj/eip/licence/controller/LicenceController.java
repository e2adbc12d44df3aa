/*
 * Spring MVC endpoints under /eip/licence that read tenant and licence parameters from the
 * request, hand verification, update and lookup work to LicenceService, and return the result as
 * the response body. The update and verify endpoints wrap the outcome in an OperResult and turn
 * any exception into a false success flag. The lookup endpoints instead fall back to an empty
 * LicenceVO or to null when the service throws. getSystemType and getVersionType answer from
 * LicenceConstant and the current tenant without calling the service, and getTenantInfo lets
 * service exceptions propagate.
 */
package com.caltetor.prj.eip.licence.controller;

import com.caltetor.prj.eip.licence.constant.LicenceConstant;
import com.caltetor.prj.eip.licence.entity.ExpireTipVO;
import com.caltetor.prj.eip.licence.entity.LicenceVO;
import com.caltetor.prj.eip.licence.service.LicenceService;
import com.caltetor.prj.eip.licence.util.LicenceUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.tenant.entity.ITenant;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.CommonUtil;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Scope("prototype")
@RequestMapping("/eip/licence")
public class LicenceController extends AbstractController {

    private static final long serialVersionUID = 1L;

    @Autowired
    private LicenceService licenceService;

    /**
     * 更新过期提示标志
     * 
     * @throws java.io.IOException
     */
    @ResponseBody
    @RequestMapping("/updateExpirationTip")
    public OperResult updateExpirationTip() throws IOException {
        OperResult resultBean = new OperResult();
        try {
            // 机构标识
            String tenantNo = CommonUtil.trim(getRequestPara("tenantNo"));
            // 过期提示标志
            String expirationAlert = CommonUtil.trim(getRequestPara("expirationAlert"));
            // expirationAlert is passed to LicenceUtils.toBoolean with true as its second
            // argument, and the resulting flag goes to the service together with the tenant
            // number.
            boolean flag = LicenceUtils.toBoolean(expirationAlert, true);
            licenceService.updateExpirationTip(tenantNo, flag);
            resultBean.setSuccessful(true);
        } catch (Exception e) {
            resultBean.setSuccessful(false);
        }
        return resultBean;
    }

    /**
     * 更新licence并重新打开过期提示
     * 
     * @throws IOException
     */
    @ResponseBody
    @RequestMapping("/updateLicence")
    public OperResult updateLicence() throws IOException {
        OperResult resultBean = new OperResult();
        try {
            // 机构标识
            String tenantNo = CommonUtil.trim(getRequestPara("tenantNo"));
            // licence
            String licence = CommonUtil.trim(getRequestPara("licence"));
            // The licence text is saved before the expiration tip is switched back on. If saving
            // throws, the tip call is never reached and the response reports failure.
            licenceService.updateLicence(tenantNo, licence);
            licenceService.updateExpirationTip(tenantNo, true);
            resultBean.setSuccessful(true);
        } catch (Exception e) {
            resultBean.setSuccessful(false);
        }
        return resultBean;
    }

    /**
     * 获取licence信息
     * 
     * @throws IOException
     */
    @ResponseBody
    @RequestMapping("/getLicenceInfo")
    public LicenceVO getLicenceInfo() throws IOException {
        LicenceVO vo = new LicenceVO();
        try {
            // 机构标识
            String tenantNo = CommonUtil.trim(getRequestPara("tenantNo"));
            // If the service throws, vo keeps the freshly constructed LicenceVO with all fields
            // unset, so the caller gets that object instead of an error.
            vo = licenceService.getLicenceVO(tenantNo);
        } catch (Exception e) {
        }
        return vo;
    }

    /**
     * 是否显示提示
     * 
     * @return tip 返回提示
     * @throws java.io.IOException
     */
    @ResponseBody
    @RequestMapping("/checkShowTip")
    public ExpireTipVO checkShowTip(@RequestParam("tenantNo") String tenantNo) throws IOException {
        // Stays null when the service throws, so a failure yields a null result instead of a tip
        // object.
        ExpireTipVO resultBean = null;
        try {
            resultBean = licenceService.checkShowTip(tenantNo);
        } catch (Exception e) {
        }
        return resultBean;
    }

    /**
     * 校验license是否正确
     * 
     * @param tenantNo
     * @return
     * @throws java.io.IOException
     */
    @ResponseBody
    @RequestMapping("/verifyCopyright")
    public OperResult verifyCopyright(@RequestParam("tenantNo") String tenantNo) throws IOException {
        OperResult resultBean = new OperResult();
        try {
            // The service returns its own OperResult, which replaces the one created above. The
            // initial object is only returned when the call throws.
            resultBean = licenceService.verifyCopyright(tenantNo);
        } catch (Exception e) {
            resultBean.setSuccessful(false);
        }
        return resultBean;
    }

    /**
     * 验证Licence是否正确
     * 
     * @param licence
     * @param tenantNo
     * @return
     */
    @ResponseBody
    @RequestMapping("/verifyLicence")
    public OperResult verifyLicence(@RequestParam("licence") String licence,
            @RequestParam("tenantNo") String tenantNo) {
        OperResult resultBean = new OperResult();
        try {
            // Same pattern as verifyCopyright, but here the licence text from the request is
            // passed to the service together with the tenant number.
            resultBean = licenceService.verifyLicence(licence, tenantNo);
        } catch (Exception e) {
            resultBean.setSuccessful(false);
        }
        return resultBean;
    }

    @ResponseBody
    @RequestMapping("/getSystemType")
    public String getSystemType() {
        // Always answers with the compile-time system type, whatever the request or tenant.
        String type = LicenceConstant.CURRENT_SYSTEM_TYPE;
        return type;
    }

    @ResponseBody
    @RequestMapping("/getVersionType")
    public String getVersionType() {
        // Joins this build's version type and the current tenant number with the licence
        // separator; for tenant number T01 the body is official|T01.
        String type = LicenceConstant.CURRENT_VERSION_TYPE + LicenceConstant.LICENCE_SPLIT
                + EIPService.getTenantService().getCurrentTenantNo();
        return type;
    }

    @ResponseBody
    @RequestMapping("/getTenantInfo")
    public ITenant getTenantInfo() {
        ITenant tenant = null;
        // Unlike the other endpoints, this one has no try/catch, so an exception from the service
        // reaches Spring's error handling.
        tenant = licenceService.getTenantInfo();
        return tenant;
    }

}
