package com.caltetor.prj.testing;

import org.springframework.test.web.servlet.ResultActions;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/** The JSON answer of a request. */
public final class Json {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private Json() {
	}

	public static JsonNode of(ResultActions result) throws Exception {
		return MAPPER.readTree(result.andReturn().getResponse().getContentAsString());
	}

	/** A request body of these values, as a page's script sends it. */
	public static String write(Object value) throws Exception {
		return MAPPER.writeValueAsString(value);
	}
}
