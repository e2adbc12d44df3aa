package com.caltetor.prj.eip.todo.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.todo.dao.TodoDao;
import com.caltetor.prj.eip.todo.dao.VTodoDao;
import com.caltetor.prj.eip.todo.entity.Todo;
import com.caltetor.prj.eip.todo.util.ExcelExport;
import com.caltetor.prj.eip.todo.util.TodoQueryParams;
import com.caltetor.prj.eip.todo.vo.MessageTypeVO;
import com.caltetor.prj.eip.todo.vo.ModuleVO;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.todo.entity.ITodo;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 待办事宜服务对象
 * 
 *
 */
@Service
public class TodoEntityService {
	
	public static final String INCL_EXT_TODO = "INCL_EXT_TODO";
	@Autowired
	private TodoDao todoDao;
	
	@Autowired
	private VTodoDao vtodoDao;
	
	@Autowired
	private HistTodoService histTodoService;

	/**
	 * 根据信息ID获取消息对象
	 * @param messageId
	 * @return
	 */
	public Todo getMessageById(String messageId) {
		return this.get(messageId);
	}
	
	/**
	 * 根据消息ID获取待办事宜对象
	 * 
	 * @param todoId
	 * @return
	 */
	public Todo get(String todoId) {
		return this.todoDao.get(todoId);
	}
	
	/**
	 * 更新待办事宜消息对象
	 * @param todo
	 */
	public void update(Todo todo) {
		if (todo == null) {
			EIPService.getLogService().error("todo is null.");
			return;
		}
		this.todoDao.update(todo);
		return;
	}
	
	/**
	 * 判断是否包含外部待办
	 * 
	 * @return
	 */
	private boolean incluldeExternalTodos() {
		return EIPService.getRegistryService().getBoolean(INCL_EXT_TODO, false);
	}
	
	/**
	 * 获取待办事宜
	 * @param listPage
	 * @param userProfile
	 * @param moduleId
	 * @param moduleBusiType
	 * @param msgType
	 * @return
	 */
	public List<? extends ITodo> getTodos(ListPage<? extends ITodo> listPage, UserProfile userProfile, String moduleId, String moduleBusiType, 
			String msgType) {
		// A missing user or person yields null rather than an empty list, so callers must check
		// for null before iterating.
		if (userProfile == null || userProfile.getPerson() == null) {
			//log
			EIPService.getLogService().error("userProfile is null or userProfile.getPerson() returns null.");
			return null;
		}
		// The flag is read again on every call instead of once at startup.
		if (this.incluldeExternalTodos()) {
			return this.vtodoDao.getVTodos(listPage, userProfile.getPerson().getPersonId(), moduleId, msgType);
		} else {
			return this.todoDao.getTodos(listPage, userProfile.getPerson().getPersonId(), moduleId, msgType);
		}
	}
	
	/**
	 * 根据查询参数获取待办事宜
	 * @param listPage
	 * @param userProfile
	 * @param todoQueryParams
	 * @return
	 */
	public List<? extends ITodo> getTodos(ListPage<? extends ITodo> listPage, UserProfile userProfile, TodoQueryParams todoQueryParams) {
		if (userProfile == null || userProfile.getPerson() == null) {
			//log
			EIPService.getLogService().error("userProfile is null or userProfile.getPerson() returns null.");
			return null;
		}
		// Unlike the other getTodos overload, this one always queries vtodoDao, whatever the flag
		// says.
		return this.vtodoDao.getVTodos(listPage, userProfile.getPerson().getPersonId(), todoQueryParams);
	} 
	
	/**
	 * 获取待办事宜
	 * @param listPage
	 * @param userProfile
	 * @param moduleId
	 * @param moduleBusiType
	 * @param msgType
	 * @return
	 */
	public List<? extends ITodo> getSimpleTodos(ListPage<? extends ITodo> listPage, UserProfile userProfile, String moduleId, String moduleBusiType, 
			String msgType) {
		if (userProfile == null || userProfile.getPerson() == null) {
			//log
			EIPService.getLogService().error("userProfile is null or userProfile.getPerson() returns null.");
			return null;
		}
		if (this.incluldeExternalTodos()) {
			return this.vtodoDao.getSimpleVTodos(listPage, userProfile.getPerson().getPersonId(), moduleId, msgType);
		} else {
			return this.todoDao.getSimpleTodos(listPage, userProfile.getPerson().getPersonId(), moduleId, msgType);
		}		
	}
	
