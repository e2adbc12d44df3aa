/*
 * Hands out the two role log services, the normal one and the debug one, by passing a fixed
 * component name to EIPService.getLogService.
 */
package com.caltetor.prj.eip.role.util;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.log.service.ILogService;

/**
 * 日志工具类
 */
public final class LogUtil {
    /**
     * 组件名称
     */
    public static final String EIP_ROLEAUTH = "EIP_ROLEAUTH";

    /**
     * The private constructor keeps this static-only holder from being created.
     */
    private LogUtil() {
    }

    /**
     * 调试日志名称
     */
    public static final String EIP_ROLEAUTH_DEBUG = "EIP_ROLEAUTH_DEBUG";

    /**
     * 得到角色日志服务
     */
    public static ILogService getRoleLogService() {
        return EIPService.getLogService(EIP_ROLEAUTH);
    }

    /**
     * 功能描述： 获取角色调试日志服务
     * 
     * @return
     */
    public static ILogService getRoleDebugLogService() {
        return EIPService.getLogService(EIP_ROLEAUTH_DEBUG);
    }

}
