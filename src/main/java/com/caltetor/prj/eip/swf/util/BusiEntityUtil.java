/*
 * Gives the fixed list of business-entity property names offered by the workflow, each keyed by a
 * BaseWfProcBusiEntity constant and mapped to its Chinese display label. A LinkedHashMap keeps the
 * eight entries in the order they are put in. Each call builds a new map, so a caller may change
 * its copy freely.
 */
package com.caltetor.prj.eip.swf.util;

import com.caltetor.prj.eip.swf.runtime.entity.base.BaseWfProcBusiEntity;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BusiEntityUtil {

    private BusiEntityUtil() {
    }

    public static Map<String, String> getBusiEntityProps() {
        Map<String, String> busiEntityProps = new LinkedHashMap<String, String>();
        busiEntityProps.put(BaseWfProcBusiEntity.PROP_ENTITY_NO, "业务单据编号");
        busiEntityProps.put(BaseWfProcBusiEntity.PROP_MODULE_BUSI_TYPE_NAME, "应用业务分类显示名");
        busiEntityProps.put(BaseWfProcBusiEntity.PROP_OPERATOR_ID, "申请人ID");
        busiEntityProps.put(BaseWfProcBusiEntity.PROP_OPERATOR_NAME, "申请人姓名");
        busiEntityProps.put(BaseWfProcBusiEntity.PROP_DEPT_ID, "申请部门ID");
        busiEntityProps.put(BaseWfProcBusiEntity.PROP_AMOUNT, "申请金额");
        busiEntityProps.put(BaseWfProcBusiEntity.PROP_PROJECT_ID, "项目编号");
        busiEntityProps.put(BaseWfProcBusiEntity.PROP_PROJECT_NAME, "项目名");
        return busiEntityProps;
    }
}
