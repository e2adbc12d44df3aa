/*
 * Manages a tree of homepage entries stored through the DAO. Top-level entries have a null
 * parentId. Second-level entries are returned in a different shape for each style code. Entries
 * can be built from module pages, in which case their name, icon and path are copied from the page
 * and their webapp name comes from the page's module and subsystem. Every write first checks that
 * no sibling already has the same Chinese name, then writes an operation log and evicts the
 * "KEYHOMEPAGE" cache entry, which holds the active top-level list served by getActivedOneLevel.
 */
package com.caltetor.prj.eip.personal_homepage.service;

import com.caltetor.prj.eip.personal_homepage.constant.PagePathTypeEnum;
import com.caltetor.prj.eip.personal_homepage.constant.PersonalHomepageConstant;
import com.caltetor.prj.eip.personal_homepage.dao.IPersonalHomepageDao;
import com.caltetor.prj.eip.personal_homepage.entity.PersonalHomepage;
import com.caltetor.prj.eip.personal_homepage.util.PersonalHomepageUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IPage;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.subsystem.entity.ISubsystem;
import com.caltetor.prj.eip_service.webapp.entity.IWebapp;
import com.caltetor.prj.log4j.XLogger;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Class-level Spring transaction on transactionManager_app, so each public method, such as a
 * cascading delete or a batch save, commits or rolls back as one unit.
 */
@Service
@Transactional("transactionManager_app")
public class PersonalHomepageService implements IPersonalHomepageService {

	@Autowired
	private IPersonalHomepageDao dao;
	/**
	 * Returns active top-level entries ordered by displayOrder, from the cache when present. On a
	 * miss it queries, seeds system defaults if the table has no top-level rows, fills each URL
	 * and caches the result, so cached entries already carry their URL.
	 */
	@Override
	public List<PersonalHomepage> getActivedOneLevel() {
		String cacheKey = "KEYHOMEPAGE";
		if(EIPService.getCacheService().keyExists(cacheKey)){
			// 从缓存获取数据
			return (ArrayList<PersonalHomepage>)EIPService.getCacheService().get(cacheKey);
		}
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("parentId", null);
		params.put("isActive", true);
		Map<String, Boolean> orders = new HashMap<String, Boolean>();
		orders.put("displayOrder", true);
		List<PersonalHomepage> personalHomepageList =dao.queryByParam(params,orders);
		// An empty table triggers seeding; the seeded list is returned as parsed, without this
		// query's parentId and isActive filter.
		if(personalHomepageList.size()==0){
			personalHomepageList = initSystemPersonalHomepage();
		}
		for(PersonalHomepage personalHomepage:personalHomepageList){
			setPersonalHomepageUrl(personalHomepage);
		}
		//放入缓存
		EIPService.getCacheService().put(cacheKey, (Serializable)personalHomepageList);
		return personalHomepageList;
	}

	/**
	 * Same top-level query as getActivedOneLevel but includes inactive entries, bypasses the cache
	 * and leaves URLs unset.
	 */
	@Override
	public List<PersonalHomepage> getAllOneLevels() {
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("parentId", null);
		Map<String, Boolean> orders = new HashMap<String, Boolean>();
		orders.put("displayOrder", true);
		List<PersonalHomepage> personalHomepageList = dao.queryByParam(params,orders);
		if(personalHomepageList.size()==0){
			personalHomepageList = initSystemPersonalHomepage();
		}
		return personalHomepageList;
	}

	/**
	 * Both two-level getters delegate to getDataStructureByStyle; they differ only in whether
	 * inactive entries are filtered out and URLs filled.
	 */
	@Override
	public Map<String, Object> getActivedTwoLevel(int lowerStyle, String parentId) {
		return getDataStructureByStyle(lowerStyle, parentId, true);
	}

	@Override
	public Map<String, Object> getAllTwoLevels(int lowerStyle, String parentId) {
		return getDataStructureByStyle(lowerStyle, parentId, false);
	}

