package com.caltetor.prj.be.project.entity;

import com.caltetor.prj.be.project.entity.base.BasePrjExt;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * PrjExt.java
 *
 * 功能说明：项目扩展实体类
 * 
 * 
 */
@Entity
@Table(name = "BM_PRJ_EXT", schema="")
public class PrjExt extends BasePrjExt {

}
