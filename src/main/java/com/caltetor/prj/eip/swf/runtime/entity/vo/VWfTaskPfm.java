/*
 * Entity over the SWF_V_TASK_PFM view using the task performance columns of BaseWfTaskPfm, with
 * identity by record id.
 */
package com.caltetor.prj.eip.swf.runtime.entity.vo;

import com.caltetor.prj.eip.swf.runtime.entity.base.BaseWfTaskPfm;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "SWF_V_TASK_PFM", schema = "")
public class VWfTaskPfm extends BaseWfTaskPfm {

	
	private static final long serialVersionUID = 1L;
	
	/*
	 * 重载equals方法
	 */
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof VWfTaskPfm)) {
			return false;
		}
		VWfTaskPfm objInst = (VWfTaskPfm) obj;
		// Equal only when both record ids are non-null and equal.
		if (this.getRecordId() != null && objInst.getRecordId() != null) {
			return this.getRecordId().equals(objInst.getRecordId());
		} else {
			return false;
		}
	}

	@Transient
	private int hashCode = Integer.MIN_VALUE;
	
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// Uses the inherited hash without caching while recordId is null; otherwise it hashes
			// the class name joined to the record id hash and stores the result.
			if (this.getRecordId() == null) {
				return super.hashCode();
			} else {
				String hashStr = this.getClass().getName() + ":" + this.getRecordId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}
	
}
