/*
 * JPA entity for SWF_MODULE_TITLE whose columns come from BaseWfModuleTitle. It adds the TitleType
 * code table for titleType values and a title getter that goes through I18NUtil.
 */
package com.caltetor.prj.eip.swf.mod_setting.entity;

import com.caltetor.prj.eip.swf.mod_setting.entity.base.BaseWfModuleTitle;
import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;
import com.caltetor.util.CodeTable;
import com.caltetor.util.I18NUtil;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "SWF_MODULE_TITLE", schema = "")
public class WfModuleTitle extends BaseWfModuleTitle {

	private static final long serialVersionUID = 1L;

	public final static class TitleType {

		private TitleType() {
		};

		public final static int EXAM = 1;

		public final static int REJECT = 2;

		public final static int CC = 3;

		public final static int OTHER = 100;

		public static ICodeTable getCodeTable() {
			ICodeTable ctbl = new CodeTable();
			ctbl.insertItem(EXAM, "审核/加签标题");
			ctbl.insertItem(REJECT, "驳回标题");
			ctbl.insertItem(CC, "知会/抄送标题");
			ctbl.insertItem(OTHER, "其他");
			return ctbl;
		}

	}

	/**
	 * Not a column: the base class stores titleZh, titleEn, title3 and title4, and this passes the
	 * property name "title" to I18NUtil.getPropValue instead of reading a field.
	 */
	public String getTitle() {
		return I18NUtil.getPropValue(this, "title");
	}

}
