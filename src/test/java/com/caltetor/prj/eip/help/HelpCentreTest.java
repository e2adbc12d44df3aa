package com.caltetor.prj.eip.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.help.dao.FeedbackContentDao;
import com.caltetor.prj.eip.help.dao.FeedbackDao;
import com.caltetor.prj.eip.help.entity.Feedback;
import com.caltetor.prj.eip.help.entity.HelpBeginner;
import com.caltetor.prj.eip.help.entity.HelpFaq;
import com.caltetor.prj.eip.help.entity.HelpTopic;
import com.caltetor.prj.eip.help.entity.HelpTopicReleative;
import com.caltetor.prj.eip.help.entity.HelpTraining;
import com.caltetor.prj.eip.help.service.FeedbackService;
import com.caltetor.prj.eip.help.service.HelpBeginnerService;
import com.caltetor.prj.eip.help.service.HelpFaqService;
import com.caltetor.prj.eip.help.service.HelpImportService;
import com.caltetor.prj.eip.help.service.HelpTopicReleativeService;
import com.caltetor.prj.eip.help.service.HelpTopicService;
import com.caltetor.prj.eip.help.service.HelpTrainingService;
import com.caltetor.prj.eip.logon.entity.UserProfileImpl;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.WebTestBase;

/**
 * The help centre through its own services, called as its controllers call them: topics, FAQs, beginner guides and
 * training items in the app database, feedback in supp_app. Everything a test saves hangs from its own module id.
 */
public class HelpCentreTest extends WebTestBase {

	@Autowired
	private HelpTopicService topics;
	@Autowired
	private HelpTopicReleativeService relatives;
	@Autowired
	private HelpFaqService faqs;
	@Autowired
	private HelpBeginnerService beginners;
	@Autowired
	private HelpTrainingService trainings;
	@Autowired
	private HelpImportService imports;
	@Autowired
	private FeedbackService feedbacks;
	@Autowired
	private FeedbackDao feedbackDao;
	@Autowired
	private FeedbackContentDao feedbackContentDao;

	/** Short enough for the 12 characters of a module id. */
	private final String module = "h" + Long.toString(System.nanoTime() % 2000000000000L, 36);
	private final String label = "label" + module;
	private final List<String> feedbackIds = new ArrayList<String>();

	/** The language that the session filter sets on a signed-in user's request thread. */
	@Before
	public void speakChinese() {
		EIPService.getContextService().setLocale(new Locale("zh-cn"));
	}

	@After
	public void deleteWhatTheTestSaved() {
		EIPService.getContextService().setLocale(null);
		topics.unInstall(module);
		faqs.unInstall(module);
		beginners.unInstall(module);
		trainings.unInstall(module);
		for (String id : feedbackIds) {
			feedbackContentDao.delete(id);
			feedbackDao.delete(id);
		}
	}

	private JqGrid byModule(String moduleId) {
		JqGrid grid = new JqGrid();
		grid.addEq("moduleId", moduleId);
		return grid;
	}

	private HelpTopic topic(String title, String labels, String content) {
		HelpTopic topic = topics.newTopic(module, "");
		topic.setTopicTitle(title);
		topic.setTopicLabels(labels);
		topic.getTopicContent().setTopicContent(content);
		return topics.saveOrUpdate(topic);
	}

	@Test
	public void aTopicKeepsItsContentAndItsRelatedTopicUntilItIsDeleted() {
		HelpTopic first = topic("First", label, "<p>one</p>");
		HelpTopic second = topic("Second", "", "");
		HelpTopicReleative relative = new HelpTopicReleative();
		relative.setTopicId(first.getTopicId());
		relative.setReleativeType(1);
		relative.setReleativeTopicId(second.getTopicId());
		relative.setReleativeTitle(second.getTopicTitle());
		relatives.saveOrUpdate(relatives.getCopy(relative));

		HelpTopic read = topics.get(first.getTopicId());
		assertEquals("<p>one</p>", read.getTopicContent().getTopicContent());
		read.getTopicContent().setTopicContent("<p>two</p>");
		topics.saveOrUpdate(read);
		assertEquals("<p>two</p>", topics.get(first.getTopicId()).getTopicContent().getTopicContent());
		List<HelpTopicReleative> related = relatives.getTopicReleatives(first.getTopicId());
		assertEquals(1, related.size());
		assertEquals(second.getTopicId(), related.get(0).getReleativeTopicId());

		topics.deleteTopic(topics.get(first.getTopicId()));
		assertNull(topics.get(first.getTopicId()));
		assertTrue(relatives.getTopicReleatives(first.getTopicId()).isEmpty());
	}

	@Test
	public void anFaqIsFoundByItsLabelWithItsAnswer() {
		HelpFaq faq = faqs.newFaq(module);
		faq.setModuleId(module);
		faq.setTopicTitle("Why?");
		faq.setTopicLabels(label);
		faq.getFaqContent().setFaqContent("Because.");
		faqs.saveOrUpdate(faq);

		List<HelpFaq> found = faqs.getFaqsByLabel(label);
		assertEquals(1, found.size());
		assertEquals("Because.", found.get(0).getFaqContent().getFaqContent());
		faqs.deleteFaq(faqs.get(faq.getFaqId()));
		assertNull(faqs.getFaqsByLabel(label));
	}

