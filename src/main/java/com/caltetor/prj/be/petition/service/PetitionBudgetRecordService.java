/*
 * Reads a petition's budget records through the DAO, either one page filtered to a single petition
 * or one record by id.
 */
package com.caltetor.prj.be.petition.service;

import com.caltetor.prj.be.petition.dao.PetitionBudgetRecordDao;
import com.caltetor.prj.be.petition.entity.PetitionBudgetRecord;
import com.caltetor.prj.core.orm.hibernate.ListPage;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PetitionBudgetRecordService
{

	@Autowired
	PetitionBudgetRecordDao	petitionBudgetRecordDao;

	public List<PetitionBudgetRecord> getList(int dbDate, ListPage pageLimit, String petitionId)
	{
		// A null, empty or whitespace-only id returns null rather than an empty list, so callers
		// must check the result for null.
		if (StringUtils.isBlank(petitionId))
		{
			return null;
		}
		// The equality filter is added to the caller's ListPage object itself, so reusing that
		// object for another query keeps this filter.
		pageLimit.addEq("petitionId", petitionId);
		return petitionBudgetRecordDao.retrievePage(dbDate, pageLimit);
	}

	public PetitionBudgetRecord get(int dbDate, String recordId)
	{
		return petitionBudgetRecordDao.get(dbDate, recordId);
	}
}
