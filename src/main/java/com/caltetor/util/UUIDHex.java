package com.caltetor.util;

import java.util.UUID;

/**
 * Framework helper: new identifiers as 32 lower-case hex digits (a
 * random UUID without its dashes), the form the entities' string keys hold.
 */
public final class UUIDHex {

	private UUIDHex() {
	}

	public static String getUUIDHex() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static String newId() {
		return getUUIDHex();
	}
}
