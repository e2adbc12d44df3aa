package com.caltetor.util;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * Framework helper: writes a text reply (JSON or a message) to the
 * response, by default as text/html in UTF-8. A null text writes nothing.
 */
public final class HttpUtil {

	private HttpUtil() {
	}

	public static void write(HttpServletResponse response, Object text) {
		write(response, text, "text/html", "UTF-8");
	}

	public static void write(HttpServletResponse response, Object text, String contentType, String encoding) {
		response.setCharacterEncoding(encoding);
		response.setContentType(contentType + ";charset=" + encoding);
		try {
			if (text != null) {
				response.getWriter().write(text.toString());
			}
			response.getWriter().flush();
		} catch (IOException e) {
			throw new RuntimeException("Cannot write the response", e);
		}
	}
}
