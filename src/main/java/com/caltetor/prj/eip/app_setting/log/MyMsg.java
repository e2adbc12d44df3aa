package com.caltetor.prj.eip.app_setting.log;

import java.util.HashMap;
import java.util.Map;

/**
 * Log message templates of the parameter operations. Each is an EL
 * text that MyLog evaluates over old (the stored row), cur (the new row) and map (the extra data).
 */
public class MyMsg
{
	private static final Map<String, String> MSGS = new HashMap<String, String>();

	static
	{
		MSGS.put("appsetting_msg1", "新增参数：${cur.innerName}（${cur.displayNameZh}），参数值：${cur.settingVal}，所属应用：${map.moduleNames}");
		MSGS.put("appsetting_msg2", "编辑参数：${cur.innerName}（${cur.displayNameZh}），参数值：由“${old.settingVal}”改为“${cur.settingVal}”");
		MSGS.put("appsetting_msg3", "删除参数${map.count}个");
		MSGS.put("appsetting_msg4", "导入参数");
		MSGS.put("appsetting_msg5", "导出参数");
	}

	/**
	 * Returns the template of key, or the key itself when there is none.
	 */
	public static String get(String key)
	{
		String msg = MSGS.get(key);
		return msg == null ? key : msg;
	}
}
