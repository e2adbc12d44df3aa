/*
 * Keeps one global rule for each year. The rule is read from the DAO, cached in the platform cache
 * service under CACHE_KEY_GLOBAL_RULE followed by the year, and evicted from the cache after every
 * write. Readers that need the cached value call getFromBuffer, while get always goes to the DAO.
 */
package com.caltetor.prj.be.petition.service;

import com.caltetor.prj.be.petition.dao.PetitionGlobalRuleDao;
import com.caltetor.prj.be.petition.entity.PetitionGlobalRule;
import com.caltetor.prj.eip_service.EIPService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class PetitionGlobalRuleService
{

	public static final String	CACHE_KEY_GLOBAL_RULE	= "CACHE_KEY_GLOBAL_RULE";

	@Autowired
	PetitionGlobalRuleDao		petitionGlobalRuleDao;

	public PetitionGlobalRule get(int bmYear)
	{
		return petitionGlobalRuleDao.get(bmYear);
	}

	public void factoryReset(int bmYear)
	{
		// The year's cache entry is removed after the delete, so the next getFromBuffer call
		// reloads the year from the DAO.
		petitionGlobalRuleDao.deleteAll(bmYear);
		this.removeFromBuffer(bmYear);
	}

	public void save(int bmYear, PetitionGlobalRule entity)
	{
		// Every existing rule for the year is deleted before the new one is saved, so this path
		// leaves exactly one rule for that year.
		petitionGlobalRuleDao.deleteAll(bmYear);
		petitionGlobalRuleDao.save(bmYear, entity);
		this.removeFromBuffer(bmYear);
	}

	public PetitionGlobalRule getFromBuffer(int bmYear)
	{
		PetitionGlobalRule entity = null;
		Object cachedValue = EIPService.getCacheService().get(CACHE_KEY_GLOBAL_RULE + bmYear);
		// A null result from the cache triggers a DAO read. If that read also returns null, null
		// is stored in the cache, which again reads as a miss, so a year with no rule is queried
		// on every call.
		if (cachedValue == null)
		{
			entity = this.get(bmYear);
			EIPService.getCacheService().put(CACHE_KEY_GLOBAL_RULE + bmYear, entity);
		}
		else
		{
			entity = (PetitionGlobalRule) cachedValue;
		}
		return entity;
	}

	private void removeFromBuffer(int bmYear)
	{
		EIPService.getCacheService().remove(CACHE_KEY_GLOBAL_RULE + bmYear);
	}
}
