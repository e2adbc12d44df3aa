/*
 * Exercises the help centre's save, read, search, export, import and feedback routes. Each edit
 * goes through form(), which reads a getOrNew route's JSON and flattens it into the parameters an
 * edit page sends. Saves therefore post back every field, not only those a test changes. The
 * @After hook uninstalls the module's topics, FAQs, guides and training items, and deletes its
 * feedback rows together with their contents.
 */
package com.caltetor.prj.eip.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.hamcrest.CoreMatchers.allOf;
import static org.hamcrest.CoreMatchers.containsString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipInputStream;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.caltetor.prj.eip.help.dao.FeedbackContentDao;
import com.caltetor.prj.eip.help.dao.FeedbackDao;
import com.caltetor.prj.eip.help.entity.Feedback;
import com.caltetor.prj.eip.help.entity.HelpTopic;
import com.caltetor.prj.eip.help.service.HelpBeginnerService;
import com.caltetor.prj.eip.help.service.HelpFaqService;
import com.caltetor.prj.eip.help.service.HelpTopicReleativeService;
import com.caltetor.prj.eip.help.service.HelpTopicService;
import com.caltetor.prj.eip.help.service.HelpTrainingService;
import com.caltetor.prj.eip.module.service.ModuleService;
import com.caltetor.prj.testing.TestModules;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The help centre through its screens' routes, signed in as the seed admin: topics, FAQs, beginner guides and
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
	private FeedbackDao feedbackDao;
	@Autowired
	private FeedbackContentDao feedbackContentDao;
	@Autowired
	private ModuleService modules;

	/** Short enough for the 12 characters of a module id. */
	private final String module = "h" + Long.toString(System.nanoTime() % 2000000000000L, 36);
	/**
	 * A label unique to the run, so label searches and counts see only what this test saved.
	 */
	private final String label = "label" + module;

	@Before
	public void signInTheAdmin() throws Exception {
		signIn();
	}

	@After
	public void deleteWhatTheTestSaved() {
		topics.unInstall(module);
		faqs.unInstall(module);
		beginners.unInstall(module);
		trainings.unInstall(module);
		// Feedback has no uninstall call; each row of the module is found by moduleIdOld and
		// deleted, its content row first.
		for (Feedback feedback : feedbackDao.findBy("moduleIdOld", module)) {
			feedbackContentDao.delete(feedback.getFeedbackId());
			feedbackDao.delete(feedback.getFeedbackId());
		}
	}

	/** The object that getOrNew gives, as its edit page posts it back: each field, those of its content as "content.field". */
	private Map<String, String> form(String path, String... params) throws Exception {
		MockHttpServletRequestBuilder request = get(path);
		// The query parameters come in name, value pairs; an odd count makes params[i + 1] throw
		// an ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		Map<String, String> form = new LinkedHashMap<String, String>();
		// For each top-level field, an object adds one entry per inner field as "outer.inner" (for
		// example topicContent.topicContent), and a non-null scalar adds itself. Arrays and nulls
		// add nothing. The LinkedHashMap keeps the JSON's field order.
		for (Iterator<Map.Entry<String, JsonNode>> it = json(request).fields(); it.hasNext();) {
			Map.Entry<String, JsonNode> field = it.next();
			for (Iterator<Map.Entry<String, JsonNode>> inner = field.getValue().fields(); inner.hasNext();) {
				Map.Entry<String, JsonNode> value = inner.next();
				form.put(field.getKey() + "." + value.getKey(), value.getValue().asText());
			}
			if (field.getValue().isValueNode() && !field.getValue().isNull()) {
				form.put(field.getKey(), field.getValue().asText());
			}
		}
		return form;
	}

	/** Posts the form with the given fields changed; the answer. */
	private JsonNode post(String path, Map<String, String> form, String... changes) throws Exception {
		// Changes are applied to the caller's map in place, overwriting or adding fields, so a map
		// reused after this call holds them.
		for (int i = 0; i < changes.length; i += 2) {
			form.put(changes[i], changes[i + 1]);
		}
		MockHttpServletRequestBuilder request = post(path);
		for (Map.Entry<String, String> field : form.entrySet()) {
			request.param(field.getKey(), field.getValue());
		}
		String answer = mvc.perform(request).andReturn().getResponse().getContentAsString();
		// An answer not starting with "{", such as an empty body or a redirect, gives null.
		// Callers chain .get only on routes that answer a JSON object.
		return answer.startsWith("{") ? new ObjectMapper().readTree(answer) : null;
	}

	/** Saves a new topic of the module as its edit page does; its id. */
	private String topic(String title, String labels, String content) throws Exception {
		// The new topic's form is read with this run's moduleId, so the topic is tied to the
		// module the hook uninstalls.
		return post("/eip/help/topic/saveOrUpdate", form("/eip/help/topic/getOrNew", "moduleId", module), "topicTitle", title,
				"topicLabels", labels, "topicContent.topicContent", content).get("topicId").asText();
	}

	@Test
	public void aTopicKeepsItsContentAndItsRelatedTopicUntilItIsDeleted() throws Exception {
		String first = topic("First", label, "<p>one</p>");
		String second = topic("Second", "", "");
		mvc.perform(post("/eip/help/topic_releative/addReleativeTopics").param("topicId", first).param("releativeType", "1")
				.param("releativeTopicId", second + ","));

		Map<String, String> read = form("/eip/help/topic/getOrNew", "topicId", first);
		assertEquals("<p>one</p>", read.get("topicContent.topicContent"));
		// Posting the form read back changes only the content; the next read confirms the save.
		post("/eip/help/topic/saveOrUpdate", read, "topicContent.topicContent", "<p>two</p>");
		assertEquals("<p>two</p>", form("/eip/help/topic/getOrNew", "topicId", first).get("topicContent.topicContent"));
		JsonNode related = json(get("/eip/help/topic_releative/getGrid").param("filter_eq_topicId", first)).get("rows");
		assertEquals(1, related.size());
		assertEquals("Second", related.get(0).get("releativeTitle").asText());

		post("/eip/help/topic/deleteTopic", form("/eip/help/topic/getOrNew", "topicId", first));
		assertNull(topics.get(first));
		assertTrue(relatives.getTopicReleatives(first).isEmpty());
	}

	@Test
	public void anFaqIsFoundByItsLabelWithItsAnswer() throws Exception {
		// The module id is given both when the new form is read and as a change, so it is posted
		// whatever the new object's JSON holds.
		String faqId = post("/eip/help/faq/saveOrUpdate", form("/eip/help/faq/getOrNew", "moduleId", module), "moduleId", module,
				"topicTitle", "Why?", "topicLabels", label, "faqContent.faqContent", "Because.").get("faqId").asText();

		JsonNode found = json(get("/eip/help/faq/getFaqsByLabel").param("label", label));
		assertEquals(1, found.size());
		// Each FAQ found carries its answer nested as faqContent.faqContent.
		assertEquals("Because.", found.get(0).get("faqContent").get("faqContent").asText());
		post("/eip/help/faq/deleteFaq", form("/eip/help/faq/getOrNew", "faqId", faqId));
		assertNull(faqs.get(faqId));
	}

	@Test
	public void aBeginnerGuideIsSavedUpdatedAndDeleted() throws Exception {
		String recId = post("/eip/help/beginner/saveOrUpdate", form("/eip/help/beginner/getOrNew", "moduleId", module),
				"moduleId", module, "topicTitle", "Start here").get("recId").asText();
		// The update reads the saved guide's form by recId and changes only the title.
		post("/eip/help/beginner/saveOrUpdate", form("/eip/help/beginner/getOrNew", "recId", recId), "topicTitle", "Start there");
		assertEquals("Start there", beginners.get(recId).getTopicTitle());
		post("/eip/help/beginner/deleteBeginner", form("/eip/help/beginner/getOrNew", "recId", recId));
		assertNull(beginners.get(recId));
	}

	@Test
	public void aTrainingItemIsSavedAndDeleted() throws Exception {
		String trainingId = post("/eip/help/train/saveOrUpdate", form("/eip/help/train/getOrNew", "moduleId", module),
				"moduleId", module, "topicTitle", "Course").get("trainingId").asText();
		assertEquals("Course", trainings.get(trainingId).getTopicTitle());
		// A training item is deleted by posting its id alone rather than its form.
		mvc.perform(post("/eip/help/train/deleteTrainById").param("trainingId", trainingId));
		assertNull(trainings.get(trainingId));
	}

	@Test
	public void theSearchFindsTopicsByLabelAndCountsTheLabelsOfAModule() throws Exception {
		// labelsCount 0 is passed to the labels route; before any save, the run's label must be
		// absent from its answer.
		assertFalse(json(get("/eip/help/topic/getLabels").param("labelsCount", "0")).toString().contains("\"" + label + "\""));
		topic("Labelled", label + ",common" + module, "");
		topic("Other", "common" + module, "");
		assertTrue("a save must clear the cached labels",
				json(get("/eip/help/topic/getLabels").param("labelsCount", "0")).toString().contains("\"" + label + "\""));

		// The search answer is keyed by help type, each with its own rows; only the topic carrying
		// the label is found.
		JsonNode found = json(get("/eip/help/search/getTopics").param("helpTypes", "HELP_TOPIC").param("moduleIds", module)
				.param("label", label).param("pageSize", "10")).get("HELP_TOPIC").get("rows");
		assertEquals(1, found.size());
		assertEquals("Labelled", found.get(0).get("topicTitle").asText());
		// The module's labels are the run's label and "common" plus the module id: 2.
		assertEquals(2, json(get("/eip/help/search/getLabels").param("helpTypes", "HELP_TOPIC").param("moduleIds", module)).size());
	}

	/** The names of the entries of the zip that the route answers. */
	private String zipEntries(MockHttpServletRequestBuilder request) throws Exception {
		// The whole response body is read as a zip, and the entry names are joined with spaces for
		// the containsString checks.
		ZipInputStream zip = new ZipInputStream(
				new ByteArrayInputStream(mvc.perform(request).andReturn().getResponse().getContentAsByteArray()));
		StringBuilder names = new StringBuilder();
		// The JDK's ZipEntry is named in full because the imported ZipEntry is Ant's, used for
		// writing.
		for (java.util.zip.ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
			names.append(entry.getName()).append(' ');
		}
		return names.toString();
	}

	@Test
	public void theHelpOfAModuleIsExportedWithItsTopicsContents() throws Exception {
		String topicId = topic("Exported", "", "<p>text</p>");
		// The export must hold the eip_help.xls sheet and one HTML file per topic content, named
		// by the topic id.
		assertThat(zipEntries(get("/eip/help/topic/downloadHelpZip").param("helpTypes", "HELP_TOPIC").param("moduleId", module)),
				allOf(containsString("eip_help.xls"), containsString("topicContent_" + topicId + ".html")));
	}

	@Test
	public void helpTopicsAreImportedFromTheirUploadedSheet() throws Exception {
		String existing = topic("Old title", "", "<p>kept</p>");
		String lang = form("/eip/help/topic/getOrNew", "topicId", existing).get("topicLang");
		// The workbook has the sheets beginner, topic and releative in that order; only topic gets
		// rows, at indexes 2 and 3.
		HSSFWorkbook workbook = new HSSFWorkbook();
		workbook.createSheet("beginner");
		HSSFSheet sheet = workbook.createSheet("topic");
		// The row with the existing topic's id in the second column must update that topic; the
		// row with an empty id adds a new topic. Both use the language read from the existing
		// topic.
		row(sheet, 2, "1", existing, "New title", lang, label, "1", module);
		row(sheet, 3, "2", "", "Imported", lang, label, "1", module);
		workbook.createSheet("releative");
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		out.putNextEntry(new ZipEntry("eip_help.xls"));
		workbook.write(out);
		out.closeEntry();
		// Closing finishes the archive, so its bytes are complete before they are copied into the
		// body.
		out.close();
		byte[] body = ("--B\r\nContent-Disposition: form-data; name=\"file\"; filename=\"help.zip\"\r\n"
				+ "Content-Type: application/zip\r\n\r\n").getBytes("UTF-8");
		ByteArrayOutputStream multipart = new ByteArrayOutputStream();
		multipart.write(body);
		multipart.write(zip.toByteArray());
		multipart.write("\r\n--B--\r\n".getBytes("UTF-8"));

		assertThat(mvc.perform(post("/eip/help/topic/doUpload?helpTypes=HELP_TOPIC").contentType("multipart/form-data; boundary=B")
				.content(multipart.toByteArray())).andReturn().getResponse().getContentAsString(), containsString("上传成功"));
		HelpTopic updated = topics.get(existing);
		assertEquals("New title", updated.getTopicTitle());
		// The import changed the title but left the content of the existing topic untouched.
		assertEquals("<p>kept</p>", updated.getTopicContent().getTopicContent());
		// The module now has two topics: the updated one and the imported one.
		assertEquals(2, json(get("/eip/help/topic/getLocalTopics").param("filter_eq_moduleId", module)).get("rows").size());
	}

	private static void row(HSSFSheet sheet, int index, String... values) {
		HSSFRow row = sheet.createRow(index);
		// Cells are filled from column 0 in the order the values are given.
		for (int i = 0; i < values.length; i++) {
			row.createCell(i).setCellValue(values[i]);
		}
	}

	@Test
	public void feedbackIsRepliedToAndTheReplyIsReceivedOnce() throws Exception {
		String feedbackId = json(post("/eip/help/feedback/saveOrUpdate").param("moduleIdOld", module).param("feedbackTypeOld", "1")
				.param("feedbackContent.feedbackContent", "The page is slow")).get("feedbackId").asText();
		// Before any reply there is no new response.
		assertEquals(0, json(get("/eip/help/feedback/hasNewResponse")).asInt());
		assertEquals("The page is slow", form("/eip/help/feedback/getOrNew", "feedbackId", feedbackId).get("feedbackContent.feedbackContent"));

		mvc.perform(post("/eip/help/feedback/replyFeedback").param("feedbackId", feedbackId).param("replyResponse", "Fixed"));
		// After the reply one new response is reported; reading the user's feedback marks it seen,
		// so the next check gives 0.
		assertEquals(1, json(get("/eip/help/feedback/hasNewResponse")).asInt());
		JsonNode mine = json(get("/eip/help/feedback/getMyFeedbacks").param("rowCount", "5"));
		assertEquals(0, json(get("/eip/help/feedback/hasNewResponse")).asInt());
		assertEquals(feedbackId, mine.get(0).get("feedbackId").asText());
		assertEquals("Fixed", mine.get(0).get("replyResponse").asText());
		// A replied feedback has status 3.
		assertEquals(3, mine.get(0).get("feedbackStatus").asInt());
	}

	@Test
	public void allOrChosenFeedbackIsExportedWithItsContents() throws Exception {
		String feedbackId = json(post("/eip/help/feedback/saveOrUpdate").param("moduleIdOld", module).param("feedbackTypeOld", "1")
				.param("feedbackContent.feedbackContent", "Exported")).get("feedbackId").asText();
		// Empty ids export all feedback and the run's id exports only that feedback; either way
		// this feedback's content file must be in the zip.
		for (String ids : new String[] { "", feedbackId }) {
			assertThat(zipEntries(get("/eip/help/feedback/downloadZip").param("ids", ids)),
					allOf(containsString("eip_feedback.xls"), containsString("feedbackContent_" + feedbackId + ".html")));
		}
	}

	@Test
	public void aPageOfAModuleIsPraisedOnceAndAPraiseThatNamesNoModuleIsRefused() throws Exception {
		// A praise naming no module is not recorded, so its type reads -1.
		mvc.perform(post("/eip/help/feedback/praise").param("moduleId", "").param("pageName", "somePage" + module));
		assertEquals(-1, json(get("/eip/help/feedback/getQuickFeedbackType").param("moduleId", "").param("pageName", "somePage" + module)).asInt());
		// The module is created so praise can name it; finally deletes it even when an assertion
		// fails.
		TestModules.module(module, "Module " + module);
		try {
			for (int i = 0; i < 2; i++) {
				mvc.perform(post("/eip/help/feedback/praise").param("moduleId", module).param("pageName", ""));
			}
			assertEquals(Feedback.FeedbackType.PRAISE,
					json(get("/eip/help/feedback/getQuickFeedbackType").param("moduleId", module).param("pageName", "")).asInt());
			assertEquals(1, feedbackDao.findBy("moduleIdOld", module).size());
		} finally {
			modules.delete(null, module);
		}
	}
}
