package com.caltetor.prj.eip.todo.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.todo.dao.HistTodoDao;
import com.caltetor.prj.eip.todo.dao.PushHistTodoFailDao;
import com.caltetor.prj.eip.todo.dao.PushTodoFailDao;
import com.caltetor.prj.eip.todo.dao.PushTodoLogDao;
import com.caltetor.prj.eip.todo.dao.VHistTodoDao;
import com.caltetor.prj.eip.todo.entity.HistTodo;
import com.caltetor.prj.eip.todo.entity.PushHistTodoFail;
import com.caltetor.prj.eip.todo.entity.PushTodoFail;
import com.caltetor.prj.eip.todo.entity.PushTodoLog;
import com.caltetor.prj.eip.todo.entity.VHistTodo;
import com.caltetor.prj.eip.todo.util.ExcelExport;
import com.caltetor.prj.eip.todo.vo.ModuleVO;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.todo.entity.ITodo;
import com.caltetor.prj.eip_service.todo.service.IPushTodoService;
import com.caltetor.util.CommonUtil;
import com.caltetor.util.UUIDHex;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 历史消息业务类
 */
@Service
public class HistTodoService {

	@Autowired
	private VHistTodoDao hisMessageDao;
	
	@Autowired
	private HistTodoDao histTodoDao;

	@Autowired
	private PushHistTodoFailDao pushHistTodoFailDao;
	
	@Autowired
	private PushTodoLogDao pushTodoLogDao;
	
	@Autowired
	private PushTodoFailDao pushTodoFailDao;

	/**
	 * Filled by getRetrieverBeans and stays null while no IPushTodoService bean exists, in which
	 * case removePushTodo does nothing.
	 */
	private IPushTodoService pushTodoService = null;

	/**
	 * 取历史消息
	 * 
	 * @param listPage
	 * @param user
	 * @return
	 */
	public List<VHistTodo> getHistTodos(ListPage<VHistTodo> listPage, UserProfile user, String moduleId, String moduleBusiType, String userType,String dataStatus) {
		// A null user is logged and yields null, not an empty list; getHisModuleVO behaves the
		// same way.
		if (null == user) {
			EIPService.getLogService().error("user is null.");
			return null;
		}
		return this.hisMessageDao.getHistTodos(listPage, user.getPerson().getPersonId(), moduleId, moduleBusiType, userType,dataStatus);
	}

	/**
	 * 获取历史的应用模块信息
	 * 
	 * @param user
	 * @return
	 */
	public List<ModuleVO> getHisModuleVO(String moduleName, UserProfile user) {
		if (null == user) {
			EIPService.getLogService().error("user is null.");
			return null;
		}
		return this.hisMessageDao.getHisModuleVO(moduleName,user.getPerson().getPersonId());
	}

