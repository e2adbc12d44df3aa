package com.caltetor.prj.be.petition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.be.petition.dao.PetitionMainDao;
import com.caltetor.prj.be.petition.dao.PetitionRltBudgetRecordDao;
import com.caltetor.prj.be.petition.dao.PetitionRltMainRecordDao;
import com.caltetor.prj.be.petition.dao.PetitionTypeAttributeDao;
import com.caltetor.prj.be.petition.dao.PetitionTypeGroupDao;
import com.caltetor.prj.be.petition.dao.PetitionTypeTplContentDao;
import com.caltetor.prj.be.petition.entity.PetitionBudgetRecord;
import com.caltetor.prj.be.petition.entity.PetitionGlobalRule;
import com.caltetor.prj.be.petition.entity.PetitionMain;
import com.caltetor.prj.be.petition.entity.PetitionRelationVo;
import com.caltetor.prj.be.petition.entity.PetitionRltBudgetRecord;
import com.caltetor.prj.be.petition.entity.PetitionRltBudgetRecordVo;
import com.caltetor.prj.be.petition.entity.PetitionRltMainRecord;
import com.caltetor.prj.be.petition.entity.PetitionType;
import com.caltetor.prj.be.petition.entity.PetitionTypeAttribute;
import com.caltetor.prj.be.petition.entity.PetitionTypeTplContent;
import com.caltetor.prj.be.petition.service.IPetitionService;
import com.caltetor.prj.be.petition.service.PetitionBudgetRecordService;
import com.caltetor.prj.be.petition.service.PetitionGlobalRuleService;
import com.caltetor.prj.be.petition.service.PetitionMainService;
import com.caltetor.prj.be.petition.service.PetitionMoreRecordService;
import com.caltetor.prj.be.petition.service.PetitionRltBudgetRecordService;
import com.caltetor.prj.be.petition.service.PetitionRltMainRecordService;
import com.caltetor.prj.be.petition.service.PetitionTypeAttributeService;
import com.caltetor.prj.be.petition.service.PetitionTypeGroupService;
import com.caltetor.prj.be.petition.service.PetitionTypeService;
import com.caltetor.prj.be.petition.service.PetitionTypeTplContentService;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.WebTestBase;

/**
 * Petition types (with their group, template and attributes), the global rule and a petition draft through the
 * part's services, in the year database that bin/db.sh creates (supp_<this year>).
 */
public class PetitionServicesTest extends WebTestBase {

	private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

	@Autowired
	private PetitionTypeService typeService;
	@Autowired
	private PetitionTypeGroupService groupService;
	@Autowired
	private PetitionTypeAttributeService attributeService;
	@Autowired
	private PetitionTypeTplContentService contentService;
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
	private PetitionMoreRecordService moreRecordService;
	@Autowired
	private PetitionBudgetRecordService budgetRecordService;
	@Autowired
	private PetitionRltBudgetRecordService rltBudgetService;
	@Autowired
	private PetitionRltMainRecordService rltMainService;
	@Autowired
	private IPetitionService relationService;
	@Autowired
	private PetitionRltMainRecordDao rltMainDao;
	@Autowired
	private PetitionRltBudgetRecordDao rltBudgetDao;

	private final String name = "T" + Long.toString(System.nanoTime(), 36);
	private final UserProfile user = ActingUser.of("u" + name);
	private PetitionType type;

	@After
	public void removeType() {
		rltMainDao.deleteByProperty(YEAR, "busiId", "B" + name);
		rltBudgetDao.deleteByProperty(YEAR, "busiId", "B" + name);
		if (type != null && type.getPetitionTypeId() != null) {
			typeService.batchDel(YEAR, user, type.getPetitionTypeId());
			contentDao.deleteByProperty(YEAR, "petitionTypeId", type.getPetitionTypeId());
			attributeDao.deleteByProperty(YEAR, "petitionTypeId", type.getPetitionTypeId());
			groupDao.delete(YEAR, type.getGroupId());
		}
	}

	/** A type of a new group, as the type form saves it. */
	private PetitionType saveType(boolean useGlobalRule) {
		type = new PetitionType();
		type.setPetitionTypeName(name);
		type.setIsUseGlobalRule(useGlobalRule);
		type.setLockType(PetitionGlobalRule.LockType.NOT_LOCK);
		type.setLockScope(PetitionGlobalRule.LOCK_BUDGET_TYPE.NO_LOCK);
		PetitionTypeTplContent content = new PetitionTypeTplContent();
		content.setPetitionTplContent("<p>Template " + name + "</p>");
		type.setPetitionTypeTplContentEntity(content);
		List<PetitionTypeAttribute> attrs = new ArrayList<PetitionTypeAttribute>();
		attrs.add(attribute("Amount", true));
		attrs.add(attribute("Note", false));
		type.setPetitionTypeAttributeEntityList(attrs);
		Map<String, Object> group = new HashMap<String, Object>();
		group.put("groupId", "inputValue");
		group.put("groupIdName", "G" + name);
		typeService.saveOrUpdate(YEAR, user, type, group);
		return type;
	}