	/**
	 * There is no null check here: a null user, or a user with no person, throws
	 * NullPointerException.
	 */
	public List<ModuleVO> getModuleVOs(String moduleName, String messageType, UserProfile user) {
		String personId = user.getPerson().getPersonId();
		if (this.incluldeExternalTodos()) {
			return this.vtodoDao.getModuleVOs(moduleName, personId, messageType);	
		} else {
			return this.todoDao.getModuleVOs(moduleName, personId, messageType);
		}
	}
	
	public MessageTypeVO getMsgTypeCount(String moduleId, String moduleBusiType, String msgType, UserProfile user) {
		String personId = user.getPerson().getPersonId();
		int typeCount=0;
		MessageTypeVO vo=new MessageTypeVO();
		vo.setAllNo(MessageTypeVO.MsgType.ALL);
		vo.setAllName("全部");
		typeCount=vtodoDao.getMsgTypeCount(MessageTypeVO.MsgType.ALL,personId,moduleId);
		vo.setAllCount(typeCount);
		vo.setAllTodoNo(MessageTypeVO.MsgType.ALLTODO);
		vo.setAllTodoName("全部待办");
		typeCount=vtodoDao.getMsgTypeCount(MessageTypeVO.MsgType.ALLTODO,personId,moduleId);
		vo.setAllTodoCount(typeCount);
		vo.setProcNo(MessageTypeVO.MsgType.PROC);
		vo.setProcName("流程待办");
		typeCount=vtodoDao.getMsgTypeCount(MessageTypeVO.MsgType.PROC,personId,moduleId);
		vo.setProcCount(typeCount);
		vo.setPostponedNo(MessageTypeVO.MsgType.POSTPONED);
		vo.setPostponedName("缓办");
		typeCount=vtodoDao.getMsgTypeCount(MessageTypeVO.MsgType.POSTPONED,personId,moduleId);
		vo.setPostponedCount(typeCount);
		vo.setWaitingNo(MessageTypeVO.MsgType.WAITING);
		vo.setWaitingName("等待回复");
		typeCount=vtodoDao.getMsgTypeCount(MessageTypeVO.MsgType.WAITING,personId,moduleId);
		vo.setWaitingCount(typeCount);
		vo.setCcNo(MessageTypeVO.MsgType.CC);
		vo.setCcName("知会/抄送");
		typeCount=vtodoDao.getMsgTypeCount(MessageTypeVO.MsgType.CC,personId,moduleId);
		vo.setCcCount(typeCount);
		vo.setOtherNo(MessageTypeVO.MsgType.OTHER);
		vo.setOtherName("其他");
		typeCount=vtodoDao.getMsgTypeCount(MessageTypeVO.MsgType.OTHER,personId,moduleId);
		vo.setOtherCount(typeCount);
		return vo;
	}

	/**
	 * 导出待办事宜
	 * @param user
	 * @param sheetNo
	 * @param colNo
	 * @throws NoSuchMethodException 
	 */
	public void export(UserProfile user, int sheetNo, int colNo, int beginRow, ExcelExport excelExport, 
			JqGrid jqGrid, String moduleId, String moduleBusiType, String messageType) throws IllegalAccessException, 
				InvocationTargetException, NoSuchMethodException {
		// This changes the caller's grid object, so the page size stays 0 after the export.
		jqGrid.setPageSize(0);
		String personId = user.getPerson().getPersonId();
		// The raw cast requires the JqGrid instance to also be a ListPage, or a ClassCastException
		// is thrown.
		List<? extends ITodo> list = this.vtodoDao.getVTodos((ListPage) jqGrid, personId, moduleId, messageType);
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		int i=1;
		for (ITodo bean: list) {
			// BeanUtils.describe maps each readable property name to its string value. "number" is
			// then added as a 1-based row index, so the third item gets 3.
			Map<String, Object> map = BeanUtils.describe(bean); 
			map.put("number", i++);
			dataList.add(map);
		}
		// Column order follows this array, and each name must match a key produced by describe or
		// by the "number" entry.
		excelExport.createHorizontalSheet(sheetNo, colNo, beginRow, new String[]{"number","msgTitle","createdByName","createdDate",
				"companyName","moduleName", "moduleBusiTypeName", "amount", "assignerName", "consignerName"}, dataList);
	}
	
