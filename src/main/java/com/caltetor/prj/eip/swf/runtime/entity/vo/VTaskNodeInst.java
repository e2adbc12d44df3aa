/*
 * Maps the swf_v_task_node_inst view as an entity built on BaseWfNodeInstance columns, with node
 * instance id as identity. equals requires two non-null, matching ids, and hashCode caches a value
 * derived from the class name and that id once the id is set.
 */
package com.caltetor.prj.eip.swf.runtime.entity.vo;

import com.caltetor.prj.eip.swf.runtime.entity.base.BaseWfNodeInstance;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * VTaskNodeInst entity.
 */
@Entity
@Table(name = "swf_v_task_node_inst", schema = "")
public class VTaskNodeInst extends BaseWfNodeInstance {

	private static final long serialVersionUID = 1L;

	/*
	 * 重载equals方法
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof VTaskNodeInst)) {
			return false;
		}
		VTaskNodeInst objInst = (VTaskNodeInst) obj;
		// If either node instance id is null the objects compare unequal, even when the same
		// object is passed in.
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
				// Builds "ClassName:" plus the id's hash and caches that string's hash. The cached
				// value is then kept, so set the id before the object enters a HashSet or HashMap.
				String hashStr = this.getClass().getName() + ":" + this.getNodeInstanceId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}

	/** default constructor */
	public VTaskNodeInst() {

	}

}
