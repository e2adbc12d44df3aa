/*
 * Static service locator: each getter hands back a service implementation found in the Spring
 * context through SpringContextHolder, by type or by bean name. Most type-based getters go through
 * a two-argument lookup that falls back to creating a mock class reflectively when Spring yields
 * nothing, and that mock is then remembered in a shared map. The com-code-table getter takes a
 * module-aware path instead: it asks the module service for a handler class, and caches the class
 * it resolves in the cache service. The module and cache services are themselves memoized in
 * static fields, and log services are delegated to LogServiceHelper.
 */
package com.caltetor.prj.eip_service;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.busi_entity.service.IBusiEntityService;
import com.caltetor.prj.eip.busi_entity.service.MockBusiEntityService;
import com.caltetor.prj.eip_service.account.service.IAccountService;
import com.caltetor.prj.eip_service.authority.service.IAuthUserGroupService;
import com.caltetor.prj.eip_service.authority.service.IAuthorityService;
import com.caltetor.prj.eip_service.authority.service.MockAuthUserGroupService;
import com.caltetor.prj.eip_service.authority.service.MockAuthorityService;
import com.caltetor.prj.eip_service.bms.service.IAppMessageService;
import com.caltetor.prj.eip_service.bms.service.IBMSService;
import com.caltetor.prj.eip_service.bms.service.ISMSService;
import com.caltetor.prj.eip_service.busi_flow.BusiFlowService;
import com.caltetor.prj.eip_service.cache.service.ICacheService;
import com.caltetor.prj.eip_service.codetable.service.CodeTableService;
import com.caltetor.prj.eip_service.codetable.service.ICodeTableService;
import com.caltetor.prj.eip_service.com_codetable.service.IComCodeTableService;
import com.caltetor.prj.eip_service.com_codetable.service.MockComCodeTableService;
import com.caltetor.prj.eip_service.com_operation.service.IComOperationService;
import com.caltetor.prj.eip_service.com_operation.service.MockComOperationService;
import com.caltetor.prj.eip_service.component.service.IComponentService;
import com.caltetor.prj.eip_service.context.service.IContextService;
import com.caltetor.prj.eip_service.context.service.MockContextService;
import com.caltetor.prj.eip_service.db_manager.service.IDBManagerService;
import com.caltetor.prj.eip_service.db_manager.service.MockDBManagerService;
import com.caltetor.prj.eip_service.dept.service.IDeptCategoryService;
import com.caltetor.prj.eip_service.dept.service.IDeptMtnService;
import com.caltetor.prj.eip_service.dept.service.IDeptService;
import com.caltetor.prj.eip_service.dept.service.MockDeptService;
import com.caltetor.prj.eip_service.desktop.service.IDesktopService;
import com.caltetor.prj.eip_service.desktop.service.MockDesktopService;
import com.caltetor.prj.eip_service.email.service.IEmailService;
import com.caltetor.prj.eip_service.email.service.MockEmailService;
import com.caltetor.prj.eip_service.emp.service.IEmpAssignService;
import com.caltetor.prj.eip_service.emp.service.IEmpService;
import com.caltetor.prj.eip_service.emp.service.MockEmpAssignService;
import com.caltetor.prj.eip_service.excel.service.IExcelService;
import com.caltetor.prj.eip_service.excel.service.MockExcelService;
import com.caltetor.prj.eip_service.file_upload.service.IFileUploadService;
import com.caltetor.prj.eip_service.file_upload.service.MockFileUploadService;
import com.caltetor.prj.eip_service.hotkey.service.IHotKeyService;
import com.caltetor.prj.eip_service.hotkey.service.MockHotKeyService;
import com.caltetor.prj.eip_service.jms.service.IJMSService;
import com.caltetor.prj.eip_service.job_schedule.service.IJobScheduleService;
import com.caltetor.prj.eip_service.job_schedule.service.MockJobScheduleService;
import com.caltetor.prj.eip_service.log.service.ILogService;
import com.caltetor.prj.eip_service.log.util.LogServiceHelper;
import com.caltetor.prj.eip_service.menu.service.IMenuService;
import com.caltetor.prj.eip_service.menu.service.MockMenuService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IModuleHandler;
import com.caltetor.prj.eip_service.module.service.IModuleService;
import com.caltetor.prj.eip_service.module.service.MockModuleService;
import com.caltetor.prj.eip_service.online_user.service.IOnlineUserService;
import com.caltetor.prj.eip_service.portal.service.IPortalService;
import com.caltetor.prj.eip_service.portal.service.MockPortalService;
import com.caltetor.prj.eip_service.registry.service.IRegistryService;
import com.caltetor.prj.eip_service.registry.service.MockRegistryService;
import com.caltetor.prj.eip_service.role.service.IRoleService;
import com.caltetor.prj.eip_service.role.service.MockRoleService;
import com.caltetor.prj.eip_service.security.service.ILogonService;
import com.caltetor.prj.eip_service.security.service.ISecurityService;
import com.caltetor.prj.eip_service.security.service.MockLogonService;
import com.caltetor.prj.eip_service.security.service.MockSecurityService;
import com.caltetor.prj.eip_service.security_policy.service.IAdminMemberService;
import com.caltetor.prj.eip_service.security_policy.service.IPwdPolicyService;
import com.caltetor.prj.eip_service.security_policy.service.ISecurityPolicyService;
import com.caltetor.prj.eip_service.security_policy.service.MockAdminMemberService;
import com.caltetor.prj.eip_service.security_policy.service.MockPwdPolicyService;
import com.caltetor.prj.eip_service.security_policy.service.MockSecurityPolicyService;
import com.caltetor.prj.eip_service.serial_number.service.ISerialNumberService;
import com.caltetor.prj.eip_service.serial_number.service.MockSerialNumberService;
import com.caltetor.prj.eip_service.subsystem.service.ISubsystemService;
import com.caltetor.prj.eip_service.subsystem.service.MockSubsystemService;
import com.caltetor.prj.eip_service.sys_registry.service.ISysRegistryService;
import com.caltetor.prj.eip_service.sys_registry.service.MockSysRegistryService;
import com.caltetor.prj.eip_service.tenant.service.ITenantService;
import com.caltetor.prj.eip_service.tenant.service.MockTenantService;
import com.caltetor.prj.eip_service.todo.service.ITodoService;
import com.caltetor.prj.eip_service.todo.service.MockTodoService;
import com.caltetor.prj.eip_service.webapp.service.IWebappService;
import com.caltetor.prj.eip_service.wechat.service.IWechatService;
import com.caltetor.prj.eip_service.wechat.service.MockWechatService;
import com.caltetor.prj.eip_service.workflow.WfService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

