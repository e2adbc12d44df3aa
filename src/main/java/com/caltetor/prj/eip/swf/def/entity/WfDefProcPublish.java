/*
 * JPA entity for the swf_def_proc_publish table that adds publish-type codes to its base class:
 * immediate, or at a specified time.
 */
package com.caltetor.prj.eip.swf.def.entity;

import com.caltetor.prj.eip.swf.def.entity.base.BaseWfDefProcPublish;
import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;
import com.caltetor.util.CodeTable;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 流程发布实体类
 */
@Entity
@Table(name = "swf_def_proc_publish", schema = "")
public class WfDefProcPublish extends BaseWfDefProcPublish {

	private static final long serialVersionUID = 1L;

	public final static class PublishType {

		/**
		 * 立即发布
		 */
		public static final int IMMEDIATELY = 1;
		/**
		 * 指定时间发布
		 */
		public static final int SPECIFIED_TIME = 2;

		private PublishType() {
		}

		public static ICodeTable getCodeTable() {
			ICodeTable ctbl = new CodeTable();

			ctbl.insertItem(IMMEDIATELY, "立即发布");
			ctbl.insertItem(SPECIFIED_TIME, "指定时间发布");
			return ctbl;
		}

		/**
		 * Holds the same two code-label pairs as getCodeTable, built as a new HashMap on each
		 * call. A label changed in one method must also be changed in the other to keep the two in
		 * step.
		 */
		public static Map<Integer, String> getMap() {
			Map<Integer, String> map = new HashMap<Integer, String>();
			map.put(IMMEDIATELY, "立即发布");
			map.put(SPECIFIED_TIME, "指定时间发布");
			return map;
		}
	}
}
