/*
 * Joins the values of one condition into the comma-separated data string and display string that
 * are stored with it.
 */
package com.caltetor.prj.eip.auth_manager.util;

import com.caltetor.prj.eip.auth_manager.entity.AuthCondiGroupRecV;

import java.util.List;

/**
 * 限定条件取值工具类
 */
public class RecValueUtil {

	/**
	 * 由取值集合组合出数据值与显示值，各以逗号分隔（与保存时的拆分方式一致）。
	 * 所有数据值都为空时数据值为空串，保存时即按无数据值处理。
	 * 
	 * @param values 取值集合
	 * @return [0]数据值，[1]显示值
	 */
	public static String[] compose(List<AuthCondiGroupRecV> values) {
		StringBuilder valData = new StringBuilder();
		StringBuilder valDisplay = new StringBuilder();
		boolean hasData = false;
		// A null list throws NullPointerException here.
		for (int i = 0; i < values.size(); i++) {
			if (i > 0) {
				valData.append(",");
				valDisplay.append(",");
			}
			AuthCondiGroupRecV v = values.get(i);
			valData.append(v.getValData() == null ? "" : v.getValData());
			hasData = hasData || (v.getValData() != null && v.getValData().length() > 0);
			valDisplay.append(v.getValDisplay() == null ? "" : v.getValDisplay());
		}
		// Blank values keep their comma so positions line up. (a,A),(null,B) gives ["a,", "A,B"];
		// (null,X),("",Y) gives ["", "X,Y"]; an empty list gives ["", ""].
		return new String[] { hasData ? valData.toString() : "", valDisplay.toString() };
	}
}