	/**
	 * 设置消息的已接收标志
	 * @param todoId
	 */
	public void setTodoReceived(String todoId) {
		// Loads the entity, changes the flag in memory, then saves it through update.
		// setReceived(String) instead hands the whole change to the DAO.
		Todo todo = this.getMessageById(todoId);
		if (todo != null) {
			todo.setHasReceived(true);
			this.update(todo);
		} else {
			EIPService.getLogService().error(new StringBuilder("invalid todoId:")
					.append(todoId).toString());
		}
	}
	
	/**
	 * 恢复待办事宜，即取消缓办
	 * @param todoId
	 */
	public void resume(String todoId) {
		Todo todo = this.getMessageById(todoId);
		if (todo != null) {
			if (todo.isPostponed()) {
				todo.setPostponed(false);
				this.update(todo);
			}
		} else {
			EIPService.getLogService().error(new StringBuilder("invalid todoId:")
					.append(todoId).toString());
		}
	}
	
	/**
	 * 缓办待办事宜
	 * @param todoId
	 */
	public void postpone(String todoId) {
		Todo todo = this.getMessageById(todoId);
		if (todo != null) {
			if (!todo.isPostponed()) {
				todo.setPostponed(true);
				this.update(todo);
			}
		} else {
			EIPService.getLogService().error(new StringBuilder("invalid todoId:")
					.append(todoId).toString());
		}
	}

	public Todo newTodo() {
		return new Todo();
	}

	/**
	 * Results are copied into a new ArrayList, so callers can change the returned list without
	 * touching the one the DAO returned.
	 */
	public List<ITodo> getProcVTodos(String procId) {
		List<ITodo> todos=new ArrayList<ITodo>();
		
		todos.addAll(this.vtodoDao.getProcVTodos(procId));
		
		return todos;
	}

	public List<ITodo> getTodosByTaskInstance(String personId, String taskInstanceId) { 
		List<ITodo> todos=new ArrayList<ITodo>();
		
		todos.addAll(this.todoDao.getTodosByTaskInstance(personId, taskInstanceId));
		
		return todos;
	}
	
	public List<ITodo> getCCTodosByTaskInstance(String personId, String taskInstanceId) { 
		List<ITodo> todos=new ArrayList<ITodo>();
		
		todos.addAll(this.vtodoDao.getCCTodosByTaskInstance(personId, taskInstanceId));
		
		return todos;
	}

	public List<ITodo> getTodos(String personId) {
		List<ITodo> todos=new ArrayList<ITodo>();
	
		todos.addAll(this.vtodoDao.getTodos(personId));
		
		return todos;
	}
	
	public void remove(List<ITodo> todos) {
		this.remove(todos, false);
	}
	
	/**
	 * History copies are made before deletion. If copyToHistTodo throws partway through, nothing
	 * is removed.
	 */
	public void remove(List<ITodo> todos, boolean addHistTodo) {
		if (addHistTodo) {
			for (ITodo todo : todos) {
				this.histTodoService.copyToHistTodo(todo);
			}
		}
		this.todoDao.remove(todos);
	}

	public void remove(String todoId) {
		this.remove(todoId, false);
	}

	/**
	 * The existence check happens only when history is requested. An unknown id is then logged
	 * with the tenant number, and nothing is removed.
	 */
	public void remove(String todoId, boolean addHistTodo) {
		if (addHistTodo) {
			Todo todo = this.todoDao.get(todoId);
			if (todo == null) {
				EIPService.getLogService().error(new StringBuilder("invalid todoId:")
						.append(todoId).append(", tenantNo:")
						.append(EIPService.getContextService().getTenantNo()).toString());
				return;
			}
			this.histTodoService.copyToHistTodo(todo);
		}
		this.todoDao.remove(todoId);
	}

