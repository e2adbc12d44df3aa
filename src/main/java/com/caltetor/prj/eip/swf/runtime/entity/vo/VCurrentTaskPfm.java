/*
 * Maps the swf_v_current_task_pfm view using the task performance columns of BaseWfTaskPfm, and
 * treats the record id as identity. equals compares record ids, and hashCode caches a value
 * derived from the class name and that id once the id is known.
 */
package com.caltetor.prj.eip.swf.runtime.entity.vo;

import com.caltetor.prj.eip.swf.runtime.entity.base.BaseWfTaskPfm;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * VCurrentTaskPfm entity.
 */
@Entity
@Table(name = "swf_v_current_task_pfm", schema = "")
public class VCurrentTaskPfm extends BaseWfTaskPfm {

	private static final long serialVersionUID = 1L;

	/*
	 * 重载equals方法
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof VCurrentTaskPfm)) {
			return false;
		}
		VCurrentTaskPfm objInst = (VCurrentTaskPfm) obj;
		// When either record id is null the objects compare unequal, whatever their other fields
		// hold.
		if (this.getRecordId() != null && objInst.getRecordId() != null) {
			return this.getRecordId().equals(objInst.getRecordId());
		} else {
			return false;
		}
	}

	@Transient
	private int hashCode = Integer.MIN_VALUE;

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// While the record id is null this returns the inherited hash without caching it, so
			// the value can change once an id is assigned.
			if (this.getRecordId() == null) {
				return super.hashCode();
			} else {
				String hashStr = this.getClass().getName() + ":" + this.getRecordId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}

	/** default constructor */
	public VCurrentTaskPfm() {

	}

}
