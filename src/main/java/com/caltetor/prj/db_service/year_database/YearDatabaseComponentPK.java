/*
 * Composite key embedded in year database components, made of a component inner name and a
 * database year; both constructors pass straight to the inherited key class.
 */
package com.caltetor.prj.db_service.year_database;

import com.caltetor.prj.db_service.year_database.base.BaseYearDatabaseComponentPK;

import javax.persistence.Embeddable;

@Embeddable
public class YearDatabaseComponentPK extends BaseYearDatabaseComponentPK
{
  private static final long serialVersionUID = 1L;

  public YearDatabaseComponentPK()
  {
    super();
  }

  public YearDatabaseComponentPK(String componentInnerName, Integer dbYear)
  {
    super(componentInnerName, dbYear);
  }
}