	/**
	 * Creates or updates one entry. A blank id becomes null, a blank icon gets the default, and
	 * FROM_MODULE entries take moduleId and webappName from their page, module and subsystem.
	 */
	@Override
	public OperResult<Map<String, Object>> saveOrUpdate(
			PersonalHomepage personalHomepage,UserProfile user) {
		if(StringUtils.isBlank(personalHomepage.getPersonalHomepageId())){
			personalHomepage.setPersonalHomepageId(null);
		}
		if(StringUtils.isBlank(personalHomepage.getIconPath())){
			personalHomepage.setIconPath("/eip/personal_homepage/img/menu_icon.png");
		}
		OperResult<Map<String, Object>> result = new OperResult<Map<String,Object>>();
		// The name check runs before the page lookup but is acted on afterwards, so a missing page
		// is reported as PAGE_404 ahead of a duplicate name.
		Boolean exitSameName = existMainName(personalHomepage);
		if(PagePathTypeEnum.FROM_MODULE.getAttrInnerName()==personalHomepage.getPagePathType()){
			IPage page =EIPService.getModuleService().getPage(personalHomepage.getNavigationId());
			if(page==null){
				result.setSuccessful(false);
				result.setMsgCode("PAGE_404");
				return result;
			}
			// The chain continues only while each lookup returns a value; a page without a module
			// or subsystem keeps its existing webappName.
			personalHomepage.setModuleId(page.getModuleId());
			IModule module = EIPService.getModuleService().getModule(page.getModuleId());
			if(module!=null){
				if(org.apache.commons.lang3.StringUtils.isNotEmpty(module.getSubsystem())){
					ISubsystem subsystem = EIPService.getSubsystemService().getSubsystem(module.getSubsystem());
					if(subsystem!=null){
						personalHomepage.setWebappName(subsystem.getWebappNo());
					}
				}
			}
		}
		if(exitSameName){
			result.setSuccessful(false);
			result.setMsgCode("error-personalHomepage-saveName");
			return result;
		}
		dao.saveOrUpdate(personalHomepage);
		EIPService.getLogService("EIP_HOMEPAGE").info(user, "新增", "新增个人主页："+personalHomepage.getNameZh(), null, null);
		EIPService.getCacheService().remove("KEYHOMEPAGE");
		return result;
	}

	/**
	 * Adds one entry built from a navigation page under parentId. It fails with PAGE_404 for an
	 * unknown page and with the save-name code when a sibling has the same name.
	 */
	@Override
	public OperResult<Map<String, Object>> saveByNavigation(String pageId,String parentId,UserProfile user) {
		PersonalHomepage personalHomepage = initPersonalHomepageByNavigation(pageId,parentId);
		OperResult<Map<String, Object>> result = new OperResult<Map<String,Object>>();
		if(personalHomepage==null){
			result.setSuccessful(false);
			result.setMsgCode("PAGE_404");
			return result;
		}
		Boolean exitSameName = existMainName(personalHomepage);
		if(exitSameName){
			result.setSuccessful(false);
			result.setMsgCode("error-personalHomepage-saveName");
			return result;
		}
		dao.saveOrUpdate(personalHomepage);
		EIPService.getLogService("EIP_HOMEPAGE").info(user, "新增", "新增："+personalHomepage.getNameZh(), null, null);
		EIPService.getCacheService().remove("KEYHOMEPAGE");
		return result;
	}

	/**
	 * Builds a top-level entry from a page without saving it, so a caller can prefill a form.
	 */
	@Override
	public OperResult<PersonalHomepage> initByNavigation(String pageId) {
		OperResult<PersonalHomepage> result = new OperResult<PersonalHomepage>();
		PersonalHomepage personalHomepage = initPersonalHomepageByNavigation(pageId,null);
		if(personalHomepage==null){
			result.setSuccessful(false);
			result.setMsgCode("PAGE_404");
			return result;
		}
		result.setBody(personalHomepage);
		return result;
	}

