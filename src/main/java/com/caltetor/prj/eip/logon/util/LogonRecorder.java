/*
 * Runnable that saves one logon record off the request thread. The constructor rejects a null
 * logon VO or account. run sets the VO's tenant number on the executing thread's context, then
 * passes the account id, device data, the current time and remote address to LogonRecordService.
 */
package com.caltetor.prj.eip.logon.util;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.logon.entity.LogonVO;
import com.caltetor.prj.eip.logon.service.LogonRecordService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.account.entity.Account;
import com.caltetor.util.CommonUtil;

import java.util.Date;

/**
 * 登陆记录器--线程任务
 * 
 * <p>
 * 线程任务记录登录信息
 * </p>
 * 
 */
public class LogonRecorder implements Runnable
{
    
    /**
     * 主要信息：登录所需信息
     */
    private LogonVO logonVO = null;
    
    /**
     * 上下文：账户信息
     */
    private Account account = null;
    
    /**
     * 完整构造
     * @param lgnVO 登录主要信息
     * @param acc 账户信息
     */
    public LogonRecorder(LogonVO lgnVO, Account acc)
    {
        // Null input is rejected here, on the caller's thread, instead of failing later inside run
        // on another thread.
        if (lgnVO == null)
        {
            throw new RuntimeException("lgnVO is null.");
        }
        
        if (acc == null)
        {
            throw new RuntimeException("acc is null.");
        }
        
        this.logonVO = lgnVO;
        this.account = acc;
    }
    
    /**
     * 线程触发对象
     */
    @Override
    public void run()
    {
        String tenantNo = CommonUtil.trim(logonVO.getTenantNo());
        // Without a tenant number the record is skipped and only an error is logged.
        if (tenantNo.length() == 0)
        {
            EIPService.getLogService().error("tenantNo is empty.");
            return;
        }
        
        // Set before the service call, so the tenant is in place on whichever thread runs this
        // task.
        EIPService.getContextService().setTenantNo(tenantNo);
        
        // 记录函数
        LogonRecordService svc = SpringContextHolder.getBean(LogonRecordService.class);
        // The recorded time is taken when run executes, not when the task was created.
        svc.recordLogon(account.getAccountId(),
                logonVO.getDevice(),
                logonVO.getDeviceName(),
                new Date(), logonVO.getRemoteAddress());
    }
    
}
