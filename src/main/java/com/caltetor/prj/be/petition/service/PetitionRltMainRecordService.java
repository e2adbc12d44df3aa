/*
 * Transactional read access to the main relation records. It returns either a JqGrid-driven page
 * for a year or every record linked to one business id through a busiId property match.
 */
package com.caltetor.prj.be.petition.service;

import com.caltetor.prj.be.petition.dao.PetitionRltMainRecordDao;
import com.caltetor.prj.be.petition.entity.PetitionRltMainRecord;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class PetitionRltMainRecordService
{
	@Autowired
	PetitionRltMainRecordDao petitionRltMainRecordDao;
	
	public List<PetitionRltMainRecord> getGrid(int dbYear,JqGrid jqGrid){
		return petitionRltMainRecordDao.retrievePage(dbYear, jqGrid);
	}
	
	public List<PetitionRltMainRecord> findByBusiId(int dbYear, String busiId){
		// Returns all matching records, without paging.
		return petitionRltMainRecordDao.findByPropValue(dbYear, "busiId", busiId);
	}
	
	
}
