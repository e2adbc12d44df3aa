/*
 * Holds the per-node options that govern who handles a workflow step and what they may do there.
 * These cover permission flags, withdraw rules, how several performers share the task,
 * automatic-pass rules, whether and from which range a performer is picked, and a duty text in
 * four language slots. The integer fields take codes from the nested constant classes, and only
 * Concurrence also offers a code table of labels. getDutyContent is the one getter that derives
 * its value, asking I18NUtil for the dutyContent property of this object on each call.
 */
package com.caltetor.prj.eip.swf.def.entity.base;

import com.caltetor.util.CodeTable;
import com.caltetor.util.I18NUtil;

import java.io.Serializable;

public abstract class AbstractPerformerSetting implements Serializable {
	/** serialVersionUID	*/
	private static final long serialVersionUID = 1L;
	
	/** 是否可以结束考试	*/
	private boolean canFinishExam;
	/** 是否可以终止考试	*/
	private boolean canAbortExam;
	/** 是否可以回退到发起人  */
	private boolean canRollbackToCreator;
	/** 是否可以回退到上一步  */
	private boolean canRollbackToPrevious;
	/** 是否可以追加后续审批人  */
	private boolean canAddApprover;
	/** 是否可以追加抄送人  */
	private boolean canAddCc;
	/** 撤回方式  0: 总是禁止, 1: 下一节点经办完成前, 2: 无限制  */
	private int withdrawType;
	/** 待办人并发模式  0: 默认第一个, 1: 抢占, 2: 并发, 3: 顺序 */
	private int performerConcurrence;
	/** 空经办人自动审过  */
	private boolean emptyActorAutoPass;
	/** 经办人再次进入自动审过  */
	private boolean approvedAutoPass;
	/** 能否选择经办人  */
	private boolean canSelectActor;
	/** 选择经办人类型  */
	private int selectActorType;
	/** 经办人范围（canSelectActor为false时无效）  0: 公司内部, 1: 流程角色, 2: 后续节点执行人, 3: 所有人 */
	private int actorScope;
	
	/** 职责内容	*/
	private String dutyContentZh;
	/**
	 * Further language slots of the duty text, kept alongside dutyContentZh and set independently.
	 */
	private String dutyContentEn;
	private String dutyContent3;
	private String dutyContent4;
	/**
	 * Holds the last value returned by getDutyContent, which refreshes it on every read.
	 */
	private String dutyContent;
	
	/**
	 * Codes for performerConcurrence, in the same order as that field's comment; getCodeTable
	 * supplies the display labels.
	 */
	public static final class Concurrence{
		private Concurrence(){}
		
		public static final int DEFAULT = 0;
		public static final int PREEMPT = 1;
		public static final int CONCURRENT = 2;
		public static final int SEQUENTIAL = 3;
		
		/**
		 * Builds a new table on each call, listing codes 0 to 3 in order.
		 */
		public static CodeTable getCodeTable(){
			CodeTable ctbl = new CodeTable();
			
			ctbl.insertItem(DEFAULT, "默认第一个");
			ctbl.insertItem(PREEMPT, "多人抢先");
			ctbl.insertItem(CONCURRENT, "多人并发");
			ctbl.insertItem(SEQUENTIAL, "多人顺序");
			
			return ctbl;
		}
	}
	
	/**
	 * Codes for withdrawType: 0 always forbids withdrawing, 1 allows it until the next node is
	 * handled, and 2 sets no limit.
	 */
	public class WithdrawType{
		public static final int FORBIDDEN = 0;
		public static final int BEFORE_NEXT_NODE_COMPLETED = 1;
		public static final int UNLIMITED = 2;
	}
	/**
	 * Codes for selectActorType; the field's default of 0 matches neither of them.
	 */
	public class SelectActorType{
		public static final int ASK_WHEN_MULTI_ACTORS = 1;
		public static final int ALWAYS_ASK = 2;
	}
	/**
	 * Codes for actorScope, which per the field comment has no effect while canSelectActor is
	 * false.
	 */
	public class ActorScope{
		public static final int COMPANY = 0;
		public static final int ROLE = 1;
		public static final int CANDIDATE = 2;
		public static final int ALL = 3;
	}
	
