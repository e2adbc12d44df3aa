/*
 * Reads to-do records that are spread over several table sets, each set having its own data table,
 * and rebuilds them as VTodo objects. A table set number is chosen in one of three ways: from a
 * to-do id, from a person id, or by looping over every set. That number is turned into table
 * metadata, which is handed to TableSetDaoUtil together with a column-to-value map, optional SQL
 * where text and ordering. The row maps that come back are wrapped one by one into VTodo instances
 * tagged with that set. Person-based list and count queries build their where text and named
 * parameters in the two constructSQLWhere builders, and per-module counts run native SQL directly
 * in a Hibernate session.
 */
package com.caltetor.prj.eip.todo.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.todo.entity.Todo;
import com.caltetor.prj.eip.todo.entity.VTodo;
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

import java.util.ArrayList;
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
 * Registered as a Spring repository; the String key type is the to-do id, whose text also carries
 * the table set number as read by TableSetUtil.getTableSetNoFromIdStr.
 */
@Repository
public class VTodoDao extends MainDaoSupport<VTodo, String> {

	/**
	 * 根据关键字查询VTodo 关键字对应数据表字段为标题(msg_title).</br>
	 * 满足匹配条件的VTodo可能在不同的TblSetNo下，因此本方法从所有的TblSetNo下查找，效率低，慎用.
	 * 
	 * @param keyword
	 *            关键字
	 * @return 返回满足条件的VTodo，未找到返回空列表。
	 */
	public List<VTodo> findByKeyword(String keyword) {
		// Results are appended set by set in the order TableSetUtil.getTableSetNos returns them,
		// so the list is grouped by table set, not sorted across sets.
		List<VTodo> todos = new ArrayList<VTodo>();
		for (String tableSetNo : TableSetUtil.getTableSetNos()) {
			List<VTodo> subList = findByKeyword(keyword, tableSetNo);
			// The per-set lookup returns null for a blank set number or a null result, so null
			// sub-lists are skipped rather than added.
			if (subList != null && subList.size() > 0) {
				todos.addAll(subList);
			}
		}
		return todos;
	}

	/**
	 * 根据关键字查询VTodo,只查这个表集对应的数据表.
	 * 
	 * @param keyword
	 * @param tableSetNo
	 * @return
	 */
	public List<VTodo> findByKeyword(String keyword, String tableSetNo) {
		// Throws a RuntimeException if tableSetNo is blank, before any query runs.
		IDataEntityMeta metaData = getMetaData(tableSetNo);
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("msg_title", keyword);
		// Passed to TableSetDaoUtil.find as the exact-matching flag for the msg_title key;
		// getProcVTodos instead uses the overload without this flag.
		boolean exactlyMatching = false;
		List<Map<String, Object>> valueMaps = TableSetDaoUtil.find(metaData,
				paramMap, exactlyMatching, this.getHibernateTemplate());
		return getVTodos(tableSetNo, valueMaps);
	}

	/**
	 * 获取指定流程实例id下的所有VTodo记录.满足匹配条件的ProcVTodo可能在不同的TblSetNo下，因此本方法从所有的TblSetNo下查找，效率低
	 * 
	 * @param procId
	 * @return
	 */
	public List<VTodo> getProcVTodos(String procId) {
		List<VTodo> todos = new ArrayList<VTodo>();
		// Same per-set loop as findByKeyword(String); one query runs per table set, so cost grows
		// with the number of sets.
		for (String tableSetNo : TableSetUtil.getTableSetNos()) {
			List<VTodo> subList = getProcVTodos(procId, tableSetNo);
			if (subList != null && subList.size() > 0) {
				todos.addAll(subList);
			}
		}
		return todos;
	}

	/**
	 * 获取指定流程实例id下的所有VTodo记录,只查这个表集对应的数据表。
	 * 
	 * @param procId
	 * @param tableSetNo
	 * @return
	 */
	public List<VTodo> getProcVTodos(String procId, String tableSetNo) {
		IDataEntityMeta metaData = getMetaData(tableSetNo);
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// Keys are column names; TableSetDaoUtil maps them onto the table described by metaData.
		paramMap.put("proc_id", procId);
		List<Map<String, Object>> valueMaps = TableSetDaoUtil.find(metaData,
				paramMap, this.getHibernateTemplate());
		return getVTodos(tableSetNo, valueMaps);
	}

