/*
 * Repository for YearComponent records keyed by String, using only the operations inherited from
 * SysDaoSupport.
 */
package com.caltetor.prj.db_service.year_database.dao;

import com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport;
import com.caltetor.prj.db_service.year_database.YearComponent;

import org.springframework.stereotype.Repository;

@Repository
public class YearComponentDao extends SysDaoSupport<YearComponent, String>{

}
