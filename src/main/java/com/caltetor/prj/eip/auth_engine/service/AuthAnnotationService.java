/*
 * Intercepts methods annotated with @AuthCheck as Spring-registered AspectJ around-advice, and
 * lets a call run only after checking whether the current user may perform the configured
 * operation. around() reads the module and oper IDs from the annotation and resolves them through
 * the module service. It then finds a UserProfile, either from a named argument or by calling a
 * no-argument method on the target, optionally resolves a positive database year the same way, and
 * asks the authority service through canAccess. Each annotation lookup finds the target Method
 * again by reflection, matching class name, method name and argument types, with help from a
 * static cache of methods matched by name. A failed check throws BaseRuntimeException carrying the
 * annotation's failCode, while an unresolvable module or oper leaves the call allowed.
 */
package com.caltetor.prj.eip.auth_engine.service;

import com.caltetor.prj.eip.role.util.LogUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.exception.BaseRuntimeException;
import com.caltetor.prj.eip_service.log.service.ILogService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IOper;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.stereotype.Service;

@Service
@Aspect
public class AuthAnnotationService {
	
	/**
	 * The log service is looked up on every call rather than kept in a field; it receives the
	 * engine's debug and error messages.
	 */
	private ILogService getLogService() {
		return LogUtil.getRoleDebugLogService();
	}
	
	@Pointcut("@annotation(com.caltetor.prj.eip_service.authority.annotation.AuthCheck)")
    public void methodPointcut() {		
    }

	/**
	 * 在目标方法执行前/后，判断当前用户是否有权执行该方法
	 * @param point 切入点
	 * @return 目标方法的返回值
	 * @throws Throwable 抛出异常
	 */
	@Around("methodPointcut()")
    public Object around(ProceedingJoinPoint point) throws Throwable {
		// 记录目标方法开始执行的时间
		long startTime = System.currentTimeMillis();
		// 初始化用户是否有权执行本操作的标记
		boolean authCheckPassed = true;		
		this.getLogService().debug("[权限引擎]注解方式开始执行，进入around(), 方法:" + point.getSignature().getName());
		// 提取当前操作所属模块ID
		String moduleSetting = getModule(point);
		// authCheckPassed starts true, so when the module or (below) the oper cannot be resolved,
		// the check is skipped and the target still runs.
		IModule module = EIPService.getModuleService().getModule(moduleSetting);
		if (module != null) {
			// 提取当前操作的ID
			String operSetting = getOper(point);
			this.getLogService().debug("[权限引擎]operSetting:" + operSetting);
			IOper oper = EIPService.getModuleService().getOper(operSetting, module);
			if (oper != null) {
				// 提取当前用户信息(通过@AuthCheck#userProfile属性指定的参数名称或方法获取)
				UserProfile userProfile = getUserProfile(point);
				// A null profile is not denied outright: the annotation's
				// failWhenUserProfileIsNull decides, and when it is false the call proceeds
				// unchecked.
				if (userProfile != null) {
					// 提取当前数据库年份(通过@AuthCheck#dbYear属性的值，以便我们能从当前方法的调用时提供的参数获取此信息)
					String dbYearSetting = getDbYearSetting(point);
					this.getLogService().debug("[权限引擎]dbYearSetting:" + dbYearSetting);
					// An empty (or blank, since the setting is trimmed) dbYear means no year is
					// needed. Otherwise the year only gates the check: it must be positive, and
					// canAccess gets the same arguments as in the branch without a year.
					if (dbYearSetting.length() > 0) {
						// 获取当前的数据库年份
						int dbYear = getDbYear(point);
						this.getLogService().debug("[权限引擎]dbYear:" + dbYear);
						if (dbYear <= 0) {
							// 获取当前操作的年份失败
							this.getLogService().debug("[权限引擎]failed to get dbYear, auth check point:"+(getMethodDesc(point)));
							authCheckPassed = false;
						} else {
							// 权限验证
							if (this.getLogService().isDebugEnabled())
								this.getLogService().debug("[权限引擎]权限检查: "+userProfile.getAccountLogin()+":"+oper.getModuleId()+"."+oper.getName());
							authCheckPassed = EIPService.getAuthorityService().canAccess(userProfile, oper);
						}
					} else {
						// 直接权限验证
						authCheckPassed = EIPService.getAuthorityService().canAccess(userProfile, oper);
					}
				} else {
					this.getLogService().debug("[权限引擎]userProfile is null. auch check for method:"+getMethodDesc(point));
					// When the annotation cannot be found this returns true, so the check fails
					// closed.
					boolean failWhenUserProfileIsNull = getFailWhenUserProfileIsNull(point);
					if (failWhenUserProfileIsNull)
						authCheckPassed = false;
				}
			} else {
				this.getLogService().debug("[权限引擎]invalid oper:"+operSetting+", module:"+moduleSetting);
			}
		} else {
			this.getLogService().debug("[权限引擎]invalid module:"+moduleSetting);
		}
		// The exception is thrown before proceed(), so the target body never runs when the check
		// fails; failCode may be null when the annotation is absent.
		if (!authCheckPassed)
			throw new BaseRuntimeException(getFailCode(point), "[权限引擎]当前用户无权执行本操作:"+getMethodDesc(point));
		Object result = null;
		try {
			// proceed() runs the target with its original arguments. A thrown exception is printed
			// and rethrown unchanged, so callers see the target's own exception and the timing log
			// is skipped.
			result = point.proceed();			
		} catch(Throwable t) {
			t.printStackTrace();
			throw t;
		}
		// 记录目标方法结束执行的时间
		long endTime = System.currentTimeMillis();
		// The elapsed milliseconds include the time spent on the permission check as well as the
		// target call.
		this.getLogService().debug("[权限引擎]注解方式执行完毕:"+point.getSignature().getName()+",耗时:"+(endTime-startTime));
		return result;
	}

