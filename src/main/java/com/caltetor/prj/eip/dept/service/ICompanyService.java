package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.eip.dept.entity.Company;
import com.caltetor.prj.eip.dept.entity.DeptTreeVO;
import com.caltetor.prj.eip.dept.entity.Page;
import com.caltetor.prj.eip.dept.entity.TreeNode;
import com.caltetor.prj.eip.dept.exception.CompanyException;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Company service. Query methods take a loose parameter map, so the keys an implementation reads
 * are the real contract. Writes such as save, update, updateName and delete also take the acting
 * UserProfile.
 */
public interface ICompanyService {
	/**
	 * Company tree data. It returns the same DeptTreeVO element type as getCompanyListData.
	 */
	public List<DeptTreeVO> getTreeData(Map<String, Object> paramMap);
	
	/**
	 * 构造树对象数据
	 * @param 获取公司列表数据查询条件
	 * @return 公司列表数据
	 */
	public List<DeptTreeVO> getCompanyListData(Map<String, Object> paramMap);
	/**
	 * 根据参数,构造公司ID
	 * @param 获取公司ID查询条件
	 * @return 公司ID列表
	 */
	public List<String> queryByCompanyName(Map<String, Object> paramMap);
	/**
	 * 列表页面查询
	 * 
	 * @param paramMap
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public Page<TreeNode> getPage(Map<String, Object> paramMap);
	
	/**
	 * 查询级别自定义数据
	 * @param paramMap
	 * @return
	 */
	public LinkedHashMap<String, String> getNodeLevelData(Map<String, Object> paramMap);
	
	/**
	 * 根据查询条件,获取列表数据
	 * @param paramMap
	 * @return
	 */
	public Page<DeptTreeVO> getCompanyPage(Map<String, Object> paramMap);
	/**
	 * 保存
	 * 
	 * @param company
	 */
	public void save(Company company, UserProfile userInfo);
	
	/**
	 * 保存
	 * 
	 * @param company
	 */
	public void saveByQuick(Company company, UserProfile userInfo, OperResult msg);
	
	/**
	 * 修改
	 * 
	 * @param company
	 */
	public void update(Company company, UserProfile userInfo);
	
	/**
	 * 修改排序号
	 * @param companyId
	 * @param displayOrder
	 */
	public void updateOrder(String companyId, String displayOrder);
	
	/**
	 * 更新公司名称
	 * @param company
	 */
	public void updateName(Company company, UserProfile userInfo);
	
	/**
	 * 删除
	 * 
	 * @param ids
	 * @throws CompanyException 
	 */
	public void delete(String ids, UserProfile userInfo, boolean checked ) throws CompanyException;

	/**
	 * 根据ID获取公司对象
	 * 
	 * @param id
	 * @return
	 */
	public Company get(String id);
	
	/**
	 * Gives a boolean verdict on a company id. The implementation fixes what true means, not the
	 * name.
	 */
	public boolean checkId(String id);
	
	/**
	 * 获取Company表中所有数据
	 * @return
	 */
	public List<Company> getAll();

	/**
	 * 生成公司编码
	 * @return
	 */
	String createCompanyNo();
	
	/**
	 * 校验公司名称在兄弟节点之间是否存在同名的情况,编辑时校验名称的唯一性
	 * @param name
	 * @param parentId
	 * @return
	 */
	boolean checkName(String name, String parentId);
	
	/**
	 * 检查移动的目标,不能将上级公司移动到下级中
	 * @param id
	 * @param parentId
	 * @return
	 */
	boolean checkParent(String id, String parentId);
	
	/**
	 * 校验公司名称唯一性
	 * @param name
	 * @return
	 */
	public boolean checkName(String name);
	/**
	 * 保存/更新的时候,对数据的合法性进行校验
	 * (1)公司名称唯一性
	 * (2)保存的时候,需要进行根节点的校验
	 * @param company
	 * @param isNew
	 * @return
	 */
	OperResult check(Company company,boolean isNew);
	
	/**
	 * Overload of check with only an id and a name: no Company instance and no isNew flag. The
	 * result comes back in an OperResult.
	 */
	OperResult check(String id, String name);

	Company getFromBuffer(String companyNo);

	boolean checkDisplayName(String companyNo, String companyDisplayName);
}
