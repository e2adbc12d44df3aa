/*
 * Manages the extension settings attached to a code table. Plain reads and paging go straight to
 * CodetableExtSettingDao, while autoSave, updateExtSetting and delete also look up the owning code
 * table through CodetableService to write an audit log entry that carries its Chinese display
 * name. autoSave gives a setting a physical column from one of two fixed pools, skipping columns
 * already used by settings of the same code table and length type, and keeps the column of a
 * stored setting that already has one. Public methods run in transactions of the
 * transactionManager_app manager.
 */
package com.caltetor.prj.eip.com_codetable.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.com_codetable.dao.CodetableExtSettingDao;
import com.caltetor.prj.eip.com_codetable.entity.CodetableEntity;
import com.caltetor.prj.eip.com_codetable.entity.CodetableExtSetting;
import com.caltetor.prj.eip.com_codetable.log.MyLog;
import com.caltetor.prj.eip.com_codetable.log.MyMsg;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jasypt.commons.CommonUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(transactionManager = "transactionManager_app")
public class CodetableExtSettingService {

	@Autowired
	private CodetableExtSettingDao codetableExtSettingDao;

	@Autowired
	private CodetableService codetableService;

	/** 日志 */
	private static final String LOG_TYPE = "EIP_CODETABLE";

	public CodetableExtSetting get(String extSettingId) {
		return codetableExtSettingDao.get(extSettingId);

	}

	// 自定义组件用数据加载方法
	public List<CodetableExtSetting> getGrid(UserProfile user, JqGrid jqGrid) {
		return codetableExtSettingDao.retrievePage(jqGrid);

	}

	/**
	 * 根据指定属性的值查询CodetableExtSetting实例列表
	 * @param properName 属性名
	 * @param propValue 属性值
	 * @return List<CodetableExtSetting> CodetableExtSetting-CodetableExtSetting实例列表
	 */
	public List<CodetableExtSetting> getListByProperty(String properName, Object propValue) {
		return codetableExtSettingDao.findBy(properName, propValue);
	}

	public int deleteExtSettingByCodetableId(String codetableId){
		// Removes the settings of one code table with a single delete keyed on codetableId and
		// returns the count the DAO reports.
		return codetableExtSettingDao.deleteByProperty("codetableId", codetableId);
	}

	// 自定义组件用数据加载方法（子表数据加载）
	public List<CodetableExtSetting> getGrid(UserProfile user, JqGrid jqGrid, CodetableExtSetting codetableExtSetting) {

		return codetableExtSettingDao.retrievePage(jqGrid);

	}

	/**
	 * 获得子记录的最大排序编
	 */
	public int getMaxOrderNo(UserProfile user, CodetableExtSetting codetableExtSetting) {

		return codetableExtSettingDao.findMaxOrderNo(codetableExtSetting);
	}

	public CodetableExtSetting initEditOrViewPage(String extSettingId) {

		// A blank id (null, empty or whitespace) means a new record, so an empty entity is
		// returned for the form without querying.
		if (StringUtils.isBlank(extSettingId)) {
			// add
			CodetableExtSetting entity = new CodetableExtSetting();

			return entity;
		} else {
			// modify
			CodetableExtSetting entity = codetableExtSettingDao.get(extSettingId);

			return entity;
		}

	}

	public CodetableExtSetting initEditOrViewPage(String extSettingId, String moduleIds) {

		// Unlike the one-argument version, a blank id here yields null rather than a fresh entity.
		if (!StringUtils.isBlank(extSettingId)) {

			// modify
			CodetableExtSetting entity = codetableExtSettingDao.get(extSettingId);

			return entity;
		}
		else {

			return null;
		}

	}

	public CodetableExtSetting saveOrUpdate(UserProfile user, CodetableExtSetting codetableExtSetting) {

		// An id posted as an empty string becomes null, so the DAO sees it the same as a missing
		// id; calling equals on the literal lets a null id pass untouched.
		if ("".equals(codetableExtSetting.getExtSettingId())) {
			codetableExtSetting.setExtSettingId(null);
		}

		codetableExtSettingDao.saveOrUpdate(codetableExtSetting); 

		return codetableExtSetting;

	}

