/*
 * Column mapping for a training topic: a required title, type code and language, optional labels
 * and module id, and a required display order. HelpTraining extends this class and maps it to
 * table EIP_HELP_TRAINING, adding non-persistent display fields. The key trainingId uses the
 * assigned strategy, so the caller sets it before saving.
 */
package com.caltetor.prj.eip.help.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * Field annotations mean the provider reads and writes the fields directly; the accessors below
 * only move values.
 */
@MappedSuperclass
public class BaseHelpTraining implements Serializable {

    private static final long serialVersionUID = 1L;


    /**
     * 主键
     */
    @Id
    @GeneratedValue(generator = "assigned")
    @GenericGenerator(name = "assigned", strategy = "assigned")
    @Column(name = "TRAINING_ID", nullable = false, insertable = true, length = 32)
    private String trainingId;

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
     * Nothing generates trainingId, so it must be set before the entity is saved.
     */
    public String getTrainingId() {
        return this.trainingId;
    }

    public void setTrainingId(String trainingId) {
        this.trainingId = trainingId;
    }

    public String getTopicTitle() {
        return this.topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    /**
     * Labels are held as one string of up to 256 characters, stored as given.
     */
    public String getTopicLabels() {
        return this.topicLabels;
    }

    public void setTopicLabels(String topicLabels) {
        this.topicLabels = topicLabels;
    }

    /**
     * topicType is a NOT NULL int. HelpTraining.TopicType names the codes 1 and 2 with labels, but
     * this column itself accepts any int and holds 0 until set.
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
