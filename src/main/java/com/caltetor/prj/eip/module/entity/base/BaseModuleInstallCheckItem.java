/*
 * Maps the pre-install checks for one module: minimum Java and EIP versions, five flags choosing
 * which checks to run, and the name of a handler class for setup work. MODULE_ID is the
 * application-assigned key, so each module has at most one such row, and it must be set before
 * saving. Entity subclasses inherit these mappings. The accessors only store and return their own
 * fields and do not run any of the checks they describe.
 */
package com.caltetor.prj.eip.module.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**模块安装前的检测项定义
 */
@MappedSuperclass
public class BaseModuleInstallCheckItem implements Serializable
{
	/**
	 * Kept at 1 so serialized instances stay compatible while unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	/*模块安装的检测项目ID */
	@Id
	@GeneratedValue(generator = "paymentableGenerator")
	@GenericGenerator(name = "paymentableGenerator", strategy = "assigned")
	@Column(name="MODULE_ID", nullable=false, length=12)	
	private String moduleId;


	/*java的最低版本要求*/
	@Column(name="JDK_MIN_VERSION", nullable=true, length=10)	
	private String jdkMinVersion;


	/*EIP最低版本要求*/
	@Column(name="EIP_MIN_VERSION", nullable=true, length=10)	
	private String eipMinVersion;


	/*是否检测依赖*/
	@Column(name="CHECK_DEPENDENT", nullable=true)	
	@Type(type = "true_false")  
	private boolean checkDependent;


	/*是否检测表*/
	@Column(name="CHECK_TABLE", nullable=true)	
	@Type(type = "true_false")  
	private boolean checkTable;


	/*是否检测属性定义*/
	@Column(name="CHECK_ATTR", nullable=true)	
	@Type(type = "true_false")  
	private boolean checkAttr;


	/*是否检测handler*/
	@Column(name="CHECK_HANDLER", nullable=true)	
	@Type(type = "true_false")  
	private boolean checkHandler;


	/*是否检测组件引用*/
	@Column(name="CHECK_COMPONENT", nullable=true)	
	@Type(type = "true_false")  
	private boolean checkComponent;


	/*模块对应的配置项处理类（处理项目包括：DB内容插入，文件拷贝等）*/
	@Column(name="ASSEMBLE_HANDLER", nullable=true, length=512)	
	private String assembleHandler;

	/*模块安装的检测项目ID */
	 public String getModuleId()
	 {
		 // Null until assigned. Because the module id is the key, a second check row for the same
		 // module would collide with the first.
		 return this.moduleId;    
	 }

	 /*模块安装的检测项目ID */
	 public void setModuleId(String moduleId)
	 {
		 this.moduleId = moduleId;
	 }

	/*java的最低版本要求*/
	 public String getJdkMinVersion()
	 {
		 // Free text up to 10 characters. Nothing here parses or compares it.
		 return this.jdkMinVersion;    
	 }

	 /*java的最低版本要求*/
	 public void setJdkMinVersion(String jdkMinVersion)
	 {
		 this.jdkMinVersion = jdkMinVersion;
	 }

	/*EIP最低版本要求*/
	 public String getEipMinVersion()
	 {
		 return this.eipMinVersion;    
	 }

	 /*EIP最低版本要求*/
	 public void setEipMinVersion(String eipMinVersion)
	 {
		 this.eipMinVersion = eipMinVersion;
	 }

	/*是否检测依赖*/
	 public boolean getCheckDependent()
	 {
		 // The five check flags are independent. Each is stored as 'T'/'F' and is false on a new
		 // instance until set.
		 return this.checkDependent;    
	 }

	 /*是否检测依赖*/
	 public void setCheckDependent(boolean checkDependent)
	 {
		 this.checkDependent = checkDependent;
	 }

	/*是否检测表*/
	 public boolean getCheckTable()
	 {
		 return this.checkTable;    
	 }

	 /*是否检测表*/
	 public void setCheckTable(boolean checkTable)
	 {
		 this.checkTable = checkTable;
	 }

	/*是否检测属性定义*/
	 public boolean getCheckAttr()
	 {
		 return this.checkAttr;    
	 }

	 /*是否检测属性定义*/
	 public void setCheckAttr(boolean checkAttr)
	 {
		 this.checkAttr = checkAttr;
	 }

	/*是否检测handler*/
	 public boolean getCheckHandler()
	 {
		 return this.checkHandler;    
	 }

	 /*是否检测handler*/
	 public void setCheckHandler(boolean checkHandler)
	 {
		 this.checkHandler = checkHandler;
	 }

	/*是否检测组件引用*/
	 public boolean getCheckComponent()
	 {
		 return this.checkComponent;    
	 }

	 /*是否检测组件引用*/
	 public void setCheckComponent(boolean checkComponent)
	 {
		 this.checkComponent = checkComponent;
	 }

	/*模块对应的配置项处理类（处理项目包括：DB内容插入，文件拷贝等）*/
	 public String getAssembleHandler()
	 {
		 // Holds a class name up to 512 characters. This class only stores it and never loads or
		 // calls that class.
		 return this.assembleHandler;    
	 }

	 /*模块对应的配置项处理类（处理项目包括：DB内容插入，文件拷贝等）*/
	 public void setAssembleHandler(String assembleHandler)
	 {
		 this.assembleHandler = assembleHandler;
	 }

	 /**
	  * JPA needs this no-argument constructor when Hibernate instantiates subclasses.
	  */
	 public BaseModuleInstallCheckItem(){	} 
	 
	 /**
	  * Sets only the key. The versions stay null and every check flag stays false.
	  */
	 public BaseModuleInstallCheckItem(String moduleId) {
		 this.moduleId = moduleId;
	 }
}
