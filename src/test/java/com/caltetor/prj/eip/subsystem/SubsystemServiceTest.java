package com.caltetor.prj.eip.subsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip.com_codetable.entity.CodetableEntity;
import com.caltetor.prj.eip.com_codetable.entity.CodetableItem;
import com.caltetor.prj.eip.com_codetable.service.CodetableItemService;
import com.caltetor.prj.eip.com_codetable.service.CodetableService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.subsystem.entity.ISubsystem;
import com.caltetor.prj.eip_service.subsystem.service.ISubsystemService;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.WebTestBase;

/** Subsystems: the items of the common code table SUBSYSTEM. */
public class SubsystemServiceTest extends WebTestBase {

	private static final String TABLE = "SUBSYSTEM";

	@Autowired
	private CodetableService codetables;
	@Autowired
	private CodetableItemService items;

	private final UserProfile user = ActingUser.of("sub1");
	private final String no = "S" + Long.toString(System.nanoTime(), 36).toUpperCase();
	private boolean tableMadeHere;

	@Before
	public void addSubsystem() {
		if (codetables.get(TABLE) == null) {
			CodetableEntity table = new CodetableEntity();
			table.setCodetableId(TABLE);
			table.setDisplayNameZh(TABLE);
			table.setSourceType(CodetableEntity.SourceType.USER);
			codetables.saveCodetable(user, table, false);
			tableMadeHere = true;
		}
		CodetableItem item = new CodetableItem();
		item.setCodetableItemId(no);
		item.setCodetableId(TABLE);
		item.setDisplayNameZh("Subsystem " + no);
		item.setParentItemId("");
		item.setExtField1("webapp" + no);
		items.saveCodetableItem(user, item);
	}

	@After
	public void removeSubsystem() {
		if (tableMadeHere) {
			codetables.forceDelete(user, TABLE);
		} else {
			items.delete(user, no);
		}
	}

	@Test
	public void aSubsystemIsAnItemOfItsCodeTable() {
		ISubsystemService service = EIPService.getSubsystemService();
		ISubsystem subsystem = service.getSubsystem(no);
		assertEquals(no, subsystem.getSubsystemNo());
		assertEquals("Subsystem " + no, subsystem.getDisplayName());
		assertEquals("webapp" + no, subsystem.getWebappNo());
		assertEquals("Subsystem " + no, service.getCodetable().getDisplay(no));
	}

	@Test
	public void anEmptyOrUnknownNumberGivesNoSubsystem() {
		assertNull(EIPService.getSubsystemService().getSubsystem(""));
		assertNull(EIPService.getSubsystemService().getSubsystem(no + "X"));
	}
}
