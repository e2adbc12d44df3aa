/*
 * Holds one imported row of a codetable item as trimmed raw text and turns it into the inherited
 * item fields. The constructor copies fifteen map entries into the *Imp fields, and
 * checkDataAndSetVal then runs every per-field check. Each check either calls the matching
 * superclass setter or appends a reason to messageSbf. Callers construct the object, call
 * checkDataAndSetVal, and read getMessageSbf when it returns false.
 */
package com.caltetor.prj.eip.com_codetable.entity;

import com.caltetor.util.CommonUtil;

import java.util.Map;

import org.jasypt.commons.CommonUtils;

/**
 * @description 码表项导入校验类
 */
public class CodetableItemImpVO extends CodetableItem {	
	private static final long serialVersionUID = 1L;
	
	//key:excel中字段					value:class中该字段原始值 （未验证）
	//classItemImp中加Imp,excel中用没改       （classItemImp中的变量，保留excel中的原始值）
    private String numberImp;				//数字
    private String codetableIdImp;			//码表编号
    private String codetableItemIdImp;		//系统编号
    private String displayNameZhImp;			//中文显示名称
    private String displayNameEnImp;			//英文显示名称
    private String displayName3Imp;			//第三显示名称
    private String displayName4Imp;			//第四显示名称
    private String displayOrderImp;			//显示顺序
    private String parentItemIdImp;			//上级码表项编号
    private String statusImp;  				//状态
    private String isEditableImp;			//是否作为常用码表
    private String ext1Imp;
    private String ext2Imp;
    private String ext3Imp;
    private String ext4Imp;  

    //导入失败原因
    private StringBuffer messageSbf = new StringBuffer("");   

    /**
     * Returns the live buffer, not a copy. Reasons are concatenated with no separator, so an empty
     * codetable id plus a bad status reads "码表编号不允许为空!状态输入不正确!".
     */
    public StringBuffer getMessageSbf() {
		return messageSbf;
	}	
		
	// 自定义赋值构造函数
	public CodetableItemImpVO(Map<String, Object> impmap) {  		
		// Every one of the fifteen keys must map to a non-null value, because toString is called
		// on each lookup result before trimming; a missing key throws NullPointerException.
		numberImp = CommonUtil.trim(impmap.get("numberImp").toString());
		codetableIdImp = CommonUtil.trim(impmap.get("codetableIdImp").toString());
		codetableItemIdImp = CommonUtil.trim(impmap.get("codetableItemIdImp").toString());
		displayNameZhImp = CommonUtil.trim(impmap.get("displayNameZhImp").toString());
		displayNameEnImp = CommonUtil.trim(impmap.get("displayNameEnImp").toString());
		displayName3Imp = CommonUtil.trim(impmap.get("displayName3Imp").toString());
		displayName4Imp = CommonUtil.trim(impmap.get("displayName4Imp").toString());
		displayOrderImp = CommonUtil.trim(impmap.get("displayOrderImp").toString());
		parentItemIdImp = CommonUtil.trim(impmap.get("parentItemIdImp").toString());
		statusImp = CommonUtil.trim(impmap.get("statusImp").toString());
		isEditableImp = CommonUtil.trim(impmap.get("isEditableImp").toString());
		ext1Imp = CommonUtil.trim(impmap.get("ext1Imp").toString());
		ext2Imp = CommonUtil.trim(impmap.get("ext2Imp").toString());
		ext3Imp = CommonUtil.trim(impmap.get("ext3Imp").toString());
		ext4Imp = CommonUtil.trim(impmap.get("ext4Imp").toString());
	}

    //导入校验最终判断方法
  public boolean checkDataAndSetVal()
  {  
		// 每项都执行校验，以便收集全部失败原因
		boolean numberOk = this.checkNumberImp();
		boolean codetableIdOk = this.checkCodetableIdImp();
		boolean codetableItemIdOk = this.checkCodetableItemIdImp();
		boolean displayNameZhOk = this.checkDisplayNameZhImp();
		boolean displayNameEnOk = this.checkDisplayNameEnImp();
		boolean displayName3Ok = this.checkDisplayName3Imp();
		boolean displayName4Ok = this.checkDisplayName4Imp();
		boolean displayOrderOk = this.checkDisplayOrderImp();
		boolean parentItemIdOk = this.checkParentItemIdImp();
		boolean statusOk = this.checkStatusImp();
		boolean isEditableOk = this.checkIsEditableImp();
		boolean ext1Ok = this.checkExt1Imp();
		boolean ext2Ok = this.checkExt2Imp();
		boolean ext3Ok = this.checkExt3Imp();
		boolean ext4Ok = this.checkExt4Imp();
		// 需要全部true，才能导入
		if (			
			numberOk && codetableIdOk
				   && codetableItemIdOk && displayNameZhOk
				   && displayNameEnOk && displayName3Ok
				   && displayName4Ok && displayOrderOk
				   && parentItemIdOk && statusOk
				   && isEditableOk && ext1Ok
				   && ext2Ok && ext3Ok
				   && ext4Ok ) {
			// Reached only when all fifteen flags are true. All checks have already run above, so
			// every failure reason is in messageSbf even when the first check fails.
			return true;	
		}			
		return false;
  }
  
  //各字段验证，校验成功，赋值数据类型          
  
