/*
 * Persists a business authorization row in SWF_BUSI_AUTH and exposes its stored filters JSON text
 * as a typed WfBusiAuthFilter tree. When getHasFilter is true, getFilter parses that text once and
 * caches the result, and setFilter writes a filter back to the text. The other fields here are
 * transient display values that are not stored in the table.
 */
package com.caltetor.prj.eip.swf.def.entity;

import com.caltetor.prj.eip.swf.def.entity.base.BaseWfBusiAuth;
import com.caltetor.util.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import net.sf.json.JSONObject;

@Entity
@Table(name = "SWF_BUSI_AUTH", schema = "")
public class WfBusiAuth extends BaseWfBusiAuth {

    private static final long serialVersionUID = 1L;

    /**
     * Cache of the parsed filters text; it is transient, so JPA neither stores nor loads it.
     */
    @Transient
    private WfBusiAuthFilter filter;

    public WfBusiAuthFilter getFilter() {
        // When getHasFilter is false, the cache is dropped and null is returned, even right after
        // setFilter.
        if (getHasFilter()) {
            // Once cached, this does not see changes made straight through setFilters; setFilter
            // keeps the cache and the text in step.
            if (filter == null) {
                String filters = CommonUtil.trim(getFilters());
                if (filters.length() > 0) {
                    // Tells json-lib the element types of the "groups" and "groupRecs" lists, so
                    // they become WfBusiAuthFilterGroup and WfBusiAuthFilterGroupRec objects; the
                    // keys must match those property names.
                    Map<String, Class> classMap = new HashMap<String, Class>();
                    classMap.put("groups", WfBusiAuthFilterGroup.class);
                    classMap.put("groupRecs", WfBusiAuthFilterGroupRec.class);

                    JSONObject jsonObj = JSONObject.fromObject(filters);
                    filter = (WfBusiAuthFilter) JSONObject.toBean(jsonObj, WfBusiAuthFilter.class, classMap);
                }
            }
        } else {
            filter = null;
        }

        return filter;
    }

    /**
     * null stores an empty filters text; otherwise json-lib turns the object's bean properties
     * into JSON.
     */
    public void setFilter(WfBusiAuthFilter filterValue) {
        filter = filterValue;
        if (filter == null) {
            this.setFilters("");
        } else {
            JSONObject jsonObj = JSONObject.fromObject(filter);
            setFilters(jsonObj.toString());
        }
    }

    @Transient
    private String procName = "";

    public String getProcName() {
        return procName;
    }

    public void setProcName(String name) {
        this.procName = name;
    }

    @Transient
    private String moduleDisplay = "";

    public String getModuleDisplay() {
        return moduleDisplay;
    }

    public void setModuleDisplay(String displayName) {
        this.moduleDisplay = displayName;
    }

    @Transient
    private String groupLogic = "";

    public String getGroupLogic() {
        return groupLogic;
    }

    public void setGroupLogic(String groupLogic) {
        this.groupLogic = groupLogic;
    }

}
