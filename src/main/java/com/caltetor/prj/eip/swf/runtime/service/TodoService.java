/*
 * Workflow-side access to to-do items, mostly passing straight through to the platform to-do
 * service from EIPService. Where lookup is by task instance, it first loads the task performers or
 * cc receivers from their services. It then gathers the to-dos for each person and task instance
 * pair. The delete methods here archive removed to-dos, except removeByTaskPfms, which leaves that
 * to its caller.
 */
package com.caltetor.prj.eip.swf.runtime.service;

import com.caltetor.prj.eip.swf.runtime.entity.WfCcReceiver;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskPfm;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.bms.entity.Message;
import com.caltetor.prj.eip_service.todo.entity.ITodo;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TodoService {
    @Autowired
    private WfTaskPfmService wfTaskPfmService;

    @Autowired
	private WfCcReceiverService wfCcReceiverService;

    /**
     * 取指定待办
     * 
     * @param todoId
     * 
     * @return 待办
     */
    public ITodo getTodo(String todoId) {
        return EIPService.getTodoService().getTodo(todoId);
    }

    /**
     * 取指定流程的全部待办信息
     * 
     * @param procId
     * 
     * @return 待办
     */
    public List<ITodo> getProcTodos(String procId) {
        return EIPService.getTodoService().getProcTodos(procId);
    }
  
    /**
     * 取指定任务实例的全部待办
     * 
     * @param taskInstanceId
     * 
     * @return 待办
     */
    public List<ITodo> getTodosByTaskInstance(String taskInstanceId) {
        // Loads the performers of the task instance and collects their to-dos through getTodos; a
        // null performer list ends as an empty result.
        List<WfTaskPfm> taskPfms = wfTaskPfmService.getActPfms(taskInstanceId); 
        
        return this.getTodos(taskPfms);
    }

    /**
     * 
     * @param taskPfms
     * @return 待办
     */
    public List<ITodo> getTodos(List<WfTaskPfm> taskPfms) {
    	// A null list is logged and turned into an empty list instead of an exception.
    	if(taskPfms == null) {
            EIPService.getLogService().error("taskPfms is null.");
    	    return new ArrayList<ITodo>();
        }

        List<ITodo> todos = new ArrayList<ITodo>();
        for (WfTaskPfm taskPfm : taskPfms) {
            String empId = CommonUtil.trim(taskPfm.getEmpId());
            // Performers with a blank employee id are skipped. Results for each remaining
            // performer are appended in list order, with no removal of duplicates.
            if (empId.length() > 0) {
                // 查询待办
                todos.addAll(EIPService.getTodoService().getTodosByTaskInstance(empId, taskPfm.getTaskInstanceId()));
            }
        }
        
        return todos;
    }

    /**
     * 取指定人员全部消息<br/>
     * 
     * @param personId 人员
     * 
     * @return 待办列表
     */
    public List<? extends Message> getTodoList(String personId) {
        return EIPService.getTodoService().getTodos(personId);
    }
    
    /**
     * Always removes with archiving enabled; deleteTodo is an alias of this method.
     */
    public void delete(List<ITodo> todos) {
        boolean addHistTodo = true;

        EIPService.getTodoService().remove(todos, addHistTodo);
    }

    /**
     * 删除待办
     */
    public void deleteTodo(List<ITodo> todos) {
        this.delete(todos);
    }

    /**
     * 删除待办
     * 
     * @param todoId 待办Id
     */
    public void deleteById(String todoId) {
    	// Single-id removal, also always archived.
    	boolean addHistTodo = true;
        //根据待办Id删除
        EIPService.getTodoService().remove(todoId, addHistTodo);
    }

    /**
     * 删除待办
     * @param taskPfms 处理人对象
     * @param addHistTodo 是/否 将待办归档
     */
    public void removeByTaskPfms(List<WfTaskPfm> taskPfms, boolean addHistTodo) {
        if(taskPfms == null) {
            EIPService.getLogService("SWF_PROC_DEBUG").error("taskPfms is null.");
            return;
        }
    	// Only to-dos found through performers with a non-blank employee id are removed.
    	List<ITodo> todos = this.getTodos(taskPfms);

    	//删除待办
        EIPService.getTodoService().remove(todos, addHistTodo);
    }

    /**
     * 删除待办并归档
     * @param todo 待办
     */
    public void delete(ITodo  todo) {
        // Single-object variant; it also always archives.
        boolean addHistTodo = true;

        EIPService.getTodoService().remove(todo, addHistTodo);
    }

    /**
     * 批量更新待办
     */
    public void update(List<ITodo> todos) {
        EIPService.getTodoService().update(todos);
    }

    /**
     * 保存待办数据<br/>
     * 
     * @param todos 待办数据
     * 
     */
    public void save(List<ITodo> todos) {
        EIPService.getTodoService().add(todos);
    }

    /**
     * 更新指定待办<br/>
     * 
     * @param todo
     */
    public void update(ITodo todo) {
        EIPService.getTodoService().update(todo);
    }

    /**
     * 标记指定消息，已由执行人接收<br/>
     * 
     * @param todo
     */
    public void setReceived(ITodo todo) {
        EIPService.getTodoService().setReceived(todo);
    }

    /**
     * 标记指定待办，已由执行人接收<br/>
     * 
     * @param todoId
     */
    public void setTodoReceived(String todoId) {
        EIPService.getTodoService().setReceived(todoId);
    }

    /**
     * 标记指定消息，已延期定时<br/>
     * 
     * @param todoId 待办Id
     */
    public void setPostponed(String todoId) {
        EIPService.getTodoService().setPostponed(todoId);
    }

    /**
     * 标记指定消息，取消已延期定时<br/>
     * 
     * @param todoId 待办Id
     */
    public void cancelPostponed(String todoId) {
        EIPService.getTodoService().cancelPostponed(todoId);
    }

    /**
     * 标记指定消息，取消接收<br/>
     * 
     * @param todoId 待办Id
     */
    public void setTodoNotReceived(String todoId) {
        EIPService.getTodoService().setUnreceived(todoId);
    }

    /**
     * 生成待办信息过程变量key<br/>
     * 
     * @param procId 流程实例Id
     * @param varName 变量名
     * 
     * @return 过程变量key(待办专用)
     */
    public String getTodoVarKey(long procId, String varName) {
        // Joins the process id and the trimmed variable name with a colon. For example, procId 42
        // and varName " title " give "42:title".
        return procId + ":" + CommonUtil.trim(varName);
    }

    /**
	 * 取指定任务实例的全部抄送人对应的抄送待办信息<br/>
	 *
	 * @param taskInstanceId
	 *
	 * @return 待办展示
	 */
	public List<ITodo> getCcTodos(String taskInstanceId) {
    	// A null receiver list is logged and gives an empty result.
    	List<WfCcReceiver> ccReceivers = wfCcReceiverService.getReceiversByActId(taskInstanceId);
        if(ccReceivers == null) {
            EIPService.getLogService().error("failed to get ccReceivers, taskInstanceId:" + taskInstanceId);
            return new ArrayList<ITodo>();
        }

		List<ITodo> todos = new ArrayList<ITodo>();
		// Unlike getTodos, receivers are not filtered by employee id before querying their cc
		// to-dos.
		for (WfCcReceiver ccReceiver : ccReceivers) {
			// 查询待办
			todos.addAll(EIPService.getTodoService().getCCTodosByTaskInstance(ccReceiver.getEmpId(), ccReceiver.getTaskInstanceId()));
		}
		return todos;
	}

	/**
	 * 根据任务实例Id取表单URL(取第一个)<br/>
	 *
	 * @param taskInstanceId
	 *
	 * @return 表单URL
	 */
	public String getTaskFormUrl(String taskInstanceId) {
        // Returns null when there are no performers or none of their to-dos has a non-blank URL.
        List<WfTaskPfm> taskPfms = wfTaskPfmService.getActPfms(taskInstanceId);
		if (taskPfms == null || taskPfms.size() == 0) {
            EIPService.getLogService().error("failed to get taskPfms by taskInstanceId:" + taskInstanceId);
			return null;
		}

        String url;
		for (WfTaskPfm taskPfm : taskPfms) {
			// 查询待办
			List<ITodo> todos = EIPService.getTodoService()
                    .getTodosByTaskInstance(taskPfm.getEmpId(), taskPfm.getTaskInstanceId());
			// Performers are scanned in list order and their to-dos in returned order; the first
			// non-blank URL wins and the rest are not read.
			for (ITodo todo : todos) {
				url = CommonUtil.trim(todo.getWebPageUrl());
				if (url.length() > 0) {
					return url;
				}
			}
		}

		return null;
	}
}
