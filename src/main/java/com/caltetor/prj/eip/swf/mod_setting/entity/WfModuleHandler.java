/*
 * JPA entity for SWF_MODULE_HANDLER that links a module to a handler by type and id, with columns
 * and equality inherited from BaseWfModuleHandler. The resolved IModuleHandler and a parameter
 * page label are @Transient and filled in by callers, while the type label is derived from the
 * HandlerType code table.
 */
package com.caltetor.prj.eip.swf.mod_setting.entity;

import com.caltetor.prj.eip.swf.mod_setting.entity.base.BaseWfModuleHandler;
import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;
import com.caltetor.prj.eip_service.module.entity.IModuleHandler;
import com.caltetor.util.CodeTable;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "SWF_MODULE_HANDLER", schema = "")
public class WfModuleHandler extends BaseWfModuleHandler {

	private static final long serialVersionUID = 1L;

	public final static class HandlerType {

		public final static int MOD_HANDLER = 1;
		public final static int BUSI_HANDLER = 2;

		private HandlerType() {
		}

		/**
		 * Builds a new CodeTable on every call, so each caller gets its own instance.
		 */
		public static ICodeTable getCodeTable() {
			ICodeTable ctbl = new CodeTable();
			ctbl.insertItem(MOD_HANDLER, "服务类");
			ctbl.insertItem(BUSI_HANDLER, "业务逻辑");
			return ctbl;
		}
	};

	/**
	 * Not persisted; null after loading until setHandler is called.
	 */
	@Transient
	private IModuleHandler handler;

	public void setHandler(IModuleHandler ahandler) {
		this.handler = ahandler;
	}

	public IModuleHandler getHandler() {
		return handler;
	}

	/**
	 * Looks up the persisted handlerType in a freshly built code table, e.g. 2 gives "业务逻辑".
	 */
	public String getHandlerTypeDisp() {
		return HandlerType.getCodeTable().getDisplay(getHandlerType());
	}

	@Transient
	private String paramSetPageDis;

	public void setParamSetPageDis(String paramPageDis) {
		this.paramSetPageDis = paramPageDis;
	}

	public String getParamSetPageDis() {
		return this.paramSetPageDis;
	}

}
