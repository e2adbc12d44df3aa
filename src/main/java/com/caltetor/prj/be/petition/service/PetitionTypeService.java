/*
 * Manages the categories of petition items and the groups that hold them, one year's data at a
 * time: it loads a type merged with the global rule, its template content and its custom
 * attributes, builds the group tree, saves, deletes and switches state. Every DAO call takes
 * dbYear to pick that year's data. nav and getGrid seed groups, types and template content from a
 * JSON file in the jar through initData when the year has no groups, and getAll builds on nav.
 * saveOrUpdate writes the type first, then replaces its template content and custom attributes by
 * deleting and inserting them by type id.
 */
package com.caltetor.prj.be.petition.service;

import com.caltetor.prj.be.petition.dao.PetitionGlobalRuleDao;
import com.caltetor.prj.be.petition.dao.PetitionTypeAttributeDao;
import com.caltetor.prj.be.petition.dao.PetitionTypeDao;
import com.caltetor.prj.be.petition.dao.PetitionTypeGroupDao;
import com.caltetor.prj.be.petition.dao.PetitionTypeTplContentDao;
import com.caltetor.prj.be.petition.entity.PetitionGlobalRule;
import com.caltetor.prj.be.petition.entity.PetitionType;
import com.caltetor.prj.be.petition.entity.PetitionTypeAttribute;
import com.caltetor.prj.be.petition.entity.PetitionTypeGroup;
import com.caltetor.prj.be.petition.entity.PetitionTypeTplContent;
import com.caltetor.prj.be.petition.util.PetitionConstant;
import com.caltetor.prj.be.petition.util.PetitionUtil;
import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.binding.JsonUtil;
import com.caltetor.spring_mvc.resolver.BaseException;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 信访事项分类
 */
@Service
@Transactional
public class PetitionTypeService {
	/**
	 * Used only by initData, to log a template content file that fails to load.
	 */
	Logger logger = LoggerFactory.getLogger(this.getClass());
	
	//====分类分组
	@Autowired
	PetitionTypeGroupDao petitionTypeGroupDao;
	
	//====信访事项分类 
	@Autowired
	PetitionTypeDao petitionTypeDao;
	
	//分类用信文模板内容
	@Autowired
	PetitionTypeTplContentDao petitionTypeTplContentDao;

	//分类自定义属性
	@Autowired
	PetitionTypeAttributeDao petitionTypeAttributeDao;
	
	//信访事项全局设置
	@Autowired
	PetitionGlobalRuleDao petitionGlobalRuleDao;
	
	//信访事项全局设置
	@Autowired
	PetitionGlobalRuleService petitionGlobalRuleService;
	
	/**
	 * 获取信访事项分类
	 * @param dbYear
	 * @param petitionTypeId
	 * @return
	 */
	public PetitionType get(int dbYear, String petitionTypeId){
		//-----信访事项分类
		PetitionType typeEntity = null;
		// With a type id the stored type is loaded and enriched; with a blank id a new, unsaved
		// type is built from the year's global rule with no template content.
		if(StringUtils.isNotBlank(petitionTypeId)){
			typeEntity = petitionTypeDao.get(dbYear, petitionTypeId);
			//如果使用全局规则，直接显示全局规则的设置
			if(typeEntity.getIsUseGlobalRule()){
				PetitionGlobalRule globalRuleEntity = petitionGlobalRuleDao.get(dbYear);
				
				// These seven rule fields are overwritten only on the returned object;
				// copyProperties skips them when isUseGlobalRule is true, so a later save keeps
				// the stored values.
				typeEntity.setLockType(globalRuleEntity.getLockType());
				typeEntity.setLockScope(globalRuleEntity.getLockScope());
				typeEntity.setRelateCount(globalRuleEntity.getRelateCount());
				typeEntity.setAutoStopRelate(globalRuleEntity.getAutoStopRelate());
				typeEntity.setRelatePercent(globalRuleEntity.getRelatePercent());
				typeEntity.setIsLimit(globalRuleEntity.getIsLimit());
				typeEntity.setLimitScope(globalRuleEntity.getLimitScope());
			}
			
			//------信文内容
			PetitionTypeTplContent contentEntity = petitionTypeTplContentDao.getByPetitionTypeId(dbYear, petitionTypeId);
			typeEntity.setPetitionTypeTplContentEntity(contentEntity);
			
			//-----自定义属性
			List<PetitionTypeAttribute> attributeEntities = petitionTypeAttributeDao.findByPropValue(dbYear, "petitionTypeId", petitionTypeId);
			typeEntity.setPetitionTypeAttributeEntityList(attributeEntities);
		}else{
			PetitionGlobalRule globalRuleEntity = petitionGlobalRuleDao.get(dbYear);
			PetitionTypeTplContent contentEntity = null;
			typeEntity = new PetitionType(globalRuleEntity, contentEntity);
		}
		return typeEntity;
	}
	