	public void export(UserProfile user, int sheetNo, int colNo, int beginRow, ExcelExport excelExport, JqGrid jqGrid, String moduleId, String moduleBusiType, String userType,String dataStatus)
			throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		// The page size on the caller's grid is set to zero before the query, so the grid object
		// passed in is changed by this call.
		jqGrid.setPageSize(0);
		String personId = user.getPerson().getPersonId();
		List<VHistTodo> list = this.hisMessageDao.getHistTodos(jqGrid, personId, moduleId, moduleBusiType, userType,dataStatus);
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		// Row numbers start at 1 and follow the order in which the DAO returns rows.
		int i = 1;
		for (VHistTodo bean : list) {
			// BeanUtils.describe turns the bean's readable properties into a name-to-value map;
			// the added number key feeds the first column.
			Map<String, Object> map = BeanUtils.describe(bean);
			map.put("number", i++);
			dataList.add(map);
		}
		// The array order sets the column order starting at colNo, and each name is looked up as a
		// key in the row maps.
		excelExport.createHorizontalSheet(sheetNo, colNo, beginRow, new String[] { "number", "msgTitle", "createdByName", "procStatusDesc", "companyName", "moduleName", "moduleBusiTypeName", "amount",
				"completeDate","nodeName" }, dataList);
	}
	 
	public void save(List<HistTodo> histTodos) {
		histTodoDao.save(histTodos);
	}

	public void save(HistTodo histTodo) {
		histTodoDao.save(histTodo);
	}

	public HistTodo get(String histTodoId) {
		return histTodoDao.get(histTodoId);
	}

	/**
	 * 将待办转为已办
	 * 
	 * @param todo
	 * @return
	 */
	public HistTodo copyToHistTodo(ITodo todo) {
		if (null == todo) {
			EIPService.getLogService().error("todo is null.");
			return null;
		}
		// The history record is saved before the removal request; removal failures are recorded
		// rather than thrown, so the saved record is returned either way.
		HistTodo histTodo = newHisTodo(todo);
		save(histTodo);
		this.removePushTodo(todo);
		return histTodo;
	}

	/**
	 * 推送已办
	 * 
	 * @param todo
	 */
	private void removePushTodo(ITodo todo) {
		this.pushTodoService = getRetrieverBeans();
		if (pushTodoService == null) {
			return;
		}
		try {
			// An empty trimmed result means the remote removal succeeded; any text is taken as a
			// failure message.
			String reslut = CommonUtil.trim(pushTodoService.remove(todo.getId()));
			// The failure is queued in PushHistTodoFail, which PushTodoExeLogService retries on
			// its next run.
			if (reslut.length() > 0) {
				PushHistTodoFail pushHistTodoFail = new PushHistTodoFail();
				pushHistTodoFail.setTodoId(todo.getId());
				this.pushHistTodoFailDao.save(pushHistTodoFail);
			} else {
				PushTodoFail pushTodoFail = this.pushTodoFailDao.get(todo.getId());
				if(null != pushTodoFail){
					this.pushTodoFailDao.delete(pushTodoFail);
				}
				
				PushTodoLog pushTodoLog = this.pushTodoLogDao.get(todo.getId());
				if(null != pushTodoLog){
					this.pushTodoLogDao.delete(pushTodoLog);
				}
			}
		} catch (Exception e) {
			// Any exception in the block is queued for retry in the same way as a failure result.
			PushHistTodoFail pushHistTodoFail = new PushHistTodoFail();
			pushHistTodoFail.setTodoId(todo.getId());
			this.pushHistTodoFailDao.save(pushHistTodoFail);
		}
	}

	/**
	 * 根据待办生成已办
	 * 
	 * @param todo
	 * @return
	 */
	public HistTodo newHisTodo(ITodo todo) {
		if (null == todo)
			return null;
		HistTodo hisTodo = new HistTodo();
		if (CommonUtil.trim(todo.getId()).length() > 0) {
			hisTodo.setId(todo.getId());
		} else {
			hisTodo.setId(UUIDHex.getUUIDHex());
		}
		hisTodo.setAssignerId(todo.getAssignerId());
		hisTodo.setAssignerName(todo.getAssignerName());
		// The completion date is the moment of conversion; the viewer URLs below are blanked
		// rather than copied.
		hisTodo.setCompleteDate(new Date());
		hisTodo.setConsignerId(todo.getConsignerId());
		hisTodo.setConsignerName(todo.getConsignerName());
		hisTodo.setCreatedDate(todo.getCreatedDate());
		hisTodo.setDataViewerUrl("");
		hisTodo.setMobileDataViewerUrl("");
		hisTodo.setModuleId(todo.getModuleId());
		hisTodo.setMsgTitle(todo.getMsgTitle());
		hisTodo.setMsgType(todo.getMsgType());
		hisTodo.setPersonId(todo.getPersonId());
		hisTodo.setPersonName(todo.getPersonName());
		hisTodo.setProcDefName(todo.getProcDefName());
		hisTodo.setProcId(todo.getProcId());
		hisTodo.setTaskInstanceId(todo.getTaskInstanceId());
		hisTodo.setWebappName(todo.getWebappName());
		hisTodo.setNodeName(todo.getNodeName());
		
		return hisTodo;
	}

	/**
	 * 取对象
	 * 
	 * @return
	 */
	private IPushTodoService getRetrieverBeans() {
		// Cached after the first lookup; otherwise the first non-null IPushTodoService bean in the
		// map's iteration order is stored in the field, or null if there is none.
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
