/*
 * Holds one imported spreadsheet row as trimmed strings and copies them into the inherited
 * AppSetting fields after checking them. checkDataAndSetVal calls all fourteen check methods in
 * turn, and each failure adds a message to a shared buffer. It returns true only when every check
 * passes. Required fields are checked for emptiness, and the description columns must match exact
 * labels before they are turned into codes. Optional columns are copied as they are, with no
 * checks.
 */
package com.caltetor.prj.eip.app_setting.entity;

import com.caltetor.util.CommonUtil;

import java.util.Map;

import org.jasypt.commons.CommonUtils;

public class AppSettingImpVO extends AppSetting {
	
	private static final long serialVersionUID = 1L;

	private String numberImp;
	
	private String innerNameImp;
	
	private String displayNameZhImp;
	
	private String displayNameEnImp;
	
	private String displayName3Imp;
	
	private String displayName4Imp;
	
	private String settingValImp;
	
	private String initValImp;
	
	private String valDescImp;
	
	private String inputModeDescImp;
	
	private String inputSrcCodetableDisplayNameImp;
	
	private String moduleIdsImp;
	
	private String sourceTypeDescImp;
	
	private String editableTypeDescImp;
	
	/**
	 * Collects error messages with no separator. It is never cleared, so repeated checks append
	 * again.
	 */
	private StringBuffer messageSbf = new StringBuffer("");
	
	public StringBuffer getMessageSbf() {
		return messageSbf;
	}
	
	/**
	 * Every one of the fourteen keys must be present with a non-null value, or toString throws
	 * NullPointerException.
	 */
	public AppSettingImpVO(Map<String,Object> impmap){
		
		this.numberImp = CommonUtil.trim(impmap.get("numberImp").toString());
		
		this.innerNameImp = CommonUtil.trim(impmap.get("innerNameImp").toString());
		
		this.displayNameZhImp = CommonUtil.trim(impmap.get("displayNameZhImp").toString());
		
		this.displayNameEnImp = CommonUtil.trim(impmap.get("displayNameEnImp").toString());
		
		this.displayName3Imp = CommonUtil.trim(impmap.get("displayName3Imp").toString());
		
		this.displayName4Imp = CommonUtil.trim(impmap.get("displayName4Imp").toString());
		
		this.settingValImp = CommonUtil.trim(impmap.get("settingValImp").toString());
		
		this.initValImp = CommonUtil.trim(impmap.get("initValImp").toString());
		
		this.valDescImp = CommonUtil.trim(impmap.get("valDescImp").toString());
		
		this.inputModeDescImp = CommonUtil.trim(impmap.get("inputModeDescImp").toString());
		
		this.inputSrcCodetableDisplayNameImp = CommonUtil.trim(impmap.get("inputSrcCodetableDisplayNameImp").toString());
		
		this.moduleIdsImp = CommonUtil.trim(impmap.get("moduleIdsImp").toString());
		
		this.sourceTypeDescImp = CommonUtil.trim(impmap.get("sourceTypeDescImp").toString());
		
		this.editableTypeDescImp = CommonUtil.trim(impmap.get("editableTypeDescImp").toString());
		
	}
	
	public boolean checkNumberImp(){
		
		return true;
	}
	
	public boolean checkInnerNameImp(){
		
		// The value was already trimmed, so a cell holding only spaces counts as empty. The
		// inherited name is set only when the check passes.
		if (CommonUtils.isEmpty(this.innerNameImp)) {
			this.messageSbf.append("参数名不允许为空!");
			return false;
		}
		
		this.setInnerName(this.innerNameImp);
		
		return true;
	}
	
	public boolean checkDisplayNameZhImp(){
		
		if (CommonUtils.isEmpty(this.displayNameZhImp)) {
			this.messageSbf.append("中文显示名称不允许为空!");
			return false;
		}
		
		this.setDisplayNameZh(this.displayNameZhImp);
		
		return true;
	}
	
	public boolean checkDisplayNameEnImp(){
		
		
		// Optional column: an empty value is copied without a message.
		this.setDisplayNameEn(this.displayNameEnImp);
		
		return true;
	}
	
	public boolean checkDisplayName3Imp(){
		
		
		this.setDisplayName3(this.displayName3Imp);
		
		return true;
	}
	
