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

public class Todo extends AbstractEntityOfTableSet implements ITodo {

	private static final long serialVersionUID = 1L;

	/**
	 * Prepended to the table set number in getTableName, so the actual table depends on each
	 * instance rather than on one fixed name.
	 */
	public static final String TABLE_PREFIX = "eip_todo_";

	/**
	 * These column names are also the keys into the value map, so each getter and setter pair
	 * reads and writes the same column that the metadata declares.
	 */
	public static final String ID = "todo_id";
	public static final String PROC_ID = "proc_id";
	public static final String TASK_INSTANCE_ID = "task_instance_id";
	public static final String HAS_RECEIVED = "has_received";
	public static final String POSTPONED = "is_postponed";
	public static final String WAITING_FOR_EXTRA_EXAM = "waiting_for_extra_exam";
	public static final String CREATED_DATE = "created_date";
	public static final String MSG_TYPE = "msg_type";
	public static final String ASSIGNER_ID = "assigner_id";
	public static final String ASSIGNER_NAME = "assigner_name";
	public static final String CONSIGNER_ID = "consigner_id";
	public static final String CONSIGNER_NAME = "consigner_name";
	public static final String PERSON_ID = "person_id";
	public static final String PERSON_NAME = "person_name";
	public static final String PROC_DEF_NAME = "proc_def_name";

	public static final String WEBAPP_NAME = "webapp_name";
	public static final String MODULE_ID = "module_id";
	public static final String MSG_TITLE = "msg_title";

	public static final String WEB_PAGE_URL = "web_page_url";
	public static final String MOBILE_PAGE_URL = "mobile_page_url";

	public static final String NODE_NAME = "node_name";

	/**
	 * Values written to msg_type through setMsgType or setMessageType.
	 */
	public static final class MsgType {
		public static final String EXAM = "EXAM";
		public static final String EXTRA_EXAM = "EXTRA_EXAM";
		public static final String CC = "CC";
		public static final String SYS = "SYS";
	}

	public Todo() {

	}

	/**
	 * Fixes the table set directly; a later setPersonId with a non-blank id replaces it.
	 */
	public Todo(String tblSetNo) {
		setTableSetNo(tblSetNo);
	}

	/**
	 * Built lazily by getMetaData and reused afterwards; null means it has not been built yet.
	 */
	private EntityMetaData metaData = null;

	/**
	 * With table set 03 this yields eip_todo_03.
	 */
	private String getTableName() {
		return new StringBuilder(Todo.TABLE_PREFIX)
				.append(CommonUtil.trim(getTableSetNo())).toString();
	}

	@Override
	public IDataEntityMeta getMetaData() {
		// Once built, the same object is returned even if the table set number changes later, so
		// the table set must be final before the first call.
		if (metaData != null) {
			return metaData;
		}

		// A blank number would leave the bare prefix as the table name, so it is logged and
		// rejected with a RuntimeException before anything is cached.
		if (CommonUtil.trim(this.getTableSetNo()).length() == 0) {
			EIPService.getLogService("TODO_DEBUG").error(
					"tableSetNo不能为空白.");
			throw new RuntimeException("tableSetNo不能为空白.");
		}
		String tableName = getTableName();
		this.metaData = new EntityMetaData(tableName);

		List<ITableColumn> pkCols = new ArrayList<ITableColumn>();
		pkCols.add(new TableColumn(Todo.ID, "char(34)"));
		this.metaData.setPkColumns(pkCols);

		// The full list is the nine simple columns plus eleven more, twenty normal columns in all.
		List<ITableColumn> normalCols = getFullTableColumns();
		this.metaData.setNormalColumns(normalCols);

		return metaData;
	}

	/**
	 * Makes the same blank check and uses the same key as getMetaData, but builds fresh metadata
	 * on every call without caching it, and lists only the nine columns from
	 * getSimpleTableColumns.
	 */
	public IDataEntityMeta getSimpleMetaData() {
		if (CommonUtil.trim(this.getTableSetNo()).length() == 0) {
			EIPService.getLogService("TODO_DEBUG").error(
					"tableSetNo不能为空白.");
			throw new RuntimeException("tableSetNo不能为空白.");
		}
		String tableName = getTableName();
		EntityMetaData simpleMetaData = new EntityMetaData(tableName);

		List<ITableColumn> pkCols = new ArrayList<ITableColumn>();
		pkCols.add(new TableColumn(Todo.ID, "char(34)"));
		simpleMetaData.setPkColumns(pkCols);

		List<ITableColumn> normalCols = getSimpleTableColumns();
		simpleMetaData.setNormalColumns(normalCols);

		return simpleMetaData;
	}

