package com.caltetor.prj.eip.file_upload.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.file_upload.entity.FileUpload;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * A file belongs to a module, a business type and up to two business records (oneLevelId,
 * twoLevelId); a blank business type or record id matches the files that have none.
 */
@Repository
public class FileUploadDao extends MainDaoSupport<FileUpload, String> {

	/** 图片扩展名 */
	private static final String[] IMAGE_EXTS = { "bmp", "gif", "jpeg", "jpg", "png" };

	/**
	 * The files of one business record, in display order (then upload time).
	 */
	public List<FileUpload> getList(String moduleName, String busiType, String oneLevelId, String twoLevelId) {
		Map<String, Object> params = new HashMap<String, Object>();
		String hql = "from FileUpload f where " + levelHql(moduleName, busiType, oneLevelId, twoLevelId, params)
				+ " order by f.displayOrder, f.createdDate";
		return retrieve(hql, params);
	}

	/**
	 * Like getList, only the images (bmp, gif, jpeg, jpg and png, case ignored).
	 */
	public List<FileUpload> getListImg(String moduleName, String busiType, String oneLevelId, String twoLevelId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("imageExts", IMAGE_EXTS);
		String hql = "from FileUpload f where " + levelHql(moduleName, busiType, oneLevelId, twoLevelId, params)
				+ " and lower(f.fileExt) in (:imageExts) order by f.displayOrder, f.createdDate";
		return retrieve(hql, params);
	}

	/**
	 * The highest display order of a business record's files, 0 when it has none.
	 */
	public int maxOrder(String moduleName, String busiType, String oneLevelId, String twoLevelId) {
		Map<String, Object> params = new HashMap<String, Object>();
		String hql = "select max(f.displayOrder) from FileUpload f where "
				+ levelHql(moduleName, busiType, oneLevelId, twoLevelId, params);
		Object max = retrieveFirst(hql, params);
		return max == null ? 0 : ((Number) max).intValue();
	}

	/**
	 * The files of the given business records (oneLevelId in entityIds) of a module and type.
	 */
	public List<FileUpload> getListByEntityIds(List<String> entityIds, String moduleName, String busiType) {
		if (entityIds == null || entityIds.isEmpty()) {
			return new ArrayList<FileUpload>();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("entityIds", entityIds);
		String hql = "from FileUpload f where f.oneLevelId in (:entityIds)";
		if (moduleName != null) {
			params.put("moduleName", moduleName);
			hql += " and f.moduleName = :moduleName";
		}
		if (busiType != null) {
			hql += " and " + eqOrBlank("f.busiType", "busiType", busiType, params);
		}
		return retrieve(hql, params);
	}

	/** 文件数量 */
	public long getCount(String moduleName, String busiType) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("moduleName", moduleName);
		String hql = "select count(*) from FileUpload f where f.moduleName = :moduleName and "
				+ eqOrBlank("f.busiType", "busiType", busiType, params);
		Object count = retrieveFirst(hql, params);
		return count == null ? 0 : ((Number) count).longValue();
	}

	/** 文件大小合计(字节) */
	public Long getSumFileSize(String moduleName, String busiType) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("moduleName", moduleName);
		String hql = "select sum(f.fileSize) from FileUpload f where f.moduleName = :moduleName and "
				+ eqOrBlank("f.busiType", "busiType", busiType, params);
		Object sum = retrieveFirst(hql, params);
		return sum == null ? 0L : ((Number) sum).longValue();
	}

	/** 租户已上传文件大小合计(字节) */
	public long getSumFileSize(String tenantNo) {
		Object sum = retrieveFirst("select sum(f.fileSize) from FileUpload f where f.tenantNo = ?", tenantNo);
		return sum == null ? 0L : ((Number) sum).longValue();
	}

	private String levelHql(String moduleName, String busiType, String oneLevelId, String twoLevelId,
			Map<String, Object> params) {
		params.put("moduleName", CommonUtil.trim(moduleName));
		return "f.moduleName = :moduleName and " + eqOrBlank("f.busiType", "busiType", busiType, params) + " and "
				+ eqOrBlank("f.oneLevelId", "oneLevelId", oneLevelId, params) + " and "
				+ eqOrBlank("f.twoLevelId", "twoLevelId", twoLevelId, params);
	}

	private String eqOrBlank(String property, String param, String value, Map<String, Object> params) {
		if (CommonUtil.trim(value).length() == 0) {
			return "(" + property + " is null or " + property + " = '')";
		}
		params.put(param, CommonUtil.trim(value));
		return property + " = :" + param;
	}
}
