/*
 * Reads and deletes training topics through the inherited Hibernate DAO, with the same keyword,
 * label and module filters as the help topic DAO. The get and load overrides mark each result as
 * already stored, so a later save can choose an update. Label queries take the language from the
 * current request locale each time they run. A blank module id means no filter.
 */
package com.caltetor.prj.eip.help.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.help.entity.HelpTraining;
import com.caltetor.prj.eip.help.util.LanguageUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 帮助培训主题 DAO
 */
@Repository
public class HelpTrainingDao extends MainDaoSupport<HelpTraining,String> {
	/**
	 * 按模糊查询关键字检索
	 * @return
	 */
	public List<HelpTraining> findByKeyword(String keyword) {
		// The trimmed keyword is wrapped in % wildcards, so it matches anywhere in the title;
		// results are ordered by displayOrder.
		String hql="from "+HelpTraining.class.getName()+" where topicTitle like :searchKeyword order by displayOrder";
		return findByNamedParam(hql, "searchKeyword","%"+CommonUtil.trim(keyword)+"%");
	}
	/**
	 * 重载，同时加入 ExistInDB 标识
	 * @param trainingId
	 */	
	@Override
	public HelpTraining get(String trainingId) {
		HelpTraining training=super.get(trainingId);
		// The flag is set only when the parent get found a row.
		if (training!=null) training.setExistInDB(true);
		return training;
	}
	/**
	 * 重载，同时加入 ExistInDB 标识
	 * @param trainingId
	 */	
	@Override
	public HelpTraining load(String trainingId) {
		HelpTraining training=super.load(trainingId);
		// Same flag as get, for entities reached through load.
		if (training!=null) training.setExistInDB(true);
		return training;
	}
	/**
	 * 读取所有当前语言的关联标签
	 * @return
	 */
	public List<String> getAllLabels() {
		String hql="select distinct topicLabels from "+HelpTraining.class.getName()
					+" where topicLang like ? and (topicLabels is not null)";
		// The language code is wrapped in % and matched as a substring of topicLang.
		String lang=LanguageUtil.getLanguage(EIPService.getContextService().getLocale());
		return retrieve(hql, new Object[]{"%"+lang+"%"});		
	}
	/**
	 * 读取指定功能模块的关联标签
	 * @return
	 */
	public List<String> getLabelsByModules(String moduleIds) {
		String hql="select distinct topicLabels from "+HelpTraining.class.getName()
					+" where topicLang like ? and (topicLabels is not null)";
		List<Object> params=new ArrayList<Object>();
		// Each split id adds one "moduleId=?" joined by or; for example "A,B" binds [A, B] in that
		// order.
		if (CommonUtil.trim(moduleIds).length()>0) {
			String[] mods=moduleIds.split(",");
			hql+=" and (";
			for (int j=0;j<mods.length;j++) {
				if (j>0) hql+=" or ";
				hql+="moduleId=?";
				params.add(mods[j]);
			}
			hql+=")";
		}
		// The language value must sit at index 0 because its ? comes before the module
		// placeholders, which were collected first.
		String lang=LanguageUtil.getLanguage(EIPService.getContextService().getLocale());
		// 语言参数对应第一个占位符
		params.add(0, "%"+lang+"%");
		return retrieve(hql, params.toArray());		
	}
	
	/**
	 * 按指定模块检索培训主题列表
	 * @return
	 */
	public List<HelpTraining> getByModule(String moduleId) {
		String hql="from "+HelpTraining.class.getName();
		Map<String,String> params=new HashMap<String,String>();
		moduleId=CommonUtil.trim(moduleId);
		// A blank module id returns every training topic in displayOrder.
		if (moduleId.length()>0) {
			params.put("moduleId", moduleId);
			hql+=" where moduleId = :moduleId";
		}
		hql+=" order by displayOrder";
		return retrieve(hql, params);
	}

	/**
	 * 按指定模块删除主题列表
	 */
	private void deleteByModule(String moduleId) {
		String hql="delete from "+HelpTraining.class.getName();
		Map<String,String> params=new HashMap<String,String>();
		moduleId=CommonUtil.trim(moduleId);
		// With a blank module id no where clause is added, so every training row is deleted.
		if (moduleId.length()>0) {
			params.put("moduleId", moduleId);
			hql+=" where moduleId = :moduleId";
		}
		execUpdate(hql, params);
	}
	/**
	 * 按ID删除培训主题，不存在时忽略
	 * @param trainingId
	 */
	public void delete(String trainingId) {
		// Calls the parent get directly, so the existInDB flag is not set here. A missing id
		// returns quietly. The following delete(training) resolves to the inherited entity
		// overload, because its argument is a HelpTraining rather than a String.
		HelpTraining training=super.get(trainingId);
		if (training==null) return;
		delete(training);
	}
}
