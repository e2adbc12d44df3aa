/*
 * Helpers for the scheduler: running a job's handler by reflection and checking Quartz cron
 * expressions. invokMethod looks up the handler configured for the job, creates it with its
 * no-argument constructor and calls its public execute(JobExecutionContext) method. Setup and call
 * failures are turned into JobExecutionException.
 */
package com.caltetor.prj.eip.job.util;

import com.caltetor.prj.eip.job.entity.JobDefinition;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModuleHandler;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.quartz.CronExpression;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 任务调度工具类
 * 
 */
public class TaskUtils {

    /**
     * 通过反射调用scheduleJob中定义的方法
     * 
     * @param jobdef
     */
    public static void invokMethod(JobDefinition jobdef, JobExecutionContext context) throws JobExecutionException {
        Object object = null;
        Class<?> clazz = null;
        IModuleHandler mhandler = EIPService.getModuleService().getHandler(jobdef.getHandlerId());
        // 通过反射机制进行类加载
        if (StringUtils.isNotBlank(mhandler.getHandlerClass())) {
            try {
                clazz = Class.forName(mhandler.getHandlerClass());
                object = clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (object == null) {
            throw new JobExecutionException("任务名称 = [" + jobdef.getJobName() + "]---------------未启动成功，请检查执行类是否配置正确！！！");
        }
        clazz = object.getClass();
        Method method = null;
        try {
            method = clazz.getMethod("execute", JobExecutionContext.class);
        } catch (NoSuchMethodException e) {
            throw new JobExecutionException("任务名称 = [" + jobdef.getJobName() + "]---------------未启动成功，请检查执行类的方法名是否设置错误！！！");
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (method != null) {
            try {
                // Any exception from the call is rethrown wrapped in JobExecutionException,
                // including the InvocationTargetException that carries the handler's own error.
                method.invoke(object, context);
            } catch (Exception e) {
                throw new JobExecutionException(e);
            }
        }

    }

    // 执行计划表达式验证
    public static boolean isValidExpression(String cronExpression) {

        return CronExpression.isValidExpression(cronExpression);
    }
    
    // 判断执行计划表达式在当前时间之后是否还有执行时间
    public static boolean isExpireExpression(String cronExpression) {

        CronExpression cex;
		try {
			cex = new CronExpression(cronExpression);
	        // Returns true if the expression fires at least once after now. It returns false if it
	        // never fires again or cannot be parsed; for example, a fully fixed expression whose
	        // year has passed has no next time.
	        Date date = cex.getNextValidTimeAfter(new Date());			
	        if(date != null) {
	        	return true;
	        }else {
	        	return false;
	        }
		} catch (ParseException e) {
	        return false;
		}

    }
    	/**
    	 * Prints the check result for one fixed expression.
    	 */
    	public static void main(String[] args) {
			String str1 = "10 20 12 25 5 ? 2018";
			System.out.println(TaskUtils.isExpireExpression(str1));
		}

}
