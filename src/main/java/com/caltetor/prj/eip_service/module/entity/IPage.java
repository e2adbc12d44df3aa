/*
 * Describes a module page: localized names and synonyms, designer, developer and tester names and
 * numbers, icon and version. The separate PC and mobile URL and diagram getters are deprecated;
 * getPageUrl, getPageDiagram and getPageType describe a single page.
 */
package com.caltetor.prj.eip_service.module.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public interface IPage {
	public String getPageId();
	public String getName();
	public String getDisplayName();
	public String getDisplayNameZh();
	public String getDisplayNameEn();
	public String getDisplayName3();
	public String getDisplayName4();
	public String getModuleId();
	@Deprecated
	public String getPcUrl();
	@Deprecated
	public String getMobileUrl();
	public String getDesignerName();
	public String getDeveloperName();
	public String getTesterName();
	public String getNavIcon();
	public String getPageVersion();
	public String getDesignerNo();
	public String getDeveloperNo();
	public String getTesterNo();
	public String getSynonymZh();
	public String getSynonymEn();
	public String getSynonym3();
	public String getSynonym4();
	public String getSynonym();
	@Deprecated
	public String getPcDiagram();
	@Deprecated
	public String getMobileDiagram();
	public String getParamSetPageId();
	public String getPageUrl();
	public String getPageDiagram();
	public int getPageType();
	public final class PageType {
		private PageType() {}
		public static final int PC = 1;
		public static final int MOBILE = 2;
		public static final int WECHAT = 3;
		/**
		 * Returns a new insertion-ordered map from the codes PC, MOBILE and WECHAT (1 to 3) to
		 * their display labels on every call.
		 */
		public static Map<Integer ,String> getMap() {
			Map<Integer ,String> map = new LinkedHashMap<>();
			map.put(PC ,"PC端");
			map.put(MOBILE ,"移动端");
			map.put(WECHAT ,"微信端");
			return map;
		}
	}
}
