package com.caltetor.prj.meip_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip.app.version.entity.AppVersion;
import com.caltetor.prj.meip.app.version.service.AppVersionService;
import com.caltetor.prj.meip.client.version.entity.ClientVersion;
import com.caltetor.prj.meip.client.version.service.ClientVersionService;
import com.caltetor.prj.meip.config.entity.Config;
import com.caltetor.prj.meip.config.service.ConfigService;
import com.caltetor.prj.meip.navigation.entity.Navigation;
import com.caltetor.prj.meip.navigation.service.NavigationService;
import com.caltetor.prj.meip.widget.entity.PortalLayout;
import com.caltetor.prj.meip.widget.entity.Widget;
import com.caltetor.prj.meip.widget.entity.WidgetAction;
import com.caltetor.prj.meip.widget.service.PortalLayoutService;
import com.caltetor.prj.meip.widget.service.WidgetActionService;
import com.caltetor.prj.meip.widget.service.WidgetService;
import com.caltetor.prj.meip_service.app_config.entity.IConfig;
import com.caltetor.prj.meip_service.app_version.entity.IAppVersion;
import com.caltetor.prj.meip_service.client_version.entity.IClientVersion;
import com.caltetor.prj.meip_service.navigation.entity.INavigation;
import com.caltetor.prj.meip_service.widget.entity.IWidget;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.WebTestBase;

/**
 * The mobile settings kept by parts 048 to 051, each saved through its part's own service and
 * read back as the mobile API reads it, through the MEIPService locator.
 */
public class MobileServicesTest extends WebTestBase {

	@Autowired
	private AppVersionService appVersions;
	@Autowired
	private ClientVersionService clientVersions;
	@Autowired
	private ConfigService configs;
	@Autowired
	private NavigationService navigations;
	@Autowired
	private WidgetService widgets;
	@Autowired
	private WidgetActionService actions;
	@Autowired
	private PortalLayoutService layouts;

	/** Short enough for the 12 characters of a module id. */
	private final String id = "d" + Long.toString(System.nanoTime() % 2000000000000L, 36);
	private final UserProfile user = ActingUser.of(id);

	private AppVersion appVersion(String version) {
		AppVersion entity = appVersions.initEditOrViewPage("", id);
		entity.setModuleId(id);
		entity.setAppVersion(version);
		return appVersions.saveOrUpdate(user, entity);
	}

	@Test
	public void theLatestAppVersionOfAModuleIsTheHighestNumber() {
		String first = appVersion("1.0").getMinfoId();
		String second = appVersion("1.2").getMinfoId();
		String third = appVersion("1.1").getMinfoId();
		try {
			IAppVersion latest = MEIPService.getAppVersionService().getAppVersionByModuleId(id).getBody();
			assertEquals("1.2", latest.getAppVersion());
			appVersions.delete(user, second, id);
			assertEquals("1.1", MEIPService.getAppVersionService().getAppVersionByModuleId(id).getBody().getAppVersion());
		} finally {
			appVersions.delete(user, first + "," + third, id);
		}
		assertNull(MEIPService.getAppVersionService().getAppVersionByModuleId(id).getBody());
	}

	@Test
	public void aClientIsOfferedTheNewestVersionAboveItsOwn() {
		ClientVersion entity = new ClientVersion();
		entity.setVersionNo("9." + System.currentTimeMillis());
		entity = clientVersions.saveOrUpdate(user, entity);
		try {
			IClientVersion offered = MEIPService.getClientVersionService().getUpgradeInfo("1.0").getBody();
			assertEquals(entity.getVersionNo(), offered.getVersionNo());
			assertNull(MEIPService.getClientVersionService().getUpgradeInfo(entity.getVersionNo()).getBody());
		} finally {
			clientVersions.delete(user, entity.getVersionId());
		}
	}

	@Test
	public void aSettingIsSavedOnceForEachChosenDesktop() {
		Config config = configs.initEditOrViewPage("");
		config.setModuleId(id);
		config.setDisplayNameZh("Setting");
		config.setDesktopids(id + "a," + id + "b");
		configs.saveOrUpdate(user, config);
		List<IConfig> list = MEIPService.getAppConfigService().getConfigList(null, id).getBody();
		try {
			assertEquals(2, list.size());
			assertEquals(1, MEIPService.getAppConfigService().getConfigList(id + "a", "").getBody().size());
		} finally {
			for (IConfig each : list) {
				configs.delete(user, each.getSettingId());
			}
		}
	}

