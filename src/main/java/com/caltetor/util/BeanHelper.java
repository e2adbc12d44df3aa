package com.caltetor.util;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

/**
 * Framework helper: bean property names for a JSON data store.
 */
public final class BeanHelper {

	private BeanHelper() {
	}

	/**
	 * The readable properties of a bean class (all but getClass), as a JSON array of names in
	 * alphabetical order, e.g. ["name","year"]: the field list of the rows that JSONArray.fromObject
	 * writes for that class.
	 */
	public static String getPropertyNamesForJson(Class<?> beanClass) {
		StringBuilder sb = new StringBuilder("[");
		try {
			BeanInfo info = Introspector.getBeanInfo(beanClass, Object.class);
			for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
				if (pd.getReadMethod() == null) {
					continue;
				}
				if (sb.length() > 1) {
					sb.append(',');
				}
				sb.append('"').append(pd.getName()).append('"');
			}
		} catch (IntrospectionException e) {
			throw new IllegalArgumentException(beanClass.getName(), e);
		}
		return sb.append(']').toString();
	}
}
