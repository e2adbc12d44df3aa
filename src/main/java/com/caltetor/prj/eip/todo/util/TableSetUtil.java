/*
 * Maps a split value or a record ID to one of ten two-digit table-set numbers, "00" to "09". It
 * also builds IDs that carry that number as a two-character prefix, so getTableSetNoFromIdStr
 * recovers what constructIdWithTableSetNo put in.
 */
package com.caltetor.prj.eip.todo.util;

import com.caltetor.util.CommonUtil;

/**
 * 表集工具
 * 
 *
 */
public final class TableSetUtil {
	
	private TableSetUtil(){}
	
	/**
	 * 表集的大小（包含的表的数量）
	 */
	public static final int TABLE_SET_SIZE = 10;
	
	/**
	 * 表集编号的长度
	 */
	private static final int TABLE_SET_NO_LENGTH = 2;
	
	/**
	 * 非模块ID
	 */
	public static final String NOT_MODULE_ID = "NotModuleId";
	
	/**
	 * 根据分割值，来获取表集编号
	 * @param splitVal
	 * @return
	 */
	public static String getTableSetNoBySplitVal(String splitVal){
		splitVal = CommonUtil.trim(splitVal);
		int hashCode = splitVal.hashCode();
		// The remainder lies between -9 and 9, so abs gives 0 to 9. For example "a" hashes to 97,
		// which gives 7 and, after padding, "07".
		int num = Math.abs(hashCode % TABLE_SET_SIZE);
		String tableSetNo = Integer.toString(num);
		for(; tableSetNo.length() < TABLE_SET_NO_LENGTH;){
			tableSetNo = "0"+tableSetNo;
		}
		return tableSetNo;
	}
	
	/**
	 * 从id中获取表集编号
	 * 
	 * @return
	 */
	public static String getTableSetNoFromIdStr(String idStr){
		idStr = CommonUtil.trim(idStr);
		// An ID of two characters or fewer has no room for a record part and yields null.
		if(idStr.length() <= TABLE_SET_NO_LENGTH)
			return null;
		return idStr.substring(0, 2);
	}
	
	/**
	 * 组装一个带表集编号的记录id
	 * 
	 * @param tableSetNo
	 * @param uuidStr
	 * @return
	 */
	public static String constructIdWithTableSetNo(String tableSetNo, String uuidStr){
		tableSetNo = CommonUtil.trim(tableSetNo);
		// Only the length is checked, not that both characters are digits.
		if(tableSetNo.length() != TABLE_SET_NO_LENGTH){
			throw new RuntimeException("无效的表集编号:"+tableSetNo);
		}
		return tableSetNo + uuidStr;
	}
	
	/**
	 * 获取所有表集编号
	 * 
	 * @return
	 */
	public static String[] getTableSetNos(){
		String[] tableSetNos = new String[TABLE_SET_SIZE];
		for(int i = 0; i < TABLE_SET_SIZE; i++){
			String tableSetNo = Integer.toString(i);
			for(; tableSetNo.length() < TABLE_SET_NO_LENGTH;){
				tableSetNo = "0"+tableSetNo;
			}
			tableSetNos[i] = tableSetNo;
		}
		return tableSetNos;
	}
}
