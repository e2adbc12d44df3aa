/*
 * Drives news types, tags and items through the admin's web routes and reads them back through the
 * mobile API, as a mobile client signed in before each test. Each test names its type, tags and
 * titles with a per-run id so filters find only its own rows. Tests record the ids they create in
 * typeId and newsId, and the after-method deletes through the services what those fields and the
 * two tag names point to. Lifecycle steps run in their route order: create a type, get a news id
 * from initEditOrViewPage, save, then publish or audit.
 */
package com.caltetor.prj.eip.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.caltetor.prj.eip.news.service.NewsService;
import com.caltetor.prj.eip.news.service.NewsTagService;
import com.caltetor.prj.eip.news.service.NewsTypeService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip_service.MEIPService;
import com.caltetor.prj.meip_service.news.entity.News;
import com.caltetor.prj.meip_service.news.entity.NewsTag;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.MobileTestBase;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * News types, tags and items saved through the news screens' routes by the signed-in admin, shown in the news
 * portlet and read by a mobile client through the mobile API (through the proxy).
 */
public class NewsTest extends MobileTestBase {

	@Autowired
	private NewsTypeService types;
	@Autowired
	private NewsTagService tags;
	@Autowired
	private NewsService news;

	/**
	 * Nanosecond time in base 36 gives each run its own suffix, so names and filters don't meet
	 * rows left by other runs.
	 */
	private final String id = "n" + Long.toString(System.nanoTime(), 36);
	/**
	 * Cleanup calls the services directly and needs a user profile to act as.
	 */
	private final UserProfile cleaner = ActingUser.of(id);
	private String typeId;
	private String newsId;

	@Before
	public void signInAMobileClient() throws Exception {
		assertTrue(signInMobile("admin").get("successful").asBoolean());
	}

	@After
	public void deleteWhatTheTestSaved() {
		// newsId is set only by the tests that save an item through it.
		if (newsId != null) {
			// The content id is read from the item before the item is deleted, since the content
			// is removed through it afterwards.
			String contentId = news.get(newsId).getContentId();
			news.cancelPublish(cleaner, newsId);
			news.delete(cleaner, newsId);
			MEIPService.getNewsContentService().deleteNewsContents(cleaner, contentId);
		}
		// Both names a test may create, a and b, are looked up in one comma-separated call; when
		// neither exists the loop does nothing.
		for (NewsTag tag : tags.getListByTagNames(id + "a," + id + "b")) {
			tags.delete(cleaner, tag.getTagId());
		}
		// The type goes last, after the item that uses it.
		if (typeId != null) {
			types.delete(cleaner, typeId);
		}
	}

	private String type() throws Exception {
		return type("30");
	}

	/**
	 * validDays comes in as text; the default of 30 gives a published item an expiry, while 0
	 * leaves it without one.
	 */
	private String type(String validDays) throws Exception {
		return json(post("/eip/news/newsType/saveOrUpdate").param("typeName", "Type " + id).param("enabled", "true")
				.param("validDays", validDays)).get("typeId").asText();
	}