	/**
	 * Adds one entry per page id under an existing parent. Every page is resolved and name-checked
	 * before any save, so a missing page or duplicate name stops the call with nothing written.
	 */
	@Override
	public OperResult<Map<String, Object>> saveByNavigation(String[] pageIds,
			String parentId,UserProfile user) {
		Boolean exitSameName =false;
		OperResult<Map<String, Object>> result = new OperResult<Map<String,Object>>();
		List<PersonalHomepage> list = new ArrayList<PersonalHomepage>();
		PersonalHomepage parentPersonHomepage = dao.get(parentId);
		if(parentPersonHomepage==null){
			result.setSuccessful(false);
			result.setMsgCode("parent-personalHomepage-404");
			return result;
		}
		// A null or empty pageIds array saves nothing, yet the log line and cache eviction below
		// still run.
		if(pageIds!=null&&pageIds.length>0){
			for(String pageId:pageIds){
				PersonalHomepage personalHomepage = initPersonalHomepageByNavigation(pageId,parentId);
				if(personalHomepage==null){
					result.setSuccessful(false);
					result.setMsgCode("PAGE_404");
					return result;
				}
				exitSameName =existMainName(personalHomepage);
				if(exitSameName){
					result.setSuccessful(false);
					result.setMsgCode("error-personalHomepage-saveName");
					return result;
				}
				list.add(personalHomepage);
			}
		}
		String[] nameArray= new String[list.size()];
		if(!exitSameName){
			for(int i=0;i<list.size();i++){
				dao.saveOrUpdate(list.get(i));
				nameArray[i]= list.get(i).getNameZh();
			}
		}
		EIPService.getLogService("EIP_HOMEPAGE").info(user, "新增","新增个人主页："+StringUtils.join(nameArray, ",")+",上级项："+parentPersonHomepage.getNameZh(), null, null);
		EIPService.getCacheService().remove("KEYHOMEPAGE");
		return result;
	}

	/**
	 * Saves a list of edited or new entries that share one parent. The first loop validates all of
	 * them before the second loop writes any, so a failure leaves the database untouched; default
	 * icons set during validation remain on the caller's objects.
	 */
	@Override
	public OperResult<Map<String, Object>> save(
			List<PersonalHomepage> listPersonalHomepage,UserProfile user) {
		Boolean exitSameName = false;
		OperResult<Map<String, Object>> result = new OperResult<Map<String,Object>>();
		Boolean saveOperation = false;
		String[] nameArray= new String[listPersonalHomepage.size()];
		for(int i=0;i<listPersonalHomepage.size();i++){
			if(StringUtils.isBlank(listPersonalHomepage.get(i).getIconPath())){
				listPersonalHomepage.get(i).setIconPath("/eip/personal_homepage/img/menu_icon.png");;
			}
			exitSameName =existMainName(listPersonalHomepage.get(i));
			if(exitSameName){
				result.setSuccessful(false);
				result.setMsgCode("error-personalHomepage-saveName");
				return result;
			}
			// FROM_MODULE entries must point to an existing page; this also guarantees the page
			// lookup in the write loop below is non-null.
			if(PagePathTypeEnum.FROM_MODULE.getAttrInnerName()==listPersonalHomepage.get(i).getPagePathType()
					&&EIPService.getModuleService().getPage(listPersonalHomepage.get(i).getNavigationId())==null){
				result.setSuccessful(false);
				result.setMsgCode("PAGE_404");
				return result;
			}
			nameArray[i] = listPersonalHomepage.get(i).getNameZh();
		}
		for(PersonalHomepage personalHomepage: listPersonalHomepage){
			if(PagePathTypeEnum.FROM_MODULE.getAttrInnerName()==personalHomepage.getPagePathType()){
				IPage page =EIPService.getModuleService().getPage(personalHomepage.getNavigationId());
				IModule module = EIPService.getModuleService().getModule(page.getModuleId());
				if(module!=null){
					if(org.apache.commons.lang3.StringUtils.isNotEmpty(module.getSubsystem())){
						ISubsystem subsystem = EIPService.getSubsystemService().getSubsystem(module.getSubsystem());
						if(subsystem!=null){
							personalHomepage.setWebappName(subsystem.getWebappNo());
						}
					}
				}
			}
			// Reassigned on every pass, so whether the log says add or edit follows the last entry
			// in the list.
			saveOperation = StringUtils.isEmpty(personalHomepage.getPersonalHomepageId());
			dao.saveOrUpdate(personalHomepage);
		}
		// The parent and, for edits, the active flag in the log come from the first entry only.
		PersonalHomepage parentPersonalHomepage = dao.get(listPersonalHomepage.get(0).getParentId());
		if(saveOperation){
			EIPService.getLogService("EIP_HOMEPAGE").info(user, "新增","新增个人主页："+StringUtils.join(nameArray, ",")+",上级项："+parentPersonalHomepage.getNameZh(), null, null);
		}else{
			EIPService.getLogService("EIP_HOMEPAGE").info(user, "编辑","编辑个人主页："+StringUtils.join(nameArray, ",")+",上级项："+parentPersonalHomepage.getNameZh()
			+(listPersonalHomepage.get(0).getIsActive()?"是":"否"), null, null);
		}
		EIPService.getCacheService().remove("KEYHOMEPAGE");
		return result;
	}

