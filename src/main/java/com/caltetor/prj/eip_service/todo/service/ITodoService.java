package com.caltetor.prj.eip_service.todo.service;

import com.caltetor.prj.eip_service.todo.entity.ITodo;

import java.util.List;

public interface ITodoService {
		
	/**
	 * Callers get new ITodo instances here, since ITodo is only an interface.
	 */
	public ITodo newTodo();

	public int getTodoCount(String personId);

	public int getPostponedTodoCount(String userId);

	public ITodo getTodo(String todoId) ;

	public List<ITodo> getProcTodos(String procId);

	public List<ITodo> getTodosByTaskInstance(String userId, String taskInstId);

	public List<ITodo> getCCTodosByTaskInstance(String userId, String taskInstId);

	public List<ITodo> getTodos(String personId);

	/**
	 * Each remove form has an overload with an isArchiveTodo flag; by list, by id and by entity.
	 */
	public void remove(List<ITodo> todos);
	public void remove(List<ITodo> todos, boolean isArchiveTodo);

	public void remove(String todoId);
	public void remove(String todoId,boolean isArchiveTodo);

	public void remove(ITodo todo);
	public void remove(ITodo todo, boolean isArchiveTodo);

	public void update(ITodo modifiedTodo);

	public void update(List<ITodo> modifiedTodos);

	public void add(ITodo todo);

	public void add(List<ITodo> todos);

	public void setReceived(ITodo todo);
	public void setReceived(String todoId);
	
	public void setUnreceived(String todoId);
	
	/**
	 * Postponing works by id or by entity, but cancelling works only by id.
	 */
	public void setPostponed(String id);
	public void setPostponed(ITodo todo);
	
	public void cancelPostponed(String id);

}
