/*
 * JPA entity bound to BM_PRJ_KPI_SCOPE; all its columns come from BasePrjKpiScope.
 */
package com.caltetor.prj.be.project.entity;

import com.caltetor.prj.be.project.entity.base.BasePrjKpiScope;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "BM_PRJ_KPI_SCOPE", schema="")
public class PrjKpiScope extends BasePrjKpiScope {
	
}