	/**
	 * Returns every entry, at all levels and with no filter, as one flat list ordered by
	 * displayOrder.
	 */
	@Override
	public List<PersonalHomepage> getPersonalHomepageTree() {
		Map<String,Object> params = new HashMap<String,Object>();
		Map<String, Boolean> orders = new HashMap<String, Boolean>();
		orders.put("displayOrder", true);
		return dao.queryByParam(params,orders);
	}

	/**
	 * Sets each entry's displayOrder to its index in ids. A missing id is logged and skipped but
	 * still uses up its index, so [a, missing, c] gives a=0 and c=2.
	 */
	@Override
	public void personalHomepageOrder(String[] ids,UserProfile user) {
		for(int i=0,len=ids.length;i<len;i++){
			PersonalHomepage personalHomepage = dao.get(ids[i]);
			if(personalHomepage==null){
				EIPService.getLogService().warn("个人主页ID为"+ids[i]+"可能已被删除，无法排序");
			}else{
				personalHomepage.setDisplayOrder(i);
				dao.saveOrUpdate(personalHomepage);
			}
		}
		EIPService.getLogService("EIP_HOMEPAGE").info(user, "调整显示顺序", "调整显示顺序", null, null);
		EIPService.getCacheService().remove("KEYHOMEPAGE");
	}

	/**
	 * Deletes an entry and all its descendants; an unknown id is logged and ignored.
	 */
	@Override
	public void deletePersonalHomepage(String id,UserProfile user) {
		//删除自己
		PersonalHomepage personalHomepage = dao.get(id);
		if(personalHomepage==null){
			EIPService.getLogService().warn("个人主页ID为"+id+"可能已被删除");
			return;
		}
		//删除子项
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("parentId", id);
		Map<String, Boolean> orders = new HashMap<String, Boolean>();
		orders.put("displayOrder", true);
		List<PersonalHomepage> childrenPersonalHomepageList = dao.queryByParam(params, orders);
		// The whole table is loaded only when direct children exist, so deleting a leaf costs a
		// single child query.
		if(!childrenPersonalHomepageList.isEmpty()){
			List<PersonalHomepage> allHomepageList = dao.queryByParam(new HashMap<String,Object>(),orders);
			List<PersonalHomepage> childrenList = new ArrayList<PersonalHomepage>();
			// Collects descendants at every depth, not just direct children, and deletes them
			// before the entry itself.
			subPersonalHomepage(allHomepageList,childrenList,id);
			for(PersonalHomepage childrenPersonalHomepage:childrenList){
				dao.delete(childrenPersonalHomepage);
			}
		}
		dao.delete(personalHomepage);
		EIPService.getLogService("EIP_HOMEPAGE").info(user, "删除", "删除："+personalHomepage.getNameZh()+"及其下级", null, null);
		EIPService.getCacheService().remove("KEYHOMEPAGE");
	}

