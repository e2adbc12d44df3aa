/*
 * Manages work delegation records: it reads them through ConsignDao, fills in display names for
 * grids and forms, and saves, updates, disables or deletes them. Display names come from the
 * employee and department services and from ConsignBusinessService. Saves and updates first ask
 * the DAO whether each business id already exists for the same consigner and consignee, and drop
 * or skip those ids. Every write evicts the cache entry keyed by the consign id and writes a log
 * entry under CONSIGN_LOG_TYPE.
 */
package com.caltetor.prj.eip.consign.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.consign.cache.CacheKey;
import com.caltetor.prj.eip.consign.dao.ConsignDao;
import com.caltetor.prj.eip.consign.entity.Consign;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.emp.entity.IEmployee;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 工作委托相关业务操作
 */
@Service
public class ConsignService {

	/**
	 * Does all persistence and every duplicate check (checkData) for this service.
	 */
	@Autowired
	private ConsignDao consignDao;
	
	/**
	 * Turns one business id into its name; used for display strings and to strip duplicate names.
	 */
	@Autowired
	private ConsignBusinessService businessService;
	
	
	/**
	 * Log type passed to every log entry written by this service.
	 */
	private final static String CONSIGN_LOG_TYPE = "EIP_CONSIGN";
	
	
	/**
	 * 获取部门名称
	 * 
	 * @param id
	 * @return
	 */
	private String getDeptName(String id) {
		return EIPService.getDeptService().getDept(id).getName();
	}
	
	/**
	 * 获取员工名称
	 * 
	 * @param id
	 * @return
	 */
	private String getEmpName(String id) {
	    IEmployee emp = EIPService.getEmpService().getEmployee(id);
	    // A missing employee yields an empty string, so the grid shows a blank name instead of
	    // failing.
	    return emp==null ? "" : emp.getName();
	}
	
	/**
	 * 获取业务类型，用逗号分开
	 * 
	 * @param ids
	 * @return
	 */
	private String getBusinessName(String ids) {
		// Skips blank segments and joins the names with commas, then trims the last comma; ids "1,
		// ,2" give "name1,name2", and null or empty ids give "".
		StringBuffer sb = new StringBuffer("");
		String name = "";
		if (StringUtils.isNotEmpty(ids)){
			for (String id : ids.split(",")){
				if (StringUtils.isNotBlank(id)){
					name = businessService.getBusinessName(id);
					sb.append(name+",");
				}
			}
			if (sb.length() > 0){
				sb.deleteCharAt(sb.length()-1);
			}
		}
		return sb.toString();
	}
	
	/**
	 * 从逗号分隔的列表中去除完全相同的项
	 */
	private String removeItem(String items, String item) {
		// Null passes through unchanged, so a missing names list stays null after duplicates are
		// removed.
		if (items == null){
			return null;
		}
		// Drops every segment exactly equal to item, with no trimming; removeItem("a,b,a","a")
		// gives "b", and removing the only item gives "".
		StringBuilder sb = new StringBuilder();
		for (String s : items.split(",")){
			if (!s.equals(item)){
				if (sb.length() > 0){
					sb.append(",");
				}
				sb.append(s);
			}
		}
		return sb.toString();
	}
	
	

	/**
	 * 取得工作委托对象，用于编辑
	 * 
	 * @param id
	 */
	public Consign get(String id) {
		// setDisplayName runs first so the edit form gets names, and then the read-only field list
		// is chosen by consigner type.
		Consign e = consignDao.get(id);
		setDisplayName(e);
		
		/* 设置禁用，只读属性 */
		if (e.getConsignerType() == Consign.ConsignerType.DEPT){//部门
			e.setReadOnlyfields("companyName,consignerType,consignTypeWrapper1_names");
		}else{//人员
			e.setReadOnlyfields("companyName,consignerType,consignTypeWrapper0_names");
		}
		
		return e;
	}

	/**
	 * 直接分页取得所有工作委托内容
	 * 
	 * @param user
	 * @param jqGrid
	 */
	public List<Consign> getGrid(UserProfile user, JqGrid jqGrid) {
		// 查询
		return consignDao.retrievePage(jqGrid);
	}
	
	/**
	 * 根据登陆用户ID分页取得工作委托内容
	 * 
	 * @param user
	 * @param jqGrid
	 */
	public List<Consign> getGrid(UserProfile user, JqGrid jqGrid, Consign consign, 
			String condition, String startTime1, String startTime2, String endTime1, String endTime2, 
			String operuserId, String status1,String status2,String businessIds) {

		// 查询
		List<Consign> rltList = consignDao.findPage(jqGrid,  consign, condition, startTime1, startTime2, 
				endTime1 ,endTime2, operuserId, status1, status2, businessIds);
		// Each row gets display names, plus the login user's id so the page can compare it with
		// the record.
		for (Consign e : rltList) {
			setDisplayName(e);
			e.setLoginUserId(user.getPersonId());
		}
		return rltList;
	}
	