	public void delete(UserProfile user, String extSettingId) {

		// The record is loaded before deletion so the log entry can carry its content and the
		// codetableId needed to find the code table's name.
		CodetableExtSetting codetableExtSetting = get(extSettingId);

		Map<String, String> dataMap = new HashMap<>();
		CodetableEntity codetableEntity = codetableService.get(codetableExtSetting.getCodetableId());
		String codetableName = codetableEntity.getDisplayNameZh();
		dataMap.put("codetableName", codetableName);
		new MyLog<CodetableExtSetting>(LOG_TYPE, MyMsg.get("codetable_ext_msg3"), null, codetableExtSetting, user, "码表扩展项-删除", "", dataMap).info();

		// Deletion comes after logging, while the record can still be read.
		codetableExtSettingDao.delete(extSettingId);

	}

	public boolean nameIsValid(String extSettingId, String extSettingName) {
		return codetableExtSettingDao.nameIsValid(extSettingId, extSettingName);
	}

	public List<CodetableExtSetting> getUsedPhysicalFields(String codetableId, int lengthType, int minLevel, int maxLevel) {
		
		// The DAO query is keyed by code table and length type, the two values that decide which
		// pool a column comes from.
		Map<String, Object> params = new HashMap<>();
		params.put("codetableId", codetableId);
		params.put("lengthType", lengthType);
		return codetableExtSettingDao.getUsedPhysicalFields(params);
	}

	public List<CodetableExtSetting> getExtItemList(String codetableId, int itemLevel) {
		
		Map<String, Object> params = new HashMap<>();
		params.put("codetableId", codetableId);
		params.put("itemLevel", itemLevel);
		return codetableExtSettingDao.getExtItemList(params);

	}

	public CodetableExtSetting autoSave(UserProfile user, CodetableExtSetting codetableExtSetting) throws Exception {

		int lengtype = codetableExtSetting.getLengthType();
		String codetableId = codetableExtSetting.getCodetableId();
		int lengthType = codetableExtSetting.getLengthType();
		int minLevel = codetableExtSetting.getMinLevel();
		int maxLevel = codetableExtSetting.getMaxLevel();
		// The stored copy, looked up by the incoming id, decides below whether this is a create or
		// an update.
		CodetableExtSetting codetableExtSettingDB = get(codetableExtSetting.getExtSettingId());
		List<CodetableExtSetting> objlist = getUsedPhysicalFields(codetableId, lengthType, minLevel, maxLevel);
		List<String> usedList = new ArrayList<String>();
		String fieldName = "";

		// Gathers the column names already taken so they can be removed from the pool.
		for (CodetableExtSetting c : objlist) {
			usedList.add(c.getPhysicalField());
		}

		// Length type 0 draws from the 20 short columns, any other value from the 10 long ones;
		// e.g. with type 0 and used columns EXT_FIELD_1 and EXT_FIELD_3, the pick is EXT_FIELD_2.
		if (lengtype == 0) {// 长度类型为0时使用短字段
			fieldName = getField(getShortList(), usedList);
		} else {
			fieldName = getField(getLongList(), usedList);
		}

		// A stored setting that already has a column keeps it, so its data column never moves;
		// only new settings, or stored ones with an empty column, take the freshly picked name.
		if (codetableExtSettingDB == null || CommonUtils.isEmpty(codetableExtSettingDB.getPhysicalField())) {// 如果表中不存在phisical
																												// field
			codetableExtSetting.setPhysicalField(fieldName);

		} else {
			codetableExtSetting.setPhysicalField(codetableExtSettingDB.getPhysicalField());
		}

		// Creator fields are stamped only for a setting not yet stored; modifier fields are set on
		// every call.
		if (codetableExtSettingDB == null) {
			codetableExtSetting.setCreateUserProp(user);
		}
		codetableExtSetting.setModifyUserProp(user);
		
		// The audit entry is written before anything is persisted and has no old value.
		Map<String, String> dataMap = new HashMap<>();
		CodetableEntity codetableEntity = codetableService.get(codetableId);
		String codetableName = codetableEntity.getDisplayNameZh();
		dataMap.put("codetableName", codetableName);
		new MyLog<CodetableExtSetting>(LOG_TYPE, MyMsg.get("codetable_ext_msg1"), null, codetableExtSetting, user, "码表扩展项-新增", "", dataMap).info();
		// Spring's copyProperties takes (source, target): the incoming values overwrite the stored
		// entity, all but its creator, which is returned without calling saveOrUpdate.
		if (codetableExtSettingDB != null) {
			BeanUtils.copyProperties(codetableExtSetting, codetableExtSettingDB, "createdById", "createdByName", "createdDate");
			return codetableExtSettingDB;
		}

		return this.saveOrUpdate(user, codetableExtSetting); // 将变量存入到数据库中的码表扩展设置表中
	}

