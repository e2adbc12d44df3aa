/*
 * Holds the FAQ body as a large object, kept apart from the FAQ's other columns. The key lives in
 * a column named FAQ_ID, the same name BaseHelpFaq uses for its key, and faqContent is a nullable
 * @Lob String, so it maps to a character large object rather than a length-limited column.
 */
package com.caltetor.prj.eip.help.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

@MappedSuperclass
public class BaseHelpFaqContent implements Serializable {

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
     * FAQ内容
     */
    @Lob
    @Column(name = "FAQ_CONTENT", unique = false, nullable = true, insertable = true, updatable = true)
    private String faqContent;


    /**
     * The assigned strategy means the caller supplies faqId before saving.
     */
    public String getFaqId() {
        return this.faqId;
    }

    public void setFaqId(String faqId) {
        this.faqId = faqId;
    }

    public String getFaqContent() {
        return this.faqContent;
    }

    public void setFaqContent(String faqContent) {
        this.faqContent = faqContent;
    }

}
