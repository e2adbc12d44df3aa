package com.caltetor.prj.db_service.year_database.base;

import com.caltetor.prj.db_service.year_database.YearDbExecExAccount;

import java.io.Serializable;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

/**
 * 排除在年度执行逻辑处理之外的用户或员工.
 */
@MappedSuperclass
public  abstract class  BaseYearDbExecExAccount  implements Serializable {

	public static final String REF = "YearDbExecExAccount";


	public static final String PROP_DB_YEAR = "dbYear";

	public static final String PROP_ACCOUNT_ID = "accountId";

	public static final String PROP_ID = "id";

	public BaseYearDbExecExAccount () {
		initialize();
	}


	/**
	 * The id is the primary key and is set before initialize() runs.
	 */
	public BaseYearDbExecExAccount (String idValue) {
		this.setId(idValue);
		initialize();
	}

	protected void initialize () {}



	/**
	 * Integer.MIN_VALUE means no hash is cached; setId resets it.
	 */
	@Transient
	private int hashCode = Integer.MIN_VALUE;

	
	public String getId() {
		return id;
	}
	
	

	// primary key
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	private  String id;

	/**
	 * Set the value related to the column: id
	 * @param idValue the id value
	 */
	public void setId(String idValue) {
		this.id = idValue;
		this.hashCode = Integer.MIN_VALUE;
	}




	// fields
	private int dbYear;
	private String accountId;

	/**
	 * Return the value associated with the column: dbYear
	 */
	public int getDbYear () {
		return dbYear;
	}

	/**
	 * Set the value related to the column: dbYear
	 * @param paramValue the dbYear value
	 */
	public void setDbYear (int paramValue) {
		this.dbYear = paramValue;
	}


	/**
	 * Return the value associated with the column: accountId
	 */
	public String getAccountId () {
		return accountId;
	}

	/**
	 * Set the value related to the column: accountId
	 * @param paramValue the accountId value
	 */
	public void setAccountId (String paramValue) {
		this.accountId = paramValue;
	}


	@Override
	public boolean equals(Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof YearDbExecExAccount)) return false;
		else {
			YearDbExecExAccount yearDbExecExAccount = (YearDbExecExAccount) obj;
			// Matches on id only; dbYear and accountId are ignored, so two rows for the same year
			// and account with different ids are not equal.
			if (null == this.getId() || null == yearDbExecExAccount.getId()) return false;
			else return (this.getId().equals(yearDbExecExAccount.getId()));
		}
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// A null id gives the uncached identity hash, which changes once an id is set.
			if (null == this.getId()) return super.hashCode();
			else {
				String hashStr = this.getClass().getName() + ":" + this.getId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}


	public String toString () {
		return super.toString();
	}


}
