/*
 * Lists the shared variables, pages and handlers configured in the code tables "PROC_SHARED_VAR",
 * "PROC_SHARED_PAGE" and "PROC_SHARED_HANDLER". Each entry copies only the four display names (Zh,
 * En, 3, 4) of its code-table item into a new SharedVar, SharedPage or SharedHandler. These names
 * follow the same Zh/En/number suffix scheme that LanguageUtil.getLocalPropName builds. Item ids
 * are not copied.
 */
package com.caltetor.prj.eip.swf.util;

import com.caltetor.prj.eip.swf.def.entity.SharedHandler;
import com.caltetor.prj.eip.swf.def.entity.SharedPage;
import com.caltetor.prj.eip.swf.def.entity.SharedVar;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.com_codetable.entity.IComCodeTableItem;
import com.caltetor.prj.eip_service.workflow.ISharedHandler;
import com.caltetor.prj.eip_service.workflow.ISharedPage;
import com.caltetor.prj.eip_service.workflow.ISharedVar;

import java.util.ArrayList;
import java.util.List;

public class ProcDefUtil {
	public static List<ISharedVar> getSharedVars() {
		List<ISharedVar> list = new ArrayList<ISharedVar>();
		
		List<IComCodeTableItem> itemList = null;
		itemList = EIPService.getComCodeTableService().getSubItems("PROC_SHARED_VAR", "");
		// A null top-level list returns null rather than an empty list, so callers must check for
		// null; the other two methods do the same.
		if(itemList == null) {
			return null;
		}
		
		// Variables sit one level deeper than pages and handlers: top items only group them, and
		// each child becomes one SharedVar, as in ModuleUtil.getSharedVarName.
		for (IComCodeTableItem item : itemList) {
			List<IComCodeTableItem> subItemList = null;
			subItemList = EIPService.getComCodeTableService().getSubItems("PROC_SHARED_VAR", item.getItemId());
			for (IComCodeTableItem subItem : subItemList) {
				SharedVar var = new SharedVar();
				var.setDisplayNameZh(subItem.getDisplayNameZh());
				var.setDisplayNameEn(subItem.getDisplayNameEn());
				var.setDisplayName3(subItem.getDisplayName3());
				var.setDisplayName4(subItem.getDisplayName4());
				list.add(var);
			}
		}
		
		return list;
	}
	
	public static List<ISharedPage> getSharedPages() {
		List<ISharedPage> list = new ArrayList<ISharedPage>();
		
		List<IComCodeTableItem> itemList = null;
		itemList = EIPService.getComCodeTableService().getSubItems("PROC_SHARED_PAGE", "");
		if(itemList == null) {
			return null;
		}
		
		// Every top-level item becomes one page, in the order the code-table service returns them.
		for (IComCodeTableItem item : itemList) {
			SharedPage page = new SharedPage();
			page.setDisplayNameZh(item.getDisplayNameZh());
			page.setDisplayNameEn(item.getDisplayNameEn());
			page.setDisplayName3(item.getDisplayName3());
			page.setDisplayName4(item.getDisplayName4());
			list.add(page);
		}
		
		return list;
	}
	
	public static List<ISharedHandler> getSharedHandlers() {
		List<ISharedHandler> list = new ArrayList<ISharedHandler>();
		
		List<IComCodeTableItem> itemList = null;
		itemList = EIPService.getComCodeTableService().getSubItems("PROC_SHARED_HANDLER", "");
		if(itemList == null) {
			return null;
		}
		
		for (IComCodeTableItem item : itemList) {
			SharedHandler handler = new SharedHandler();
			handler.setDisplayNameZh(item.getDisplayNameZh());
			handler.setDisplayNameEn(item.getDisplayNameEn());
			handler.setDisplayName3(item.getDisplayName3());
			handler.setDisplayName4(item.getDisplayName4());
			list.add(handler);
		}
		
		return list;
	}	
}