	/**
	 * 将查询得到的Map List转成VTodo List
	 * 
	 * @param tableSetNo
	 * @param valueMaps
	 * @return
	 */
	private List<VTodo> getVTodos(String tableSetNo,
			List<Map<String, Object>> valueMaps) {
		// Both guards return null rather than an empty list, so callers must check for null; an
		// empty valueMaps, by contrast, gives an empty list.
		if (CommonUtil.trim(tableSetNo).length() == 0) {
			EIPService.getLogService().error("tableSetNo is empty.");
			return null;
		}
		if (valueMaps == null) {
			EIPService.getLogService().error("valueMaps is null.");
			return null;
		}

		List<VTodo> todos = new ArrayList<VTodo>();
		for (Map<String, Object> valueMap : valueMaps) {
			// Each row becomes a new VTodo bound to the same set number, which the entity needs to
			// resolve its own table metadata.
			VTodo todo = new VTodo(tableSetNo);
			todo.setValueMap(valueMap);
			todos.add(todo);
		}
		return todos;
	}

	/**
	 * Metadata comes from a throwaway VTodo built for the trimmed set number; for example " 3 " is
	 * trimmed to "3" before use, and blank input throws instead of returning null.
	 */
	public IDataEntityMeta getMetaData(String tableSetNo) {
		String tblSetNo = CommonUtil.trim(tableSetNo);
		if (tblSetNo.length() == 0) {
			EIPService.getLogService("TODO_DEBUG").error(
					"tableSetNo不能为空白.");
			throw new RuntimeException("tableSetNo不能为空白.");
		}
		return new VTodo(tblSetNo).getMetaData();
	}

	/**
	 * Same checks as getMetaData, but returns the entity's simple metadata, which getSimpleVTodos
	 * uses for its paged list query.
	 */
	public IDataEntityMeta getSimpleMetaData(String tableSetNo) {
		String tblSetNo = CommonUtil.trim(tableSetNo);
		if (tblSetNo.length() == 0) {
			EIPService.getLogService("TODO_DEBUG").error(
					"tableSetNo不能为空白.");
			throw new RuntimeException("tableSetNo不能为空白.");
		}
		return new VTodo(tblSetNo).getSimpleMetaData();
	}

