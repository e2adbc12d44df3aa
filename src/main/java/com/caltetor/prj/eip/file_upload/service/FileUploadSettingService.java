/*
 * Serves attachment sub-category settings, keyed by module name plus sub-category code. Lookups
 * check the cache first and fall back to the DAO. The write paths, saveOrUpdate and batchDelete,
 * evict the matching cache key so that later lookups reload from the database. getFileSetting
 * turns a stored setting, or registry defaults when none exists, into the view object for the web
 * upload control, and adds a tenant-quota flag from getTenantFileSize. getFileStatistics combines
 * the settings with file counts and byte totals from the upload DAO.
 */
package com.caltetor.prj.eip.file_upload.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.file_upload.dao.FileUploadDao;
import com.caltetor.prj.eip.file_upload.dao.FileUploadSettingDao;
import com.caltetor.prj.eip.file_upload.entity.FileStatistics;
import com.caltetor.prj.eip.file_upload.entity.FileUploadSetting;
import com.caltetor.prj.eip.file_upload.entity.FileUploadSettingVo;
import com.caltetor.prj.eip.file_upload.util.Constant;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FileUploadSettingService
{

	@Autowired
	FileUploadSettingDao fileUploadSettingDao;

	@Autowired
	FileUploadService fileUploadService;
	
	@Autowired
	FileUploadTemplateService fileUploadTemplateService;
	@Autowired
	private FileUploadDao fileUploadDao;

	

	public FileUploadSetting get(String recordId)
	{
		return fileUploadSettingDao.get(recordId);
	}

	/**
	 * Cache-aside read. A cached non-null setting is returned directly; otherwise the DAO result
	 * is cached when it is found. A missing setting is never cached, so each later lookup for it
	 * queries the DAO again and logs an error.
	 */
	public FileUploadSetting getSettingByBusiType(String moduleName, String busiType)
	{
		String key = Constant.getKeyBySettingId(moduleName, busiType);
		if (EIPService.getCacheService().keyExists(key))
		{
			FileUploadSetting setting = (FileUploadSetting) EIPService.getCacheService().get(key);
			if (null != setting)
			{
				return setting;
			}
		}

		FileUploadSetting setting = fileUploadSettingDao.getSettingByBusiType(moduleName, busiType);
		if (null != setting)
		{
			EIPService.getCacheService().put(key, setting);
		}
		else
		{
			EIPService.getLogService("EIP_ATTACHMNT_DEBUG").error("附件设置为null!");
		}
		return setting;
	}

	// 提供web端设置前端显示附件二级分类信息
	public FileUploadSettingVo getFileSetting(String moduleName, String busiType, String tenantNo)
	{
		// May be null, in which case the branch below fills every field from registry-wide
		// defaults.
		FileUploadSetting entity = getSettingByBusiType(moduleName, busiType);

		FileUploadSettingVo entityVo = new FileUploadSettingVo();

		// 判断租户的空间是否够用
		entityVo.setIsTenantSize(getTenantFileSize(tenantNo));

		if (null == entity)
		{
			// 是否启用模板
			entityVo.setIsTemplate("F");

			// The registry size is scaled by 1024, the same way an MB setting is scaled below.
			int maxSize = Integer.parseInt(EIPService.getRegistryService().get("FILE_SERVER_SIZE"));
			entityVo.setMaxSize(maxSize * 1024);

			entityVo.setIsEncrypt("F");

			entityVo.setIsSetting("F");

			String format = EIPService.getRegistryService().get("FILE_SERVER_FORMAT");
			// The registry holds a comma-separated list, which getFileFormat turns into the
			// wildcard filter string.
			String sysFileType = getFileFormat(format);
			entityVo.setFileFormat(sysFileType);
			/** 显示分类 */
			entityVo.setDisplayType(0);
			entityVo.setIsDisplayType("F");
		}
		else
		{
			// 是否启用模板
			entityVo.setIsTemplate(entity.getIsTemplate());
			if (entity.getIsEncrypt())
			{
				entityVo.setIsEncrypt("T");
			}
			else
			{
				entityVo.setIsEncrypt("F");
			}

			// A null or zero size falls back to the registry default, matching the import, where 0
			// means default.
			if (null == entity.getMaxSize() || entity.getMaxSize() == 0)
			{
				int maxSize = Integer.parseInt(EIPService.getRegistryService().get("FILE_SERVER_SIZE"));
				entityVo.setMaxSize(maxSize * 1024);
			}
			else
			{
				
				// The view object's maxSize ends up in KB: KB settings are copied as they are, and
				// MB settings are multiplied by 1024. For example, 5 MB gives 5120 and 5 KB gives
				// 5.
				if(FileUploadSetting.FILE_SIZE_UNIT_KB.equals(entity.getMaxSizeType()))
				{
					entityVo.setMaxSize(entity.getMaxSize());
				}
				else
				{
					entityVo.setMaxSize(entity.getMaxSize() * 1024);
				}
				
			}

			// A blank per-setting format falls back to the registry list.
			if (CommonUtil.trim(entity.getFileFormat()).equals(""))
			{
				String format = EIPService.getRegistryService().get("FILE_SERVER_FORMAT");
				String sysFileType = getFileFormat(format);
				entityVo.setFileFormat(sysFileType);
			}
			else
			{
				String sysFileType = getFileFormat(entity.getFileFormat());
				entityVo.setFileFormat(sysFileType);
			}
			if (entity.getIsDisplayType())
			{
				entityVo.setIsDisplayType("T");
			}
			else
			{
				entityVo.setIsDisplayType("F");
			}
			entityVo.setDisplayType(entity.getDisplayType());
		}
		return entityVo;
	}

	// 返回租户文件上传是否超过指定空间
	public String getTenantFileSize(String tenantNo)
	{
		// Cached per tenant under a prefixed key. The value is "T" when usage exceeds the quota
		// and "F" otherwise, and it is kept for 3600*24 cache time units.
		final String CACHE_KEY = Constant.getKeyByIsTenantFileSize() + tenantNo;
		final int CACHE_TIME = 3600 * 24;
		String result = "";

		if (EIPService.getCacheService().keyExists(CACHE_KEY))
		{
			result = (String) EIPService.getCacheService().get(CACHE_KEY);
			// An empty cached string counts as a miss, and the value is recomputed.
			if (CommonUtil.trim(result).length() > 0)
			{
				return result;
			}
		}

		// 以字节为单位
		long fileSize = fileUploadService.getSumFileSize(tenantNo);

		long tenantQuota = EIPService.getTenantService().getTenant(tenantNo).getFileServerQuota();
		// The quota is scaled by 1024*1024 to compare with the byte total. For example, a quota of
		// 100 gives 104857600 bytes. Usage exactly equal to the quota still yields "F".
		long tenantSize = tenantQuota * 1024 * 1024;

		if (tenantSize < fileSize)
		{
			result = "T";
			EIPService.getCacheService().put(CACHE_KEY, result, CACHE_TIME);
			return result;
		}

		result = "F";
		EIPService.getCacheService().put(CACHE_KEY, result, CACHE_TIME);

		return result;
	}

	private String getFileFormat(String format)
	{
		// For example, "doc,pdf" becomes "*.doc;*.pdf;". Entries are not trimmed, and the result
		// always ends with a semicolon.
		String[] types = format.split(",");
		String sysFileType = "";
		for (String type : types)
		{
			sysFileType += "*." + type + ";";
		}
		return sysFileType;
	}

	public List<FileUploadSetting> getGrid(JqGrid jqGrid, String keyword, String isEncrypt, String moduleName,
			String moduleIds)
	{
		return this.fileUploadSettingDao.getGrid(keyword, isEncrypt, moduleName, moduleIds, jqGrid);
	}

	private void removeFromBuffer(FileUploadSetting stting)
	{
		// Builds the key from the trimmed module name and code with the same Constant helper the
		// lookup uses.
		String key = Constant.getKeyBySettingId(CommonUtil.trim(stting.getModuleName()),
				CommonUtil.trim(stting.getBusiType()));
		EIPService.getCacheService().remove(key);
	}

	@Transactional("transactionManager_app")
	public void batchDelete(UserProfile user, String recordIds) throws Exception
	{
		// Ids are comma-separated, and all deletes share one transaction. Each entity is evicted
		// from the cache after it is deleted, then logged.
		for (String recordId : recordIds.split(","))
		{
			FileUploadSetting mainEntity = this.get(recordId);
			this.fileUploadSettingDao.delete(mainEntity);
			this.removeFromBuffer(mainEntity);
			EIPService.getLogService("EIP_ATTACHMNT").info(user, "附件设置-删除",
					"删除附件设置：" + "所属应用：“" + mainEntity.getModuleDisplayName() + "”，二级分类：“"
							+ mainEntity.getDisplayName() + "”", null, null);
		}
	}

	@Transactional("transactionManager_app")
	public void saveOrUpdate(FileUploadSetting settingEntity, UserProfile user)
	{
		// A non-empty recordId means an edit: the stored row is loaded and its fields are
		// overwritten from the submitted entity.
		if (null != settingEntity && !CommonUtil.isEmpty(settingEntity.getRecordId()))
		{
			FileUploadSetting setting = this.fileUploadSettingDao.get(settingEntity.getRecordId());
			// This eviction uses the old module and code before they are overwritten. The eviction
			// after the update covers the new pair, so changing the code leaves neither key stale.
			this.removeFromBuffer(setting);

			setting.setBusiType(settingEntity.getBusiType());
			setting.setDisplayName3(settingEntity.getDisplayName3());
			setting.setDisplayName4(settingEntity.getDisplayName4());
			setting.setDisplayNameEn(settingEntity.getDisplayNameEn());
			setting.setDisplayNameZh(settingEntity.getDisplayNameZh());
			setting.setFileFormat(settingEntity.getFileFormat());
			setting.setIsEncrypt(settingEntity.getIsEncrypt());
			setting.setMaxSize(settingEntity.getMaxSize());
			setting.setMaxSizeType(settingEntity.getMaxSizeType());
			setting.setModuleDisplayName(settingEntity.getModuleDisplayName());
			setting.setModuleName(settingEntity.getModuleName());
			setting.setDisplayType(settingEntity.getDisplayType());
			setting.setIsDisplayType(settingEntity.getIsDisplayType());

			fileUploadSettingDao.update(setting);

			this.removeFromBuffer(setting);

			EIPService.getLogService("EIP_ATTACHMNT").info(user, "附件设置-编辑",
					"编辑附件设置：" + "所属应用：“" + setting.getModuleDisplayName() + "”，二级分类：“" + setting.getDisplayName()
							+ "”,最大限制：“" + setting.getMaxSize() + setting.getMaxSizeType() + "”,文件格式：“"
							+ setting.getFileFormat() + "”", null, null);

		}
		// An empty recordId means an insert; a null entity matches neither branch and nothing
		// happens.
		if (null != settingEntity && CommonUtil.isEmpty(settingEntity.getRecordId()))
		{
			fileUploadSettingDao.save(settingEntity);

			EIPService.getLogService("EIP_ATTACHMNT").info(user, "附件设置-新增",
					"新增附件设置：" + "所属应用：“" + settingEntity.getModuleDisplayName() + "”，二级分类：“"
							+ settingEntity.getDisplayName() + "”,最大限制：“" + settingEntity.getMaxSize()
							+ settingEntity.getMaxSizeType() + "”,文件格式：“" + settingEntity.getFileFormat() + "”", null, null);

		}
	}

	/**
	 * Returns true when another setting already uses the module/code pair. When editing with the
	 * pair unchanged, it returns false before any lookup, so a record never conflicts with itself.
	 */
	public boolean ajaxBusiType(String recordId, String moduleName, String busiType)
	{
		if (recordId.length() > 0)
		{
			FileUploadSetting setting = this.get(recordId);
			if (CommonUtil.trim(setting.getModuleName()).equals(moduleName)
					&& CommonUtil.trim(setting.getBusiType()).equals(busiType))
			{
				return false;
			}
		}

		FileUploadSetting setting = this.getSettingByBusiType(moduleName, busiType);
		if (setting != null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**************************************************************************************************************
	 * 附件统计
	 **************************************************************************************************************/
	/**
	 * 获取模块设置的二级分类
	 */
	public List<FileUploadSetting> getList()
	{
		return this.fileUploadSettingDao.getList("");
	}
	
	public List<FileStatistics> getFileStatistics(String moduleName)
	{
		// Each returned setting becomes one statistics row, in DAO order.
		List<FileUploadSetting> settingList=this.fileUploadSettingDao.getList(moduleName);
		List<FileStatistics> list=new ArrayList<FileStatistics>();
		for(FileUploadSetting setting:settingList)
		{
			FileStatistics fileStatistics=new FileStatistics();
			String busiType=CommonUtil.trim(setting.getBusiType());
			fileStatistics.setModuleDisplayName(setting.getModuleDisplayName());
			// A blank code marks a module-level setting, shown with no sub-category name and no
			// ">>" separator.
			if(busiType.equals(""))
			{
				fileStatistics.setBusiTypeName("");
				fileStatistics.setAnd("");
			}
			else
			{
			    fileStatistics.setBusiTypeName(setting.getDisplayName());
			    fileStatistics.setAnd(">>");
			}
			
			// 文件数量
			long conut = this.fileUploadDao.getCount(setting.getModuleName(),busiType);
			fileStatistics.setFileCount(conut);
			
			// 文件大小（M）
			Long sumFileSize = this.fileUploadDao.getSumFileSize(setting.getModuleName(),busiType);
			
			// Converts bytes to MB, rounded half-up to two places. For example, 1572864 bytes
			// gives 1.50, which prints as "1.5M" because the double drops the trailing zero.
			BigDecimal bd1 = new BigDecimal(sumFileSize);   
	        BigDecimal bd2 = new BigDecimal(1024*1024);   
	        double i = bd1.divide(bd2,2,BigDecimal.ROUND_HALF_UP).doubleValue();   
			fileStatistics.setFileSize(i+"M");
			list.add(fileStatistics);
		}
		return list;
	}
}
