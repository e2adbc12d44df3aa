/*
 * Wraps ConsignBusinessDao for business registrations, adding a read-through cache keyed by
 * CacheKey.getKeyByBusinessId. get fills the cache on a miss. Every write path (save, update,
 * status change and delete) evicts the affected key after the DAO call and writes an entry under
 * the EIP_CONSIGN_BUSINESS log type, so the next get reloads from the DAO. Deletion consults
 * ConsignDao and leaves referenced registrations in place. exportJson and getBusinessIdsByModuleId
 * serve the module assembler.
 */
package com.caltetor.prj.eip.consign.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.consign.cache.CacheKey;
import com.caltetor.prj.eip.consign.dao.ConsignBusinessDao;
import com.caltetor.prj.eip.consign.dao.ConsignDao;
import com.caltetor.prj.eip.consign.entity.Consign;
import com.caltetor.prj.eip.consign.entity.ConsignBusiness;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModuleTreeNode;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.binding.JsonUtil;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 工作委托业务注册.
 */
@Service
public class ConsignBusinessService {

	@Autowired
	private ConsignBusinessDao consignBusinessDao;
	
	@Autowired
	private ConsignDao consignDao;
	
	private static final String CONSIGN_BUSINESS_LOG_TYPE = "EIP_CONSIGN_BUSINESS";
	
	/**
	 * 根据查询条件获取list.
	 * 
	 * @param user 用户个人信息
	 * @param jqGrid page对象
	 * @param moduleId 所属模块ID
	 * 
	 * @return 工作委托业务注册列表
	 */
	public List<ConsignBusiness> getGrid(UserProfile user,
			JqGrid jqGrid, String condition, String status1, String status2,String moduleId) {
		// Hands the query arguments straight to the DAO; list queries do not go through the cache.
		return consignBusinessDao.findPage(jqGrid, condition, status1, status2,moduleId);
	}

	/**
	 * 选择器的数据
	 * @param user
	 * @param jqGrid
	 * @param moduleId
	 * @param businessName
	 * @param showSubModule
	 * @return
	 */
	public List<ConsignBusiness> getGridForSelect(UserProfile user,
			JqGrid jqGrid, String moduleId, String businessName,boolean showSubModule) {
		return consignBusinessDao.findPageForSelect(jqGrid, moduleId, businessName,showSubModule);
	}

	/**
	 * 已选数据
	 * @param user
	 * @param jqGrid
	 * @param selectIds
	 * @return
	 */
	public List<ConsignBusiness> getSelected(UserProfile user, JqGrid jqGrid,
			String selectIds) {

		return consignBusinessDao.findSelected(jqGrid, selectIds);
	}

	/**
	 * 工作委托业务注册.
	 * 
	 * @param id 业务id
	 * 
	 * @return 获取工作委托业务注册
	 */
	public ConsignBusiness get(String id) {
		String key = CacheKey.getKeyByBusinessId(id);
		// A hit returns the cached object. On a miss, whatever the DAO returns is stored under the
		// key, so repeated calls for the same id skip the DAO until a write evicts it.
		if (EIPService.getCacheService().keyExists(key)) {
			return (ConsignBusiness) EIPService.getCacheService().get(key);
		}
		ConsignBusiness e = consignBusinessDao.get(id);
		EIPService.getCacheService().put(key, e);
		return e;
	}
	
	/**
	 * 校验工作委托业务注册id是否存在.
	 * 
	 * @param businessId 业务id
	 * 
	 * @return 校验结果
	 */
	public Boolean validateId(String businessId) {
		return consignBusinessDao.validateId(businessId);
	}

	/**
	 * 保存工作委托业务注册.
	 * 
	 * @param user 用户个人信息
	 * @param e 工作委托业务注册实体
	 */
	@Transactional(value = "transactionManager_app")
	public ConsignBusiness saveConsignBusiness(UserProfile user,ConsignBusiness e) {
		// Eviction follows the save so that the next get reloads the stored row rather than
		// returning a cached copy from before the save.
		consignBusinessDao.save(e);
		//清除缓存
		EIPService.getCacheService().remove(CacheKey.getKeyByBusinessId(e.getBusinessId()));
		EIPService.getLogService(CONSIGN_BUSINESS_LOG_TYPE).info(user,
				"工作委托业务注册-新增", "保存工作委托业务：" + e.getBusinessId(), null, null);
		return e;
	}

