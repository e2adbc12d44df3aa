/*
 * Data access for HelpBeginner rows ordered by displayOrder: a keyword search on the title, id
 * lookups that flag found entities as stored, and fetch or bulk delete by module.
 */
package com.caltetor.prj.eip.help.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.help.entity.HelpBeginner;
import com.caltetor.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class HelpBeginnerDao extends MainDaoSupport<HelpBeginner, String> {
	
	public List<HelpBeginner> findByKeyword(String keyword) {
		String hql = "from " + HelpBeginner.class.getName() + " " 
				+ "where topicTitle like :searchKeyword " 
				+ "order by displayOrder";
		return this.findByNamedParam(hql, "searchKeyword", "%"+CommonUtil.trim(keyword)+"%");
	}
	
	@Override
	public HelpBeginner get(String recId) {
		// Found entities are flagged with setExistInDB(true); load does the same.
		HelpBeginner beginner = super.get(recId);
		if(beginner != null) {
			beginner.setExistInDB(true);
		}
		return beginner;
	}
	
	@Override
	public HelpBeginner load(String recId) {
		HelpBeginner beginner = super.load(recId);
		if(beginner != null) {
			beginner.setExistInDB(true);
		}
		return beginner;
	}
	
	public void delete(String recId) {
		// StringUtils.isEmpty stops a null or empty id before the positional-parameter delete
		// runs.
		if(StringUtils.isEmpty(recId)) return;
		String hql =   "delete from "+HelpBeginner.class.getName()
				+" where recId=?";
		this.execUpdate(hql, new Object[]{recId});
	}
	
	public List<HelpBeginner> getByModule(String moduleId) {
		String hql = "from "+HelpBeginner.class.getName();
		Map<String, String> params = new HashMap<String, String>();
		moduleId = CommonUtil.trim(moduleId);
		// With a blank module the where clause is left out, so all rows are returned in
		// displayOrder.
		if(moduleId.length() > 0) {
			params.put("moduleId", moduleId);
			hql += " where moduleId = :moduleId";
		}
		hql += " order by displayOrder";
		return this.retrieve(hql, params);
	}
	
	public void deleteByModule(String moduleId) {
		String hql =   "delete from "+HelpBeginner.class.getName();
		Map<String, String> params = new HashMap<String, String>();
		moduleId = CommonUtil.trim(moduleId);
		// The same blank case drops the condition here and deletes every row in the table.
		if(moduleId.length() > 0) {
			params.put("moduleId", moduleId);
			hql += " where moduleId = :moduleId";
		}
		this.execUpdate(hql, params);
	}
	
}
