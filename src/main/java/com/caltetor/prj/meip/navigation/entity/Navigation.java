/*
 * Persists a mobile navigation entry in MEIP_NAVIGATION, with its columns inherited from
 * BaseNavigation, and adds non-persisted fields for display and form binding. The page and desktop
 * names are computed on each read by asking the platform's module and desktop services, so each
 * call can make a service lookup. Identity is the appnavId alone.
 */
package com.caltetor.prj.meip.navigation.entity;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.desktop.entity.IDesktop;
import com.caltetor.prj.eip_service.module.entity.IPage;
import com.caltetor.prj.meip.navigation.entity.base.BaseNavigation;
import com.caltetor.prj.meip_service.navigation.entity.INavigation;
import com.caltetor.util.I18NUtil;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Entity
@Table(name = "MEIP_NAVIGATION", schema = "")
public class Navigation extends BaseNavigation implements INavigation {
    private static final long serialVersionUID = 1L;
    /**
     * Transient fields are not mapped to columns. desktopids carries the comma-separated desktop
     * list from the form, and searchName carries the grid search text.
     */
    @Transient
    private String displayName;
    @Transient
    private String navigationName;
    @Transient
    private String desktopids;
    @Transient
    private String desktopName;
    /**查询的名字*/
    @Transient
    private String searchName;
    
    
    public String getDisplayName() {
        // Resolved through I18NUtil from this object rather than returned from the field the
        // setter fills.
        return I18NUtil.getPropValue(this, "displayName");
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    public String getNavigationName() {
        // Returns the linked page's display name, or an empty string when navigationId is empty or
        // no page is found; the value stored by the setter is not read here.
        if(StringUtils.isNotEmpty(this.getNavigationId())){
            IPage page =  EIPService.getModuleService().getPage(this.getNavigationId());
            if(page!=null){
                return page.getDisplayName();
            }
        }
        
        return "";
    }
    public void setNavigationName(String navigationName) {
        this.navigationName = navigationName;
    }
    public String getDesktopids() {
        return desktopids;
    }
    public void setDesktopids(String desktopids) {
        this.desktopids = desktopids;
    }
    
    public String getDesktopName() {
        // Same pattern as getNavigationName, returning the desktop's getCnName value or an empty
        // string.
        if(StringUtils.isNotEmpty(this.getDesktopId())){
            IDesktop desktop = EIPService.getDesktopService().getDesktop(this.getDesktopId());
            if(desktop!=null){
                return desktop.getCnName();
            }
        }
        
        return "";
    }

    public void setDesktopName(String desktopName) {
        this.desktopName = desktopName;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }
    /**
     * default constructor
     */
    public Navigation() {
    }

    /**
     * constructor with id
     */
    public Navigation(String appnavId) {
        super(appnavId);
    }

    public boolean equals(Object other) {
        if (!(other instanceof Navigation)) {
            return false;
        }
        Navigation castOther = (Navigation) other;
        // Two entities are equal when their appnavIds match, which includes both being null;
        // hashCode uses the same single field, so the two stay consistent.
        return StringUtils.equals(this.getAppnavId(), castOther.getAppnavId());
    }

    public int hashCode() {
        return new HashCodeBuilder().append(getAppnavId()).toHashCode();
    }
}