	@Test
	public void aBeginnerGuideIsSavedUpdatedAndDeleted() {
		HelpBeginner guide = beginners.newBeginner(module);
		guide.setModuleId(module);
		guide.setTopicTitle("Start here");
		beginners.saveOrUpdate(guide);
		HelpBeginner read = beginners.get(guide.getRecId());
		read.setTopicTitle("Start there");
		beginners.saveOrUpdate(read);
		assertEquals("Start there", beginners.get(guide.getRecId()).getTopicTitle());
		beginners.deleteBeginner(beginners.get(guide.getRecId()));
		assertNull(beginners.get(guide.getRecId()));
	}

	@Test
	public void aTrainingItemIsSavedAndDeleted() {
		HelpTraining training = trainings.newTrain(module);
		training.setModuleId(module);
		training.setTopicTitle("Course");
		trainings.saveOrUpdate(training);
		assertEquals("Course", trainings.get(training.getTrainingId()).getTopicTitle());
		trainings.deleteTrain(trainings.get(training.getTrainingId()));
		assertNull(trainings.get(training.getTrainingId()));
	}

	@Test
	public void theSearchFindsTopicsByLabelAndCountsTheLabelsOfAModule() {
		List<String> before = topics.getLabels();
		topic("Labelled", label + ",common" + module, "");
		topic("Other", "common" + module, "");
		assertFalse(before.contains(label));
		assertTrue("a save must clear the cached labels", topics.getLabels().contains(label));

		JqGrid grid = byModule(module);
		grid.addHqlFilter("(topicLabels like ?)", new Object[] { "%" + label + "%" });
		List<HelpTopic> found = topics.getLocalTopics(grid);
		assertEquals(1, found.size());
		assertEquals("Labelled", found.get(0).getTopicTitle());
		assertEquals(2, topics.getLabelsByModules(module).size());
	}

	@Test
	public void helpTopicsAreImportedFromTheirSheet() {
		HelpTopic existing = topic("Old title", "", "<p>kept</p>");
		HSSFWorkbook workbook = new HSSFWorkbook();
		workbook.createSheet("beginner");
		HSSFSheet sheet = workbook.createSheet("topic");
		row(sheet, 2, "1", existing.getTopicId(), "New title", existing.getTopicLang(), label, "1", module);
		row(sheet, 3, "", "", "", "", "", "", "");
		row(sheet, 4, "2", "", "Imported", existing.getTopicLang(), label, "1", module);

		List<Map<String, Object>> rows = imports.getDataSheet(null, workbook, 1, 0, 2, HelpTopicService.COL_NAMES);
		List<HelpTopic> saved = new ArrayList<HelpTopic>();
		Map<Integer, String> errors = topics.importData(rows, saved);
		assertEquals("2", errors.get(0));
		assertEquals(1, errors.size());
		assertEquals(2, saved.size());
		HelpTopic updated = topics.get(existing.getTopicId());
		assertEquals("New title", updated.getTopicTitle());
		assertEquals("<p>kept</p>", updated.getTopicContent().getTopicContent());
		HelpTopic imported = topics.get(saved.get(1).getTopicId());
		assertEquals("Imported", imported.getTopicTitle());
		assertTrue("the content row is saved under the topic's id", imported.getTopicContent().getExistInDB());
	}

	private static void row(HSSFSheet sheet, int index, String... values) {
		HSSFRow row = sheet.createRow(index);
		for (int i = 0; i < values.length; i++) {
			row.createCell(i).setCellValue(values[i]);
		}
	}

	private UserProfileImpl user(String id) {
		UserProfileImpl user = (UserProfileImpl) ActingUser.of(id);
		user.setTenantNo("supp");
		return user;
	}

	@Test
	public void feedbackIsRepliedToAndTheReplyIsReceivedOnce() {
		UserProfileImpl author = user(module);
		Feedback feedback = feedbacks.newFeedback("", "", "127.0.0.1", author);
		feedback.getFeedbackContent().setFeedbackContent("The page is slow");
		feedbacks.saveOrUpdate(author, feedback);
		feedbackIds.add(feedback.getFeedbackId());
		assertFalse(feedbacks.hasNewResponse(author));

		Feedback read = feedbacks.get(feedback.getFeedbackId());
		assertEquals("The page is slow", read.getFeedbackContent().getFeedbackContent());
		read.setReplyResponse("Fixed");
		feedbacks.replyFeedback(user(module + "r"), read);
		assertTrue(feedbacks.hasNewResponse(author));

		feedbacks.receiveFeedbacks(author);
		assertFalse(feedbacks.hasNewResponse(author));
		List<Feedback> mine = feedbacks.getMyFeedbacks(author, 5);
		assertEquals(1, mine.size());
		assertEquals("Fixed", mine.get(0).getReplyResponse());
		assertEquals(3, mine.get(0).getFeedbackStatus());
		assertEquals("The page is slow", mine.get(0).getFeedbackContent().getFeedbackContent());
	}

	@Test
	public void aPraiseThatNamesNoModuleIsRefused() {
		UserProfileImpl author = user(module);
		feedbacks.praise("", "somePage", "127.0.0.1", author);
		assertEquals(-1, feedbacks.getQuickFeedbackType(author, "", "somePage"));
		assertNull(feedbacks.getMyFeedbacks(author, 5));
	}
}
