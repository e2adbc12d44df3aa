package com.caltetor.prj.eip.todo.service;

import com.caltetor.prj.eip.todo.dao.ExternalTodoDao;
import com.caltetor.prj.eip.todo.entity.ExternalTodo;
import com.caltetor.prj.eip_service.EIPService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExternalTodoService {
	
	@Autowired
	private ExternalTodoDao messageDao;
	
	public ExternalTodo get(String todoId){
		return messageDao.get(todoId);
	}
	
	public void update(ExternalTodo todo){
		if(null == todo){
			EIPService.getLogService().error("todo is null.");
			return;
		}
		this.messageDao.update(todo);
	}
}
