/*
 * Drives the petition screens through MockMvc routes and checks the outcome through the services
 * and DAOs of year 2016. Each test signs in first and uses a name unique to the test instance, so
 * rows from other runs do not disturb the grid searches. Most tests start with saveType, which
 * records typeId and groupId for cleanup; saveDraft then fetches a new draft prefilled from that
 * type and posts it back. removeType runs after every test and deletes the relation rows of
 * business B+name and, when a type was saved, the type with its template, attributes and group.
 * Tests that create drafts delete them in their own finally blocks.
 */
package com.caltetor.prj.be.petition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.caltetor.prj.be.petition.dao.PetitionMainDao;
import com.caltetor.prj.be.petition.dao.PetitionRltBudgetRecordDao;
import com.caltetor.prj.be.petition.dao.PetitionRltMainRecordDao;
import com.caltetor.prj.be.petition.dao.PetitionTypeAttributeDao;
import com.caltetor.prj.be.petition.dao.PetitionTypeGroupDao;
import com.caltetor.prj.be.petition.dao.PetitionTypeTplContentDao;
import com.caltetor.prj.be.petition.entity.PetitionGlobalRule;
import com.caltetor.prj.be.petition.entity.PetitionMain;
import com.caltetor.prj.be.petition.service.IPetitionService;
import com.caltetor.prj.be.petition.service.PetitionBudgetRecordService;
import com.caltetor.prj.be.petition.service.PetitionGlobalRuleService;
import com.caltetor.prj.be.petition.service.PetitionMainService;
import com.caltetor.prj.be.petition.service.PetitionRltMainRecordService;
import com.caltetor.prj.be.petition.service.PetitionTypeService;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.multitenancy.CurrentDbYearHolder;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * Petition types (with their group, template and attributes), the global rule, a petition draft and a business's
 * relation to it through the petition screens' routes, signed in, in the year database that the part names (supp_2016).
 */
public class PetitionTest extends WebTestBase {

	/** The year of BaseController.getBmYear(). */
	private static final int YEAR = 2016;

	/**
	 * Injected from the test's Spring context. The services are called directly where a step has
	 * no route here, and the DAOs serve direct lookups and the cleanup in removeType.
	 */
	@Autowired
	private PetitionTypeService typeService;
	@Autowired
	private PetitionGlobalRuleService ruleService;
	@Autowired
	private PetitionMainService mainService;
	@Autowired
	private PetitionMainDao mainDao;
	@Autowired
	private PetitionTypeGroupDao groupDao;
	@Autowired
	private PetitionTypeTplContentDao contentDao;
	@Autowired
	private PetitionTypeAttributeDao attributeDao;
	@Autowired
	private PetitionBudgetRecordService budgetRecordService;
	@Autowired
	private PetitionRltMainRecordService rltMainService;
	@Autowired
	private IPetitionService relationService;
	@Autowired
	private PetitionRltMainRecordDao rltMainDao;
	@Autowired
	private PetitionRltBudgetRecordDao rltBudgetDao;

	/**
	 * T plus System.nanoTime in base 36; for example, a nanoTime of 1000 gives "Trs". The type
	 * name, group name G+name and business id B+name all derive from it, so searches and deletes
	 * touch only this test's rows.
	 */
	private final String name = "T" + Long.toString(System.nanoTime(), 36);
	/**
	 * Set by saveType. They stay null in tests that save no type, which removeType checks before
	 * deleting.
	 */
	private String typeId;
	private String groupId;

	/**
	 * Every test runs as the signed-in user. removeType later reads that user's profile from the
	 * session.
	 */
	@Before
	public void signInFirst() throws Exception {
		signIn();
	}

	/**
	 * Runs after each test, passed or failed. Relation rows are keyed by the business id, so they
	 * are deleted even when no type was saved.
	 */
	@After
	public void removeType() {
		rltMainDao.deleteByProperty(YEAR, "busiId", "B" + name);
		rltBudgetDao.deleteByProperty(YEAR, "busiId", "B" + name);
		if (typeId != null) {
			// Given the session's user, because the type test shows that a draft type is removed
			// only by its creator. The template, attributes and group are then deleted through
			// their own DAOs.
			typeService.batchDel(YEAR, (UserProfile) session.getAttribute("sess_UserProfile"), typeId);
			contentDao.deleteByProperty(YEAR, "petitionTypeId", typeId);
			attributeDao.deleteByProperty(YEAR, "petitionTypeId", typeId);
			groupDao.delete(YEAR, groupId);
		}
	}

