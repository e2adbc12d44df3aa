/*
 * Column mapping for a beginner help entry: a required title and language, an optional module id
 * and icon address, and a required display order. As a mapped superclass it has no table of its
 * own; a subclass entity receives these columns. The key recId uses the assigned strategy, so the
 * caller must set it before saving.
 */
package com.caltetor.prj.eip.help.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * The annotations are on the fields, which means field access. The persistence provider reads the
 * fields directly, and the plain accessors below carry no mapping of their own.
 */
@MappedSuperclass
public class BaseHelpBeginner implements Serializable {

    private static final long serialVersionUID = 1L;


    /**
     * 主键
     */
    @Id
    @GeneratedValue(generator = "assigned")
    @GenericGenerator(name = "assigned", strategy = "assigned")
    @Column(name = "REC_ID", nullable = false, insertable = true, length = 32)
    private String recId;

    /**
     * 话题标题
     */
    @Column(name = "TOPIC_TITLE", unique = false, nullable = false, insertable = true, updatable = true, length = 256)
    private String topicTitle;

    /**
     * 话题语言
     */
    @Column(name = "TOPIC_LANG", unique = false, nullable = false, insertable = true, updatable = true, length = 32)
    private String topicLang;


    /**
     * 模块ID
     */
    @Column(name = "module_id", unique = false, nullable = true, insertable = true, updatable = true, length = 12)
    private String moduleId;


    /**
     * 图标地址
     */
    @Column(name = "ICON_URL", unique = false, nullable = true, insertable = true, updatable = true, length = 128)
    private String iconUrl;


    /**
     * 显示顺序
     */
    @Column(name = "DISPLAY_ORDER", unique = false, nullable = false, insertable = true, updatable = true, precision = 10, scale = 0)
    private int displayOrder;


    public String getRecId() {
        return this.recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    /**
     * topicTitle (256 characters) and topicLang (32 characters) are NOT NULL columns held as
     * Strings, so leaving either one null causes the save to be rejected.
     */
    public String getTopicTitle() {
        return this.topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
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
     * The icon address is stored as given, up to 128 characters. It may be null because the column
     * is nullable.
     */
    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * displayOrder is a NOT NULL int, so an order that is never set is stored as 0.
     */
    public int getDisplayOrder() {
        return this.displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

}
