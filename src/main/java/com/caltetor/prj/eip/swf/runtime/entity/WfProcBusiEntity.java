/*
 * Maps rows of SWF_PROC_BUSI_ENTITY as a JPA entity whose identity is the record id inherited from
 * BaseWfProcBusiEntity. Both equals and hashCode use only that id. The key property name and key
 * value it reports through IWfBusiEntity are that same id.
 */
package com.caltetor.prj.eip.swf.runtime.entity;

import com.caltetor.prj.eip.swf.runtime.entity.base.BaseWfProcBusiEntity;
import com.caltetor.prj.eip_service.workflow.IWfBusiEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Entity
@Table(name = "SWF_PROC_BUSI_ENTITY", schema = "")
public class WfProcBusiEntity extends BaseWfProcBusiEntity
    implements IWfBusiEntity {
    private static final long serialVersionUID = 1L;

    /**
     * Default constructor
     */
    public WfProcBusiEntity() {
    }

    /**
     * Constructor for required fields
     */
    public WfProcBusiEntity(String recordId) {
        super(recordId);
    }

    @Override
    public boolean equals(Object other) {
        // The instanceof test also rejects null, so equals(null) returns false. StringUtils.equals
        // treats two null record ids as equal.
        if (!(other instanceof WfProcBusiEntity)) {
            return false;
        }
        WfProcBusiEntity castOther = (WfProcBusiEntity) other;
        return StringUtils.equals(getRecordId(), castOther.getRecordId());
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(getRecordId()).toHashCode();
    }

    /**
     * Always names the single property "recordId", and getKeyValues returns its value, so each
     * record is keyed by one property.
     */
    @Override
    public String getKeyProps() {
        return "recordId";
    }

    @Override
    public String getKeyValues() {
        return this.getRecordId();
    }

}
