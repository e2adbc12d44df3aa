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

/**
 * Static access point for platform services. Each accessor either asks Spring directly or goes
 * through getService, which substitutes a mock when no bean is found.
 */
public final class EIPService {
    /**
     * Keyed by mock class, not interface, so interfaces sharing one mock class share one instance.
     * Entries are never removed.
     */
    private static Map<Class, Object> mockServices = new ConcurrentHashMap<Class, Object>();

    private EIPService() {
    }

    public static IBusiEntityService getBusiEntityService() {
        Object busiEntityService = getService(IBusiEntityService.class, MockBusiEntityService.class);
        return (IBusiEntityService) busiEntityService;
    }

    public static ILogonService getLogonService() {
        Object logonService = getService(ILogonService.class, MockLogonService.class);
        return (ILogonService) logonService;
    }

    public static ISecurityService getSecurityService() {
        Object securityService = getService(ISecurityService.class, MockSecurityService.class);
        return (ISecurityService) securityService;
    }

    /**
     * The fallback here is a concrete CodeTableService created with its no-arg constructor when no
     * bean of the interface exists.
     */
    public static ICodeTableService getCodeTableService() {
        Object codeTableService = getService(ICodeTableService.class, CodeTableService.class);
        return (ICodeTableService) codeTableService;
    }

    public static IComCodeTableService getComCodeTableService() {
        // These two values form the handler cache key and the module handler lookup.
        String moduleId = "EIPCODETABLE";
        String serviceName = "ComCodeTableService";
        Object comCodeTableService = getService(moduleId, serviceName, IComCodeTableService.class,
                MockComCodeTableService.class);
        return (IComCodeTableService) comCodeTableService;
    }

    public static IPortalService getPortalService() {
        Object portalService = getService(IPortalService.class, MockPortalService.class);
        return (IPortalService) portalService;
    }

    public static IPwdPolicyService getPwdPolicyService() {
        Object pwdPolicyService = getService(IPwdPolicyService.class, MockPwdPolicyService.class);
        return (IPwdPolicyService) pwdPolicyService;
    }

    public static IHotKeyService getHotKeyService() {
        Object hotKeyService = getService(IHotKeyService.class, MockHotKeyService.class);
        return (IHotKeyService) hotKeyService;
    }

    public static IComOperationService getComOperationService() {
        Object comOperationService = getService(IComOperationService.class, MockComOperationService.class);
        return (IComOperationService) comOperationService;
    }

    public static IContextService getContextService() {
        Object service = getService(IContextService.class, MockContextService.class);
        return (IContextService) service;
    }

    public static IDeptService getDeptService() {
        Object service = getService(IDeptService.class, MockDeptService.class);
        return (IDeptService) service;
    }

    public static IDBManagerService getDBManagerService() {
        Object service = getService(IDBManagerService.class, MockDBManagerService.class);
        return (IDBManagerService) service;
    }

    public static IExcelService getExcelService() {
        Object service = getService(IExcelService.class, MockExcelService.class);
        return (IExcelService) service;
    }

    public static IFileUploadService getFileUploadService() {
        Object service = getService(IFileUploadService.class, MockFileUploadService.class);
        return (IFileUploadService) service;
    }

    public static IMenuService getMenuService() {
        Object service = getService(IMenuService.class, MockMenuService.class);
        return (IMenuService) service;
    }

    public static IAccountService getAccountService() {
        // Looked up by bean name rather than type, and no mock fallback applies; the same holds
        // for the other getBean-by-name accessors.
        Object service = SpringContextHolder.getBean("accountService");
        return (IAccountService) service;
    }

    public static IDesktopService getDesktopService() {
        Object service = getService(IDesktopService.class, MockDesktopService.class);
        return (IDesktopService) service;
    }

    public static IEmailService getEmailService() {
        Object service = getService(IEmailService.class, MockEmailService.class);
        return (IEmailService) service;
    }

    private static IModuleService moduleService = null;

