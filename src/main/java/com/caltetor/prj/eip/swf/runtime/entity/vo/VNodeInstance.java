/*
 * Maps the swf_v_node_instance view as an entity using the columns of BaseWfNodeInstance, with
 * identity by node instance id. equals needs both ids to be non-null and equal, and hashCode
 * derives a cached value from the class name and the id hash.
 */
package com.caltetor.prj.eip.swf.runtime.entity.vo;

import com.caltetor.prj.eip.swf.runtime.entity.base.BaseWfNodeInstance;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * VNodeInstance entity.
 */
@Entity
@Table(name = "swf_v_node_instance", schema = "")
public class VNodeInstance extends BaseWfNodeInstance {

	private static final long serialVersionUID = 1L;

	/*
	 * 重载equals方法
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof VNodeInstance)) {
			return false;
		}
		VNodeInstance objInst = (VNodeInstance) obj;
		// A null node instance id on either side makes the objects unequal.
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
			// Before an id exists, returns the inherited hash and leaves the cache empty, so the
			// first call made after the id is set fills it.
			if (this.getNodeInstanceId() == null) {
				return super.hashCode();
			} else {
				String hashStr = this.getClass().getName() + ":" + this.getNodeInstanceId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}

	// Constructors

	/** default constructor */
	public VNodeInstance() {

	}

}