public final class EIPService {
    /**
     * Keyed by the mock class, not the interface. Once a mock is stored here, every later lookup
     * for that mock class returns it without asking Spring again, so a bean that appears later is
     * not picked up. Only successfully created instances are put, so no null value reaches the
     * ConcurrentHashMap.
     */
    private static Map<Class, Object> mockServices = new ConcurrentHashMap<Class, Object>();

    /**
     * Private so the class is used only through its static methods.
     */
    private EIPService() {
    }

    public static IBusiEntityService getBusiEntityService() {
        // Typical getter: a Spring bean of the interface type if one is found, otherwise the named
        // mock, or null if neither can be had.
        return (IBusiEntityService) getService(IBusiEntityService.class, MockBusiEntityService.class);
    }

    public static ILogonService getLogonService() {
        return (ILogonService) getService(ILogonService.class, MockLogonService.class);
    }

    public static ISecurityService getSecurityService() {
        return (ISecurityService) getService(ISecurityService.class, MockSecurityService.class);
    }

    public static ICodeTableService getCodeTableService() {
        // The fallback here is CodeTableService rather than a Mock class, but it goes through the
        // same create-and-cache path if no bean of the interface type is found.
        return (ICodeTableService) getService(ICodeTableService.class, CodeTableService.class);
    }

    public static IComCodeTableService getComCodeTableService() {
        // The module id and service name together build the handler cache key, here
        // EIPSERVICE_SERVICE_HANDLER_CLASS_EIPCODETABLE_ComCodeTableService.
        String moduleId = "EIPCODETABLE";
        String serviceName = "ComCodeTableService";
        Object comCodeTableService = getService(moduleId, serviceName, IComCodeTableService.class,
                MockComCodeTableService.class);
        return (IComCodeTableService) comCodeTableService;
    }

    public static IPortalService getPortalService() {
        return (IPortalService) getService(IPortalService.class, MockPortalService.class);
    }

    public static IPwdPolicyService getPwdPolicyService() {
        return (IPwdPolicyService) getService(IPwdPolicyService.class, MockPwdPolicyService.class);
    }

    public static IHotKeyService getHotKeyService() {
        return (IHotKeyService) getService(IHotKeyService.class, MockHotKeyService.class);
    }

    public static IComOperationService getComOperationService() {
        return (IComOperationService) getService(IComOperationService.class, MockComOperationService.class);
    }

    public static IContextService getContextService() {
        return (IContextService) getService(IContextService.class, MockContextService.class);
    }

    public static IDeptService getDeptService() {
        return (IDeptService) getService(IDeptService.class, MockDeptService.class);
    }

    public static IDBManagerService getDBManagerService() {
        return (IDBManagerService) getService(IDBManagerService.class, MockDBManagerService.class);
    }

