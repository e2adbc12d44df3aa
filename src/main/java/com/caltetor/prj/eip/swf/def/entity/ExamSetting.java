/*
 * Holds a node's approval options: on/off flags for the passed, rejected, advanced-exam, fast-exam
 * and exam-approval options, plus label, default opinion, result and node description texts. Each
 * text is kept as four stored fields suffixed Zh, En, 3 and 4, which are set and read through
 * plain accessors. A second set of getters without a suffix, such as getPassedButtonName, asks
 * I18NUtil for the value under the base property name on this object, writes the answer into a
 * matching unsuffixed field and returns it. Every boolean flag starts false on a new instance.
 */
package com.caltetor.prj.eip.swf.def.entity;

import com.caltetor.util.I18NUtil;

import java.io.Serializable;

public class ExamSetting implements Serializable
{
    
    /**
     * Kept at 1; changing it makes instances serialized under the old value fail to deserialize
     * with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /*
     * ======================审批启用设置====================================================
     */
    
    // 审批-通过选项是否显示
    private boolean passedOpitionVisible;    
    
    /**
     * The Zh, En, 3 and 4 fields share the base name passedButtonName, which is the string
     * getPassedButtonName passes to I18NUtil. When renaming, keep the field prefix and that string
     * in step.
     */
    private String passedButtonNameZh;

    private String passedButtonNameEn;

    private String passedButtonName3;

    private String passedButtonName4;

    // 审批-打回选项是否显示
    private boolean rejectedOpitionVisible;

    /**
     * Same four-suffix pattern under the base name rejectedButtonName, which getRejectedButtonName
     * reads.
     */
    private String rejectedButtonNameZh;

    private String rejectedButtonNameEn;

    private String rejectedButtonName3;

    private String rejectedButtonName4;
    
    // 审批-加签选项是否显示
    private boolean advancedExamOpitionVisible;    
    
    /**
     * Same pattern under advancedExamButtonName, which getAdvancedExamButtonName reads.
     */
    private String advancedExamButtonNameZh;

    private String advancedExamButtonNameEn;

    private String advancedExamButtonName3;

    private String advancedExamButtonName4;
    
    //是否自动开启加签
    private boolean autoOpenAdvancedExam;    
    
    // 审批-快速审批选项是否显示
    private boolean fastExamOpitionVisible;
    
    //审批-审批节点选项是否显示
    private boolean examApprovalOpitionVisible;
    
    /**
     * Separate from examApprovalOpitionVisible and also false by default; no code here ties the
     * two flags together, so every combination of them can be stored.
     */
    private boolean requiredExamApproval;
    
    /*
     * ======================审批默认意见====================================================
     */

    private String passedDefaultOpinionZh;

    /**
     * Together with the Zh field above, forms the passedDefaultOpinion group that
     * getPassedDefaultOpinion reads. The result, rejected and node description groups below follow
     * the same naming.
     */
    private String passedDefaultOpinionEn;

    private String passedDefaultOpinion3;

    private String passedDefaultOpinion4;

    private String passedExamResultZh;

    private String passedExamResultEn;

    private String passedExamResult3;

    private String passedExamResult4;

    private String rejectedDefaultOpinionZh;

    private String rejectedDefaultOpinionEn;

    private String rejectedDefaultOpinion3;

    private String rejectedDefaultOpinion4;

    private String rejectedExamResultZh;

    private String rejectedExamResultEn;

    private String rejectedExamResult3;

    private String rejectedExamResult4;
    
    //节点描述
    private String nodeNameDescZh;

    /**
     * Completes the nodeNameDesc group with the Zh field above; getNodeNameDesc looks the text up
     * by that base name.
     */
    private String nodeNameDescEn;

    private String nodeNameDesc3;

    private String nodeNameDesc4;
    
    /*
     * ======================审批启用设置-getter/setter====================================================
     */

    public boolean isPassedOpitionVisible()
    {
        return passedOpitionVisible;
    }

    /**
     * Returns the stored text as is, with no fallback to another suffix, so a label that was never
     * set comes back null.
     */
    public String getPassedButtonNameZh()
    {
        return passedButtonNameZh;
    }

    public String getPassedButtonNameEn()
    {
        return passedButtonNameEn;
    }

    public String getPassedButtonName3()
    {
        return passedButtonName3;
    }

    public String getPassedButtonName4()
    {
        return passedButtonName4;
    }

