/*
 * Manages desktop records and their share rows. Desktops come in two types: "S" (system, shared to
 * all users or to roles) and "U" (personal). Reads go through DesktopCacheUtil before the DAOs,
 * covering single desktops, the system list and the role set per desktop. Every write evicts the
 * affected cache entries and writes an audit line to the EIP_DESKTOP log. Access checks combine
 * the user's account id and role ids with the share rows.
 */
package com.caltetor.prj.eip.desktop.service;

import com.caltetor.prj.eip.desktop.constant.DesktopLogActEnum;
import com.caltetor.prj.eip.desktop.constant.DesktopTypeEnum;
import com.caltetor.prj.eip.desktop.dao.IDesktopDao;
import com.caltetor.prj.eip.desktop.dao.IDesktopSharedDao;
import com.caltetor.prj.eip.desktop.entity.Desktop;
import com.caltetor.prj.eip.desktop.entity.DesktopShared;
import com.caltetor.prj.eip.desktop.util.DesktopCacheUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.IOperResult;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.desktop.entity.IDesktop;
import com.caltetor.prj.eip_service.person.entity.Person;
import com.caltetor.prj.eip_service.role.entity.Role;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional("transactionManager_app")
public class DesktopService implements IDesktopService {
    /**
     * 序列化编号
     */
    private static final long serialVersionUID = 2016;

    /**
     * SPI注册实现标记
     */
    public static final String REGISTRY_ENABLED = "true";

    /**
     * 工作桌面数据访问接口
     */
    @Autowired
    IDesktopDao dao;

    /**
     * 工作桌面共享接口
     */
    @Autowired
    IDesktopSharedDao sharedDao;

    @Autowired
    private IDesktopSharedService sharedService;

    /**
     * Collects the desktop ids from every share row that matches the user's account or roles, then
     * loads those desktops in one query. It returns null rather than an empty list when the user
     * is null.
     */
    @Override
    public List<IDesktop> getUserDesktops(UserProfile user) {
        //当前用户的桌面列表
        List<IDesktop> result = new ArrayList<IDesktop>();

        List<DesktopShared> legalShareds = queryDesktopShared(user);

        if(legalShareds==null){
            return null;
        }

        List<String> ids = new ArrayList<String>(legalShareds.size());
        for (DesktopShared dls : legalShareds) {
            ids.add(dls.getDesktopId());
        }
        result = (List<IDesktop>)(List)dao.findByIds(ids , true);

        return result;
    }

