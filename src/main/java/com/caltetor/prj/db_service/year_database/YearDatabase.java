/*
 * JPA entity for a year database, mapped to the yearDatabase table. Status, DataStatus and
 * TableStatus hold integer codes and build a CodeTable mapping each code to a label, which the
 * description getters use for the values inherited from BaseYearDatabase. isCanClose and
 * isCanActive derive the allowed status changes, while isCanView asks a Spring-provided
 * YearDatabaseImpl once and caches the answer on the entity.
 */
package com.caltetor.prj.db_service.year_database;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.db_service.year_database.base.BaseYearDatabase;
import com.caltetor.prj.db_service.year_database.service.YearDatabaseImpl;
import com.caltetor.util.CodeTable;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * <p>
 * Description:年库
 * </p>
 */
@Entity
@Table(name = "yearDatabase")
public class YearDatabase extends BaseYearDatabase {
	private static final long serialVersionUID = 1L;

	/**
	*@Description :根据spring的类型獲取bean
	 */

	private YearDatabaseImpl getYearDatabaseImpl(){
		// The service is looked up by type on first use and kept in a transient field, so it is
		// never persisted and each new instance starts without it.
		if(yearDatabaseService==null){
			yearDatabaseService=SpringContextHolder.getBean(YearDatabaseImpl.class);
		}
		return yearDatabaseService;
	}
	@Transient
	private YearDatabaseImpl yearDatabaseService;

	
	public YearDatabase() {
		super();
	}

	public YearDatabase(Integer year) {
		super(year);
	}
	
	/**
	 * 年库状态
	 */
	public static final class Status {
		private Status() {

		}

		/**
		 * 未启用
		 */
		public static final int NO_ACTIVE = 0;
		/**
		 * 已启用
		 */
		public static final int ACTIVE = 1;

		/**
		 * 已封存
		 */
		public static final int CLOSED = 2;

		/**
		 * 获得状态码表
		 * 
		 * @return 状态码表
		 */
		public static CodeTable getCodeTable() {
			// A new table is built on every call, mapping 0, 1 and 2 to their labels.
			CodeTable cdtbl = new CodeTable();
			cdtbl.insertItem(NO_ACTIVE, "未启用");
			cdtbl.insertItem(ACTIVE, "启用");
			cdtbl.insertItem(CLOSED, "封存");
			return cdtbl;
		}

	}

	/**
	 * 状态描述
	 * 
	 * @return 状态描述
	 */
	public String getStatusDesc() {
		// For example, a stored status of 2 is shown as the sealed label.
		return Status.getCodeTable().getDisplay(getStatus());
	}

	/**
	 * 数据状态状态码
	 *
	 */
	public static final class DataStatus {
		private DataStatus() {

		}
		/**
		 * 未完成
		 */
		public static final int NO_COMPLETE = 0;
		/**
		 * 已完成
		 */
		public static final int COMPLETE = 1;

		/**
		 * 获得状态码表
		 * 
		 * @return 状态码表
		 */
		public static CodeTable getCodeTable() {
			CodeTable cdtbl = new CodeTable();
			cdtbl.insertItem(NO_COMPLETE, "未完成");
			cdtbl.insertItem(COMPLETE, "已完成");
			return cdtbl;
		}
	}

	/**
	 * 表结构状态码
	 *
	 */
	public static final class TableStatus {
		private TableStatus() {

		}
		/**
		 * 未完成
		 */
		public static final int NO_COMPLETE = 0;
		/**
		 * 已完成
		 */
		public static final int COMPLETE = 1;

		/**
		 * 获得状态码表
		 * 
		 * @return 状态码表
		 */
		public static CodeTable getCodeTable() {
			CodeTable cdtbl = new CodeTable();
			cdtbl.insertItem(NO_COMPLETE, "未完成");
			cdtbl.insertItem(COMPLETE, "已完成");
			return cdtbl;
		}
	}
	
	
	/**
	 * 表结构状态描述
	 * 
	 * @return 状态描述
	 */
	public String getTableStatusDesc() {
		return TableStatus.getCodeTable().getDisplay(getTableStatus());
	}
		
	/**
	 * 表数据状态描述
	 * 
	 * @return 状态描述
	 */
	public String getDataStatusDesc() {
		return DataStatus.getCodeTable().getDisplay(getDataStatus());
	}
	
	/**
	 * 是否可以封存
	 * @return
	 */
	public boolean isCanClose() {
		// Only an active year (status 1) can be sealed.
		return getStatus() == Status.ACTIVE;
	}
	
	/**
	 * 是否可以启用
	 * @return
	 */
	public boolean isCanActive() {
		// Unactivated (0) and sealed (2) years can be activated; an active one cannot.
		return getStatus() == Status.NO_ACTIVE || getStatus() == Status.CLOSED;
	}
	
	@Transient
	private Boolean canView = null;
	public boolean isCanView() {
		// The answer is computed once per instance; later status changes do not refresh it.
		if(canView!=null){
			return canView;
		}else{
			canView = this.getYearDatabaseImpl().isCanView(this);
			return canView;
		}				
	}
}
