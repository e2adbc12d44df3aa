package com.caltetor.prj.eip.module.util;

import org.slf4j.helpers.MessageFormatter;

/**
 * Formats a message whose placeholders are "{}", filled in order by the arguments, e.g.
 * format("[{}] took [{}]ms", "module", 12) gives "[module] took [12]ms". Placeholders without an
 * argument stay as "{}"; arguments without a placeholder are left out.
 */
public final class MessageFormat {

	private MessageFormat() {
	}

	public static String format(String pattern, Object... args) {
		return MessageFormatter.arrayFormat(pattern, args, null).getMessage();
	}
}
