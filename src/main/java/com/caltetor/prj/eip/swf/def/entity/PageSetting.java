/*
 * Stores page names and titles for workflow pages in two parallel groups, pc and mobile. Each
 * group has a same-page flag and four page names, for the exam, failed, additional and cc pages.
 * The four title fields have no platform prefix and serve both groups. Per its own comment, the
 * usePcSetting flag picks the pc group when true and the mobile group when false. Every member is
 * a plain getter or setter with no checks.
 */
package com.caltetor.prj.eip.swf.def.entity;

import java.io.Serializable;

public class PageSetting implements Serializable
{
    
    private static final long serialVersionUID = 1L;

    /*
     * ======================系统默认页面===================================================
     */
    
    private boolean pcUseSamePage;

    /**
     * Read together with pcUseSamePage; nothing here forces the four pc page names to be equal
     * when that flag is true, or even to be filled.
     */
    private String pcExamPageName;

    private String pcFailedPageName;

    private String pcAdditionalPageName;

    private String pcCcPageName;

    /**
     * Titles are single strings, not split into Zh, En, 3 and 4 variants as texts are in
     * ExamSetting.
     */
    private String todoTitle;

    private String failedTitle;

    private String additionalExamTitle;
    
    private String ccTitle;
    
    //true：使用PC页面配置，false：使用移动端页面配置
    private boolean usePcSetting;

    /**
     * Boolean getters in this class use the get prefix rather than is.
     */
    public boolean getPcUseSamePage()
    {
        return pcUseSamePage;
    }

    public String getPcExamPageName()
    {
        return pcExamPageName;
    }

    public String getPcFailedPageName()
    {
        return pcFailedPageName;
    }

    public String getPcAdditionalPageName()
    {
        return pcAdditionalPageName;
    }

    public String getPcCcPageName()
    {
        return pcCcPageName;
    }

    public String getTodoTitle()
    {
        return todoTitle;
    }

    public String getFailedTitle()
    {
        return failedTitle;
    }

    public String getAdditionalExamTitle()
    {
        return additionalExamTitle;
    }

    public String getCcTitle()
    {
        return ccTitle;
    }

    /**
     * Starts false, which by the field's comment means a new instance uses the mobile group.
     */
    public boolean getUsePcSetting()
    {
        return usePcSetting;
    }
    
    /**
     * Setters only assign, so a null or empty page name is stored as given.
     */
    public void setPcUseSamePage(boolean pcUseSamePage)
    {
        this.pcUseSamePage = pcUseSamePage;
    }

    public void setPcExamPageName(String pcExamPageName)
    {
        this.pcExamPageName = pcExamPageName;
    }

    public void setPcFailedPageName(String pcFailedPageName)
    {
        this.pcFailedPageName = pcFailedPageName;
    }

    public void setPcAdditionalPageName(String pcAdditionalPageName)
    {
        this.pcAdditionalPageName = pcAdditionalPageName;
    }

    public void setPcCcPageName(String pcCcPageName)
    {
        this.pcCcPageName = pcCcPageName;
    }

    public void setTodoTitle(String todoTitle)
    {
        this.todoTitle = todoTitle;
    }
    public void setFailedTitle(String failedTitle)
    {
        this.failedTitle = failedTitle;
    }
    public void setAdditionalExamTitle(String additionalExamTitle)
    {
        this.additionalExamTitle = additionalExamTitle;
    }
    public void setCcTitle(String ccTitle)
    {
        this.ccTitle = ccTitle;
    }
    public void setUsePcSetting(boolean usePcSetting)
    {
        this.usePcSetting = usePcSetting;
    }
    
    /**
     * Mirrors pcUseSamePage for the mobile group; each mobile page name matches the pc page name
     * with the same suffix.
     */
    private boolean mobileUseSamePage;

    private String mobileExamPageName;

    private String mobileFailedPageName;

    private String mobileAdditionalPageName;

    private String mobileCcPageName;

    public boolean getMobileUseSamePage()
    {
        return mobileUseSamePage;
    }

    public String getMobileExamPageName()
    {
        return mobileExamPageName;
    }

    public String getMobileFailedPageName()
    {
        return mobileFailedPageName;
    }

    public String getMobileAdditionalPageName()
    {
        return mobileAdditionalPageName;
    }

    public String getMobileCcPageName()
    {
        return mobileCcPageName;
    }
    
    public void setMobileUseSamePage(boolean mobileUseSamePage)
    {
        this.mobileUseSamePage = mobileUseSamePage;
    }

    public void setMobileExamPageName(String mobileExamPageName)
    {
        this.mobileExamPageName = mobileExamPageName;
    }

    public void setMobileFailedPageName(String mobileFailedPageName)
    {
        this.mobileFailedPageName = mobileFailedPageName;
    }

    public void setMobileAdditionalPageName(String mobileAdditionalPageName)
    {
        this.mobileAdditionalPageName = mobileAdditionalPageName;
    }

    public void setMobileCcPageName(String mobileCcPageName)
    {
        this.mobileCcPageName = mobileCcPageName;
    }
    
    
}
