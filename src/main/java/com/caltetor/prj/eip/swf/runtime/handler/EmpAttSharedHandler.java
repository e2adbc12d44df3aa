/*
 * Copies an attribute of the process applicant or creator into a process variable. Val1 "1" takes
 * the employee id from PROC_SHARED_VAR_APPLIER_ID and "2" takes it from
 * PROC_SHARED_VAR_CREATOR_ID. The employee is then loaded through the employee service. Val3 picks
 * the attribute, where "1" is the level and "3" is the department name, and val4 names the
 * variable that receives it.
 */
package com.caltetor.prj.eip.swf.runtime.handler;

import com.caltetor.prj.eip.swf.def.entity.WfDefEvent;
import com.caltetor.prj.eip.swf.def.entity.WfDefProcParameter;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.emp.entity.IEmployee;
import com.caltetor.prj.eip_service.workflow.ExecContext;
import com.caltetor.util.CommonUtil;

public class EmpAttSharedHandler {

	/**
	 * val1 must be non-null. val3 must be non-null once an employee has been loaded, because
	 * equals is called on both.
	 */
	public static void getExcSharedHandler(WfDefEvent wev,ExecContext ctx){
		WfDefProcParameter param =wev.getParameter();
		/*参数1：取值关键字
		参数3：属性类型
		参数4：变量名*/
		if(param!=null){
			if(param.getVal1().equals(Val1.ONE)){//发起人
				String personId=CommonUtil.trim((String)ctx.getProcVar("PROC_SHARED_VAR_APPLIER_ID"));
				// A blank id, or an id the employee service does not resolve, leaves every
				// variable unchanged.
				if(personId.length()>0){
					IEmployee e=EIPService.getEmpService().getEmp(personId);
					if(e!=null){
						if(param.getVal3().equals(Val3.ONE)){
							ctx.setProcVar(param.getVal4(), e.getEmpLevel());
						}else if(param.getVal3().equals(Val3.TWO)){
							// 职位暂不处理
						}else if(param.getVal3().equals(Val3.THREE)){
							// e.getDept() must return a department here, since getName is called
							// on the result directly.
							ctx.setProcVar(param.getVal4(), e.getDept().getName());
						}else if(param.getVal3().equals(Val3.FOUR)){
							// 姓名暂不处理
						}
					}
				}
			}else if(param.getVal1().equals(Val1.TWO)){//创建者
				// This branch repeats the applicant branch, but reads the creator's id.
				String personId=CommonUtil.trim((String)ctx.getProcVar("PROC_SHARED_VAR_CREATOR_ID"));
				if(personId.length()>0){
					IEmployee e=EIPService.getEmpService().getEmp(personId);
					if(e!=null){
						if(param.getVal3().equals(Val3.ONE)){
							ctx.setProcVar(param.getVal4(), e.getEmpLevel());
						}else if(param.getVal3().equals(Val3.TWO)){
							// 职位暂不处理
						}else if(param.getVal3().equals(Val3.THREE)){
							ctx.setProcVar(param.getVal4(), e.getDept().getName());
						}else if(param.getVal3().equals(Val3.FOUR)){
							// 姓名暂不处理
						}
					}
				}
			}else if(param.getVal1().equals(Val1.THREE)){//指定人员
				
			}
		}
	}
	
	public class Val1{
		public static final String ONE="1";
		public static final String TWO="2";
		public static final String THREE="3";
	}
	
	/**
	 * These codes are compared with val3 to pick the employee attribute.
	 */
	public class Val3{
		public static final String ONE="1";//级别
		public static final String TWO="2";//职位
		public static final String THREE="3";//部门
		public static final String FOUR="4";//姓名
	}
}
