/*
 * Spring repository binding LogDaoSupport to Category, with String as its second type argument.
 */
package com.caltetor.prj.log.dao;

import com.caltetor.prj.core.orm.hibernate.dao.LogDaoSupport;
import com.caltetor.prj.log.Category;

import org.springframework.stereotype.Repository;

@Repository
public class CategoryDao extends LogDaoSupport<Category, String> {

}
