/*
 * JPA entity for a consignment row in EIP_CONSIGN. It extends BaseConsign with identity rules,
 * audit-stamp helpers, status constants and several transient display fields. Equality and hashing
 * both rest on consignId alone, so two instances with the same id match in sets and maps whatever
 * their other fields hold. The create and modify helpers copy a UserProfile's person id and name
 * into the audit columns and stamp the current time. getUseableStatusDesc derives its label from
 * the numeric status on every read.
 */
package com.caltetor.prj.eip.consign.entity;

import com.caltetor.prj.eip.consign.entity.base.BaseConsign;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 委托关系.
 */
@Entity
@Table(name ="EIP_CONSIGN", schema = "")
public class Consign extends BaseConsign {

    private static final long serialVersionUID = 1L;

	/**
	 * The transient fields below are not mapped to columns. Callers fill them in for display, and
	 * their values are lost when the entity is reloaded.
	 */
	@Transient
	private String useableStatusDesc;
	
	@Transient
	private String consignerNameDisplay;
	
	@Transient
	private String consigneeNameDisplay;
	
	@Transient
	private String displayNames;
	
	@Transient
	private String loginUserId;
	
	@Transient
	private String readOnlyfields;
	
	public Consign() {
    }
	
	public Consign(String consignId) {
		super(consignId);
	}
	
	@Override
    public boolean equals(Object other) {
	    // StringUtils.equals is null-safe, so two instances whose consignId is null in both also
	    // count as equal. Because the check uses instanceof, a subclass of Consign can match too.
	    if (other instanceof Consign) {
    		Consign castOther = (Consign) other;
            return StringUtils.equals(this.getConsignId(), castOther.getConsignId());
    	}
    	return false;
    }
	
	@Override
    public int hashCode() {
        // Built from consignId only, which keeps it in line with equals: equal ids give equal hash
        // codes, and a null id still yields a fixed value.
        return new HashCodeBuilder().append(getConsignId()).toHashCode();
    }

	/**
	 * Sets the created-by id, name and time together. user must be non-null, and the time comes
	 * from the clock at the moment of the call, not from the user.
	 */
	public void setCreateUserProp(UserProfile user) {
		this.setCreatedById(user.getPersonId());
		this.setCreatedByName(user.getName());
		this.setCreatedTime(new Date());
	}

	public void setModifyUserProp(UserProfile user) {
        this.setModifiedById(user.getPersonId());
        this.setModifiedByName(user.getName());
        this.setModifiedTime(new Date());
    }

   /**
    * Inner class holding int constants for useableStatus; ConsignerType below does the same for
    * consignerType. Being compile-time constants, they can be read as Consign.UseableStatus.USING
    * without any instance.
    */
   public class UseableStatus{
        
        public static final int USING = 1;
        public static final int DISABLED = 0;
        
        public UseableStatus() {
        }
    }
    
    public class ConsignerType{
        
        /** 0委托人 */
        public static final int EMP = 0;
        /** 1委托部门 */
        public static final int DEPT = 1;
        
        public ConsignerType(){
            
        }
    }

    public String getUseableStatusDesc() {
        // The label is recomputed and stored on every call, so a value given to
        // setUseableStatusDesc is overwritten on the next read. Status 1 gives 启用, 0 gives 停用, and
        // any other value, such as 2, gives 未知.
        if(UseableStatus.USING == this.getUseableStatus()){
            useableStatusDesc =  "启用";
        }
        else if(this.getUseableStatus()==UseableStatus.DISABLED){
            useableStatusDesc =  "停用";
        }else{
            useableStatusDesc = "未知";
        }
        return useableStatusDesc;
    }
    public void setUseableStatusDesc(String useableStatusDesc) {
        this.useableStatusDesc = useableStatusDesc;
    }

    public String getConsignerNameDisplay() {
        return consignerNameDisplay;
    }

    public void setConsignerNameDisplay(String consignerNameDisplay) {
        this.consignerNameDisplay = consignerNameDisplay;
    }

    public String getConsigneeNameDisplay() {
        return consigneeNameDisplay;
    }

    public void setConsigneeNameDisplay(String consigneeNameDisplay) {
        this.consigneeNameDisplay = consigneeNameDisplay;
    }

    public String getDisplayNames() {
        return displayNames;
    }

    public void setDisplayNames(String displayNames) {
        this.displayNames = displayNames;
    }

    public String getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public String getReadOnlyfields() {
        return readOnlyfields;
    }

    public void setReadOnlyfields(String readOnlyfields) {
        this.readOnlyfields = readOnlyfields;
    }

    @Override
    public String toString() {
        // Fields are joined as name=value pairs separated by semicolons, in a fixed order. The
        // modified-by fields and all transient display fields are left out.
        StringBuffer sb = new StringBuffer();
        sb.append("consignId=").append(this.getConsignId());
        sb.append(";consignerType=").append(this.getConsignerType());
        sb.append(";companyId=").append(this.getCompanyId());
        sb.append(";companyName=").append(this.getCompanyName());
        sb.append(";consigner=").append(this.getConsigner());
        sb.append(";consignerName=").append(this.getConsignerName());
        sb.append(";consignee=").append(this.getConsignee());
        sb.append(";consigneeName=").append(this.getConsigneeName());
        sb.append(";useableStatus=").append(this.getUseableStatus());
        sb.append(";businessIds=").append(this.getBusinessIds());
        sb.append(";businessNames=").append(this.getBusinessNames());
        sb.append(";startTime=").append(this.getStartTime());
        sb.append(";endTime=").append(this.getEndTime());
        sb.append(";createdById=").append(this.getCreatedById());
        sb.append(";createdByName=").append(this.getCreatedByName());
        sb.append(";createdTime=").append(this.getCreatedTime());
        return sb.toString();
    }
}
