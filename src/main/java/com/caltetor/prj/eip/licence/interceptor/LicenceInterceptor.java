/*
 * Spring MVC interceptor that, before a handler runs, may verify the current tenant's licence and
 * redirects to the application root when verification fails. URLs of the online-user check and the
 * login page are always let through. Other URLs that contain service, and do not contain licence
 * after their first character, are checked only when LicenceUtils.getRandomNum returns 9 or more.
 * LicenceService is fetched from SpringContextHolder on first use and cached in a field. The
 * post-handle and completion callbacks do nothing.
 */
package com.caltetor.prj.eip.licence.interceptor;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.licence.service.LicenceService;
import com.caltetor.prj.eip.licence.util.LicenceUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.util.CommonUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class LicenceInterceptor extends HandlerInterceptorAdapter {

    /**
     * URL中过滤字符
     */
    private static final String FILTER = "service";

    /**
     * URL中是否有license
     */
    private static final String LICENCE = "licence";

    /**
     * 在线用户检查URL，用于判断是否存在于URL中
     */
    private static final String CHECK = "service/eip/onlineuser/check";

    /**
     * login页面URL，用于判断是否存在于URL中
     */
    private static final String LOGIN = "service/eip/logon/in";

    /**
     * licenceService
     */
    private LicenceService licenceService;

    /**
     * 获取licenceService
     * 
     * @return
     */
    private LicenceService getLicenceService() {
        // The lookup is not synchronized, so concurrent first calls may each fetch the bean before
        // the field is set.
        if (licenceService == null) {
            licenceService = SpringContextHolder.getBean(LicenceService.class);
        }
        return licenceService;
    }

    /**
     * 方法功能：Handler执行之前调用这个方法
     *
     * @param request
     * @param response
     * @param handler
     * @return
     * @throws Exception
     */
    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response,
            Object handler) throws Exception {
        // The random number is drawn on every request, including those that the URL tests below
        // let through.
        int num = LicenceUtils.getRandomNum();
        String requestUrl = CommonUtil.trim(request.getRequestURI());
        // These are substring tests, so any context-path prefix before the listed paths still
        // matches.
        if (requestUrl.indexOf(CHECK) >= 0 || requestUrl.indexOf(LOGIN) >= 0) {
            // 校验页面直接跳过不进行校验
            return true;
        }
        // 当随机数不小于9，且URL中有service、没有license的时候需要进行版权校验
        if ((num >= 9) && (requestUrl.indexOf(FILTER) >= 0) && (requestUrl.indexOf(LICENCE) <= 0)) {
            String tenantNo = CommonUtil.trim(EIPService.getTenantService().getCurrentTenantNo());
            if (tenantNo.length() == 0) {
                // 机构标识为空，直接返回
                return true;
            }
            OperResult result = getLicenceService().verifyCopyright(tenantNo);
            if (!result.isSuccessful()) {
                String url = request.getScheme() + "://" + request.getServerName() + ":"
                        + request.getServerPort() + request.getContextPath();
                response.sendRedirect(url);
            }
        }
        // Returns true on every path, so the handler chain goes on even after sendRedirect has
        // been called.
        return true;
    }

    /**
     * 方法功能：Handler执行完成后调用这个方法
     *
     * @param request
     * @param response
     * @param handler
     * @param modelAndView
     * @throws Exception
     */
    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler,
            ModelAndView modelAndView) throws Exception {

    }

    /**
     * 方法功能：整个请求处理完毕后回调方法
     *
     * @param request
     * @param response
     * @param handler
     * @param ex
     * @throws Exception
     */
    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response,
            Object handler, Exception ex) throws Exception {

    }

}
