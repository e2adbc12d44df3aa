/*
 * Runs the event actions defined on a workflow step against an execution context, and evaluates
 * the condition expressions that decide whether each action runs. For each event, processEvents
 * and processEventsProcVars either route it to one of three shared handlers or resolve a handler
 * class, check its condition through evalueBoolean, and create the class by reflection. Instances
 * implementing IExecutable are called directly; any other object goes to the lazily obtained
 * ExternalExecutorService. processExecutorSpecified instead finds the handler bound to a named
 * interface of the current module and returns its result.
 */
package com.caltetor.prj.eip.swf.runtime.service;

import com.caltetor.expression.ParseException;
import com.caltetor.expression.service.ExpressionService;
import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.swf.def.entity.WfDefEvent;
import com.caltetor.prj.eip.swf.runtime.handler.DeptAttSharedHandler;
import com.caltetor.prj.eip.swf.runtime.handler.EmpAttSharedHandler;
import com.caltetor.prj.eip.swf.runtime.handler.ExceptionSharedHandler;
import com.caltetor.prj.eip.swf.util.ExpressionUtil;
import com.caltetor.prj.eip.swf.util.ModuleUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IModuleHandler;
import com.caltetor.prj.eip_service.workflow.ExecContext;
import com.caltetor.prj.eip_service.workflow.IExecutable;
import com.caltetor.util.CommonUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 执行过程数据的服务类
 */
@Service
public class ExecutorService {

    /**
     * Runs inside the "transactionManager_app" transaction, and every failure is rethrown as a
     * RuntimeException, so under Spring's default rollback rules one failing handler rolls back
     * the work of earlier handlers in the same call. Events run in list order, and a failure stops
     * the events after it.
     */
    @Transactional(value = "transactionManager_app")
    public void processEvents(List<WfDefEvent> events, ExecContext execContext) {
        // A null or empty event list is a silent no-op.
        if (events == null || events.size() == 0) {
            return;
        }

        // A null context is logged and no event runs at all, not even the shared handlers.
        if (execContext == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error("execContext is null.");
            return;
        }

        // 和处理人相关特殊业务的共享处理器
        for (WfDefEvent event : events) {
            // An empty handler class falls back to the handler name, so the shared-handler check
            // can match on either field.
            String handlerClass = CommonUtil.trim(event.getHandlerClass());
            if (handlerClass.length() == 0) {
                handlerClass = CommonUtil.trim(event.getHandlerName());
            }
            // 判断是否共享处理
            String sharedHandlerName = ModuleUtil.getSharedHandlerName(handlerClass);
            // A non-empty shared name routes the event to a fixed shared handler. These events
            // skip the module handler lookup and the action condition below.
            if (sharedHandlerName.length() > 0) {
                if (sharedHandlerName.equals("PROC_SHARED_HANDLER_DEPT_ATT")) {
                    DeptAttSharedHandler.getExcSharedHandler(event, execContext);
                    continue;
                }
                if (sharedHandlerName.equals("PROC_SHARED_HANDLER_EMP_ATT")) {
                    EmpAttSharedHandler.getExcSharedHandler(event, execContext);
                    continue;
                }
                if (sharedHandlerName.equals("PROC_SHARED_HANDLER_EXCEPTION")) {
                    ExceptionSharedHandler.getExcSharedHandler(event, execContext);
                    continue;
                }
                // An unknown shared name is only logged; the loop goes on with the next event and
                // nothing is thrown.
                EIPService.getLogService("SWF_PROC_DEBUG").error("无效的共享动作：" + sharedHandlerName);
                continue;
            }

            // 取可用的handlerClass
            handlerClass = ModuleUtil.getHandler(execContext, handlerClass);

            // 取条件并判断
            boolean shouldExec = true;
            // An empty condition leaves shouldExec true, so the action runs unconditionally. A
            // non-empty one runs only if evalueBoolean returns true.
            String condition = CommonUtil.trim(event.getActionCondition());
            if (condition.length() > 0) {
                shouldExec = this.evalueBoolean(condition, execContext);
            }
            // A false condition skips only this event and is logged at error level; the loop
            // continues.
            if (!shouldExec) {
                EIPService.getLogService("SWF_PROC_DEBUG").error("处理handlerClass:" + handlerClass + "  不满足条件，不予执行,条件：" + condition);
                continue;
            }
            // 执行handler
            try {
    //通过反射创建处理类，实现IExecutable的直接执行，其余交给外部执行器
                Class<?> classObj = Class.forName(handlerClass);
                // Class.newInstance needs an accessible no-argument constructor; otherwise the
                // exception falls into the generic catch below.
                Object obj = classObj.newInstance();
                if(obj instanceof IExecutable){
                    IExecutable handlerObj = (IExecutable) obj;
                    handlerObj.execute(execContext);
                } else {
                    // Objects that are not IExecutable are handed to the external executors, which
                    // pick the one that accepts the object.
                    getExternalExecutorService().execute(obj, execContext);
                }
            } catch (ClassNotFoundException cnfe) {
                // A missing class is reported with its own message, separate from other failures,
                // and still aborts the loop.
                EIPService.getLogService("SWF_PROC_DEBUG").error("找不到类：" + handlerClass);
                throw new RuntimeException("找不到类：" + handlerClass);
            } catch (Exception e) {
                // Covers instantiation errors and any exception thrown by the handler or by an
                // external executor. All are rethrown with a message naming only the handler
                // class.
                e.printStackTrace();
                EIPService.getLogService("SWF_PROC_DEBUG").error("执行类发生错误：" + handlerClass);
                throw new RuntimeException("执行类发生错误：" + handlerClass);
            }
        }
    }     

