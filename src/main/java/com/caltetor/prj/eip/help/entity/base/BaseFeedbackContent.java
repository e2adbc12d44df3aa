package com.caltetor.prj.eip.help.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * The content row of a feedback, keyed by the FEEDBACK_ID of its owner
 * ("assigned" strategy, so the caller sets the id before saving).
 */
@MappedSuperclass
public class BaseFeedbackContent implements Serializable {

    private static final long serialVersionUID = 1L;


    /**
     * 主键
     */
    @Id
    @GeneratedValue(generator = "assigned")
    @GenericGenerator(name = "assigned", strategy = "assigned")
    @Column(name = "FEEDBACK_ID", nullable = false, insertable = true, length = 32)
    private String feedbackId;

    /**
     * 意见反馈内容
     */
    @Lob
    @Column(name = "FEEDBACK_CONTENT", unique = false, nullable = true, insertable = true, updatable = true)
    private String feedbackContent;


    public String getFeedbackId() {
        return this.feedbackId;
    }

    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }

    /**
     * FEEDBACK_CONTENT gives no length and is nullable.
     */
    public String getFeedbackContent() {
        return this.feedbackContent;
    }

    public void setFeedbackContent(String feedbackContent) {
        this.feedbackContent = feedbackContent;
    }

}
