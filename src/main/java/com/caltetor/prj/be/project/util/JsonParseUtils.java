package com.caltetor.prj.be.project.util;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip_service.com_codetable.entity.IComCodeTableItem;
import com.caltetor.util.CodeTable;
import com.caltetor.util.DateJsonValueProcessor;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

/**
 * 项目管理的 JSON 输出：the controllers write these strings to the response for the pages' grids
 * and drop-downs (ProjectController, PrjMailController, PrjScheduleController). Grids get the jqGrid reader layout
 * {"total":pages,"page":n,"records":count,"rows":[...]} (dates as yyyy-MM-dd); a map or code
 * table becomes one object of code to display text.
 */
public final class JsonParseUtils {

	private JsonParseUtils() {
	}

	/**
	 * @param listPage one page of entities (null gives an empty grid)
	 * @return the page in jqGrid layout
	 */
	@SuppressWarnings("rawtypes")
	public static String getJsonFromListPage(ListPage listPage) {
		List recs = null;
		long count = 0;
		long pageNo = 1;
		long total = 0;
		if (listPage != null) {
			recs = listPage.list();
			count = listPage.getRowCount();
			pageNo = listPage.getPageNo();
			total = listPage.getPageCount();
		}
		return getGridJson(total, pageNo, count, toJsonArray(recs));
	}

	/**
	 * @param map code to display text
	 * @return {"code":"display",...}
	 */
	@SuppressWarnings("rawtypes")
	public static String getJsonFromMap(Map map) {
		return JSONObject.fromObject(map == null ? new LinkedHashMap() : map).toString();
	}

	/**
	 * @param codeTable a code table, in its order of codes
	 * @return {"code":"display",...}
	 */
	public static String getJsonFromCodeTable(CodeTable codeTable) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (codeTable != null) {
			for (String value : codeTable.getDataValues()) {
				map.put(value, codeTable.getDisplay(value));
			}
		}
		return getJsonFromMap(map);
	}

	/**
	 * @param items code table items
	 * @param idName the name of the id column of the grid, e.g. "prjStageId"
	 * @return a one-page grid whose rows hold idName (the item's value) and displayName
	 */
	public static String getJsonFromComCodeTableItem(List<IComCodeTableItem> items, String idName) {
		JSONArray rows = new JSONArray();
		if (items != null) {
			for (IComCodeTableItem item : items) {
				JSONObject row = new JSONObject();
				row.put(idName, item.getItemValue());
				row.put("displayName", item.getDisplayName());
				rows.add(row);
			}
		}
		return getGridJson(1, 1, rows.size(), rows);
	}

	@SuppressWarnings("rawtypes")
	private static JSONArray toJsonArray(List recs) {
		JsonConfig jsonConfig = new JsonConfig();
		jsonConfig.registerJsonValueProcessor(Date.class, new DateJsonValueProcessor("yyyy-MM-dd"));
		return recs == null ? new JSONArray() : JSONArray.fromObject(recs, jsonConfig);
	}

	private static String getGridJson(long total, long page, long records, JSONArray rows) {
		return new StringBuilder().append("{\"total\":").append(total).append(",\"page\":").append(page)
				.append(",\"records\":").append(records).append(",\"rows\":").append(rows).append("}").toString();
	}
}