	/**
	 * 更新工作委托业务注册.
	 * 
	 * @param user 用户个人信息
	 * @param e 工作委托业务注册实体
	 */
	@Transactional(value = "transactionManager_app")
	public ConsignBusiness updateConsignBusiness(UserProfile user, ConsignBusiness e) {
		consignBusinessDao.update(e);
		//清除缓存
		EIPService.getCacheService().remove(CacheKey.getKeyByBusinessId(e.getBusinessId()));
		EIPService.getLogService(CONSIGN_BUSINESS_LOG_TYPE).info(user,
				"工作委托业务注册-编辑", "编辑工作委托业务：" + e.getBusinessId(), null, null);
		return e;
	}

	/**
	 * 根据业务IDS，更新业务状态.
	 * 
	 * @param user 用户个人信息
	 * @param ids 业务IDS
	 * @param useableStatus 业务状态
	 */
	@Transactional(value = "transactionManager_app")
	public void updateStatus(UserProfile user, String ids, String useableStatus) {
		// ids is a comma-separated list such as "a,b". Each id is loaded, given the new status,
		// updated, evicted and logged in turn, so "a,b" yields two updates and two log entries.
		// Parts are not trimmed, and blank input does nothing.
		if (StringUtils.isNotBlank(ids)) {

			for(String businessId : ids.split(",")){
				ConsignBusiness business = consignBusinessDao.get(businessId);
				business.setUseableStatus(useableStatus);
				consignBusinessDao.update(business);
				//清除缓存
				EIPService.getCacheService().remove(CacheKey.getKeyByBusinessId(business.getBusinessId()));
				EIPService.getLogService(CONSIGN_BUSINESS_LOG_TYPE).info(user,
						"工作委托业务注册-状态更新", "工作委托业务注册状态更新：" + business.getBusinessId(), null, null);
			}
		}
	}

	/**
	 * 根据业务IDS，删除工作委托业务注册.
	 * @param user
	 * @param ids 工作委托业务注册ID集合
	 */
	@Transactional(value = "transactionManager_app")
	public void delBusiness(UserProfile user, String ids) {
		if (StringUtils.isNotBlank(ids)) {
			for(String businessId : ids.split(",")){
				// An id still referenced by any consignment is skipped without notice. For "a,b"
				// with b referenced, only a is deleted, evicted and logged.
				List<Consign> list = consignDao.existsDataByBusinessId(businessId);
				//引用过，委托业务不允许删除
				if(CollectionUtils.isEmpty(list)){
					consignBusinessDao.delete(businessId);
					//清除缓存
					EIPService.getCacheService().remove(CacheKey.getKeyByBusinessId(businessId));
					EIPService.getLogService(CONSIGN_BUSINESS_LOG_TYPE).info(user,
						"工作委托业务注册-删除", "删除工作委托业务注册：" + businessId, null, null);
				}
			}
		}
	}

	/**
	 * 模块ZTree.
	 * 
	 * @return 模块ZTree
	 */

	public List<IModuleTreeNode> getZTree() {
		return EIPService.getModuleService().getTreeNodes();
	}
	/**
	 * 根据业务Id得到业务名称
	 * @param id 业务id
	 * @return
	 */
    public String getBusinessName(String id) {
       String businessName=null;
       // Goes through the cached get. Returns null when no registration exists, otherwise the
       // display name derived through I18NUtil.
       ConsignBusiness business=this.get(id);
       if(business!=null){
           businessName=business.getDisplayName();
       }
        return businessName;
    }

	public String exportJson(String moduleId) {
		// The list is serialised as-is; install in the assembler reads this JSON back into
		// ConsignBusiness objects.
		List<ConsignBusiness> list = consignBusinessDao
				.queryBusinessByModuleId(moduleId);
		return JsonUtil.toJson(list);
	}
	
	public String getBusinessIdsByModuleId(String moduleId) {
		List<ConsignBusiness> list = consignBusinessDao.queryBusinessByModuleId(moduleId);
		// Builds a comma-joined id string; for example, records x, y and z give "x,y,z". A null or
		// empty result gives "", which uninstall treats as nothing to delete.
		String ids = "";
		if(list != null && list.size() > 0){
			for(ConsignBusiness business : list){
				if(ids.equals("")){
					ids = business.getBusinessId();
				}else{
					ids = ids + "," + business.getBusinessId();
				}
			}
		}
		return ids;
	}
}