    public void processEventsProcVars(List<WfDefEvent> events, ExecContext execContext) {
        if (events == null || events.size() == 0) {
            return;
        }

        if (execContext == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error("execContext is null.");
            return;
        }

        // 和处理人相关特殊业务的共享处理器
        for (WfDefEvent event : events) {
            String handlerClass = CommonUtil.trim(event.getHandlerClass());
            if (handlerClass.length() == 0) {
                handlerClass = CommonUtil.trim(event.getHandlerName());
            }
            // 判断是否共享处理
            String sharedHandlerName = ModuleUtil.getSharedHandlerName(handlerClass);
            if (sharedHandlerName.length() > 0) {
                if (sharedHandlerName.equals("PROC_SHARED_HANDLER_DEPT_ATT")) {
                    DeptAttSharedHandler.getExcSharedHandler(event, execContext);
                    continue;
                }
                if (sharedHandlerName.equals("PROC_SHARED_HANDLER_EMP_ATT")) {
                    EmpAttSharedHandler.getExcSharedHandler(event, execContext);
                    continue;
                }
                if (sharedHandlerName.equals("PROC_SHARED_HANDLER_EXCEPTION")) {
                    ExceptionSharedHandler.getExcSharedHandler(event, execContext);
                    continue;
                }
                EIPService.getLogService("SWF_PROC_DEBUG").error("无效的共享动作：" + sharedHandlerName);
                continue;
            }

            // 取可用的handlerClass
            handlerClass = ModuleUtil.getHandler(execContext, handlerClass);

            // 取条件并判断
            boolean shouldExec = true;
            String condition = CommonUtil.trim(event.getActionCondition());
            if (condition.length() > 0) {
                shouldExec = this.evalueBoolean(condition, execContext);
            }
            if (!shouldExec) {
                EIPService.getLogService("SWF_PROC_DEBUG").error("处理handlerClass:" + handlerClass + "  不满足条件，不予执行,条件：" + condition);
                continue;
            }
            // 执行handler
            try {
                Class<?> classObj = Class.forName(handlerClass);
                Object obj = classObj.newInstance();
                //非IExecutable的交给外部执行器
                if(obj instanceof IExecutable){
                    IExecutable handlerObj = (IExecutable) obj;
                    // Unlike processEvents, only this call differs; non-IExecutable objects still
                    // go through the external executor's plain execute.
                    handlerObj.executeProcVars(execContext);
                }else {
                    getExternalExecutorService().execute(obj, execContext);
                }
            } catch (Exception e) {
                // A single catch, so a missing class gets the generic "执行类发生错误" message here
                // rather than "找不到类".
                e.printStackTrace();
                EIPService.getLogService("SWF_PROC_DEBUG").error("执行类发生错误：" + handlerClass);
                throw new RuntimeException("执行类发生错误：" + handlerClass);
            }
        }
    }

