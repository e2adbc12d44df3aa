/*
 * Computes timeout deadlines as epoch milliseconds at 23:59:59 of a chosen day, in the current
 * month, the next month or the quarter's last month. Each public method takes that month's last
 * date from getDayOfMonth. It then uses that date as is when periodDay is 32, or replaces the day
 * with periodDay. The result is 0 when that day does not exist in the month or when actTimeOut is
 * later than the deadline. All values use the current clock and default time zone.
 */
package com.caltetor.prj.eip.swf.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateUtil {

	private DateUtil() {
	}
	
	/**
	 * 指定日期的月份最后一天
	 * 
	 * @param month  当前月:0, 下月:1, 下下月:2...
	 * @return
	 */
	private static String getDayOfMonth(int month){
		String dateStr = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar lastDate = Calendar.getInstance();
		lastDate.add(Calendar.MONTH, month);
		lastDate.set(Calendar.DAY_OF_MONTH, 1);
		// roll changes only the day field, so rolling day 1 back by one wraps to the month's last
		// day, for example the 30th in a 30-day month, without moving into the previous month as
		// add would.
		lastDate.roll(Calendar.DAY_OF_MONTH, -1);
		dateStr = sdf.format(lastDate.getTime());
		return dateStr;
	}
	
	/**
	 * 指定日期
	 * 例:2016-02-29 23:59:59
	 * 
	 * @param dateStr
	 * @return
	 */
	private static long getSpecifiedDateTime(String dateStr){
		// Appends the end-of-day time so the deadline covers the whole target day.
		dateStr = new StringBuilder(String.valueOf(dateStr)).append(" 23:59:59").toString();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}
	
	/**
	 * 预定周期不存在时的处理(本月)
	 * 
	 * 	活动超时时间晚于预定时间时返回0, 否则返回预定时间
	 * 	
	 * @param periodDay  预定日(32表示月末)
	 * @param actTimeOut  活动超时时间
	 * @return
	 */
	public static long getExcludePeriodNone(int periodDay, long actTimeOut){
		long periodTimeout = 0;
		String dateStr = getDayOfMonth(0);
		if(periodDay == 32){
			periodTimeout =  getSpecifiedDateTime(dateStr);
			if(actTimeOut > periodTimeout){
				periodTimeout = 0;
			}
		} else {
			// Characters 8 to 10 of "yyyy-MM-dd" are the day, which here is the month's length,
			// such as 30.
			int lastDay = Integer.parseInt(dateStr.substring(8, 10));//本月+0的最后一天
			// Asking for the 31st in a 30-day month gives 0, with no deadline this month.
			if(periodDay > lastDay){
				periodTimeout = 0;//direct next step
			} else {
				StringBuffer buffer = new StringBuffer(dateStr);
				String timeoutUnitStr = new StringBuilder(String.valueOf(periodDay)).toString();
				// Pads one-digit days, so 5 becomes "05" and the replacement keeps the yyyy-MM-dd
				// layout.
				if(timeoutUnitStr.length() == 1){
					timeoutUnitStr = new StringBuilder("0").append(timeoutUnitStr).toString();
				}
				buffer.replace(8, 10, timeoutUnitStr);
				periodTimeout = getSpecifiedDateTime(buffer.toString());
				// An activity timeout later than this deadline gives 0 instead of an earlier
				// deadline.
				if(actTimeOut > periodTimeout){
					periodTimeout = 0;
				}
			}
		} 
		return periodTimeout;
	}
	
	/**
	 * 月周期
	 * 
	 * 预定时间为下月
	 * 月末(32)：取下月的月末
	 * 预定日在下月不存在时返回0
	 * 
	 * @param periodDay
	 * @param actTimeOut
	 * @return
	 */
	public static long getExcludePeriodMonth(int periodDay, long actTimeOut){
		long periodTimeout = 0;
		String dateStr = getDayOfMonth(1);
		if(periodDay == 32){
			periodTimeout =  getSpecifiedDateTime(dateStr);
			if(actTimeOut > periodTimeout){
				periodTimeout = 0;
			}
		} else {
			int lastDay = Integer.parseInt(dateStr.substring(8, 10));
			if(periodDay > lastDay){
				periodTimeout = 0;//direct next step 
			}else {
				StringBuffer buffer = new StringBuffer(dateStr);
				String timeoutUnitStr = new StringBuilder(String.valueOf(periodDay)).toString();
				if(timeoutUnitStr.length() == 1){
					timeoutUnitStr = new StringBuilder("0").append(timeoutUnitStr).toString();
				}
				buffer.replace(8, 10, timeoutUnitStr);
				periodTimeout = getSpecifiedDateTime(buffer.toString());
				if(actTimeOut > periodTimeout){
					periodTimeout = 0;
				}
			}
		} 
		return periodTimeout;
	}
	
	
	/**
	 * 季度周期
	 * 
	 * 预定时间为季度末月(当月为季末时取下季度末月)
	 * 同上
	 * 
	 * @param periodDay
	 * @param actTimeOut
	 * @return
	 */
	public static long getExcludePeriodQuarter(int periodDay, long actTimeOut){
		long periodTimeout = 0;
		String nowDateStr = getDayOfMonth(0);
		int month = Integer.parseInt(nowDateStr.substring(5, 7));
		// Gives the month offset to the next quarter end. Month 1 gives 2 and month 2 gives 1,
		// while a quarter-end month gives 3 rather than 0. So month 3 targets month 6, and month
		// 12 targets month 3 of the next year.
		int monthSize = 3 - ( month + 3 ) % 3;
		String dateStr = getDayOfMonth(monthSize);
		if(periodDay == 32){
			periodTimeout =  getSpecifiedDateTime(dateStr);
			if(actTimeOut > periodTimeout){
				periodTimeout = 0;
			}
		} else {
			int lastDay = Integer.parseInt(dateStr.substring(8, 10));
			if(periodDay > lastDay){
				periodTimeout = 0; //direct next step 
			}else {
				StringBuffer buffer = new StringBuffer(dateStr);
				String timeoutUnitStr = new StringBuilder(String.valueOf(periodDay)).toString();
				if(timeoutUnitStr.length() == 1){
					timeoutUnitStr = new StringBuilder("0").append(timeoutUnitStr).toString();
				}
				buffer.replace(8, 10, timeoutUnitStr);
				periodTimeout = getSpecifiedDateTime(buffer.toString());
				if(actTimeOut > periodTimeout){
					periodTimeout = 0;
				}
			}
		} 
		return periodTimeout;
	}
}
