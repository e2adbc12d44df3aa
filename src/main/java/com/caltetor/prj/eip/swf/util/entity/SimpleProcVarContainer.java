/*
 * Keeps workflow process variables in a map keyed by trimmed names, in memory only. getInitParams
 * writes the simple-typed variables to a JSON string, and init rebuilds the whole map from such a
 * string, so the two form a save-and-restore pair. Reads of blank or absent names fail with
 * ProcVarNotFoundException, while existsProcVar lets callers test first.
 */
package com.caltetor.prj.eip.swf.util.entity;

import com.caltetor.prj.eip.swf.runtime.entity.IProcVarContainer;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.workflow.exceptions.ProcVarNotFoundException;
import com.caltetor.util.CommonUtil;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.json.JSONObject;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class SimpleProcVarContainer implements IProcVarContainer {

	private Map<String, Object> procVars = null;

	public SimpleProcVarContainer() {

	}

	/**
	 * @param procVarMap if null, then will throw a runtime exception.
	 */
	public SimpleProcVarContainer(Map<String, Object> procVarMap) {
		if (procVarMap == null)
			throw new RuntimeException("procVarMap is null.");

		procVars = procVarMap;
	}

	public Object getValue(String procVarName) throws ProcVarNotFoundException {
		// A container made with the no-argument constructor gets an empty concurrent map here, so
		// a first read reports "not found" instead of failing on null.
		if (procVars == null) {
			procVars = new ConcurrentHashMap<String, Object>();
		}

		procVarName = CommonUtil.trim(procVarName);
		if (procVarName.length() == 0) {
			throw new ProcVarNotFoundException("不支持空白流程变量名:" + procVarName);
		}

		// Checking the key first separates an absent variable, which throws, from one stored with
		// a null value, which is returned as null.
		if (!procVars.containsKey(procVarName)) {
			throw new ProcVarNotFoundException("流程变量容器中不存在: " + procVarName);
		}

		return procVars.get(procVarName);
	}

	public void setValue(String procVarName, Object value) {
		procVarName = CommonUtil.trim(procVarName);
		if (procVarName.length() == 0) {
			throw new RuntimeException("不支持空白流程变量名:" + procVarName);
		}

		// A container built without a map gets an empty one here before the value is stored.
		if (procVars == null) {
			procVars = new HashMap<String, Object>();
		}
		procVars.put(procVarName, value);
	}

	public void init(String paramStr) {
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			// The parsed JSON object replaces the whole map; for example {"a":1} yields a map
			// holding a -> Integer 1. On a parse or read error the stack trace is printed and the
			// previous map is kept.
			procVars = (Map) objectMapper.readValue(paramStr, HashMap.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getInitParams() {
		Set<String> keys = this.getProcVarMap().keySet();

		// 因为json只支持简单类型, 所以要过滤一下

		Map<String, Object> mapForJson = new HashMap<String, Object>();

		for (String key : keys) {
			Object value = this.getProcVarMap().get(key);

			// Only null, Integer, Long, String, Double, Float and Date pass; a Boolean or a nested
			// map is logged and left out of the output.
			if (!this.isSimpleType(value)) {
				EIPService.getLogService("SWF_PROC_DEBUG").error("not a simple type:" + value.getClass().getName());

				continue;
			}

			mapForJson.put(key, value);
		}

		JSONObject jsonObject = JSONObject.fromObject(mapForJson);
		return jsonObject.toString();
	}

	private boolean isSimpleType(Object value) {
		if (value == null)
			return true;

		if (!(value instanceof Integer) &&
			!(value instanceof Long) &&
			!(value instanceof String) &&
			!(value instanceof Double) &&
			!(value instanceof Float) &&
			!(value instanceof Date)) {
			return false;
		}

		return true;
	}

	private Map<String, Object> getProcVarMap() {
		return procVars;
	}

	public boolean existsProcVar(String procVarName) {
		// Before any map exists there are no variables, so the answer is false after logging.
		if (procVars == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("procVars is null.");

			return false;
		}

		return procVars.containsKey(CommonUtil.trim(procVarName));
	}

	/**
	 * The flag is not stored; the call only logs, and getUpdateToDb answers false whatever was
	 * passed.
	 */
	public void setUpdateToDb(boolean updateToDb) {
		EIPService.getLogService("SWF_PROC_DEBUG").error("本类没有持久化到数据库的能力.");
	}

	public boolean getUpdateToDb() {
		return false;
	}

}
