/*
 * Maps the descriptive content attached to a module: short summaries and long introductions in
 * Chinese, English and two extra language slots, a developer name and up to five diagram
 * references. The primary key is MODULE_ID, assigned by the application, so each module has at
 * most one such row. Subclasses marked as entities inherit these column mappings. The accessors
 * only read and write their own fields, and the only ordering need is that moduleId is set before
 * saving.
 */
package com.caltetor.prj.eip.module.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**模块扩展内容
 */
@MappedSuperclass
public class BaseModuleExtend implements Serializable
{
	/**
	 * Kept at 1 so serialized forms stay compatible while this value is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	/*主关联ID */
	@Id
	@GeneratedValue(generator = "paymentableGenerator")
	@GenericGenerator(name = "paymentableGenerator", strategy = "assigned")
	@Column(name="MODULE_ID", nullable=false, length=12)	
	private String moduleId;


	/*简介-中文*/
	@Column(name="SUMMARY_ZH", nullable=true, length=50)	
	private String summaryZh;


	/*简介-英文*/
	@Column(name="SUMMARY_EN", nullable=true, length=50)	
	private String summaryEn;


	/*简介-保留3*/
	@Column(name="SUMMARY_3", nullable=true, length=50)	
	private String summary3;


	/*简介-保留4*/
	@Column(name="SUMMARY_4", nullable=true, length=50)	
	private String summary4;


	/*介绍-中文*/
	@Column(name="INTRODUCTION_ZH", nullable=true)	
	private String introductionZh;


	/*介绍-英文*/
	@Column(name="INTRODUCTION_EN", nullable=true)	
	private String introductionEn;


	/*介绍-保留3*/
	@Column(name="INTRODUCTION_3", nullable=true)	
	private String introduction3;


	/*介绍-保留4*/
	@Column(name="INTRODUCTION_4", nullable=true)	
	private String introduction4;


	/*开发者*/
	@Column(name="DEVELOPER", nullable=true, length=50)	
	private String developer;


	/*功能描述-第1副图*/
	@Column(name="DIAGRAM1", nullable=true, length=512)	
	private String diagram1;


	/*功能描述-第2副图*/
	@Column(name="DIAGRAM2", nullable=true, length=512)	
	private String diagram2;


	/*功能描述-第3副图*/
	@Column(name="DIAGRAM3", nullable=true, length=512)	
	private String diagram3;


	/*功能描述-第4副图*/
	@Column(name="DIAGRAM4", nullable=true, length=512)	
	private String diagram4;


	/*功能描述-第5副图*/
	@Column(name="DIAGRAM5", nullable=true, length=512)	
	private String diagram5;

	/*主关联ID */
	 public String getModuleId()
	 {
		 // Null until set, because the assigned strategy generates nothing. The value doubles as
		 // the link to the module and as this row's key.
		 return this.moduleId;    
	 }

	 /*主关联ID */
	 public void setModuleId(String moduleId)
	 {
		 // Set this before the first save. Once Hibernate manages the instance, changing the
		 // identifier is refused.
		 this.moduleId = moduleId;
	 }

	/*简介-中文*/
	 public String getSummaryZh()
	 {
		 // The summary columns are each 50 characters wide, so longer text will not fit the
		 // declared column.
		 return this.summaryZh;    
	 }

	 /*简介-中文*/
	 public void setSummaryZh(String summaryZh)
	 {
		 this.summaryZh = summaryZh;
	 }

	/*简介-英文*/
	 public String getSummaryEn()
	 {
		 // Uses the same 50-character limit as the Chinese summary.
		 return this.summaryEn;    
	 }

	 /*简介-英文*/
	 public void setSummaryEn(String summaryEn)
	 {
		 this.summaryEn = summaryEn;
	 }

	/*简介-保留3*/
	 public String getSummary3()
	 {
		 return this.summary3;    
	 }

	 /*简介-保留3*/
	 public void setSummary3(String summary3)
	 {
		 this.summary3 = summary3;
	 }

	/*简介-保留4*/
	 public String getSummary4()
	 {
		 return this.summary4;    
	 }

	 /*简介-保留4*/
	 public void setSummary4(String summary4)
	 {
		 this.summary4 = summary4;
	 }

	/*介绍-中文*/
	 public String getIntroductionZh()
	 {
		 // The introduction columns give no length, so JPA's default width of 255 applies when the
		 // schema is generated from these mappings.
		 return this.introductionZh;    
	 }

	 /*介绍-中文*/
	 public void setIntroductionZh(String introductionZh)
	 {
		 this.introductionZh = introductionZh;
	 }

	/*介绍-英文*/
	 public String getIntroductionEn()
	 {
		 // Uses the same default 255-character width as the other introduction columns.
		 return this.introductionEn;    
	 }

	 /*介绍-英文*/
	 public void setIntroductionEn(String introductionEn)
	 {
		 this.introductionEn = introductionEn;
	 }

	/*介绍-保留3*/
	 public String getIntroduction3()
	 {
		 return this.introduction3;    
	 }

	 /*介绍-保留3*/
	 public void setIntroduction3(String introduction3)
	 {
		 this.introduction3 = introduction3;
	 }

	/*介绍-保留4*/
	 public String getIntroduction4()
	 {
		 return this.introduction4;    
	 }

	 /*介绍-保留4*/
	 public void setIntroduction4(String introduction4)
	 {
		 this.introduction4 = introduction4;
	 }

	/*开发者*/
	 public String getDeveloper()
	 {
		 // Free text up to 50 characters. Nothing here validates it.
		 return this.developer;    
	 }

	 /*开发者*/
	 public void setDeveloper(String developer)
	 {
		 this.developer = developer;
	 }

	/*功能描述-第1副图*/
	 public String getDiagram1()
	 {
		 // Each diagram slot is a 512-character string. Since there are exactly five fixed slots,
		 // a sixth diagram would need its own column, field and accessor pair.
		 return this.diagram1;    
	 }

	 /*功能描述-第1副图*/
	 public void setDiagram1(String diagram1)
	 {
		 this.diagram1 = diagram1;
	 }

	/*功能描述-第2副图*/
	 public String getDiagram2()
	 {
		 return this.diagram2;    
	 }

	 /*功能描述-第2副图*/
	 public void setDiagram2(String diagram2)
	 {
		 this.diagram2 = diagram2;
	 }

	/*功能描述-第3副图*/
	 public String getDiagram3()
	 {
		 return this.diagram3;    
	 }

	 /*功能描述-第3副图*/
	 public void setDiagram3(String diagram3)
	 {
		 this.diagram3 = diagram3;
	 }

	/*功能描述-第4副图*/
	 public String getDiagram4()
	 {
		 return this.diagram4;    
	 }

	 /*功能描述-第4副图*/
	 public void setDiagram4(String diagram4)
	 {
		 this.diagram4 = diagram4;
	 }

	/*功能描述-第5副图*/
	 public String getDiagram5()
	 {
		 // The last of the five diagram slots, with the same 512-character limit.
		 return this.diagram5;    
	 }

	 /*功能描述-第5副图*/
	 public void setDiagram5(String diagram5)
	 {
		 this.diagram5 = diagram5;
	 }

	 /**
	  * A no-argument constructor, needed by JPA so Hibernate can instantiate subclasses when
	  * loading rows.
	  */
	 public BaseModuleExtend(){	} 
	 
	 /**
	  * Fills only the key. All text fields stay null until set.
	  */
	 public BaseModuleExtend(String moduleId) {
		 this.moduleId = moduleId;
	 }
}
