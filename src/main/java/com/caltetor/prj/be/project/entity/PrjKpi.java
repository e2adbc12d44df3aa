/*
 * JPA entity bound to BM_PRJ_KPI; all its columns come from BasePrjKpi.
 */
package com.caltetor.prj.be.project.entity;

import com.caltetor.prj.be.project.entity.base.BasePrjKpi;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "BM_PRJ_KPI", schema="")
public class PrjKpi extends BasePrjKpi {
	
}
