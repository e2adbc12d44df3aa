/*
 * Column mapping for an FAQ entry: a required title and language, optional labels and module id,
 * and a required display order. As a mapped superclass it has no table of its own; a subclass
 * entity receives these columns. The FAQ body is not stored here; BaseHelpFaqContent maps it under
 * a key column with the same name, FAQ_ID.
 */
package com.caltetor.prj.eip.help.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * Annotations on the fields mean field access, so the accessors below only move values and play no
 * part in the mapping.
 */
@MappedSuperclass
public class BaseHelpFaq implements Serializable {

    private static final long serialVersionUID = 1L;


    /**
     * 主键
     */
    @Id
    @GeneratedValue(generator = "assigned")
    @GenericGenerator(name = "assigned", strategy = "assigned")
    @Column(name = "FAQ_ID", nullable = false, insertable = true, length = 32)
    private String faqId;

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
     * 话题语言
     */
    @Column(name = "TOPIC_LANG", unique = false, nullable = false, insertable = true, updatable = true, length = 32)
    private String topicLang;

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
     * The key uses the assigned strategy, so the caller must supply faqId before saving; nothing
     * generates it.
     */
    public String getFaqId() {
        return this.faqId;
    }

    public void setFaqId(String faqId) {
        this.faqId = faqId;
    }

    public String getTopicTitle() {
        return this.topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    /**
     * All labels are kept as a single string of up to 256 characters. This class neither splits
     * nor checks it.
     */
    public String getTopicLabels() {
        return this.topicLabels;
    }

    public void setTopicLabels(String topicLabels) {
        this.topicLabels = topicLabels;
    }

    public String getTopicLang() {
        return this.topicLang;
    }

    public void setTopicLang(String topicLang) {
        this.topicLang = topicLang;
    }

    public String getModuleId() {
        return this.moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    /**
     * A NOT NULL int column, so an order that is never set is stored as 0.
     */
    public int getDisplayOrder() {
        return this.displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

}
