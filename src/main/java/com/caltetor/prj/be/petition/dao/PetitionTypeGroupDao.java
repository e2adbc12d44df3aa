/*
 * Repository for petition type groups with no queries of its own; all access uses the inherited
 * year-scoped base methods.
 */
package com.caltetor.prj.be.petition.dao;

import com.caltetor.prj.be.petition.entity.PetitionTypeGroup;
import com.caltetor.prj.core.orm.hibernate.HibernateYearDaoSupport;

import org.springframework.stereotype.Repository;

@Repository
public class PetitionTypeGroupDao extends HibernateYearDaoSupport<PetitionTypeGroup, String> {

}