	/**
	 * Returns the raw response text, for routes that answer with a bare true or false instead of a
	 * JSON object.
	 */
	private String body(MockHttpServletRequestBuilder request) throws Exception {
		return mvc.perform(request).andReturn().getResponse().getContentAsString();
	}

	/** A type of a new group, as the type form posts it; its id. */
	private String saveType(boolean useGlobalRule) throws Exception {
		// Posts: no lock, 100 percent relation, a template, and two attributes of which only
		// Amount is enabled. groupId is set to inputValue together with groupIdName, so the type
		// gets a new group named G+name. The response's data carries the new type and group ids.
		JsonNode saved = json(post("/be/petition/petitionType/saveOrUpdate").param("petitionTypeName", name)
				.param("isUseGlobalRule", String.valueOf(useGlobalRule))
				.param("lockType", String.valueOf(PetitionGlobalRule.LockType.NOT_LOCK))
				.param("lockScope", String.valueOf(PetitionGlobalRule.LOCK_BUDGET_TYPE.NO_LOCK))
				.param("autoStopRelate", "true").param("relatePercent", "100")
				.param("petitionTypeTplContentEntity.petitionTplContent", "<p>Template " + name + "</p>")
				.param("petitionTypeAttributeEntityList[0].attrName", "Amount").param("petitionTypeAttributeEntityList[0].isEnabled", "true")
				.param("petitionTypeAttributeEntityList[1].attrName", "Note").param("petitionTypeAttributeEntityList[1].isEnabled", "false")
				.param("groupId", "inputValue").param("groupIdName", "G" + name));
		// Passes the whole response as the failure message, so a refusal from the server shows in
		// the report.
		assertTrue(saved.toString(), saved.get("success").asBoolean());
		// Stored before the method returns, so removeType cleans up even if a later assertion in
		// the test fails.
		typeId = saved.get("data").get("petitionTypeId").asText();
		groupId = saved.get("data").get("groupId").asText();
		return typeId;
	}

	@Test
	public void aTypeIsSavedWithItsGroupTemplateAndAttributesAndItsNameIsTaken() throws Exception {
		saveType(false);
		String type = "/be/petition/petitionType/";
		JsonNode read = json(get(type + "get").param("petitionTypeId", typeId)).get("data");
		assertEquals(name, read.get("petitionTypeName").asText());
		// A freshly saved type reads back in state 3, with isSetMoreAttr true because it was
		// posted with attributes.
		assertEquals(3, read.get("petitionTypeState").asInt());
		assertTrue(read.get("isSetMoreAttr").asBoolean());
		assertEquals("<p>Template " + name + "</p>", read.get("petitionTypeTplContentEntity").get("petitionTplContent").asText());
		assertEquals(2, read.get("petitionTypeAttributeEntityList").size());
		assertEquals(groupId, read.get("groupId").asText());
		JsonNode group = json(get("/be/petition/typeGroup/get").param("groupId", groupId)).get("data");
		assertEquals("G" + name, group.get("groupName").asText());
		// Searching the grid by the unique name finds exactly this type, while a name no type has
		// returns no rows.
		JsonNode listed = json(get(type + "getGrid").param("searchContent", name)).get("rows");
		assertEquals(1, listed.size());
		assertEquals(typeId, listed.get(0).get("petitionTypeId").asText());
		assertEquals(0, json(get(type + "getGrid").param("searchContent", "No type " + name)).get("rows").size());
		// Only Amount is listed, because Note was posted with isEnabled false.
		JsonNode enabled = json(get("/be/petition/typeAttribute/getEnabledAttrsByPetitionTypeId").param("petitionTypeId", typeId));
		assertEquals(1, enabled.size());
		assertEquals("Amount", enabled.get(0).get("attrName").asText());

		// the same name is taken for another type, free for the type itself
		assertEquals("false", body(get(type + "checkPetitionTypeNameIsNotExsit").param("petitionTypeName", name)));
		// Without petitionTypeId the name counts as taken. With the type's own id it counts as
		// free, so saving an edit of a type keeps its name.
		assertEquals("true", body(get(type + "checkPetitionTypeNameIsNotExsit").param("petitionTypeName", name)
				.param("petitionTypeId", typeId)));

		// a draft type is deleted by its creator only
		typeService.batchDel(YEAR, ActingUser.of("other" + name), typeId);
		// The delete as another user throws nothing and leaves the type in place. The route then
		// deletes it as the signed-in creator, which frees the name again.
		assertNotNull(typeService.get(YEAR, typeId));
		assertTrue(json(post(type + "batchDel").param("ids", typeId)).get("success").asBoolean());
		assertEquals("true", body(get(type + "checkPetitionTypeNameIsNotExsit").param("petitionTypeName", name)));
	}

