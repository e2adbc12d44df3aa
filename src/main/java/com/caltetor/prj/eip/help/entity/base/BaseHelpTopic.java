/*
 * Column mapping for a help topic: a required title, type code and language, optional labels, page
 * names and module id, and a required display order. As a mapped superclass it has no table of its
 * own; a subclass entity receives these columns. The key topicId uses the assigned strategy, so
 * the caller sets it before saving.
 */
package com.caltetor.prj.eip.help.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * The annotations are on the fields, so the provider accesses the fields directly, and the
 * accessors below are plain pass-throughs with no mapping role.
 */
@MappedSuperclass
public class BaseHelpTopic implements Serializable {

    private static final long serialVersionUID = 1L;


    /**
     * 主键
     */
    @Id
    @GeneratedValue(generator = "assigned")
    @GenericGenerator(name = "assigned", strategy = "assigned")
    @Column(name = "TOPIC_ID", nullable = false, insertable = true, length = 32)
    private String topicId;

    /**
     * 话题标题
     */
    @Column(name = "TOPIC_TITLE", unique = false, nullable = false, insertable = true, updatable = true, length = 256)
    private String topicTitle;

    /**
     * 话题标签
     */
    @Column(name = "topic_labels", unique = false, nullable = true, insertable = true, updatable = true, length = 256)
    private String topicLabels;

    /**
     * 话题类型
     */
    @Column(name = "TOPIC_TYPE", unique = false, nullable = false, insertable = true, updatable = true, precision = 10, scale = 0)
    private int topicType;

    /**
     * 话题语言
     */
    @Column(name = "TOPIC_LANG", unique = false, nullable = false, insertable = true, updatable = true, length = 32)
    private String topicLang;

    /**
     * 关联页面
     */
    @Column(name = "page_names", unique = false, nullable = true, insertable = true, updatable = true, length = 256)
    private String pageNames;

    /**
     * 关联模块
     */
    @Column(name = "module_id", unique = false, nullable = true, insertable = true, updatable = true, length = 12)
    private String moduleId;


    /**
     * 显示顺序
     */
    @Column(name = "DISPLAY_ORDER", unique = false, nullable = false, insertable = true, updatable = true, precision = 10, scale = 0)
    private int displayOrder;

    /**
     * No generator fills topicId, so it must be set before the entity is saved.
     */
    public String getTopicId() {
        return this.topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicTitle() {
        return this.topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    /**
     * Labels are one string of up to 256 characters, stored exactly as given.
     */
    public String getTopicLabels() {
        return this.topicLabels;
    }

    public void setTopicLabels(String topicLabels) {
        this.topicLabels = topicLabels;
    }

    /**
     * topicType is a NOT NULL int code. No codes are defined in this class, so any int is
     * accepted, and a new instance holds 0.
     */
    public int getTopicType() {
        return this.topicType;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    public String getTopicLang() {
        return this.topicLang;
    }

    public void setTopicLang(String topicLang) {
        this.topicLang = topicLang;
    }

    /**
     * The associated page names share one column of up to 256 characters. This class neither
     * splits nor validates them.
     */
    public String getPageNames() {
        return this.pageNames;
    }

    public void setPageNames(String pageNames) {
        this.pageNames = pageNames;
    }

    /**
     * The module id is nullable and limited to 12 characters, the same limit the other help
     * mappings use.
     */
    public String getModuleId() {
        return this.moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    /**
     * A NOT NULL int, so an order that is never set is stored as 0.
     */
    public int getDisplayOrder() {
        return this.displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

}
