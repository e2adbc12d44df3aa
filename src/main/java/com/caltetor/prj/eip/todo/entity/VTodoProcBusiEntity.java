/*
 * JPA entity mapped to table EIP_V_TODO_PROC_BUSI_ENTITY; its fields come from
 * BaseVTodoProcBusiEntity, and the id constructor passes the key there.
 */
package com.caltetor.prj.eip.todo.entity;

import com.caltetor.prj.eip.todo.entity.base.BaseVTodoProcBusiEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 待办流程对应业务实体表
 *
 */
@Entity
@Table(name = "EIP_V_TODO_PROC_BUSI_ENTITY", schema = "")
public class VTodoProcBusiEntity extends BaseVTodoProcBusiEntity {
	private static final long serialVersionUID = 1L;

	public VTodoProcBusiEntity() {

	}

	public VTodoProcBusiEntity(String id) {
		super(id);
	}
}
