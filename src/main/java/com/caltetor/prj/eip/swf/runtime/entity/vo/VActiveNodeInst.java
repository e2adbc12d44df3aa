/*
 * Maps the swf_v_active_node_inst view as an entity that reuses the node instance columns of
 * BaseWfNodeInstance, with identity given by the node instance id. equals and hashCode both rest
 * on that id, and the hash is cached once it is computed from a non-null id.
 */
package com.caltetor.prj.eip.swf.runtime.entity.vo;

import com.caltetor.prj.eip.swf.runtime.entity.base.BaseWfNodeInstance;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * VActiveNodeInst entity.
 */
@Entity
@Table(name = "swf_v_active_node_inst", schema = "")
public class VActiveNodeInst extends BaseWfNodeInstance {

	private static final long serialVersionUID = 1L;

	/*
	 * 重载equals方法
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof VActiveNodeInst)) {
			return false;
		}
		VActiveNodeInst objInst = (VActiveNodeInst) obj;
		// Equal only when both ids are non-null and match; a null id on either side gives false.
		if (this.getNodeInstanceId() != null && objInst.getNodeInstanceId() != null) {
			return this.getNodeInstanceId().equals(objInst.getNodeInstanceId());
		} else {
			return false;
		}
	}

	@Transient
	private int hashCode = Integer.MIN_VALUE;

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (this.getNodeInstanceId() == null) {
				return super.hashCode();
			} else {
				// For id "abc", whose hash is 96354, the string hashed is the class name followed
				// by ":96354". The stored value does not change if the id changes later, so set
				// the id before adding the object to a hash-based collection.
				String hashStr = this.getClass().getName() + ":" + this.getNodeInstanceId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}

	// Constructors

	/** default constructor */
	public VActiveNodeInst() {

	}

}
