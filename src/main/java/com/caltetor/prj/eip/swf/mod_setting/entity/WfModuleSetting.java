/*
 * JPA entity for swf_module_setting with one row per module id, all columns coming from
 * BaseWfModuleSetting.
 */
package com.caltetor.prj.eip.swf.mod_setting.entity;

import com.caltetor.prj.eip.swf.mod_setting.entity.base.BaseWfModuleSetting;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "swf_module_setting", schema = "")
public class WfModuleSetting extends BaseWfModuleSetting {

	private static final long serialVersionUID = 1L;

	/**
	 * Values used for examSheetPosition.
	 */
	public final static class Postion {
		public final static int BOTTOM = 1;
		public final static int RIGHT = 2;

		private Postion() {
		}
	}

}