	@Override
	public OperResult<PersonalHomepage> getPersonalHomepage(String personalHomepageId) {
		OperResult<PersonalHomepage> result = new OperResult<PersonalHomepage>();
		PersonalHomepage personalHomepage = dao.get(personalHomepageId);
		if(personalHomepage==null){
			result.setSuccessful(false);
			result.setMsgCode("PERSONALHOMEPAGE_404");
			return result;
		}
		result.setBody(personalHomepage);
		return result;
	}


	/**
	 * Reports whether another entry under the same parent has the same nameZh. For a new entry
	 * (empty id) any match counts. For an existing entry only a match with a different id counts,
	 * so re-saving an entry under its own name passes. For example, saving id 7 named "Mail" when
	 * rows {7:"Mail"} exist gives false, while {7:"Mail", 9:"Mail"} gives true.
	 */
	private Boolean existMainName(PersonalHomepage personalHomepage) {
		Boolean exitSameName=false;
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("nameZh", personalHomepage.getNameZh());
		params.put("parentId", personalHomepage.getParentId());
		// A null orders map means the DAO applies no ordering here, which is enough for an
		// existence check.
		List<PersonalHomepage> list = dao.queryByParam(params, null);
		dao.clearData();
		for(int i=0,size = list.size();i<size;i++){
			if(StringUtils.isEmpty(personalHomepage.getPersonalHomepageId())){
				exitSameName = true;
			}else{
				exitSameName = !list.get(i).getPersonalHomepageId().equals(personalHomepage.getPersonalHomepageId());
			}
            if(exitSameName){
            	break;
            }
        }
		return exitSameName;
	}
	
	/**
	 * 递归子项
	 * @param personalHomepageList
	 * @param childrenList
	 * @param parentId
	 */
	private static void subPersonalHomepage(List<PersonalHomepage> personalHomepageList,List<PersonalHomepage> childrenList,String parentId){
		for(PersonalHomepage personalHomepage:personalHomepageList){
			if(StringUtils.isNotEmpty(personalHomepage.getParentId())&&parentId.equals(personalHomepage.getParentId())){
				childrenList.add(personalHomepage);
				subPersonalHomepage(personalHomepageList,childrenList,personalHomepage.getPersonalHomepageId());
			}
		}
	}
	/**
	 * 按下级样式组织数据
	 * @param lowerStyle
	 * @param parentId
	 * @param isActive
	 * @return Map<String, Object>
	 */
	private Map<String, Object> getDataStructureByStyle(int lowerStyle, String parentId,Boolean isActive) {
		Map<String, Object> result = new HashMap<String, Object>();
		if(lowerStyle == PersonalHomepageConstant.GROUP||lowerStyle == PersonalHomepageConstant.PROUP_ONE_ROW||lowerStyle == PersonalHomepageConstant.PROUP_TWO_ROW){
			// 群组
			result.put("personalHomepageArray",getGroupPersonalHomepage(parentId, isActive));
		} else if(lowerStyle == PersonalHomepageConstant.TILE) {
			// 平铺
			result.put("personalHomepageArray",getTilePersonHomepage(parentId, isActive));
		} else if(lowerStyle == PersonalHomepageConstant.ONE_ROW || lowerStyle == PersonalHomepageConstant.TWO_ROW) {
			// 单行排列
			result.put("personalHomepageArray",getRowPersonHomepage(parentId, isActive));
		}
		result.put("style", lowerStyle);
		return result;
	}
	
