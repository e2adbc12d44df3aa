package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.eip.dept.entity.CurrencyVO;
import com.caltetor.prj.eip.dept.entity.DeptTypeTreeVO;
import com.caltetor.prj.eip.dept.entity.DicCheckBoxVO;
import com.caltetor.prj.eip.dept.entity.DicVO;
import com.caltetor.prj.eip.dept.entity.Page;

import java.util.List;
import java.util.Map;

/**
 * Dictionary lookups by dicType. getDic returns plain DicVO entries, and getCheckBoxDic returns
 * the same kind of data shaped for checkboxes. getTypeTreeData returns the department type tree.
 */
public interface IDicService {
	/**
	 * 获取指定dicType字典信息
	 * 
	 * @param 字典类型
	 * @return 字典数据
	 */
	public List<DicVO> getDic(String dicType);
	/**
	 * 获取指定dicType字典信息,组装成checkbox格式
	 * 
	 * @param 字典类型
	 * @return 字典数据
	 */
	public List<DicCheckBoxVO> getCheckBoxDic(String dicType);
	
	
	/**
	 * 列表页面
	 * 
	 * @param paramMap
	 * @return
	 */
	public Page<CurrencyVO> getPage(Map<String,Object> paramMap);
	
	/**
	 * 获取部门分类树
	 * @return
	 */
	public List<DeptTypeTreeVO> getTypeTreeData(Map<String,Object> paramMap);
	
}