	/**
	 * 当被访问的方法体抛出异常时执行
	 * @param ex 异常对象
	 */
	public void afterThrowing(Exception ex){
		// A null exception is ignored; otherwise only its stack trace is printed.
		if (ex != null)
			ex.printStackTrace();
	}
	
	/**
	 * Maps "className:methodName" to the declared methods with that name. It is static and
	 * concurrent because advice calls can come from many threads. Entries are only added, never
	 * removed, and empty lists are cached as well.
	 */
	private static Map<String, List<Method>> methodMap = new ConcurrentHashMap<String, List<Method>>();
	/**
	 * 获取类中指定名称的方法
	 * @param className 类名称(full path)
	 * @param methodName 方法名称
	 * @return 方法列表
	 */
	private static List<Method> getMethods(String className, String methodName) {
		// The key has the same format as in the Class overload, so a cache hit here skips
		// Class.forName.
		String key = className+":"+methodName;
		if (methodMap.containsKey(key))
			return methodMap.get(key);
		try {
			// If the class is not found, an empty list comes back, and getMethod treats that as no
			// annotated method.
			Class<?> targetClass = Class.forName(className);
			return getMethods(targetClass, methodName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return new ArrayList<Method>();
		}
	}
	/**
	 * 在类中查找符合名称要求的所有方法
	 * @param clazz 类
	 * @param methodName 方法名称
	 * @return 方法列表
	 */
	@SuppressWarnings("rawtypes")
	private static List<Method> getMethods(Class clazz, String methodName) {
		// A null class yields null rather than an empty list.
		if (clazz == null)
			return null;
		String key = clazz.getName()+":"+methodName;
		if (methodMap.containsKey(key))
			return methodMap.get(key);
		List<Method> methodList = new ArrayList<Method>();
		// getDeclaredMethods returns methods of any access level but not inherited ones. So if a
		// subclass declares save(String) and its superclass declares save(String,int), only the
		// subclass method is found.
		Method[] methods = clazz.getDeclaredMethods();
		for (Method m : methods) {			
			if (m.getName().equals(methodName)) {
				methodList.add(m);
			}
		}	
		Class superClass = clazz.getSuperclass();
		// Superclasses are searched only when this class declares no method of that name. The
		// recursion caches the superclass result under its own key, and the same list is stored
		// under this class's key too.
		if (methodList.size() == 0 && superClass != null)
			methodList = getMethods(superClass, methodName);
		methodMap.put(key, methodList);
		return methodList;
	}
	
	/**
	 * 拟合目标方法名称等相关信息
	 * @param joinPoint 方法调用时获取到的相关信息
	 * @return 目标方法完整信息
	 */
	private String getMethodDesc(ProceedingJoinPoint joinPoint) {
		// Builds a readable signature for messages. For example, target class Foo, method save,
		// parameters user and year give "Foo.save(user,year)"; parameter names come from the
		// MethodSignature, and types are not included.
		String targetName = joinPoint.getTarget().getClass().getName();
		String methodName = joinPoint.getSignature().getName();
		Signature signature = joinPoint.getSignature();
		MethodSignature methodSignature = (MethodSignature) signature;
		String paramNameStr = "";
		String[] paramNames = methodSignature.getParameterNames();
		for (String paramName : paramNames) {
			if (paramNameStr.length() > 0)
				paramNameStr += ",";
			paramNameStr += paramName;
		}
		return targetName+"."+methodName+"("+paramNameStr+")";
	}

	/**
	 * 获取当前操作所属模块ID
	 * @param joinPoint 方法调用时获取到的相关信息
	 * @return 操作所属模块ID
	 */
	private String getModule(ProceedingJoinPoint joinPoint) throws Exception {
		// A missing Method is an error, while a missing annotation returns null, which around()
		// then passes to the module service.
		Method m = getMethod(joinPoint);
		if (m == null) {
			String methodDesc = getMethodDesc(joinPoint);
			throw new RuntimeException("找不到被注解的方法:"+methodDesc);
		}		
		// getAnnotation reads the annotation from the Method found by reflection on the target's
		// class, not from the join point's signature.
		AuthCheck authCheck = m.getAnnotation(AuthCheck.class);
		if (authCheck != null)
			return authCheck.module();	
		return null;		
	}
	
	/**
	 * 获取当前操作的oper ID
	 * @param joinPoint 方法调用时获取到的相关信息
	 * @return 当前操作的oper ID
	 */
	private String getOper(ProceedingJoinPoint joinPoint) throws Exception {
		// Same lookup as getModule, but reads the oper ID.
		Method m = getMethod(joinPoint);
		if (m == null) {
			String methodDesc = getMethodDesc(joinPoint);
			throw new RuntimeException("找不到被注解的方法:"+methodDesc);
		}		
		AuthCheck authCheck = m.getAnnotation(AuthCheck.class);
		if (authCheck != null)
			return authCheck.oper();
		return null;
	}
	
	/**
	 * 获取当前操作在当前用户信息为null时, 系统应该如何处理
	 * @param joinPoint 方法调用时获取到的相关信息
	 * @return failWhenUserProfileIsNull 当前用户信息为null时, 当前目标方法是否应该执行(true-不能执行; false-可以执行)
	 * @throws Exception 抛出异常
	 */
	private boolean getFailWhenUserProfileIsNull(ProceedingJoinPoint joinPoint) throws Exception {
		Method m = getMethod(joinPoint);
		if (m == null) {
			String methodDesc = getMethodDesc(joinPoint);
			throw new RuntimeException("找不到被注解的方法:"+methodDesc);
		}		
		AuthCheck authCheck = m.getAnnotation(AuthCheck.class);
		if (authCheck != null)
			return authCheck.failWhenUserProfileIsNull();
		return true;
	}
	
	/**
	 * 获取当前操作在执行失败时的错误代码
	 * @param joinPoint 方法调用时获取到的相关信息
	 * @return 当前操作在执行失败时的错误代码
	 * @throws Exception 抛出异常
	 */
	private String getFailCode(ProceedingJoinPoint joinPoint) throws Exception {
		// Same lookup as getModule; the code is handed straight to BaseRuntimeException in
		// around().
		Method m = getMethod(joinPoint);
		if (m == null) {
			String methodDesc = getMethodDesc(joinPoint);
			throw new RuntimeException("找不到被注解的方法:"+methodDesc);
		}		
		AuthCheck authCheck = m.getAnnotation(AuthCheck.class);
		if (authCheck != null)
			return authCheck.failCode();
		return null;
	}
	
	/**
	 * 获取当前操作人信息
	 * @param joinPoint 方法调用时获取到的相关信息
	 * @return 当前操作人信息
	 */
	private UserProfile getUserProfile(ProceedingJoinPoint joinPoint) throws Exception {
		Method m = getMethod(joinPoint);
		if (m == null) {
			String methodDesc = getMethodDesc(joinPoint);
			throw new RuntimeException("找不到被注解的方法:"+methodDesc);
		}		
		AuthCheck authCheck = m.getAnnotation(AuthCheck.class);
		if (authCheck != null) {
			// The setting has two forms. A trailing "()" calls a no-argument method on the target,
			// so "currentUser()" invokes currentUser. Anything else names a parameter, so
			// "profile" takes the argument called profile.
			String userProfileSetting = authCheck.userProfile();
			if (userProfileSetting == null)
				throw new RuntimeException("userProfileSetting is null");
			userProfileSetting = userProfileSetting.trim();
			if (userProfileSetting.endsWith("()")) {
				// Removes the two characters of the trailing "()".
				String methodName = userProfileSetting.substring(0, userProfileSetting.length()-2);
				Object returnVal = getReturnVal(methodName, joinPoint);
				if (returnVal == null)
					return null;
				else
					return (UserProfile)returnVal;
			} else {
				// If the resolved value is not a UserProfile, the cast throws ClassCastException,
				// which leaves around() before the target runs.
				Object paramVal = getParamVal(userProfileSetting, joinPoint);
				if (paramVal == null)
					return null;
				else
					return (UserProfile)paramVal;
			}	
		}
		return null;
	}
	
	/**
	 * 获取当前操作要操作的实体id
	 * @param joinPoint 方法调用时获取到的相关信息
	 * @return 当前操作要操作的实体id
	 */
	@SuppressWarnings("unused")
	private Object getEnityId(ProceedingJoinPoint joinPoint) throws Exception {
		// Uses the same "name()" or parameter-name syntax as the userProfile setting, applied to
		// entityId; an empty setting yields null.
		String entityIdSetting = getEntityIdSetting(joinPoint);
		if (entityIdSetting.length() == 0)
			return null;
		if (entityIdSetting.endsWith("()")) {
			String methodName = entityIdSetting.substring(0, entityIdSetting.length()-2);
			return getReturnVal(methodName, joinPoint);
		}
		else {
			return getParamVal(entityIdSetting, joinPoint);
		}
	}
	
	/**
	 * Resolves the entity setting with the same method-or-parameter syntax as getEnityId.
	 */
	@SuppressWarnings("unused")
	private Object getEntity(ProceedingJoinPoint joinPoint) throws Exception {
		String entitySetting = getEntitySetting(joinPoint);
		if (entitySetting.length() == 0)
			return null;
		if (entitySetting.endsWith("()")) {
			String methodName = entitySetting.substring(0, entitySetting.length()-2);
			return getReturnVal(methodName, joinPoint);
		}
		else {
			return getParamVal(entitySetting, joinPoint);
		}	
	}	
	
	/**
	 * 获取当前操作的数据库年份设置
	 * @param joinPoint 方法调用时获取到的相关信息
	 * @return 数据库年份设置
	 */
	@SuppressWarnings("unused")
	private String getDbYearSetting(ProceedingJoinPoint joinPoint) throws Exception {
		Method m = getMethod(joinPoint);
		if (m == null) {
			String methodDesc = getMethodDesc(joinPoint);
			throw new RuntimeException("找不到被注解的方法:"+methodDesc);
		}		
		AuthCheck authCheck = m.getAnnotation(AuthCheck.class);
		if (authCheck == null) {
			// A missing annotation is logged and treated as an empty setting, which around() reads
			// as "no year required".
			EIPService.getLogService().error("无法找到相应的注解："+getMethodDesc(joinPoint));
			return "";
		}
		String dbYear = authCheck.dbYear();
		// A null dbYear throws, and otherwise the value is trimmed, so a setting of spaces only
		// counts as empty.
		if (dbYear == null)
			throw new RuntimeException("dbYear is null");
		else
			return dbYear.trim();
	}	
	
	/**
	 * 获取当前操作要操作的实体ID
	 * @param joinPoint 方法调用时获取到的相关信息
	 * @return 当前操作要要操作的实体ID
	 */
	@SuppressWarnings("unused")
	private String getEntityIdSetting(ProceedingJoinPoint joinPoint) throws Exception {
		Method m = getMethod(joinPoint);
		if (m == null) {
			String methodDesc = getMethodDesc(joinPoint);
			throw new RuntimeException("找不到被注解的方法:"+methodDesc);
		}		
		AuthCheck authCheck = m.getAnnotation(AuthCheck.class);
		if (authCheck == null) {
			EIPService.getLogService().error("无法找到相应的注解："+getMethodDesc(joinPoint));
			return "";
		}
		String entityId = authCheck.entityId();
		// Unlike dbYear, a null entityId becomes an empty string instead of throwing.
		if (entityId == null)
			return "";
		else
			return entityId.trim();
	}
	
	/**
	 * 获取当前操作要操作的实体
	 * @param joinPoint 方法调用时获取到的相关信息
	 * @return 当前操作要要操作的实体
	 */
	@SuppressWarnings("unused")
	private String getEntitySetting(ProceedingJoinPoint joinPoint) throws Exception {
		Method m = getMethod(joinPoint);
		if (m == null) {
			String methodDesc = getMethodDesc(joinPoint);
			throw new RuntimeException("找不到被注解的方法:"+methodDesc);
		}		
		AuthCheck authCheck = m.getAnnotation(AuthCheck.class);
		if (authCheck == null) {
			EIPService.getLogService().error("无法找到相应的注解："+getMethodDesc(joinPoint));
			return "";
		}
		String entity = authCheck.entity();
		if (entity == null)
			return "";
		else
			return entity.trim();
	}
	
	/**
	 * 根据参数名称获取参数值
	 * @param paramName 参数名称
	 * @param joinPoint 方法调用时获取到的相关信息
	 * @return 参数值
	 */
	private Object getParamVal(String paramName, ProceedingJoinPoint joinPoint) {
		// A blank name returns null without searching.
		String pName = CommonUtil.trim(paramName);
		if (pName.length() == 0) {
			this.getLogService().error("paramName is empty.");
			return null;
		}
		Signature signature = joinPoint.getSignature();
		MethodSignature methodSignature = (MethodSignature) signature;
		// 读取参数名称列表
		String[] paramNames = methodSignature.getParameterNames();
		// 读取参数值列表
		Object[] paramVals = joinPoint.getArgs();
		// 在参数名称列表中查找是否存在指定的参数名称
		for (int i = 0; i < paramNames.length; i++) {
			String name = paramNames[i];
			// Matching is exact and case-sensitive, and the first equal name wins. A matching
			// argument that is itself null returns null, which callers cannot tell apart from "not
			// found" except by the error log.
			if (pName.equals(name)) {
				return paramVals[i];
			}
		}
		this.getLogService().error("找不到指定的参数:"+paramName+", 方法:"+getMethodDesc(joinPoint));
		return null;
	}
	
	/**
	 * 执行指定的方法并获取返回值
	 * @param methodName 要执行的方法名
	 * @param joinPoint 方法调用时获取到的相关信息
	 * @return 方法的返回值
	 */
	private Object getReturnVal(String methodName, ProceedingJoinPoint joinPoint) {
		// A blank name is logged and yields null instead of throwing.
		String mName = CommonUtil.trim(methodName);
		if (mName.length() == 0) {
			this.getLogService().error("找不到指定的方法:"+methodName+", 类:"+joinPoint.getTarget().getClass().getName());
			return null;
		}
		Object target = joinPoint.getTarget();
		List<Method> methods = getMethods(target.getClass().getName(), methodName);
		Method method = null;
		for (Method mthd : methods) {
			// Takes the first zero-parameter overload in the order getMethods returned, and
			// ignores overloads that need arguments.
			if (mthd.getParameterTypes().length <= 0) {
				method = mthd;
				break;
			}
		}
		if (method == null) {
			String msg = "无法在类中找到指定方法:" + methodName + ", 所属类:" + target.getClass().getName();
			EIPService.getLogService().error(msg);
			throw new RuntimeException(msg);
		} else {
			Object returnVal = null;
			try {
				// setAccessible lets private methods be called reflectively on the target
				// instance.
				method.setAccessible(true);
				// Any exception from the call is printed and swallowed, leaving returnVal null.
				// The check below then turns that into a RuntimeException, the same one raised for
				// a void method or a null result.
				returnVal = method.invoke(target);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			if (returnVal == null) {
				String msg = "指定方法返回null值或没有返回值:" + methodName + ", 所属类:" + target.getClass().getName();
				EIPService.getLogService().error(msg);
				throw new RuntimeException(msg);
			} else {
				return returnVal;
			}
		}		
	}	
	
	/**
	 * 获取当前数据库年份
	 * @param joinPoint 方法调用时获取到的相关信息
	 * @return 当前数据库年份
	 */
	@SuppressWarnings("unused")
	private int getDbYear(ProceedingJoinPoint joinPoint) throws Exception {
		String dbYearSetting = getDbYearSetting(joinPoint);
		if (dbYearSetting.length() == 0)
			return 0;
		// A year method's result is parsed from its toString(), so it may return a number or a
		// numeric string.
		if (dbYearSetting.endsWith("()")) {
			String methodName = dbYearSetting.substring(0, dbYearSetting.length()-2);
			Object returnVal = getReturnVal(methodName, joinPoint);
			if (returnVal == null)
				return 0;
			else
				return CommonUtil.parseInt(returnVal.toString());
		}
		else {
			Object paramVal = getParamVal(dbYearSetting, joinPoint);
			if (paramVal == null)
				return 0;
			else
				return CommonUtil.parseInt(paramVal.toString(), 0);
		}		
	}

	/**
	 * 获取目标类中指定的方法
	 * @param joinPoint 方法调用时获取到的相关信息
	 * @return 目标类中的指定方法
	 */
	private Method getMethod(ProceedingJoinPoint joinPoint) throws Exception {
		// A single method matching by name is returned without checking the arguments. With
		// overloads, the parameter count must equal the argument count, and each non-null argument
		// must be an instance of the parameter type, boxed when primitive.
		String targetName = joinPoint.getTarget().getClass().getName();
		String methodName = joinPoint.getSignature().getName();
		Object[] arguments = joinPoint.getArgs();
		List<Method> methods = getMethods(targetName, methodName);
		if (methods == null || methods.size() == 0)
			return null;
		if (methods.size() == 1)
			return methods.get(0);
		for (Method m : methods) {
			Class[] paramTypes = m.getParameterTypes();
			if (paramTypes.length != arguments.length)
				continue;
			boolean matched = true;
			for (int i = 0; i < paramTypes.length; i++) {
				Class<?> paramType = paramTypes[i];
				Object argument = arguments[i];
				// A null argument matches any parameter type, so calling overloads save(String)
				// and save(Integer) with null picks whichever comes first.
				if (argument == null)
					continue;
				if (!wrapType(paramType).isInstance(argument)) {
					matched = false;
					break;
				}
			}
			if (matched)
				return m;
		}
		// No overload fitting the arguments gives null, and every caller turns that into a
		// RuntimeException.
		return null;		
	}

	private static Class<?> wrapType(Class<?> type) {
		if (!type.isPrimitive())
			return type;
		// Creates a one-element array of the primitive type and reads element 0, which Array.get
		// returns boxed, so int.class maps to Integer.class and isInstance can match boxed
		// arguments.
		return java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(type, 1), 0).getClass();
	}

}
