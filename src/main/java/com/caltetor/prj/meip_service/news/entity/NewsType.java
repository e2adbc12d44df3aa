/*
 * JPA entity for the EIP_NEWS_TYPE table, built on BaseNewsType, that adds only identity: two
 * types are equal exactly when their type ids match, and hashCode hashes that same id.
 */
package com.caltetor.prj.meip_service.news.entity;

import com.caltetor.prj.meip_service.news.entity.base.BaseNewsType;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 新闻种类设定页面对象
 */
@Entity
@Table(name = "EIP_NEWS_TYPE", schema = "")
public class NewsType extends BaseNewsType {


	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Default Empty Constructor for class NewsType.
	 */
	public NewsType() {
		super();
	}

	/**
	 * Default Key Fields Constructor for class NewsType
	 */
	public NewsType(String typeId){
		super(typeId);
	}
	

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof NewsType)) {
			return false;
		}
		NewsType castOther = (NewsType) other;
		return StringUtils.equals(this.getTypeId(), castOther.getTypeId());
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(this.getTypeId()).toHashCode();
	}


}
