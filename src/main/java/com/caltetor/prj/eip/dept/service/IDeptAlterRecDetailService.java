package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.eip.dept.entity.DeptAlterRecDetail;
import com.caltetor.prj.eip.dept.entity.Page;
import com.caltetor.prj.eip.dept.exception.MsgException;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;
import java.util.Map;

/**
 * Service for DeptAlterRecDetail rows. save, update and delete take the acting UserProfile;
 * getById and getAll do not. Only delete declares MsgException.
 */
public interface IDeptAlterRecDetailService {
	/**
	 * 列表查询
	 * 
	 * @param paramMap
	 * @return
	 */
	public Page<DeptAlterRecDetail> getPage(Map<String, Object> paramMap);
	
	/**
	 * 保存
	 * 
	 * @param entity
	 */
	public void save(DeptAlterRecDetail entity, UserProfile userProfile);
	
	/**
	 * 修改
	 * 
	 * @param entity
	 */
	public void update(DeptAlterRecDetail entity, UserProfile userProfile);
	
	/**
	 * 删除
	 * 
	 * @param ids
	 * @throws MsgException 
	 */
	public void delete(String ids, UserProfile userProfile) throws MsgException;

	/**
	 * 根据ID获取对象
	 * 
	 * @param id
	 * @return
	 */
	public DeptAlterRecDetail getById(String id);

	/**
	 * 获取表中所有数据
	 * @return
	 */
	public List<DeptAlterRecDetail> getAll() ;

	public List<DeptAlterRecDetail> getAll(String recordId);
}
