/*
 * Action-name constants, one per setting operation, passed to MyLog as actionName.
 */
package com.caltetor.prj.eip.app_setting.log;

public interface MyAction
{
	String ADD = "参数-新增";
	String EDIT = "参数-编辑";
	String DEL = "参数-删除";
	String IMP = "参数-导入";
	String EXP = "参数-导出";
}
