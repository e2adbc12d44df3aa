package com.caltetor.prj.periodic_task;

import java.util.Date;

/**
 * When a PeriodicTask is due (see AppProfile.shouldStartTask).
 * defType is PERIODIC (value = interval in monitor ticks, about seconds), PER_DAY (time),
 * PER_WEEK (time, day of week), PER_MONTH (time, day of month) or PER_YEAR (time, day, month 1-12).
 */
public class PeriodicTaskTimeDef {

	private String defType = "";
	private String value;
	private Date time;
	private int day;
	private int month;

	public String getDefType() {
		return defType;
	}

	public void setDefType(String defType) {
		this.defType = defType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}
}
