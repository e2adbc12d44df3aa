package com.caltetor.prj.eip.com_codetable.log;

import java.util.HashMap;
import java.util.Map;

/**
 * Log message templates of the code table operations. Each is an EL
 * text that MyLog evaluates over old (the stored row), cur (the new row) and map (the extra data).
 */
public class MyMsg {

	private static final Map<String, String> MSGS = new HashMap<String, String>();

	static {
		MSGS.put("codetable_msg1", "新增码表分类：${cur.codetableId}（${cur.displayNameZh}），所属应用：${map.moduleNames}");
		MSGS.put("codetable_msg2", "编辑码表分类：${cur.codetableId}，名称：由“${old.displayNameZh}”改为“${cur.displayNameZh}”");
		MSGS.put("codetable_msg3", "删除码表分类${map.count}个");
		MSGS.put("codetable_msg4", "导入码表分类");
		MSGS.put("codetable_msg5", "导出码表分类");
		MSGS.put("codetable_ext_msg1", "码表“${map.codetableName}”新增扩展项：${cur.displayNameZh}（${cur.physicalField}）");
		MSGS.put("codetable_ext_msg2", "码表“${map.codetableName}”编辑扩展项：由“${old.displayNameZh}”改为“${cur.displayNameZh}”");
		MSGS.put("codetable_ext_msg3", "码表“${map.codetableName}”删除扩展项：${cur.displayNameZh}（${cur.physicalField}）");
		MSGS.put("codetable_item_msg1", "码表“${map.codetableName}”新增码表项：${cur.codetableItemId}（${cur.displayNameZh}）");
		MSGS.put("codetable_item_msg2", "码表“${map.codetableName}”编辑码表项：${cur.codetableItemId}，名称：由“${old.displayNameZh}”改为“${cur.displayNameZh}”");
		MSGS.put("codetable_item_msg3", "码表“${map.codetableName}”删除码表项${map.count}个");
		MSGS.put("codetable_item_msg4", "导入码表项");
		MSGS.put("codetable_item_msg5", "导出码表项");
		MSGS.put("codetable_item_msg6", "调整码表项显示顺序");
	}

	/**
	 * Returns the template of key, or the key itself when there is none.
	 */
	public static String get(String key) {
		String msg = MSGS.get(key);
		return msg == null ? key : msg;
	}
}
