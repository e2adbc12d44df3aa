/*
 * JPA entity mapped to the yearComponent table; its fields come from BaseYearComponent, and both
 * constructors only delegate to it.
 */
package com.caltetor.prj.db_service.year_database;

import com.caltetor.prj.db_service.year_database.base.BaseYearComponent;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "yearComponent")
public class YearComponent extends BaseYearComponent{ 
	private static final long serialVersionUID = 1L;



	public YearComponent() {
		super();
	}

  public YearComponent(String innerName) {
    super(innerName);
  }




}