    public boolean isRejectedOpitionVisible()
    {
        return rejectedOpitionVisible;
    }

    public String getRejectedButtonNameZh()
    {
        return rejectedButtonNameZh;
    }

    public String getRejectedButtonNameEn()
    {
        return rejectedButtonNameEn;
    }

    public String getRejectedButtonName3()
    {
        return rejectedButtonName3;
    }

    public String getRejectedButtonName4()
    {
        return rejectedButtonName4;
    }
    
    public boolean isAdvancedExamOpitionVisible()
    {
        return advancedExamOpitionVisible;
    }
    
    public boolean isAutoOpenAdvancedExam()
    {
        return autoOpenAdvancedExam;
    }
    
    /**
     * Stored on its own: nothing here refuses auto-opening while advancedExamOpitionVisible is
     * false.
     */
    public void setAutoOpenAdvancedExam(boolean autoOpenAdvancedExam)
    {
        this.autoOpenAdvancedExam = autoOpenAdvancedExam;
    }

    public String getAdvancedExamButtonNameZh()
    {
        return advancedExamButtonNameZh;
    }

    public String getAdvancedExamButtonNameEn()
    {
        return advancedExamButtonNameEn;
    }

    public String getAdvancedExamButtonName3()
    {
        return advancedExamButtonName3;
    }

    public String getAdvancedExamButtonName4()
    {
        return advancedExamButtonName4;
    }
    
    public boolean isFastExamOpitionVisible()
    {
        return fastExamOpitionVisible;
    }
    
    public boolean isExamApprovalOpitionVisible() {
		return examApprovalOpitionVisible;
	}

	public void setExamApprovalOpitionVisible(boolean examApprovalOpitionVisible) {
		this.examApprovalOpitionVisible = examApprovalOpitionVisible;
	}

	public boolean isRequiredExamApproval() {
		return requiredExamApproval;
	}

	public void setRequiredExamApproval(boolean requiredExamApproval) {
		this.requiredExamApproval = requiredExamApproval;
	}

	/*
     * ======================审批默认意见-getter/setter====================================================
     */

    public String getPassedDefaultOpinionZh()
    {
        return passedDefaultOpinionZh;
    }

    public String getPassedDefaultOpinionEn()
    {
        return passedDefaultOpinionEn;
    }

    public String getPassedDefaultOpinion3()
    {
        return passedDefaultOpinion3;
    }

    public String getPassedDefaultOpinion4()
    {
        return passedDefaultOpinion4;
    }

    public String getPassedExamResultZh()
    {
        return passedExamResultZh;
    }

    public String getPassedExamResultEn()
    {
        return passedExamResultEn;
    }

    public String getPassedExamResult3()
    {
        return passedExamResult3;
    }

    public String getPassedExamResult4()
    {
        return passedExamResult4;
    }

    public String getRejectedDefaultOpinionZh()
    {
        return rejectedDefaultOpinionZh;
    }

    public String getRejectedDefaultOpinionEn()
    {
        return rejectedDefaultOpinionEn;
    }

    public String getRejectedDefaultOpinion3()
    {
        return rejectedDefaultOpinion3;
    }

    public String getRejectedDefaultOpinion4()
    {
        return rejectedDefaultOpinion4;
    }

    public String getRejectedExamResultZh()
    {
        return rejectedExamResultZh;
    }

    public String getRejectedExamResultEn()
    {
        return rejectedExamResultEn;
    }

    public String getRejectedExamResult3()
    {
        return rejectedExamResult3;
    }

    public String getRejectedExamResult4()
    {
        return rejectedExamResult4;
    }
    
    /**
     * Like every setter in this class, it only assigns, with no null, empty or length check.
     */
    public void setPassedOpitionVisible(boolean passedOpitionVisible)
    {
        this.passedOpitionVisible = passedOpitionVisible;
    }
    
    public void setPassedButtonNameZh(String passedButtonNameZh)
    {
        this.passedButtonNameZh = passedButtonNameZh;
    }

    public void setPassedButtonNameEn(String passedButtonNameEn)
    {
        this.passedButtonNameEn = passedButtonNameEn;
    }

    public void setPassedButtonName3(String passedButtonName3)
    {
        this.passedButtonName3 = passedButtonName3;
    }
    
    public void setPassedButtonName4(String passedButtonName4)
    {
        this.passedButtonName4 = passedButtonName4;
    }
    
