/*
 * Checks the business entity service reached through EIPService. It checks whether properties
 * exist and reads their values by name on the code table item class, and it checks that an unknown
 * entity class or a retriever nothing serves gives empty answers.
 */
package com.caltetor.prj.eip.busi_entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.caltetor.prj.eip.com_codetable.entity.CodetableItem;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip.busi_entity.service.IBusiEntityService;
import com.caltetor.prj.testing.WebTestBase;

/** Business entities: their properties, found by class name, read through their accessors. */
public class BusiEntityServiceTest extends WebTestBase {

	/**
	 * The fully qualified class name is the key the service expects for an entity.
	 */
	private static final String ENTITY = CodetableItem.class.getName();

	@Test
	public void propertiesOfAnEntityClassAreFoundAndRead() {
		IBusiEntityService service = EIPService.getBusiEntityService();
		assertTrue(service.propExists(ENTITY, "codetableItemId"));
		// The property is named "leaf" although the setter is setIsLeaf, so the test expects the
		// service's property name, not the setter's.
		assertTrue(service.propExists(ENTITY, "leaf"));
		assertFalse(service.propExists(ENTITY, "noSuchProp"));

		CodetableItem item = new CodetableItem("I1");
		item.setIsLeaf(true);
		assertEquals("I1", service.getPropValue(item, "codetableItemId"));
		assertEquals(Boolean.TRUE, service.getPropValue(item, "leaf"));
		// An unknown property reads as null instead of raising an error.
		assertNull(service.getPropValue(item, "noSuchProp"));
	}

	@Test
	public void anEntityThatNoRetrieverServesGivesNone() {
		IBusiEntityService service = EIPService.getBusiEntityService();
		assertFalse(service.propExists("NoSuchDomainObject", "id"));
		// Type 0 with a known entity class yields no retriever, whether an id is given or null.
		assertNull(service.getPropRetriever(0, ENTITY, "I1"));
		assertNull(service.getPropRetriever(0, ENTITY, null));
	}
}
