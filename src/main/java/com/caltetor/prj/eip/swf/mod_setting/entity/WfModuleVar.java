/*
 * JPA entity for SWF_MODULE_VAR linking a module to an attribute id and an AttrType value. Columns
 * and equality come from BaseWfModuleVar, and displayName and synonym are @Transient labels filled
 * in by callers.
 */
package com.caltetor.prj.eip.swf.mod_setting.entity;

import com.caltetor.prj.eip.swf.mod_setting.entity.base.BaseWfModuleVar;
import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;
import com.caltetor.util.CodeTable;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "SWF_MODULE_VAR", schema = "")
public class WfModuleVar extends BaseWfModuleVar {

	private static final long serialVersionUID = 1L;

	public final static class AttrType {

		public final static int EMP = 1;

		public final static int DEPT = 2;

		public final static int OTHER = 3;

		private AttrType() {
		}

		/**
		 * Maps attrType values 1, 2 and 3 to their labels; a new table is built on each call.
		 */
		public static ICodeTable getCodeTable() {
			ICodeTable ctbl = new CodeTable();
			ctbl.insertItem(EMP, "人员类");
			ctbl.insertItem(DEPT, "部门类");
			ctbl.insertItem(OTHER, "其他类");
			return ctbl;
		}
	}

	/**
	 * Neither this nor synonym is persisted; both stay null after loading until set.
	 */
	@Transient
	private String displayName;

	public void setDisplayName(String adisplayName) {
		this.displayName = adisplayName;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	@Transient
	private String synonym;

	public void setSynonym(String asynonym) {
		this.synonym = asynonym;
	}

	public String getSynonym() {
		return this.synonym;
	}

}
