package com.caltetor.prj.eip.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.news.service.NewsService;
import com.caltetor.prj.eip.news.service.NewsTagService;
import com.caltetor.prj.eip.news.service.NewsTypeService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip_service.MEIPService;
import com.caltetor.prj.meip_service.news.entity.News;
import com.caltetor.prj.meip_service.news.entity.NewsTag;
import com.caltetor.prj.meip_service.news.entity.NewsType;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.WebTestBase;

/**
 * News types, tags and items saved through the news part's services as its controllers call them, and read back
 * through MEIPService as the mobile side reads them.
 */
public class NewsServiceTest extends WebTestBase {

	@Autowired
	private NewsTypeService types;
	@Autowired
	private NewsTagService tags;
	@Autowired
	private NewsService news;

	private final String id = "n" + Long.toString(System.nanoTime(), 36);
	private final UserProfile user = ActingUser.of(id);
	private NewsType type;
	private News item;

	@After
	public void deleteWhatTheTestSaved() {
		if (item != null) {
			news.cancelPublish(user, item.getNewsId());
			news.delete(user, item.getNewsId());
			MEIPService.getNewsContentService().deleteNewsContents(user, item.getContentId());
		}
		for (NewsTag tag : tags.getListByTagNames(id + "a," + id + "b")) {
			tags.delete(user, tag.getTagId());
		}
		if (type != null) {
			types.delete(user, type.getTypeId());
		}
	}

	private NewsType type() {
		NewsType entity = types.initEditOrViewPage("");
		entity.setTypeName("Type " + id);
		return types.saveOrUpdate(user, entity, null);
	}

	private static boolean hasTag(List<NewsTag> list, String name) {
		for (NewsTag tag : list) {
			if (name.equals(tag.getTagName())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aNewsItemIsSavedPublishedAndReadOnTheMobileSide() {
		type = type();
		NewsTag tag = new NewsTag();
		tag.setTagName(id + "a");
		tags.saveOrUpdate(user, tag);

		item = news.initEditOrViewPageFromPc(user, type.getTypeId(), "");
		item.setTitle("Title " + id);
		item.setContent("<p style=\"color:red\">Body</p>");
		item.setTags(id + "a," + id + "b");
		item.setTagIds(tag.getTagId() + ",newTagControl1");
		item = news.saveOrUpdate(user, item, new HashMap<String, Object>()).getBody();
		assertEquals(News.Status.draft.getKey(), news.get(item.getNewsId()).getStatus());
		assertTrue(news.redirectPublish(user, item.getNewsId()).isSuccessful());

		News read = MEIPService.getNewsService().getNewsById(user, item.getNewsId()).getBody();
		assertEquals(News.Status.published.getKey(), read.getStatus());
		assertNotNull("the type's valid days give the expiry", read.getExpiryTime());
		assertEquals(type.getTypeName(), read.getTypeName());
		assertEquals("the mobile side gets the text without its styles", "<p >Body</p>",
				read.getContentList().get(0).getContent());
		assertTrue(MEIPService.getNewsService().getEnabledNewsTypes().getBody().contains(type));
		List<NewsTag> all = MEIPService.getNewsService().getAllNewsTag().getBody();
		assertTrue("a new tag of the item joins the tags", hasTag(all, id + "b"));

		News criteria = new News();
		criteria.setTitle(id);
		JqGrid grid = MEIPService.getNewsService().getGridWithNewsType(user, new JqGrid(), criteria).getBody();
		assertEquals(1, grid.getRows().size());
		assertEquals(type.getTypeIcon(), ((News) grid.getRows().get(0)).getTypeIcon());
		assertFalse("a published item is published once", news.redirectPublish(user, item.getNewsId()).isSuccessful());
	}

	@Test
	public void aSecondTypeOfTheSameNameIsRefused() {
		type = type();
		assertFalse(types.nameIsValid(null, type.getTypeName()));
		assertTrue("a type keeps its own name", types.nameIsValid(type.getTypeId(), type.getTypeName()));
		types.delete(user, type.getTypeId());
		assertNull(types.get(type.getTypeId()));
		type = null;
	}

	@Test
	public void aTagIsRenamedListedAndDeletedAndItsNameIsTakenOnce() {
		NewsTag tag = tags.initEditOrViewPage("");
		tag.setTagName(id + "a");
		tags.saveOrUpdate(user, tag);
		assertFalse(tags.nameIsValid(null, id + "a"));
		assertTrue("a tag keeps its own name", tags.nameIsValid(tag.getTagId(), id + "a"));

		NewsTag renamed = new NewsTag();
		renamed.setTagId(tag.getTagId());
		renamed.setTagName(id + "b");
		tags.saveOrUpdate(user, renamed);
		assertEquals(id + "b", tags.get(tag.getTagId()).getTagName());
		assertTrue("the old name is free again", tags.nameIsValid(null, id + "a"));

		JqGrid grid = new JqGrid();
		grid.addEq("tagName", id + "b");
		assertEquals(1, tags.getGrid(user, grid, new NewsTag()).size());
		tags.delete(user, tag.getTagId() + ",");
		assertNull(tags.get(tag.getTagId()));
	}
}
