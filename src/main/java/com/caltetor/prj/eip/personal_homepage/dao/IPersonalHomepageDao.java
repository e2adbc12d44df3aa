package com.caltetor.prj.eip.personal_homepage.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.personal_homepage.entity.PersonalHomepage;

import java.util.List;
import java.util.Map;

/**
 * 个人主页维护Hibernate Dao接口
 *
 */
public interface IPersonalHomepageDao {

	/**
	 * 根据参数查询所有对象
	 * @param queryParams 查询参数 例如：("type","整改卡片")
	 * @param orderParams 排序参数 例如：("typeTypeName",true)
	 * @return
	 */
	public List<PersonalHomepage> queryByParam(Map<String,Object> queryParams,Map<String,Boolean> orderParams);


	/**
	 * 保存或者更新个人主页维护对象
	 * 
	 * @param personalHomepage
	 */
    void saveOrUpdate(PersonalHomepage personalHomepage);

	/**
	 * 保存个人主页维护对象
	 * 
	 * @param personalHomepage
	 */
	void save(PersonalHomepage personalHomepage);

	/**
	 * 根据个人主页维护对象主键获取个人主页维护对象
	 * 
	 * @param personalHomepageId
	 * @return
	 */
    PersonalHomepage get(String personalHomepageId);

	/**
	 * 删除个人主页维护对象
	 * 
	 * @param personalHomepage
	 */
    void delete(PersonalHomepage personalHomepage);

	/**
	 * 清空当前会话缓存
	 */
	public void clearData();

	/**
	 * 根据模块id获取该模块下的我的业务信息
	 * @param jqGrid
	 * @param moduleId
	 * @param type
	 * @return
	 */
	ListPage<PersonalHomepage> getMyBusinessGridByModuleId(JqGrid jqGrid, String moduleId,String type);
}