	private static PetitionTypeAttribute attribute(String attrName, boolean enabled) {
		PetitionTypeAttribute attr = new PetitionTypeAttribute();
		attr.setAttrName(attrName);
		attr.setIsEnabled(enabled);
		return attr;
	}

	@Test
	public void aTypeIsSavedWithItsGroupTemplateAndAttributesAndItsNameIsTaken() {
		saveType(false);
		String id = type.getPetitionTypeId();
		assertNotNull(id);

		PetitionType read = typeService.get(YEAR, id);
		assertEquals(name, read.getPetitionTypeName());
		assertEquals(3, read.getPetitionTypeState());
		assertEquals(user.getPersonId(), read.getCreator());
		assertTrue(read.getIsSetMoreAttr());
		assertEquals("G" + name, groupService.get(YEAR, read.getGroupId()).getGroupName());
		assertEquals("<p>Template " + name + "</p>", read.getPetitionTypeTplContentEntity().getPetitionTplContent());
		assertEquals("<p>Template " + name + "</p>", contentService.getByPetitionTypeId(YEAR, id).getPetitionTplContent());
		assertEquals(2, read.getPetitionTypeAttributeEntityList().size());
		List<PetitionTypeAttribute> enabled = attributeService.getEnabledAttrsByPetitionTypeId(YEAR, id);
		assertEquals(1, enabled.size());
		assertEquals("Amount", enabled.get(0).getAttrName());

		// the same name is taken for another type, free for the type itself
		assertFalse(typeService.checkPetitionTypeNameIsNotExsit(YEAR, null, name));
		assertTrue(typeService.checkPetitionTypeNameIsNotExsit(YEAR, id, name));

		// a draft type is deleted by its creator only
		typeService.batchDel(YEAR, ActingUser.of("other" + name), id);
		assertNotNull(typeService.get(YEAR, id));
		typeService.batchDel(YEAR, user, id);
		assertTrue(typeService.checkPetitionTypeNameIsNotExsit(YEAR, null, name));
	}

	@Test
	public void theGlobalRuleIsSavedShownOnTypesThatUseItAndResetToTheDefault() {
		PetitionGlobalRule rule = new PetitionGlobalRule();
		rule.setLockType(PetitionGlobalRule.LockType.LOCK);
		rule.setLockScope(PetitionGlobalRule.LOCK_BUDGET_TYPE.DEPT);
		rule.setRelateCount(PetitionGlobalRule.RELATE_COUNT.ONE);
		rule.setRelatePercent(80);
		ruleService.save(YEAR, rule);
		try {
			assertEquals(80, ruleService.getFromBuffer(YEAR).getRelatePercent());
			saveType(true);
			PetitionType read = typeService.get(YEAR, type.getPetitionTypeId());
			assertEquals(PetitionGlobalRule.LockType.LOCK, read.getLockType());
			assertEquals(PetitionGlobalRule.LOCK_BUDGET_TYPE.DEPT, read.getLockScope());
			assertEquals(80, read.getRelatePercent());
		} finally {
			ruleService.factoryReset(YEAR);
		}
		// without a stored rule, the bundled default
		PetitionGlobalRule defaults = ruleService.getFromBuffer(YEAR);
		assertNull(defaults.getRuleId());
		assertEquals(PetitionGlobalRule.LockType.NOT_LOCK, defaults.getLockType());
	}

	@Test
	public void aDraftIsSavedReadEditedAndDeleted() throws Exception {
		saveType(false);
		PetitionMain draft = mainService.get(YEAR, user, name, null);
		draft.setPetitionTitle("Draft " + name);
		String petitionId = mainService.saveOrUpdateDraftTX(YEAR, user, draft).getPetitionId();
		assertNotNull(petitionId);

		PetitionMain read = mainService.get(YEAR, petitionId);
		assertEquals("Draft " + name, read.getPetitionTitle());
		assertEquals(PetitionMain.PetitionState.DRAFT_STATE, read.getPetitionStatus());
		assertEquals(YEAR, read.getBudgetYear());
		assertEquals(name, read.getPetitionTypeEntity().getPetitionTypeName());
		assertEquals("<p>Template " + name + "</p>", read.getContentEntity().getPetitionContent());
		// a type that locks no budget gives the draft its one unlocked budget record
		List<PetitionBudgetRecord> records = read.getUpdateBudgetRecordEntities();
		assertEquals(1, records.size());
		assertEquals("NO_BUDGETLOCK", records.get(0).getRemark());

		PetitionMain edit = new PetitionMain();
		edit.setPetitionId(petitionId);
		edit.setPetitionTitle("Edited " + name);
		edit.setLockBudgetType(read.getLockBudgetType());
		edit.getContentEntity().setPetitionContent("<p>Edited</p>");
		mainService.saveOrUpdateDraftTX(YEAR, user, edit);
		read = mainService.get(YEAR, petitionId);
		assertEquals("Edited " + name, read.getPetitionTitle());
		assertEquals("<p>Edited</p>", read.getContentEntity().getPetitionContent());

		mainService.delDraft(YEAR, read);
		assertNull(mainDao.get(YEAR, petitionId));
	}