	/**
	 * 获取分类的树
	 * @param dbYear
	 * @return
	 */
	public List<PetitionTypeGroup> nav(int dbYear){
		//=========获取分类分组
		ListPage pageLimit = new ListPage();
		// Groups come back ordered by groupIdx; the same ListPage is reused for the second query
		// after seeding.
		pageLimit.addSortPropertyAsc("groupIdx");
		List<PetitionTypeGroup> groupEntities = petitionTypeGroupDao.retrievePage(dbYear, pageLimit);
		// A year with no groups at all is seeded once from the JSON file and then queried again.
		if(CollectionUtils.isEmpty(groupEntities)){
			initData(dbYear);
			groupEntities = petitionTypeGroupDao.retrievePage(dbYear, pageLimit);
		}
		
		//=======分组下分类
		for (Iterator<PetitionTypeGroup> it = groupEntities.iterator(); it.hasNext();) {
			PetitionTypeGroup groupEntity = it.next();
			// A fresh ListPage for each group keeps the previous group's groupId filter from
			// piling up.
			pageLimit = new ListPage();
			pageLimit.addSortPropertyAsc("petitionTypeIdx");
			pageLimit.addEq("groupId", groupEntity.getGroupId());
			
			//有效的分类
			pageLimit.addEq("petitionTypeState", 1);
			
			//==========分类
			List<PetitionType> petitionTypeEntities = petitionTypeDao.retrievePage(dbYear, pageLimit);
			
			//如果分类为空，则不需要显示
			if (CollectionUtils.isEmpty(petitionTypeEntities)) {
				// Removing through the iterator is needed while looping; a group with no active
				// (state 1) types is dropped, so getAll and the tree see only groups that have
				// types.
				it.remove();
			} else {
				groupEntity.setPetitionTypeEntities(petitionTypeEntities);
			}
		}
		return groupEntities;
	}
	
