/*
 * Column mapping for a feedback record. It pairs an old and a new value for page, module and
 * feedback type, and also records the designer, developer and tester, the submitting user's
 * tenant, company, account and IP, and the receive and reply steps. As a mapped superclass it has
 * no table of its own; its fields become columns of the subclass entity's table. The annotations
 * sit on the fields, so the persistence provider reads and writes the fields directly rather than
 * going through the accessors. Identity rests on feedbackId alone: equals and hashCode compare
 * only that key, and hashCode caches its result once a key is present.
 */
package com.caltetor.prj.eip.help.entity.base;

import com.caltetor.prj.eip.help.entity.Feedback;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * The key, the two feedback types, the status and the two flags are declared NOT NULL. The last
 * five of these are primitives, which default to 0 or false, so an entity saved without setting
 * them still meets the constraint.
 */
@MappedSuperclass
public class BaseFeedback implements Serializable {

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
     * 调整前页面
     */
    @Column(name = "page_name_old", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
    private String pageNameOld;
    
    /**
     * Display text stored beside pageNameOld. It holds up to 50 characters, while the page name
     * column holds 32. Nothing in this class keeps the name and its display text in step, so each
     * setter must be called on its own.
     */
    @Column(name = "page_old_display", unique = false, nullable = true, insertable = true, updatable = true, length = 50)
    private String pageOldDisplay;
    
    /**
     * 调整前页面版本
     */
    @Column(name = "page_version_old", unique = false, nullable = true, insertable = true, updatable = true, length = 100)
    private String pageVersionOld;


    /**
     * 调整后页面
     */
    @Column(name = "page_name_new", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
    private String pageNameNew;
    /**
     * Counterpart of pageOldDisplay for the adjusted page, with the same 50-character limit; it is
     * set independently of pageNameNew.
     */
    @Column(name = "page_new_display", unique = false, nullable = true, insertable = true, updatable = true, length = 50)
    private String pageNewDisplay;
    /**
     * 调整前自定义Module-
     */
    @Column(name = "module_id_old", unique = false, nullable = true, insertable = true, updatable = true, length = 12)
    private String moduleIdOld;
    
   

    /**
     * Label stored beside moduleIdOld. Module ids are limited to 12 characters and their labels to
     * 50.
     */
    @Column(name = "module_old_display", unique = false, nullable = true, insertable = true, updatable = true, length = 50)
    private String moduleOldDisplay;
    

    /**
     * 调整后自定义Module
     */
    @Column(name = "module_id_new", unique = false, nullable = true, insertable = true, updatable = true, length = 12)
    private String moduleIdNew;
    
    /**
     * Label for moduleIdNew, written separately from the id just like the old-module pair.
     */
    @Column(name = "module_new_display", unique = false, nullable = true, insertable = true, updatable = true, length = 50)
    private String moduleNewDisplay;
    
    /**
     * Designer
     */
    @Column(name = "designer_no", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
    private String designerNo;
    /**
     * Each role (designer, developer, tester) is kept as a number of up to 32 characters plus a
     * name of up to 64. Setting the number does not fill in the name.
     */
    @Column(name = "DESIGNER_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
    private String designerName;

    @Column(name = "developer_no", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
    private String developerNo;
    @Column(name = "DEVELOPER_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
    private String developerName;

    @Column(name = "tester_no", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
    private String testerNo;
    @Column(name = "TESTER_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 64)
    private String testerName;
    
 
    /**
     * 用户相关数据
     *
     */
    @Column(name = "tenant_no", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
    private String tenantNo;

    /**
     * The submitting user's tenant, company, account and logon IP are plain nullable strings, each
     * limited to 32 characters.
     */
    @Column(name = "company_no", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
    private String companyNo;

    @Column(name = "ACCOUNT_NAME", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
    private String accountName;
    
    @Column(name = "LOGON_IP", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
    private String logonIp;

    /**
     * 反馈类型-调整前
     */
    @Column(name = "feedback_type_old", unique = false, nullable = false, insertable = true, updatable = true, precision = 10, scale = 0)
    private int feedbackTypeOld;
    /**
     * 反馈类型-调整后
     */
    @Column(name = "feedback_type_new", unique = false, nullable = false, insertable = true, updatable = true, precision = 10, scale = 0)
    private int feedbackTypeNew;

    /**
     * 联系电子邮箱/电话号码
     */
    @Column(name = "CONTACT_NUM", unique = false, nullable = true, insertable = true, updatable = true, length = 256)
    private String contactNum;

    /**
     * 匿名反馈
     */
    @Column(name = "IS_ANONYMOUS", unique = false, nullable = false, insertable = true, updatable = true, length = 1)
    @Type(type = "true_false")
    private boolean anonymous;

    /**
     * 提交日期
     */
    @Column(name = "SUBMIT_DATE", unique = false, nullable = true, insertable = true, updatable = true)
    private Date submitDate;
    
    /**
     * 接收人ID
     */
    @Column(name = "RECEIVER_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
    private String receiverId;

    /**
     * 接收日期
     */
    @Column(name = "RECEIVED_DATE", unique = false, nullable = true, insertable = true, updatable = true)
    private Date receivedDate;

    /**
     * 是否为有效反馈
     */
    @Column(name = "IS_VALID", unique = false, nullable = false, insertable = true, updatable = true, length = 1)
    @Type(type = "true_false")
    private boolean valid;

    /**
     * 接收人备注
     */
    @Column(name = "RECEIVER_NOTES", unique = false, nullable = true, insertable = true, updatable = true, length = 256)
    private String receiverNotes;

    /**
     * 回复人id
     */
    @Column(name = "REPLY_ID", unique = false, nullable = true, insertable = true, updatable = true, length = 32)
    private String replyId;

    /**
     * 回复日期
     */
    @Column(name = "REPLIED_DATE", unique = false, nullable = true, insertable = true, updatable = true)
    private Date repliedDate;
    /**
     * 回复内容
     */
    @Column(name = "REPLY_RESPONSE", unique = false, nullable = true, insertable = true, updatable = true, length = 512)
    private String replyResponse;


    /**
     * Status code stored as a NOT NULL int. The codes themselves are not defined in this class,
     * and a new instance starts at 0.
     */
    @Column(name = "FEEDBACK_STATUS", unique = false, nullable = false, insertable = true, updatable = true, precision = 10, scale = 0)
    private int feedbackStatus;

    /**
     * The key uses the assigned strategy, so nothing generates it. setFeedbackId must be called
     * before the entity is saved, and until then equals and hashCode treat the entity as having no
     * key.
     */
    public String getFeedbackId() {
        return this.feedbackId;
    }

    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }

    public String getPageNameOld() {
        return this.pageNameOld;
    }

    public void setPageNameOld(String pageNameOld) {
        this.pageNameOld = pageNameOld;
    }

    public String getPageOldDisplay() {
        return this.pageOldDisplay;
    }
    
    public void setPageOldDisplay(String pageOldDisplay) {
        this.pageOldDisplay = pageOldDisplay;
    }

    public String getPageVersionOld() {
        return this.pageVersionOld;
    }

    public void setPageVersionOld(String pageVersionOld) {
        this.pageVersionOld = pageVersionOld;
    }

    public String getPageNameNew() {
        return this.pageNameNew;
    }

    public void setPageNameNew(String pageNameNew) {
        this.pageNameNew = pageNameNew;
    }
    public String getPageNewDisplay() {
        return this.pageNewDisplay;
    }
    
    public void setPageNewDisplay(String pageNewDisplay) {
        this.pageNewDisplay = pageNewDisplay;
    }

    public String getModuleIdOld() {
        return this.moduleIdOld;
    }

    public void setModuleIdOld(String moduleIdOld) {
        this.moduleIdOld = moduleIdOld;
    }
    public String getModuleOldDisplay() {
        return this.moduleOldDisplay;
    }
    
    public void setModuleOldDisplay(String moduleOldDisplay) {
        this.moduleOldDisplay = moduleOldDisplay;
    }

    public String getModuleIdNew() {
        return this.moduleIdNew;
    }

    public void setModuleIdNew(String moduleIdNew) {
        this.moduleIdNew = moduleIdNew;
    }
    public String getModuleNewDisplay() {
        return this.moduleNewDisplay;
    }
    
    public void setModuleNewDisplay(String moduleNewDisplay) {
        this.moduleNewDisplay = moduleNewDisplay;
    }

    public String getDesignerNo() {
        return this.designerNo;
    }

    public void setDesignerNo(String designerNo) {
        this.designerNo = designerNo;
    }
    public String getDesignerName() {
        return this.designerName;
    }

    public void setDesignerName(String designerName) {
        this.designerName = designerName;
    }
    public String getDeveloperNo() {
        return this.developerNo;
    }

    public void setDeveloperNo(String developerNo) {
        this.developerNo = developerNo;
    }
    public String getDeveloperName() {
        return this.developerName;
    }

    public void setDeveloperName(String developerName) {
        this.developerName = developerName;
    }

    public String getTesterNo() {
        return this.testerNo;
    }

    public void setTesterNo(String testerNo) {
        this.testerNo = testerNo;
    }

    public String getTesterName() {
        return this.testerName;
    }

    public void setTesterName(String testerName) {
        this.testerName = testerName;
    }

    
 

    public String getTenantNo() {
        return this.tenantNo;
    }

    public void setTenantNo(String tenantNo) {
        this.tenantNo = tenantNo;
    }

    public String getCompanyNo() {
        return this.companyNo;
    }

    public void setCompanyNo(String companyNo) {
        this.companyNo = companyNo;
    }

    public String getAccountName() {
        return this.accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
    public String getLogonIp() {
        return this.logonIp;
    }

    public void setLogonIp(String logonIp) {
        this.logonIp = logonIp;
    }

  
    /**
     * Both type columns are NOT NULL ints, so a type that is never set is saved as 0.
     */
    public int getFeedbackTypeOld() {
        return feedbackTypeOld;
    }

    public void setFeedbackTypeOld(int feedbackTypeOld) {
        this.feedbackTypeOld = feedbackTypeOld;
    }

    public int getFeedbackTypeNew() {
        return feedbackTypeNew;
    }

    public void setFeedbackTypeNew(int feedbackTypeNew) {
        this.feedbackTypeNew = feedbackTypeNew;
    }
    
    public String getContactNum() {
        return this.contactNum;
    }

    public void setContactNum(String contactNum) {
        this.contactNum = contactNum;
    }
    /**
     * This flag and valid are stored through Hibernate's true_false type as a one-character 'T' or
     * 'F'. Being primitives, they read false until set.
     */
    public boolean getAnonymous() {
        return this.anonymous;
    }

    public void setAnonymous(boolean isAnonymous) {
        this.anonymous = isAnonymous;
    }

    /**
     * The accessors for the three dates hand over the same Date reference they hold. A caller that
     * changes the returned Date therefore changes the entity's value as well.
     */
    public Date getSubmitDate() {
        return this.submitDate;
    }

    public void setSubmitDate(Date submitDate) {
        this.submitDate = submitDate;
    }


    /**
     * The receive step (receiverId, receivedDate, valid, receiverNotes) and the reply step
     * (replyId, repliedDate, replyResponse) are independent fields. No method here requires one
     * step to be filled before the other.
     */
    public String getReceiverId() {
        return this.receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public Date getReceivedDate() {
        return this.receivedDate;
    }

    public void setReceivedDate(Date receivedDate) {
        this.receivedDate = receivedDate;
    }

    public boolean getValid() {
        return this.valid;
    }

    public void setValid(boolean isValid) {
        this.valid = isValid;
    }
    
    public String getReceiverNotes() {
        return this.receiverNotes;
    }

    public void setReceiverNotes(String receiverNotes) {
        this.receiverNotes = receiverNotes;
    }
    
    public String getReplyId() {
        return this.replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }
    
    public Date getRepliedDate() {
        return this.repliedDate;
    }

    public void setRepliedDate(Date repliedDate) {
        this.repliedDate = repliedDate;
    }
    
    /**
     * The reply text is limited to 512 characters, twice the 256 allowed for receiverNotes and
     * contactNum.
     */
    public String getReplyResponse() {
        return this.replyResponse;
    }

    public void setReplyResponse(String replyResponse) {
        this.replyResponse = replyResponse;
    }

    public int getFeedbackStatus() {
        return this.feedbackStatus;
    }

    public void setFeedbackStatus(int feedbackStatus) {
        this.feedbackStatus = feedbackStatus;
    }

    /**
     * Only a Feedback can be equal to this object, and only when both sides have a non-null
     * feedbackId and the two ids are equal strings; every other field is ignored. If either id is
     * null the result is false, even for the same instance, so an entity that has no key yet
     * matches nothing.
     */
    @Override
    public boolean equals(final Object obj) {
        if (null == obj) {
            return false;
        }
        // A BaseFeedback that is not a Feedback, or any other subclass outside Feedback, is never
        // equal to this object.
        if (!(obj instanceof Feedback)) {
            return false;
        } else {
            final Feedback feedback = (Feedback) obj;
            if (null == this.getFeedbackId() || null == feedback.getFeedbackId()) {
                return false;
            } else {
                return (this.getFeedbackId().equals(feedback.getFeedbackId()));
            }
        }
    }

    @Transient
    private int hashCode = Integer.MIN_VALUE;

    @Override
    public int hashCode() {
        // With no key, the identity hash is returned and nothing is cached. Once the id is set,
        // the next call computes and stores a key-based hash, and that cached value stays even if
        // the id changes later.
        if (Integer.MIN_VALUE == this.hashCode) {
            if (null == this.getFeedbackId()) {
                return super.hashCode();
            } else {
                // For example, a Feedback with id "abc" has "abc".hashCode() equal to 96354. The
                // string becomes "com.caltetor.prj.eip.help.entity.Feedback:96354", and its hash
                // is cached. If that final hash equals Integer.MIN_VALUE, it is recomputed on
                // every call and gives the same result.
                final String hashStr = this.getClass().getName() + ":" + this.getFeedbackId().hashCode();
                this.hashCode = hashStr.hashCode();
            }
        }
        return this.hashCode;
    }

}
