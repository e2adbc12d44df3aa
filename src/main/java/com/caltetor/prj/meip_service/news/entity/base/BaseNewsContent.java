/*
 * Maps one content item of a news record to database columns, as a JPA mapped superclass whose
 * columns go into each subclass's table. Each item points to its news record through NEWS_ID and
 * is ordered among that record's items by DISPLAY_ORDER. CONTENT holds either text or an image
 * path, and the VOICE_* columns describe an audio item. Hibernate's uuid generator fills
 * CONTENT_ID when a new instance is saved.
 */
package com.caltetor.prj.meip_service.news.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * 
  * <p> 新闻资讯信息_内容表</p>
  * <p> 基类</p>
 */
@MappedSuperclass
public class BaseNewsContent implements Serializable {
	
	/**
	 * Fixed serialization version for instances of this class and its subclasses.
	 */
	private static final long serialVersionUID = 1L;

	// 主键（UUID）
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	@Column(name = "CONTENT_ID", nullable = false, length = 32)
	private String contentId;
	
	/* 内容类型
	 * 01：文字；02：图片；03：语音。
	*/
	@Column(name = "CONTENT_TYPE", nullable = true, precision = 10)
	private int contentType;
	
	/* 内容
	 * 文本内容或者图片路径
	*/
	@Lob
	@Column(name = "CONTENT", nullable = true)
	private String content;
	
	/*语音文件存储ID*/
	@Column(name = "VOICE_FILE_ID", nullable = true, length = 512)
	private String voiceFileId;
	
	/*语音文件存储路径*/
	@Column(name = "VOICE_FILE_PATH", nullable = true, length = 512)
	private String voiceFilePath;
	
	/*语音时长*/
	@Column(name = "VOICE_DURATION", nullable = true, precision = 10)
	private int voiceDuration;
	
	/*新闻资讯主键*/
	@Column(name = "NEWS_ID", nullable = true, length = 32)
	private String newsId;
	
	/*排序号码*/
	@Column(name = "DISPLAY_ORDER", nullable = true, precision = 10)
	private int displayOrder;

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	/**
	 * The field is a primitive int, so an item whose type was never set reports 0, which matches
	 * none of the codes 01, 02 and 03 listed on the field.
	 */
	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getVoiceFilePath() {
		return voiceFilePath;
	}

	public void setVoiceFilePath(String voiceFilePath) {
		this.voiceFilePath = voiceFilePath;
	}

	public int getVoiceDuration() {
		return voiceDuration;
	}

	public void setVoiceDuration(int voiceDuration) {
		this.voiceDuration = voiceDuration;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	/**
	 * Primitive int, so an item with no order set reads as 0 rather than null.
	 */
	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public String getVoiceFileId() {
		return voiceFileId;
	}

	public void setVoiceFileId(String voiceFileId) {
		this.voiceFileId = voiceFileId;
	}

	/**
	 * JPA providers need a no-argument constructor to build instances when loading rows.
	 */
	public BaseNewsContent() {
		super();
	}

	/**
	 * Sets only the key. Numeric fields stay 0 and the other strings stay null.
	 */
	public BaseNewsContent(String contentId) {
		super();
		this.contentId = contentId;
	}

}