	/**
	 * 根据登陆用户ID分页取得工作委托内容--历史
	 * 
	 * @param user
	 * @param jqGrid
	 */
	public List<Consign> getHisGrid(UserProfile user, JqGrid jqGrid, Consign consign, 
			String condition,String personId) {

		// 查询
		List<Consign> rltList = consignDao.findPageHis(jqGrid,  consign, condition, personId);
	
		// History rows get display names only; no login user id is set.
		for (Consign e : rltList) {
			setDisplayName(e);
		}
		return rltList;
	}

	/**
	 * 设置显示在grid上面的一些内容
	 * 
	 * @param e
	 */
	private void setDisplayName(Consign e) {
		/* 设置委托人 显示部门名称或者人员名称*/
		if (e.getConsignerType() == Consign.ConsignerType.EMP){
			// EMP consigners show an employee name, DEPT consigners a department name, and any
			// other or null type shows "".
			e.setConsignerNameDisplay(getEmpName(e.getConsigner()));
		}else if (e.getConsignerType() == Consign.ConsignerType.DEPT){
			e.setConsignerNameDisplay(getDeptName(e.getConsigner()));
		}else{
			e.setConsignerNameDisplay("");
		}
		// The consignee is always looked up as an employee, whatever the consigner type.
		e.setConsigneeNameDisplay(getEmpName(e.getConsignee()));
		e.setDisplayNames(getBusinessName(e.getBusinessIds()));
	}

	

	/**
	 * 保存工作委托对象
	 * 
	 * @param user
	 * @param consign
	 * @return 保存后的工作委托对象
	 */
	public Consign saveConsign(UserProfile user, Consign consign) {

		// The same user is recorded as creator and modifier, and a missing start time defaults to
		// now.
		consign.setCreateUserProp(user);
		consign.setModifyUserProp(user);
		if (consign.getStartTime() == null) {
			consign.setStartTime(new Date());
		}

		//多个业务类型时,必须进行一次处理，判断是否有重复数据
		String businessids_temp = consign.getBusinessIds();
		String businessNames_temp = consign.getBusinessNames();
		
		// Only a comma after position 0 selects the multi-id branch; "5" and ",5" both take the
		// single-id branch.
		if (consign.getBusinessIds().indexOf(",") > 0){
			
			String businessids[] = consign.getBusinessIds().split(",");
			for (String businessid : businessids){
				
				// For ids "1,2,3" where the DAO reports 2 as existing, the record is saved with
				// ids "1,3" and that id's name removed; it is saved even if every id was removed.
				if (consignDao.checkData(consign.getConsignId(), consign.getConsigner(),consign.getConsignee(),businessid)){
					
					//有重复数据，从保存数据中去除改识别ID
					businessids_temp = removeItem(businessids_temp, businessid);
					// Names are removed by exact match, so they must be in the same form as the
					// names the business service returns.
					businessNames_temp = removeItem(businessNames_temp, businessService.getBusinessName(businessid));
				}
			}
			
			consign.setBusinessIds(businessids_temp);
			consign.setBusinessNames(businessNames_temp);
			consignDao.save(consign);
			
			// The cache entry is evicted after the save so later reads get the stored record.
			EIPService.getCacheService().remove(CacheKey.getKeyByConsignId(consign.getConsignId()));
		}else{
			//仅单一业务，若无重复数据则直接保存
			if (!consignDao.checkData(consign.getConsignId(), consign.getConsigner(),consign.getConsignee(),consign.getBusinessIds())){
				// On a duplicate, nothing is saved or evicted, but the log below is still written
				// and the consign is still returned.
				consignDao.save(consign);
				
				EIPService.getCacheService().remove(CacheKey.getKeyByConsignId(consign.getConsignId()));
			}
		}
		

		// 保存日志
		EIPService.getLogService(CONSIGN_LOG_TYPE).info(user, "工作委托-新增",
				new StringBuilder("保存工作委托：").append(consign.toString()).toString(),
				null, null);

		// Returns the same instance that was passed in, with the fields set above.
		return consign;

	}
	
