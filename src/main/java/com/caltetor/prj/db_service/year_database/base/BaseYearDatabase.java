package com.caltetor.prj.db_service.year_database.base;

import com.caltetor.prj.db_service.year_database.YearDatabase;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

/**
 * This is an object that contains data related to the yearDatabase table.
 */
@SuppressWarnings("serial")
@MappedSuperclass
public  abstract class  BaseYearDatabase  implements Serializable {

	public static final String REF = "YearDatabase";


	public static final String PROP_STATUS = "status";

	public static final String PROP_YEAR = "year";

	/** 关系表状态 */
	public static final String PROP_TABLE_STATUS = "tableStatus";

	/** 数据库的初始化状态 */
	public static final String PROP_DATA_STATUS = "dataStatus";

	public static final String PROP_EXEC_CLOSE_DATE = "execCloseDate";

	public static final String PROP_EXEC_START_DATE = "execStartDate";


	public BaseYearDatabase () {
		initialize();
	}


	/**
	 * The year is the primary key and is set before initialize() runs.
	 */
	public BaseYearDatabase (Integer idValue) {
		this.setYear(idValue);
		initialize();
	}

	protected void initialize () {}



	/**
	 * Integer.MIN_VALUE means no hash is cached yet; setYear resets it.
	 */
	@Transient
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	@Id
	private  Integer year;

	public Integer getYear () {
		return year;
	}

	public void setYear(Integer idValue) {
		this.year = idValue;
		this.hashCode = Integer.MIN_VALUE;
	}


	

	// fields
	private Date createDate;
	/**
	 * These are primitive ints, so an unset status, dataStatus, tableStatus or copyYear reads as
	 * 0, never null.
	 */
	private int status;
	private int dataStatus;
	private int tableStatus;
	
	private Date execStartDate;
	private Date execCloseDate;
	private String createEmpName;
	private String createEmpId;
	private int copyYear;

	/**
	 * Return the value associated with the column: createDate
	 */
	public Date getCreateDate() {
		return createDate;
	}

	/**
	 * Set the value related to the column: createDate
	 * @param createDate the createDate value
	 */
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public int getCopyYear() { return copyYear; }

	public void setCopyYear(int copyYear) { this.copyYear = copyYear; }

	public String getCreateEmpName() {
		return createEmpName;
	}

	public void setCreateEmpName(String createEmpName) {
		this.createEmpName = createEmpName;
	}

	public String getCreateEmpId() {
		return createEmpId;
	}

	public void setCreateEmpId(String createEmpId) {
		this.createEmpId = createEmpId;
	}

	/**
	 * Return the value associated with the column: status
	 */
	public int getStatus () {
		return status;
	}

	/**
	 * Set the value related to the column: status
	 * @param paramValue the status value
	 */
	public void setStatus (int paramValue) {
		this.status = paramValue;
	}

	public int getDataStatus() {
		return dataStatus;
	}


	/**
	 * Set the value related to the column: dataStatus
	 * @param paramValue the dataStatus value
	 */
	public void setDataStatus (int paramValue) {
		this.dataStatus = paramValue;
	}
	public int getTableStatus() {
		return tableStatus;
	}


	/**
	 * Set the value related to the column: tableStatus
	 * @param paramValue the tableStatus value
	 */
	public void setTableStatus (int paramValue) {
		this.tableStatus = paramValue;
	}


	/**
	 * Return the value associated with the column: execStartDate
	 */
	public Date getExecStartDate () {
		return execStartDate;
	}

	/**
	 * Set the value related to the column: execStartDate
	 * @param paramValue the execStartDate value
	 */
	public void setExecStartDate (Date paramValue) {
		this.execStartDate = paramValue;
	}

	/**
	 * Return the value associated with the column: execCloseDate
	 */
	public Date getExecCloseDate () {
		return execCloseDate;
	}

	/**
	 * Set the value related to the column: execCloseDate
	 * @param paramValue the execCloseDate value
	 */
	public void setExecCloseDate (Date paramValue) {
		this.execCloseDate = paramValue;
	}


	@Override
	public boolean equals(Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof YearDatabase)) return false;
		else {
			YearDatabase yearDatabase = (YearDatabase) obj;
			// Records with no year never compare equal; otherwise equality is by year alone,
			// ignoring every other field.
			if (null == this.getYear() || null == yearDatabase.getYear()) return false;
			else return (this.getYear().equals(yearDatabase.getYear()));
		}
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// Without a year the identity hash is returned uncached, so it changes once setYear is
			// called; add records to hash sets only after the year is set.
			if (null == this.getYear()) return super.hashCode();
			else {
				// Example: year 2020 gives the string "<class name>:2020", since an Integer's hash
				// is its value; the hash of that string is cached.
				String hashStr = this.getClass().getName() + ":" + this.getYear().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}


	public String toString () {
		return super.toString();
	}


}
