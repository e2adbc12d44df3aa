/*
 * Declares the repository for ModulePageForm entities with String ids, adding nothing to what
 * MainDaoSupport provides.
 */
package com.caltetor.prj.eip.module.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.module.entity.ModulePageForm;

import org.springframework.stereotype.Repository;

@Repository
public class ModulePageFormDao extends MainDaoSupport<ModulePageForm, String> {
}
