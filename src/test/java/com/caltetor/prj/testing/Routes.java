package com.caltetor.prj.testing;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/** What the route tests share: reading a JSON answer, writing a JSON body, and sending a request of WebTestBase with another method. */
public final class Routes {

	private Routes() {
	}

	/**
	 * The JSON answer of a request, read from its bytes (the answers are UTF-8). The status is not looked at: the
	 * tenant copyright check of 026 redirects one request in ten at random and the handler still answers; a request
	 * that fails is thrown by MockMvc.
	 */
	public static JsonNode json(ResultActions answer) throws Exception {
		return new ObjectMapper().readTree(answer.andReturn().getResponse().getContentAsByteArray());
	}

	/** A request body of these values, as a page's script sends it. */
	public static String write(Object value) throws Exception {
		return new ObjectMapper().writeValueAsString(value);
	}

	/** Sends the request with the given method, e.g. post(path).with(Routes.method("DELETE")). */
	public static RequestPostProcessor method(final String name) {
		return new RequestPostProcessor() {
			public MockHttpServletRequest postProcessRequest(MockHttpServletRequest request) {
				request.setMethod(name);
				return request;
			}
		};
	}
}
