package com.caltetor.prj.eip.todo.service;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.todo.dao.PushHistTodoFailDao;
import com.caltetor.prj.eip.todo.dao.PushTodoExeLogDao;
import com.caltetor.prj.eip.todo.dao.PushTodoFailDao;
import com.caltetor.prj.eip.todo.dao.PushTodoLogDao;
import com.caltetor.prj.eip.todo.dao.TodoDao;
import com.caltetor.prj.eip.todo.entity.PushHistTodoFail;
import com.caltetor.prj.eip.todo.entity.PushTodoExeLog;
import com.caltetor.prj.eip.todo.entity.PushTodoFail;
import com.caltetor.prj.eip.todo.entity.PushTodoLog;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.todo.entity.ITodo;
import com.caltetor.prj.eip_service.todo.service.IPushTodoService;
import com.caltetor.util.CommonUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 推送待办执行服务
 *
 */
@Service
public class PushTodoExeLogService {

	@Autowired
	private PushTodoExeLogDao pushTodoExeLogDao;
	
	@Autowired
	private TodoDao todoDao;
	
	@Autowired
	private PushTodoLogDao 	pushTodoLogDao;
	
	@Autowired
	private PushTodoFailDao pushTodoFailDao;
	
	@Autowired
	private PushHistTodoFailDao pushHistTodoFailDao;
	
	private IPushTodoService pushTodoService = null;