	/**
	 * 保存分类
	 * @param dbYear
	 * @param user
	 * @param typeEntity
	 * @param valueMap 分组的值(groupId、groupIdName)
	 */
	public void saveOrUpdate(int dbYear, UserProfile user, PetitionType typeEntity, Map<String, Object> valueMap) {
		//分组id、分组名字
		String groupId = valueMap.get("groupId").toString();
		// Both keys must be in valueMap, since toString is called on each value.
		String groupIdName = valueMap.get("groupIdName").toString();
		String typeId = typeEntity.getPetitionTypeId();
		//新增分组
		if (StringUtils.equals(groupId, "inputValue")) {
			PetitionTypeGroup groupEntity = new PetitionTypeGroup(groupIdName);
			groupEntity.setIsShow(true);
			petitionTypeGroupDao.save(dbYear, groupEntity);
			typeEntity.setGroupId(groupEntity.getGroupId());
		}
		
		//------信文内容
		PetitionTypeTplContent contentEntity = typeEntity.getPetitionTypeTplContentEntity();
		
		//-----自定义属性
		List<PetitionTypeAttribute> petitionTypeAttributeEntityList = typeEntity.getPetitionTypeAttributeEntityList();
		// The flag follows whether attributes were sent; on update it is set again on the loaded
		// entity, because copyProperties does not copy it.
		if(CollectionUtils.isEmpty(petitionTypeAttributeEntityList)){
			typeEntity.setIsSetMoreAttr(false);
		}else{
			typeEntity.setIsSetMoreAttr(true);
		}
		
		//new create
		if (StringUtils.isBlank(typeId)) {
			setDataWhenCreate(user, typeEntity);
			// Content and attributes are stored under typeEntity.getPetitionTypeId(), read after
			// this save.
			petitionTypeDao.save(dbYear, typeEntity);
			
			// type content 信访事项信文设置
			saveOrUpdateContent(dbYear, typeEntity.getPetitionTypeId(), contentEntity);
			
			//自定义属性
			saveOrUpdateAttr(dbYear, typeEntity.getPetitionTypeId(), petitionTypeAttributeEntityList);
		} else {
			//update
			PetitionType typeEntityDb = petitionTypeDao.get(dbYear, typeId);
			// Only selected fields are copied onto the stored entity, so creator, createTime and
			// state keep their stored values.
			copyProperties(typeEntityDb, typeEntity);
			
			//没有自定义属性时，将“是否使用自定义属性”置为false
			if(CollectionUtils.isEmpty(petitionTypeAttributeEntityList)){
				typeEntityDb.setIsSetMoreAttr(false);
			}else{
				typeEntityDb.setIsSetMoreAttr(true);
			}
			
			petitionTypeDao.update(dbYear, typeEntityDb);

			// type content 信访事项信文设置
			saveOrUpdateContent(dbYear, typeId, contentEntity);
			
			//自定义属性
			saveOrUpdateAttr(dbYear, typeId, petitionTypeAttributeEntityList);
		}
	}
	
	
	private void saveOrUpdateContent(int dbYear, String typeId, PetitionTypeTplContent contentEntity){
		// A null content leaves the existing template content as it is, whereas attributes are
		// always cleared.
		if(contentEntity == null) return;
		contentEntity.setPetitionTypeId(typeId);
		
		//删除原有的信文， 后再添加
		petitionTypeTplContentDao.deleteByProperty(dbYear, "petitionTypeId", typeId);
		
		//添加
		petitionTypeTplContentDao.save(dbYear, contentEntity);
	}
	
	private void saveOrUpdateAttr(int dbYear, String typeId, List<PetitionTypeAttribute> petitionTypeAttributeEntityList){
		//自定义属性
		petitionTypeAttributeDao.deleteByProperty(dbYear, "petitionTypeId", typeId);
		if(CollectionUtils.isNotEmpty(petitionTypeAttributeEntityList)){
			petitionTypeAttributeDao.saveOrUpdate(dbYear, typeId, petitionTypeAttributeEntityList);
		}
	}
	
	/**
	 * 批量删除分类
	 * @param user
	 * @param ids
	 */
	public void batchDel(int dbYear, UserProfile user, String ids) {
		if (StringUtils.isNotBlank(ids)) {
			
			//只能删除creator为自己的起草状态的分类
			for (String id : ids.split(",")) {
				PetitionType typeEntity = petitionTypeDao.get(dbYear, id);
				if(typeEntity != null && PetitionType.PetitionTypeState.DRAFT == typeEntity.getPetitionTypeState() && StringUtils.equals(user.getPersonId(), typeEntity.getCreator())){
					petitionTypeDao.delete(dbYear, id);
				}
			}
		}
	}
	
