/*
 * JPA entity for the SWF_DEF_PROC_MODULE_OBJECT table, with identity based on the record ID alone.
 * ObjType lists the object type codes: variable (0), handler (1) and page (2).
 */
package com.caltetor.prj.eip.swf.def.entity;

import com.caltetor.prj.eip.swf.def.entity.base.BaseWfDefProcModuleObject;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 流程模板对象映射关系.<br>
 * 表：SWF_DEF_PROC_MODULE_OBJECT
 */
@Entity
@Table(name = "SWF_DEF_PROC_MODULE_OBJECT", schema = "")
public class WfDefProcModuleObject extends BaseWfDefProcModuleObject {

    private static final long serialVersionUID = 1L;

    public WfDefProcModuleObject() {

    }

    public WfDefProcModuleObject(String arecordId) {
        super(arecordId);

    }

    @Override
    public boolean equals(Object other) {
        // Returns false for other types and null; two instances with null record IDs count as
        // equal.
        if (!(other instanceof WfDefProcModuleObject)) {
            return false;
        }
        WfDefProcModuleObject castOther = (WfDefProcModuleObject) other;
        return StringUtils.equals(this.getRecordId(), castOther.getRecordId());
    }

    @Override
    public int hashCode() {
        // Uses only the record ID, matching equals, so equal instances hash alike.
        return new HashCodeBuilder().append(this.getRecordId()).toHashCode();
    }

    /**
     * 对象类型.
     */
    final public static class ObjType {
        /**
         * 变量.
         */
        public static final int VAR = 0;
        /**
         * 处理器.
         */
        public static final int HANDLER = 1;
        /**
         * 页面.
         */
        public static final int PAGE = 2;

        /**
         * The private constructor blocks instantiation; the class only holds constants.
         */
        private ObjType() {
        }

    }

}
