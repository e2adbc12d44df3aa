/*
 * Maps a tag row, a generated key and a name, for subclasses to inherit. On save, Hibernate's uuid
 * generator fills a null tagId with a 32-character hex string that fits the column.
 */
package com.caltetor.prj.meip_service.news.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * 
  * <p> 新闻标签表</p>
  * <p> 基类</p>
 */
@MappedSuperclass
public class BaseNewsTag implements Serializable {
	
	private static final long serialVersionUID = 1L;

	// 主键
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	@Column(name = "TAG_ID", nullable = false, length = 32)
	private String tagId;

	/*标签名称*/
	@Column(name = "TAG_NAME", nullable = true, length = 128)
	private String tagName;

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public BaseNewsTag() {
		super();
	}

	/**
	 * Keys the object to a known tag id; new tags leave the id null for the generator.
	 */
	public BaseNewsTag(String tagId) {
		super();
		this.tagId = tagId;
	}

}
