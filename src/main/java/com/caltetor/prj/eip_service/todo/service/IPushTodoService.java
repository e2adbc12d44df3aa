package com.caltetor.prj.eip_service.todo.service;

import com.caltetor.prj.eip_service.todo.entity.ITodo;

public interface IPushTodoService {
			
	public String push(ITodo todo);

	public String remove(String todoId);
}
