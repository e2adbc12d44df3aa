package com.caltetor.prj.eip.menu.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.menu.entity.Menu;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;
import java.util.Map;

/**
 * Menu maintenance and tree lookups. Levels count from 1 at the top of a desktop, and methods that
 * change data take the acting user. Module uninstall removes each module menu through
 * deleteMenuById, one id at a time.
 */
public interface IMenuService {
    /**
     * 方法名：saveOrUpdate
     * 功能描述：保存更新
     * @param menu 菜单数据
     * @param loginProfile 当前登录用户
     * @return
     */
    OperResult<Menu> saveOrUpdate(Menu menu, UserProfile loginProfile);
    /**
     * 方法名：getLevel1MenuListByDesktopId
     * 功能描述：通过工作平台ID获取工作平台对应的菜单信息（level=1）
     * @param desktopId
     * @return
     */
    List<Menu> getLevel1MenuListByDesktopId(String desktopId);
    /**
     * 方法名：getLowerLevelMenuList<br>
     * 功能描述：根据父目录和菜单级别获取下级目录<br>
     * 
     * @param parentMenuId
     *            父目录编号
     * @param menuLevel
     *            当前级别
     * @return
     */
    List<Menu> getLowerLevelMenuList(String parentMenuId, int menuLevel);
    
    /**
     * Every menu of one desktop, not limited to a level or a parent.
     */
    List<Menu> getAllMenuList(String desktopId);
    /**
     * 方法名：batchSave <br>
     * 功能描述：批量新增菜单<br>
     * 
     * @param menu
     *            菜单信息
     * @param userProfile
     *            用户信息
     * @return
     * @throws Exception
     */
    OperResult<List<Menu>> batchSave(Menu menu, UserProfile userProfile) throws Exception;
    /**
     * 方法名：getNavigationMenuList<br>
     * 功能描述：<br>
     * 
     * @param desktopId
     *            工作平台编号
     * @param menuLevel
     *            菜单级别
     * @return
     */
    List<Menu> getNavigationMenuList(String desktopId, int menuLevel);
    /**
     * 方法名：getMenuById<br>
     * 功能描述：菜单信息<br>
     * 
     * @param id
     *            菜单id
     * @return
     */
    Menu getMenuById(String id);
    /**
     * 方法名：getMenuWithAllSubMenusById<br>
     * 功能描述：获取菜单及其子目录<br>
     * 
     * @param id
     *            菜单id
     * @return
     */
    Menu getMenuWithAllSubMenusById(String id);
    /**
     * 方法名：deleteMenuById<br>
     * 功能描述：根据id删除某个菜单<br>
     * 
     * @param id
     *            菜单id
     */
    OperResult<String> deleteMenuById(String id,UserProfile loginUser);
    /**
     * 方法名：resort<br>
     * 功能描述：菜单重新排序<br>
     * @param parentMenuId 父级菜单编号
     * @return
     */
    OperResult<String> resort(String parentMenuId);
    /**
     * 方法名：getAllMenuByDesktopForMainPage
     * 功能描述：根据工作平台的信息展现主页菜单(主页加载用)
     * @param up：登录用户信息
     * @return
     */
    OperResult<List<Menu>> getAllMenuByDesktopForMainPage(UserProfile up);
    /**
     * 方法名：getAllLevelSubMenuList
     * 功能描述：获取某目录下的所有子目录树形结构
     * @param menuId
     * @return
     */
    List<Menu> getAllLevelSubMenuList(String menuId);
    
    /**
     * 根据菜单id自动生成菜单
     * @param navigationId
     * @param map
     * @param userProfile
     * @return
     */
    OperResult<List<Menu>> saveMenuByNavigations(String navigationId, Map<String, Object> map, UserProfile userProfile);
    /**
     * 方法名：initMenuByNavigationId <br>
     * 功能描述：系统初始化一级菜单<br>
     * 
     * @param desktopId
     * @param map
     * @return
     */
    OperResult<Menu> initMenuByNavigationId(String desktopId, Map<String, Object> map);
    List<Menu> getGrid(JqGrid grid, String menuId, String nameZn, String webappName,String desktopId, String moduleId);
	void batchdeleteMenuById(String menuId, UserProfile loginProfile);
	void updateStatus(String id, boolean status, UserProfile loginProfile);

	/**
	 * 获取下级垂直型菜单项
	 * 
	 * @param loginProfile
	 * @param menuLevel
	 * @return
	 */
	public List<Menu> getEnabledSpecifiedLevelMenusByPagePathType3(UserProfile loginProfile, int menuLevel);
}
