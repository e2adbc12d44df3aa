/*
 * Lists the possible results of an approval task, each carrying its display label, which toString
 * also returns in place of the constant name. isNegativeTaskResult sorts free result text by its
 * leading words, and getCodeTable lists every constant except OTHER.
 */
package com.caltetor.prj.eip_service.workflow;

import com.caltetor.util.CodeTable;
import com.caltetor.util.CommonUtil;

/**
 * 
 *任务审批结果枚举类型 
 */
public enum TaskResult {
	
	PASSED("同意"),
	FAILED("驳回"),
	PASSED_AND_COMPL_EXAM("同意并结束审批"),
	PASSED_AND_COMPL_PROC("同意并结束流程"),
	FAILED_AND_ABORT_PROC("驳回并中止流程"),
	GIVEN_UP("放弃"),
	ROLLBACK_TO_DEFAULT_NODE("发回重审"),
	OTHER("");
	
	private String value = null;
	
	TaskResult(String value){
		this.value = value;
	}
	
	public String getValue(){
		return this.value;
	}
	
	@Override
	public String toString() {
		// String concatenation and String.valueOf therefore give the label: PASSED prints as 同意,
		// and OTHER as an empty string.
		return getValue();
	}
	
	public static boolean isNegativeTaskResult(String taskResult) {
		taskResult = CommonUtil.trim(taskResult);
		
		// Prefix tests let longer texts count too: 驳回并中止流程, the FAILED_AND_ABORT_PROC label,
		// starts with FAILED's 驳回 and gives true, while 同意 gives false.
		boolean negative = (taskResult.startsWith(TaskResult.FAILED.getValue())
				|| taskResult.startsWith("不同意")
				|| taskResult.startsWith(TaskResult.ROLLBACK_TO_DEFAULT_NODE.getValue())
				|| taskResult.startsWith(TaskResult.GIVEN_UP.getValue())
				|| taskResult.startsWith("否决")
		);
		
		return negative;
	}
	
	public static CodeTable getCodeTable() {
		
		CodeTable codeTable = new CodeTable();
		codeTable.insertItem(TaskResult.PASSED, TaskResult.PASSED.getValue());
		codeTable.insertItem(TaskResult.FAILED, TaskResult.FAILED.getValue());
		codeTable.insertItem(TaskResult.PASSED_AND_COMPL_EXAM, TaskResult.PASSED_AND_COMPL_EXAM.getValue());
		codeTable.insertItem(TaskResult.PASSED_AND_COMPL_PROC, TaskResult.PASSED_AND_COMPL_PROC.getValue());
		codeTable.insertItem(TaskResult.FAILED_AND_ABORT_PROC, TaskResult.FAILED_AND_ABORT_PROC.getValue());
		codeTable.insertItem(TaskResult.GIVEN_UP, TaskResult.GIVEN_UP.getValue());
		codeTable.insertItem(TaskResult.ROLLBACK_TO_DEFAULT_NODE, TaskResult.ROLLBACK_TO_DEFAULT_NODE.getValue());

		return codeTable;
	}

}
