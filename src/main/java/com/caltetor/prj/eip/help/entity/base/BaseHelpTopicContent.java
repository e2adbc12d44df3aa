package com.caltetor.prj.eip.help.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * The content row of a help topic, keyed by the TOPIC_ID of its owner
 * ("assigned" strategy, so the caller sets the id before saving).
 */
@MappedSuperclass
public class BaseHelpTopicContent implements Serializable {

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
     * 帮助主题内容
     */
    @Lob
    @Column(name = "TOPIC_CONTENT", unique = false, nullable = true, insertable = true, updatable = true)
    private String topicContent;


    public String getTopicId() {
        return this.topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * TOPIC_CONTENT gives no length and is nullable.
     */
    public String getTopicContent() {
        return this.topicContent;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

}
