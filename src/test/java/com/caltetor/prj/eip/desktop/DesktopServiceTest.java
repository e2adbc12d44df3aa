package com.caltetor.prj.eip.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip.desktop.entity.Desktop;
import com.caltetor.prj.eip.desktop.entity.DesktopShared;
import com.caltetor.prj.eip.desktop.service.IAdvertisementService;
import com.caltetor.prj.eip.desktop.service.IDesktopService;
import com.caltetor.prj.eip.desktop.service.IDesktopSharedService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.desktop.entity.IDesktop;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.WebTestBase;

/**
 * Desktops kept by the desktop part and found by the other parts through EIPService.getDesktopService(),
 * their sharing with other accounts, and the advertisement pictures of the desktop.
 */
public class DesktopServiceTest extends WebTestBase {

	@Autowired
	private IDesktopService desktops;
	@Autowired
	private IDesktopSharedService shares;
	@Autowired
	private IAdvertisementService advertisements;

	private final String name = "Desk " + Long.toString(System.nanoTime(), 36);
	private final UserProfile user = ActingUser.of(Long.toString(System.nanoTime(), 36));

	private static List<String> ids(List<IDesktop> list) {
		List<String> ids = new ArrayList<String>();
		for (IDesktop desktop : list) {
			ids.add(desktop.getDesktopId());
		}
		return ids;
	}

	@Test
	public void aSystemDesktopIsListedForAllOnceEnabled() {
		Desktop desktop = new Desktop();
		desktop.setCnName(name);
		desktop.setDesktopType("S");
		String id = desktops.save(desktop, user).getBody().getDesktopId();
		try {
			IDesktop found = EIPService.getDesktopService().getDesktop(id);
			assertEquals(name, found.getCnName());
			assertEquals(name, found.getEnName());
			assertFalse(ids(EIPService.getDesktopService().getSysDesktops()).contains(id));

			assertTrue(desktops.updateStatus(id, true, user).isSuccessful());
			assertTrue(ids(EIPService.getDesktopService().getSysDesktops()).contains(id));

			// the platform call of a tenant (/eip_service/desktop/getSysDesktopList/{tenantNo})
			String tenant = EIPService.getTenantService().getCurrentTenantNo();
			EIPService.getTenantService().setCurrentTenantNo("supp");
			try {
				OperResult<List<IDesktop>> result = new OperResult<List<IDesktop>>();
				result.setBody(EIPService.getDesktopService().getSysDesktops());
				assertTrue(result.toJsonString().contains(id));
			} finally {
				EIPService.getTenantService().setCurrentTenantNo(tenant);
			}
		} finally {
			desktops.deleteById(id, user);
		}
		assertNull(EIPService.getDesktopService().getDesktop(id));
		assertFalse(ids(EIPService.getDesktopService().getSysDesktops()).contains(id));
	}

	@Test
	public void aPersonalDesktopSharedWithOthersIsListedForEachUntilTheirShareIsDeleted() {
		Desktop desktop = new Desktop();
		desktop.setCnName(name);
		desktop.setDesktopType("U");
		String id = desktops.save(desktop, user).getBody().getDesktopId();
		String a = id.substring(0, 30) + "a";
		String b = id.substring(0, 30) + "b";
		try {
			int others = DesktopShared.VAL_SHARE_TYPE_OTHER_PEOPLE;
			assertTrue(shares.save(new DesktopShared(id, others, a + "," + b, "A,B", null), user).isSuccessful());
			assertEquals(Arrays.asList(a, b), shares.getOwnerIdByDesktopId(id, others));
			assertEquals(Arrays.asList(user.getAccount().getAccountId()),
					shares.getOwnerIdByDesktopId(id, DesktopShared.VAL_SHARE_TYPE_PERSON));
			assertEquals(id, desktops.getSharedPersonalDesktopList(ActingUser.of(a)).getBody().get(0).getDesktopId());

			assertFalse(shares.delete(id, others, "").isSuccessful());
			assertTrue(shares.delete(id, others, a).isSuccessful());
			assertTrue(desktops.getSharedPersonalDesktopList(ActingUser.of(a)).getBody().isEmpty());
			assertEquals(1, desktops.getSharedPersonalDesktopList(ActingUser.of(b)).getBody().size());
		} finally {
			desktops.deleteById(id, user);
		}
		assertTrue(shares.getListByDesktopId(id).isEmpty());
	}

	@Test
	public void theAdvertisementsAreThePicturesOfTheWebappsFolderInNameOrder() throws Exception {
		String rootDir = EIPService.getContextService().getRootDirPath();
		File root = new File(System.getProperty("java.io.tmpdir"), name.replace(' ', '_'));
		File folder = new File(root, "eip/desktop/img/advertisement");
		folder.mkdirs();
		for (String file : new String[] { "b.png", "a.JPG", "notes.txt" }) {
			new File(folder, file).createNewFile();
		}
		EIPService.getContextService().setRootDirPath(root.getPath());
		EIPService.getCacheService().remove(ADVERTISEMENT_CACHE);
		try {
			assertEquals(Arrays.asList("/eip/desktop/img/advertisement/a.JPG", "/eip/desktop/img/advertisement/b.png"),
					advertisements.getUsableList().getBody());
		} finally {
			EIPService.getContextService().setRootDirPath(rootDir);
			EIPService.getCacheService().remove(ADVERTISEMENT_CACHE);
			FileUtils.deleteDirectory(root);
		}
	}

	/** The key under which AdvertisementService keeps the list. */
	private static final String ADVERTISEMENT_CACHE = "EIP-DESKTOP$ADVERTISEMENT_IMAGE_LIST";
}
