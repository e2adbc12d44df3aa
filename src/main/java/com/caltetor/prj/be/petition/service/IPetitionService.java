/*
 * Declares operations on petition relations, each taking an int dbDate first. The save method
 * takes a PetitionRelationVo, and each of the other five takes a petition id.
 */
package com.caltetor.prj.be.petition.service;

import com.caltetor.prj.be.petition.entity.PetitionRelationVo;

public interface IPetitionService
{

	public void saveOrUpdatePetitionRelation(int dbDate, PetitionRelationVo petitionRelationVo);

	public void delPetitionRelation(int dbDate, String petitionId);

	public void submitPetitionRelation(int dbDate, String petitionId);

	public void completePetitionRelation(int dbDate, String petitionId);

	public void cancelPetitionRelation(int dbDate, String petitionId);

	public void invalidPetitionRelation(int dbDate, String petitionId);

}
