/*
 * Entity over the swf_v_node_instance_timeout view whose identity is the id held by
 * BaseVNodeInstanceTimeout. equals and hashCode both rest on getId, and the hash is cached the
 * first time it is computed with an id present.
 */
package com.caltetor.prj.eip.swf.runtime.entity.vo;

import com.caltetor.prj.eip.swf.runtime.entity.base.BaseVNodeInstanceTimeout;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/** Active task instances of every table set with their deadlines (view swf_v_node_instance_timeout). */
@Entity
@Table(name = "swf_v_node_instance_timeout", schema = "")
public class VNodeInstanceTimeout extends BaseVNodeInstanceTimeout {

	private static final long serialVersionUID = 1L;

	// Constructors

	/** default constructor */
	public VNodeInstanceTimeout() {
	}

	/** minimal constructor */
	public VNodeInstanceTimeout(String id) {
		// Hands the id to the base class, so getId is set from construction and the first hashCode
		// call can cache its value.
		super(id);
	}

	/*
	 * 重载equals方法
	 */
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof VNodeInstanceTimeout)) {
			return false;
		}
		VNodeInstanceTimeout objInst = (VNodeInstanceTimeout) obj;
		// Equal only if both ids are non-null and equal; a null id on either side gives false.
		if (this.getId() != null && objInst.getId() != null) {
			return this.getId().equals(objInst.getId());
		} else {
			return false;
		}
	}

	@Transient
	private int hashCode = Integer.MIN_VALUE;

	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (this.getId() == null) {
				return super.hashCode();
			} else {
				// The hash of "ClassName:" plus the id's hash is stored and then reused, even if
				// the id is changed afterwards.
				String hashStr = this.getClass().getName() + ":" + this.getId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}

}
