package com.caltetor.prj.eip.todo.entity;

import com.caltetor.prj.eip.todo.util.IDataEntityMeta;
import com.caltetor.prj.eip.todo.util.ITableColumn;
import com.caltetor.prj.eip.todo.util.TableSetUtil;
import com.caltetor.prj.eip.todo.util.entity.AbstractEntityOfTableSet;
import com.caltetor.prj.eip.todo.util.entity.EntityMetaData;
import com.caltetor.prj.eip.todo.util.entity.TableColumn;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.todo.entity.ITodo;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * EIP_V_TODO_xxx表
 *
 */
public class VTodo extends AbstractEntityOfTableSet implements
		ITodo {
	private static final long serialVersionUID = 1L;
	//----------metadata----------
	public final static String TABLE_PREFIX = "eip_v_todo_";
	/**
	 * Primary key column; both metadata builders declare it as char(34) and keep it apart from the
	 * normal columns.
	 */
	public static final String ID = "todo_id";
	public static final String PROC_ID = "proc_id";
	public static final String TASK_INSTANCE_ID = "task_instance_id";
	public static final String HAS_RECEIVED = "has_received";
	public static final String POSTPONED = "is_postponed";
	public static final String WAITING_FOR_EXTRA_EXAM = "waiting_for_extra_exam";//线下审核
	public static final String CREATED_DATE = "created_date";
	public static final String MSG_TYPE = "msg_type";
	public static final String ASSIGNER_ID = "assigner_id";
	public static final String ASSIGNER_NAME = "assigner_name";
	public static final String CONSIGNER_ID = "consigner_id";
	public static final String CONSIGNER_NAME = "consigner_name";
	public static final String PERSON_ID = "person_id";
	public static final String PERSON_NAME = "person_name";

	/** 流程名称 */
	public static final String PROC_DEF_NAME = "proc_def_name";
	public static final String NODE_NAME = "node_name";
	public static final String WEBAPP_NAME = "webapp_name";
	public static final String MODULE_ID = "module_id";
	public static final String MSG_TITLE = "msg_title";
	public final static String WEB_PAGE_URL = "web_page_url";
	public final static String MOBILE_PAGE_URL = "mobile_page_url";
	public final static String OPERATOR_ID = "operator_id";
	public final static String OPERATOR_NAME = "operator_name";

	public final static String CREATED_BY_ID = "created_by_id";
	public final static String CREATED_BY_NAME = "created_by_name";
	public final static String MODULE_BUSI_TYPE = "module_busi_type";
	public final static String MODULE_BUSI_TYPE_NAME = "module_busi_type_name";
	public final static String COMPANY_NO = "company_no";
	public final static String COMPANY_NAME = "company_name";

	public final static String ENTITY_NO = "entity_no";
	public final static String AMOUNT = "amount";

	/**
	 * Leaves the table-set number unset, so both metadata methods throw until setTableSetNo or a
	 * non-blank setPersonId supplies it.
	 */
	public VTodo() {

	}
	/**
	 * 带分隔表集合编号的构造方法
	 *
	 * @param as_TableNo
	 */
	public VTodo(String as_TableNo) {
		// Fixes the split table up front, e.g. "03" makes getTableName return eip_v_todo_03.
		this.setTableSetNo(as_TableNo);
	}

	/**
	 * Cached hash, where Integer.MIN_VALUE means not yet computed; setId puts the sentinel back so
	 * the next hashCode call uses the new id.
	 */
	private int hashCode = Integer.MIN_VALUE;

	/**
	 * Filled by the first getMetaData call and reused after that, so it keeps the table name in
	 * force at that moment.
	 */
	private EntityMetaData metaData = null;

	/**
	 * 取出表数据结构定义对象
	 *
	 * @return
	 */
	@Override
	public IDataEntityMeta getMetaData() {
		// Once built, the cached metadata comes back even if the table-set number has changed
		// since, so routing by person id has to be settled before the first call.
		if (this.metaData != null) {
			return this.metaData;
		}

		// A blank table-set number would give the bare prefix as the table name, so it is logged
		// and rejected instead.
		if (CommonUtil.trim(getTableSetNo()).length() == 0) {
			EIPService.getLogService("TODO_DEBUG").error("tableSetNo不能为空白.");
			throw new RuntimeException("tableSetNo不能为空白.");
		}
		String tableName = getTableName();
		metaData = new EntityMetaData(tableName);

		List<ITableColumn> pkCols = new ArrayList<ITableColumn>();
		pkCols.add(new TableColumn(ID, "char(34)"));

		metaData.setPkColumns(pkCols);

		// 添加其他数据项
		List<ITableColumn> normalCols = this.getFullTableColumns();
		// The full list puts the nine simple columns first and then the 21 others, 30 normal
		// columns in all besides the key.
		metaData.setNormalColumns(normalCols);

		return metaData;
	}

	/**
	 * 取得表名
	 * @return
	 */
	private String getTableName(){
		// The table-set number is trimmed before it is appended, so "03" gives eip_v_todo_03.
		return TABLE_PREFIX + CommonUtil.trim(this.getTableSetNo());
	}

	/**
	 * Unlike getMetaData, nothing is cached here: each call builds a new object with the same key
	 * and only the nine simple columns.
	 */
	public IDataEntityMeta getSimpleMetaData() {
		if (CommonUtil.trim(getTableSetNo()).length() == 0) {
			EIPService.getLogService("TODO_DEBUG").error("tableSetNo不能为空白.");
			throw new RuntimeException("tableSetNo不能为空白.");
		}

		String tableName = getTableName();

		EntityMetaData simpleMetaData = new EntityMetaData(tableName);

		List<ITableColumn> pkCols = new ArrayList<ITableColumn>();
		pkCols.add(new TableColumn(ID, "char(34)"));

		simpleMetaData.setPkColumns(pkCols);

		// 添加简单表数据项
		List<ITableColumn> normalCols = this.getSimpleTableColumns();
		simpleMetaData.setNormalColumns(normalCols);

		return simpleMetaData;
	}

	private List<ITableColumn> getFullTableColumns() {

		// getSimpleTableColumns returns a new list on every call, so appending here never alters
		// the simple layout.
		List<ITableColumn> normalCols = getSimpleTableColumns();

		normalCols.add(new TableColumn(PROC_ID, "char(34)"));
		normalCols.add(new TableColumn(CREATED_DATE, "datetime"));

		normalCols.add(new TableColumn(PERSON_ID, "char(32)"));
		normalCols.add(new TableColumn(MODULE_ID, "varchar(12)"));

		normalCols.add(new TableColumn(ASSIGNER_ID, "char(32)"));
		normalCols.add(new TableColumn(ASSIGNER_NAME, "varchar(64)"));
		normalCols.add(new TableColumn(CONSIGNER_ID, "char(32)"));
		normalCols.add(new TableColumn(CONSIGNER_NAME, "varchar(64)"));


		normalCols.add(new TableColumn(PERSON_NAME, "varchar(64)"));

		normalCols.add(new TableColumn(PROC_DEF_NAME, "varchar(64)"));
		normalCols.add(new TableColumn(NODE_NAME, "varchar(64)"));

		normalCols.add(new TableColumn(OPERATOR_ID, "char(32)"));
		normalCols.add(new TableColumn(OPERATOR_NAME, "varchar(64)"));

		normalCols.add(new TableColumn(CREATED_BY_ID, "char(32)"));
		normalCols.add(new TableColumn(CREATED_BY_NAME, "varchar(64)"));

		normalCols.add(new TableColumn(MODULE_BUSI_TYPE, "varchar(64)"));
		normalCols.add(new TableColumn(MODULE_BUSI_TYPE_NAME, "varchar(64)"));
		normalCols.add(new TableColumn(COMPANY_NO, "char(32)"));
		normalCols.add(new TableColumn(COMPANY_NAME, "varchar(64)"));

		normalCols.add(new TableColumn(ENTITY_NO, "char(32)"));
		normalCols.add(new TableColumn(AMOUNT, "number"));

		return normalCols;
	}

	/**
	 * 简单表的数据项
	 * @return
	 */
	private List<ITableColumn> getSimpleTableColumns() {
		// Column order here is the order the metadata consumer sees; getFullTableColumns relies on
		// it by extending this list.
		List<ITableColumn> normalCols = new ArrayList<ITableColumn>();

		// The three char(1) flags hold "T" or "F" as written by the boolean setters further down.
		normalCols.add(new TableColumn(HAS_RECEIVED, "char(1)"));
		normalCols.add(new TableColumn(POSTPONED, "char(1)"));
		normalCols.add(new TableColumn(WAITING_FOR_EXTRA_EXAM, "char(1)"));
		normalCols.add(new TableColumn(MSG_TYPE, "varchar(32)"));

		normalCols.add(new TableColumn(MSG_TITLE, "varchar(256)"));
		normalCols.add(new TableColumn(WEB_PAGE_URL, "varchar(256)"));
		normalCols.add(new TableColumn(MOBILE_PAGE_URL, "varchar(256)"));

		normalCols.add(new TableColumn(WEBAPP_NAME, "varchar(32)"));
		normalCols.add(new TableColumn(TASK_INSTANCE_ID, "char(32)"));

		return normalCols;
	}

	@Override
	public String getId() {
		// Getters cast whatever the map holds, so a value of another type stored under the key
		// raises ClassCastException.
		return (String) getValueMap().get(ID);

	}

	public void setId(String paramVal) {
		getValueMap().put(ID, paramVal);
		// Without this reset, hashCode would keep returning the value derived from the previous
		// id.
		this.hashCode = Integer.MIN_VALUE;
	}

	@Override
	public String getMsgType() {
		return (String) getValueMap().get(MSG_TYPE);
	}

	public void setMsgType(String paramVal) {
		getValueMap().put(MSG_TYPE, paramVal);
	}

	@Override
	public String getAssignerId() {
		return (String) getValueMap().get(ASSIGNER_ID);
	}

	public void setAssignerId(String paramVal) {
		getValueMap().put(ASSIGNER_ID, paramVal);
	}

	@Override
	public String getAssignerName() {
		return (String) getValueMap().get(ASSIGNER_NAME);
	}

	public void setAssignerName(String paramVal) {
		getValueMap().put(ASSIGNER_NAME, paramVal);
	}

	@Override
	public String getConsignerId() {
		return (String) getValueMap().get(CONSIGNER_ID);
	}

	public void setConsignerId(String paramVal) {
		getValueMap().put(CONSIGNER_ID, paramVal);
	}

	@Override
	public String getConsignerName() {
		return (String) getValueMap().get(CONSIGNER_NAME);
	}

	public void setConsignerName(String paramVal) {
		getValueMap().put(CONSIGNER_NAME, paramVal);
	}

	@Override
	public String getPersonId() {
		return (String) getValueMap().get(PERSON_ID);
	}

	public void setPersonId(String paramVal) {
		// 使用PersonId来分表
		String personId = CommonUtil.trim(paramVal);
		// A blank or whitespace id keeps the current table set, but the raw value is still stored
		// below untrimmed.
		if (personId.length() > 0) {
			// The split value decides which eip_v_todo_ table this row belongs to, so different
			// people may land in different tables.
			String tableSetNo = TableSetUtil.getTableSetNoBySplitVal(personId);
			setTableSetNo(tableSetNo);
		}
		getValueMap().put(PERSON_ID, paramVal);
	}

	@Override
	public String getModuleId() {
		return (String) getValueMap().get(MODULE_ID);
	}

	public void setModuleId(String paramVal) {
		getValueMap().put(MODULE_ID, paramVal);
	}

	@Override
	public String getProcId() {
		return (String) getValueMap().get(PROC_ID);
	}

	public void setProcId(String procId) {
		getValueMap().put(PROC_ID, procId);
	}

	@Override
	public String getTaskInstanceId() {
		return (String) getValueMap().get(TASK_INSTANCE_ID);
	}

	public void setTaskInstanceId(String procId) {
		getValueMap().put(TASK_INSTANCE_ID, procId);
	}

	@Override
	public String getProcDefName() {
		return (String) getValueMap().get(PROC_DEF_NAME);
	}

	public void setProcDefName(String paramVal) {
		getValueMap().put(PROC_DEF_NAME, paramVal);
	}

	@Override
	public String getNodeName() {
		return (String) getValueMap().get(NODE_NAME);
	}

	public void setNodeName(String paramVal) {
		getValueMap().put(NODE_NAME, paramVal);
	}

	@Override
	public String getWebappName() {
		return (String) getValueMap().get(WEBAPP_NAME);
	}

	public void setWebappName(String paramVal) {
		getValueMap().put(WEBAPP_NAME, paramVal);
	}

	@Override
	public String getMsgTitle() {
		return (String) getValueMap().get(MSG_TITLE);
	}

	public void setMsgTitle(String paramVal) {
		getValueMap().put(MSG_TITLE, paramVal);
	}

	@Override
	public String getWebPageUrl() {
		return (String) getValueMap().get(WEB_PAGE_URL);
	}

	@Override
	public void setWebPageUrl(String paramVal) {
		getValueMap().put(WEB_PAGE_URL, paramVal);
	}

	@Override
	public String getMobilePageUrl() {
		return (String) getValueMap().get(MOBILE_PAGE_URL);
	}

	public void setMobilePageUrl(String paramVal) {
		getValueMap().put(MOBILE_PAGE_URL, paramVal);
	}

	@Override
	public boolean getHasReceived() {
		String val = (String) getValueMap().get(HAS_RECEIVED);
		// Only an exact "T" reads as true; null, "F", "t" or any other string gives false.
		return "T".equals(val);
	}

	public void setHasReceived(boolean paramVal) {
		// Writes "F" rather than removing the key, so the column is set either way.
		if (paramVal == true) {
			getValueMap().put(HAS_RECEIVED, "T");
		} else {
			getValueMap().put(HAS_RECEIVED, "F");
		}
	}

	@Override
	public boolean isPostponed() {
		// The string setter stores any text as given, so only a stored "T" makes this true.
		return "T".equals(getPostponedStr());
	}

	/**
	 * Goes through the string overload and so stores "T" or "F".
	 */
	public void setPostponed(boolean completed) {
		if (completed) {
			setPostponed("T");
		} else {
			setPostponed("F");
		}
	}

	public String getPostponedStr() {
		return (String) getValueMap().get(POSTPONED);
	}

	public void setPostponed(String paramVal) {
		getValueMap().put(POSTPONED, paramVal);
	}

	@Override
	public boolean isWaitingForExtraExam() {
		return "T".equals(getWaitingForExtraExamStr());
	}

	/**
	 * Same "T"/"F" convention as the postponed flag, stored through the string overload.
	 */
	public void setWaitingForExtraExam(boolean completed) {
		if (completed) {
			setWaitingForExtraExam("T");
		} else {
			setWaitingForExtraExam("F");
		}
	}

	public String getWaitingForExtraExamStr() {
		return (String) getValueMap().get(WAITING_FOR_EXTRA_EXAM);
	}

	public void setWaitingForExtraExam(String paramVal) {
		getValueMap().put(WAITING_FOR_EXTRA_EXAM, paramVal);
	}

	@Override
	public String getPersonName() {
		return (String) getValueMap().get(PERSON_NAME);
	}

	public void setPersonName(String paramVal) {
		getValueMap().put(PERSON_NAME, paramVal);
	}

	@Override
	public Date getCreatedDate() {
		// Returns the stored Date object itself, so callers changing it change the entity's value.
		return (Date) getValueMap().get(CREATED_DATE);
	}

	public void setCreatedDate(Date paramVal) {
		getValueMap().put(CREATED_DATE, paramVal);
	}


	public String getOperatorId() {
		return (String) getValueMap().get(OPERATOR_ID);
	}

	public void setOperatorId(String paramVal) {
		getValueMap().put(OPERATOR_ID, paramVal);
	}

	public String getOperatorName() {
		return (String) getValueMap().get(OPERATOR_NAME);
	}

	public void setOperatorName(String paramVal) {
		getValueMap().put(OPERATOR_NAME, paramVal);
	}

	public String getCreatedById() {
		return (String) getValueMap().get(CREATED_BY_ID);
	}

	public void setCreatedById(String paramVal) {
		getValueMap().put(CREATED_BY_ID, paramVal);
	}

	public String getCreatedByName() {
		return (String) getValueMap().get(CREATED_BY_NAME);
	}

	public void setCreatedByName(String paramVal) {
		getValueMap().put(CREATED_BY_NAME, paramVal);
	}

	public String getModuleBusiType() {
		return (String) getValueMap().get(MODULE_BUSI_TYPE);
	}

	public void setModuleBusiType(String paramVal) {
		getValueMap().put(MODULE_BUSI_TYPE, paramVal);
	}

	public String getModuleBusiTypeName() {
		return (String) getValueMap().get(MODULE_BUSI_TYPE_NAME);
	}

	public void setModuleBusiTypeName(String paramVal) {
		getValueMap().put(MODULE_BUSI_TYPE_NAME, paramVal);
	}

	public String getCompanyNo() {
		return (String) getValueMap().get(COMPANY_NO);
	}

	public void setCompanyNo(String paramVal) {
		getValueMap().put(COMPANY_NO, paramVal);
	}

	public String getCompanyName() {
		return (String) getValueMap().get(COMPANY_NAME);
	}

	public void setCompanyName(String paramVal) {
		getValueMap().put(COMPANY_NAME, paramVal);
	}
	public String getEntityNo() {
		return (String) getValueMap().get(ENTITY_NO);
	}

	public void setEntityNo(String paramVal) {
		getValueMap().put(ENTITY_NO, paramVal);
	}
	public Double getAmount() {
		// Read through the parent's getValueDouble helper rather than a plain cast like the other
		// getters.
		return this.getValueDouble(AMOUNT);
	}

	public void setAmount(Double paramVal) {
		getValueMap().put(AMOUNT, paramVal);
	}

	/**
	 * From here on, ITodo members with no backing column either return null, 0 or nothing, or
	 * delegate to a stored field under another name.
	 */
	public Date getNotifyTime() {
		return null;
	}

	/**
	 * Event title and message title share the msg_title column, so getTitle reads back what this
	 * writes.
	 */
	public void setEventTitle(String paramVal) {
		this.setMsgTitle(paramVal);
	}

	public void setNotifyModes(String as_NotifyModes) {

	}

	/**
	 * The workflow process id is stored as proc_id, and getWfProcId reads the same column.
	 */
	public void setWfProcId(String wfProcId) {
		this.setProcId(wfProcId);

	}

	/**
	 * The workflow activity id is stored as task_instance_id, and getWfActId reads it back.
	 */
	public void setWfActId(String actId) {
		this.setTaskInstanceId(actId);
	}

	public void setMessageType(String msgType) {
		this.setMsgType(msgType);
	}

	@Override
	public String getMessageType() {
		return this.getMsgType();
	}

	/**
	 * Related-record details are discarded, and the matching getters return null.
	 */
	public void setRelatedRecord(String as_RelatedRecTable,
			String as_RelatedRecIDField, String as_KeyVal) {

	}

	public String getRelatedRecordTable() {
		return null;
	}

	public void setRelatedRecordTable(String entityName) {

	}

	public String getRelatedRecordKey() {
		return null;
	}

	public String getRelatedRecordKeyValue() {
		return null;
	}

	public void setNotifyTime(Date ad_Date) {

	}

	public void addNotifyMode(String as_Mode) {

	}

	public void removeNotifyMode(String as_Mode) {

	}

	public void setTargetAccount(String as_Acc) {

	}

	public String getTargetAccount() {

		return null;
	}

	public void setEmail(String as_Email) {

	}

	@Override
	public String getEmail() {

		return null;
	}

	public void setTargetSMS(String as_SMS) {

	}

	public String getTargetSMS() {

		return null;
	}

	/**
	 * Always 0, and setWfActStatus keeps nothing.
	 */
	public int getWfActStatus() {

		return 0;
	}

	public void setWfActStatus(int ai_WfActStatus) {

	}

	@Override
	public String getWebPageURL() {
		// Upper-case URL variants alias web_page_url.
		return this.getWebPageUrl();
	}

	public void setWebPageURL(String webPageUrl) {
		this.setWebPageUrl(webPageUrl);
	}

	public String getNotifyModes() {
		return null;
	}

	public String getWfProcId() {
		return this.getProcId();
	}

	public String getWfActId() {
		return this.getTaskInstanceId();
	}

	@Override
	public String getTitle() {
		return this.getMsgTitle();
	}

	/**
	 * Same result as getHasReceived, true only when has_received is "T".
	 */
	public boolean received() {
		return this.getHasReceived();
	}

	public void setInvalidatedTime(Date ad_InvalidatedTime) {

	}

	public Date getInvalidatedTime() {

		return null;
	}

	public String getWebNameAndId() {
		// Plain string concatenation, e.g. id "T1" with webapp "oa" gives "T1_oa", and a missing
		// part shows up as the text null, e.g. "T1_null".
		return this.getId() + "_" + this.getWebappName();
	}

	public String getTodoId() {
		return this.getId();
	}

	@Override
	public boolean equals(Object obj) {

		if (obj == null) {
			return false;
		}

		if (!(obj instanceof VTodo)) {
			return false;
		}

		VTodo anotherObj = (VTodo) obj;

		// Table set and every other column are ignored, so rows with the same id from different
		// split tables compare equal.
		if (this.getId() != null && anotherObj.getId() != null) {
			return this.getId().equals(anotherObj.getId());
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {

		// A null id falls back to the identity hash and is not cached, so the hash changes once an
		// id is set.
		if (Integer.MIN_VALUE == this.hashCode) {
			if (this.getId() == null) {
				return super.hashCode();
			} else {
				// The class name plus the id's hash is hashed again and stored, which makes equal
				// ids give equal hashes, as equals requires.
				String hashStr = this.getClass().getName() + ":" + this.getId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}

}
