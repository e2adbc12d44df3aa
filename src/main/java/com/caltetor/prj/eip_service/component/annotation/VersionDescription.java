/*
 * Runtime-retained, type-level annotation recording version, build number, author, last
 * modification date and last modifier; no element has a default, so each use must set all five.
 */
package com.caltetor.prj.eip_service.component.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface VersionDescription {
	
	/**
	 * 方法：版本
	 */
	String version();
	
	/**
	 * 方法：构建号
	 */
	String buildNo();
	
	/**
	 * 方法：作者
	 */
	String author();
	
	/**
	 * 方法：最后修改日期
	 */
	String lastModifiedDate();
	
	/**
	 * 方法：最后修改者
	 */
	String lastModifier(); 
}
