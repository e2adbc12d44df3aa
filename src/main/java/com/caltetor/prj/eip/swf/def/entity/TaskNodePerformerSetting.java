/*
 * Describes who performs a task node: a list of TaskNodePerformerRoleSetting rules, the
 * asCountersignTask flag and the countersign options. CountersignRule and WhenFailedGoto only hold
 * the named int codes for countersignRule and whenFailedGoto. Neither can be instantiated.
 */
package com.caltetor.prj.eip.swf.def.entity;

import com.caltetor.prj.eip.swf.def.entity.base.AbstractPerformerSetting;

import java.io.Serializable;
import java.util.List;

public class TaskNodePerformerSetting extends AbstractPerformerSetting implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Stored as given, so the caller and this object share the same list; it is null until set.
	 */
	private List<TaskNodePerformerRoleSetting> roleSettingList;
	private boolean asCountersignTask;
	
	/**
	 * Codes 0 to 4 for countersignRule; the field comments tie passedNumber to code 3 and
	 * passedRatio to code 4.
	 */
	public static class CountersignRule {
	    public static final int ONE_VOTE_VETO    =0; // 一票否决
	    public static final int ONE_VOTE_PASSED  =1; // 一票通过
	    public static final int ALL_VOTE_PASSED  =2; // 全票通过
	    public static final int BY_PASSED_PEOPLE =3; // 按通过人数
	    public static final int BY_PASSED_RATIO  =4; // 按通过比例

	    /**
	     * Private so the class serves only as a holder of constants.
	     */
	    private CountersignRule() {
	    }
	}
	
	/**
	 * Codes for whenFailedGoto; with SPECIFIED_ACTIVITY (3), the target is named by
	 * specifiedActivityId and specifiedActivityName.
	 */
	public static class WhenFailedGoto {
	    public static final int BY_LAST_VOTE     =0; // 根据上一票结果
	    public static final int PREVIOUS_STEP    =1; // 上一步
	    public static final int ORIGINATOR       =2; // 发起人
	    public static final int SPECIFIED_ACTIVITY =3; // 指定活动

	    private WhenFailedGoto() {
	    }
	}
	
	/**
	 * Defaults to 0, which is ONE_VOTE_VETO, when never set; whenFailedGoto likewise defaults to
	 * 0, BY_LAST_VOTE.
	 */
	private int countersignRule;
	private int passedNumber; // 按人数
	/**
	 * A float with no range check here, so this class does not enforce any scale.
	 */
	private float passedRatio; // 按比例
	private int whenFailedGoto;
	private String specifiedActivityId;
	private String specifiedActivityName;
	public List<TaskNodePerformerRoleSetting> getRoleSettingList() {
		return roleSettingList;
	}
	public void setRoleSettingList(List<TaskNodePerformerRoleSetting> roleSettingList) {
		this.roleSettingList = roleSettingList;
	}
	public boolean isAsCountersignTask() {
		return asCountersignTask;
	}
	public String getSpecifiedActivityId() {
		return specifiedActivityId;
	}
	public String getSpecifiedActivityName() {
		return specifiedActivityName;
	}
	public void setAsCountersignTask(boolean asCountersignTask) {
		this.asCountersignTask = asCountersignTask;
	}
	public void setSpecifiedActivityId(String specifiedActivityId) {
		this.specifiedActivityId = specifiedActivityId;
	}
	public void setSpecifiedActivityName(String specifiedActivityName) {
		this.specifiedActivityName = specifiedActivityName;
	}
	public int getPassedNumber() {
		return passedNumber;
	}
	public float getPassedRatio() {
		return passedRatio;
	}
	public int getWhenFailedGoto() {
		return whenFailedGoto;
	}
	public void setPassedNumber(int passedNumber) {
		this.passedNumber = passedNumber;
	}
	public void setPassedRatio(float passedRatio) {
		this.passedRatio = passedRatio;
	}
	public void setWhenFailedGoto(int whenFailedGoto) {
		this.whenFailedGoto = whenFailedGoto;
	}
	public int getCountersignRule() {
		return countersignRule;
	}
	public void setCountersignRule(int countersignRule) {
		this.countersignRule = countersignRule;
	}

}
