/*
 * Stores a shared variable's display name as four suffixed fields and satisfies ISharedVar through
 * getDisplayName, which asks I18NUtil for the property displayName on this object.
 */
package com.caltetor.prj.eip.swf.def.entity;

import com.caltetor.prj.eip_service.workflow.ISharedVar;
import com.caltetor.util.I18NUtil;

import java.io.Serializable;

public class SharedVar implements ISharedVar,Serializable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * The four fields share the prefix displayName, which getDisplayName passes to I18NUtil.
     */
    private String displayNameZh;
    
    private String displayNameEn;
    
    private String displayName3;

    private String displayName4;
    
    /**
     * Returns the lookup result directly without storing it, so every call asks I18NUtil again.
     */
    @Override
    public String getDisplayName()
    {
        return I18NUtil.getPropValue(this, "displayName");
    }

    public String getDisplayNameZh()
    {
    	return this.displayNameZh;
    }

    public String getDisplayNameEn()
    {
    	return this.displayNameEn;
    }

    public String getDisplayName3()
    {
    	return this.displayName3;
    }

    public String getDisplayName4() 
    {
		return displayName4;
	}

	/**
	 * Setters only assign, with no checks.
	 */
	public void setDisplayNameZh(String displayNameZh)
    {
        this.displayNameZh = displayNameZh;
    }
    
    public void setDisplayNameEn(String displayNameEn)
    {
        this.displayNameEn = displayNameEn;
    }
        
    public void setDisplayName3(String displayName3)
    {
        this.displayName3 = displayName3;
    }

	public void setDisplayName4(String displayName4) 
	{
		this.displayName4 = displayName4;
	}
}