	/**
	 * 执行推送待办
	 */
	public void excPushTodo(){
		
		// Without any IPushTodoService bean the whole cycle is skipped, including the retries and
		// the execution log.
		this.pushTodoService = getRetrieverBeans();
		if (pushTodoService == null)
			return;
		
		//对失败的已办进行重新执行
		this.excPushHistTodoFail();
		
		//对失败的待办进行重新执行
		this.excPushTodoFail();
		
		PushTodoExeLog exeLog = this.pushTodoExeLogDao.getExeLogMaxEndDate();
		PushTodoExeLog newExeLog = new PushTodoExeLog();
		
		if(exeLog != null){
			newExeLog.setStartDate(exeLog.getEndDate());
		}else{
			// With no earlier log, a fixed start time is parsed; if parsing fails, the start date
			// stays unset.
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date startDate = dateFormat.parse("2017-11-15 00:00:00");
				newExeLog.setStartDate(startDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
		}
		
		// The end is fixed before the query and saved as this run's end date, which makes it the
		// next run's start.
		newExeLog.setEndDate(new Date());
		List<ITodo> list = this.todoDao.getDateTodos(newExeLog.getStartDate(), newExeLog.getEndDate());
		
		for(ITodo todo:list){
			
			
			PushTodoLog  pushTodoLog = this.pushTodoLogDao.get(todo.getId());
			if(pushTodoLog==null){
				PushTodoLog newPushLog = new PushTodoLog();
				newPushLog.setTodoId(todo.getId());
				newPushLog.setStartDate(newExeLog.getEndDate());
				newPushLog.setPushType(0);
				try {
					todo.setWebPageUrl("/eip/swf/todo/push_todo.html?todoId="+todo.getId());
					String reslut = CommonUtil.trim(pushTodoService.push(todo));
					// Example: a result of "" logs status 0 with failLong 0; "timeout" logs status
					// 1, failLong 1 and that reason, and adds a PushTodoFail row for retry.
					if (reslut.length() > 0) {
						newPushLog.setFailLong(1);
						newPushLog.setStatus(1);
						newPushLog.setFailReason(reslut);
						
						PushTodoFail pushTodoFail = new PushTodoFail();
						pushTodoFail.setTodoId(todo.getId());
						this.pushTodoFailDao.save(pushTodoFail);
					}else{
						//成功
						newPushLog.setStatus(0);
						newPushLog.setFailLong(0);
					}
				} catch (Exception e) {
					// An exception is handled like a failure result, but with a fixed reason text.
					newPushLog.setFailLong(1);
					newPushLog.setStatus(1);
					newPushLog.setFailReason("执行出现异常！");
					PushTodoFail pushTodoFail = new PushTodoFail();
					pushTodoFail.setTodoId(todo.getId());
					this.pushTodoFailDao.save(pushTodoFail);
				}
				this.pushTodoLogDao.save(newPushLog);
			}
		}
		
		newExeLog.setCompleteDate(new Date());
		this.pushTodoExeLogDao.save(newExeLog);
	}
	
	
	//对失败的已办进行重新执行
	private void excPushHistTodoFail(){
		List<PushHistTodoFail> failList = this.pushHistTodoFailDao.find();
		
		if(failList != null && failList.size() >0){
			for(PushHistTodoFail fail:failList){
				try {
					String reslut = CommonUtil.trim(pushTodoService.remove(fail.getTodoId()));
					if (reslut.length() > 0) {
						EIPService.getLogService("TODO_DEBUG").error("再次推送失败的已办失败，原因："+reslut);
					}else{
						this.pushHistTodoFailDao.delete(fail);
						PushTodoFail pushTodoFail = this.pushTodoFailDao.get(fail.getTodoId());
						if(null != pushTodoFail){
							this.pushTodoFailDao.delete(pushTodoFail);
						}
						PushTodoLog pushTodoLog = this.pushTodoLogDao.get(fail.getTodoId());
						if(null != pushTodoLog){
							this.pushTodoLogDao.delete(pushTodoLog);
						}
					}
				} catch (Exception e) {
					EIPService.getLogService("TODO_DEBUG").error("再次推送失败的已办出现异常！");
				}
			}
		}
	}

	//对失败的待办进行重新执行
	private void excPushTodoFail(){
		List<PushTodoFail> failList = this.pushTodoFailDao.find();
		
		if(failList != null && failList.size() >0){
			PushTodoLog pushTodoLog;
			for(PushTodoFail fail:failList){
				ITodo  todo = EIPService.getTodoService().getTodo(fail.getTodoId());
				pushTodoLog = this.pushTodoLogDao.get(fail.getTodoId());
				if(pushTodoLog==null||todo==null){
					this.pushTodoFailDao.delete(fail);
					continue;
				}
				try {
					
					todo.setWebPageUrl("/eip/swf/todo/push_todo.html?todoId="+todo.getId());
					String reslut = CommonUtil.trim(pushTodoService.push(todo));
					
					if (reslut.length() > 0) {
						int faillong = pushTodoLog.getFailLong();
						if(faillong>=3){
							pushTodoLog.setFailLong(faillong+1);
							pushTodoLog.setFailReason(reslut);
							pushTodoLog.setPushType(1);
							this.pushTodoLogDao.update(pushTodoLog);
							this.pushTodoFailDao.delete(fail);
						}else{
							pushTodoLog.setFailLong(faillong+1);
							pushTodoLog.setFailReason(reslut);
							this.pushTodoLogDao.update(pushTodoLog);
						}
					}else{
						// Success sets status 0 and removes the entry from the queue, leaving
						// failLong and failReason as they were.
						pushTodoLog.setStatus(0);
						this.pushTodoLogDao.update(pushTodoLog);
						this.pushTodoFailDao.delete(fail);
					}
					
				} catch (Exception e) {
					
					// Exceptions follow the same count and give-up rule as a failure result.
					int faillong = pushTodoLog.getFailLong();
					
					if(faillong>=3){
						pushTodoLog.setFailLong(faillong+1);
						pushTodoLog.setFailReason("执行出现异常！");
						pushTodoLog.setPushType(1);
						this.pushTodoLogDao.update(pushTodoLog);
						this.pushTodoFailDao.delete(fail);
					}else{
						pushTodoLog.setFailLong(faillong+1);
						pushTodoLog.setFailReason("执行出现异常！");
						this.pushTodoLogDao.update(pushTodoLog);
					}
				}
			}
		}
	}
	
	
	
	/**
	 * 取对象
	 * 
	 * @return
	 */
	private IPushTodoService getRetrieverBeans() {
		// Same lookup as in HistTodoService: the cached field, else the first non-null bean in map
		// iteration order, else null.
		if (pushTodoService != null)
			return pushTodoService;

		Map<String, IPushTodoService> beans = SpringContextHolder.getApplicationContext().getBeansOfType(IPushTodoService.class);
		Set<String> keys = beans.keySet();
		for (String key : keys) {
			pushTodoService = beans.get(key);
			if (pushTodoService != null)
				break;
		}
		return pushTodoService;
	}

}
