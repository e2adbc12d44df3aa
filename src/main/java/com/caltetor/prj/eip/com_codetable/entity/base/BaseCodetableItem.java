/*
 * Declares the persistent columns of one code on a JPA mapped superclass: its owning table,
 * display names, order, parent code, status and edit flag, thirty generic extension columns, and
 * audit stamps. The extension columns carry no meaning of their own; a BaseCodetableExtSetting
 * names one of them in physicalField and so decides what it holds. Annotations on the fields give
 * Hibernate field access, so the accessors below are for Java callers. The key is assigned by the
 * application, like the code table key.
 */
package com.caltetor.prj.eip.com_codetable.entity.base;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * Mapped superclass of CodetableItem (table EIP_CODETABLE_ITEM): one code of a code table. EXT_FIELD_1..20 hold
 * short values (0~100), EXT_FIELD_21..30 long ones (100~500), as CodetableExtSetting.LengthType says.
 */
@MappedSuperclass
public class BaseCodetableItem implements Serializable
{
	/**
	 * Fixed serialization version; changing it makes earlier serialized items unreadable.
	 */
	private static final long serialVersionUID	= 1L;
	
	/**
	 * The caller must assign the key before saving, as Hibernate never generates it under this
	 * strategy. It allows 64 characters, twice the 32 of a code table key.
	 */
	@Id
	@GeneratedValue(generator = "assigned")
	@GenericGenerator(name = "assigned", strategy = "assigned")
	@Column(name="CODETABLE_ITEM_ID",nullable=false, length=64)
	private String codetableItemId;
	
	/**
	 * The owning code table. Its 32 characters match BaseCodetableEntity's key, and nothing here
	 * checks that the table exists.
	 */
	@Column(name="CODETABLE_ID",nullable=true, length=32)
	private String codetableId;
	/**
	 * Four optional names of up to 128 characters, the same set the code table and extension
	 * setting carry.
	 */
	@Column(name="DISPLAY_NAME_ZH",nullable=true, length=128)
	private String displayNameZh;
	@Column(name="DISPLAY_NAME_EN",nullable=true, length=128)
	private String displayNameEn;
	@Column(name="DISPLAY_NAME_3",nullable=true, length=128)
	private String displayName3;
	@Column(name="DISPLAY_NAME_4",nullable=true, length=128)
	private String displayName4;
	/**
	 * Sort position among codes; duplicates are not prevented here.
	 */
	@Column(name="DISPLAY_ORDER",nullable=true, precision=10)
	private int displayOrder;
	/**
	 * 64 characters like the item key, so it can name another item. Nothing here checks that this
	 * item exists, belongs to the same table or avoids forming a loop.
	 */
	@Column(name="PARENT_ITEM_ID",nullable=true, length=64)
	private String parentItemId;
	/**
	 * Plain int, 0 until set; this class attaches no meaning to the values.
	 */
	@Column(name="STATUS",nullable=true, precision=10)
	private int status;
	/**
	 * Stored by Hibernate's true_false type as a T or F character. As a primitive boolean it is
	 * false until set and cannot be null, unlike the code table's Boolean isCommon.
	 */
	@Column(name="IS_EDITABLE",nullable=true, length=1)
	@Type(type = "true_false")
	private boolean isEditable;
	/**
	 * EXT_FIELD_1 opens the short group of 100-character columns; each column holds whatever value
	 * its extension setting defines, or null until set.
	 */
	@Column(name="EXT_FIELD_1",nullable=true, length=100)
	private String extField1;
	@Column(name="EXT_FIELD_2",nullable=true, length=100)
	private String extField2;
	@Column(name="EXT_FIELD_3",nullable=true, length=100)
	private String extField3;
	@Column(name="EXT_FIELD_4",nullable=true, length=100)
	private String extField4;
	@Column(name="EXT_FIELD_5",nullable=true, length=100)
	private String extField5;
	@Column(name="EXT_FIELD_6",nullable=true, length=100)
	private String extField6;
	@Column(name="EXT_FIELD_7",nullable=true, length=100)
	private String extField7;
	@Column(name="EXT_FIELD_8",nullable=true, length=100)
	private String extField8;
	@Column(name="EXT_FIELD_9",nullable=true, length=100)
	private String extField9;
	@Column(name="EXT_FIELD_10",nullable=true, length=100)
	private String extField10;
	/**
	 * Columns 11 to 20 follow the same 100-character form as 1 to 10; only the numbering tells the
	 * two groups apart.
	 */
	@Column(name="EXT_FIELD_11",nullable=true, length=100)
	private String extField11;
	@Column(name="EXT_FIELD_12",nullable=true, length=100)
	private String extField12;
	@Column(name="EXT_FIELD_13",nullable=true, length=100)
	private String extField13;
	@Column(name="EXT_FIELD_14",nullable=true, length=100)
	private String extField14;
	@Column(name="EXT_FIELD_15",nullable=true, length=100)
	private String extField15;
	@Column(name="EXT_FIELD_16",nullable=true, length=100)
	private String extField16;
	@Column(name="EXT_FIELD_17",nullable=true, length=100)
	private String extField17;
	@Column(name="EXT_FIELD_18",nullable=true, length=100)
	private String extField18;
	@Column(name="EXT_FIELD_19",nullable=true, length=100)
	private String extField19;
	@Column(name="EXT_FIELD_20",nullable=true, length=100)
	private String extField20;
	/**
	 * EXT_FIELD_21 opens the long group of 500-character columns, for settings whose length type
	 * is long.
	 */
	@Column(name="EXT_FIELD_21",nullable=true, length=500)
	private String extField21;
	@Column(name="EXT_FIELD_22",nullable=true, length=500)
	private String extField22;
	@Column(name="EXT_FIELD_23",nullable=true, length=500)
	private String extField23;
	@Column(name="EXT_FIELD_24",nullable=true, length=500)
	private String extField24;
	@Column(name="EXT_FIELD_25",nullable=true, length=500)
	private String extField25;
	@Column(name="EXT_FIELD_26",nullable=true, length=500)
	private String extField26;
	@Column(name="EXT_FIELD_27",nullable=true, length=500)
	private String extField27;
	@Column(name="EXT_FIELD_28",nullable=true, length=500)
	private String extField28;
	@Column(name="EXT_FIELD_29",nullable=true, length=500)
	private String extField29;
	/**
	 * EXT_FIELD_30 is the last column, so a code can hold at most thirty extension values: twenty
	 * short and ten long.
	 */
	@Column(name="EXT_FIELD_30",nullable=true, length=500)
	private String extField30;
	/**
	 * The audit columns get no automatic values here; the saving code must fill them.
	 */
	@Column(name="CREATED_BY_ID",nullable=true, length=32)
	private String createdById;
	@Column(name="CREATED_BY_NAME",nullable=true, length=32)
	private String createdByName;
	@Column(name="CREATED_DATE",nullable=true)
	private Date createdDate;
	@Column(name="MODIFIED_BY_ID",nullable=true, length=32)
	private String modifiedById;
	@Column(name="MODIFIED_BY_NAME",nullable=true, length=32)
	private String modifiedByName;
	@Column(name="MODIFIED_DATE",nullable=true)
	private Date modifiedDate;
	
