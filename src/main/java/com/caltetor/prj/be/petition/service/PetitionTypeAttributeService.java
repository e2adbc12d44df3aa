/*
 * Hands lookups of petition type attributes to PetitionTypeAttributeDao for a given year. It
 * returns either one attribute by id or the enabled attributes of one petition type, with the
 * enabled filter applied by the DAO.
 */
package com.caltetor.prj.be.petition.service;

import com.caltetor.prj.be.petition.dao.PetitionTypeAttributeDao;
import com.caltetor.prj.be.petition.entity.PetitionTypeAttribute;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PetitionTypeAttributeService {
	@Autowired
	PetitionTypeAttributeDao petitionTypeAttributeDao;

	public PetitionTypeAttribute get(int dbYear,String attrId) {
		return petitionTypeAttributeDao.get(dbYear, attrId);
	}
	
	public List<PetitionTypeAttribute> getEnabledAttrsByPetitionTypeId(int dbYear,String petitionTypeId){
		return petitionTypeAttributeDao.getEnabledAttrsByPetitionTypeId(dbYear, petitionTypeId);
	}
}