    public void setRejectedOpitionVisible(boolean rejectedOpitionVisible)
    {
        this.rejectedOpitionVisible = rejectedOpitionVisible;
    }
    
    public void setRejectedButtonNameZh(String rejectedButtonNameZh)
    {
        this.rejectedButtonNameZh = rejectedButtonNameZh;
    }

    public void setRejectedButtonNameEn(String rejectedButtonNameEn)
    {
        this.rejectedButtonNameEn = rejectedButtonNameEn;
    }

    public void setRejectedButtonName3(String rejectedButtonName3)
    {
        this.rejectedButtonName3 = rejectedButtonName3;
    }
    
    public void setRejectedButtonName4(String rejectedButtonName4)
    {
        this.rejectedButtonName4 = rejectedButtonName4;
    }
    
    public void setAdvancedExamOpitionVisible(boolean advancedExamOpitionVisible)
    {
        this.advancedExamOpitionVisible = advancedExamOpitionVisible;
    }


    public void setAdvancedExamButtonNameZh(String advancedExamButtonNameZh)
    {
        this.advancedExamButtonNameZh = advancedExamButtonNameZh;
    }

    public void setAdvancedExamButtonNameEn(String advancedExamButtonNameEn)
    {
        this.advancedExamButtonNameEn = advancedExamButtonNameEn;
    }

    public void setAdvancedExamButtonName3(String advancedExamButtonName3)
    {
        this.advancedExamButtonName3 = advancedExamButtonName3;
    }
    
    public void setAdvancedExamButtonName4(String advancedExamButtonName4)
    {
        this.advancedExamButtonName4 = advancedExamButtonName4;
    }
    
    public void setFastExamOpitionVisible(boolean fastExamOpitionVisible)
    {
        this.fastExamOpitionVisible = fastExamOpitionVisible;
    }
    
    public void setPassedDefaultOpinionZh(String passedDefaultOpinionZh)
    {
        this.passedDefaultOpinionZh = passedDefaultOpinionZh;
    }

    public void setPassedDefaultOpinionEn(String passedDefaultOpinionEn)
    {
        this.passedDefaultOpinionEn = passedDefaultOpinionEn;
    }

    public void setPassedDefaultOpinion3(String passedDefaultOpinion3)
    {
        this.passedDefaultOpinion3 = passedDefaultOpinion3;
    }
    
    public void setPassedDefaultOpinion4(String passedDefaultOpinion4)
    {
        this.passedDefaultOpinion4 = passedDefaultOpinion4;
    }
    
    
    public void setPassedExamResultZh(String passedExamResultZh)
    {
        this.passedExamResultZh = passedExamResultZh;
    }

    public void setPassedExamResultEn(String passedExamResultEn)
    {
        this.passedExamResultEn = passedExamResultEn;
    }

    public void setPassedExamResult3(String passedExamResult3)
    {
        this.passedExamResult3 = passedExamResult3;
    }
    public void setPassedExamResult4(String passedExamResult4)
    {
        this.passedExamResult4 = passedExamResult4;
    }
    
    public void setRejectedDefaultOpinionZh(String rejectedDefaultOpinionZh)
    {
        this.rejectedDefaultOpinionZh = rejectedDefaultOpinionZh;
    }

    public void setRejectedDefaultOpinionEn(String rejectedDefaultOpinionEn)
    {
        this.rejectedDefaultOpinionEn = rejectedDefaultOpinionEn;
    }

    public void setRejectedDefaultOpinion3(String rejectedDefaultOpinion3)
    {
        this.rejectedDefaultOpinion3 = rejectedDefaultOpinion3;
    }
    
    public void setRejectedDefaultOpinion4(String rejectedDefaultOpinion4)
    {
        this.rejectedDefaultOpinion4 = rejectedDefaultOpinion4;
    }
    
    public void setRejectedExamResultZh(String rejectedExamResultZh)
    {
        this.rejectedExamResultZh = rejectedExamResultZh;
    }

    public void setRejectedExamResultEn(String rejectedExamResultEn)
    {
        this.rejectedExamResultEn = rejectedExamResultEn;
    }

    public void setRejectedExamResult3(String rejectedExamResult3)
    {
        this.rejectedExamResult3 = rejectedExamResult3;
    }
    public void setRejectedExamResult4(String rejectedExamResult4)
    {
        this.rejectedExamResult4 = rejectedExamResult4;
    }
    