	/**
	 * The no-argument form JPA needs; all fields start null, 0 or false.
	 */
	public BaseCodetableItem(){}

	/**
	 * Sets only the key, which is what saving under the assigned strategy requires.
	 */
	public BaseCodetableItem(String codetableItemId)
	{
		this.codetableItemId = codetableItemId;
	}
	
	public String getCodetableItemId(){
		return this.codetableItemId;
	}
	public void setCodetableItemId(String codetableItemId){
		this.codetableItemId=codetableItemId;
	}
	
	public String getCodetableId(){
		return this.codetableId;
	}
	public void setCodetableId(String codetableId){
		this.codetableId=codetableId;
	}
	
	public String getDisplayNameZh(){
		return this.displayNameZh;
	}
	public void setDisplayNameZh(String displayNameZh){
		this.displayNameZh=displayNameZh;
	}
	
	public String getDisplayNameEn(){
		return this.displayNameEn;
	}
	public void setDisplayNameEn(String displayNameEn){
		this.displayNameEn=displayNameEn;
	}
	
	public String getDisplayName3(){
		return this.displayName3;
	}
	public void setDisplayName3(String displayName3){
		this.displayName3=displayName3;
	}
	
	public String getDisplayName4(){
		return this.displayName4;
	}
	public void setDisplayName4(String displayName4){
		this.displayName4=displayName4;
	}
	
	public int getDisplayOrder(){
		return this.displayOrder;
	}
	public void setDisplayOrder(int displayOrder){
		this.displayOrder=displayOrder;
	}
	
	public String getParentItemId(){
		return this.parentItemId;
	}
	public void setParentItemId(String parentItemId){
		this.parentItemId=parentItemId;
	}
	
	public int getStatus(){
		return this.status;
	}
	public void setStatus(int status){
		this.status=status;
	}
	
	/**
	 * Named getIsEditable, so bean introspection sees a property called isEditable; persistence
	 * does not go through it, since the mapping is on the field.
	 */
	public boolean getIsEditable(){
		return this.isEditable;
	}
	public void setIsEditable(boolean isEditable){
		this.isEditable=isEditable;
	}
	
	/**
	 * Each extension pair reads or writes one column slot by number. A setting whose physicalField
	 * is EXT_FIELD_3 corresponds to getExtField3 and setExtField3, and matching the name to the
	 * method is up to the caller.
	 */
	public String getExtField1(){
		return this.extField1;
	}
	/**
	 * Stores the value as given; the 100-character limit is declared on the column and not checked
	 * here.
	 */
	public void setExtField1(String extField1){
		this.extField1=extField1;
	}
	
	public String getExtField2(){
		return this.extField2;
	}
	public void setExtField2(String extField2){
		this.extField2=extField2;
	}
	
	public String getExtField3(){
		return this.extField3;
	}
	public void setExtField3(String extField3){
		this.extField3=extField3;
	}
	
	public String getExtField4(){
		return this.extField4;
	}
	public void setExtField4(String extField4){
		this.extField4=extField4;
	}
	
