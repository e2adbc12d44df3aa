package com.caltetor.prj.meip_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip.app.version.entity.AppVersion;
import com.caltetor.prj.meip.app.version.service.AppVersionService;
import com.caltetor.prj.meip.client.version.entity.ClientVersion;
import com.caltetor.prj.meip.client.version.service.ClientVersionService;
import com.caltetor.prj.meip.config.entity.Config;
import com.caltetor.prj.meip.config.service.ConfigService;
import com.caltetor.prj.meip.navigation.entity.Navigation;
import com.caltetor.prj.meip.navigation.service.NavigationService;
import com.caltetor.prj.meip.widget.entity.Widget;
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
}
