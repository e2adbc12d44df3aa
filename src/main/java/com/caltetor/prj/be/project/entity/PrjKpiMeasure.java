/*
 * JPA entity bound to BM_PRJ_KPI_MEASURE; all its columns come from BasePrjKpiMeasure.
 */
package com.caltetor.prj.be.project.entity;

import com.caltetor.prj.be.project.entity.base.BasePrjKpiMeasure;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "BM_PRJ_KPI_MEASURE", schema="")
public class PrjKpiMeasure extends BasePrjKpiMeasure {
	
}