    /**
     * 数字
     * @return 
     */
    public boolean checkNumberImp() {
		// Always passes and sets nothing, so numberImp never reaches the item.
		return true;
  	}
  	
    /**
     * 码表编号  
     * @return 
     */
    public boolean checkCodetableIdImp() {
    	// A required field. The setter runs only on success, so a failed row keeps the superclass
    	// default for codetableId.
    	if (CommonUtils.isEmpty(codetableIdImp)){
    		messageSbf.append("码表编号不允许为空!");		
			return false;
    	}else{
    		this.setCodetableId(codetableIdImp);
    		return true;
    	}
  	}
    
    /**
     * 系统编号  
     * @return 
     */
    public boolean checkCodetableItemIdImp() {
    	// Required like the codetable id; an empty value adds a reason and leaves the item id
    	// unset.
    	if (CommonUtils.isEmpty(codetableItemIdImp)){
    		messageSbf.append("系统编号不允许为空!");		
			return false;
    	}else{
    		this.setCodetableItemId(codetableItemIdImp);
    		return true;
    	}
  	}

    /**
     * 中文显示名称  
     * @return 
     */
    public boolean checkDisplayNameZhImp() {
    	// The Chinese display name is the only required display name; the English, third and
    	// fourth names below are copied unchecked, even when blank.
    	if (CommonUtils.isEmpty(displayNameZhImp)){
    		messageSbf.append("中文显示名称不允许为空!");		
			return false;
    	}else{
    		this.setDisplayNameZh(displayNameZhImp);
    		return true;
    	}
  	}

    /**
     * 英文显示名称  
     * @return 
     */
    public boolean checkDisplayNameEnImp() {
    	// Accepted as-is, with no emptiness or format check.
    	this.setDisplayNameEn(displayNameEnImp); 		
    	return true;
  	}

    /**
     * 第三显示名称
     * @return 
     */
    public boolean checkDisplayName3Imp() {
    	this.setDisplayName3(displayName3Imp); 	
		return true;
  	}

    /**
     * 第四显示名称
     * @return 
     */
    public boolean checkDisplayName4Imp() {
    	this.setDisplayName4(displayName4Imp); 		
    	return true;
  	}

    /**
     * 显示顺序  
     * @return 
     */
    public boolean checkDisplayOrderImp() {
    	// A blank order becomes 0, and other text goes through Integer.parseInt, e.g. "3" gives 3.
    	// Non-numeric text fails with a message.
    	if (CommonUtils.isEmpty(displayOrderImp)) {
    		this.setDisplayOrder(0);
    	}else{    		
    		try {
    			// parseInt also throws for values outside int range, so "3000000000" fails, as do
    			// "3.0" and "abc".
    			this.setDisplayOrder(Integer.parseInt(displayOrderImp));
    		} catch (NumberFormatException e) {
    			messageSbf.append("显示顺序输入不正确!");
    			return false;
    		}
    	}		
		return true;		
  	}

    /**
     * 上级码表项编号  
     * @return 
     */
    public boolean checkParentItemIdImp() {
    	 this.setParentItemId(parentItemIdImp);	 	
    	 return true;	
  	}

    /**
     * 状态  
     * @return 
     */
    public boolean checkStatusImp() {
    	// Matching is exact. Blank and 启用 both give ACTIVE, 禁用 gives INACTIVE, 停用 gives SUSPENDED,
    	// and any other text such as "active" fails.
    	if (CommonUtils.isEmpty(statusImp)) {
    		this.setStatus(Status.ACTIVE);
    	}else if("启用".equals(statusImp)){
    		this.setStatus(Status.ACTIVE);
    	}else if("禁用".equals(statusImp)){
    		this.setStatus(Status.INACTIVE);
    	}else if("停用".equals(statusImp)){
    		this.setStatus(Status.SUSPENDED);
	    }else{
	    	messageSbf.append("状态输入不正确!");	
	    	return false;		  	
		}		
		return true;		
  	}

    /**
     * 是否作为常用码表  
     * @return 
     */
    public boolean checkIsEditableImp() {
    	// Blank and 否 give false and 是 gives true. Any other text, for example "Y", is rejected
    	// with a reason.
    	if (CommonUtils.isEmpty(isEditableImp)) {
    		this.setIsEditable(false);
    	}else if("是".equals(isEditableImp)){
    		this.setIsEditable(true);
    	}else if("否".equals(isEditableImp)){
    		this.setIsEditable(false);
	    }else{
	    	messageSbf.append("是否作为常用码表输入不正确!");	
	    	return false;		  	
		}		
		return true;	
  	}

    /**
     * EXT1 
     * @return 
     */
    public boolean checkExt1Imp() {
    	// The four ext fields are copied unchecked and never fail.
    	this.setExtField1(ext1Imp);	  		
    	return true;
    	}

    /**
     * EXT2  
     * @return 
     */
    public boolean checkExt2Imp() {
    	this.setExtField2(ext2Imp);  		
    	return true;
  	}

    /**
     * EXT3   
     * @return 
     */
    public boolean checkExt3Imp() {
    	this.setExtField3(ext3Imp);	  		
    	return true;
  	}

    /**
     * EXT4   
     * @return 
     */
    public boolean checkExt4Imp() {
    	this.setExtField4(ext4Imp);  		
    	return true;
  	}



 
}
