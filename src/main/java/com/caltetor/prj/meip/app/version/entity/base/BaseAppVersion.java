/*
 * Holds the column mapping shared by app version entities as a JPA mapped superclass, so its
 * fields become columns of each entity table that extends it. Because @Id sits on a field,
 * Hibernate reads and writes state through the fields, and HQL uses field names such as
 * isLatestVersion. No generator is declared, so the application must assign minfoId before saving.
 */
package com.caltetor.prj.meip.app.version.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * APP版本的映射基类
 *
 */
@MappedSuperclass
public class BaseAppVersion implements Serializable {
    /** Serial Version UID **/
   	private static final long serialVersionUID = 1L;
   	
    /** Field Members - Begin **/
    @Id
    @Column(name = "MINFO_ID", nullable = false, length = 32)
    private String minfoId;
   
    /**模块id */
    @Column(name = "MODULE_ID", nullable = true, length = 12)
	private String moduleId;

   	/**请输入APP版本号**/
    @Column(name = "APP_VERSION", nullable = true, length = 32)
    private String appVersion;
    
    /**一个数字，用来区分相同模块的不同版本*/
    @Column(name = "APP_VERSION_NUM")
    private long appVersionNum;
    
    /**请输入MEIP版本号**/
    @Column(name = "MEIP_VERSION", nullable = true, length = 32)
    private String meipVersion;
    
    /**
     * The DAO's grid keyword search matches this column as well as the version string.
     */
    @Column(name="DEVELOPER", nullable = true , length=50)
    private String developer;
    
    /**
     * Like developer and designer, this is nullable text capped at 50 characters by its column
     * length.
     */
    @Column(name="MACHINATOR", nullable = true , length=50)
    private String machinator;
    
    @Column(name="DESIGNER", nullable = true , length=50)
    private String designer;
    
    /**
     * Holds the id of an uploaded file; AppVersion.getPackageSize looks up the size through it,
     * and a blank value yields size 0.
     */
    @Column(name="PACKAGE_FILE_ID", nullable = true , length=32)
    private String packageFileId;

    /**请选择用于展示的图片1**/
    @Column(name = "DIAGRAM1", nullable = true, length = 512)
    private String diagram1;
    
    /**请选择用于展示的图片2**/
    @Column(name = "DIAGRAM2", nullable = true, length = 512)
    private String diagram2;
    
    /**请选择用于展示的图片3**/
    @Column(name = "DIAGRAM3", nullable = true, length = 512)
    private String diagram3;
    
    /**请选择用于展示的图片4**/
    @Column(name = "DIAGRAM4", nullable = true, length = 512)
    private String diagram4;
    
    /**请选择用于展示的图片5**/
    @Column(name = "DIAGRAM5", nullable = true, length = 512)
    private String diagram5;
    
    /** 请输入模块中文介绍 **/
    @Column(name = "INTRODUCTION_ZH", nullable = true)
    private String introductionZh;

    /** 请输入模块英文介绍 **/
    @Column(name = "INTRODUCTION_EN", nullable = true)
    private String introductionEn;
    
    /** 请输入第三行介绍 **/
    @Column(name = "INTRODUCTION_3", nullable = true)
    private String introduction3;
    
    /** 请输入第四行介绍 **/
    @Column(name = "INTRODUCTION_4", nullable = true)
    private String introduction4;
    
    
    
    /**
     * This is a primitive boolean, so a new instance starts false; the DAO's latest-version grid
     * filters on this property name.
     */
    @Column(name="IS_LATEST_VERSION")
    private boolean isLatestVersion;
    
    /** Field Members - End **/
    
    
    public String getMinfoId() {
		return this.minfoId;
	}
    
    public void setMinfoId(String minfoId) {
		this.minfoId = minfoId;
	}

    /**
     * Version text of up to 32 characters; the DAO's uniqueness check and highest-version lookups
     * compare this value within one moduleId.
     */
    public String getAppVersion() {
		return this.appVersion;
	}
    
    public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

    public String getMeipVersion() {
		return this.meipVersion;
	}
    
    public void setMeipVersion(String meipVersion) {
		this.meipVersion = meipVersion;
	}

    
    public String getDeveloper() {
		return this.developer;
	}
    
    public void setDeveloper(String developer) {
		this.developer = developer;
	}

    
    public String getDiagram1() {
		return this.diagram1;
	}
    
    public void setDiagram1(String diagram1) {
		this.diagram1 = diagram1;
	}

    
    public String getDiagram2() {
		return this.diagram2;
	}
    
    public void setDiagram2(String diagram2) {
		this.diagram2 = diagram2;
	}

    
    public String getDiagram3() {
		return this.diagram3;
	}
    
    public void setDiagram3(String diagram3) {
		this.diagram3 = diagram3;
	}

    
    public String getDiagram4() {
		return this.diagram4;
	}
    
    public void setDiagram4(String diagram4) {
		this.diagram4 = diagram4;
	}

    
    public String getDiagram5() {
		return this.diagram5;
	}
    
    public void setDiagram5(String diagram5) {
		this.diagram5 = diagram5;
	}

    
    /**
     * The introduction columns declare no length, so the JPA default string length applies to
     * them.
     */
    public String getIntroductionZh() {
		return this.introductionZh;
	}
    
    public void setIntroductionZh(String introductionZh) {
		this.introductionZh = introductionZh;
	}

    
    public String getIntroductionEn() {
		return this.introductionEn;
	}
    
    public void setIntroductionEn(String introductionEn) {
		this.introductionEn = introductionEn;
	}

    public String getIntroduction3() {
		return this.introduction3;
	}
    
    public void setIntroduction3(String introduction3) {
		this.introduction3 = introduction3;
	}
    
    public String getIntroduction4() {
		return this.introduction4;
	}
    
    public void setIntroduction4(String introduction4) {
		this.introduction4 = introduction4;
	}
  	// Constructors

	/** default constructor */
	public BaseAppVersion() {
	}

    

	/** minimal constructor */
	public BaseAppVersion(String minfoId) {
		// Sets only the id; every other field keeps its default, including 0 for appVersionNum and
		// false for isLatestVersion.
		this.minfoId = minfoId;
	}

    /**
     * Holds up to 12 characters; the DAO scopes its version uniqueness check and highest-version
     * lookups to this value.
     */
    public String getModuleId() {
		return moduleId;
	}
    
    public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	/**
	 * These accessor names drop the field's "is" prefix, but with field access they play no part
	 * in the mapping.
	 */
	public boolean isLatestVersion() {
		return isLatestVersion;
	}

	public void setLatestVersion(boolean isLatestVersion) {
		this.isLatestVersion = isLatestVersion;
	}

	/**
	 * This is a primitive long, so it reads 0 until set rather than null.
	 */
	public long getAppVersionNum() {
		return appVersionNum;
	}

	public void setAppVersionNum(long appVersionNum) {
		this.appVersionNum = appVersionNum;
	}

	public String getPackageFileId() {
		return packageFileId;
	}

	public void setPackageFileId(String packageFileId) {
		this.packageFileId = packageFileId;
	}

	public String getMachinator() {
		return machinator;
	}

	public void setMachinator(String machinator) {
		this.machinator = machinator;
	}

	public String getDesigner() {
		return designer;
	}

	public void setDesigner(String designer) {
		this.designer = designer;
	}
    
}