	/**
	 * 检查委托人，被委托人，业务类型已经存在
	 * 存在返回true
	 * 
	 * @param consign
	 */
	public Boolean checkData(Consign consign){
		//判断是否存在
		String[] consignIdsArr = consign.getConsigner().split(",");
		
		// Checks each comma-separated consigner and returns true at the first duplicate found for
		// any consigner and business id pair.
		for(int i=0;i<consignIdsArr.length;i++){
			String consigner = consignIdsArr[i];
			
			//多个业务类型时,逐个判断是否有重复数据
			if (consign.getBusinessIds().indexOf(",") > 0){
				
				String businessids[] = consign.getBusinessIds().split(",");
				for (String businessid : businessids){
					
					if (consignDao.checkData(consign.getConsignId(),consigner,consign.getConsignee(),businessid)){
						
						return true;
					}
				}
			}else{
				//仅单一业务，直接判断是否有重复数据
				if (consignDao.checkData(consign.getConsignId(),consigner,consign.getConsignee(),consign.getBusinessIds())){
					return true;
				}
			}
		}
		
		// Reached only when no pair matched.
		return false;
	}

	
	/**
	 * 保存多条工作委托对象
	 * 
	 * @param user
	 * @param consign
	 */
	@Transactional(value = "transactionManager_app")
	public void saveAllConsign(UserProfile user, Consign consign) {
		
		//保存
		String[] consignIdsArr = consign.getConsigner().split(",");
		// Names are matched to ids by position, so both lists must have the same order and count.
		String[] consignNamesArr = consign.getConsignerName().split(",");
		
		for(int i=0;i<consignIdsArr.length;i++){
			
			String consignId = consignIdsArr[i];
			String consignName = consignNamesArr[i];
			// Each consigner gets its own copy of the submitted consign; copyProperties(dest,
			// orig) copies from consign into entity, and on a copy error the stack trace is
			// printed and the loop goes on with that entity.
			Consign entity = new Consign();
			try {
				BeanUtils.copyProperties(entity, consign);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			entity.setConsigner(consignId);
			entity.setConsignerName(consignName);
			// Each copy is set to USING, and its businessNames is taken from the submitted
			// displayNames.
			entity.setUseableStatus(Consign.UseableStatus.USING);
			entity.setBusinessNames(consign.getDisplayNames());
			// Each copy goes through saveConsign's duplicate filter on its own, inside this
			// method's single transaction.
			saveConsign(user, entity);
		}
		
	}
	
	
	/**
	 * 更新工作委托对象
	 * 
	 * @param user
	 * @param consign
	 */
	@Transactional(value = "transactionManager_app")
	public void updateConsign(UserProfile user, Consign consign) {
		// Evicted before loading, so get reads the stored record, not a cached one.
		EIPService.getCacheService().remove(
				CacheKey.getKeyByConsignId(consign.getConsignId()));

		// Loaded through get, which also fills display names. Only the fields set below are taken
		// from the form; all others keep their stored values.
		Consign oriconsign = get(consign.getConsignId());
		// 编辑时屏蔽掉的部分，在修改时不进行保存
		oriconsign.setConsignee(consign.getConsignee());//被委托人
		oriconsign.setConsigneeName(consign.getConsigneeName());//被委托人名称
		
		oriconsign.setModifiedById(user.getPersonId());
		oriconsign.setModifiedByName(user.getName());
		oriconsign.setModifiedTime(new Date());
		oriconsign.setUseableStatus(consign.getUseableStatus());
		// A null start time keeps the stored one, but the end time below is copied even when it is
		// null.
		if (consign.getStartTime() != null)
			oriconsign.setStartTime(consign.getStartTime());
		oriconsign.setEndTime(consign.getEndTime());

		//多个业务类型时,必须进行一次处理，判断是否有重复数据
		String businessids_temp = consign.getBusinessIds();
		String businessNames_temp = consign.getBusinessNames();
		
		// Same duplicate filtering as saveConsign, checked against the submitted consigner and
		// consignee.
		if (consign.getBusinessIds().indexOf(",") > 0){
			
			String businessids[] = consign.getBusinessIds().split(",");
			for (String businessid : businessids){
				
				if (consignDao.checkData(consign.getConsignId(), consign.getConsigner(),consign.getConsignee(),businessid)){
					
					//有重复数据，从保存数据中去除改识别ID
					businessids_temp = removeItem(businessids_temp, businessid);
					businessNames_temp = removeItem(businessNames_temp, businessService.getBusinessName(businessid));
				}
			}
			
			
			oriconsign.setBusinessIds(businessids_temp);
			oriconsign.setBusinessNames(businessNames_temp);
			consignDao.update(oriconsign);
			
		}else{
			//仅单一业务，若无重复数据则直接保存
			if (!consignDao.checkData(consign.getConsignId(), consign.getConsigner(),consign.getConsignee(),consign.getBusinessIds())){
				
				// The ids are updated here, and businessNames is derived from them.
				oriconsign.setBusinessIds(businessids_temp);
				// In the single-id branch the names are rebuilt from the ids, not taken from the
				// form.
				oriconsign.setBusinessNames(getBusinessName(businessids_temp));
				// On a duplicate, update is not called, though the log is still written.
				consignDao.update(oriconsign);
			}
		}

		// 保存日志
		EIPService
				.getLogService(CONSIGN_LOG_TYPE)
				.info(user, "工作委托-编辑",
						new StringBuilder("编辑工作委托：").append(consign.toString())
								.toString(), null, null);

	}

	/**
	 * 更新工作委托状态
	 * 
	 * @param ids
	 */
	@Transactional(value = "transactionManager_app")
	public void updateStatus(UserProfile user, String ids, int useableStatus) {

		// Blank ids make this a no-op; each id is evicted from the cache, loaded, changed and
		// logged on its own.
		if (StringUtils.isNotBlank(ids)) {
			for (String consignId : ids.split(",")) {
									
				EIPService.getCacheService().remove(CacheKey.getKeyByConsignId(consignId));
				
				Consign consign = consignDao.get(consignId);
				consign.setUseableStatus(useableStatus);
	
				// Marks the user as last modifier alongside the status change.
				consign.setModifyUserProp(user);
				consignDao.update(consign);
				// 保存日志
				EIPService
						.getLogService(CONSIGN_LOG_TYPE)
						.info(user, "工作委托-状态更新",
								new StringBuilder("工作委托状态更新：").append(
										consign.toString()).toString(), null,
								null);
			}
		}
	}
	
	/**
	 * 删除工作委托对象
	 * 
	 * @param ids
	 */
	@Transactional(value = "transactionManager_app")
	public void deleteConsign(UserProfile user, String ids) {

		if (StringUtils.isNotBlank(ids)) {
			for (String consignId : ids.split(",")) {
				// Skips blank segments, so "a,,b" deletes only a and b.
				if (StringUtils.isNotBlank(consignId)) {

					// Loaded before the delete so the log entry can include the deleted record's
					// content.
					Consign consign = consignDao.get(consignId);
					consignDao.delete(consignId);
					// 清除缓存
					EIPService.getCacheService().remove(CacheKey.getKeyByConsignId(consignId));
					
					// 保存日志
					EIPService
							.getLogService(CONSIGN_LOG_TYPE)
							.info(user, "工作委托-删除",
									new StringBuilder("删除工作委托").append(
											consign.toString()).toString(), null,
									null);

				}
			}
		}
	}

	
	/**
	 * 取得工作委托个人内容
	 * 
	 * @param user
	 */
	public List<Consign> getMylist(UserProfile user) {

		// 查询
		List<Consign> rltList = consignDao.findMylist(user);
		// Adds display names and the login user id to each of the user's own records.
		for (Consign e : rltList) {
			setDisplayName(e);
			e.setLoginUserId(user.getPersonId());
		}
		return rltList;
	}
	
	
	/**
	 * 取得工作委托个人内容
	 * 
	 * @param user
	 */
	public List<Consign> getMylistMore(UserProfile user) {

		// 查询
		List<Consign> rltList = consignDao.findMylistMore(user);
		// Same decoration as getMylist, applied to the DAO's extended list.
		for (Consign e : rltList) {
			setDisplayName(e);
			e.setLoginUserId(user.getPersonId());
		}
		return rltList;
	}
	
	/**
	 * 取得工作委托他人内容 
	 * 
	 * @param user
	 */
	public List<Consign> getOtherslist(UserProfile user) {

		// 查询
		List<Consign> rltList = consignDao.findOtherslist(user);
		// Same decoration, applied to records the DAO returns for others.
		for (Consign e : rltList) {
			setDisplayName(e);
			e.setLoginUserId(user.getPersonId());
		}
		return rltList;
	}
	
	/**
	 * 验证工作委托业务是否存在代办信息
	 * @return true 可以删除   false 不可删除
	 */
	public boolean existsBusinessId(String businessIds){
		
		List<Consign> list = consignDao.existsDataByBusinessId(businessIds);
		// Returns true when the DAO returns null or no records for the given business ids, and
		// false when any record is found.
		if(CollectionUtils.isEmpty(list)){
			return true;
		}
		return false;
	}
}
