/*
 * Stores a shared page's display name as four suffixed fields and satisfies ISharedPage through
 * getDisplayName, which asks I18NUtil for the property displayName on this object.
 */
package com.caltetor.prj.eip.swf.def.entity;

import com.caltetor.prj.eip_service.workflow.ISharedPage;
import com.caltetor.util.I18NUtil;

import java.io.Serializable;

public class SharedPage implements ISharedPage,Serializable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * The Zh, En, 3 and 4 fields share the prefix displayName, the same string passed to I18NUtil
     * below.
     */
    private String displayNameZh;
    
    private String displayNameEn;
    
    private String displayName3;
    
    private String displayName4;
    
    /**
     * Keeps no cached copy; each call runs the I18NUtil lookup again.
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
