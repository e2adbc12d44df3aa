/*
 * Serves a GET endpoint that takes a tenant number from the path, makes it the current tenant
 * through EIPService, asks the desktop service for the system desktops, wraps them in an
 * OperResult and writes the result's JSON form to the response. The tenant is set first so that
 * the desktop lookup runs with it in place, and write handles output failures.
 */
package com.caltetor.prj.eip_service.desktop.controller;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.desktop.entity.IDesktop;
import com.caltetor.prj.eip_service.exception.BaseRuntimeException;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 桌面管理API
 */

@Controller
@Scope("prototype")
@RequestMapping("/eip_service/desktop")
public class EIPDesktopController {

  /**
   * 查询指定租户下的系统桌面
   *
   * @param request
   *          request
   * @param response
   *          response
   * @param tenantNo
   *          租户号
   */
  @RequestMapping(value = "/getSysDesktopList/{tenantNo}", method = RequestMethod.GET)
  public void getTenantSysDesktopList(HttpServletRequest request, HttpServletResponse response,
                                 @PathVariable String tenantNo) {

    EIPService.getTenantService().setCurrentTenantNo(tenantNo);

    OperResult<List<IDesktop>> result = new OperResult<>();

    List<IDesktop> sysDesktop = EIPService.getDesktopService().getSysDesktops();

    result.setBody(sysDesktop);

    // response请写入数据
    write(result, response, result.toJsonString());
  }

  /**
   * Prints the text followed by a line separator; on IOException it marks the result unsuccessful
   * and rethrows the error wrapped in BaseRuntimeException, though the JSON text was already built
   * before this call.
   */
  private static final void write(OperResult result, HttpServletResponse response, CharSequence text) {
    try {
      response.getWriter().println(text);
    } catch (IOException e) {
      result.setSuccessful(false);
      throw new BaseRuntimeException("向客户端输出信息时报错", e);
    }
  }
}
