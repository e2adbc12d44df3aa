/*
 * Read-only pass-through to PetitionMoreAttrValueDao for one year (dbYear). It fetches a single
 * attribute value by its id, or loads one page of attribute values using the paging and sort
 * settings held in the JqGrid.
 */
package com.caltetor.prj.be.petition.service;

import com.caltetor.prj.be.petition.dao.PetitionMoreAttrValueDao;
import com.caltetor.prj.be.petition.entity.PetitionMoreAttrValue;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PetitionMoreAttrValueService
{
	@Autowired
	PetitionMoreAttrValueDao petitionMoreAttrValueDao;
	
	public PetitionMoreAttrValue get(int dbYear,String valueId){
		return petitionMoreAttrValueDao.get(dbYear, valueId);
	}
	
	public List<PetitionMoreAttrValue> getGrid(int dbYear,UserProfile user,JqGrid jqGrid){
		return petitionMoreAttrValueDao.retrievePage(dbYear, jqGrid);
	}
	

}