	/**
	 * 获取群组:
	 * 数据结构形式：Map<String,List>
	 * String:parent
	 * List<PersonalHomepage>:children
	 * @param parentId
	 * @param isActive
	 * @return List<Map<String,Object>>
	 */
	private List<Map<String,Object>> getGroupPersonalHomepage(String parentId,Boolean isActive){
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("parentId", parentId);
		if(isActive){
			params.put("isActive", isActive);
		}
		Map<String, Boolean> orders = new HashMap<String, Boolean>();
		orders.put("displayOrder", true);
		List<PersonalHomepage> personalHomepageList =dao.queryByParam(params,orders);
		for(PersonalHomepage personalHomepage:personalHomepageList){
			setPersonalHomepageUrl(personalHomepage);
			Map<String,Object> map = new HashMap<String,Object>();
			// The params map is reused, so the children query keeps the isActive filter from the
			// outer query.
			params.put("parentId", personalHomepage.getPersonalHomepageId());
			List<PersonalHomepage> childrenList = dao.queryByParam(params,orders);
			// Child URLs are filled only for the active-only view; the parent's URL was already
			// set above.
			if(isActive){
				setPersonalHomepageUrl(personalHomepage);
				for(PersonalHomepage children:childrenList){
					setPersonalHomepageUrl(children);
				}
			}
			map.put("parent", personalHomepage);
			map.put("children", childrenList);
			list.add(map);
		}
		return list;
	}
	
	/**
	 * 获取平铺
	 * @param parentId
	 * @param isActive
	 * @return List<PersonalHomepage>
	 */
	private List<PersonalHomepage> getTilePersonHomepage(String parentId,Boolean isActive){
		Map<String,Object> params = new HashMap<String,Object>();
		if(isActive){
			params.put("isActive", isActive);
		}
		Map<String, Boolean> orders = new HashMap<String, Boolean>();
		orders.put("displayOrder", true);
		List<PersonalHomepage> personalHomepageList =dao.queryByParam(params,orders);
		List<PersonalHomepage> childrenList = new ArrayList<PersonalHomepage>();
		subPersonalHomepage(personalHomepageList,childrenList,parentId);
		for(PersonalHomepage personalHomepage:childrenList){
			setPersonalHomepageUrl(personalHomepage);
		}
		return childrenList;
	}
		
	/**
	 * 获取单行排列
	 * @param parentId
	 * @param isActive
	 * @return List<PersonalHomepage>
	 */
	private List<PersonalHomepage> getRowPersonHomepage(String parentId,Boolean isActive){
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("parentId", parentId);
		if(isActive){
			params.put("isActive", isActive);
		}
		Map<String, Boolean> orders = new HashMap<String, Boolean>();
		orders.put("displayOrder", true);
		List<PersonalHomepage> listPersonalHomepage = dao.queryByParam(params,orders);
		if(isActive){
			for(PersonalHomepage personalHomepage:listPersonalHomepage){
				setPersonalHomepageUrl(personalHomepage);
			}
		}
		return listPersonalHomepage;
	}
	
