/*
 * Root of the filter tree that WfBusiAuth reads from and writes to JSON: groupLogic plus the
 * groups list, whose property name must match the "groups" key in WfBusiAuth's json-lib class map.
 */
package com.caltetor.prj.eip.swf.def.entity;

import java.util.List;

public class WfBusiAuthFilter {
    private static final long serialVersionUID = 1L;

    private String groupLogic;

    public String getGroupLogic() {

        return groupLogic;
    }

    public void setGroupLogic(String groupLogic) {
        this.groupLogic = groupLogic;
    }

    private List<WfBusiAuthFilterGroup> groups;

    public List<WfBusiAuthFilterGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<WfBusiAuthFilterGroup> groupList) {
        this.groups = groupList;
    }
}