    /**
     * 同意按钮名称，与语言相关
     */
    private String passedButtonName;
    
    /**
     * 拒绝按钮名称，与语言相关
     */
    private String rejectedButtonName;
    
    /**
     * 加签按钮名称，与语言相关
     */
    private String advancedExamButtonName;
    
    /**
     * 同意默认意见，与语言相关
     */
    private String passedDefaultOpinion;

    /**
     * 同意审批结果，与语言相关
     */
    private String passedExamResult;

    /**
     * Backs getRejectedDefaultOpinion. Like the other unsuffixed text fields, only its getter
     * writes it.
     */
    private String rejectedDefaultOpinion;

    /**
     * Backs getRejectedExamResult under the same rule: only its getter writes it.
     */
    private String rejectedExamResult;

    /**
     * Asks I18NUtil for the value of the property passedButtonName on this object, stores it in
     * the field and returns it. The lookup runs on every call, so the field holds only the latest
     * answer and each call overwrites the one before. The field has no setter, so it cannot be
     * assigned directly.
     */
    public String getPassedButtonName() {
    	this.passedButtonName = I18NUtil.getPropValue(this, "passedButtonName");
		return passedButtonName;
	}

	/**
	 * Same lookup, store and return steps as getPassedButtonName, using the name
	 * rejectedButtonName.
	 */
	public String getRejectedButtonName() {
		this.rejectedButtonName = I18NUtil.getPropValue(this, "rejectedButtonName");
		return rejectedButtonName;
	}
	
	/**
	 * Same steps, using the name advancedExamButtonName.
	 */
	public String getAdvancedExamButtonName() {
		this.advancedExamButtonName = I18NUtil.getPropValue(this, "advancedExamButtonName");
		return advancedExamButtonName;
	}

	/**
	 * Same steps, using the name passedDefaultOpinion; the stored passedDefaultOpinionZh and its
	 * siblings are not changed by this call.
	 */
	public String getPassedDefaultOpinion() {
		this.passedDefaultOpinion =  I18NUtil.getPropValue(this, "passedDefaultOpinion");
		return passedDefaultOpinion;
	}

	/**
	 * Same steps, using the name passedExamResult.
	 */
	public String getPassedExamResult() {
		this.passedExamResult =  I18NUtil.getPropValue(this, "passedExamResult");
		return passedExamResult;
	}

	/**
	 * Same steps, using the name rejectedDefaultOpinion.
	 */
	public String getRejectedDefaultOpinion() {
		this.rejectedDefaultOpinion =  I18NUtil.getPropValue(this, "rejectedDefaultOpinion");
		return rejectedDefaultOpinion;
	}

	/**
	 * Same steps, using the name rejectedExamResult.
	 */
	public String getRejectedExamResult() {
		this.rejectedExamResult =  I18NUtil.getPropValue(this, "rejectedExamResult");
		return rejectedExamResult;
	}
	
	//节点描述，与语言相关
	private String nodeNameDesc;

	/**
	 * Same steps for nodeNameDesc, the last text group that has both suffixed fields and a getter
	 * that goes through I18NUtil.
	 */
	public String getNodeNameDesc() {
		this.nodeNameDesc =  I18NUtil.getPropValue(this, "nodeNameDesc");
		return nodeNameDesc;
	}

	/**
	 * Returns only the stored Zh text; getNodeNameDesc is the getter that goes through I18NUtil.
	 */
	public String getNodeNameDescZh() {
		return nodeNameDescZh;
	}

	public void setNodeNameDescZh(String nodeNameDescZh) {
		this.nodeNameDescZh = nodeNameDescZh;
	}

	public String getNodeNameDescEn() {
		return nodeNameDescEn;
	}

	public void setNodeNameDescEn(String nodeNameDescEn) {
		this.nodeNameDescEn = nodeNameDescEn;
	}

	public String getNodeNameDesc3() {
		return nodeNameDesc3;
	}

	public void setNodeNameDesc3(String nodeNameDesc3) {
		this.nodeNameDesc3 = nodeNameDesc3;
	}

	public String getNodeNameDesc4() {
		return nodeNameDesc4;
	}

	public void setNodeNameDesc4(String nodeNameDesc4) {
		this.nodeNameDesc4 = nodeNameDesc4;
	}
    
    
    
}
