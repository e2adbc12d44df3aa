/*
 * Manages tenant records through TenantDao and their server info rows through TenantServerDao, and
 * runs each write in the transactionManager_supp_sys transaction. Most updates load the stored
 * tenant by id, copy only the fields that operation owns, update it and then call
 * CacheUtil.removeCache with it; TenantServiceImpl reads tenants from that cache. A null tenant, a
 * blank id or a missing tenant makes a write return without change, sometimes after a debug log.
 * The read methods pass straight to the DAO, and disableExpiredTenants is called by the scheduled
 * tenant job.
 */
package com.caltetor.prj.eip.tenant.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.tenant.dao.TenantDao;
import com.caltetor.prj.eip.tenant.dao.TenantServerDao;
import com.caltetor.prj.eip.tenant.entity.Tenant;
import com.caltetor.prj.eip.tenant.entity.TenantServer;
import com.caltetor.prj.eip.tenant.util.CacheUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.tenant.entity.ITenant;
import com.caltetor.util.EncryptMD5;
import com.caltetor.util.SHAEncrypt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class TenantEntityService {
	@Autowired
	private TenantDao tenantDao;
	
	@Autowired
	private TenantServerDao tenantServerDao;
	
	public Tenant get(String tenantId) {
		return tenantDao.get(tenantId);
	}
	/**
	 * 获取租户（包含租户信息）
	 * @param tenantId
	 * @return
	 */
	public Tenant getTenant(String tenantId) {
		// Unlike get, this also loads the tenant's server info rows; a missing tenant is returned
		// as null and its rows are not queried.
		Tenant tenantDb = tenantDao.get(tenantId);
		if(tenantDb != null) {
			tenantDb.setInfos(tenantServerDao.findInfosByTenantId(tenantId));
		}
		return tenantDb;
	}
	
	
	/**
	 * 注册租户
	 * 
	 * @param tenant
	 */
	@Transactional("transactionManager_supp_sys")
	public void save(Tenant tenant) {
		if(tenant == null){
			EIPService.getLogService().debug("tenant不能为空!");
			return;
		}
		// New tenants always start with type, status and admin account status "0" and with zero
		// user, storage and file-size limits, whatever the caller sent; updateTenantAcc can set
		// the limits later.
		tenant.setCreateDate(new Date());
		tenant.setTenantType("0");
		tenant.setTenantStatus("0");
		tenant.setAdminAccountStatus("0");
		
		tenant.setMaxUserNum(0);
		tenant.setFileServerQuota(0);
		tenant.setMaxFileSize(0);
		
		String defaultAdminPassword=tenant.getDefaultAdminPassword();
		// A missing password is only logged, and the tenant is still saved with a null password.
		if(defaultAdminPassword==null){
			EIPService.getLogService().error("defaultAdminPassword is null, tenant:" + tenant.getTenantNo() + ":" + tenant.getTenantName());
		}else{
			EncryptMD5 encryptMD5 = new EncryptMD5();
			// The plain password is MD5-hashed to a string, and that string is then hashed with
			// SHA-256, so only the double hash is stored; any check against it must apply the same
			// two steps in this order.
			tenant.setDefaultAdminPassword(SHAEncrypt.encryptSHA256(encryptMD5.getMD5ofStr(defaultAdminPassword)));
		}
		
		tenantDao.save(tenant);
		
		CacheUtil.removeCache(tenant);
	}

	/**
	 * 租户注册补充信息修改
	 * 
	 * @param entity
	 */
	@Transactional("transactionManager_supp_sys")
	public void updateTenantReg(Tenant entity) {
		if (entity == null || StringUtils.isBlank(entity.getTenantId())) {
			EIPService.getLogService().debug("租户ID为空, 不能进行修改!");
			return;
		}
		Tenant tenantDb = get(entity.getTenantId());
		if (tenantDb == null) {
			return;
		}
		// Only these profile fields are overwritten, each one even when the incoming value is
		// null; status and account settings stay untouched.
		tenantDb.setTenantLogo(entity.getTenantLogo());
		tenantDb.setProvince(entity.getProvince());
		tenantDb.setCity(entity.getCity());
		tenantDb.setBusinessScope(entity.getBusinessScope());
		tenantDb.setTenantIntroduction(entity.getTenantIntroduction());
		tenantDb.setRemark(entity.getRemark());
		tenantDb.setIndustryId(entity.getIndustryId());
		tenantDb.setIndustryName(entity.getIndustryName());
		tenantDao.update(tenantDb);
		CacheUtil.removeCache(tenantDb);
	}

	/**
	 * 修改licence
	 * 
	 * @param tenantId
	 * @param licence
	 */
	@Transactional("transactionManager_supp_sys")
	public void updateLicence(String tenantId, String licence) {
		if (tenantId == null || StringUtils.isBlank(tenantId)) {
			EIPService.getLogService().debug("租户ID为空, 不能进行修改!");
			return;
		}

		Tenant one = get(tenantId);
		if (one == null) {
			EIPService.getLogService().debug("租户为空, 不能进行修改!");
			return;
		}
		one.setLicence(licence);
		tenantDao.update(one);
		CacheUtil.removeCache(one);

	}

	/**
	 * 修改过期提醒字段
	 * 
	 * @param tenantId
	 * @param expirationAlert
	 */
	@Transactional("transactionManager_supp_sys")
	public void updateExpirationAlert(String tenantId, boolean expirationAlert) {
		if (tenantId == null || StringUtils.isBlank(tenantId)) {
			EIPService.getLogService().debug("租户ID为空, 不能进行修改!");
			return;
		}

		Tenant one = get(tenantId);
		if (one == null) {
			EIPService.getLogService().debug("租户为空, 不能进行修改!");
			return;
		}
		one.setExpirationAlert(expirationAlert);
		tenantDao.update(one);
		CacheUtil.removeCache(one);

	}

	/**
	 * 租户账户信息修改
	 * 
	 * @param tenant
	 */
	@Transactional("transactionManager_supp_sys")
	public void updateTenantAcc(Tenant tenant) {
		if (tenant == null || StringUtils.isBlank(tenant.getTenantId())) {
			EIPService.getLogService().debug("租户ID为空, 不能进行修改!");
			return;
		}
		// 取出数据库中的租户实体
		Tenant tenantDb = get(tenant.getTenantId());
		if (tenantDb == null) {
			return;
		}
		// Account settings are copied as sent, nulls included, except the admin account status,
		// which keeps its stored value when the incoming one is blank.
		tenantDb.setSchemaPrefix(tenant.getSchemaPrefix());
		tenantDb.setMaxUserNum(tenant.getMaxUserNum());
		tenantDb.setValidityTerm(tenant.getValidityTerm());
		tenantDb.setFileServerQuota(tenant.getFileServerQuota());
		tenantDb.setMaxFileSize(tenant.getMaxFileSize());
		tenantDb.setTenantType(tenant.getTenantType());
		tenantDb.setRemark(tenant.getRemark());
		if(StringUtils.isNotBlank(tenant.getAdminAccountStatus())){
			tenantDb.setAdminAccountStatus(tenant.getAdminAccountStatus());
		}		
		tenantDao.update(tenantDb);
		CacheUtil.removeCache(tenantDb);
		// Server info rows are replaced as a whole: every existing row for the tenant is deleted
		// first, then only incoming rows with both a non-blank number and a non-blank name are
		// saved under this tenant id, so a null or empty list leaves the tenant with none.
		tenantServerDao.deleteInfosByTenantId(tenant.getTenantId());
		if(tenant.getInfos() != null && tenant.getInfos().size() > 0){
			for(TenantServer info : tenant.getInfos()) {
				if(StringUtils.isNotBlank(info.getServerNum()) && StringUtils.isNotBlank(info.getServerName())) {
					info.setTenantId(tenant.getTenantId());
					tenantServerDao.save(info);
				}
			}
		}
	}
	
	public ListPage<Tenant> findTenantsByListPage(ListPage<Tenant> listPage, Map<String, Object> params) {
		return tenantDao.findTenantsByListPage(listPage, params);
	}

	/**
	 * 租户通过、拒绝注册申请
	 * 
	 * @param tenant
	 */
	@Transactional("transactionManager_supp_sys")
	public void regPassOrRefuse(Tenant tenant) {
		if(tenant==null){
			return;
		}

		Tenant tenantDb = get(tenant.getTenantId());
		if (tenantDb != null) {
			tenantDb.setTenantStatus(tenant.getTenantStatus());
			tenantDb.setRefusalReason(tenant.getRefusalReason());
			// Moving a tenant to status "2" also resets its admin account status to "0"; any other
			// status leaves the account status as stored.
			if("2".equals(tenantDb.getTenantStatus())) {
				tenantDb.setAdminAccountStatus("0");
			}
			tenantDao.update(tenantDb);
			CacheUtil.removeCache(tenantDb);
		}
	}

	/**
	 * 冻结、启用租户管理员账户
	 * 
	 * @param tenant
	 */
	@Transactional("transactionManager_supp_sys")
	public void updateAccountSatatus(Tenant tenant) {
		if(tenant==null){
			return;
		}

		Tenant tenantDb = get(tenant.getTenantId());
		if (tenantDb != null) {
			tenantDb.setAdminAccountStatus(tenant.getAdminAccountStatus());
			tenantDb.setFrozenReason(tenant.getFrozenReason());
			tenantDao.update(tenantDb);
			CacheUtil.removeCache(tenantDb);
		}
	}

	/**
	 * 校验租户名称是否唯一
	 * 
	 * @param tenantName
	 * @return
	 */
	public boolean tenantNameIsUnique(String tenantName){
		// Returns true only when no tenant has this name, so checking a tenant's own current name
		// gives false.
		ITenant tenant= tenantDao.findByName(tenantName);
		if(tenant!=null){
			return false;
		}
		return true;
	}
	
	/**
	 * 校验租户编号是否唯一
	 * @param tenantNo
	 * @return
	 */
	public boolean tenantNoIsUnique(String tenantNo) {
		ITenant tenant = tenantDao.findByTenantNo(tenantNo);
		if(tenant != null){
			return false;
		}
		return true;
	}
	
	public List<ITenant> getActiveTenants(){
		// The copy turns the DAO's List<Tenant> into a new List<ITenant>, which Java generics do
		// not allow by plain assignment.
		List<ITenant> tenants=new ArrayList<ITenant>();
		tenants.addAll(tenantDao.getActiveTenants());
		return tenants;
	}
	
	public List<ITenant> getAllTenants(){
		return tenantDao.getAllTenants();
	}
	
	public ITenant getByNo(String tenantNo){
		return tenantDao.findByTenantNo(tenantNo);
	}

	@Transactional("transactionManager_supp_sys")
	public void disableExpiredTenants(Date expireDate) {
		// A null date falls back to the current moment, not to the start of the day as the
		// scheduled job passes.
		if(expireDate == null) {
			expireDate = new Date();
		} 
		
		List<Tenant> tenants = tenantDao.getActiveTenants();
		if(tenants == null || tenants.size() == 0) {
			return;
		}
		
		for(Tenant tenant:tenants){
			// A tenant is frozen when its validity term is strictly before the given date: with a
			// date of 00:00 today, a term of yesterday 23:59 is frozen and a term of 00:00 today
			// is not. Only tenants returned by getActiveTenants are checked.
			if(tenant.getValidityTerm().before(expireDate)){
				// Freezing changes only the admin account status and the frozen reason; the tenant
				// status is left as it was.
				tenant.setAdminAccountStatus("1");
				tenant.setFrozenReason("租户过期, 被冻结");
				tenantDao.merge(tenant);
				CacheUtil.removeCache(tenant);
			}
		}
	}
}
