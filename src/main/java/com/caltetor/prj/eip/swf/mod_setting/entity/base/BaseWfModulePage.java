/*
 * Mapped superclass for a module page row holding module id and page id under a generated recId,
 * with recId-based equality and a cached hash.
 */
package com.caltetor.prj.eip.swf.mod_setting.entity.base;

import com.caltetor.prj.eip.swf.mod_setting.entity.WfModulePage;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

@MappedSuperclass
public class BaseWfModulePage implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The uuid strategy assigns a 32-character hex recId on save.
	 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	@Column(name = "REC_ID", nullable = false, length = 32)
	private String recId;

	@Column(name = "MODULE_ID", nullable = false, length = 12)
	private String moduleId;

	@Column(name = "PAGE_ID", nullable = false, length = 50)
	private String pageId;

	public String getRecId() {
		return recId;
	}

	public void setRecId(String recId) {
		this.recId = recId;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	/**
	 * Requires both sides to be WfModulePage with non-null, equal recIds; a null recId on either
	 * side gives false.
	 */
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (!(obj instanceof WfModulePage))
			return false;

		WfModulePage objInst = (WfModulePage) obj;

		if (getRecId() != null && objInst.getRecId() != null)
			return getRecId().equals(objInst.getRecId());

		return false;
	}

	@Transient
	private int hashCode = Integer.MIN_VALUE;

	/**
	 * Caches the hash of the runtime class name, ":" and the recId's hash. While recId is null it
	 * returns the identity hash without caching, so the value can differ before and after saving.
	 */
	public int hashCode() {
		if (Integer.MIN_VALUE == hashCode) {
			if (getRecId() == null)
				return super.hashCode();

			String hashStr = getClass().getName() + ":" + getRecId().hashCode();
			hashCode = hashStr.hashCode();
		}
		return hashCode;
	}

}
