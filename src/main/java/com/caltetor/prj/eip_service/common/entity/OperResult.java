/*
 * Carries an operation's outcome (success flag, message, code, next-page URL, header map, typed
 * body, error and placeholder arguments) and renders it as JSON with json-lib in toJsonString. The
 * static succeed and fail factories preset the flag, code, message and body. When the body is
 * serialized, a non-null includes list keeps only the listed property names; otherwise excludes,
 * if set, drops the named ones.
 */
package com.caltetor.prj.eip_service.common.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.util.PropertyFilter;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * 操作返回结果类
 */
@SuppressWarnings({ "rawtypes", "unchecked", "serial" })
public class OperResult<T> implements IOperResult<T> {
	private static final long serialVersionUID = 201610280001L;
	
	/** 是否成功 */
	private boolean isSuccessful = true;
	
	/** 消息 */
	private String message;

	/** 消息代码 */
	private String msgCode;
	
	/** 下一页 */
	private String nextPage;

	/** 数据头 */
	private Map<String, Object> header = new HashMap<String, Object>(3);

	/** 数据体 */
	private T body;

	/** 异常 */
	private Exception error;

	/** 排除字段 */
	private String[] excludes;

	// Property names to keep in the body's JSON; when non-null it takes precedence over excludes,
	// and toJsonString appends a Map body's keys to it, so the list must support add.
	private List<String> includes;

	private Object[] placeHolderParams;

	// A new result counts as successful until setSuccessful(false) or a fail factory says
	// otherwise.
	public OperResult() {
		super();
	}

	public OperResult(boolean successful) {
		setSuccessful(successful);
	}

	@Deprecated
	public boolean getIsSuccessful() {
		return isSuccessful;
	}
	
	public boolean isSuccessful() {
		return isSuccessful;
	}

	public void setSuccessful(boolean successful) {
		this.isSuccessful = successful;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMsgCode() {
		return msgCode;
	}

	public void setMsgCode(String msgCode) {
		this.msgCode = msgCode;
	}

	/**
	 * 添加数据头
	 */
	public void addDataHeader(String key, Object value) {
		getHeader().put(key, value);
	}

	/**
	 * 获取数据头
	 */
	public Object getDataHeader(String key) {
		return getHeader().get(key);
	}

	public Map<String, Object> getHeader() {
		return header;
	}

	public void setHeader(Map<String, Object> header) {
		this.header = header;
	}

	public T getBody() {
		return body;
	}

	public void setBody(T body) {
		this.body = body;
	}

	public Exception getError() {
		return error;
	}

	public void setError(Exception error) {
		this.error = error;
	}

	public String[] getExcludes() {
		return excludes;
	}

	public void setExcludes(String[] excludes) {
		this.excludes = excludes;
	}

	public String getNextPage() {
		return nextPage;
	}

	public void setNextPage(String nextPage) {
		this.nextPage = nextPage;
	}

	@Override
	public Object[] getPlaceHolderParams() {
		return placeHolderParams;
	}

	public void setPlaceHolderParams(Object[] placeHolderParams) {
		this.placeHolderParams = placeHolderParams;
	}

	public String toJsonString() {
		JSONObject json = new JSONObject();

		json.put(PROP_SUCCESSFUL, isSuccessful());
		// The deprecated isSuccessful key carries the same flag as successful, so clients reading
		// either key get the same value.
		json.put(PROP_IS_SUCCESSFUL, isSuccessful());

		// A null message, code, next page or error is left out of the JSON rather than written as
		// null.
		if (getMessage() != null) {
			json.put(PROP_MESSAGE, getMessage());
		}

		if (getMsgCode() != null) {
			json.put(PROP_MSG_CODE, getMsgCode());
		}
		
		if(getNextPage() != null){
			json.put(PROP_NEXT_PAGE, getNextPage());
		}

		if (getError() != null) {
			json.put(PROP_EXCEPTION, getError());
		}

		if (getBody() != null) {
			JsonConfig jsonConfig = new JsonConfig();

			if (getIncludes() != null) {
				// Map类型的数据体，其全部键都保留输出
				if (getBody() instanceof Map) {
					Map bodyMap = (Map) getBody();
					Set<Object> keys = bodyMap.keySet();
					for (Object key : keys) {
						getIncludes().add(key.toString());
					}
				}
				jsonConfig.setJsonPropertyFilter(new PropertyFilter() {
					public boolean apply(Object source, String name, Object value) {
						// json-lib drops a property when apply returns true, so any name not in
						// includes is filtered out.
						return !OperResult.this.includes.contains(name);
					}
				});
			} else if (getExcludes() != null) {
				jsonConfig.setExcludes(getExcludes());
			}

			// Lists become a JSON array and other objects pass through JSONObject.fromObject, both
			// with the filter config; a String body is stored directly, so includes and excludes
			// do not affect it.
			if (getBody() instanceof List) {
				JSONArray bodyJson = JSONArray.fromObject(getBody(), jsonConfig);
				json.put(PROP_BODY, bodyJson);
			} else if (getBody() instanceof String) {
				json.put(PROP_BODY, getBody());
			} else {
				JSONObject bodyJson = JSONObject.fromObject(getBody(), jsonConfig);
				json.put(PROP_BODY, bodyJson);
			}
		}

		if (getPlaceHolderParams() != null) {
			json.put(PROP_PLACEHOLDER_PARAMS, getPlaceHolderParams());
		}

		return json.toString();
	}

	/**
	 * 方法: 操作成功，并返回操作结果
	 */
	public static <T> OperResult<T> succeed(T object) {
		// Only the body is set; the message and code stay null and are omitted from the JSON.
		OperResult<T> result = new OperResult<T>(true);
		result.setBody(object);
		return result;
	}

	/**
	 * 方法: 操作成功，并返回操作结果和消息
	 */
	public static <T> OperResult<T> succeed(String code, String message, T object) {
		OperResult<T> result = new OperResult<T>(true);
		result.setMsgCode(code);
		result.setMessage(message);
		result.setBody(object);
		return result;
	}

	/**
	 * 方法: 操作失败
	 */
	public static <T> OperResult<T> fail(String code, String message) {
		OperResult<T> result = new OperResult<T>(false);
		result.setMsgCode(code);
		result.setMessage(message);
		return result;
	}

	public List<String> getIncludes() {
		return includes;
	}

	public void setIncludes(List<String> includes) {
		this.includes = includes;
	}

	// Copies the names into an ArrayList because toJsonString may add Map keys, which the
	// fixed-size list from Arrays.asList rejects.
	public void setIncludes(String[] str) {
		this.includes = new ArrayList<String>(Arrays.asList(str));
	}

	/**
	 * 方法: 操作失败并在返回结果中包含占位参数
	 */
	public static <T> OperResult<T> fail(String code, String message, Object... placeHolderParams) {
		// A call with only a code and a message binds to the two-argument fail, so
		// placeHolderParams stays null and is not emitted.
		OperResult<T> result = new OperResult<T>(false);
		result.setMsgCode(code);
		result.setMessage(message);
		result.setPlaceHolderParams(placeHolderParams);

		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Reflective equality and hashing cover every non-static, non-transient field, including
		// header, body, error and the filter lists.
		return EqualsBuilder.reflectionEquals(this, obj);
	}

	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}
}