	/**
	 * 批量启动分类
	 * @param dbYear
	 * @param ids
	 */
	public void batchStart(int dbYear, String ids){
		if (StringUtils.isNotBlank(ids)) {
			// Any found type becomes START whatever its state, including DRAFT and STOP; unknown
			// ids are skipped.
			for (String id : ids.split(",")) {
				PetitionType typeEntity = petitionTypeDao.get(dbYear, id);
				if(typeEntity != null){
					typeEntity.setPetitionTypeState(PetitionType.PetitionTypeState.START);
					petitionTypeDao.update(dbYear, typeEntity);
				}
			}
		}
	}
	
	/**
	 * 批量停用分类
	 * @param dbYear
	 * @param ids
	 */
	public void batchStop(int dbYear, String ids){
		if (StringUtils.isNotBlank(ids)) {
			for (String id : ids.split(",")) {
				PetitionType typeEntity = petitionTypeDao.get(dbYear, id);
				if(typeEntity == null){
					continue;
				}
				// Only START turns into STOP; a DRAFT stays DRAFT, yet update still runs for every
				// type that is found.
				if(PetitionType.PetitionTypeState.START == typeEntity.getPetitionTypeState()){
					typeEntity.setPetitionTypeState(PetitionType.PetitionTypeState.STOP);
				}
				petitionTypeDao.update(dbYear, typeEntity);
			}
		}
	}
	
	
	
	/**
	 * 初始化分类数据
	 * @param dbYear
	 */
	private void initData(int dbYear){
		String groupJson;
		try {
			// A missing or unreadable seed file ends in a BaseException, which aborts the seeding.
			groupJson = PetitionUtil.readFileFromJar("/initdata/petition_type.json");
		} catch (Exception e) {
			e.printStackTrace();
			throw new BaseException("初始化数据文件[/initdata/petition_type.json]不存在或加载失败");
		}
		// Each parsed group carries its types, and each type carries a content entity whose
		// petitionTplContent holds a resource path; that path is replaced by the file's text
		// below.
		List<PetitionTypeGroup> groupEntitys = JsonUtil.toList(groupJson, PetitionTypeGroup.class);
		if(CollectionUtils.isEmpty(groupEntitys)){
			throw new BaseException("初始化数据文件[/initdata/petition_type.json]不存在或加载失败");
		}else{
			//遍历保存
			for (PetitionTypeGroup groupEntity : groupEntitys) {
				// The group is saved before its types so that they can take its groupId.
				petitionTypeGroupDao.save(dbYear, groupEntity);
				
				List<PetitionType> types = groupEntity.getPetitionTypeEntities();
				for (PetitionType type : types) {
					type.setGroupId(groupEntity.getGroupId());
					type.setCreateTime(new Date());
					petitionTypeDao.save(dbYear, type);
					
					//信文内容
					PetitionTypeTplContent contentEntity = type.getPetitionTypeTplContentEntity();
					String contentFile = contentEntity.getPetitionTplContent();
					try {
						String content = PetitionUtil.readFileFromJar(contentFile);
						contentEntity.setPetitionTplContent(content);
						contentEntity.setPetitionTypeId(type.getPetitionTypeId());
						petitionTypeTplContentDao.save(dbYear, contentEntity);
					} catch (Exception e) {
						// A failed content file is only logged; the type stays saved without
						// template content.
						logger.error("加载 文件["+contentFile+"]失败");
					}
				}
			}
		}
	}

	/**
	 * 
	 * @param bmYear
	 * @param user
	 * @param searchContent
	 * @param jqGrid
	 * @return
	 */
	public List<PetitionType> getGrid(int bmYear, UserProfile user, String searchContent, JqGrid jqGrid){
		List<PetitionType> typeEntities = petitionTypeDao.getGrid(bmYear, user, searchContent, jqGrid);
		
		//没有分类数据时先初始化，再重新查询
		if(CollectionUtils.isEmpty(typeEntities) && CollectionUtils.isEmpty(petitionTypeGroupDao.retrievePage(bmYear, new ListPage()))){
			initData(bmYear);
			// After seeding, the query is rerun with getGrid and the same arguments.
			typeEntities = petitionTypeDao.getGrid(bmYear, user, searchContent, jqGrid);
		}

		return typeEntities;
		
	}
	
