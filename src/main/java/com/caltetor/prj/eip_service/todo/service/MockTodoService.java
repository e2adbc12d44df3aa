/*
 * Provides an ITodoService that holds no data. Each count returns 0, each lookup and newTodo
 * return null, and each add, update, remove and status change returns without doing anything. Code
 * given this service must handle null results, including null lists where it might expect empty
 * ones.
 */
package com.caltetor.prj.eip_service.todo.service;

import com.caltetor.prj.eip_service.todo.entity.ITodo;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with no fields, so a serialised copy carries no state.
 */
public class MockTodoService implements ITodoService, Serializable {

	@Override
	public int getTodoCount(String personId) {
		return 0;
	}

	@Override
	public int getPostponedTodoCount(String userId) {
		return 0;
	}

	@Override
	public ITodo getTodo(String todoId) {
		// Returns null for any id, even one just passed to add, because add keeps nothing.
		return null;
	}

	@Override
	public List<ITodo> getProcTodos(String procId) {
		return null;
	}

	@Override
	public List<ITodo> getTodosByTaskInstance(String userId, String taskInstId) {
		return null;
	}

	@Override
	public List<ITodo> getCCTodosByTaskInstance(String userId, String taskInstId) {
		return null;
	}

	@Override
	public List<ITodo> getTodos(String personId) {
		// Returns null rather than an empty list, so iterating over the result throws
		// NullPointerException.
		return null;
	}

	@Override
	public void remove(List<ITodo> todos) {

	}

	@Override
	public void remove(String todoId) {

	}
	@Override
	public void remove(ITodo todo) {

	}

	@Override
	public void update(ITodo modifiedTodo) {

	}

	@Override
	public void update(List<ITodo> modifiedTodos) {

	}

	@Override
	public void add(ITodo todo) {

	}

	@Override
	public void add(List<ITodo> todos) {

	}

	@Override
	public void setReceived(ITodo todo) {}
	@Override
	public void setReceived(String id) {

	}

	@Override
	public void setUnreceived(String id) {

	}

	@Override
	public void setPostponed(String id) {

	}

	@Override
	public void setPostponed(ITodo todo) {

	}

	@Override
	public void cancelPostponed(String id) {

	}

	@Override
	public ITodo newTodo() {
		return null;
	}

	@Override
	public void remove(List<ITodo> todos, boolean isArchiveTodo) {

	}

	@Override
	public void remove(String todoId, boolean isArchiveTodo) {

	}

	@Override
	public void remove(ITodo todo, boolean isArchiveTodo) {

	}

}
