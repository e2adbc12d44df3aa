/*
 * Dispatches handler objects that are not IExecutable to a configurable list of IExecutor
 * implementations. The class names in externalExecutors are turned into instances once, on first
 * use, by getExternalExecutorInstances. execute then offers the object to every instance, and each
 * one whose canExecute accepts it runs it.
 */
package com.caltetor.prj.eip.swf.runtime.service;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.workflow.ExecContext;
import com.caltetor.prj.eip_service.workflow.IExecutor;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ExternalExecutorService {
    /**
     * 外部执行器的全类名集合
     */
    private List<String> externalExecutors = null;
    public List<String> getExternalExecutors() {
        return externalExecutors;
    }
    public void setExternalExecutors(List<String> paramVal) {
        externalExecutors = paramVal;
    }

    /**
     * Cache of created executors; once built it is returned unchanged, even if empty, so later
     * changes to externalExecutors have no effect.
     */
    private List<IExecutor> executors = null;
    public synchronized List<IExecutor> getExternalExecutorInstances() {
        if(executors != null){
            return executors;
        }
        // Without configured names, an empty list is returned each time and the cache stays null,
        // so a list set later is still picked up.
        if(externalExecutors == null){
            EIPService.getLogService("SWF_PROC_DEBUG").error("no external executors defined.");
            return new ArrayList<IExecutor>();
        }
        executors = new ArrayList<IExecutor>();
        Class<?> clazz;
        Object executorObj;
        // A class that fails to load or instantiate is skipped after printing the stack trace. A
        // class that is not an IExecutor is logged and skipped. Neither stops the rest of the
        // list.
        for(String externalExecutor : externalExecutors){
            try{
                clazz = Class.forName(CommonUtil.trim(externalExecutor));
                executorObj = clazz.newInstance();
                if(executorObj instanceof IExecutor){
                    executors.add((IExecutor)executorObj);
                    continue;
                }
                EIPService.getLogService("SWF_PROC_DEBUG").error("not an IExecutor instance:" + clazz.getName());
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
        return executors;
    }
    /**
     * A null object or context is logged and ignored. An object no executor accepts is only
     * logged, never thrown.
     */
    public void execute(Object executable, ExecContext execContext){
        if(executable == null){
            EIPService.getLogService("SWF_PROC_DEBUG").error("executable is null.");
            return;
        }
        if(execContext == null){
            EIPService.getLogService("SWF_PROC_DEBUG").error("execContext is null.");
            return;
        }

        List<IExecutor> extExecutors = this.getExternalExecutorInstances();
        boolean executed = false;
        // More than one executor can run the same object, in list order. The first one to throw
        // aborts the rest, and its error is rethrown wrapped in a RuntimeException.
        for(IExecutor executor : extExecutors){
            if(executor.canExecute(executable)){
                executed = true;
                try{
                    executor.execute(executable, execContext);
                }catch (Throwable t){
                    t.printStackTrace();
                    EIPService.getLogService("SWF_PROC_DEBUG").error("执行类发生错误：");
                    throw new RuntimeException(t);
                }
            }
        }
        if(!executed){
            EIPService.getLogService("SWF_PROC_DEBUG").error("not executed:" + executable.getClass().getName());
        }
    }
}
