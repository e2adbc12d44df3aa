package com.caltetor.prj.eip.todo.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.util.SQLUtil;
import com.caltetor.prj.eip.todo.entity.Todo;
import com.caltetor.prj.eip.todo.util.IDataEntityMeta;
import com.caltetor.prj.eip.todo.util.TableSetUtil;
import com.caltetor.prj.eip.todo.util.TodoQueryParams;
import com.caltetor.prj.eip.todo.vo.MessageTypeVO;
import com.caltetor.prj.eip.todo.vo.ModuleBusiTypeVO;
import com.caltetor.prj.eip.todo.vo.ModuleVO;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.todo.entity.ITodo;
import com.caltetor.util.CommonUtil;
import com.caltetor.util.UUIDHex;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.type.IntegerType;
import org.hibernate.type.StringType;
import org.jasypt.commons.CommonUtils;
import org.springframework.orm.hibernate4.HibernateCallback;
import org.springframework.stereotype.Repository;

/**
 * Spring repository with no state of its own beyond the inherited Hibernate template; each call
 * derives its table from its arguments.
 */
@Repository
public class TodoDao extends MainDaoSupport<Todo, String>{
	/**
	 * Searches every table set by title and appends the hits in the order getTableSetNos returns
	 * the sets. A set that yields null or no rows adds nothing, so the result is an empty list
	 * rather than null when nothing matches.
	 */
	public List<Todo> findByKeyword(String keyword){
		List<Todo> todos = new ArrayList<Todo>();
		String[] tableSetNos = TableSetUtil.getTableSetNos();
		for(String tableSetNo : tableSetNos){
			List<Todo> subList = findByKeyword(keyword, tableSetNo);
			if(subList != null && subList.size() > 0){
				todos.addAll(subList);
			}
		}
		return todos;
	}
	
	/**
	 * Looks up msg_title with exactlyMatching false, whereas getProcTodos passes true for proc_id.
	 * A blank tableSetNo throws from getMetaData before any query runs.
	 */
	public List<Todo> findByKeyword(String keyword, String tableSetNo){
		IDataEntityMeta metaData = getMetaData(tableSetNo);
		
		Map<String, Object> paramMap = new HashMap<String, Object>(1);
		paramMap.put("msg_title", keyword);
		boolean exactlyMatching = false;
		List<Map<String, Object>> valueMaps = TableSetDaoUtil.find(metaData, paramMap, exactlyMatching, getHibernateTemplate());
		return getTodos(tableSetNo, valueMaps);
	}
	
	public List<Todo> getProcTodos(String procId){
		List<Todo> todos = new ArrayList<Todo>();
		String[] tableSetNos = TableSetUtil.getTableSetNos();
		for(String tableSetNo : tableSetNos){
			List<Todo> subList = getProcTodos(procId, tableSetNo);
			if(subList != null && subList.size() > 0){
				todos.addAll(subList);
			}
		}
		return todos;
	}
	
	public List<Todo> getProcTodos(String procId, String tableSetNo){
		IDataEntityMeta metaData = getMetaData(tableSetNo);
		
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("proc_id", procId);
		boolean exactlyMatching = true;
		List<Map<String, Object>> valueMaps = TableSetDaoUtil.find(metaData, paramMap, exactlyMatching, getHibernateTemplate());
		
		return getTodos(tableSetNo, valueMaps);
	}
	
	private List<Todo> getTodos(String tableSetNo
			, List<Map<String, Object>> valueMaps){
		if(CommonUtil.trim(tableSetNo).length() == 0){
			EIPService.getLogService().error("tableSetNo is empty.");
			return null;
		}
		if(valueMaps == null){
			EIPService.getLogService().error("valueMaps is null.");
			return null;
		}
		List<Todo> todos = new ArrayList<Todo>();
		
		Todo todo;
		for(Map<String, Object> valueMap : valueMaps){
			todo = new Todo(tableSetNo);
			todo.setValueMap(valueMap);
			todos.add(todo);
		}
		
		return todos;
	}
	
	public IDataEntityMeta getMetaData(String tableSetNo){
		String tblSetNo = CommonUtil.trim(tableSetNo);
		if(tblSetNo.length() == 0) {
			EIPService.getLogService("TODO_DEBUG").error("tableSetNo不能为空白.");
			throw new RuntimeException("tableSetNo不能为空白.");
		}
		
		return new Todo(tblSetNo).getMetaData();
	}
	
