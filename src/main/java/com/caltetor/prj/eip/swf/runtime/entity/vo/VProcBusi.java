/*
 * Maps the swf_v_proc_busi view and treats two instances as equal exactly when their process ids
 * match, with null counting as a match for null.
 */
package com.caltetor.prj.eip.swf.runtime.entity.vo;

import com.caltetor.prj.eip.swf.runtime.entity.base.BaseVProcBusi;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * swf_v_proc_busi entity.
 *
 */
@SuppressWarnings("deprecation")
@Entity
@Table(name = "swf_v_proc_busi", schema = "")
public class VProcBusi extends BaseVProcBusi {
	private static final long serialVersionUID = 1L;

	public boolean equals(Object other) {
		// instanceof rejects both null and other types. StringUtils.equals then counts two null
		// process ids as equal, and HashCodeBuilder hashes a null id to a fixed value, so equal
		// objects always share a hash.
		if (!(other instanceof VProcBusi))
			return false;
		VProcBusi castOther = (VProcBusi) other;
		String OtherId = castOther.getProcId();
		return StringUtils.equals(this.getProcId(), OtherId);
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getProcId()).toHashCode();
	}
}