	@Test
	public void aNavigationIsSavedOnceForEachChosenDesktop() {
		Navigation navigation = navigations.initEditOrViewPage("");
		navigation.setModuleId(id);
		navigation.setDisplayNameZh("Nav");
		navigation.setDesktopids(id + "a," + id + "b");
		navigations.saveOrUpdate(user, navigation);
		List<INavigation> list = MEIPService.getNavigationService().getAppnavList(null, id).getBody();
		try {
			assertEquals(2, list.size());
			assertEquals(1, MEIPService.getNavigationService().getAppnavList(id + "a", "").getBody().size());
			assertEquals(1, MEIPService.getNavigationService().getAppnavList_Home(id + "b").getBody().size());
		} finally {
			for (INavigation each : list) {
				navigations.delete(user, each.getAppnavId());
			}
		}
	}

	@Test
	public void aWidgetShowsOnItsDesktopsAndOnTheirCopies() {
		Widget widget = widgets.initEditOrViewPage("");
		widget.setModuleId(id);
		widget.setNameZh("Widget");
		widget.setDesktopids(id + "a");
		widget = widgets.saveOrUpdate(user, widget);
		try {
			List<IWidget> shown = MEIPService.getWidgetService().getWidgetList(id + "a").getBody();
			assertEquals(1, shown.size());
			assertEquals(widget.getWidgetId(), shown.get(0).getWidgetId());
			assertNull(MEIPService.getWidgetService().getWidgetList(id + "b").getBody());

			MEIPService.getWidgetService().copyDesktopPortalLayout(user, id + "a", id + "b");
			assertEquals(1, MEIPService.getWidgetService().getWidgetList(id + "b").getBody().size());
			assertEquals(2, MEIPService.getWidgetService().getWidgetByModuleId(id).getBody().get(0).getIPortalLayouts().size());
		} finally {
			widgets.delete(user, widget.getWidgetId());
		}
		assertTrue(MEIPService.getWidgetService().getWidgetByModuleId(id).getBody().isEmpty());
	}

	private Widget widget(String desktopIds) {
		Widget widget = widgets.initEditOrViewPage("");
		widget.setModuleId(id);
		widget.setNameZh("Widget");
		widget.setDesktopids(desktopIds);
		return widgets.saveOrUpdate(user, widget);
	}

	@Test
	public void aWidgetActionIsNamedOnceInItsWidgetIsShownWithItAndGoesWithIt() {
		String widgetId = widget(id + "a").getWidgetId();
		try {
			WidgetAction action = actions.initEditOrViewPage("", widgetId);
			action.setNameZh("Open");
			action.setPageUrl("page.html");
			actions.saveOrUpdate(user, action);
			assertFalse(actions.nameIsValid(null, widgetId, "Open"));
			assertTrue("an action keeps its own name", actions.nameIsValid(action.getActionId(), widgetId, "Open"));
			assertTrue("another widget may use the name", actions.nameIsValid(null, widgetId + "x", "Open"));
			WidgetAction criteria = new WidgetAction();
			criteria.setWidgetId(widgetId);
			assertEquals(1, actions.getGrid(user, new JqGrid(), criteria).size());

			IWidget shown = MEIPService.getWidgetService().getWidgetList(id + "a").getBody().get(0);
			assertEquals(1, shown.getIwidgetActions().size());
			assertEquals("page.html", shown.getIwidgetActions().get(0).getPageUrl());
		} finally {
			widgets.delete(user, widgetId);
		}
		assertTrue(actions.getWidgetActionByWidgetId(widgetId).isEmpty());
	}

	@Test
	public void aWidgetPutOnTheHomePageIsListedForThatDesktopOnce() {
		String widgetId = widget("").getWidgetId();
		String desktop = id + "h";
		try {
			assertEquals(1, widgets.getWidgetsByisShowHome(false, id).size());
			assertTrue(widgets.getWidgetsByDesktopId(desktop).isEmpty());
			for (int i = 0; i < 2; i++) {
				// as the portal page saves a layout
				PortalLayout layout = new PortalLayout();
				layout.setWidgetId(widgetId);
				layout.setDesktopId(desktop);
				widgets.updateIsShowHome(widgetId, true);
				layouts.saveOrUpdate(user, layout);
			}
			assertEquals(1, layouts.getValueByProp(widgetId, desktop).size());
			assertEquals(widgetId, widgets.getWidgetsByDesktopId(desktop).get(0).getWidgetId());
			assertTrue(widgets.getWidgetsByisShowHome(false, id).isEmpty());
		} finally {
			widgets.delete(user, widgetId);
		}
	}
}
