/*
 * Runtime-retained annotation for methods or types that need a permission check, readable by
 * reflection. Its attributes hold a module name, an operation name, and expressions for the user
 * profile, year, entity id and entity.
 */
package com.caltetor.prj.eip_service.authority.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * AuthCheck 权限检查注解
 */
@Target({ ElementType.METHOD, ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface AuthCheck {

	/**
	 * 模块标识名
	 */
	public String module() default "";

	/**
	 * 操作名。
	 */
	public String oper() default "";

	/**
	 * 用户简档表达式。
	 */
	public String userProfile() default "getUserProfile()";

	/**
	 * 年份表达式。
	 */
	public String dbYear() default "";

	/**
	 * 实体ID表达式。
	 */
	public String entityId() default "";

	/**
	 * 实体对象表达式。
	 */
	public String entity() default "";

	// Defaults to true. As named, it asks that the check fail when the user profile is null.
	public boolean failWhenUserProfileIsNull() default true;

	public String failCode() default "";

}
