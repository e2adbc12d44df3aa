/*
 * Column mapping for a link from a topic to a related item. Each link carries the owning topicId,
 * a NOT NULL int type code, and optional title, related topic id, module id and module label.
 * Unlike the other help mappings, its key recId is generated by Hibernate's uuid strategy instead
 * of being assigned by the caller.
 */
package com.caltetor.prj.eip.help.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * Annotations on the fields mean field access, so the accessors below play no part in the mapping.
 */
@MappedSuperclass
public class BaseHelpTopicReleative implements Serializable {

    private static final long serialVersionUID = 1L;


    /**
     * 主键
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "REC_ID", nullable = false, insertable = true, length = 32)
    private String recId;

    /**
     * 话题ID
     */
    @Column(name = "TOPIC_ID", unique = false, nullable = false, insertable = true, updatable = true, length = 32)
    private String topicId;

    /**
     * 系统内，外
     */
    @Column(name = "RELEATIVE_TYPE", unique = false, nullable = false, insertable = true, updatable = true, precision = 10, scale = 0)
    private int releativeType;

    /**
     * 相关话题
     */
    @Column(name = "RELEATIVE_TITLE", unique = false, nullable = true, insertable = true, updatable = true, length = 256)
    private String releativeTitle;

    /**
     * 相关话题ID
     */
    @Column(name = "RELEATIVE_TOPIC_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
    private String releativeTopicId;


    /**
     * 相关模块
     */
    @Column(name = "RELEATIVE_module_id", unique = false, nullable = true, insertable = true, updatable = true, length = 12)
    private String releativeModuleId;


    /**
     * 相关模块名称
     */
    @Column(name = "RELEATIVE_MODULE_LABEL", unique = false, nullable = true, insertable = true, updatable = true, length = 128)
    private String releativeModuleLabel;


    /**
     * Hibernate's uuid generator fills recId with a 32-character hexadecimal string when the
     * entity is saved, which matches the column length of 32.
     */
    public String getRecId() {
        return this.recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    /**
     * topicId is NOT NULL, so every link must name its owning topic before it is saved.
     */
    public String getTopicId() {
        return this.topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * releativeType is a NOT NULL int. Its codes are not defined in this class, so an unset type
     * is saved as 0.
     */
    public int getReleativeType() {
        return this.releativeType;
    }

    public void setReleativeType(int releativeType) {
        this.releativeType = releativeType;
    }


    /**
     * Title and related topic id are separate nullable columns. Setting one does not fill the
     * other.
     */
    public String getReleativeTitle() {
        return this.releativeTitle;
    }

    public void setReleativeTitle(String releativeTitle) {
        this.releativeTitle = releativeTitle;
    }

    public String getReleativeTopicId() {
        return this.releativeTopicId;
    }

    public void setReleativeTopicId(String releativeTopicId) {
        this.releativeTopicId = releativeTopicId;
    }

    /**
     * The related module is stored as an id of up to 12 characters plus a label of up to 128. Each
     * is set independently.
     */
    public String getReleativeModuleId() {
        return this.releativeModuleId;
    }

    public void setReleativeModuleId(String releativeModuleId) {
        this.releativeModuleId = releativeModuleId;
    }

    public String getReleativeModuleLabel() {
        return this.releativeModuleLabel;
    }

    public void setReleativeModuleLabel(String releativeModuleLabel) {
        this.releativeModuleLabel = releativeModuleLabel;
    }

}
