/*
 * Maps a news item's row for subclasses: title, type key, tag names, workflow status, times for
 * creation, submission, review, publishing, pinning and expiry, plus creator, publisher, scope and
 * a deleted flag. NEWS_ID has no generator, so a caller must set newsId before the first save. The
 * @Id on a field puts Hibernate on field access: it fills fields directly, and query property
 * names are the field names, such as isTop and isDelete.
 */
package com.caltetor.prj.meip_service.news.entity.base;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 
  * <p> 新闻资讯信息表</p>
  * <p> 基类</p>
 */
@MappedSuperclass
public class BaseNews implements Serializable {
	
	/**
	 * Fixed at 1 so that serialized instances stay compatible across recompiles while the fields
	 * are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	// 主键
	@Id
	@Column(name = "NEWS_ID", nullable = false, length = 32)
	private String newsId;

	/*新闻种类主键*/
	@Column(name = "TYPE_ID", nullable = true, length = 32)
	private String typeId;

	/*标题*/
	@Column(name = "TITLE", nullable = true, length = 512)
	private String title;

	/*标签名称（逗号分隔）*/
	@Column(name = "TAGS", nullable = true, length = 1024)
	private String tags;

	/*状态 0:无 1:草稿 2:待审核 3:已发布 4:驳回 5:停止发布*/
	@Column(name = "STATUS", nullable = true, precision = 10)
	private int status;

	/*新闻来源 1:PC端 2:移动端*/
	@Column(name = "SOURCE_TYPE", nullable = true, precision = 10)
	private int sourceType;

	/*是否置顶*/
	@Column(name = "IS_TOP", nullable = true)
	private boolean isTop;

	/*置顶时间*/
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "TOP_TIME", nullable = true)
	private Date topTime;

	/*发布范围（部门）主键*/
	@Column(name = "COMPANY_ID", nullable = true, length = 32)
	private String companyId;

	/*发布范围（部门）名称*/
	@Column(name = "COMPANY_NAME", nullable = true, length = 256)
	private String companyName;

	/*创建人主键*/
	@Column(name = "CREATER_ID", nullable = true, length = 32)
	private String createrId;

	/*创建人姓名*/
	@Column(name = "CREATER_NAME", nullable = true, length = 64)
	private String createrName;

	/*创建时间*/
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATE_TIME", nullable = true)
	private Date createTime;

	/*提交审核时间*/
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "APPLY_TIME", nullable = true)
	private Date applyTime;

	/*审核时间*/
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "AUDIT_TIME", nullable = true)
	private Date auditTime;

	/*驳回原因*/
	@Column(name = "REJECT_REASON", nullable = true, length = 1024)
	private String rejectReason;

	/*发布人主键*/
	@Column(name = "PUBLISHER_ID", nullable = true, length = 32)
	private String publisherId;

	/*发布人姓名*/
	@Column(name = "PUBLISHER_NAME", nullable = true, length = 64)
	private String publisherName;

	/*发布时间*/
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "PUBLISH_TIME", nullable = true)
	private Date publishTime;

	/*失效时间*/
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "EXPIRY_TIME", nullable = true)
	private Date expiryTime;

	/*审核流程实例主键*/
	@Column(name = "PROC_ID", nullable = true, length = 64)
	private String procId;

	/*是否已删除*/
	@Column(name = "IS_DELETE", nullable = true)
	private boolean isDelete;

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTags() {
		return tags;
	}

	/**
	 * Stores the string as given; names are not split, trimmed or deduplicated here, so "a,a" is
	 * stored unchanged.
	 */
	public void setTags(String tags) {
		this.tags = tags;
	}

	/**
	 * Returns the raw code; a new object holds 0, the "none" state, until it is set.
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Accepts any int; nothing here limits the value to 0-5 or requires that states follow one
	 * another in any order.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * A new object holds 0, which is neither of the codes 1 and 2.
	 */
	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	/**
	 * The name getIsTop, rather than isTop, makes bean tools see a property called isTop;
	 * Hibernate ignores it because it uses field access.
	 */
	public boolean getIsTop() {
		return isTop;
	}

	public void setIsTop(boolean isTop) {
		this.isTop = isTop;
	}

	/**
	 * The TIMESTAMP mapping keeps the time of day as well as the date, so two items pinned on the
	 * same day still have distinct values.
	 */
	public Date getTopTime() {
		return topTime;
	}

	public void setTopTime(Date topTime) {
		this.topTime = topTime;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCreaterId() {
		return createrId;
	}

	public void setCreaterId(String createrId) {
		this.createrId = createrId;
	}

	public String getCreaterName() {
		return createrName;
	}

	public void setCreaterName(String createrName) {
		this.createrName = createrName;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(Date applyTime) {
		this.applyTime = applyTime;
	}

	public Date getAuditTime() {
		return auditTime;
	}

	public void setAuditTime(Date auditTime) {
		this.auditTime = auditTime;
	}

	/**
	 * Changing status does not clear this value or any timestamp; each field changes only through
	 * its own setter.
	 */
	public String getRejectReason() {
		return rejectReason;
	}

	public void setRejectReason(String rejectReason) {
		this.rejectReason = rejectReason;
	}

	public String getPublisherId() {
		return publisherId;
	}

	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	public String getPublisherName() {
		return publisherName;
	}

	public void setPublisherName(String publisherName) {
		this.publisherName = publisherName;
	}

	public Date getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(Date publishTime) {
		this.publishTime = publishTime;
	}

	/**
	 * A stored value only; nothing in this class compares it with the current time.
	 */
	public Date getExpiryTime() {
		return expiryTime;
	}

	public void setExpiryTime(Date expiryTime) {
		this.expiryTime = expiryTime;
	}

	public String getProcId() {
		return procId;
	}

	public void setProcId(String procId) {
		this.procId = procId;
	}

	/**
	 * Only a flag; nothing in this class filters rows by it.
	 */
	public boolean getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	/**
	 * Hibernate needs this no-arg constructor to instantiate subclasses when loading rows.
	 */
	public BaseNews() {
		super();
	}

	/**
	 * Keys the object to a given id; because NEWS_ID has no generator, either this constructor or
	 * setNewsId must supply the key of a new item.
	 */
	public BaseNews(String newsId) {
		super();
		this.newsId = newsId;
	}

}
