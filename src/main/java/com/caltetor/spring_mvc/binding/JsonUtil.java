package com.caltetor.spring_mvc.binding;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Framework helper: beans to JSON and back through Jackson 2 with its
 * default settings (all bean properties are written, dates as milliseconds), except that a property
 * with no setter, as getter-only properties that toJson wrote, is skipped when read back. Failures
 * come back as IllegalArgumentException.
 */
public final class JsonUtil {

	private static final ObjectMapper MAPPER = new ObjectMapper().configure(com.fasterxml.jackson.databind.DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	private JsonUtil() {
	}

	public static String toJson(Object obj) {
		try {
			return MAPPER.writeValueAsString(obj);
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot write JSON: " + e.getMessage(), e);
		}
	}

	/**
	 * Reads a JSON object; blank text gives null.
	 */
	public static <T> T toObject(String json, Class<T> clazz) {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			return MAPPER.readValue(json, clazz);
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot read JSON as " + clazz.getName() + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Reads a JSON array; blank text gives an empty list.
	 */
	public static <T> List<T> toList(String json, Class<T> clazz) {
		if (json == null || json.trim().length() == 0) {
			return new ArrayList<T>();
		}
		try {
			return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, clazz));
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot read JSON as a list of " + clazz.getName() + ": " + e.getMessage(), e);
		}
	}
}