	private List<ITableColumn> getFullTableColumns() {
		// Starting from the simple list gives both metadata variants the same order for those nine
		// columns; the other eleven are appended after them.
		List<ITableColumn> normalCols = getSimpleTableColumns();
		normalCols.add(new TableColumn(Todo.PROC_ID, "char(34)"));
		normalCols.add(new TableColumn(Todo.CREATED_DATE, "datetime"));
		normalCols.add(new TableColumn(Todo.PERSON_ID, "char(32)"));
		normalCols.add(new TableColumn(Todo.MODULE_ID, "varchar(12)"));
		normalCols.add(new TableColumn(Todo.ASSIGNER_ID, "char(32)"));
		normalCols.add(new TableColumn(Todo.ASSIGNER_NAME, "varchar(64)"));
		normalCols.add(new TableColumn(Todo.CONSIGNER_ID, "char(32)"));
		normalCols.add(new TableColumn(Todo.CONSIGNER_NAME, "varchar(64)"));
		normalCols.add(new TableColumn(Todo.PERSON_NAME, "varchar(64)"));
		normalCols.add(new TableColumn(Todo.PROC_DEF_NAME, "varchar(64)"));
		normalCols.add(new TableColumn(Todo.NODE_NAME, "varchar(64)"));
		return normalCols;
	}

	private List<ITableColumn> getSimpleTableColumns() {
		// A new list is made on each call, so getFullTableColumns can append to it without
		// touching any list another caller holds.
		List<ITableColumn> normalCols = new ArrayList<ITableColumn>();
		normalCols.add(new TableColumn(Todo.MSG_TYPE, "varchar(32)"));
		normalCols.add(new TableColumn(Todo.HAS_RECEIVED, "char(1)"));
		normalCols.add(new TableColumn(Todo.POSTPONED, "char(1)"));
		normalCols.add(new TableColumn(Todo.WAITING_FOR_EXTRA_EXAM, "char(1)"));
		normalCols.add(new TableColumn(Todo.MSG_TITLE, "varchar(256)"));
		normalCols.add(new TableColumn(Todo.WEB_PAGE_URL, "varchar(256)"));
		normalCols.add(new TableColumn(Todo.MOBILE_PAGE_URL, "varchar(256)"));
		normalCols.add(new TableColumn(Todo.WEBAPP_NAME, "varchar(32)"));
		normalCols.add(new TableColumn(Todo.TASK_INSTANCE_ID, "char(32)"));
		return normalCols;
	}

	@Override // IDataObject
	public String getId() {
		// Each getter casts the raw map value: an absent key gives null, and a value of another
		// type stored under the key fails here with ClassCastException.
		return (String) this.getValueMap().get(Todo.ID);
	}

	public void setId(String paramVal) {
		this.getValueMap().put(Todo.ID, paramVal);
		// Resets the cached hash to its sentinel so hashCode recomputes from the new id.
		hashCode = 0x80000000;
	}

	/**
	 * 消息类型. 比如考核、抄送等.
	 * 
	 * @return
	 */
	@Override
	public String getMsgType() {
		return (String) this.getValueMap().get(Todo.MSG_TYPE);
	}

	public void setMsgType(String paramVal) {
		this.getValueMap().put(Todo.MSG_TYPE, paramVal);
	}

	/**
	 * 发送者id.
	 * 
	 * @return
	 */
	@Override
	public String getAssignerId() {
		return (String) this.getValueMap().get(Todo.ASSIGNER_ID);
	}

	public void setAssignerId(String paramVal) {
		this.getValueMap().put(Todo.ASSIGNER_ID, paramVal);
	}

	/**
	 * 发送者姓名
	 * 
	 * @return
	 */
	@Override
	public String getAssignerName() {
		return (String) this.getValueMap().get(Todo.ASSIGNER_NAME);
	}

	public void setAssignerName(String paramVal) {
		this.getValueMap().put(Todo.ASSIGNER_NAME, paramVal);
	}

	/**
	 * 任务属主id.
	 * 
	 * @return
	 */
	@Override
	public String getConsignerId() {
		return (String) this.getValueMap().get(Todo.CONSIGNER_ID);
	}