	/**
	 * Scans the list for a tag of that exact name.
	 */
	private static boolean hasTag(JsonNode list, String name) {
		for (JsonNode tag : list) {
			if (name.equals(tag.get("tagName").asText())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aNewsItemIsSavedPublishedShownInThePortletAndReadByAMobileClient() throws Exception {
		typeId = type();
		// Tag a exists before the item is saved; tag b does not, so saving the item has to create
		// it.
		assertTrue(json(post("/eip/news/newsTag/saveOrUpdate").param("tagName", id + "a")).get("successful").asBoolean());
		String tagId = json(get("/eip/news/newsTag/getGrid").param("filter_eq_tagName", id + "a")).get("rows").get(0).get("tagId").asText();

		// published for the head company, where the seed admin holds his post: the portlet shows his companies' news
		newsId = json(get("/eip/news/news/initEditOrViewPage").param("typeId", typeId)).get("newsId").asText();
		JsonNode saved = json(post("/eip/news/news/saveOrUpdate").param("newsId", newsId).param("typeId", typeId)
				.param("title", "Title " + id).param("companyId", "ORG_TREE_ROOT").param("content", "<p style=\"color:red\">Body</p>")
				.param("tags", id + "a," + id + "b").param("tagIds", tagId + ",newTagControl1"));
		assertTrue(saved.toString(), saved.get("successful").asBoolean());
		assertEquals(News.Status.draft.getKey(), news.get(newsId).getStatus());
		assertTrue(json(post("/eip/news/news/redirectPublish").param("newsIds", newsId)).get("successful").asBoolean());
		// The title filter with the run id matches this item alone, so one row means the portlet
		// shows it.
		assertEquals(1, json(get("/eip/news/newsPortlet/getGrid").param("title", id)).get("rows").size());

		JsonNode read = mobile("/news/info/" + newsId).get("body").get("newsInfo");
		assertEquals(News.Status.published.getKey(), read.get("status").asInt());
		assertFalse("the type's valid days give the expiry", read.get("expiryTime").isNull());
		assertEquals("Type " + id, read.get("typeName").asText());
		assertEquals("the mobile side gets the text without its styles", "<p >Body</p>",
				read.get("contentList").get(0).get("content").asText());
		assertTrue(mobile("/news/getEnabledNewsTypes").get("body").toString().contains(typeId));
		assertTrue("a new tag of the item joins the tags", hasTag(mobile("/news/getAllNewsTag").get("body"), id + "b"));
		// The list is read through the proxy in the mobile client's session.
		JsonNode mine = json(post("/mobile/proxy/r/service/eip_mobile/news/myNewsList").session(client).param("title", id))
				.get("body").get("rows");
		assertEquals(1, mine.size());
		assertEquals(newsId, mine.get(0).get("newsId").asText());

		// Publishing again is refused, since the item is already published.
		assertFalse("a published item is published once",
				json(post("/eip/news/news/redirectPublish").param("newsIds", newsId)).get("successful").asBoolean());
	}

	@Test
	public void anAuditedItemOfATypeWithNoTimeLimitStaysShown() throws Exception {
		// Zero valid days is the case that leaves the expiry null after publishing.
		typeId = type("0");
		newsId = json(get("/eip/news/news/initEditOrViewPage").param("typeId", typeId)).get("newsId").asText();
		// Saving and submitting for audit in one call, then passing the audit, publishes without
		// the redirectPublish route.
		assertTrue(json(post("/eip/news/news/saveOrUpdateAndSubmitAudit").param("newsId", newsId).param("typeId", typeId)
				.param("title", "Title " + id).param("companyId", "ORG_TREE_ROOT").param("content", "Body")).get("successful").asBoolean());
		assertTrue(json(post("/eip/news/news/passAuditAndPublish").param("newsIds", newsId)).get("successful").asBoolean());
		assertNull(news.get(newsId).getExpiryTime());
		assertEquals(1, json(get("/eip/news/newsPortlet/getGrid").param("title", id)).get("rows").size());
	}

	@Test
	public void aDraftIsDeletedByAMobileClient() throws Exception {
		typeId = type();
		String draft = json(get("/eip/news/news/initEditOrViewPage").param("typeId", typeId)).get("newsId").asText();
		json(post("/eip/news/news/saveOrUpdate").param("newsId", draft).param("typeId", typeId).param("title", "Draft " + id));
		assertEquals(News.Status.draft.getKey(), news.get(draft).getStatus());
		// The DELETE goes through the proxy with a servlet path of /service; news.get returning
		// null afterwards proves the draft is gone.
		proxied(request(HttpMethod.DELETE, "/service/mobile/proxy/r/service/eip_mobile/news/delete/" + draft).servletPath("/service"));
		assertEquals(null, news.get(draft));
	}

	@Test
	public void aSecondTypeOfTheSameNameIsRefused() throws Exception {
		typeId = type();
		assertFalse(json(get("/eip/news/newsType/nameIsValid").param("typeName", "Type " + id)).asBoolean());
		assertTrue("a type keeps its own name",
				json(get("/eip/news/newsType/nameIsValid").param("typeId", typeId).param("typeName", "Type " + id)).asBoolean());
		assertTrue(json(post("/eip/news/newsType/batchDel").param("typeIds", typeId)).get("successful").asBoolean());
		assertEquals(null, types.get(typeId));
		// The type is already deleted here, so clearing the field keeps cleanup from deleting it
		// again.
		typeId = null;
	}

	@Test
	public void aTagIsRenamedListedAndDeletedAndItsNameIsTakenOnce() throws Exception {
		assertTrue(json(post("/eip/news/newsTag/saveOrUpdate").param("tagName", id + "a")).get("successful").asBoolean());
		String tagId = json(get("/eip/news/newsTag/getGrid").param("filter_eq_tagName", id + "a")).get("rows").get(0).get("tagId").asText();
		// A taken name is invalid unless the check names the tag that holds it, as the next
		// assertion shows.
		assertFalse(json(get("/eip/news/newsTag/nameIsValid").param("tagName", id + "a")).asBoolean());
		assertTrue("a tag keeps its own name",
				json(get("/eip/news/newsTag/nameIsValid").param("tagId", tagId).param("tagName", id + "a")).asBoolean());

		json(post("/eip/news/newsTag/saveOrUpdate").param("tagId", tagId).param("tagName", id + "b"));
		assertEquals(id + "b", tags.get(tagId).getTagName());
		assertTrue("the old name is free again", json(get("/eip/news/newsTag/nameIsValid").param("tagName", id + "a")).asBoolean());
		assertEquals(1, json(get("/eip/news/newsTag/getGrid").param("filter_eq_tagName", id + "b")).get("rows").size());

		// The trailing comma leaves an empty id in the list, and the batch still succeeds.
		assertTrue(json(post("/eip/news/newsTag/batchDel").param("tagIds", tagId + ",")).get("successful").asBoolean());
		assertEquals(null, tags.get(tagId));
	}
}