	@Test
	public void theGlobalRuleIsSavedShownOnTypesThatUseItAndResetToTheDefault() throws Exception {
		String rule = "/be/petition/globalRule/";
		// The rule holds for the whole year, so the finally block resets it even after a failed
		// assertion; otherwise later tests would not see the default.
		try {
			// This route answers with successful and body, where the other routes use success and
			// data.
			assertTrue(json(post(rule + "save").param("lockType", String.valueOf(PetitionGlobalRule.LockType.LOCK))
					.param("lockScope", String.valueOf(PetitionGlobalRule.LOCK_BUDGET_TYPE.DEPT))
					.param("relateCount", String.valueOf(PetitionGlobalRule.RELATE_COUNT.ONE)).param("relatePercent", "80"))
					.get("successful").asBoolean());
			assertEquals(80, json(get(rule + "get")).get("body").get("relatePercent").asInt());
			// A type saved with isUseGlobalRule true reads back the rule's lock, scope and 80
			// percent, not the NOT_LOCK, NO_LOCK and 100 it was posted with.
			saveType(true);
			JsonNode read = json(get("/be/petition/petitionType/get").param("petitionTypeId", typeId)).get("data");
			assertEquals(PetitionGlobalRule.LockType.LOCK, read.get("lockType").asInt());
			assertEquals(PetitionGlobalRule.LOCK_BUDGET_TYPE.DEPT, read.get("lockScope").asInt());
			assertEquals(80, read.get("relatePercent").asInt());
		} finally {
			json(post(rule + "factoryReset"));
		}
		// without a stored rule, the bundled default
		PetitionGlobalRule defaults = ruleService.getFromBuffer(YEAR);
		// After factoryReset, the rule from getFromBuffer has no id, so it is not a stored row,
		// and its lock type is NOT_LOCK.
		assertNull(defaults.getRuleId());
		assertEquals(PetitionGlobalRule.LockType.NOT_LOCK, defaults.getLockType());
	}

	/** A new draft of the test's type as the petition form posts it, with one more record; its id. */
	private String saveDraft(String moreRecord) throws Exception {
		// Fetching by type name returns a new draft prefilled from the type: its id, its lock
		// budget type and its template as content. The form posts these back unchanged.
		JsonNode draft = json(get("/be/petition/main/get").param("petitionTypeName", name)).get("data");
		assertEquals(typeId, draft.get("petitionTypeId").asText());
		MockHttpServletRequestBuilder form = post("/be/petition/main/saveOrUpdateDraft").param("petitionTitle", "Draft " + name)
				.param("petitionTypeId", typeId).param("petitionTypeName", name)
				.param("lockBudgetType", draft.get("lockBudgetType").asText())
				.param("contentEntity.petitionContent", draft.get("contentEntity").get("petitionContent").asText());
		// Attribute values travel as attrId=value, the form that the more-records test posts.
		if (moreRecord != null) {
			form.param("moreRecordList", moreRecord);
		}
		JsonNode saved = json(form);
		assertTrue(saved.toString(), saved.get("success").asBoolean());
		return saved.get("data").get("petitionId").asText();
	}

