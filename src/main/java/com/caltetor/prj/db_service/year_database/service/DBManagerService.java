/*
 * Exposes the registered year databases as a plain list of years. getYearDatabases asks the
 * injected YearDatabaseImpl for its YearDatabase records and copies each record's year into a new
 * list in the same order, so an empty source gives an empty list.
 */
package com.caltetor.prj.db_service.year_database.service;

import com.caltetor.prj.db_service.year_database.YearDatabase;
import com.caltetor.prj.eip_service.db_manager.service.IDBManagerService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 年库Service实现类
 * 
 */

@Service
public class DBManagerService implements IDBManagerService {

	private static final long serialVersionUID = 1L;

	@Autowired
	private YearDatabaseImpl yearDatabaseService;

	@Override
	public List<Integer> getYearDatabases() {
		List<YearDatabase> yearDbs = yearDatabaseService.getYearDatabases();
		List<Integer> years = new ArrayList<Integer>();
		for (YearDatabase yearDb : yearDbs) {
			years.add(yearDb.getYear());
		}
		return years;
	}

}