    public static IExcelService getExcelService() {
        return (IExcelService) getService(IExcelService.class, MockExcelService.class);
    }

    public static IFileUploadService getFileUploadService() {
        return (IFileUploadService) getService(IFileUploadService.class, MockFileUploadService.class);
    }

    public static IMenuService getMenuService() {
        return (IMenuService) getService(IMenuService.class, MockMenuService.class);
    }

    public static IAccountService getAccountService() {
        // Looked up by bean name only, with no mock fallback; the result is whatever
        // SpringContextHolder returns for "accountService".
        return (IAccountService) SpringContextHolder.getBean("accountService");
    }

    public static IDesktopService getDesktopService() {
        return (IDesktopService) getService(IDesktopService.class, MockDesktopService.class);
    }

    public static IEmailService getEmailService() {
        return (IEmailService) getService(IEmailService.class, MockEmailService.class);
    }

    private static IModuleService moduleService = null;

    /**
     * A found service is stored and reused, including a mock, so the Spring context is consulted
     * at most until the first non-null result; a null result is not kept, so the next call tries
     * again.
     */
    public static IModuleService getModuleService() {
        if (moduleService != null) {
            return moduleService;
        }
        moduleService = (IModuleService) getService(IModuleService.class, MockModuleService.class);
        return moduleService;
    }

    public static IRoleService getRoleService() {
        return (IRoleService) getService(IRoleService.class, MockRoleService.class);
    }

    public static ISysRegistryService getSysRegistryService() {
        return (ISysRegistryService) getService(ISysRegistryService.class, MockSysRegistryService.class);
    }

    public static IAppMessageService getAppMessageService() {
        return (IAppMessageService) SpringContextHolder.getBean("appMessageService");
    }

    public static IAuthorityService getAuthorityService() {
        return (IAuthorityService) getService(IAuthorityService.class, MockAuthorityService.class);
    }

    public static IAuthUserGroupService getAuthUserGroupService() {
        return (IAuthUserGroupService) getService(IAuthUserGroupService.class, MockAuthUserGroupService.class);
    }

    public static IBMSService getBMSService() {
        return (IBMSService) SpringContextHolder.getBean("bmsService");
    }

    public static BusiFlowService getBusiFlowService() {
        // Resolved by type with no mock fallback.
        return SpringContextHolder.getBean(BusiFlowService.class);
    }

    public static IEmpService getEmpService() {
        return (IEmpService) SpringContextHolder.getBean("empService");
    }

    public static IEmpAssignService getEmpAssignService() {
        return (IEmpAssignService) getService(IEmpAssignService.class, MockEmpAssignService.class);
    }

    public static IDeptCategoryService getDeptCategoryService() {
        // The bean name, not the interface type, selects the implementation, so the name must
        // match the bean registered for IDeptCategoryService.
        return (IDeptCategoryService) SpringContextHolder.getBean("deptRecordCategoryService");
    }

    public static IOnlineUserService getOnlineUserService() {
        return (IOnlineUserService) SpringContextHolder.getBean("onlineUserService");
    }

    public static IDeptMtnService getDeptMtnService() {
        return (IDeptMtnService) SpringContextHolder.getBean("deptMtnService");
    }

    public static IComponentService getComponentService() {
        return (IComponentService) SpringContextHolder.getBean("componentServiceService");
    }

    public static ISecurityPolicyService getSecurityPolicyService() {
        return (ISecurityPolicyService) getService(ISecurityPolicyService.class, MockSecurityPolicyService.class);
    }

    public static ISerialNumberService getSerialNumberService() {
        return (ISerialNumberService) getService(ISerialNumberService.class, MockSerialNumberService.class);
    }

    public static IAdminMemberService getAdminMemberService() {
        return (IAdminMemberService) getService(IAdminMemberService.class, MockAdminMemberService.class);
    }

    public static ISMSService getSMSService() {
        return null;
    }

    public static IRegistryService getRegistryService() {
        return (IRegistryService) getService(IRegistryService.class, MockRegistryService.class);
    }

    public static WfService getWfService() {
        // Looked up by type with no mock fallback, like getBusiFlowService.
        return SpringContextHolder.getBean(WfService.class);

    }

    public static IWechatService getWechatService() {
        return (IWechatService) getService(IWechatService.class, MockWechatService.class);
    }

    public static ISubsystemService getSubsystemService() {
        return (ISubsystemService) getService(ISubsystemService.class, MockSubsystemService.class);
    }

    public static IWebappService getWebappService() {
        return (IWebappService) SpringContextHolder.getBean("webappService");
    }

    public static ITenantService getTenantService() {
        return (ITenantService) getService(ITenantService.class, MockTenantService.class);
    }

    public static ITodoService getTodoService() {
        return (ITodoService) getService(ITodoService.class, MockTodoService.class);
    }

