package com.caltetor.prj.core.orm.hibernate;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The reflection helper of the DAO base classes: reads the entity class from
 * the generic superclass of a DAO.
 */
public class ReflectionUtils {

	/**
	 * Returns the first type argument of the generic superclass of clazz, e.g. Foo for
	 * {@code FooDao extends MainDaoSupport<Foo, String>}; Object.class when the superclass is not
	 * parameterized or the argument is not a class.
	 */
	@SuppressWarnings("unchecked")
	public static <T> Class<T> getSuperClassGenricType(final Class<?> clazz) {
		Type genType = clazz.getGenericSuperclass();
		if (genType instanceof ParameterizedType) {
			Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
			if (params.length > 0 && params[0] instanceof Class) {
				return (Class<T>) params[0];
			}
		}
		return (Class<T>) Object.class;
	}
}
