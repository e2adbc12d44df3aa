/*
 * Handles plain create, read, update and delete for news tags, plus bulk creation of tag names
 * typed on a news form. addTags is the entry point NewsService calls after saving a news item. It
 * creates a tag only for names that pass nameIsValid. When the id and name lists line up by
 * position, it considers only names whose id starts with the new-tag prefix.
 */
package com.caltetor.prj.eip.news.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.news.dao.NewsTagDao;
import com.caltetor.prj.eip.news.util.BeanUtils;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip_service.news.entity.NewsTag;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(transactionManager = "transactionManager_app", rollbackFor = Exception.class)
public class NewsTagService {

    /**
     * 前台新建标签control的前缀
     */
    private static final String NEWTAGCONTROL_PREFIX = "newTagControl";

	@Autowired
	private NewsTagDao newsTagDao;

	public NewsTag get(String tagId) {
		return newsTagDao.get(tagId);
	}

	/**
	 * 获取数据列表
	 *
	 * @param user
	 * @param jqGrid
	 * @return
	 */
	public List<NewsTag> getGrid(UserProfile user, JqGrid jqGrid, NewsTag newsTag) {
		// Unlike NewsService.getGrid, the DAO's result list is returned rather than the grid.
		return newsTagDao.findPage(jqGrid, newsTag);
	}

	/**
	 * 初始化资讯动态标签编辑或查看页面
	 *
	 * @param tagId 当标签id为空时 说明是新增 反之 修改或查看
	 * @return
	 */
	public NewsTag initEditOrViewPage(String tagId) {
		// A blank id returns an empty, unsaved tag without reading the DAO.
		if (StringUtils.isBlank(tagId)) {
			return new NewsTag();
		}
		return newsTagDao.get(tagId);
	}

	/**
	 * 新增或修改信息
	 *
	 * @param user
	 * @param newsTag
	 * @return
	 */
	public NewsTag saveOrUpdate(UserProfile user, NewsTag newsTag) {
		// A blank tagId means a new tag; a non-blank id with no stored row is also saved as new,
		// by update.
		if (StringUtils.isBlank(newsTag.getTagId())) {
			return save(user, newsTag);
		}
		return update(user, newsTag);
	}

	/**
	 * 新增资讯动态标签
	 *
	 * @param user
	 * @param newsTag
	 * @return
	 */
	private NewsTag save(UserProfile user, NewsTag newsTag) {
		newsTagDao.save(newsTag);
		return newsTag;
	}

	/**
	 * 修改资讯动态标签
	 *
	 * @param user
	 * @param newsTag
	 * @return
	 */
	private NewsTag update(UserProfile user, NewsTag newsTag) {
		NewsTag newsTagDb = newsTagDao.get(newsTag.getTagId());
		if (newsTagDb == null) {
			return save(user, newsTag);
		}
		// The project's BeanUtils copier is used with a null valueMap and no property list, then
		// the stored row is updated and returned.
		BeanUtils.copyProperties(newsTag, newsTagDb,null);
		newsTagDao.update(newsTagDb);
		return newsTagDb;
	}

	/**
	 * 批量删除资讯动态标签
	 *
	 * @param tagIds
	 */
	public void delete(UserProfile user, String tagIds) {
		if (StringUtils.isNotBlank(tagIds)) {
			// Each id is deleted directly; the status of the loaded row is not checked.
			for (String tagId : tagIds.split(",")) {
				NewsTag newsTagDb = newsTagDao.get(tagId);
				newsTagDao.delete(tagId);
			}
		}
	}

	/**
	 * 根据标签名称校验标签已经存在
	 * @param tagId
	 * @param tagName
	 * @return
	 */
	public boolean nameIsValid(String tagId, String tagName) {
		return newsTagDao.nameIsValid(tagId,tagName);
	}

    /**
     * 把标签名称拆分 ，新增或更新标签
     * 如果标签为新标签control则直接新增到 新闻标签库里  如果是选中已有标签则不做处理
     * @param user
     * @param tagIds 如果是新标签  为 newTagControl , 否则为已有标签id
     * @param tags  标签名称
     */
    public void addTags(UserProfile user, String tagIds, String tags) {
        if (StringUtils.isBlank(tags))
            return;
        // The two comma-separated lists are paired by position when their lengths match. Example:
        // tagIds "newTagControl1,t7" with tags "Sports,Finance" considers only "Sports". With
        // blank tagIds or lengths that differ, every name is considered.
        if (StringUtils.isNotBlank(tagIds) && tagIds.split(",").length == tags.split(",").length) {
            for (int i = 0; i < tags.split(",").length; i++) {
                if (org.apache.commons.lang3.StringUtils.startsWith(tagIds.split(",")[i], NEWTAGCONTROL_PREFIX)) {
                    String tagName = tags.split(",")[i];
                    // nameIsValid is called with a null tag id, and only a true result creates the
                    // tag.
                    boolean valid = this.nameIsValid(null, tagName);
                    if (valid) {
                        NewsTag newsTag = new NewsTag();
                        newsTag.setTagName(tagName);
                        save(user, newsTag);
                    }
                }
            }
        } else {
            for (int i = 0; i < tags.split(",").length; i++) {
                String tagName = tags.split(",")[i];
                boolean valid = this.nameIsValid(null, tagName);
                if (valid) {
                    NewsTag newsTag = new NewsTag();
                    newsTag.setTagName(tagName);
                    save(user, newsTag);
                }
            }
        }
    }

    /**
     * 根据标签名称查询列表
     * @param tagNames
     * @return
     */
    public List<NewsTag> getListByTagNames(String tagNames) {

		return newsTagDao.getListByTagNames(tagNames);
    }

	/**
	 * 获取所有资讯动态标签
	 * @return
	 */
	public List<NewsTag> getAll() {

        return newsTagDao.getAllObjects();
	}
}