	// 批量修改的service
	public void updateExtSetting(UserProfile user, CodetableExtSetting codetableExtSetting, Map<String, Object> datamap, Map<String, Object> filterMap) {
		// The stored record is read for the log before the bulk update runs, so the entry pairs
		// the stored values with the incoming ones.
		Map<String, String> dataMap = new HashMap<>();
		CodetableEntity codetableEntity = codetableService.get(codetableExtSetting.getCodetableId());
		String codetableName = codetableEntity.getDisplayNameZh();
		dataMap.put("codetableName", codetableName);
		new MyLog<CodetableExtSetting>(LOG_TYPE, MyMsg.get("codetable_ext_msg2"), get(codetableExtSetting.getExtSettingId()), codetableExtSetting, user, "码表扩展项-编辑", "", dataMap)
				.info();
		// Modifier fields are added to the caller's own datamap, so the map passed in is changed;
		// filterMap selects the rows the DAO updates.
		datamap.put("modifiedById", user.getPersonId());
		datamap.put("modifiedByName", user.getName());
		datamap.put("modifiedDate", new Date());
		codetableExtSettingDao.update(datamap, filterMap);
	}

	/**
	 * A new list is built on every call because getField removes entries from it; reusing one list
	 * would drop columns between calls.
	 */
	private List<String> getShortList() {
		List<String> shortList = new ArrayList<String>();
		shortList.add("EXT_FIELD_1");
		shortList.add("EXT_FIELD_2");
		shortList.add("EXT_FIELD_3");
		shortList.add("EXT_FIELD_4");
		shortList.add("EXT_FIELD_5");
		shortList.add("EXT_FIELD_6");
		shortList.add("EXT_FIELD_7");
		shortList.add("EXT_FIELD_8");
		shortList.add("EXT_FIELD_9");
		shortList.add("EXT_FIELD_10");
		shortList.add("EXT_FIELD_11");
		shortList.add("EXT_FIELD_12");
		shortList.add("EXT_FIELD_13");
		shortList.add("EXT_FIELD_14");
		shortList.add("EXT_FIELD_15");
		shortList.add("EXT_FIELD_16");
		shortList.add("EXT_FIELD_17");
		shortList.add("EXT_FIELD_18");
		shortList.add("EXT_FIELD_19");
		shortList.add("EXT_FIELD_20");
		return shortList;
	}

	private List<String> getLongList() {
		List<String> longList = new ArrayList<String>();
		longList.add("EXT_FIELD_21");
		longList.add("EXT_FIELD_22");
		longList.add("EXT_FIELD_23");
		longList.add("EXT_FIELD_24");
		longList.add("EXT_FIELD_25");
		longList.add("EXT_FIELD_26");
		longList.add("EXT_FIELD_27");
		longList.add("EXT_FIELD_28");
		longList.add("EXT_FIELD_29");
		longList.add("EXT_FIELD_30");
		return longList;
	}

	/**
	 * 从list1中挑选list2没有的值返回
	 * @param list1
	 * @param list2
	 * @return
	 */
	private String getField(List<String> list1, List<String> list2) {
		// removeAll drops every pool entry found in the used list and keeps pool order, so the
		// lowest-numbered free column comes first; when nothing is left, get(0) throws
		// IndexOutOfBoundsException.
		list1.removeAll(list2);
		return list1.get(0);
	}

	public CodetableExtSetting save(UserProfile user, CodetableExtSetting codetableExtSetting) {
		// Unlike saveOrUpdate, the id goes to the DAO as given, with no empty-string conversion.
		codetableExtSettingDao.save(codetableExtSetting);
		return codetableExtSetting;
	}

}
