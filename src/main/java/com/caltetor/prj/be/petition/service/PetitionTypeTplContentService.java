/*
 * Reads one petition type's template content for a given year by handing the type id straight to
 * the DAO; the content is saved in PetitionTypeService.
 */
package com.caltetor.prj.be.petition.service;

import com.caltetor.prj.be.petition.dao.PetitionTypeTplContentDao;
import com.caltetor.prj.be.petition.entity.PetitionTypeTplContent;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 信访事项分类模板
 */
@Service
@Transactional
public class PetitionTypeTplContentService {
	
	@Autowired
	PetitionTypeTplContentDao petitionTypeTplContentDao;
	
	/**
	 * 获取信访事项分类的模板中内容
	 * @param dbYear
	 * @param petitionTypeId 分类id
	 * @return
	 */
	public PetitionTypeTplContent getByPetitionTypeId(int dbYear, String petitionTypeId){
		// The result is whatever the DAO returns for the type id.
		return petitionTypeTplContentDao.getByPetitionTypeId(dbYear, petitionTypeId);
	}

}
