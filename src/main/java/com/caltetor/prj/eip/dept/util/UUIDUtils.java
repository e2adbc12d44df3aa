package com.caltetor.prj.eip.dept.util;

import java.util.UUID;

/**
 * Random ids for tree nodes, versions,
 * companies and trees. Callers check numeric ids for clashes themselves and fall back to the
 * short id.
 */
public class UUIDUtils {

	private static final char[] CHARS =
			"0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	/** A random UUID as 32 hex digits without dashes. */
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** A random positive number taken from a UUID's bits. */
	public static long getNumUUID() {
		return UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE;
	}

	/** Eight characters from [0-9a-zA-Z], each from four bits of a random UUID. */
	public static String generateShortUuid() {
		String uuid = getUUID();
		StringBuilder sb = new StringBuilder(8);
		for (int i = 0; i < 8; i++) {
			int x = Integer.parseInt(uuid.substring(i * 4, i * 4 + 4), 16);
			sb.append(CHARS[x % CHARS.length]);
		}
		return sb.toString();
	}

}
