/*
 * Gives the project's HibernateTemplate a public constructor that passes a SessionFactory
 * unchanged to the superclass.
 */
package com.caltetor.prj.hibernate;

import com.caltetor.prj.core.orm.hibernate.HibernateTemplate;

import org.hibernate.SessionFactory;

/**
 * Hibernate模板类
 *
 */
public class HibTemplate extends HibernateTemplate {

	public HibTemplate(SessionFactory sfactory_Instance) {
		super(sfactory_Instance);
		
	}
}
