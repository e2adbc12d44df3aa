package com.caltetor.prj.eip.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip.desktop.entity.Desktop;
import com.caltetor.prj.eip.desktop.service.IDesktopService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.desktop.entity.IDesktop;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.WebTestBase;

/** Desktops kept by the desktop part and found by the other parts through EIPService.getDesktopService(). */
public class DesktopServiceTest extends WebTestBase {

	@Autowired
	private IDesktopService desktops;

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
		} finally {
			desktops.deleteById(id, user);
		}
		assertNull(EIPService.getDesktopService().getDesktop(id));
		assertFalse(ids(EIPService.getDesktopService().getSysDesktops()).contains(id));
	}
}
