package com.caltetor.prj.eip.rest.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.serialization.ValidatingObjectInputStream;
import org.apache.commons.lang.SerializationException;
import org.apache.commons.lang.SerializationUtils;

/**
 * Java serialization of the objects that
 * the REST bridge sends as bytes (commons-lang SerializationUtils writes them). They are
 * read back only into the classes that such objects are made of: the JDK's values and
 * collections, the program's own classes (the proxies' handlers), arrays, and the
 * primitive types that their properties name.
 */
public final class SerializationUtil {

	private static final String[] ACCEPTED_CLASSES = {"java.lang.*", "java.util.*", "java.math.*", "java.sql.*",
			"com.caltetor.*", "[*", "boolean", "byte", "char", "short", "int", "long", "float", "double", "void"};

	private SerializationUtil() {
	}

	public static byte[] serialize(Serializable obj) {
		return SerializationUtils.serialize(obj);
	}

	public static Object unserialize(byte[] bytes) {
		ValidatingObjectInputStream in = null;
		try {
			in = new ValidatingObjectInputStream(new ByteArrayInputStream(bytes));
			in.accept(ACCEPTED_CLASSES);
			return in.readObject();
		} catch (ClassNotFoundException e) {
			throw new SerializationException(e);
		} catch (IOException e) {
			throw new SerializationException(e);
		} finally {
			IOUtils.closeQuietly(in);
		}
	}
}