	@Test
	public void aDraftOfAnUnknownTypeIsRefused() throws Exception {
		try {
			mainService.get(YEAR, user, "No type " + name, null);
			fail("an unknown type must be refused");
		} catch (RuntimeException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("No type " + name));
		}
	}

	/** A business's relation to the budget record of a petition, as the relate page sends it. */
	private PetitionRelationVo relation(String petitionId, String budgetRecordId, String busiInnerName) {
		PetitionRltBudgetRecord record = new PetitionRltBudgetRecord();
		record.setPetitionId(petitionId);
		record.setBudgetRecordId(budgetRecordId);
		record.setRelateAmount(new BigDecimal(10));
		PetitionRelationVo vo = new PetitionRelationVo();
		vo.setBusiId("B" + name);
		vo.setBusiInnerName(busiInnerName);
		vo.setBusiExchangeRate(BigDecimal.ONE);
		vo.setUpdateRltBudgetRecords(new ArrayList<PetitionRltBudgetRecord>(Arrays.asList(record)));
		return vo;
	}

	@Test
	public void aDraftKeepsItsMoreRecordsAndABusinessRelatesToItsBudgetRecord() throws Exception {
		saveType(false);
		String attrId = attributeService.getEnabledAttrsByPetitionTypeId(YEAR, type.getPetitionTypeId()).get(0).getAttrId();
		PetitionMain draft = mainService.get(YEAR, user, name, null);
		draft.setPetitionTitle("Draft " + name);
		draft.setMoreRecordList(Arrays.asList(attrId + "=12"));
		String petitionId = mainService.saveOrUpdateDraftTX(YEAR, user, draft).getPetitionId();
		try {
			List<Map<String, String>> more = moreRecordService.getGrid(YEAR, petitionId, new JqGrid());
			assertEquals(1, more.size());
			assertEquals("12", more.get(0).get(attrId));
			List<PetitionBudgetRecord> budgets = budgetRecordService.getList(YEAR, new JqGrid(), petitionId);
			assertEquals(1, budgets.size());
			String budgetRecordId = budgets.get(0).getRecordId();
			List<PetitionRltBudgetRecordVo> offered = rltBudgetService.newListByPetitionIds(YEAR, petitionId, BigDecimal.ONE);
			assertEquals(1, offered.size());
			assertEquals(budgetRecordId, offered.get(0).getBudgetRecordId());

			relationService.saveOrUpdatePetitionRelation(YEAR, relation(petitionId, budgetRecordId, "demo"));
			List<PetitionRltMainRecord> mains = rltMainService.findByBusiId(YEAR, "B" + name);
			assertEquals(1, mains.size());
			assertEquals("0", mains.get(0).getRelateState());
			List<PetitionRltBudgetRecordVo> related = rltBudgetService.getRelateBudgetRecords(YEAR, "B" + name);
			assertEquals(1, related.size());
			assertEquals(0, new BigDecimal(10).compareTo(related.get(0).getRelateAmount()));

			relationService.submitPetitionRelation(YEAR, "B" + name);
			assertEquals("1", rltMainService.findByBusiId(YEAR, "B" + name).get(0).getRelateState());
			assertEquals(0, new BigDecimal(10).compareTo(budgetRecordService.get(YEAR, budgetRecordId).getRelatedAmount()));
			try {
				relationService.delPetitionRelation(YEAR, "B" + name);
				fail("a submitted relation must not be deleted");
			} catch (RuntimeException expected) {
				assertEquals(1, rltMainService.findByBusiId(YEAR, "B" + name).size());
			}
		} finally {
			mainService.delDraft(YEAR, mainService.get(YEAR, petitionId));
		}
	}

	@Test
	public void aRelationWithoutItsBusinessTypeIsRefused() {
		try {
			relationService.saveOrUpdatePetitionRelation(YEAR, relation("p" + name, "r" + name, ""));
			fail("a relation without a business type must be refused");
		} catch (RuntimeException expected) {
			assertTrue(rltMainService.findByBusiId(YEAR, "B" + name).isEmpty());
		}
	}
}
