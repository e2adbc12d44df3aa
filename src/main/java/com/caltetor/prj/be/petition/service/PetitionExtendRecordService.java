/*
 * Reads a petition's extend records through the DAO, either one page filtered to a single petition
 * or one record by id.
 */
package com.caltetor.prj.be.petition.service;

import com.caltetor.prj.be.petition.dao.PetitionExtendRecordDao;
import com.caltetor.prj.be.petition.entity.PetitionExtendRecord;
import com.caltetor.prj.core.orm.hibernate.ListPage;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PetitionExtendRecordService
{

	/**
	 * The field has the same name as its type. Where that name appears in an expression, Java
	 * resolves it to the field, so the calls below are instance calls on the injected DAO.
	 */
	@Autowired
	PetitionExtendRecordDao	PetitionExtendRecordDao;

	public List<PetitionExtendRecord> getList(int dbDate, ListPage pageLimit, String petitionId)
	{
		// A null, empty or whitespace-only id returns null, and otherwise the petitionId filter is
		// added to the caller's ListPage object.
		if (StringUtils.isBlank(petitionId))
		{
			return null;
		}
		pageLimit.addEq("petitionId", petitionId);
		return PetitionExtendRecordDao.retrievePage(dbDate, pageLimit);
	}

	public PetitionExtendRecord get(int dbDate, String recordId)
	{
		return PetitionExtendRecordDao.get(dbDate, recordId);
	}
}
