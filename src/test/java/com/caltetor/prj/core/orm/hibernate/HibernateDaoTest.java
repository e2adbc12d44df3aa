/*
 * Checks argument rules of the generic DAO on an anonymous HibernateDaoSupport subclass with no
 * session set: an empty delete condition and a null update condition throw
 * IllegalArgumentException, and a null id gets null.
 */
package com.caltetor.prj.core.orm.hibernate;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Rules of the generic DAO that hold before any database is touched.
 */
public class HibernateDaoTest {

	static class Person {
	}

	private final HibernateDao<Person, Long> dao = new HibernateDaoSupport<Person, Long>() {
	};

	@Test(expected = IllegalArgumentException.class)
	public void deleteWithoutConditionIsRefused() {
		dao.delete(new HashMap<String, Object>());
	}

	@Test(expected = IllegalArgumentException.class)
	public void updateWithoutConditionIsRefused() {
		Map<String, Object> values = Collections.<String, Object>singletonMap("name", "x");
		dao.update(values, null);
	}

	@Test
	public void aBlankIdFindsNothing() {
		org.junit.Assert.assertNull(dao.get((Long) null));
	}
}
