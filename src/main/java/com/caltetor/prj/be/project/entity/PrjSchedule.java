/*
 * JPA entity for BM_PRJ_SCHEDULE that adds unmapped date and display fields. The constructor
 * defaults both time-limit units to day. The description getters ignore their backing fields and
 * derive labels from persisted values, through the nested TimeLimitUnit map or a fixed true/false
 * choice. The nested classes define the string codes used for unit and status-progress lookups.
 */
package com.caltetor.prj.be.project.entity;

import com.caltetor.prj.be.project.entity.base.BasePrjSchedule;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * PrjSchedule.java
 * 
 * 功能说明：项目进度计划表VO
 * 
 */

@Entity
@Table(name = "BM_PRJ_SCHEDULE", schema = "")
public class PrjSchedule extends BasePrjSchedule {
	@Transient
	private String estTimeLimitUnitDesc;
	@Transient
	private String actTimeLimitUnitDesc;
	/**
	 * Eight transient Date fields follow; none is mapped to a column, and only their plain
	 * accessors touch them.
	 */
	@Transient
	private Date estStartDate1;
	@Transient
	private Date estStartDate2;
	@Transient
	private Date estEndDate1;
	@Transient
	private Date estEndDate2;
	@Transient
	private Date actStartDate1;
	@Transient
	private Date actStartDate2;
	@Transient
	private Date actEndDate1;
	@Transient
	private Date actEndDate2;
	@Transient
	private String scheduleStatusDesc;

	/**
	 * Integer.parseInt("1") makes both units 1, so a new schedule shows "天" until a unit is set.
	 */
	public PrjSchedule() {
		this.setEstTimeLimitUnit(Integer.parseInt(TimeLimitUnit.DAY));
		this.setActTimeLimitUnit(Integer.parseInt(TimeLimitUnit.DAY));
	}

	/**
	 * Turns the numeric unit into its string key: 2 becomes "2" and maps to "月". A unit with no
	 * code in TimeLimitUnit yields null.
	 */
	public String getEstTimeLimitUnitDesc() {
		return TimeLimitUnit.getMap().get(String.valueOf(this.getEstTimeLimitUnit()));
	}

	public String getActTimeLimitUnitDesc() {
		return TimeLimitUnit.getMap().get(String.valueOf(this.getActTimeLimitUnit()));
	}

	public Date getEstStartDate1() {
		return estStartDate1;
	}

	public void setEstStartDate1(Date estStartDate1) {
		this.estStartDate1 = estStartDate1;
	}

	public Date getEstStartDate2() {
		return estStartDate2;
	}

	public void setEstStartDate2(Date estStartDate2) {
		this.estStartDate2 = estStartDate2;
	}

	public Date getEstEndDate1() {
		return estEndDate1;
	}

	public void setEstEndDate1(Date estEndDate1) {
		this.estEndDate1 = estEndDate1;
	}

	public Date getEstEndDate2() {
		return estEndDate2;
	}

	public void setEstEndDate2(Date estEndDate2) {
		this.estEndDate2 = estEndDate2;
	}

	public Date getActStartDate1() {
		return actStartDate1;
	}

	public void setActStartDate1(Date actStartDate1) {
		this.actStartDate1 = actStartDate1;
	}

	public Date getActStartDate2() {
		return actStartDate2;
	}

	public void setActStartDate2(Date actStartDate2) {
		this.actStartDate2 = actStartDate2;
	}

	public Date getActEndDate1() {
		return actEndDate1;
	}

	public void setActEndDate1(Date actEndDate1) {
		this.actEndDate1 = actEndDate1;
	}

	public Date getActEndDate2() {
		return actEndDate2;
	}

	public void setActEndDate2(Date actEndDate2) {
		this.actEndDate2 = actEndDate2;
	}

	/**
	 * Ignores the scheduleStatusDesc field: a true status reads "生效" and false reads "草稿".
	 */
	public String getScheduleStatusDesc() {
		if (this.getScheduleStatus()) {
			return "生效";
		} else {
			return "草稿";
		}
	}

	/*
	 * 高级查询-状态进度
	 */
	public static class StatusProgress {
		/** 临界 **/
		public static final String NEAR_SHEDULE = "1";
		public static final String NEAR_SHEDULE_DESC = "临界";
		/** 超时 **/
		public static final String OVERTIME = "2";
		public static final String OVERTIME_DESC = "超时";
		/** 逾期 **/
		public static final String OVERDUE = "3";
		public static final String OVERDUE_DESC = "逾期";

		/**
		 * Builds a new map on each call, so callers may change it without affecting other lookups.
		 */
		public static final Map<String, String> getMap() {
			Map<String, String> map = new HashMap<String, String>();
			map.put(NEAR_SHEDULE, NEAR_SHEDULE_DESC);
			map.put(OVERTIME, OVERTIME_DESC);
			map.put(OVERDUE, OVERDUE_DESC);
			return map;
		}
	}

	/**
	 * Codes are strings while the entity stores units as integers, so callers convert with
	 * Integer.parseInt or String.valueOf, as the constructor and getters here do.
	 */
	public static class TimeLimitUnit {
		public static final String DAY = "1";
		public static final String DAY_DESC = "天";

		public static final String MONTH = "2";
		public static final String MONTH_DESC = "月";

		public static final String YEAR = "3";
		public static final String YEAR_DESC = "年";

		public static final Map<String, String> getMap() {
			Map<String, String> map = new HashMap<String, String>();
			map.put(DAY, DAY_DESC);
			map.put(MONTH, MONTH_DESC);
			map.put(YEAR, YEAR_DESC);
			return map;
		}
	}
}