	public void setConsignerId(String paramVal) {
		this.getValueMap().put(Todo.CONSIGNER_ID, paramVal);
	}

	/**
	 * 任务属主名
	 * 
	 * @return
	 */
	@Override
	public String getConsignerName() {
		return (String) this.getValueMap().get(Todo.CONSIGNER_NAME);
	}

	public void setConsignerName(String paramVal) {
		this.getValueMap().put(Todo.CONSIGNER_NAME, paramVal);
	}

	/**
	 * 将要处理todo的人员id.
	 * 
	 * @return
	 */
	@Override
	public String getPersonId() {
		return (String) this.getValueMap().get(Todo.PERSON_ID);
	}

	public void setPersonId(String paramVal) {
		// The untrimmed value is what gets stored below; the trimmed copy only decides whether to
		// switch table set, so a blank id leaves the current table set in place.
		String personId = CommonUtil.trim(paramVal);
		if (personId.length() > 0) {
			// The person id decides which table set, and so which eip_todo_ table, holds this row;
			// call this before the first getMetaData, since the cached metadata keeps its table
			// name.
			String tableSetNo = TableSetUtil.getTableSetNoBySplitVal(personId);
			this.setTableSetNo(tableSetNo);
		}

		this.getValueMap().put(Todo.PERSON_ID, paramVal);
	}

	@Override
	public String getModuleId() {
		return (String) this.getValueMap().get(Todo.MODULE_ID);
	}

	public void setModuleId(String paramVal) {
		this.getValueMap().put(Todo.MODULE_ID, paramVal);
	}

	/**
	 * 流程id.
	 * 
	 * @return
	 */
	@Override
	public String getProcId() {
		return (String) this.getValueMap().get(Todo.PROC_ID);
	}

	public void setProcId(String procId) {
		this.getValueMap().put(Todo.PROC_ID, procId);
	}

	/**
	 * 任务id
	 * 
	 * @return
	 */
	@Override
	public String getTaskInstanceId() {
		return (String) this.getValueMap().get(Todo.TASK_INSTANCE_ID);
	}

	public void setTaskInstanceId(String procId) {
		this.getValueMap().put(Todo.TASK_INSTANCE_ID, procId);
	}

	/**
	 * 流程名
	 */
	@Override
	public String getProcDefName() {
		return (String) this.getValueMap().get(Todo.PROC_DEF_NAME);
	}

	public void setProcDefName(String paramVal) {
		this.getValueMap().put(Todo.PROC_DEF_NAME, paramVal);
	}

	/**
	 * 节点名
	 */
	@Override
	public String getNodeName() {
		return (String) this.getValueMap().get(Todo.NODE_NAME);
	}

	public void setNodeName(String paramVal) {
		this.getValueMap().put(Todo.NODE_NAME, paramVal);
	}

	/**
	 * webapp名.
	 * 
	 * @return
	 */
	@Override
	public String getWebappName() {
		return (String) this.getValueMap().get(Todo.WEBAPP_NAME);
	}

	public void setWebappName(String paramVal) {
		this.getValueMap().put(Todo.WEBAPP_NAME, paramVal);
	}

	@Override
	public String getMsgTitle() {
		return (String) this.getValueMap().get(Todo.MSG_TITLE);
	}

	public void setMsgTitle(String paramVal) {
		this.getValueMap().put(Todo.MSG_TITLE, paramVal);
	}

	@Override
	public String getWebPageUrl() {
		return (String) this.getValueMap().get(Todo.WEB_PAGE_URL);
	}

	@Override
	public void setWebPageUrl(String paramVal) {
		this.getValueMap().put(Todo.WEB_PAGE_URL, paramVal);
	}

	@Override
	public String getMobilePageUrl() {
		return (String) this.getValueMap().get(Todo.MOBILE_PAGE_URL);
	}

	public void setMobilePageUrl(String paramVal) {
		this.getValueMap().put(Todo.MOBILE_PAGE_URL, paramVal);
	}

	@Override
	public boolean getHasReceived() {
		// Stored as T or F in a char(1) column; any other value, including null, reads as false.
		String val = (String) this.getValueMap().get(Todo.HAS_RECEIVED);
		return ("T".equals(val));
	}

	public void setHasReceived(boolean paramVal) {
		if (paramVal) {
			this.getValueMap().put(Todo.HAS_RECEIVED, "T");
		} else {
			this.getValueMap().put(Todo.HAS_RECEIVED, "F");
		}
	}

