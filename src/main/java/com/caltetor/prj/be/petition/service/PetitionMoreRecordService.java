/*
 * Turns the flat attribute rows of one petition's extra records into one map per record, which is
 * the row shape the grid expects.
 */
package com.caltetor.prj.be.petition.service;

import com.caltetor.prj.be.petition.dao.PetitionMoreRecordDao;
import com.caltetor.prj.be.petition.entity.PetitionMoreRecord;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PetitionMoreRecordService
{
	@Autowired
	PetitionMoreRecordDao petitionMoreRecordDao;
	
	public PetitionMoreRecord get(int dbYear,String recordId){
		return petitionMoreRecordDao.get(dbYear, recordId);
	}
	
	/**
	 * Pivots rows carrying recordId, attrId and attrValue into one map per recordId, keyed by
	 * attrId, plus a recordId entry. For example, rows (r1,a1,x), (r1,a2,y) and (r2,a1,z) give
	 * {recordId=r1,a1=x,a2=y} and {recordId=r2,a1=z}.
	 */
	public List<Map<String,String>> getGrid(int dbYear,String petitionId,JqGrid jqGrid){
		List<Map<String,String>> retList = new ArrayList<Map<String,String>>();
		List<Map<String, String>> list = petitionMoreRecordDao.getList(dbYear, petitionId);
		Map<String,Map<String,String>> tmpMap = new HashMap<String, Map<String,String>>();
		for(Map<String, String> map : list){
			String recordId = map.get("recordId");
			String attrId = map.get("attrId");
			String attrValue = map.get("attrValue");
			if(tmpMap.containsKey(recordId)){
				// If the same record has an attrId more than once, the last value read wins.
				tmpMap.get(recordId).put(attrId, attrValue);
			}else{
				Map<String, String> inMap = new HashMap<String, String>();
				inMap.put("recordId", recordId);
				inMap.put(attrId, attrValue);
				tmpMap.put(recordId, inMap);
			}
		}
		// The result follows HashMap iteration order, not the DAO's row order.
		for(Map.Entry<String, Map<String, String>> en: tmpMap.entrySet()){
			retList.add(en.getValue());
		}
		// The pivoted rows are stored on jqGrid and also returned.
		jqGrid.setRows(retList);
		return retList;
	}
	

}
