package com.caltetor.prj.eip.todo.service;

import com.caltetor.prj.eip.todo.dao.TodoDao;
import com.caltetor.prj.eip.todo.dao.VTodoDao;
import com.caltetor.prj.eip.todo.vo.MessageTypeVO;
import com.caltetor.prj.eip_service.todo.entity.ITodo;
import com.caltetor.prj.eip_service.todo.service.ITodoService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TodoServiceImpl implements ITodoService {	
	
	@Autowired
	private TodoDao todoDao;
	@Autowired
	private VTodoDao vTodoDao;
	@Autowired
	private TodoEntityService todoEntityService;
	
	public int getTodoCount(String personId) {
		// Same count as the "ALLTODO" entry of getMsgTypeCount, but with a null module id, and
		// always through the view DAO.
		return vTodoDao.getMsgTypeCount(MessageTypeVO.MsgType.ALLTODO, personId, null);
	}
	
	public int getPostponedTodoCount(String personId) {
		return vTodoDao.getMsgTypeCount(MessageTypeVO.MsgType.POSTPONED, personId, null);
	}	
	
	public ITodo newTodo() {
		return todoEntityService.newTodo();
	}

	@Override
	public ITodo getTodo(String todoId) {
		// Returns the DAO result as is, with no null check or logging for an unknown id.
		return todoEntityService.get(todoId);
	}

	public List<ITodo> getProcTodos(String procId) {
		return todoEntityService.getProcVTodos(procId);
	}

	public List<ITodo> getTodosByTaskInstance(String personId, String taskInstanceId) {
		return todoEntityService.getTodosByTaskInstance(personId, taskInstanceId);
	}

	public List<ITodo> getCCTodosByTaskInstance(String personId, String taskInstanceId) {
		return todoEntityService.getCCTodosByTaskInstance(personId, taskInstanceId);
	}
	
	public List<ITodo> getTodos(String personId) {
		return todoEntityService.getTodos(personId);
	}

	public void remove(List<ITodo> todos) {
		todoEntityService.remove(todos);
	}

	public void remove(List<ITodo> todos, boolean addHistTodo) {
		todoEntityService.remove(todos, addHistTodo);
	}

	public void remove(String todoId) {
		todoEntityService.remove(todoId);
	}
	
	public void remove(String todoId, boolean addHistTodo) {
		todoEntityService.remove(todoId, addHistTodo);
	}

	public void remove(ITodo todo) {
		// Removes without a history copy. Use the two-argument form to keep history.
		todoEntityService.remove(todo);
	}

	public void remove(ITodo todo, boolean addHistTodo) {
		todoEntityService.remove(todo, addHistTodo);
	}

	public void update(ITodo todo) {
		todoEntityService.update(todo);
	}

	public void update(List<ITodo> todos) {
		todoEntityService.update(todos);
	}

	public void add(ITodo todo) {
		todoEntityService.save(todo);
	}

	public void add(List<ITodo> todos) {
		todoEntityService.save(todos);
	}

	/**
	 * These state changes go straight to the DAO with no entity lookup.
	 */
	public void setReceived(ITodo todo) {
		todoEntityService.setReceived(todo);
	}

	public void setReceived(String todoId) {
		todoEntityService.setReceived(todoId);
	}

	public void setUnreceived(String todoId) {
		todoEntityService.setUnreceived(todoId);
	}

	public void setPostponed(String todoId) {
		todoEntityService.setPostponed(todoId);
	}

	public void setPostponed(ITodo todo) {
		todoEntityService.setPostponed(todo);
	}

	public void cancelPostponed(String todoId) {
		todoEntityService.cancelPostponed(todoId);
	}

}
