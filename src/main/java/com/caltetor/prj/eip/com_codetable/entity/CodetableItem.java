/*
 * Represents one code-table item as a JPA entity on EIP_CODETABLE_ITEM, adding transient view
 * properties that are not persisted over the inherited columns. Several getters work the value out
 * on every call instead of returning the stored field: the status and editable descriptions, the
 * localized display name and the assigned id. Both equals and hashCode rest only on
 * codetableItemId. Extension values can be fetched by index through reflection.
 */
package com.caltetor.prj.eip.com_codetable.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.caltetor.prj.eip.com_codetable.entity.base.BaseCodetableItem;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.com_codetable.entity.IComCodeTableItem;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.I18NUtil;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.Random;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 码值 CodetableItem实体
 */
@Entity
@Table(name = "EIP_CODETABLE_ITEM", schema = "")
public class CodetableItem extends BaseCodetableItem implements
		IComCodeTableItem {
    private static final long serialVersionUID = 1L;
    
    // Fields
	@Transient
	private String assignCodetableItemId;
	@Transient
	private String oldCodetableItemId;
	private @Transient
	int itemLevel;
	@Transient
	private boolean disabled = false;
	@Transient
	private boolean open = true;
	@Transient
	private String statusDesc;
	@Transient
	private String displayName;
	@Transient
	private String readonlyFields;
	@Transient
	private String isEditableDesc;
	
	/**
	 * Numeric status codes that getStatusDesc compares against getStatus().
	 */
	public class Status {
		public final static int ACTIVE = 0;
		public final static int INACTIVE = 1;
		public final static int SUSPENDED = 2;
	}

	public CodetableItem() {
	}

	public CodetableItem(String codetableItemId) {
		super(codetableItemId);
	}
	
	@Override
	public boolean equals(Object other) {
		// A subclass instance equals a plain item with the same id, and two items with null ids
		// are also equal, because StringUtils.equals treats two nulls as equal.
		if (!(other instanceof CodetableItem))
			return false;
		CodetableItem castOther = (CodetableItem) other;
		return StringUtils.equals(this.getCodetableItemId(),
				castOther.getCodetableItemId());
	}

	@Override
	public int hashCode() {
		// Hashes only the id, so it agrees with equals and items keyed by id behave consistently
		// in sets and maps.
		return new HashCodeBuilder().append(getCodetableItemId()).toHashCode();
	}
	
	
	/**
	 * Stamps the creator fields from the given user with the current time; the user must be
	 * non-null.
	 */
	public void setCreateUserProp(UserProfile user){
		this.setCreatedById(user.getPersonId());
		this.setCreatedByName(user.getName());
		this.setCreatedDate(new Date());
	}

	public void setModifyUserProp(UserProfile user){
		this.setModifiedById(user.getPersonId());
		this.setModifiedByName(user.getName());
		this.setModifiedDate(new Date());
	}

	/**
	 * 获取 codetableItemId属性。
	 */
	public @Transient String getItemId() {
		// Returns the same value as getCodetableItemId under a shorter name, marked @Transient.
		return super.getCodetableItemId();
	
	}
	
	/**
	 * 返回第N个扩展值
	 * @param idx
	 * @return
	 */
	public String getExtField(int idx) {
		// Indices start at 1; zero or a negative index logs an error and returns null.
		if (idx <= 0) {
			EIPService.getLogService().error("invalid index:" + idx);
			return null;
		}
		// Builds the getter name from the index, so idx 3 calls getExtField3. A missing public
		// getter or any failure inside it is caught, its stack trace is printed, and null is
		// returned.
		String sidx = "getExtField" + idx;
		try {
			Method m = this.getClass().getMethod(sidx);
			Object ret = m.invoke(this);
			if (ret == null) {
				return null;
			} else {
				return ret.toString();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
	}
	

	/**
	 * Delegates to getDisplayName, so it gets the same per-user localized lookup.
	 */
	public @Transient String getItemValue() {
		return this.getDisplayName();
	}
	
	
	

	@Transient
	private Boolean isLeaf = false;

	/**
	 * Hidden from JSON. The field starts as false, and this throws only after setIsLeaf(null).
	 */
	@JsonIgnore
	public boolean isLeaf() {
		if (isLeaf == null)
			throw new RuntimeException("isLeaf属性尚未赋值.");
		return isLeaf;
	}
	
	public void setIsLeaf(Boolean paramVal){
		isLeaf = paramVal;
	}
	
	public String getAssignCodetableItemId() {
		// Ignores the stored assignCodetableItemId and builds a new id on every call; for code
		// table 'T1' one result might be 'T1_3081946275'. Two calls give different values, so read
		// it once and keep the result when the same id is needed twice.
		return getCodetableId()+"_"+generateNumStr(10);
	}

	public void setAssignCodetableItemId(String assignCodetableItemId) {
		this.assignCodetableItemId = assignCodetableItemId;
	}
	
	// 生成由互不重复的数字组成的随机串
	private String generateNumStr(int num){
		// Each chosen digit is removed from str, so digits are drawn without replacement. For
		// example, picking index 3 from '0123456789' appends '3' and leaves '012456789'. num must
		// not exceed 10, because on an eleventh pass str is empty and Random.nextInt(0) throws
		// IllegalArgumentException.
		StringBuffer sb = new StringBuffer();
		String str = "0123456789";
		Random r = new Random();
		for(int i = 0;i< num;i++){
			int n = r.nextInt(str.length());
			sb.append(str.charAt(n));
			str = str.replace(str.charAt(n)+"", "");
		}
		return sb.toString();
	}
	
	public String getOldCodetableItemId() {
		return oldCodetableItemId;
	}

	public void setOldCodetableItemId(String oldCodetableItemId) {
		this.oldCodetableItemId = oldCodetableItemId;
	}
	
	public int getItemLevel() {
		return itemLevel;
	}

	public void setItemLevel(int itemLevel) {
		this.itemLevel = itemLevel;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}
	
	/**
	 * @return the statusDesc
	 */
	public String getStatusDesc() {
		// Recomputes the text from status on every read, overwriting any value set through
		// setStatusDesc; codes other than 0, 1 and 2 give the unknown label.
		if(this.getStatus()==Status.ACTIVE){//值为0:启用
			statusDesc = "启用";
		}else if(Status.INACTIVE==this.getStatus()){//值为1:禁用
			statusDesc = "禁用";
		}else if(Status.SUSPENDED==this.getStatus()){//值为2:停用
			statusDesc = "停用";
		}else{
			statusDesc = "未知";
		}
		return statusDesc;
	}

	/**
	 * @param statusDesc the statusDesc to set
	 */
	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}

	/**
	 * The lookup result replaces the stored field on every read, so a value passed to
	 * setDisplayName does not survive the next call.
	 */
	public String getDisplayName() {
		//根据当前操作用户语言版本代码获取其语言版本对应的显示名称
		displayName = I18NUtil.getPropValue(this, "displayName");
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * These four deprecated getters are aliases for extension columns 1 to 4, returning the same
	 * values as getExtField1 to getExtField4.
	 */
	@Deprecated
	@Transient
	public String getExtA(){
		return super.getExtField1();
	}

	@Deprecated
	@Transient
	public String getExtB(){
		return super.getExtField2();
	}

	@Deprecated
	@Transient
	public String getExtC(){
		return super.getExtField3();
	}

	@Deprecated
	@Transient
	public String getExtD(){
		return super.getExtField4();
	}

	public String getReadonlyFields() {
		return readonlyFields;
	}

	public void setReadonlyFields(String readonlyFields) {
		this.readonlyFields = readonlyFields;
	}

	/**
	 * Asks the system registry on every call instead of storing the answer.
	 */
	public @Transient boolean getDevelopmentEnv(){
		return EIPService.getSysRegistryService().isDevelopmentEnv();
	}
	
	public @Transient boolean getProductionEnv(){
		return EIPService.getSysRegistryService().isProductionEnv();
	}

	/**
	 * @return the isEditableDesc
	 */
	public String getIsEditableDesc() {
		// Always derived from getIsEditable(), so a value set through setIsEditableDesc is
		// overwritten on the next read.
		if (this.getIsEditable()) {
			isEditableDesc = "是";
		} else {
			isEditableDesc = "否";
		}
		return isEditableDesc;
	}

	/**
	 * @param isEditableDesc the isEditableDesc to set
	 */
	public void setIsEditableDesc(String isEditableDesc) {
		this.isEditableDesc = isEditableDesc;
	}
	 

}
