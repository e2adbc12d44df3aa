/*
 * Supplies fixed sample desktops for the current tenant without any storage. getSysDesktops builds
 * three MockDesktop entries, and getUserDesktops builds two of the same three, leaving out the
 * leader entry. Each call creates fresh objects in a new ArrayList, so a caller may change the
 * result without affecting later calls. Every desktop id is the current tenant number from
 * EIPService's tenant service, a hyphen, and a fixed suffix. getDesktop and canUseDesktop return
 * constant answers.
 */
package com.caltetor.prj.eip_service.desktop.service;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.desktop.entity.IDesktop;
import com.caltetor.prj.eip_service.desktop.entity.MockDesktop;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Mock定义的桌面数据访问服务类
 */
public class MockDesktopService implements IDesktopService
{

    /**
     * IDesktopService extends Serializable, so this fixed value keeps the serialized form of the
     * service stable.
     */
    private static final long serialVersionUID = 201610311608L;
    
    /* (non-Javadoc)
     * @see com.caltetor.prj.eip_service.desktop.service.IDesktopService#getSysDesktops()
     */
    @Override
    public List<IDesktop> getSysDesktops()
    {
        // The list keeps the order of adding: normal user, leader, admin. On each entry only the
        // active flag, Chinese name, id and icon path are set.
        List<IDesktop> desktops = new ArrayList<IDesktop>();
        MockDesktop putongUserDesktop = new MockDesktop();
        putongUserDesktop.setActive(IDesktop.VAL_IS_ACTIVE_ENABLED);
        putongUserDesktop.setCnName("我的平台（模拟数据）");
        // The tenant number is read at call time. With current tenant "T1" this id becomes
        // "T1-putongUser", and a different current tenant gives different ids on the next call.
        putongUserDesktop.setDesktopId(EIPService.getTenantService().getCurrentTenantNo() + "-putongUser");
        putongUserDesktop.setIconPath("/eip/desktop/images/icon/platform.png");
        desktops.add(putongUserDesktop);
        
        MockDesktop leaderUserDesktop = new MockDesktop();
        leaderUserDesktop.setActive(IDesktop.VAL_IS_ACTIVE_ENABLED);
        leaderUserDesktop.setCnName("主管（模拟数据）");
        leaderUserDesktop.setDesktopId(EIPService.getTenantService().getCurrentTenantNo() + "-leaderUser");
        leaderUserDesktop.setIconPath("/eip/desktop/images/icon/user.png");
        desktops.add(leaderUserDesktop);
        
        MockDesktop adminDesktop = new MockDesktop();
        adminDesktop.setActive(IDesktop.VAL_IS_ACTIVE_ENABLED);
        adminDesktop.setCnName("管理员（模拟数据）");
        adminDesktop.setDesktopId(EIPService.getTenantService().getCurrentTenantNo() + "-adminUser");
        adminDesktop.setIconPath("/eip/desktop/images/icon/system.png");
        desktops.add(adminDesktop);
        
        return desktops;
    }

    /* (non-Javadoc)
     * @see com.caltetor.prj.eip_service.desktop.service.IDesktopService#getDesktop(java.lang.String)
     */
    @Override
    public IDesktop getDesktop(String desktopId)
    {
        // Returns null for any id, so callers must handle a null desktop.
        return null;
    }

    /* (non-Javadoc)
     * @see com.caltetor.prj.eip_service.desktop.service.IDesktopService#canUseDesktop(java.lang.String, com.caltetor.prj.eip_service.security.entity.UserProfile)
     */
    @Override
    public boolean canUseDesktop(String desktopId, UserProfile userProfile)
    {
        // Answers false for every id and profile.
        return false;
    }

    /* (non-Javadoc)
     * @see com.caltetor.prj.eip_service.desktop.service.IDesktopService#getUserDesktops(com.caltetor.prj.eip_service.security.entity.UserProfile)
     */
    @Override
    public List<IDesktop> getUserDesktops(UserProfile userProfile)
    {
        // The userProfile argument is not read, so every user gets the same two desktops: the
        // normal-user one first and the admin one second.
        List<IDesktop> desktops = new ArrayList<IDesktop>();
        MockDesktop putongUserDesktop = new MockDesktop();
        putongUserDesktop.setActive(IDesktop.VAL_IS_ACTIVE_ENABLED);
        putongUserDesktop.setCnName("我的平台（模拟数据）");
        putongUserDesktop.setDesktopId(EIPService.getTenantService().getCurrentTenantNo() + "-putongUser");
        putongUserDesktop.setIconPath("/eip/desktop/images/icon/platform.png");
        desktops.add(putongUserDesktop);
        
        MockDesktop adminDesktop = new MockDesktop();
        adminDesktop.setActive(IDesktop.VAL_IS_ACTIVE_ENABLED);
        adminDesktop.setCnName("管理员（模拟数据）");
        adminDesktop.setDesktopId(EIPService.getTenantService().getCurrentTenantNo() + "-adminUser");
        adminDesktop.setIconPath("/eip/desktop/images/icon/system.png");
        desktops.add(adminDesktop);
                
        return desktops;
    }
    
}