    /**
     * For "U" desktops, access requires a share row the user can see. For other types, an active
     * admin passes at once; otherwise the desktop's shared role ids, taken from the cache or built
     * from share rows, must include "ALL" or one of the user's role ids.
     */
    @Override
    public boolean canUseDesktop(String desktopId , UserProfile user){
        if(desktopId == null || user==null ){
            return false;
        }

        Desktop desktop = getDesktopById(desktopId);
        if(desktop == null){
            return false;
        }
        if(desktop.getDesktopType().equals("U")){
            List<DesktopShared> desktopLs = queryDesktopShared(user);


            for(DesktopShared forDls:desktopLs){
                if(desktopId.equals(forDls.getDesktopId())){
                    return true;
                }
            }
        }else{
            if(EIPService.getSecurityPolicyService().isADMINActive()
                    && EIPService.getSecurityPolicyService().isADMIN(user.getAccountLogin())){
                return true;
            }


            // A null here means nothing is cached yet for this desktop, which is different from an
            // empty set.
            HashSet<String> setRole = DesktopCacheUtil.getSysSharedRolesFromCache(desktopId);

            if(setRole==null) {
                List<DesktopShared>  listShared = sharedService.getListByDesktopId(desktopId);

                setRole = new HashSet<String>();
                for(DesktopShared desktopShared:listShared) {
                    // On the first all-users row, the set cached so far is stored with the "ALL"
                    // marker and access is granted. Later calls then succeed on the contains check
                    // without scanning the rows.
                    if(desktopShared.getShareType() == DesktopShared.VAL_SHARE_TYPE_ALL) {//全部共享
                        setRole.add(DesktopShared.VAR_SHARE_TYPE_ALL_OWNER_ID);
                        DesktopCacheUtil.putSysSharedRolesIntoCache(desktopId,setRole);
                        return true;
                    }else if(desktopShared.getShareType() == DesktopShared.VAL_SHARE_TYPE_ROLE){//角色共享
                        setRole.add(desktopShared.getOwnerId());
                    }
                }
                // An empty set is cached too, so a desktop with no role shares does not hit the
                // database again on each check.
                DesktopCacheUtil.putSysSharedRolesIntoCache(desktopId,setRole);
            }

            //只要有一个被共享角色属于用户某个角色，则具有使用工作桌面的权限
            if(setRole.contains(DesktopShared.VAR_SHARE_TYPE_ALL_OWNER_ID)){
                return true;
            }
            for(Role role:user.getRoles()){
                if(setRole.contains(role.getRoleId())){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public IDesktop getDesktop(String desktopId) {
        // A lookup runs only when the cache misses. Callers may receive the cached instance
        // itself, and methods below change it before evicting it.
        if(StringUtils.isEmpty(desktopId)) return null;

        Desktop desktop = DesktopCacheUtil.getDesktopFromCache(desktopId);
        if(desktop!=null) return desktop;

        desktop = dao.findById(desktopId);
        if(desktop==null){
            EIPService.getLogService().error("invalid desktopId:"+desktopId);
        }
        // The lookup result is handed to the cache even when the id matched no row; how a null is
        // kept is up to DesktopCacheUtil.
        DesktopCacheUtil.putDesktopIntoCache(desktop,desktopId);

        return desktop;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public List<IDesktop> getSysDesktops() {
        // The system list is loaded from the DAO once and served from the cache until a write
        // evicts it.
        List result = DesktopCacheUtil.getSysDesktopListFromCache();
        if(result!=null) return result;

        result = dao.querySysDesktop();
        DesktopCacheUtil.putSysDesktopListIntoCache(result);
        return result;
    }

    /**
     * Matches rows owned by the account or by any of the user's role ids. If the user has no
     * roles, an empty role list is passed to the query.
     */
    private List<DesktopShared> queryDesktopShared(UserProfile user){
        if(user==null){
            return null;
        }
        String accountId = user.getAccount().getAccountId();

        //当前用户的桌面共享记录
        List<DesktopShared> result = new ArrayList<DesktopShared>();

        List<String> roleIds = new ArrayList<String>();
        for (Role role : user.getRoles()) {
            roleIds.add(role.getRoleId());
        }
        result = sharedDao.queryAccountOwnList(accountId, roleIds);

        return result;
    }

    /**
     * 多语言名称为空时以中文名称填充
     *
     * @param desktop 工作桌面
     */
    private void fillName(Desktop desktop) {
        // Runs before save and update, so blank English and third or fourth language names copy
        // the Chinese name.
        if (desktop != null) {
            if (StringUtils.isEmpty(desktop.getEnName())) {
                desktop.setEnName(desktop.getCnName());
            }

            if (StringUtils.isEmpty(desktop.getName3())) {
                desktop.setName3(desktop.getCnName());
            }

            if (StringUtils.isEmpty(desktop.getName4())) {
                desktop.setName4(desktop.getCnName());
            }
        }
    }

    /**
     * Fills the creator fields from the user's account and person, sets the creation time, saves
     * the desktop, then adds one share row for it. It returns a failed result only when the
     * desktop or user is null.
     */
    @Override
    public OperResult<Desktop> save(Desktop desktop, UserProfile user) {
        OperResult<Desktop> result = new OperResult<Desktop>();

        if (desktop == null || user == null) {
            result.setSuccessful(false);
            result.setMessage("传入参数不合法");
            return result;
        }

        Person person = user.getPerson();

        desktop.setCreatorId(user.getAccount().getAccountId());
        desktop.setCreatorNo(person.getPersonNo());
        desktop.setCreatorName(person.getName());

        // The id is cleared so dao.save assigns a new one. The share row below reads that id, so
        // it must be created after the save.
        desktop.setDesktopId(null);// 主键
        desktop.setCreateDate(new Date());

        // System desktops start disabled and must be enabled through updateStatus; personal ones
        // start active.
        if ("S".equals(desktop.getDesktopType())) {
            desktop.setActive(false); // 默认停用
        } else {
            desktop.setActive(true); // 默认启用
        }

        // 排序号
        String display = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // The yyyyMMddHHmmss text is a 14-digit number that fits in a long, so desktops created
        // later get larger order values. Two saves in the same second get equal values.
        desktop.setDisplayOrder(Long.parseLong(display));

        // 填充多语言字段
        fillName(desktop);


        dao.save(desktop);

        /*******************************更新共享表*******************************************/
        DesktopShared desktopShared = new DesktopShared();
        desktopShared.setDesktopId(desktop.getDesktopId());

        // A system desktop is shared to everyone with the "ALL" owner marker; a personal one is
        // shared only to the creating account.
        if ("S".equals(desktop.getDesktopType())) {
            desktopShared.setShareType(DesktopShared.VAL_SHARE_TYPE_ALL);// 全员共享
            desktopShared.setOwnerId(DesktopShared.VAR_SHARE_TYPE_ALL_OWNER_ID);
        } else {
            desktopShared.setShareType(DesktopShared.VAL_SHARE_TYPE_PERSON);// 个人共享

            desktopShared.setOwnerId(user.getAccount().getAccountId());
            desktopShared.setOwnerName(user.getAccount().getName());
        }

        sharedDao.save(desktopShared);

        DesktopCacheUtil.removeSysDesktopListCache(desktop);// 清空工作桌面缓存

        result.setBody(desktop);

        String logMessage = new StringBuilder()
                .append("新建工作平台：“").append(desktop.getCnName())
                .append("”，").append(DesktopTypeEnum.getValueByInnerName(desktop.getDesktopType()))
                .toString();
        //写入日志
        EIPService.getLogService("EIP_DESKTOP")
            .info(user, DesktopLogActEnum.ADD.getAct(),logMessage, null, null);

        return result;
    }

    /**
     * 更新工作桌面的名称与图标
     *
     * @param desktop
     * @return
     */
    @Override
    public IOperResult<Desktop> update(Desktop desktop, UserProfile user) {
        // 设置多语言
        fillName(desktop);
        // 更新字段
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cnName", StringUtils.trimToEmpty(desktop.getCnName()));
        params.put("enName", StringUtils.trimToEmpty(desktop.getEnName()));
        params.put("name3", StringUtils.trimToEmpty(desktop.getName3()));
        params.put("name4", StringUtils.trimToEmpty(desktop.getName4()));
        params.put("iconPath", StringUtils.trimToEmpty(desktop.getIconPath()));

        OperResult<Desktop> result = new OperResult<Desktop>();
        // The stored desktop is fetched to confirm it exists and to supply the old name for the
        // log.
        Desktop oldDesktop = getDesktopById(desktop.getDesktopId());


        dao.clearData();

        if (oldDesktop == null) {
            result.setSuccessful(false);
            result.setMsgCode("desktop_none");
            return result;
        }

        // Restricts the column update to the row whose desktopId matches.
        Map<String, Object> limit = new LinkedHashMap<String, Object>(2);
        limit.put("desktopId", desktop.getDesktopId());

        dao.update(params, limit);

        DesktopCacheUtil.removeDesktopCache(desktop.getDesktopId());
        DesktopCacheUtil.removeSysDesktopListCache(desktop);// 清空工作桌面缓存

        // The body is the caller's object, not a reloaded row.
        result.setBody(desktop);

        String logMessage = new StringBuilder()
                .append("变更基本信息：").append("“").append(oldDesktop.getCnName()).append("”").append(" 变更后 工作平台标题：")
                .append(desktop.getCnName()).append("；").append(DesktopTypeEnum.getValueByInnerName(desktop.getDesktopType()))
                .toString();
        //写入日志
        EIPService.getLogService("EIP_DESKTOP")
                .info(user, DesktopLogActEnum.EDIT.getAct(),logMessage, null, null);


        return result;
    }


    /**
     * The user argument is not used; every desktop of type "S" is returned, ordered by
     * displayOrder.
     */
    @Override
    public List<Desktop> getSysDesktopList(UserProfile user) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("desktopType", "S");

        Map<String, Boolean> orders = new HashMap<String, Boolean>();
        orders.put("displayOrder", true);
        return dao.queryByParam(param, orders);
    }

    /**
     * Returns the "U" desktops created by the user's account, ordered by displayOrder.
     */
    @Override
    public IOperResult<List<Desktop>> getPersonalDesktopList(UserProfile user) {

        if (user == null) {
            return OperResult.fail(null, "传入参数不正确");
        }

        Map<String, Object> param = new HashMap<String, Object>();

        param.put("desktopType", "U");
        param.put("creatorId", user.getAccount().getAccountId());

        Map<String, Boolean> orders = new HashMap<String, Boolean>();
        orders.put("displayOrder", true);
        List<Desktop> desktops = dao.query(param, orders);
        return OperResult.succeed(desktops);
    }

    @Override
    public Desktop getDesktopById(String desktopId) {
        return (Desktop) getDesktop(desktopId);
    }

    @Override
    public void deleteById(String desktopId, UserProfile user) {
        if (StringUtils.isEmpty(desktopId) || user == null) {
            return;
        }

        Desktop desktop = getDesktopById(desktopId);
        if (desktop == null) {
            return;
        }

        // The cache is evicted before the row and its share rows are deleted by desktopId. A
        // failure in the deletes therefore leaves only a cold cache behind.
        DesktopCacheUtil.removeDesktopCache(desktopId);
        DesktopCacheUtil.removeSysDesktopListCache(desktop);//清空工作桌面缓存
        dao.delete(desktopId);
        sharedDao.deleteByProperty("desktopId", desktopId);// 删除与工作桌面关联的共享记录

        String logMessage = new StringBuilder().append("删除工作平台：").append("“").append(desktop.getCnName()).append("”")
                .append("，").append(DesktopTypeEnum.getValueByInnerName(desktop.getDesktopType())).toString();
        EIPService.getLogService("EIP_DESKTOP").info(user, DesktopLogActEnum.DELETE.getAct(), logMessage, null, null);
    }

    /**
     * Swaps the two display orders. For example, with base 10 and other 20, the base becomes 20
     * and the other becomes 10. Each desktop is saved and then its cache entries are evicted.
     */
    @Override
    public IOperResult<String> updateSwitchOrder(String baseDesktopId, String desktopId) {
        if (StringUtils.isEmpty(baseDesktopId) || StringUtils.isEmpty(desktopId)) {
            return OperResult.fail(null, "输入参数不正确");
        }

        Desktop baseDesktop = getDesktopById(baseDesktopId);
        Desktop desktop = getDesktopById(desktopId);
        if (baseDesktop == null || desktop == null) {
            return OperResult.fail(null, "输入参数不正确");
        }
        // The base value is saved before it is overwritten, because the object may be the shared
        // cached instance.
        long baseDisplayOrder = baseDesktop.getDisplayOrder();

        baseDesktop.setDisplayOrder(desktop.getDisplayOrder());
        desktop.setDisplayOrder(baseDisplayOrder);
        dao.update(baseDesktop);

        DesktopCacheUtil.removeDesktopCache(baseDesktopId);
        DesktopCacheUtil.removeSysDesktopListCache(baseDesktop);//清空工作桌面缓存
        dao.update(desktop);

        DesktopCacheUtil.removeDesktopCache(desktopId);
        DesktopCacheUtil.removeSysDesktopListCache(desktop);//清空工作桌面缓存
        return OperResult.succeed("");
    }

    @Override
    public IOperResult<List<Desktop>> getSharedPersonalDesktopList(UserProfile user) {

        if(user==null){
            return OperResult.fail("500", "找不到登陆用户，请联系管理员！");
        }

        Map<String, Object> param = new HashMap<String, Object>();
        // Finds rows that other users shared to this account (type OTHER_PEOPLE, owner = this
        // account id) and loads their desktops.
        param.put(DesktopShared.PROP_SHARE_TYPE, DesktopShared.VAL_SHARE_TYPE_OTHER_PEOPLE);
        param.put(DesktopShared.PROP_OWNER_ID,  user.getAccount().getAccountId());

        List<DesktopShared> listDesktopShared = sharedDao.query(param);

        List<String> ids = new ArrayList<String>(listDesktopShared.size());

        for(DesktopShared desktopShared:listDesktopShared){
            ids.add(desktopShared.getDesktopId());
        }

        List<Desktop> desktops = dao.findByIds(ids,null);

        return OperResult.succeed(desktops);
    }

    /**
     * Sets the active flag, saves the desktop, evicts its cache entries and logs an enable or
     * disable entry. A missing id, null user or unknown desktop returns message code "500".
     */
    @Override
    public IOperResult<Desktop> updateStatus(String desktopId,boolean state, UserProfile user) {
        OperResult<Desktop> result = new OperResult<Desktop>();

        if (StringUtils.isEmpty(desktopId)|| user == null) {
            result.setSuccessful(false);
            result.setMsgCode("500");
            return result;
        }

        Desktop desktop = getDesktopById(desktopId);
        if (desktop == null) {
            result.setSuccessful(false);
            result.setMsgCode("500");
            return result;
        }

        desktop.setActive(state);

        dao.update(desktop);

        DesktopCacheUtil.removeDesktopCache(desktopId);
        DesktopCacheUtil.removeSysDesktopListCache(desktop);//清空工作桌面缓存

        result.setBody(desktop);

        if(state){
            String logMessage = new StringBuilder().append("启用工作平台：").append("“").append(desktop.getCnName()).append("”")
                    .append("，").append(DesktopTypeEnum.getValueByInnerName(desktop.getDesktopType())).toString();
            EIPService.getLogService("EIP_DESKTOP").info(user, DesktopLogActEnum.ENABLED.getAct(), logMessage, null, null);
        }else{
            String logMessage = new StringBuilder().append("停用工作平台：").append("“").append(desktop.getCnName()).append("”")
                    .append("，").append(DesktopTypeEnum.getValueByInnerName(desktop.getDesktopType())).toString();
            EIPService.getLogService("EIP_DESKTOP").info(user,  DesktopLogActEnum.DISABLED.getAct(),logMessage, null, null);
        }

        return result;
    }
}
