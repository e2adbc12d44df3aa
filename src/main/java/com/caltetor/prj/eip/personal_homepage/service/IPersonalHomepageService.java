package com.caltetor.prj.eip.personal_homepage.service;

import com.caltetor.prj.eip.personal_homepage.entity.PersonalHomepage;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;
import java.util.Map;

/**
 * 个人主页管理服务接口
 *
 */
public interface IPersonalHomepageService {
    /**
     * 取得已启用的导航中的一级菜单
     * @return
     */
    List<PersonalHomepage> getActivedOneLevel();

    /**
     * 取得导航中的所有一级菜单
     * @return
     */
    List<PersonalHomepage> getAllOneLevels();

    /**
     * 取得已启用的导航菜单，包含一级及其二级菜单
     * @param currentRow
     * @param pageSize
     * @return 返回map，取二级菜单用map.get("rows")
     */
    Map<String, Object> getActivedTwoLevel(int currentRow, String pageSize);

    /**
     * 取得导航菜单，包含一级及其二级菜单
     * @param currentRow
     * @param pageSize
     * @return 返回map，取二级菜单用map.get("rows")
     */
    Map<String, Object> getAllTwoLevels(int currentRow, String pageSize);

    /**
     * 保存或更新个人主页信息
     * @param personalHomepage
     * @param user
     * @return OperResult<Map<String, Object>>
     */
    OperResult<Map<String, Object>> saveOrUpdate(PersonalHomepage personalHomepage, UserProfile user);

    /**
     * 保存或更新个人主页信息
     * @param navigationId
     * @param moduleId
     * @param user
     * @return OperResult<Map<String, Object>>
     */
    OperResult<Map<String, Object>> saveByNavigation(String navigationId, String moduleId, UserProfile user);

    /**
     * 保存或更新个人主页信息
     * @param navigationIds
     * @param moduleId
     * @param user
     * @return OperResult<Map<String, Object>>
     */
    OperResult<Map<String, Object>> saveByNavigation(String[] navigationIds, String moduleId, UserProfile user);

    /**
     * 保存或更新个人主页信息
     * @param personalHomepageList
     * @param user
     * @return OperResult<Map<String, Object>>
     */
    OperResult<Map<String, Object>> save(List<PersonalHomepage> personalHomepageList,UserProfile user);

    /**
     * 根据导航初始化个人主页信息
     * @param navigationId
     * @return OperResult<PersonalHomepage>
     */
    OperResult<PersonalHomepage> initByNavigation(String navigationId);

    /**
     * 取出个人主页树
     * @return
     */
    List<PersonalHomepage> getPersonalHomepageTree();

    /**
     * 取得个人主页的具体信息
     * @param personalHomepageId
     * @return OperResult<PersonalHomepage>
     */
    OperResult<PersonalHomepage> getPersonalHomepage(String personalHomepageId);

    /**
     * 个人主页排序
     * @param personalHomepageIds
     * @param user
     */
    void personalHomepageOrder(final String[] personalHomepageIds,UserProfile user);

    /**
     * 删除个人主页
     * @param personalHomepageId
     * @param user
     */
    void deletePersonalHomepage(String personalHomepageId,UserProfile user);

    /**
     * 批量删除个人主页链接
     * @param personalHomepageId
     * @param user
     */
    void batchDel(String personalHomepageId,UserProfile user);

}
