/*
 * One group in the filter tree: recLogic plus groupRecs, a property name that must match the
 * "groupRecs" key WfBusiAuth gives json-lib so the records parse as WfBusiAuthFilterGroupRec.
 */
package com.caltetor.prj.eip.swf.def.entity;

import java.util.List;

public class WfBusiAuthFilterGroup {
    private static final long serialVersionUID = 1L;

    private String recLogic;

    public String getRecLogic() {
        return recLogic;
    }

    public void setRecLogic(String recLogic) {
        this.recLogic = recLogic;
    }

    private List<WfBusiAuthFilterGroupRec> groupRecs;

    public List<WfBusiAuthFilterGroupRec> getGroupRecs() {
        return groupRecs;
    }

    public void setGroupRecs(List<WfBusiAuthFilterGroupRec> recs) {
        this.groupRecs = recs;
    }
}