	public IDataEntityMeta getMetaData(String tableSetNo, Class<? extends Todo> clazz){
		String tblSetNo = CommonUtil.trim(tableSetNo);
		if(tblSetNo.length() == 0) {
			EIPService.getLogService("TODO_DEBUG").error("tableSetNo不能为空白.");
			throw new RuntimeException("tableSetNo不能为空白.");
		}
		
		IDataEntityMeta metaData;
		try{
			Todo todo = clazz.newInstance();
			todo.setTableSetNo(tblSetNo);
			
			metaData = todo.getMetaData();
			if(metaData == null){
				EIPService.getLogService("TODO_DEBUG").error("metaData is null. tblSetNo:" + tblSetNo);
			}
			
		}catch(Throwable e){
			EIPService.getLogService("TODO_DEBUG").error(e.getMessage() + ", tableSetNo:" + tableSetNo);
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
		return metaData;
	}
	
	/**
	 * Assigns an id only when the current one is blank, so calling it twice keeps the first id;
	 * null input is ignored.
	 */
	public void initId(Todo todo){
		if(todo == null) return;
		String id = CommonUtil.trim(todo.getId());
		if(id.length() > 0){
			return;
		}
		
		todo.setId(constructNewId(todo.getTableSetNo()));
	}
	
	/**
	 * Builds the id as the trimmed table-set number plus a fresh UUIDHex value; for example, " 03
	 * " becomes "03" followed by the new value. The id-based methods later pass this id to
	 * getTableSetNoFromIdStr to find the table. A blank number throws instead of producing an id.
	 */
	private String constructNewId(String tableSetNo){
		tableSetNo = CommonUtil.trim(tableSetNo);
		
		if(tableSetNo.length() == 0){
			EIPService.getLogService("TODO_DEBUG").error("无效的tableSetNo");
			throw new RuntimeException("无效的tableSetNo");
		}
			
		String uuid = UUIDHex.newId();
		return tableSetNo + uuid;
	}
	
	/**
	 * Returns an empty list, never null, when nothing matches; getTodo relies on that.
	 */
	private List<Todo> find(String tableSetNo, Map<String, Object> paramMap, String orderBy){
		IDataEntityMeta metaData = getMetaData(tableSetNo);
		
		List<Todo> todos = new ArrayList<Todo>();
		
		List<Map<String, Object>> valueMaps = TableSetDaoUtil.find(metaData, paramMap, orderBy, getHibernateTemplate());
		if(valueMaps == null || valueMaps.size() == 0)
			return todos;
		
		Todo todo; 
		for(Map<String, Object> valueMap : valueMaps){
			todo = new Todo(tableSetNo);
			todo.setValueMap(valueMap);
			todos.add(todo);
		}
		
		return todos;
	}
	
	/**
	 * The table set comes from the id itself, so the id must carry its table-set number as built
	 * by constructNewId. Only the first matching row is returned, or null if there is none.
	 */
	public Todo getTodo(String todoId){
		String tableSetNo = TableSetUtil.getTableSetNoFromIdStr(todoId);
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("todo_id", todoId);
		String orderBy = "";
		
		List<Todo> todos = find(tableSetNo, paramMap, orderBy);
		
		if(todos != null && todos.size() > 0){
			return todos.get(0);
		}
		
		return null;
	}
	
	@Override
	public Todo get(String todoId){
		String tableSetNo = TableSetUtil.getTableSetNoFromIdStr(todoId);
		IDataEntityMeta metaData = getMetaData(tableSetNo);
		
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("todo_id", todoId);
		
		List<Map<String, Object>> valueMaps = TableSetDaoUtil.find(metaData, paramMap, getHibernateTemplate());
		if(valueMaps == null || valueMaps.size() == 0)
			return null;
		
		Todo todo = new Todo(tableSetNo);
		todo.setValueMap(valueMaps.get(0));
		
		return todo;
	}
	
	/**
	 * Null is ignored. A blank table-set number throws before an id is generated, and an existing
	 * non-blank id is kept.
	 */
	@Override
	public void save(Todo rec){
		if(rec == null) return;
		
		String tableSetNo = CommonUtil.trim(rec.getTableSetNo());
		if(tableSetNo.length() == 0){
			EIPService.getLogService("TODO_DEBUG").error("tableSetNo is empty.");
			throw new RuntimeException("tableSetNo is empty");
		}
		
		String id = CommonUtil.trim(rec.getId());
		if(id.length() == 0){
			rec.setId(constructNewId(tableSetNo));
		}
		
		TableSetDaoUtil.save(rec, getHibernateTemplate());
	}
	
	/**
	 * Validates and completes every record before the single batch save, so a record without a
	 * usable table set throws before anything in this call is written.
	 */
	@Override
	public void save(List<Todo> recs){
		if(recs == null || recs.size() == 0)
			return;
		
		for(Todo rec : recs){
			String tableSetNo = CommonUtil.trim(rec.getTableSetNo());
			
			// A record without a table set is routed by its person id, and the derived number is
			// written back onto the record so TableSetDaoUtil.save sees it.
			if(tableSetNo.length() == 0){
				String personId = CommonUtil.trim(rec.getPersonId());
				if(personId.length() > 0){
					tableSetNo = TableSetUtil.getTableSetNoBySplitVal(personId);
					rec.setTableSetNo(tableSetNo);
				}
			}
			
			if(tableSetNo.length() == 0){
				EIPService.getLogService("TODO_DEBUG").error("tableSetNo is empty.");
				throw new RuntimeException("tableSetNo is empty");
			}
			
			String id = CommonUtil.trim(rec.getId());
			if(id.length() == 0){
				rec.setId(constructNewId(tableSetNo));
			}
		}

		TableSetDaoUtil.save(recs, getHibernateTemplate());
	}
	
	/**
	 * Counts the rows in one table set's physical table; getObjectCount() sums this over all table
	 * sets.
	 */
	public int getObjectCount(String tableSetNo) {
		String tableName = getMetaData(tableSetNo).getTableName();
		return TableSetDaoUtil.getTableRecCount(tableName, getHibernateTemplate());
	}
	
	public int getObjectCount(){
		int recCount = 0;
		
		String[] tableSetNos = TableSetUtil.getTableSetNos();
		for(String tableSetNo : tableSetNos){
			recCount += getObjectCount(tableSetNo);
		}
		
		return recCount;
	}
	
	/**
	 * Delegates to the list form with a one-element list, so both paths share
	 * TableSetDaoUtil.update.
	 */
	@Override
	public void update(Todo rec) {
		if(rec == null) return;
		
		List<Todo> recs = new ArrayList<Todo>();
		recs.add(rec);
		update(recs);
	}
	
	public void update(List<Todo> recs){
		TableSetDaoUtil.update(recs, getHibernateTemplate());
	}
	
	@Override
	public void delete(Todo rec){
		TableSetDaoUtil.delete(rec, getHibernateTemplate());
	}
	
	public void delete(List<Todo> recs){
		TableSetDaoUtil.delete(recs, getHibernateTemplate());
	}
	
	public void remove(List<ITodo> todos){
		if(todos == null) {
			EIPService.getLogService().debug("todos is null.");
			return;
		}
		
		for(ITodo todo : todos){
			if(todo == null) continue;
			
			if(todo instanceof Todo){
				delete((Todo)todo);
			} else {
				Todo rec = this.get(todo.getId());
				if(rec == null){
					EIPService.getLogService().error("无效的todoId:" + todo.getId() + ", tenantNo:"
								+ EIPService.getContextService().getTenantNo());
					continue;
				}
				
				delete(rec);
			}
		}
	}
	
	public void remove(String todoId){
		Todo rec = this.get(todoId);
		if(rec == null){
			EIPService.getLogService().error("无效的todoId:" + todoId + ", tenantNo:"
					+ EIPService.getContextService().getTenantNo());
		} else {
			delete(rec);
		}
	}
	
	public void remove(ITodo todo){
		if(todo == null){
			EIPService.getLogService().debug("todo is null, tenantNo:"
					+ EIPService.getContextService().getTenantNo());
			return;
		}
		
		String tableSetNo = TableSetUtil.getTableSetNoFromIdStr(todo.getId());
		if(CommonUtil.trim(tableSetNo).length() == 0){
			throw new RuntimeException("无法获取tableSetNo:" + todo.getId());
		}
		String tableName = getMetaData(tableSetNo).getTableName();
		
		String sql = "delete from " + " " 
				+ tableName + " where todo_id = :todoId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("todoId", todo.getId());
		
		SQLUtil.execUpdate(sql, params, getHibernateTemplate());
	}
	
	/**
	 * Null is logged at debug level and ignored; otherwise delegates to the id form.
	 */
	public void setReceived(ITodo todo){
		if(todo == null){
			EIPService.getLogService().debug("todo is null, tenantNo:"
					+ EIPService.getContextService().getTenantNo());
			return;
		}
		
		setReceived(todo.getId());
	}
	
	/**
	 * Sets has_received to 'T' for the row with this id; setUnreceived writes 'F'. An id whose
	 * table set cannot be derived throws before any SQL runs, and an id that matches no row
	 * updates nothing.
	 */
	public void setReceived(String todoId){
		String tableSetNo = TableSetUtil.getTableSetNoFromIdStr(todoId);
		if(CommonUtil.trim(tableSetNo).length() == 0){
			throw new RuntimeException("无法获取tableSetNo:" + todoId);
		}
		String tableName = getMetaData(tableSetNo).getTableName();
		String sql = "update " + tableName 
				+ " set " + "has_received" + " = 'T'"
				+ " where todo_id = :todoId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("todoId", todoId);
		
		SQLUtil.execUpdate(sql, params, getHibernateTemplate());
	}
	
	public void setUnreceived(String todoId){
		String tableSetNo = TableSetUtil.getTableSetNoFromIdStr(todoId);
		if(CommonUtil.trim(tableSetNo).length() == 0){
			throw new RuntimeException("无法获取tableSetNo:" + todoId);
		}
		String tableName = getMetaData(tableSetNo).getTableName();
		String sql = "update " + tableName 
				+ " set " + "has_received" + " = 'F'"
				+ " where todo_id = :todoId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("todoId", todoId);
		
		SQLUtil.execUpdate(sql, params, getHibernateTemplate());
	}

	/**
	 * Sets is_postponed to 'T'; cancelPostponed writes 'F'. This flag drives the POSTPONED, PROC
	 * and ALLTODO filters in constructSQLWhere and the postponed count in getModuleVOs.
	 */
	public void setPostponed(String todoId){
		String tableSetNo = TableSetUtil.getTableSetNoFromIdStr(todoId);
		if(CommonUtil.trim(tableSetNo).length() == 0){
			throw new RuntimeException("无法获取tableSetNo:" + todoId);
		}
		String tableName = getMetaData(tableSetNo).getTableName();
		String sql = "update " + tableName 
				+ " set is_postponed = 'T'"
				+ " where todo_id = :todoId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("todoId", todoId);
		
		SQLUtil.execUpdate(sql, params, getHibernateTemplate());
	}
	
	public void setPostponed(ITodo todo){
		if(todo == null){
			EIPService.getLogService().debug("todo is null, tenantNo:"
					+ EIPService.getContextService().getTenantNo());
			return;
		}
		
		setPostponed(todo.getId());
	}
	
	public void cancelPostponed(String todoId){
		String tableSetNo = TableSetUtil.getTableSetNoFromIdStr(todoId);
		if(CommonUtil.trim(tableSetNo).length() == 0){
			throw new RuntimeException("无法获取tableSetNo:" + todoId);
		}
		String tableName = getMetaData(tableSetNo).getTableName();
		String sql = "update " + tableName 
				+ " set is_postponed = 'F'"
				+ " where todo_id = :todoId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("todoId", todoId);
		
		SQLUtil.execUpdate(sql, params, getHibernateTemplate());
	}
	
	/**
	 * Routes by person id, so only that person's table set is searched; results come back newest
	 * first.
	 */
	public List<? extends ITodo> getTodosByTaskInstance(String personId, String taskInstanceId){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("task_instance_id", taskInstanceId);
		paramMap.put("person_id", personId);
		String orderBy = "created_date desc";
		
		String tableSetNo = TableSetUtil.getTableSetNoBySplitVal(personId);
		
		return findByParams(tableSetNo, paramMap, orderBy);
	}
	
	/**
	 * Returns null, not an empty list, for a blank table set or null params, and also whenever
	 * getTodos does.
	 */
	private List<? extends ITodo> findByParams(String tableSetNo, Map<String, Object> params, String orderBy){
		tableSetNo = CommonUtil.trim(tableSetNo);
		if (tableSetNo.length() == 0) {
			EIPService.getLogService().error("tableSetNo is empty.");
			return null;
		}
		if (params == null) {
			EIPService.getLogService().error("params is null.");
			return null;
		}
		IDataEntityMeta metaData = getMetaData(tableSetNo);

		List<Map<String, Object>> valueMaps = TableSetDaoUtil.find(metaData, params, orderBy, getHibernateTemplate());
		return getTodos(tableSetNo, valueMaps);
	}
	
	public List<ModuleVO> getModuleVOs(final String moduleName, final String personId, final String messageType){
		
		List<Object[]> results = (List<Object[]>)getHibernateTemplate().executeWithNativeSession(new HibernateCallback() {

			@Override
			public List<Object[]> doInHibernate(Session session) {
				
				String sqlWhere = "";
				Map<String, Object> params = new HashMap<String, Object>();
				
				if (!CommonUtils.isEmpty(messageType) && MessageTypeVO.MsgType.POSTPONED.equals(messageType)) {
					sqlWhere = " where is_postponed = 'T' and person_id = :person_id";
				} else {
					sqlWhere = " where person_id = :person_id";
				}
				
				params.put("person_id", personId);
				String tableSetNo = TableSetUtil.getTableSetNoBySplitVal(personId);
				Todo todo = new Todo(tableSetNo);
				
				String sql = "select module_id, count(*) as rec_count from " 
						+ todo.getMetaData().getTableName() + sqlWhere
						+ " group by module_id order by module_id";
				SQLQuery query = session.createSQLQuery(sql);
				query.setProperties(params);
				// The scalar types make result[0] a String and result[1] an Integer, which the
				// casts in the loop below rely on.
				query.addScalar("module_id", new StringType());
				query.addScalar("rec_count", new IntegerType());
				
				return query.list();
			}
		});
		
		List<ModuleVO> list = new ArrayList<ModuleVO>();
		
		if(results != null){
			String moduleId;
			Integer count;
			// Seeded with a value that no real row is expected to carry, so the first row always
			// starts a new VO and vo is set before use.
			String tempModuleId = "initId";
			String moduleDBName;
			ModuleBusiTypeVO moduleBusiTypeVO;
			ModuleVO vo = null;
			
			// Rows whose ids become equal after trimming and that arrive one after another merge
			// into one VO. For example, two consecutive rows both mapped to the empty-module
			// marker, with counts 2 and 3, give one VO with recordCount 5 and two busi-type
			// entries of 2 and 3.
			for(Object[] result : results){
				moduleId = CommonUtil.trim((String)result[0]);
				count = (Integer)result[1];
				if(count == null) count = 0;
				
				IModule module = EIPService.getModuleService().getModule(moduleId);
				// Modules the service does not know keep this fallback label; an empty id is then
				// replaced by the marker value below.
				moduleDBName = "未知应用";
				if(module != null){
					moduleDBName = module.getDisplayName();
				}else if(moduleId.length() == 0){
					// Rows whose module id is empty are relabelled "NotModuleId".
					// constructSQLWhere maps that value back to a null or empty module_id.
					moduleId = TableSetUtil.NOT_MODULE_ID;
				}
				
				// rows are ordered by module_id, so a new VO starts whenever the id changes
				if(!tempModuleId.equals(moduleId)) {
					vo = new ModuleVO();
					// A VO whose name does not contain moduleName is still filled in below but is
					// not listed. An empty moduleName matches every module, since every string
					// contains the empty string.
					if(moduleDBName.contains(moduleName)){
						list.add(vo);
					}
				}
				tempModuleId = moduleId;
				
				vo.setModuleId(moduleId);
				vo.setModuleName(moduleDBName);
				vo.setRecordCount(vo.getRecordCount() + count);
				
				moduleBusiTypeVO = new ModuleBusiTypeVO();
				moduleBusiTypeVO.setModuleBusiName("业务类型");
				moduleBusiTypeVO.setRecordCount(count);
				
				vo.getModuleBusiTypeVOList().add(moduleBusiTypeVO);
			}
		}
		
		return list;
	}
	
	public List<? extends ITodo> getTodos(ListPage<? extends ITodo> listPage, String personId, String moduleId, String msgType){
		Map<String, Object> params = new HashMap<String, Object>();
		String where = constructSQLWhere(personId, moduleId, msgType, params);
		
		String orderBy = "created_date desc";
		
		String tableSetNo = TableSetUtil.getTableSetNoBySplitVal(personId);
		IDataEntityMeta metaData = getMetaData(tableSetNo);

		List<Map<String, Object>> valueMaps = TableSetDaoUtil.find(metaData, params, where, orderBy, listPage.getPageNo(), listPage.getPageSize(), getHibernateTemplate());
		return getTodos(tableSetNo, valueMaps);
	}
	
	/**
	 * Selects rows created after startDate and up to and including endDate. Because the interval
	 * is open at the start and closed at the end, consecutive calls that share a boundary return
	 * each row once. It passes no order-by and zero for page number and size.
	 */
	public List<? extends ITodo> getDateTodos(String tableSetNo, Date startDate, Date endDate){
		Map<String, Object> params = new HashMap<String, Object>();
		String sqlWhere = "";

		sqlWhere += "created_date > :" + "startDate";
		params.put("startDate", startDate);
		
		sqlWhere += " and created_date <= :" + "endDate";
		params.put("endDate", endDate);
		
		IDataEntityMeta metaData = getMetaData(tableSetNo);

		List<Map<String, Object>> valueMaps = TableSetDaoUtil.find(metaData, params, sqlWhere, "", 0, 0, getHibernateTemplate());
		return getTodos(tableSetNo, valueMaps);
	}
	
	/**
	 * Runs the date query over every table set and concatenates the non-empty results.
	 */
	public List<ITodo> getDateTodos(Date startDate, Date endDate){
		List<ITodo> todos = new ArrayList<ITodo>();

		String[] tableSetNos = TableSetUtil.getTableSetNos();
		for(String tableSetNo : tableSetNos){
			List<? extends ITodo> subList = getDateTodos(tableSetNo, startDate, endDate);
			if(subList != null && subList.size() > 0){
				todos.addAll(subList);
			}
		}
		
		return todos;
	}
	
	/**
	 * Builds the WHERE body without the keyword and fills params with the matching named values.
	 * person_id is always required and is bound trimmed; a null params map throws.
	 */
	private String constructSQLWhere(String personId, String moduleId, String msgType, Map<String, Object> params){
		if(params == null){
			throw new RuntimeException("params is null.");
		}
		String sqlWhere = "";
		
		sqlWhere += "person_id = :person_id";
		params.put("person_id", CommonUtil.trim(personId));
		
		// The marker value selects rows with a null or empty module_id. Any other non-empty id
		// must match exactly, and an empty moduleId adds no module condition.
		if(!CommonUtils.isEmpty(moduleId)){
			if(moduleId.equals(TableSetUtil.NOT_MODULE_ID)){
				sqlWhere += " and (module_id is null or module_id ='')";
			}else {
				sqlWhere += " and module_id = :module_id";
				params.put("module_id", moduleId);
			}
		}
		//todo类型过滤
		if(MessageTypeVO.MsgType.PROC.equals(msgType)){
			sqlWhere += " and (msg_type = :msgType1" + 
				" or msg_type = :msgType2" + " ) and ("+ 
				"is_postponed != 'T'" + 
				") and ("+ 
				"waiting_for_extra_exam != 'T'" + 
				")";
			params.put("msgType1", Todo.MsgType.EXAM);
			params.put("msgType2", Todo.MsgType.EXTRA_EXAM);
		}else if("EXAM".equals(msgType)){
			sqlWhere += " and msg_type = :msg_type";
			params.put("msg_type", Todo.MsgType.EXAM);
		}else if(MessageTypeVO.MsgType.CC.equals(msgType)){
			sqlWhere += " and msg_type = :msg_type";
			params.put("msg_type", Todo.MsgType.CC);
		}else if(MessageTypeVO.MsgType.POSTPONED.equals(msgType)){
			sqlWhere += " and is_postponed = :is_postponed";
			params.put("is_postponed", "T");
		}else if(MessageTypeVO.MsgType.WAITING.equals(msgType)){
			sqlWhere += " and waiting_for_extra_exam = :waiting_for_extra_exam";
			params.put("waiting_for_extra_exam", "T");
		}else if(MessageTypeVO.MsgType.OTHER.equals(msgType)){
			sqlWhere += " and msg_type = :msg_type";
			params.put("msg_type", Todo.MsgType.SYS);
		}else if(MessageTypeVO.MsgType.ALLTODO.equals(msgType)){
			sqlWhere += " and is_postponed<>'T' and waiting_for_extra_exam <> 'T'";
		}
		
		return sqlWhere;
	}
	
	/**
	 * Same query as the first getTodos overload, but reads with the metadata from
	 * getSimpleMetaData instead of the full one.
	 */
	public List<? extends ITodo> getSimpleTodos(ListPage<? extends ITodo> listPage, String personId, String moduleId, String msgType){
		Map<String, Object> params = new HashMap<String, Object>();
		String where = constructSQLWhere(personId, moduleId, msgType, params);
		
		String orderBy = "created_date desc";
		
		String tableSetNo = TableSetUtil.getTableSetNoBySplitVal(personId);
		IDataEntityMeta metaData = getSimpleMetaData(tableSetNo);

		List<Map<String, Object>> valueMaps = TableSetDaoUtil.find(metaData, params, where, orderBy, listPage.getPageNo(), listPage.getPageSize(), getHibernateTemplate());
		return getTodos(tableSetNo, valueMaps);
	}
	
	/**
	 * Blank input is logged and thrown, as in getMetaData.
	 */
	public IDataEntityMeta getSimpleMetaData(String tableSetNo){
		String tblSetNo = CommonUtil.trim(tableSetNo);
		if(tblSetNo.length() == 0) {
			EIPService.getLogService("TODO_DEBUG").error("tableSetNo不能为空白.");
			throw new RuntimeException("tableSetNo不能为空白.");
		}
		
		return new Todo(tblSetNo).getSimpleMetaData();
	}
	
	/**
	 * Counts first and fetches the page only when rows exist. listPage's row count is set only in
	 * that case, so with zero matches it keeps whatever it held before, and the method returns an
	 * empty list rather than null.
	 */
	public List<? extends ITodo> getTodos(ListPage<? extends ITodo> listPage, String personId
			, TodoQueryParams queryParams){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		String tableSetNo = TableSetUtil.getTableSetNoBySplitVal(personId);
		IDataEntityMeta metaData = getMetaData(tableSetNo);
		// The table name doubles as the outer alias that the exists subquery uses to correlate on
		// proc_id.
		String alias = metaData.getTableName();
		
		String where = constructSQLWhere(queryParams, paramMap, alias);
		String orderBy = "created_date desc";
		
		int count = TableSetDaoUtil.findCount(metaData, paramMap, where, orderBy, getHibernateTemplate());
		
		List<Todo> todos = new ArrayList<Todo>();
		if(count > 0){
			List<Map<String, Object>> valueMaps = TableSetDaoUtil.find(metaData, paramMap
					, where, orderBy, listPage.getPageNo(), listPage.getPageSize(), getHibernateTemplate());
			todos = getTodos(tableSetNo, valueMaps);
			listPage.setRowCount(count);
		}
		
		return todos;
	}
	
	/**
	 * Extends the person, module and message-type rules of the other constructSQLWhere with title,
	 * process-name and consigner filters, plus conditions on the business-entity view. A null
	 * queryParams throws, and paramMap must not be null.
	 */
	private String constructSQLWhere(TodoQueryParams queryParams, Map<String, Object> paramMap, String todoTableAlias){
		if(queryParams == null){
			throw new RuntimeException("params is null.");
		}
		
		String sqlWhere = "";
		String personId = queryParams.getParamStr("person_id");
		String paramName;
		sqlWhere += "person_id = :person_id";
		paramMap.put("person_id", CommonUtil.trim(personId));
		
		String moduleId = queryParams.getParamStr("module_id");
		if(!CommonUtils.isEmpty(moduleId)){
			if(moduleId.equals(TableSetUtil.NOT_MODULE_ID)){
				sqlWhere += " and (module_id is null or module_id ='')";
			}else {
				sqlWhere += " and module_id = :module_id";
				paramMap.put("module_id", moduleId);
			}
		}
		
		String msgTitle = queryParams.getParamStr("msg_title");
		String procDefName = queryParams.getParamStr("proc_def_name");
		String consignerId = queryParams.getParamStr("consigner_id");
		// Title and process name are substring matches, wrapped as %value% without trimming;
		// consigner_id must match exactly.
		if(!CommonUtils.isEmpty(msgTitle)){//标题
			sqlWhere += " and msg_title like :msg_title";
			paramMap.put("msg_title", "%"+msgTitle+"%");
		}
		if(!CommonUtils.isEmpty(procDefName)){//流程名称
			sqlWhere += " and proc_def_name like :proc_def_name";
			paramMap.put("proc_def_name", "%"+procDefName+"%");
		}
		if(!CommonUtils.isEmpty(consignerId)){//经办人
			sqlWhere += " and consigner_id = :consigner_id";
			paramMap.put("consigner_id", consignerId);
		}
		
		String msgType = queryParams.getParamStr("msg_type");
		//todo类型过滤
		if(MessageTypeVO.MsgType.PROC.equals(msgType)){
			// Message-type rules here match the other constructSQLWhere branch for branch,
			// including the literal "EXAM" check.
			sqlWhere += " and (msg_type = :msgType1" + 
				" or msg_type = :msgType2" + " ) and ("+ 
				"is_postponed != 'T'" + 
				") and ("+ 
				"waiting_for_extra_exam != 'T'" + 
				")";
			paramMap.put("msgType1", Todo.MsgType.EXAM);
			paramMap.put("msgType2", Todo.MsgType.EXTRA_EXAM);
		}else if("EXAM".equals(msgType)){
			sqlWhere += " and msg_type = :msg_type";
			paramMap.put("msg_type", Todo.MsgType.EXAM);
		}else if(MessageTypeVO.MsgType.CC.equals(msgType)){
			sqlWhere += " and msg_type = :msg_type";
			paramMap.put("msg_type", Todo.MsgType.CC);
		}else if(MessageTypeVO.MsgType.POSTPONED.equals(msgType)){
			sqlWhere += " and is_postponed = :is_postponed";
			paramMap.put("is_postponed", "T");
		}else if(MessageTypeVO.MsgType.WAITING.equals(msgType)){
			sqlWhere += " and waiting_for_extra_exam = :waiting_for_extra_exam";
			paramMap.put("waiting_for_extra_exam", "T");
		}else if(MessageTypeVO.MsgType.OTHER.equals(msgType)){
			sqlWhere += " and msg_type = :msg_type";
			paramMap.put("msg_type", Todo.MsgType.SYS);
		}else if(MessageTypeVO.MsgType.ALLTODO.equals(msgType)){
			sqlWhere += " and is_postponed<>'T' and waiting_for_extra_exam <> 'T'";
		}
		
		// conditions on the business entity view, joined through proc_id
		String whereForTodoProcBusiEntity = "";
		
		// Each present value adds one tpbe condition, joined by " and " once the string is no
		// longer empty.
		String moduleBusiType = queryParams.getParamStr("module_busi_type");
		if(!CommonUtils.isEmpty(moduleBusiType)){
			if(whereForTodoProcBusiEntity.length() > 0){
				whereForTodoProcBusiEntity += " and ";
			}
			paramName = "module_busi_type";
			whereForTodoProcBusiEntity += "tpbe." + paramName + " = :" + paramName;
			paramMap.put(paramName, moduleBusiType);
		}
		
		String entityNo = queryParams.getParamStr("entity_no");
		if(!CommonUtils.isEmpty(entityNo)){
			if(whereForTodoProcBusiEntity.length() > 0){
				whereForTodoProcBusiEntity += " and ";
			}
			paramName = "entity_no";
			whereForTodoProcBusiEntity += "tpbe." + paramName + " = :" + paramName;
			paramMap.put(paramName, entityNo);
		}
		
		String companyNo = queryParams.getParamStr("company_no");
		if(!CommonUtils.isEmpty(companyNo)){
			if(whereForTodoProcBusiEntity.length() > 0){
				whereForTodoProcBusiEntity += " and ";
			}
			paramName = "company_no";
			whereForTodoProcBusiEntity += "tpbe." + paramName + " = :" + paramName;
			paramMap.put(paramName, companyNo);
		}
		
		String operator = queryParams.getParamStr("operator");
		if(!CommonUtils.isEmpty(operator)){
			if(whereForTodoProcBusiEntity.length() > 0){
				whereForTodoProcBusiEntity += " and ";
			}
			paramName = "operator";
			String paramId = paramName + "_id";
			String paramNme = paramName + "_name";
			
			// Operator is bound to one parameter and matched against either operator_id or
			// operator_name; dept below works the same way.
			whereForTodoProcBusiEntity += "(" + "tpbe." + paramId + " = :" + paramName 
											+ " or " 
										+ "tpbe." + paramNme + " = :" + paramName + ")";
			paramMap.put(paramName, operator);
		}
		
		String dept = queryParams.getParamStr("dept");
		if(!CommonUtils.isEmpty(dept)){
			if(whereForTodoProcBusiEntity.length() > 0){
				whereForTodoProcBusiEntity += " and ";
			}
			paramName = "dept";
			String paramId = paramName + "_id";
			String paramNme = paramName + "_name";
			
			whereForTodoProcBusiEntity += "(" + "tpbe." + paramId + " = :" + paramName 
											+ " or " 
										+ "tpbe." + paramNme + " = :" + paramName + ")";
			paramMap.put(paramName, dept);
		}
		
		String projectName = queryParams.getParamStr("project_name");
		if(!CommonUtils.isEmpty(projectName)){
			if(whereForTodoProcBusiEntity.length() > 0){
				whereForTodoProcBusiEntity += " and ";
			}
			paramName = "project_name";
			
			whereForTodoProcBusiEntity += "tpbe." + paramName + " like :" + paramName;
			// Project name is trimmed before the %...% wrap, unlike msg_title.
			paramMap.put(paramName, "%" + CommonUtil.trim(projectName) + "%");
		}
		
		// The amount parameter must be a Double, or the cast throws. Null, zero or negative values
		// add no condition, and a positive one keeps only entities whose amount is at least that
		// value.
		Double amount = (Double) queryParams.getParam("amount");
		if(amount != null && amount > 0){
			if(whereForTodoProcBusiEntity.length() > 0){
				whereForTodoProcBusiEntity += " and ";
			}
			paramName = "amount";
			
			whereForTodoProcBusiEntity += "tpbe." + paramName + " >= :" + paramName;
			paramMap.put(paramName, amount);
		}
		
		if(whereForTodoProcBusiEntity.length() > 0){
			sqlWhere += " and exists ( select * from " 
							+ "eip_v_todo_proc_busi_entity" + " tpbe" + "  where "
							+ "tpbe.proc_id = " + todoTableAlias + "." 
								+ "proc_id"
							+ " and " + whereForTodoProcBusiEntity
							+ ")";
		}
		
		return sqlWhere;
	}

}