	public void remove(ITodo todo) {
		this.remove(todo, false);
	}
	
	public void remove(ITodo todo, boolean addHistTodo) {
		if (todo == null) {
			EIPService.getLogService().error("todo is null.");
			return;
		}
		if (addHistTodo) {
			this.histTodoService.copyToHistTodo(todo);
		}
		// History was already copied above, so this calls the remove(String) overload that skips
		// history and avoids a second copy.
		this.remove(todo.getId());
	}

	public void update(ITodo todo) {
		if (todo == null) {
			EIPService.getLogService().error("todo is null.");
			return;
		}
		if (todo instanceof Todo) {
			this.todoDao.update((Todo)todo);
		} else {
			Todo rec = this.todoDao.get(todo.getId());
			if (rec == null) {
				EIPService.getLogService().error(new StringBuilder("无效的todoId:").append(todo.getId())
						.append(", tenantNo:")
						.append(EIPService.getContextService().getTenantNo()).toString());
				return;
			}
			this.copyProps(todo, rec);
			this.todoDao.update(rec);
		}
	}

	/**
	 * Copies sixteen fields. The id and any field not listed keep the target's current values.
	 */
	private void copyProps(ITodo src, Todo tgt) {
		if (src == null) {
			EIPService.getLogService().error("src is null.");
			return;
		}
		if (tgt == null) {
			EIPService.getLogService().error("tgt is null.");
			return;
		}
		tgt.setAssignerId(src.getAssignerId());
		tgt.setAssignerName(src.getAssignerName());
		tgt.setConsignerId(src.getConsignerId());
		tgt.setConsignerName(src.getConsignerName());
		tgt.setCreatedDate(src.getCreatedDate());
		tgt.setEmail(src.getEmail());
		tgt.setHasReceived(src.getHasReceived());
		tgt.setMsgTitle(src.getMsgTitle());
		tgt.setMsgType(src.getMsgType());
		tgt.setMobilePageUrl(src.getMobilePageUrl());
		tgt.setModuleId(src.getModuleId());
		tgt.setPersonId(src.getPersonId());
		tgt.setPersonName(src.getPersonName());
		tgt.setPostponed(src.isPostponed());
		tgt.setProcDefName(src.getProcDefName());
		tgt.setProcId(src.getProcId());
	}
	
	/**
	 * Null elements are logged by update(ITodo) and skipped; the rest of the list is still
	 * processed.
	 */
	public void update(List<ITodo> todos) {
		if (todos == null) {
			EIPService.getLogService().error("todos is null.");
			return;
		}
		for (ITodo todo : todos) {
			this.update(todo);
		}
	}

	public void save(ITodo todo) {
		if (todo == null) {
			EIPService.getLogService().error("todo is null.");
			return;
		}
		if (todo instanceof Todo) {
			this.todoDao.save((Todo)todo);
		} else {
			Todo rec = this.newTodo();
			this.copyProps(todo, rec);
			this.todoDao.save(rec);
		}
	}
	
	public void save(List<ITodo> todos) {
		if (todos == null) {
			EIPService.getLogService().error("todos is null.");
			return;
		}
		for (ITodo todo : todos) {
			this.save(todo);
		}
	}

	public void setReceived(ITodo todo) {
		this.todoDao.setReceived(todo);
	}

	public void setReceived(String todoId) {
		this.todoDao.setReceived(todoId);
	}

	public void setUnreceived(String todoId) {
		this.todoDao.setUnreceived(todoId);
	}

	public void setPostponed(String todoId) {
		this.todoDao.setPostponed(todoId);
	}

	public void setPostponed(ITodo todo) {
		this.todoDao.setPostponed(todo);
	}

	public void cancelPostponed(String todoId) {
		this.todoDao.cancelPostponed(todoId);
	}
}
