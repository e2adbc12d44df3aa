/*
 * JPA entity for a business registration row in EIP_CONSIGN_BUSINESS, adding transient display
 * fields whose getters derive their values. The display name is looked up through I18NUtil on each
 * read, and the status label comes from comparing the string status with the Statustype constants.
 */
package com.caltetor.prj.eip.consign.entity;

import com.caltetor.prj.eip.consign.entity.base.BaseConsignBusiness;
import com.caltetor.util.I18NUtil;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 工作委托业务注册.
 */
@Entity
@Table(name ="EIP_CONSIGN_BUSINESS", schema = "")
public class ConsignBusiness extends BaseConsignBusiness {

    private static final long serialVersionUID = 1L;
	
	@Transient
	private String displayName;
	
	@Transient
    private String useableStatusDesc;
	
	@Transient
	private String moduleDisplayName;

    
   /**
    * Status here is a String, unlike the int status in Consign, so comparisons must go through
    * equals.
    */
   public class Statustype{
        
        public static final String ABLE ="1";
        public static final String UNABLE ="0";
        
        public Statustype() {
        }
    }
    
	public String getModuleDisplayName() {
		return moduleDisplayName;
	}
	public void setModuleDisplayName(String moduleDisplayName) {
		this.moduleDisplayName = moduleDisplayName;
	}
	
	public String getDisplayName() {
		// Looked up afresh on every call, replacing any value passed to setDisplayName.
		displayName = I18NUtil.getPropValue(this, "displayName");
		return displayName;
	}
	
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getUseableStatusDesc() {
        // Calling equals on the constant keeps a null status from throwing. A null status, or any
        // value other than "1" or "0", falls through to the 未知 label.
        if(Statustype.ABLE.equals(this.getUseableStatus())){
            useableStatusDesc =  "启用";
        }
        else if(Statustype.UNABLE.equals(this.getUseableStatus())){
            useableStatusDesc =  "停用";
        }else{
            useableStatusDesc = "未知";
        }
        return useableStatusDesc;
    }
    public void setUseableStatusDesc(String useableStatusDesc) {
        this.useableStatusDesc = useableStatusDesc;
    }
}