    public static IModuleService getModuleService() {
        // The first non-null result, mock or real, is kept for the life of the class. A null
        // result is not kept, so lookup is retried.
        if (moduleService != null) {
            return moduleService;
        }
        Object service = getService(IModuleService.class, MockModuleService.class);
        moduleService = (IModuleService) service;
        return moduleService;
    }

    public static IRoleService getRoleService() {
        Object service = getService(IRoleService.class, MockRoleService.class);
        return (IRoleService) service;
    }

    public static ISysRegistryService getSysRegistryService() {
        Object service = getService(ISysRegistryService.class, MockSysRegistryService.class);
        return (ISysRegistryService) service;
    }

    public static IAppMessageService getAppMessageService() {
        Object service = SpringContextHolder.getBean("appMessageService");
        return (IAppMessageService) service;
    }

    public static IAuthorityService getAuthorityService() {
        Object service = getService(IAuthorityService.class, MockAuthorityService.class);
        return (IAuthorityService) service;
    }

    public static IAuthUserGroupService getAuthUserGroupService() {
        Object service = getService(IAuthUserGroupService.class, MockAuthUserGroupService.class);
        return (IAuthUserGroupService) service;
    }

    public static IBMSService getBMSService() {
        Object service = SpringContextHolder.getBean("bmsService");
        return (IBMSService) service;
    }

    public static BusiFlowService getBusiFlowService() {
        // Looked up directly by class with no mock fallback.
        Object service = SpringContextHolder.getBean(BusiFlowService.class);
        return (BusiFlowService) service;
    }

    public static IEmpService getEmpService() {
        Object service = SpringContextHolder.getBean("empService");
        return (IEmpService) service;
    }

    public static IEmpAssignService getEmpAssignService() {
        Object service = getService(IEmpAssignService.class, MockEmpAssignService.class);
        return (IEmpAssignService) service;
    }

    public static IDeptCategoryService getDeptCategoryService() {
        Object service = SpringContextHolder.getBean("deptRecordCategoryService");
        return (IDeptCategoryService) service;
    }

    public static IOnlineUserService getOnlineUserService() {
        Object service = SpringContextHolder.getBean("onlineUserService");
        return (IOnlineUserService) service;
    }

    public static IDeptMtnService getDeptMtnService() {
        Object service = SpringContextHolder.getBean("deptMtnService");
        return (IDeptMtnService) service;
    }

    public static IComponentService getComponentService() {
        Object service = SpringContextHolder.getBean("componentServiceService");
        return (IComponentService) service;
    }

    public static ISecurityPolicyService getSecurityPolicyService() {
        Object service = getService(ISecurityPolicyService.class, MockSecurityPolicyService.class);
        return (ISecurityPolicyService) service;
    }

    public static ISerialNumberService getSerialNumberService() {
        Object service = getService(ISerialNumberService.class, MockSerialNumberService.class);
        return (ISerialNumberService) service;
    }

    public static IAdminMemberService getAdminMemberService() {
        Object service = getService(IAdminMemberService.class, MockAdminMemberService.class);
        return (IAdminMemberService) service;
    }

    public static ISMSService getSMSService() {
        Object service = null;
        return (ISMSService) service;
    }

    public static IRegistryService getRegistryService() {
        Object service = getService(IRegistryService.class, MockRegistryService.class);
        return (IRegistryService) service;
    }

    public static WfService getWfService() {
        Object service = SpringContextHolder.getBean(WfService.class);
        return (WfService) service;

    }

    public static IWechatService getWechatService() {
        Object service = getService(IWechatService.class, MockWechatService.class);
        return (IWechatService) service;
    }

    public static ISubsystemService getSubsystemService() {
        Object service = getService(ISubsystemService.class, MockSubsystemService.class);
        return (ISubsystemService) service;
    }

    public static IWebappService getWebappService() {
        Object service = SpringContextHolder.getBean("webappService");
        return (IWebappService) service;
    }

    public static ITenantService getTenantService() {
        Object service = getService(ITenantService.class, MockTenantService.class);
        return (ITenantService) service;
    }

