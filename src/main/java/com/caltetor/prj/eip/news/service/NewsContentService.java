/*
 * Reads and writes news content records through NewsContentDao inside the "transactionManager_app"
 * transaction. saveOrUpdate picks insert or update by whether the content id is blank. Update
 * loads the stored row and falls back to insert when none exists, so both paths can end in save.
 * Deletes take a comma-separated id string, and the batch methods wrap their work in an
 * OperResult.succeed(null).
 */
package com.caltetor.prj.eip.news.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.news.dao.NewsContentDao;
import com.caltetor.prj.eip.news.util.BeanUtils;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip_service.news.entity.NewsContent;
import com.caltetor.prj.meip_service.news.service.INewsContentService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(value = "transactionManager_app", rollbackFor = Exception.class)
public class NewsContentService implements INewsContentService {

    @Autowired
    private NewsContentDao newsContentDao;

    @Override
    public NewsContent get(String contentId) {
        return newsContentDao.get(contentId);
    }

    @Override
    public List<NewsContent> getGrid(UserProfile user, JqGrid jqGrid, NewsContent newsContent) {
        return newsContentDao.findPage(jqGrid, newsContent);
    }

    @Override
    public NewsContent initEditOrViewPage(String contentId) {
        // Blank covers null, empty and whitespace-only ids, which yields a fresh empty entity for
        // a create page.
        if (StringUtils.isBlank(contentId)) {
            return new NewsContent();
        } else {
            return newsContentDao.get(contentId);
        }
    }

    @Override
    public NewsContent saveOrUpdate(UserProfile user, NewsContent newsContent) {
        // A blank content id marks a new record. Any other id is treated as an update.
        if (StringUtils.isBlank(newsContent.getContentId())) {
            return save(user, newsContent);
        } else {
            return update(user, newsContent);
        }
    }

    private NewsContent save(UserProfile user, NewsContent newsContent) {
        // The voice file path is built from the file id only on insert, so the update path never
        // rebuilds it.
        if (StringUtils.isNotBlank(newsContent.getVoiceFileId())) {
            newsContent.setVoiceFilePath("service/eip/FileUpload/downloadFile?fileId=" + newsContent.getVoiceFileId());
        }

        newsContentDao.save(newsContent);
        return newsContent;
    }

    private NewsContent update(UserProfile user, NewsContent newsContent) {
        NewsContent newsContentDb = newsContentDao.get(newsContent.getContentId());
        // An id that has no stored row, such as one supplied by the client, is inserted rather
        // than rejected.
        if (newsContentDb == null) {
            return save(user, newsContent);
        }
        // Fields are copied onto the loaded entity, which is the object then updated and returned
        // in place of the argument.
        BeanUtils.copyProperties(newsContent, newsContentDb, null);

        newsContentDao.update(newsContentDb);
        return newsContentDb;
    }

    @Override
    public void delete(UserProfile user, String contentIds) {
        if (StringUtils.isNotBlank(contentIds)) {
            // For example, "a,b" deletes "a" and then "b". Segments are not trimmed.
            for (String contentId : contentIds.split(",")) {
                newsContentDao.deleteByProperty("contentId", contentId);
            }
        }
    }

    @Override
    public List<NewsContent> getListByNewsId(String newsId) {
        return newsContentDao.findByNewsId(newsId);
    }

    @Override
    public OperResult<?> saveNewsContent(UserProfile user, List<NewsContent> contentList) {
        // A null or empty list still reports success. Each item goes through save, so ids are not
        // checked against stored rows.
        if (CollectionUtils.isNotEmpty(contentList)) {
            for (NewsContent content : contentList) {
                save(user, content);
            }
        }
        return OperResult.succeed(null);
    }

    @Override
    public OperResult<?> updateNewsContent(UserProfile user, String contentId, String content) {
        // Changes only the content column of rows whose contentId matches, without loading the
        // entity.
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("content", content);
        Map<String, Object> filterMap = new HashMap<String, Object>();
        filterMap.put("contentId", contentId);
        newsContentDao.update(values, filterMap);
        return OperResult.succeed(null);
    }

    @Override
    public OperResult<?> deleteNewsContents(UserProfile user, String contentIds) {
        // Because this reuses delete, a blank id string also reports success.
        delete(user, contentIds);
        return OperResult.succeed(null);
    }
}
