/*
 * Transactional reads of petition type groups for a year, either one group by id or all groups.
 */
package com.caltetor.prj.be.petition.service;

import com.caltetor.prj.be.petition.dao.PetitionTypeGroupDao;
import com.caltetor.prj.be.petition.entity.PetitionTypeGroup;
import com.caltetor.prj.core.orm.hibernate.ListPage;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class PetitionTypeGroupService
{
	@Autowired
	PetitionTypeGroupDao petitionTypeGroupDao;
	
	public PetitionTypeGroup get(int dbYear,String id){
		return petitionTypeGroupDao.get(dbYear, id);
	}
	
	public List<PetitionTypeGroup> getAll(int dbYear){
		// A ListPage whose only setting is an ascending groupIdx sort goes to retrievePage, so the
		// groups come back ordered by groupIdx.
		ListPage<PetitionTypeGroup> listPage = new ListPage<PetitionTypeGroup>();
		listPage.addSortPropertyAsc("groupIdx");
		return petitionTypeGroupDao.retrievePage(dbYear, listPage);
	}
	
}
