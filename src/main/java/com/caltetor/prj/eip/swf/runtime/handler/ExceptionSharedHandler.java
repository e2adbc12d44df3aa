/*
 * Sends "CC" notification messages through the BMS service when a workflow exception event is
 * handled. With val1 "1" and val3 "4", the recipients are the comma-separated person ids in val2.
 * With val1 "2" and val3 "4", the recipients are the persons returned for the role whose id is in
 * val6. Only these two combinations send messages. Each recipient gets its own message from
 * newMessage, stamped with the current time and given an empty page URL and module id, then stored
 * with addMessage.
 */
package com.caltetor.prj.eip.swf.runtime.handler;

import com.caltetor.prj.eip.swf.def.entity.WfDefEvent;
import com.caltetor.prj.eip.swf.def.entity.WfDefProcParameter;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.bms.entity.Message;
import com.caltetor.prj.eip_service.person.entity.Person;
import com.caltetor.prj.eip_service.role.entity.Role;
import com.caltetor.prj.eip_service.workflow.ExecContext;

import java.util.Date;
import java.util.List;

/**
 * 异常通知共享事件
 */
public class ExceptionSharedHandler {

	/**
	 * val1 must be non-null. Inside the matched val1 branch, val3 must be non-null too, because
	 * equals is called on both.
	 */
	public static void getExcSharedHandler(WfDefEvent wev,ExecContext ctx){
		WfDefProcParameter param =wev.getParameter();
		/*参数1：取值关键字
		1：个人
		2：角色
		参数2：对应取值关键字值*/
		if(param!=null){
			if(param.getVal1().equals(Val1.ONE)){//取值关键字，个人
				if(param.getVal3().equals(Val3.ONE)){//取值关键字的值
					
				}else if(param.getVal3().equals(Val3.TWO)){
					
				}else if(param.getVal3().equals(Val3.THREE)){
					
				}else if(param.getVal3().equals(Val3.FOUR)){//本岗位-》本级别
					// Ids are not trimmed. For example, "p1, p2" yields "p1" and " p2", which
					// makes two messages. An empty val2 splits into one empty id, so one message
					// is still sent.
					String ids[]=param.getVal2().split(",");
					for(String id:ids){
						// A new Message is created for every recipient, because each call to
						// addMessage stores a separate notification.
						Message msg=EIPService.getBMSService().newMessage();
						msg.setPersonId(id);
						msg.setEventTitle("异常通知");
						msg.setNotifyTime(new Date());
						msg.setWebPageURL("");
						msg.setModuleId("");
						msg.setMessageType("CC");
						EIPService.getBMSService().addMessage(msg);
					}
					// Returning here ends handling as soon as the recipients have been notified.
					return;
				}
			}else if(param.getVal1().equals(Val1.TWO)){//取值关键字 角色
				if(param.getVal3().equals(Val3.ONE)){
					
				}else if(param.getVal3().equals(Val3.TWO)){
					
				}else if(param.getVal3().equals(Val3.THREE)){
					
				}else if(param.getVal3().equals(Val3.FOUR)){
					// The role id comes from val6, not val2. The resolved role is passed to
					// getPersonsForDept together with a null second argument.
					String roleId=param.getVal6();
					Role r=EIPService.getRoleService().getRole(roleId);
					List<Person> persons=EIPService.getRoleService().getPersonsForDept(r, null);
					for(Person p:persons){
						Message msg=EIPService.getBMSService().newMessage();
						msg.setPersonId(p.getPersonId());
						msg.setEventTitle("异常通知");
						msg.setNotifyTime(new Date());
						msg.setWebPageURL("");
						msg.setModuleId("");
						msg.setMessageType("CC");
						EIPService.getBMSService().addMessage(msg);
					}
					return;
				}
			}
		}
	}
	
	
	/**
	 * These are the recipient kinds matched against val1: "1" means persons listed in val2, and
	 * "2" means a role.
	 */
	public class Val1{
		public static final String ONE="1";
		public static final String TWO="2";
	}
	
	/**
	 * These codes are matched against val3, and only "4" leads to sending messages.
	 */
	public class Val3{
		public static final String ONE="1";
		public static final String TWO="2";
		public static final String THREE="3";
		public static final String FOUR="4";
	}
}