	@Test
	public void aDraftIsSavedReadEditedAndDeleted() throws Exception {
		saveType(false);
		String petitionId = saveDraft(null);

		PetitionMain read = mainService.get(YEAR, petitionId);
		assertEquals("Draft " + name, read.getPetitionTitle());
		assertEquals(PetitionMain.PetitionState.DRAFT_STATE, read.getPetitionStatus());
		assertEquals(name, read.getPetitionTypeEntity().getPetitionTypeName());
		assertEquals("<p>Template " + name + "</p>", read.getContentEntity().getPetitionContent());
		// a type that locks no budget gives the draft its one unlocked budget record
		JsonNode records = json(get("/be/petition/budgetrecord/getList").param("petitionId", petitionId)).get("rows");
		assertEquals(1, records.size());
		assertEquals("NO_BUDGETLOCK", records.get(0).get("remark").asText());

		// The edit posts the existing petitionId and the stored lock budget type. Only the title
		// and the content change.
		assertTrue(json(post("/be/petition/main/saveOrUpdateDraft").param("petitionId", petitionId)
				.param("petitionTitle", "Edited " + name).param("lockBudgetType", String.valueOf(read.getLockBudgetType()))
				.param("contentEntity.petitionContent", "<p>Edited</p>")).get("success").asBoolean());
		JsonNode edited = json(get("/be/petition/main/get").param("petitionId", petitionId)).get("data");
		assertEquals("Edited " + name, edited.get("petitionTitle").asText());
		assertEquals("<p>Edited</p>", edited.get("contentEntity").get("petitionContent").asText());

		// After batchDeleteDraft the DAO no longer finds the draft, so this test needs no cleanup
		// of its own.
		assertTrue(json(post("/be/petition/main/batchDeleteDraft").param("petitionIds", petitionId)).get("success").asBoolean());
		assertNull(mainDao.get(YEAR, petitionId));
	}

	@Test
	public void aRequestLeavesNoYearForTheNextRequestOfItsThread() throws Exception {
		// MockMvc runs the request on the test's own thread. The thread-bound year can therefore
		// be read directly afterwards, and it must be null again.
		assertEquals(0, json(get("/be/petition/petitionType/getGrid").param("searchContent", "No type " + name)).get("rows").size());
		assertNull("a later request that sets no year falls back to the current year", CurrentDbYearHolder.getCurrentDbYear());
	}