	/**
	 * 判断分类名是否已存在
	 * @param bmYear
	 * @param petitionTypeId
	 * @param petitionTypeName
	 * @return
	 */
	public boolean checkPetitionTypeNameIsNotExsit(int bmYear, String petitionTypeId, String petitionTypeName){
		ListPage listPage = new ListPage();
		listPage.addEq("petitionTypeName", petitionTypeName);
		
		if(StringUtils.isNotBlank(petitionTypeId)){
			// When editing, the type's own id is excluded so its current name does not count as a
			// duplicate; true means the name is free.
			listPage.addNeq("petitionTypeId", petitionTypeId);
		}
		
		List list = petitionTypeDao.retrievePage(bmYear, listPage);
		if(CollectionUtils.isEmpty(list)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 获取全部分类
	 * @param dbYear
	 * @return
	 */
	public List<PetitionType> getAll(int dbYear){
		List<PetitionType> typeEntities = new ArrayList<PetitionType>();
		// Through nav this returns only active types, in group then type order, and may seed an
		// empty year.
		List<PetitionTypeGroup> groupEntities = nav(dbYear);
		
		for (PetitionTypeGroup group : groupEntities) {
			typeEntities.addAll(group.getPetitionTypeEntities());
		}
		
		return typeEntities;
	}
	
	/**
	 * 复制信访事项属性
	 * @param target
	 * @param vo
	 */
	private void copyProperties(PetitionType target, PetitionType vo) {
		target.setPetitionTypeName(vo.getPetitionTypeName());
		target.setGroupId(vo.getGroupId());
		target.setPetitionTypeIdx(vo.getPetitionTypeIdx());
		target.setRemark(vo.getRemark());
		//未传图标时保留原图标，仍为空则使用默认图标
		if(StringUtils.isNotBlank(vo.getIcon())) {
			target.setIcon(vo.getIcon());
		}
		if(StringUtils.isBlank(target.getIcon())) {
			target.setIcon(PetitionConstant.PETITION_TYPE_DEFAULT_ICON);
		}
		
		//不使用全局设置时才复制规则数据
		target.setIsUseGlobalRule(vo.getIsUseGlobalRule());
		// The rule fields are copied only when the global rule is not used, so switching to the
		// global rule keeps the last custom values stored.
		if (!vo.getIsUseGlobalRule()) {
			target.setLockType(vo.getLockType());
			target.setLockScope(vo.getLockScope());
			target.setRelateCount(vo.getRelateCount());
			target.setAutoStopRelate(vo.getAutoStopRelate());
			target.setRelatePercent(vo.getRelatePercent());
			target.setIsLimit(vo.getIsLimit());
			target.setLimitScope(vo.getLimitScope());
		}

		target.setUseEwebeditor(vo.getUseEwebeditor());
		target.setEwebeditorHeight(vo.getEwebeditorHeight());
		
		//设置修改时间
		target.setUpdateTime(new Date());
	}
	
	/**
	 * 创建一条记录，设置响应数据
	 * @param user
	 * @param petitionType
	 */
	private void setDataWhenCreate(UserProfile user, PetitionType petitionType) {
		// New types start as DRAFT with the creator set to the person id; batchDel later checks
		// both before deleting.
		petitionType.setCreateTime(new Date());
		petitionType.setCreator(user.getPerson().getPersonId());
		petitionType.setPetitionTypeState(PetitionType.PetitionTypeState.DRAFT);
		//没有图标时使用默认图标
		if(StringUtils.isBlank(petitionType.getIcon())) {
			petitionType.setIcon(PetitionConstant.PETITION_TYPE_DEFAULT_ICON);
		}
	}
	
}
