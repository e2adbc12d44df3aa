/*
 * Persistent attachment record of a module, mapped to EIP_MODULE_FILE, whose equality and hash
 * code depend only on the file id.
 */
package com.caltetor.prj.eip.module.entity;

import com.caltetor.prj.eip.module.entity.base.BaseModuleFile;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 模块附件
 */
@Entity
@Table(name = "EIP_MODULE_FILE", schema = "")
public class ModuleFile extends BaseModuleFile {

	private static final long serialVersionUID = 1L;

	/**
	 * constructor
	 */
	public ModuleFile() {
	}

	/**
	 * constructor with id
	 */
	public ModuleFile(String fileId) {
		super(fileId);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof ModuleFile))
			return false;
		ModuleFile castOther = (ModuleFile) other;
		// Any two attachments with the same file id, including both null, are equal regardless of
		// their other columns.
		return StringUtils.equals(this.getFileId(), castOther.getFileId());
		
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getFileId()).toHashCode();
	}

}