	@Test
	public void aDraftOfAnUnknownTypeIsRefused() throws Exception {
		try {
			// The refusal surfaces as an exception from perform rather than as an error response.
			// Its message must name the requested type.
			mvc.perform(get("/be/petition/main/get").param("petitionTypeName", "No type " + name));
			fail("an unknown type must be refused");
		} catch (Exception expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("No type " + name));
		}
	}

	@Test
	public void aDraftKeepsItsMoreRecordsAndABusinessRelatesToItsBudgetRecord() throws Exception {
		saveType(false);
		// Looks up the Amount attribute's id among the type's attributes to key the more record.
		// get() fails the test if Amount is absent.
		String attrId = attributeDao.findByPropValue(YEAR, "petitionTypeId", typeId).stream()
				.filter(a -> "Amount".equals(a.getAttrName())).findFirst().get().getAttrId();
		// Posts 12 for Amount; for example, with an attribute id abc the value sent is "abc=12".
		String petitionId = saveDraft(attrId + "=12");
		try {
			JsonNode more = json(get("/be/petition/moreRecord/getGrid").param("petitionId", petitionId)).get("rows");
			assertEquals(1, more.size());
			// The more-records grid has one row, and its column for the value is named by the
			// attribute id.
			assertEquals("12", more.get(0).get(attrId).asText());
			String budgetRecordId = budgetRecordService.getList(YEAR, new JqGrid(), petitionId)
					.get(0).getRecordId();
			// Offering the petition to a business returns its single budget record, the same one
			// the budget-record service lists for the draft.
			JsonNode offered = json(post("/be/petition/relate/addRltBudgetRecordBySelectedPetition").param("petitionIds", petitionId)
					.param("busiExchangeRate", "1")).get("data");
			assertEquals(1, offered.size());
			assertEquals(budgetRecordId, offered.get(0).get("budgetRecordId").asText());

			String relate = "/be/petition/relate/";
			// submitDemo saves a relation of 10 from that record to business B+name in state 0.
			// submitPetitionRelation then moves it to state 1 and adds the 10 to the record's
			// relatedAmount.
			MockHttpServletRequestBuilder relation = post(relate + "submitDemo").param("busiId", "B" + name).param("busiInnerName", "demo")
					.param("busiExchangeRate", "1").param("updateRltBudgetRecords[0].petitionId", petitionId)
					.param("updateRltBudgetRecords[0].budgetRecordId", budgetRecordId).param("updateRltBudgetRecords[0].relateAmount", "10");
			assertTrue(json(relation).get("success").asBoolean());
			assertEquals("0", rltMainService.findByBusiId(YEAR, "B" + name).get(0).getRelateState());
			JsonNode related = json(get(relate + "getRelateBudgetRecord").param("busiId", "B" + name)).get("rows");
			assertEquals(1, related.size());
			assertEquals(10, related.get(0).get("relateAmount").asInt());

			relationService.submitPetitionRelation(YEAR, "B" + name);
			assertEquals("1", rltMainService.findByBusiId(YEAR, "B" + name).get(0).getRelateState());
			assertEquals(10, budgetRecordService.get(YEAR, budgetRecordId).getRelatedAmount().intValue());
			// Once the relation is submitted, deleting it must throw and leave its main row in
			// place.
			try {
				relationService.delPetitionRelation(YEAR, "B" + name);
				fail("a submitted relation must not be deleted");
			} catch (RuntimeException expected) {
				assertEquals(1, rltMainService.findByBusiId(YEAR, "B" + name).size());
			}
		} finally {
			// Deleted here because removeType removes only the relation rows and the type, not
			// drafts.
			mainService.delDraft(YEAR, mainService.get(YEAR, petitionId));
		}
	}

	@Test
	public void aPetitionStaysRelatableUntilItsApprovedAmountIsRelated() throws Exception {
		saveType(false);
		String petitionId = saveDraft(null);
		try {
			// The draft is passed with 100 as totalAmountApplied. The route must succeed, and the
			// petition must then be relatable.
			assertTrue(json(post("/be/petition/main/redirectPass").param("petitionId", petitionId).param("petitionTitle", "Draft " + name)
					.param("lockBudgetType", String.valueOf(mainService.get(YEAR, petitionId).getLockBudgetType()))
					.param("totalAmountApplied", "100").param("contentEntity.petitionContent", "<p>Approved</p>")).get("success").asBoolean());
			assertTrue(mainService.get(YEAR, petitionId).getIsCanRelate());
			String budgetRecordId = budgetRecordService.getList(YEAR, new JqGrid(), petitionId).get(0).getRecordId();
			assertTrue(json(post("/be/petition/relate/submitDemo").param("busiId", "B" + name).param("busiInnerName", "demo")
					.param("busiExchangeRate", "1").param("updateRltBudgetRecords[0].petitionId", petitionId)
					.param("updateRltBudgetRecords[0].budgetRecordId", budgetRecordId)
					.param("updateRltBudgetRecords[0].relateAmount", "10")).get("success").asBoolean());
			relationService.submitPetitionRelation(YEAR, "B" + name);
			// 10 of the approved 100 is related: the petition can still be related
			assertTrue(mainService.get(YEAR, petitionId).getIsCanRelate());
		} finally {
			// The status is set back to DRAFT_STATE on the loaded object, so the passed petition
			// is removed by the same delDraft that the draft tests use.
			PetitionMain approved = mainService.get(YEAR, petitionId);
			approved.setPetitionStatus(PetitionMain.PetitionState.DRAFT_STATE);
			mainService.delDraft(YEAR, approved);
		}
	}

	@Test
	public void aRelationWithoutItsBusinessTypeIsRefused() throws Exception {
		try {
			// The ids p+name and r+name match no petition or budget record, and busiInnerName is
			// empty. The request must throw, and no relation row may remain for the business.
			mvc.perform(post("/be/petition/relate/submitDemo").param("busiId", "B" + name).param("busiInnerName", "")
					.param("busiExchangeRate", "1").param("updateRltBudgetRecords[0].petitionId", "p" + name)
					.param("updateRltBudgetRecords[0].budgetRecordId", "r" + name).param("updateRltBudgetRecords[0].relateAmount", "10"));
			fail("a relation without a business type must be refused");
		} catch (Exception expected) {
			assertTrue(rltMainService.findByBusiId(YEAR, "B" + name).isEmpty());
		}
	}
}