    /**
     * 判断表达式是否为真<br/>
     * 
     * @param expression 表达式
     * @param context 执行上下文，提供流程变量
     */
    public boolean evalueBoolean(String expression, ExecContext context) {
        // Returns false, never throws, for a blank expression, a null context, a parse failure or
        // a null result. Only a Boolean true or an accepted true word gives true.
        String conditionExpr = CommonUtil.trim(expression);
        if (conditionExpr.length() == 0) {
            return false;
        }

        if (context == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error("context is null.");
            return false;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, Object> parseProcessMap = new HashMap<String, Object>();
        Set<String> exprVars = null; 
        try {
            // 解析出需要用到的流程变量，再给memberVars
            exprVars = ExpressionService.retrieveVariables(conditionExpr);
        } catch (ParseException e) {
            e.printStackTrace();
            // If the variable names cannot be parsed out, an empty set is used, so the expression
            // is still evaluated, just with no process variables supplied.
            exprVars = new HashSet<String>();
        }
        // 拼装memberVars
        Map<String, Object> memberVars = new HashMap<String, Object>();
        // Each variable name in the expression maps to the process variable of the same name. An
        // undefined variable is still added to the map, with whatever getProcVar returns for it.
        for(String exprVar : exprVars) {
            memberVars.put(exprVar, context.getProcVar(exprVar));
        }
        Object value = null;
        try {
            // params and parseProcessMap are always passed as fresh empty maps; only memberVars
            // carries data.
            value = ExpressionUtil.parse(conditionExpr, params, memberVars, parseProcessMap);
        } catch(Exception e) {
            String msg = e.getMessage();
            // Division-by-zero errors are not logged, and all other evaluation errors are. In both
            // cases value stays null, so the method returns false.
            if(msg == null || msg.indexOf("除数为零") < 0) {
                msg = "公式计算时出现异常: " + conditionExpr + ", 异常:" + msg;
                EIPService.getLogService("SWF_PROC_DEBUG").error(msg);
            }
        }
     // 处理返回值
        if (value == null) {
            return false;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }

        String valStr = CommonUtil.trim(value.toString());
        // Non-Boolean results are compared as text after CommonUtil.trim, ignoring case. For
        // example " yes " and "t" give true, while "1", "false" or "0" fall through to false.
        if ("TRUE".equalsIgnoreCase(valStr) || "T".equalsIgnoreCase(valStr) || "YES".equalsIgnoreCase(valStr) || "Y".equalsIgnoreCase(valStr)) {
            return true;
        }
        //其他值视为false
        return false;
    }

    /**
     * Filled on first use and kept for the life of this service instance.
     */
    private ExternalExecutorService externalExecutorService = null;
    private ExternalExecutorService getExternalExecutorService(){
        if(externalExecutorService != null){
            return externalExecutorService;
        }
        // Prefers the Spring-managed bean, whose executor list can be configured.
        externalExecutorService = SpringContextHolder.getBean(ExternalExecutorService.class);
        if(externalExecutorService == null){
            // Fallback instance with no external executor list set. Its
            // getExternalExecutorInstances returns an empty list, so delegated objects are only
            // logged as not executed.
            externalExecutorService = new ExternalExecutorService();
        }
        return externalExecutorService;
    }

    /**
     * 执行当前流程模块中指定接口的处理类
     * @param interName
     * @param execContext 执行上下文
     * @return 执行接口的结果
     */
    public Object processExecutorSpecified(String interName,ExecContext execContext){
        // Returns null rather than throwing when there is no context, no handler is bound to
        // interName, or the class is not an IExecutable.
        if (execContext == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error("execContext is null.");
            return null;
        }
        String handlerClass="";
        // The module is taken from the "moduleId" process variable, which is cast to String, so a
        // non-String value there raises ClassCastException before the try block.
        String moduleId= CommonUtil.trim((String)execContext.getProcVar("moduleId"));
        IModule module= EIPService.getModuleService().getModule(moduleId);
        IModuleHandler handler =EIPService.getModuleService().getHandler(interName,module);
        if(handler != null){
            handlerClass = CommonUtil.trim(handler.getHandlerClass());
        }
        if(handlerClass.length()>0){
            // 执行handler
            try {
                Class<?> classObj = Class.forName(handlerClass);
                Object obj = classObj.newInstance();
                // Unlike processEvents, a non-IExecutable handler is not delegated to the external
                // executors; the method just returns null.
                if(!(obj instanceof IExecutable)){
                    return null;
                }
                IExecutable handlerObj = (IExecutable) obj;
                return handlerObj.execute(execContext);
            } catch (Exception e) {
                e.printStackTrace();
                EIPService.getLogService("SWF_PROC_DEBUG").error("执行类发生错误：" + handlerClass);
                throw new RuntimeException("执行类发生错误：" + handlerClass);
            }
        }

        // Reached when the handler is missing or its class name is blank.
        return null;
    }
}