	public boolean checkDisplayName4Imp(){
		
		
		this.setDisplayName4(this.displayName4Imp);
		
		return true;
	}
	
	public boolean checkSettingValImp(){
		
		
		this.setSettingVal(this.settingValImp);
		
		return true;
	}
	
	public boolean checkInitValImp(){
		
		
		this.setInitVal(this.initValImp);
		
		return true;
	}
	
	public boolean checkValDescImp(){
		
		
		this.setValDesc(this.valDescImp);
		
		return true;
	}
	
	public boolean checkInputModeDescImp(){
		
		if (CommonUtils.isEmpty(this.inputModeDescImp)) {
			this.messageSbf.append("值的输入方式不允许为空!");
			return false;
		}
		
		// Only these three exact labels are accepted; any other text fails with a content error.
		if("普通文本".equals(this.inputModeDescImp)){
			this.setInputMode(InputMode.TEXT);
		}else if("下拉选择".equals(this.inputModeDescImp)){
			this.setInputMode(InputMode.SELECT);
		}else if("是否选项".equals(this.inputModeDescImp)){
			this.setInputMode(InputMode.RADIO);
		}else{
			this.messageSbf.append("值的输入方式内容不正确!");
			return false;
		}
		
		return true;
	}
	
	public boolean checkInputSrcCodetableDisplayNameImp(){
		
		
		// The cell text is stored directly as the code table id, with no lookup here.
		this.setInputSrcCodetableId(this.inputSrcCodetableDisplayNameImp);
		
		return true;
	}
	
	public boolean checkModuleIdsImp(){
		
		
		this.setModuleIds(this.moduleIdsImp);
		
		return true;
	}
	
	public boolean checkSourceTypeDescImp(){
		
		if (CommonUtils.isEmpty(this.sourceTypeDescImp)) {
			this.messageSbf.append("来源类型不允许为空!");
			return false;
		}
		
		// For example, "用户级" sets code 1, while "user" fails with a content error.
		if("系统级".equals(this.sourceTypeDescImp)){
			this.setSourceType(SourceType.SYS);
		}else if("用户级".equals(this.sourceTypeDescImp)){
			this.setSourceType(SourceType.USER);
		}else{
			this.messageSbf.append("来源类型内容不正确!");
			return false;
		}
		
		return true;
	}
	
	public boolean checkEditableTypeDescImp(){
		
		if (CommonUtils.isEmpty(this.editableTypeDescImp)) {
			this.messageSbf.append("是否可编辑不允许为空!");
			return false;
		}
		
		// Only these two exact labels are accepted. Any other text fails and leaves isEditable
		// unchanged.
		if("否".equals(this.editableTypeDescImp)){
			this.setIsEditable(false);
		}else if("是".equals(this.editableTypeDescImp)){
			this.setIsEditable(true);
		}else{
			this.messageSbf.append("是否可编辑内容不正确!");
			return false;
		}
		
		return true;
	}
	
	public boolean checkDataAndSetVal(){
		
		// Every check runs before the results are combined, so all messages are gathered in one
		// pass. For example, a blank name and a wrong source type give two messages and false.
		boolean flg1 = checkNumberImp();
		
		boolean flg2 = checkInnerNameImp();
		
		boolean flg3 = checkDisplayNameZhImp();

		boolean flg4 = checkDisplayNameEnImp();
		
		boolean flg5 = checkDisplayName3Imp();
		
		boolean flg6 = checkDisplayName4Imp();
		
		boolean flg7 = checkSettingValImp();
		
		boolean flg8 = checkInitValImp();
		
		boolean flg9 = checkValDescImp();
		
		boolean flg10 = checkInputModeDescImp();
		
		boolean flg11 = checkInputSrcCodetableDisplayNameImp();
		
		boolean flg12= checkModuleIdsImp();
		
		boolean flg13 = checkSourceTypeDescImp();
		
		boolean flg14 = checkEditableTypeDescImp();
		
		if(flg1&&flg2&&flg3&&flg4&&flg5&&flg6&&flg7&&flg8&&flg9&&flg10&&flg11&&flg12&&flg13&&flg14){
			return true;
		}else{
			return false;
		}
	}
}
