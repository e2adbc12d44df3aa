/*
 * JPA entity for the EIP_NEWS_TAG table, built on BaseNewsTag, that adds only identity: two tags
 * are equal exactly when their tag ids match, and hashCode hashes that same id.
 */
package com.caltetor.prj.meip_service.news.entity;

import com.caltetor.prj.meip_service.news.entity.base.BaseNewsTag;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 新闻标签表
 */
@Entity
@Table(name = "EIP_NEWS_TAG", schema = "")
public class NewsTag extends BaseNewsTag {

	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Default Empty Constructor for class NewsTag.
	 */
	public NewsTag() {
		super();
	}

	/**
	 * Default Key Fields Constructor for class NewsTag
	 */
	public NewsTag(String tagId){
		super(tagId);
	}
	

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof NewsTag)) {
			return false;
		}
		NewsTag castOther = (NewsTag) other;
		return StringUtils.equals(this.getTagId(), castOther.getTagId());
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(this.getTagId()).toHashCode();
	}


}
