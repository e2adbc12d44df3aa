/*
 * Spring service for the one schedule record per project, kept by PrjScheduleDao with the project
 * id as its key. Saving either copies incoming values onto the stored record or inserts a new one
 * for the given project. Separate methods stamp or clear the entry author and time, and update
 * schedule status, for a prjIds string handed to the DAO.
 */
package com.caltetor.prj.be.project.service;

import com.caltetor.prj.be.project.dao.PrjScheduleDao;
import com.caltetor.prj.be.project.entity.PrjSchedule;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.Date;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PrjScheduleService{
    @Autowired
    private PrjScheduleDao prjScheduleDao;
    
    public PrjSchedule getPrjScheduleByPrjId(String prjId){
    	return this.prjScheduleDao.getPrjScheduleByPrjId(prjId);
    }
    
    public Date getMinEstStartDate(){
    	return this.prjScheduleDao.getMinEstStartDate();
    }
    
    public Date getMaxEstEndDate(){
    	return this.prjScheduleDao.getMaxEstEndDate();
    }
    
    /**
     * Branches on the prjId already set on the incoming object: with one, the stored row is
     * updated; without one, a new row is inserted under the prjId argument.
     */
    public void savePrjSchedule(PrjSchedule prjSchedule,String prjId,UserProfile userProfile) throws Exception{
    	if(prjSchedule != null && !StringUtils.isBlank(prjSchedule.getPrjId())){
    		PrjSchedule prjScheduleDb = this.prjScheduleDao.get(prjSchedule.getPrjId());
        	// Copies every readable property of the incoming object onto the stored one, nulls
        	// included, then saves the stored object.
        	PropertyUtils.copyProperties(prjScheduleDb, prjSchedule);
        	this.prjScheduleDao.saveOrUpdate(prjScheduleDb);
    	}else{
    		// A null argument still produces an empty schedule row for the project.
    		if(prjSchedule==null){
    			prjSchedule=new PrjSchedule();
    		}
    		prjSchedule.setPrjId(prjId);
    		this.prjScheduleDao.save(prjSchedule);
    	}
    	
    }
    
    public void updateScheduleForCreateInfo(String prjId,UserProfile userProfile){
    	// Loads the schedule by project id, so the row must already exist for that project.
    	PrjSchedule prjScheduleDb = this.prjScheduleDao.get(prjId);
    	prjScheduleDb.setCreatedBy(userProfile.getName());
    	prjScheduleDb.setCreatedById(userProfile.getPersonId());
    	// The creator name and id are overwritten on every call, but the created date is set only
    	// the first time, when it is still null.
    	if(prjScheduleDb.getCreatedDate()==null){
    		prjScheduleDb.setCreatedDate(new Date());
    	}
    	this.prjScheduleDao.saveOrUpdate(prjScheduleDb);
    }
    
    /**
     * 清除进度录入人 录入时间
     * @param prjIds
     */
    public void clearScheduleForCreateInfo(String prjIds){
    	this.prjScheduleDao.clearScheduleForCreateInfo(prjIds);
    }
    
    /**
     * 更新进度状态
     * @param prjIds
     */
	public void updateScheduleStatus(String prjIds){
		this.prjScheduleDao.updateScheduleStatus(prjIds);
	}

}