	@Override
	public boolean isPostponed() {
		return ("T".equals(getPostponedStr()));
	}

	/**
	 * Converts to T or F and goes through the string setter, so both overloads write the same
	 * column.
	 */
	public void setPostponed(boolean completed) {
		if (completed) {
			this.setPostponed("T");
		} else {
			this.setPostponed("F");
		}
	}

	public String getPostponedStr() {
		return (String) this.getValueMap().get(Todo.POSTPONED);
	}

	/**
	 * Stores the string unchecked; anything but T later reads as not postponed.
	 */
	public void setPostponed(String paramVal) {
		this.getValueMap().put(Todo.POSTPONED, paramVal);
	}

	@Override
	public boolean isWaitingForExtraExam() {
		return "T".equals(getWaitingForExtraExamStr());
	}

	/**
	 * Same T or F conversion as setPostponed, written through the string overload.
	 */
	public void setWaitingForExtraExam(boolean completed) {
		if (completed) {
			this.setWaitingForExtraExam("T");
		} else {
			this.setWaitingForExtraExam("F");
		}
	}

	public String getWaitingForExtraExamStr() {
		return (String) this.getValueMap().get(Todo.WAITING_FOR_EXTRA_EXAM);
	}

	public void setWaitingForExtraExam(String paramVal) {
		this.getValueMap().put(Todo.WAITING_FOR_EXTRA_EXAM, paramVal);
	}

	/**
	 * 任务对应人员姓名.
	 * 
	 * @return
	 */
	@Override
	public String getPersonName() {
		return (String) this.getValueMap().get(Todo.PERSON_NAME);
	}

	public void setPersonName(String paramVal) {
		this.getValueMap().put(Todo.PERSON_NAME, paramVal);
	}

	/**
	 * 推送时间
	 * 
	 * @return
	 */
	@Override
	public Date getCreatedDate() {
		// CREATED_DATE is declared as datetime, and the value map must hold a java.util.Date under
		// it for this cast to succeed.
		return (Date) this.getValueMap().get(Todo.CREATED_DATE);
	}

	public void setCreatedDate(Date paramVal) {
		this.getValueMap().put(Todo.CREATED_DATE, paramVal);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (!(obj instanceof Todo))
			return false;
		Todo todo = (Todo) obj;
		if ((this.getId() == null) || (todo.getId() == null))
			return false;
		else
			return (this.getId().equals(todo.getId()));
	}

	/**
	 * 0x80000000 (Integer.MIN_VALUE) marks the hash as not yet computed.
	 */
	private int hashCode = 0x80000000;

	@Override
	public int hashCode() {
		// Computed from the id and cached. With no id, the identity hash from super is returned
		// and nothing is cached, so assigning an id later changes the hash.
		if (0x80000000 == hashCode) {
			if (this.getId() == null) {
				return super.hashCode();
			} else {
				String hashStr = this.getClass().getName() + ":"
						+ this.getId().hashCode();
				hashCode = hashStr.hashCode();
			}
		}

		return hashCode;
	}

	public Date getNotifyTime() {
		return null;
	}

	/**
	 * Writes msg_title, the value that getTitle and getMsgTitle read back.
	 */
	public void setEventTitle(String paramVal) {
		this.setMsgTitle(paramVal);
	}

	public void setNotifyModes(String as_NotifyModes) {

	}

	/**
	 * Writes proc_id, the same column that getWfProcId and getProcId read.
	 */
	public void setWfProcId(String wfProcId) {
		this.setProcId(wfProcId);
	}

	/**
	 * Writes task_instance_id, the column read by getWfActId.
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
		EIPService.getLogService().error("尚未实现.");
	}

	public void removeNotifyMode(String as_Mode) {
		EIPService.getLogService().error("尚未实现.");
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

	public int getWfActStatus() {
		return 0;
	}

	public void setWfActStatus(int ai_WfActStatus) {
	}

	/**
	 * Reads the same web_page_url column as getWebPageUrl.
	 */
	@Override
	public String getWebPageURL() {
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
	 * Same T check on has_received as getHasReceived.
	 */
	public boolean received() {
		return this.getHasReceived();
	}

	public void setInvalidatedTime(Date ad_InvalidatedTime) {
	}

	public Date getInvalidatedTime() {
		return null;
	}

}
