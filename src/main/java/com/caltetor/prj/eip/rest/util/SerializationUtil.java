package com.caltetor.prj.eip.rest.util;

import java.io.Serializable;

import org.apache.commons.lang.SerializationUtils;

/**
 * Java serialization of the objects that
 * the REST bridge sends as bytes (commons-lang SerializationUtils does the work).
 */
public final class SerializationUtil {

	private SerializationUtil() {
	}

	public static byte[] serialize(Serializable obj) {
		return SerializationUtils.serialize(obj);
	}

	public static Object unserialize(byte[] bytes) {
		return SerializationUtils.deserialize(bytes);
	}
}