	/**
	 * Builds the metadata from a given VTodo subclass through reflection, so clazz needs an
	 * accessible no-argument constructor.
	 */
	public IDataEntityMeta getMetaData(String tableSetNo,
			Class<? extends VTodo> clazz) {
		String tblSetNo = CommonUtil.trim(tableSetNo);
		if (tblSetNo.length() == 0) {
			EIPService.getLogService("TODO_DEBUG").error(
					"tableSetNo不能为空白.");
			throw new RuntimeException("tableSetNo不能为空白.");
		}
		try {
			VTodo todo = clazz.newInstance();
			todo.setTableSetNo(tblSetNo);
			IDataEntityMeta metaData = todo.getMetaData();
			// A null result is only logged, not thrown, so callers may still receive null.
			if (metaData == null) {
				EIPService.getLogService("TODO_DEBUG").error(
						"metaData is null. tblSetNo=" + tblSetNo);
			}
			return metaData;
		} catch (Throwable e) {
			EIPService.getLogService("TODO_DEBUG").error(
					"getMetaData 出错 tableSetNo＝" + tableSetNo);
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * 根据tableSetNo查询VTodo.
	 * 
	 * @param tableSetNo
	 * @param paramMap
	 *            key ＝字段名，只能写字段名。它会根据字段名映射成Key,桥接到VTodo对应的字段上
	 * @param orderBy
	 * @return 返回查询结果集。
	 */
	private List<VTodo> find(String tableSetNo, Map<String, Object> paramMap,
			String orderBy) {
		IDataEntityMeta metaData = getMetaData(tableSetNo);
		List<VTodo> todos = new ArrayList<VTodo>();
		List<Map<String, Object>> valueMaps = TableSetDaoUtil.find(metaData,
				paramMap, orderBy, this.getHibernateTemplate());
		// Unlike the private getVTodos, this returns an empty list, never null, for no rows or a
		// null result.
		if (valueMaps == null || valueMaps.size() == 0) {
			return todos;
		}
		for (Map<String, Object> valueMap : valueMaps) {
			VTodo todo = new VTodo(tableSetNo);
			todo.setValueMap(valueMap);
			todos.add(todo);
		}
		return todos;
	}

	public VTodo getVTodo(String todoId) {
		// The table set number is read from the id text itself, so no loop over sets is needed.
		String tableSetNo = TableSetUtil.getTableSetNoFromIdStr(todoId);
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("todo_id", todoId);
		// An empty orderBy is passed; only the first matching row is returned, or null when none
		// match.
		List<VTodo> todos = find(tableSetNo, paramMap, "");
		if (todos != null && todos.size() > 0) {
			return todos.get(0);
		}
		return null;
	}

	@Override
	public VTodo get(final String todoId) {
		// Same lookup as getVTodo but calls the overload of TableSetDaoUtil.find without an
		// orderBy, and returns the first row or null.
		String tableSetNo = TableSetUtil.getTableSetNoFromIdStr(todoId);
		IDataEntityMeta metaData = getMetaData(tableSetNo);
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("todo_id", todoId);
		List<Map<String, Object>> valueMaps = TableSetDaoUtil.find(metaData,
				paramMap, this.getHibernateTemplate());
		if (valueMaps == null || valueMaps.size() == 0) {
			return null;
		}
		VTodo todo = new VTodo(tableSetNo);
		todo.setValueMap(valueMaps.get(0));
		return todo;
	}

	@Override
	public void save(VTodo rec) {
		throw new RuntimeException("本方法不应被调用.");
	}

	@Override
	public void save(List<VTodo> recs) {
		throw new RuntimeException("本方法不应被调用.");
	}

	public int getObjectCount(String tableSetNo) {
		// Throws for a blank set number; counts every row of that set's table, with no filter.
		IDataEntityMeta metaData = getMetaData(tableSetNo);
		String tableName = metaData.getTableName();
		return TableSetDaoUtil.getTableRecCount(tableName,
				this.getHibernateTemplate());
	}

	public int getObjectCount() {
		int recCount = 0;
		// Sums the per-set counts in an int; one count query runs per table set.
		for (String tableSetNo : TableSetUtil.getTableSetNos()) {
			recCount += getObjectCount(tableSetNo);
		}
		return recCount;
	}

	@Override
	public void update(VTodo rec) {
		throw new RuntimeException("本方法不应被调用.");
	}

	public void update(List<VTodo> recs) {
		throw new RuntimeException("本方法不应被调用.");
	}

	@Override
	public void delete(VTodo rec) {
		throw new RuntimeException("本方法不应被调用.");
	}

	public void delete(List<VTodo> recs) {
		throw new RuntimeException("本方法不应被调用.");
	}

//	用SQL的查询方式
	
	private String constructSQLWhere(String personId, String moduleId, String msgType,
			Map<String, Object> params) {
		// Mutates the caller's map: each placeholder added to the where text gets its value put
		// into params, so the text and the map must be used together in the same query.
		if (params == null) {
			throw new RuntimeException("params is null.");
		}
		String sqlWhere = "";
		// The person filter is always present, bound to the trimmed personId.
		sqlWhere += "person_id = :person_id";
		params.put("person_id", CommonUtil.trim(personId));
		// Three cases: an empty moduleId adds no module filter, NOT_MODULE_ID matches rows with
		// null or empty module_id and needs no parameter, and any other value matches that module
		// exactly.
		if (CommonUtils.isEmpty(moduleId)) {
		} else if(moduleId.equals(TableSetUtil.NOT_MODULE_ID)){
			sqlWhere += " and (module_id is null or module_id ='')";
		}else {
			sqlWhere += " and module_id = :module_id";
			params.put("module_id", moduleId);
		}
		// 按照消息类型过滤，如果本类型为空，则获取全部的消息.
		if (MessageTypeVO.MsgType.PROC.equals(msgType)) {
			sqlWhere += " and (msg_type = :msgType1 or msg_type = :msgType2 ) and ("
					+ "is_postponed != 'T') and ("
					+ "waiting_for_extra_exam != 'T')";
			params.put("msgType1", Todo.MsgType.EXAM);
			params.put("msgType2", Todo.MsgType.EXTRA_EXAM);

		} else if ("EXAM".equals(msgType)) {
			sqlWhere += " and msg_type = :msg_type";
			params.put("msg_type", Todo.MsgType.EXAM);
		} else if (MessageTypeVO.MsgType.CC.equals(msgType)) {
			sqlWhere += " and msg_type = :msg_type";
			params.put("msg_type", Todo.MsgType.CC);
		} else if (MessageTypeVO.MsgType.POSTPONED.equals(msgType)) {
			sqlWhere += " and is_postponed = :is_postponed";
			params.put("is_postponed", "T");
		} else if (MessageTypeVO.MsgType.WAITING.equals(msgType)) {
			sqlWhere += " and waiting_for_extra_exam = :waiting_for_extra_exam";
			params.put("waiting_for_extra_exam", "T");
		} else if (MessageTypeVO.MsgType.OTHER.equals(msgType)) {
			sqlWhere += " and msg_type = :msg_type";
			params.put("msg_type", Todo.MsgType.SYS);
		} else if (MessageTypeVO.MsgType.ALLTODO.equals(msgType)) {
			sqlWhere += " and is_postponed<>'T' and waiting_for_extra_exam <> 'T'";
		}
		return sqlWhere;
	}
	
	@SuppressWarnings("unchecked")
	public List<? extends ITodo> getSimpleVTodos(
			final ListPage<? extends ITodo> listPage, final String personId,
			final String moduleId, final String msgType) {
		Map<String, Object> params = new HashMap<String, Object>();
		String where = constructSQLWhere(personId, moduleId, msgType, params);
		String orderBy = "created_date desc";
		// The table set is derived from personId, so all of one person's to-dos are read from a
		// single set.
		String tableSetNo = TableSetUtil.getTableSetNoBySplitVal(personId);
		IDataEntityMeta metaData = getSimpleMetaData(tableSetNo);
		// No count is run here, so the row count of listPage is left unchanged; the caller gets
		// only the requested page, newest first.
		List<Map<String, Object>> valueMaps = TableSetDaoUtil.find(metaData,
				params, where, orderBy, listPage.getPageNo(), listPage
						.getPageSize(), this.getHibernateTemplate());
		return getVTodos(tableSetNo, valueMaps);
	}

	public int getMsgTypeCount(final String msgType, final String personId,
			final String moduleId) {
		@SuppressWarnings("unchecked")
		List<Integer> results = (List<Integer>) this
				.getHibernateTemplate().executeWithNativeSession(
						new HibernateCallback() {
							@Override
							public List<Integer> doInHibernate(Session session) {
								// The same where builder as getSimpleVTodos is used, so a count
								// for a given msgType applies the same filter as that list query.
								String tableSetNo = TableSetUtil.getTableSetNoBySplitVal(personId);
								VTodo todo = new VTodo(tableSetNo);
								Map<String, Object> params = new HashMap<String, Object>();
								String where = constructSQLWhere(personId, moduleId, msgType, params);
								// The table name comes from the full metadata of a VTodo for the
								// person's set; setProperties binds each map entry to the
								// placeholder of the same name.
								String sql="select count(*) as recCount from "
										+todo.getMetaData().getTableName()
										+ " where " + where;
								SQLQuery query = session.createSQLQuery(sql);
								query.setProperties(params);
								// Declaring the alias as an IntegerType scalar makes each row come
								// back as an Integer, so the list can be read as List<Integer>.
								query.addScalar("recCount", new IntegerType());
								return query.list();
							}
						});
		// An empty result yields 0; otherwise the single count row is unboxed.
		if (results == null || results.size() == 0) {
			return 0;
		}
		return results.get(0);
	}

	/**
	 * 查询个人列表页面左侧特殊标签的数量，以及列出所有的流程模块列表（包括数量）
	 * 
	 * @param moduleName
	 * @param personId
	 * @param messageType
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<ModuleVO> getModuleVOs(final String moduleName,
			final String personId, final String messageType) {
		List<Object[]> results = (List<Object[]>) this.getHibernateTemplate()
				.executeWithNativeSession(new HibernateCallback() {
					public List<Object[]> doInHibernate(Session session) {
						String sqlWhere = "";
						Map<String, Object> params = new HashMap<String, Object>();
						// Only POSTPONED adds a filter; every other messageType, including null,
						// counts all of the person's rows.
						if (!CommonUtils.isEmpty(messageType) && MessageTypeVO.MsgType.POSTPONED.equals(messageType)) {// 暂停消息过滤
							sqlWhere = " where is_postponed = 'T' and person_id = :person_id";
						} else {
							sqlWhere = " where person_id = :person_id";
						}
						params.put("person_id", personId);
						
						String tableSetNo = TableSetUtil.getTableSetNoBySplitVal(personId);
						VTodo todo = new VTodo(tableSetNo); 
						// Grouped and ordered by module_id so that equal ids arrive as adjacent
						// rows, which the folding loop below relies on.
						String sql = "select module_id, count(*) as rec_count from "
										+ todo.getMetaData().getTableName() 
										+ sqlWhere + " group by module_id order by module_id";
						SQLQuery query = session.createSQLQuery(sql);
						query.setProperties(params);
						query.addScalar("module_id", new StringType());
						query.addScalar("rec_count", new IntegerType());
						return query.list();
					}
				});
		List<ModuleVO> list = new ArrayList<ModuleVO>();
		if (results != null) {
			ModuleVO vo = null;
			String tempModuleId = "initId";
			// Rows are folded into the current VO only while the id matches the previous row, and
			// the starting value makes the first row always open a new VO. An empty id becomes
			// "NotModuleId"; an unknown id keeps its own VO, so the list filtered by it matches the
			// count. For example, rows ("",1), ("m1",3), ("x",2) with x unknown give VO NotModuleId
			// with 1, VO m1 with 3 and VO x with 2.
			for (Object[] result : results) {
				// Trimming means ids that differ only by surrounding spaces fold into one VO when
				// they are adjacent.
				String moduleId = CommonUtil.trim((String) result[0]);;
				Integer count = (Integer) result[1];
				if (count == null) {
					count = 0;
				}
				// A module found by the service supplies the display name; an unknown non-empty id
				// keeps the fallback name set just below.
				IModule module = EIPService.getModuleService().getModule(
						moduleId);
				String moduleDBName = "未知应用";
				if (module != null) {
					moduleDBName = module.getDisplayName();
				} else if (moduleId.length() == 0) {
					moduleId = TableSetUtil.NOT_MODULE_ID;
				}
				// A new VO is added to the result only when its display name contains moduleName,
				// so an empty moduleName keeps every module; a VO not added still receives counts
				// but is discarded.
				if (!tempModuleId.equals(moduleId)) {
					vo = new ModuleVO();
					if (moduleDBName.contains(moduleName)) {
						list.add(vo);
					}
				}
				tempModuleId = moduleId;
				// The VO is filled after it is added; since the list holds the same object, later
				// rows with the same id still update it.
				vo.setModuleId(moduleId);
				vo.setModuleName(moduleDBName);
				vo.setRecordCount(vo.getRecordCount() + count);

				// Each row also adds one child entry with a fixed business-type label and that
				// row's count, so a VO folded from two rows has two children.
				ModuleBusiTypeVO moduleBusiTypeVO = new ModuleBusiTypeVO();
				moduleBusiTypeVO.setModuleBusiName("业务类型");
				moduleBusiTypeVO.setRecordCount(count);
				vo.getModuleBusiTypeVOList().add(moduleBusiTypeVO);
			}
		}
		return list;
	}

	/**
	 * 根据任务实例id获取待办消息.
	 * 
	 * @param taskInstanceId
	 *            任务实例id
	 * @return 返回该任务实例相关的所有VTodo记录
	 */
	public List<? extends ITodo> getTodosByTaskInstance(String personId,
			String taskInstanceId) {
		// Filters on both the task instance and the person, newest first; returns null if the
		// derived set number is blank.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("task_instance_id", taskInstanceId);
		paramMap.put("person_id", personId);
		String orderBy = "created_date"
				+ " desc";
		String tableSetNo = TableSetUtil.getTableSetNoBySplitVal(personId);
		List<? extends ITodo> todos = this.findByParams(tableSetNo, paramMap,
				orderBy);
		return todos;
	}

	/**
	 * 根据任务实例id获取传阅消息.
	 * 
	 * @param taskInstanceId
	 *            任务实例id
	 * @return 返回该任务实例相关的所有VTodo记录
	 */
	public List<? extends ITodo> getCCTodosByTaskInstance(String personId,
			String taskInstanceId) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("task_instance_id", taskInstanceId);
		paramMap.put("person_id", personId);
		paramMap
				.put("msg_type", Todo.MsgType.CC);
		String orderBy = "created_date"
				+ " desc";
		String tableSetNo = TableSetUtil.getTableSetNoBySplitVal(personId);
		List<? extends ITodo> todos = this.findByParams(tableSetNo, paramMap,
				orderBy);
		return todos;
	}

	private List<? extends ITodo> findByParams(String tableSetNo,
			Map<String, Object> params, String orderBy) {
		// Unlike the metadata getters, a blank set number here is logged and answered with null
		// instead of an exception.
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
		// Here params go to the overload without where text, so its keys are column names rather
		// than placeholder names.
		List<Map<String, Object>> valueMaps = TableSetDaoUtil.find(metaData,
				params, orderBy, this.getHibernateTemplate());
		return getVTodos(tableSetNo, valueMaps);
	}

	/**
	 * 根据用户id查询该用户下的所有任务.
	 * 
	 * @param personId
	 * @return
	 */
	public List<? extends ITodo> getTodos(String personId) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("person_id", personId);
		String orderBy = "created_date desc";
		String tableSetNo = TableSetUtil.getTableSetNoBySplitVal(personId);
		return this.findByParams(tableSetNo, paramMap, orderBy);
	}

