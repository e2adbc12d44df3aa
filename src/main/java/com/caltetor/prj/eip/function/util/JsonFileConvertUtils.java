package com.caltetor.prj.eip.function.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Reads the JSON array of a function's
 * parameters as sent by the editor. Properties the bean cannot take (e.g. the display-only
 * parameterName) are skipped.
 */
public class JsonFileConvertUtils {

	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/** The beans of a JSON array; blank text gives an empty list. */
	public static <T> List<T> jsonToList(String json, Class<T> clazz) {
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
