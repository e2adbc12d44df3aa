package com.caltetor.util;

import java.util.Date;

/**
 * Framework helper: date arithmetic in seconds.
 */
public final class XCalendar {

	private XCalendar() {
	}

	/**
	 * The time the given number of seconds after (or, if negative, before) the date.
	 */
	public static Date relativeTime(Date date, int seconds) {
		return new Date(date.getTime() + seconds * 1000L);
	}

	/**
	 * Whole seconds from the first date to the second, negative when the second is earlier.
	 */
	public static long getSecondsAfter(Date from, Date to) {
		return (to.getTime() - from.getTime()) / 1000L;
	}
}