    public static ITodoService getTodoService() {
        Object service = getService(ITodoService.class, MockTodoService.class);
        return (ITodoService) service;
    }

    public static IJMSService getJMSService() {
        Object service = SpringContextHolder.getBean("jMSService");
        return (IJMSService) service;
    }

    public static IJobScheduleService getJobScheduleService() {
        Object service = getService(IJobScheduleService.class, MockJobScheduleService.class);
        return (IJobScheduleService) service;
    }

    // 获得缓存管理实例
    private static ICacheService cacheService = null;

    /**
     * Cached after the first non-null lookup. Also used for the handler-class cache in the
     * module-based getService.
     */
    public static ICacheService getCacheService() {
        if (cacheService != null) {
            return cacheService;
        }
        Object service = SpringContextHolder.getBean("cacheService");
        cacheService = (ICacheService) service;
        return cacheService;
    }

    // 获得日志服务实例
    public static ILogService getLogService() {
        return LogServiceHelper.getLogService();
    }

    public static ILogService getLogService(String logType) {
        return LogServiceHelper.getLogService(logType);
    }

    /**
     * Resolution order: a mock already created for mockClass, then the Spring bean of type clazz,
     * then a new mock instance. With a null mockClass, a missing bean yields null.
     */
    private static Object getService(Class<?> clazz, Class<?> mockClass) {
        Object service = null;
        // Reuse of a created mock means a Spring bean that appears later is never picked up for
        // this mock class.
        if (mockServices.containsKey(mockClass)) {
            return mockServices.get(mockClass);
        }
        try {
            service = SpringContextHolder.getBean(clazz);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        if (service == null && mockClass != null) {
            System.out.print("未找到[" + clazz + "]的实现类, mock类将被使用:");
            try {
                // The mock needs an accessible no-arg constructor. If construction fails, the
                // exception is dropped and nothing is stored, so the next call tries again.
                service = mockClass.newInstance();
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
     * Resolves a service through the module's registered handler class, caching the resolved class
     * under a per-module, per-service key. Returns null for a null moduleId or serviceName, or
     * when the handler class cannot be loaded.
     */
    private static Object getService(String moduleId, String serviceName, Class<?> serviceInterface, Class<?> mockImpl) {
        // A mock already created for mockImpl wins over the module lookup and the cache, so once a
        // mock is in use this service stays mocked.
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
        // The cache key joins the prefix, module id and service name, e.g.
        // "EIPSERVICE_SERVICE_HANDLER_CLASS_EIPCODETABLE_ComCodeTableService" for the code table
        // service.
        String key = "EIPSERVICE_SERVICE_HANDLER_CLASS_" + moduleId + "_" + serviceName;
        // Only the Class is cached, not the instance, so each hit still asks Spring for the bean
        // of that class.
        Class<?> clazz = (Class<?>) getCacheService().get(key);
        if (clazz != null) {
            return SpringContextHolder.getBean(clazz);
        }
        IModule module = getModuleService().getModule(moduleId);
        IModuleHandler handler = getModuleService().getHandler(serviceName, module);
        // With no handler registered, fall back to the interface lookup, and cache whatever class
        // that produced, which may be the mock's class.
        if (handler == null) {
            Object serviceObj = getService(serviceInterface, mockImpl);
            if (serviceObj != null) {
                clazz = serviceObj.getClass();
                getCacheService().put(key, clazz);
            }
            return serviceObj;
        }
        String implClassName = handler.getHandlerClass();
        try {
            // An unloadable handler class returns null and caches nothing, so the next call
            // repeats the module lookup.
            clazz = Class.forName(implClassName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        if (clazz != null) {
            getCacheService().put(key, clazz);
        }
        // The handler class itself must be available as a Spring bean; it is looked up by type,
        // not instantiated here.
        return SpringContextHolder.getBean(clazz);
    }

    /**
     * Creates an instance by class name after trimming surrounding whitespace. Requires an
     * accessible no-arg constructor. Any failure, including a null name, is printed and yields
     * null.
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