	/**
	 * Builds an unsaved FROM_MODULE entry from a page under parentId, marked active with the
	 * default display order. It returns null (and logs) when the page is missing, which callers
	 * report as PAGE_404.
	 */
	private PersonalHomepage initPersonalHomepageByNavigation(String pageId,String parentId) {
		IPage page = EIPService.getModuleService().getPage(pageId);
		if(page==null){
			EIPService.getLogService("EIP_HOMEPAGE_DEBUG").warn("导航项ID为"+pageId+"可能已被删除");
			return null;
		}
		PersonalHomepage personalHomepage = new PersonalHomepage();
		personalHomepage.setNameZh(page.getDisplayNameZh());
		personalHomepage.setNameEn(page.getDisplayNameEn());
		personalHomepage.setName3(page.getDisplayName3());
		personalHomepage.setName4(page.getDisplayName4());
		// The page's navigation icon is used when it has one; the default icon below replaces an
		// empty one.
		personalHomepage.setIconPath(page.getNavIcon());
		personalHomepage.setPagePathType(PagePathTypeEnum.FROM_MODULE.getAttrInnerName());
		personalHomepage.setPagePath(page.getPcUrl());
		personalHomepage.setNavigationId(pageId);
		personalHomepage.setDisplayOrder(PersonalHomepageConstant.DEFAULT_DISPLAY_ORDER);
		personalHomepage.setParentId(parentId);
		personalHomepage.setIsActive(true);
		IModule module = EIPService.getModuleService().getModule(page.getModuleId());
		if(module!=null){
			if(org.apache.commons.lang3.StringUtils.isNotEmpty(module.getSubsystem())){
				ISubsystem subsystem = EIPService.getSubsystemService().getSubsystem(module.getSubsystem());
				if(subsystem!=null){
					personalHomepage.setWebappName(subsystem.getWebappNo());
				}
			}
		}
		if(StringUtils.isEmpty(personalHomepage.getIconPath())){
			personalHomepage.setIconPath("/eip/personal_homepage/img/menu_icon.png");
		}
		return personalHomepage;
	}
	
	/**
	 * 初始化个人主页
	 * @return List<PersonalHomepage>
	 */
	private List<PersonalHomepage> initSystemPersonalHomepage(){
		List<PersonalHomepage> personalHomepageList = new ArrayList<PersonalHomepage>();
		try {
			String jsonData = PersonalHomepageUtil.readFileFromJar("/initSystemData/SystemPersonalHomepage.json");
			personalHomepageList = (List<PersonalHomepage>) JSONArray.toCollection(JSONArray.fromObject(jsonData),PersonalHomepage.class);
			for(int i=0,size = personalHomepageList.size();i<size;i++){
				dao.saveOrUpdate(personalHomepageList.get(i));
			}
		} catch (IOException e) {
			XLogger.getLogger().error("初始化个人主页读取JSON文件失败",e);
		}
		return personalHomepageList;
	}
	
	/**
	 * For URL and NAVIGATION_PAGE entries that have both a webapp name and a path, the URL is the
	 * webapp's server context root plus the path; for example, a root of "/app" and a path of
	 * "/x.html" give "/app/x.html". In every other case, including an unknown webapp, the plain
	 * page path is used.
	 */
	private void setPersonalHomepageUrl(PersonalHomepage personalHomepage) {
		String personalHomepageURL = null;
		if (personalHomepage.getPagePathType() == PagePathTypeEnum.URL
				.getAttrInnerName()
				|| personalHomepage.getPagePathType() == PagePathTypeEnum.NAVIGATION_PAGE
						.getAttrInnerName()) {
			if (org.apache.commons.lang3.StringUtils.isNotEmpty(personalHomepage
					.getWebappName())
					&& org.apache.commons.lang3.StringUtils
							.isNotEmpty(personalHomepage.getPagePath())) {
				IWebapp webapp = EIPService.getWebappService().getWebapp(
						personalHomepage.getWebappName());
				if (webapp != null) {
					personalHomepageURL = webapp.getServerContextRoot()
							+ personalHomepage.getPagePath();

				}
			}
		}
		if (StringUtils.isEmpty(personalHomepageURL)) {
			personalHomepageURL = personalHomepage.getPagePath();
		}
		personalHomepage.setPersonalHomepageURL(personalHomepageURL);
	}
	@Override
	public void batchDel(String ids,UserProfile user) {
		if(StringUtils.isNotBlank(ids)){
			for(String id:ids.split(",")){
				deletePersonalHomepage(id,user);
			}
		}
	}


}
