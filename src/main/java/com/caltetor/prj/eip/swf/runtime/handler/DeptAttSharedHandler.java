/*
 * When val1 is "company", looks up the department whose id is the trimmed "companyNo" process
 * variable and copies one of its attributes into the process variable named by val3. Val2 chooses
 * which attribute is copied, and the nested constant classes hold the codes compared against val1
 * and val2.
 */
package com.caltetor.prj.eip.swf.runtime.handler;

import com.caltetor.prj.eip.swf.def.entity.WfDefEvent;
import com.caltetor.prj.eip.swf.def.entity.WfDefProcParameter;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.workflow.ExecContext;
import com.caltetor.util.CommonUtil;

public class DeptAttSharedHandler {

	/**
	 * val1 must be non-null because equals is called on it. Once a department is found, val2 must
	 * be non-null as well.
	 */
	public static void getExcSharedHandler(WfDefEvent wev,ExecContext ctx){
		WfDefProcParameter param =wev.getParameter();
		/*参数1：部门属性
		取值：dept：本部门；company：总部。
		参数2：属性类型
		取值：deptLevel：部门分级；companyLevel：公司分级；deptName：部门名称
		参数3:变量名*/
		if(param!=null){
			if(param.getVal1().equals(Val1.ONE)){}else if(param.getVal1().equals(Val1.TWO)){
				String companyId=CommonUtil.trim((String)ctx.getProcVar("companyNo"));
				Dept d=null;
				// An id that trims to an empty string skips the lookup, so no variable is written.
				if(companyId.length()>0){
					d=EIPService.getDeptService().getDept(companyId);
					if(d!=null){
						// Both "deptLevel" and "companyLevel" store d.getDeptLevel(), and
						// "deptName" stores d.getName(). Any other val2 leaves the target variable
						// untouched.
						if(param.getVal2().equals(Val2.ONE)){
							ctx.setProcVar(param.getVal3(), d.getDeptLevel());
						}else if(param.getVal2().equals(Val2.TWO)){
							ctx.setProcVar(param.getVal3(), d.getDeptLevel());
						}else if(param.getVal2().equals(Val2.THREE)){
							ctx.setProcVar(param.getVal3(), d.getName());
						}
					}
				}
			}
		}
	}

	/**
	 * These are inner classes used only as constant holders, and their values are matched with
	 * equals against the parameter's val1 and val2.
	 */
	public class Val1{
		public static final String ONE="dept";
		public static final String TWO="company";
	}
	
	public class Val2{
		public static final String ONE="deptLevel";
		public static final String TWO="companyLevel";
		public static final String THREE="deptName";
	}
}
