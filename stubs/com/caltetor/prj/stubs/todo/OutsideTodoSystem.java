/*
 * Stand-in for the outside todo system that the todo push job (PushTodoHandler) pushes new
 * todos to and that a done todo is removed from. The real system can't be had here; this one keeps
 * the pushed todos in memory and drops a removed one.
 */
package com.caltetor.prj.stubs.todo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

import com.caltetor.prj.eip_service.todo.entity.ITodo;
import com.caltetor.prj.eip_service.todo.service.IPushTodoService;

/**
 * The IPushTodoService bean that PushTodoExeLogService and HistTodoService look up by type. An empty
 * answer means the todo was taken.
 */
@Service
public class OutsideTodoSystem implements IPushTodoService {

	private final Map<String, ITodo> todos = new ConcurrentHashMap<String, ITodo>();

	public String push(ITodo todo) {
		todos.put(todo.getId(), todo);
		return "";
	}

	public String remove(String todoId) {
		todos.remove(todoId);
		return "";
	}

	/** The pushed todo of this id that is still open there, or null. */
	public ITodo getTodo(String todoId) {
		return todos.get(todoId);
	}
}