	/**
	 * 获取指定人员、模块和消息类型的todo列表
	 * 
	 * @param listPage
	 * @param personId
	 * @param moduleId
	 * @param msgType
	 * @return
	 */
	public List<? extends ITodo> getVTodos(
			ListPage<? extends ITodo> listPage, String personId, String moduleId,
			String msgType) {
		TodoQueryParams queryParams = new TodoQueryParams();
		queryParams.setParam("person_id", personId);
		queryParams.setParam("module_id", moduleId);
		queryParams.setParam("msg_type", msgType);
		return getVTodos(listPage, personId, queryParams);
	}

	/**
	 * 获取满足queryParams查询条件要求的todo列表.
	 * 
	 * @param listPage
	 * @param personId
	 * @param queryParams
	 * @return
	 */
	public List<? extends ITodo> getVTodos(
			ListPage<? extends ITodo> listPage, String personId, TodoQueryParams queryParams) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		String tableSetNo = TableSetUtil.getTableSetNoBySplitVal(personId);
		IDataEntityMeta metaData = getMetaData(tableSetNo);
		String alias = metaData.getTableName();
		// Fills paramMap with the placeholder values the returned where text refers to.
		String where = constructSQLWhere(queryParams, paramMap, alias);
		String orderBy = "created_date desc";
		// The count runs first; the page query and listPage.setRowCount happen only when it is
		// positive, so with zero matches an empty list comes back and the row count of listPage is
		// left as it was.
		int count = TableSetDaoUtil.findCount(metaData, paramMap, where,
				orderBy, this.getHibernateTemplate());
		List<VTodo> todos = new ArrayList<VTodo>();
		if (count > 0) {
			List<Map<String, Object>> valueMaps = TableSetDaoUtil.find(
					metaData, paramMap, where, orderBy,
					listPage.getPageNo(), listPage.getPageSize(),
					this.getHibernateTemplate());
			// The private getVTodos can return null here, when the page query gives a null result.
			todos = getVTodos(tableSetNo, valueMaps);
			listPage.setRowCount(count);
		}
		return todos;
	}

	/**
	 * 根据查询参数，返回的SQL语句不包含from 和order by 子句
	 * 
	 * @param queryParams
	 * @param paramMap
	 * @param todoTableAlias
	 * @return
	 */
	private String constructSQLWhere(TodoQueryParams queryParams,
			Map<String, Object> paramMap, String todoTableAlias) {
		// Only queryParams is checked; paramMap receives every bound value. For example, msg_title
		// "abc" becomes "%abc%" under a like filter.
		if (queryParams == null) {
			throw new RuntimeException("params is null.");
		}
		String sqlWhere = "";
		// Same person and module rules as the other where builder.
		String personId = queryParams.getParamStr("person_id");
		sqlWhere += "person_id = :person_id";
		paramMap.put("person_id", CommonUtil.trim(personId));
		String moduleId = queryParams.getParamStr("module_id");
		if (CommonUtils.isEmpty(moduleId)) {
		} else if(moduleId.equals(TableSetUtil.NOT_MODULE_ID)){
			sqlWhere += " and (module_id is null or module_id ='')";
		} else {
			sqlWhere += " and module_id = :module_id";
			paramMap.put("module_id", moduleId);
		}

		String msgTitle = queryParams.getParamStr("msg_title");
		String procDefName = queryParams.getParamStr("proc_def_name");
		String consignerId = queryParams.getParamStr("consigner_id");
		// Each optional filter is added only when its value is non-empty; title, process
		// definition name and entity number use contains-style like patterns, while company number
		// matches exactly.
		if (CommonUtils.isEmpty(msgTitle)) {
		} else {
			msgTitle = "%" + msgTitle + "%";
			sqlWhere += " and msg_title like :msg_title";
			paramMap.put("msg_title", msgTitle);
		}
		if (CommonUtils.isEmpty(procDefName)) {
		} else {
			procDefName = "%" + procDefName + "%";
			sqlWhere += " and proc_def_name like :proc_def_name";
			paramMap.put("proc_def_name", procDefName);
		}
		if (CommonUtils.isEmpty(consignerId)) {
		} else {
			// One placeholder is used twice, so a single value matches either the consigner or the
			// assigner column.
			sqlWhere += " and (consigner_id = :consigner_id or assigner_id = :consigner_id)";
			paramMap.put("consigner_id", consignerId);
		}
		String entityNo = queryParams.getParamStr("entity_no");
		if (CommonUtils.isEmpty(entityNo)) {
		} else {
			entityNo = "%" + entityNo + "%";
			sqlWhere += " and entity_no like :entity_no";
			paramMap.put("entity_no", entityNo);
		}
		String companyNo = queryParams.getParamStr("company_no");
		if (CommonUtils.isEmpty(companyNo)) {
		} else {
			sqlWhere += " and company_no = :company_no";
			paramMap.put("company_no", companyNo);
		}
		String operator = queryParams.getParamStr("operator");
		if (CommonUtils.isEmpty(operator)) {
		} else {
			// Likewise one value matches either operator_id or created_by_id.
			sqlWhere += " and (operator_id = :operator or created_by_id = :operator)";
			paramMap.put("operator", operator);
		}

		// 按照消息类型过滤，如果本类型为空，则获取全部的消息.PROC：待处理 POSTPONED：被暂停的
		// WAITING ：等待审批的 EXAM：正常需要审批的流程类型消息
		String msgType = queryParams.getParamStr("msg_type");
		// Same msgType branches as the person, module and type builder used by getMsgTypeCount;
		// changing one without the other makes counts and lists filter differently.
		if (MessageTypeVO.MsgType.PROC.equals(msgType)) {
			sqlWhere += " and (msg_type = :msgType1 or msg_type = :msgType2 ) and ("
					+ "is_postponed != 'T') and ("
					+ "waiting_for_extra_exam != 'T')";
			paramMap.put("msgType1", Todo.MsgType.EXAM);
			paramMap.put("msgType2", Todo.MsgType.EXTRA_EXAM);

		} else if ("EXAM".equals(msgType)) {
			sqlWhere += " and msg_type = :msg_type";
			paramMap.put("msg_type", Todo.MsgType.EXAM);
		} else if (MessageTypeVO.MsgType.CC.equals(msgType)) {
			sqlWhere += " and msg_type = :msg_type";
			paramMap.put("msg_type", Todo.MsgType.CC);
		} else if (MessageTypeVO.MsgType.POSTPONED.equals(msgType)) {
			sqlWhere += " and is_postponed = :is_postponed";
			paramMap.put("is_postponed", "T");
		} else if (MessageTypeVO.MsgType.WAITING.equals(msgType)) {
			sqlWhere += " and waiting_for_extra_exam = :waiting_for_extra_exam";
			paramMap.put("waiting_for_extra_exam", "T");
		} else if (MessageTypeVO.MsgType.OTHER.equals(msgType)) {
			sqlWhere += " and msg_type = :msg_type";
			paramMap.put("msg_type", Todo.MsgType.SYS);
		} else if (MessageTypeVO.MsgType.ALLTODO.equals(msgType)) {
			sqlWhere += " and is_postponed<>'T' and waiting_for_extra_exam <> 'T'";
		}
		return sqlWhere;
	}
}