    public static IJMSService getJMSService() {
        return (IJMSService) SpringContextHolder.getBean("jMSService");
    }

    public static IJobScheduleService getJobScheduleService() {
        return (IJobScheduleService) getService(IJobScheduleService.class, MockJobScheduleService.class);
    }

    // 获得缓存管理实例
    private static ICacheService cacheService = null;

    /**
     * Same memoization as getModuleService: the first non-null bean is kept, and a null result
     * leads to a fresh lookup on the next call. The module-aware getService relies on this
     * instance to store resolved handler classes.
     */
    public static ICacheService getCacheService() {
        if (cacheService != null) {
            return cacheService;
        }
        cacheService = (ICacheService) SpringContextHolder.getBean("cacheService");
        return cacheService;
    }

    // 获得日志服务实例
    public static ILogService getLogService() {
        return LogServiceHelper.getLogService();
    }

    public static ILogService getLogService(String logType) {
        // Passes logType straight to LogServiceHelper; which service a given type selects is
        // decided there.
        return LogServiceHelper.getLogService(logType);
    }

    private static Object getService(Class<?> clazz, Class<?> mockClass) {
        Object service = null;
        // A mock cached by an earlier call wins before Spring is tried, so the map is checked
        // first.
        if (mockServices.containsKey(mockClass)) {
            return mockServices.get(mockClass);
        }
        try {
            // Any lookup failure is only printed, leaving service null, which routes the call into
            // the mock branch below.
            service = SpringContextHolder.getBean(clazz);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        // With a null mockClass there is no fallback, and null is returned.
        if (service == null && mockClass != null) {
            System.out.print("未找到[" + clazz + "]的实现类, mock类将被使用:");
            try {
                // Needs an accessible no-argument constructor. If creation fails, the exception is
                // dropped and nothing is cached, so each later call retries Spring and then the
                // mock.
                service = mockClass.newInstance();
                // Interfaces that name the same mock class would share this one instance.
                mockServices.put(mockClass, service);
            } catch (Exception e) {
            }
            if (service != null) {
                System.out.println(service.getClass().getName());
            } else {
                System.out.println("无效的mock实现类:" + mockClass.getName());
            }
        }
        return service;
    }

    /**
     * Order of resolution: cached mock, then the class remembered under the module/service key,
     * then the module's handler, and last the plain type-or-mock lookup. A null moduleId or
     * serviceName returns null before anything is cached.
     */
    private static Object getService(String moduleId, String serviceName, Class<?> serviceInterface, Class<?> mockImpl) {
        // A mock cached by either lookup path short-circuits everything else, including the module
        // handler.
        if (mockServices.containsKey(mockImpl)) {
            System.out.println("未找到实现类:" + serviceInterface);
            return mockServices.get(mockImpl);
        }
        if (moduleId == null) {
            System.out.println("moduleId is null.");
            return null;
        }
        if (serviceName == null) {
            System.out.println("serviceName is null.");
            return null;
        }
        String key = "EIPSERVICE_SERVICE_HANDLER_CLASS_" + moduleId + "_" + serviceName;
        // A class remembered by an earlier call skips the module lookup and is resolved as a
        // Spring bean of that class.
        Class<?> clazz = (Class<?>) getCacheService().get(key);
        if (clazz != null) {
            return SpringContextHolder.getBean(clazz);
        }
        IModule module = getModuleService().getModule(moduleId);
        IModuleHandler handler = getModuleService().getHandler(serviceName, module);
        // Without a handler, the plain type-or-mock lookup is used. The class of whatever it
        // returns is cached, so the next call reaches that class through the cache step, unless a
        // cached mock short-circuits it first.
        if (handler == null) {
            Object serviceObj = getService(serviceInterface, mockImpl);
            if (serviceObj != null) {
                clazz = serviceObj.getClass();
                getCacheService().put(key, clazz);
            }
            return serviceObj;
        }
        // The handler supplies a fully qualified class name that must be loadable by
        // Class.forName.
        String implClassName = handler.getHandlerClass();
        try {
            // A missing class is printed and null returned, with nothing cached, so the same
            // failure repeats on each call.
            clazz = Class.forName(implClassName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        if (clazz != null) {
            getCacheService().put(key, clazz);
        }
        // The handler class is only a type key; the instance still comes from the Spring context.
        return SpringContextHolder.getBean(clazz);
    }

    /**
     * Builds a new, non-Spring instance on each call, after trimming surrounding whitespace from
     * the name, and needs a no-argument constructor. Any failure, including a null or unknown
     * name, is printed and turned into a null return.
     */
    public static Object newObject(String className) {
        try {
            Class<?> clazz = Class.forName(StringUtils.trim(className));
            return clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