	public String getExtField5(){
		return this.extField5;
	}
	public void setExtField5(String extField5){
		this.extField5=extField5;
	}
	
	public String getExtField6(){
		return this.extField6;
	}
	public void setExtField6(String extField6){
		this.extField6=extField6;
	}
	
	public String getExtField7(){
		return this.extField7;
	}
	public void setExtField7(String extField7){
		this.extField7=extField7;
	}
	
	public String getExtField8(){
		return this.extField8;
	}
	public void setExtField8(String extField8){
		this.extField8=extField8;
	}
	
	public String getExtField9(){
		return this.extField9;
	}
	public void setExtField9(String extField9){
		this.extField9=extField9;
	}
	
	public String getExtField10(){
		return this.extField10;
	}
	public void setExtField10(String extField10){
		this.extField10=extField10;
	}
	
	public String getExtField11(){
		return this.extField11;
	}
	public void setExtField11(String extField11){
		this.extField11=extField11;
	}
	
	public String getExtField12(){
		return this.extField12;
	}
	public void setExtField12(String extField12){
		this.extField12=extField12;
	}
	
	public String getExtField13(){
		return this.extField13;
	}
	public void setExtField13(String extField13){
		this.extField13=extField13;
	}
	
	public String getExtField14(){
		return this.extField14;
	}
	public void setExtField14(String extField14){
		this.extField14=extField14;
	}
	
	public String getExtField15(){
		return this.extField15;
	}
	public void setExtField15(String extField15){
		this.extField15=extField15;
	}
	
	public String getExtField16(){
		return this.extField16;
	}
	public void setExtField16(String extField16){
		this.extField16=extField16;
	}
	
	public String getExtField17(){
		return this.extField17;
	}
	public void setExtField17(String extField17){
		this.extField17=extField17;
	}
	
	public String getExtField18(){
		return this.extField18;
	}
	public void setExtField18(String extField18){
		this.extField18=extField18;
	}
	
	public String getExtField19(){
		return this.extField19;
	}
	public void setExtField19(String extField19){
		this.extField19=extField19;
	}
	
	/**
	 * Last of the 100-character columns.
	 */
	public String getExtField20(){
		return this.extField20;
	}
	public void setExtField20(String extField20){
		this.extField20=extField20;
	}
	
	/**
	 * First of the 500-character columns; a value up to that length fits here but not in columns 1
	 * to 20.
	 */
	public String getExtField21(){
		return this.extField21;
	}
	/**
	 * As with the short columns, the setter does not check the 500-character limit.
	 */
	public void setExtField21(String extField21){
		this.extField21=extField21;
	}
	
	public String getExtField22(){
		return this.extField22;
	}
	public void setExtField22(String extField22){
		this.extField22=extField22;
	}
	
	public String getExtField23(){
		return this.extField23;
	}
	public void setExtField23(String extField23){
		this.extField23=extField23;
	}
	
	public String getExtField24(){
		return this.extField24;
	}
	public void setExtField24(String extField24){
		this.extField24=extField24;
	}
	
	public String getExtField25(){
		return this.extField25;
	}
	public void setExtField25(String extField25){
		this.extField25=extField25;
	}
	
	public String getExtField26(){
		return this.extField26;
	}
	public void setExtField26(String extField26){
		this.extField26=extField26;
	}
	
	public String getExtField27(){
		return this.extField27;
	}
	public void setExtField27(String extField27){
		this.extField27=extField27;
	}
	
	public String getExtField28(){
		return this.extField28;
	}
	public void setExtField28(String extField28){
		this.extField28=extField28;
	}
	
	public String getExtField29(){
		return this.extField29;
	}
	public void setExtField29(String extField29){
		this.extField29=extField29;
	}
	
	public String getExtField30(){
		return this.extField30;
	}
	/**
	 * Last extension slot; there is no setter beyond setExtField30.
	 */
	public void setExtField30(String extField30){
		this.extField30=extField30;
	}
	
	public String getCreatedById(){
		return this.createdById;
	}
	public void setCreatedById(String createdById){
		this.createdById=createdById;
	}
	
	public String getCreatedByName(){
		return this.createdByName;
	}
	public void setCreatedByName(String createdByName){
		this.createdByName=createdByName;
	}
	
	/**
	 * Returns the stored Date object itself, not a copy, so changing it changes this item.
	 */
	public Date getCreatedDate(){
		return this.createdDate;
	}
	public void setCreatedDate(Date createdDate){
		this.createdDate=createdDate;
	}
	
	public String getModifiedById(){
		return this.modifiedById;
	}
	public void setModifiedById(String modifiedById){
		this.modifiedById=modifiedById;
	}
	
	public String getModifiedByName(){
		return this.modifiedByName;
	}
	public void setModifiedByName(String modifiedByName){
		this.modifiedByName=modifiedByName;
	}
	
	public Date getModifiedDate(){
		return this.modifiedDate;
	}
	/**
	 * Keeps a reference to the caller's Date, so later changes to that object show here too.
	 */
	public void setModifiedDate(Date modifiedDate){
		this.modifiedDate=modifiedDate;
	}
}