	/**
	 * Boolean flags use get-prefixed accessors, which JavaBeans introspection also accepts as
	 * boolean property readers.
	 */
	public boolean getCanFinishExam() {
		return canFinishExam;
	}
	public void setCanFinishExam(boolean paramVal) {
		this.canFinishExam = paramVal;
	}

	public boolean getCanAbortExam() {
		return canAbortExam;
	}
	public void setCanAbortExam(boolean canAbortExam) {
		this.canAbortExam = canAbortExam;
	}
	
	public boolean getCanRollbackToCreator() {
		return canRollbackToCreator;
	}
	public void setCanRollbackToCreator(boolean paramVal) {
		this.canRollbackToCreator = paramVal;
	}
	
	public boolean getCanRollbackToPrevious() {
		return canRollbackToPrevious;
	}
	public void setCanRollbackToPrevious(boolean paramVal) {
		this.canRollbackToPrevious = paramVal;
	}
	
	public int getWithdrawType(){
		return withdrawType;
	}
	public void setWithdrawType(int paramVal){
		this.withdrawType = paramVal;
	}
	
	/**
	 * Expects one of the Concurrence codes; this setter does not check the value.
	 */
	public int getPerformerConcurrence() {
		return performerConcurrence;
	}
	public void setPerformerConcurrence(int paramVal) {
		this.performerConcurrence = paramVal;
	}
	
	public boolean getEmptyActorAutoPass() {
		return emptyActorAutoPass;
	}
	public void setEmptyActorAutoPass(boolean paramVal) {
		this.emptyActorAutoPass = paramVal;
	}
	
	public boolean getApprovedAutoPass() {
		return approvedAutoPass;
	}
	public void setApprovedAutoPass(boolean paramVal) {
		this.approvedAutoPass = paramVal;
	}
	
	public boolean getCanAddApprover() {
		return canAddApprover;
	}
	public boolean getCanAddCc() {
		return canAddCc;
	}
	public void setCanAddApprover(boolean paramVal) {
		this.canAddApprover = paramVal;
	}
	public void setCanAddCc(boolean paramVal) {
		this.canAddCc = paramVal;
	}
	
	public boolean getCanSelectActor() {
		return canSelectActor;
	}
	public int getSelectActorType() {
		return selectActorType;
	}
	public int getActorScope() {
		return actorScope;
	}
	public void setCanSelectActor(boolean paramVal) {
		this.canSelectActor = paramVal;
	}
	public void setSelectActorType(int paramVal) {
		this.selectActorType = paramVal;
	}
	public void setActorScope(int paramVal) {
		this.actorScope = paramVal;
	}
	
	public String getDutyContentZh() {
		return dutyContentZh;
	}
	public String getDutyContentEn() {
		return dutyContentEn;
	}
	public String getDutyContent3() {
		return dutyContent3;
	}
	public String getDutyContent4() {
		return dutyContent4;
	}
	public void setDutyContentZh(String dutyContentZh) {
		this.dutyContentZh = dutyContentZh;
	}
	public void setDutyContentEn(String dutyContentEn) {
		this.dutyContentEn = dutyContentEn;
	}
	public void setDutyContent3(String dutyContent3) {
		this.dutyContent3 = dutyContent3;
	}
	public void setDutyContent4(String dutyContent4) {
		this.dutyContent4 = dutyContent4;
	}
	/**
	 * The cached field is overwritten on each call, so text given to setDutyContent does not
	 * survive the next read.
	 */
	public String getDutyContent() {
		dutyContent = I18NUtil.getPropValue(this, "dutyContent");
		return dutyContent;
	}
	public void setDutyContent(String dutyContent) {
		this.dutyContent = dutyContent;
	}
}
