/*
 * Extends the project entity with a list of KPI records, and can be built from an existing project
 * by copying its properties.
 */
package com.caltetor.prj.be.project.entity.VO;

import com.caltetor.prj.be.project.entity.PrjKpi;
import com.caltetor.prj.be.project.entity.Project;

import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;

public class ProjectVO extends Project {
    private List<PrjKpi> prjKpis;

    public ProjectVO() {

    }

    /**
     * PropertyUtils copies the same-named readable properties onto this object, and any reflection
     * failure comes out as the thrown Exception.
     */
    public ProjectVO(Project project) throws Exception {
        PropertyUtils.copyProperties(this, project);
    }

    public List<PrjKpi> getPrjKpis() {
        return prjKpis;
    }

    public void setPrjKpis(List<PrjKpi> prjKpis) {
        this.prjKpis = prjKpis;
    }
}
