/*
 * JPA entity for the EIP_NEWS_CONTENT table, built on BaseNewsContent, with identity taken from
 * the content id alone in both equals and hashCode. Its nested enum pairs int keys with labels for
 * the kind of content.
 */
package com.caltetor.prj.meip_service.news.entity;

import com.caltetor.prj.meip_service.news.entity.base.BaseNewsContent;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 新闻内容对象
 */
@Entity
@Table(name = "EIP_NEWS_CONTENT", schema = "")
public class NewsContent extends BaseNewsContent {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 新闻内容类型
	 */
	public static enum ContentType{
		/**
		 * The keys are not in declaration order (text 1, voice 3, image 2), so lookups go by key
		 * and never by ordinal.
		 */
		text(1,"文本"),
		voice(3,"语音"),
		image(2,"图片")
		;
		
		private int key;
		private String value;
		
		ContentType(int key,String value){
			this.key = key;
			this.value = value;
		}
		
		/**
		 * An unmatched or null label returns 1, the text key; the reverse lookup returns null for
		 * an unknown key.
		 */
		public static int getKeyByValue(String value){
			ContentType[] types = ContentType.values();
			for(ContentType type : types){
				if(StringUtils.equals(value,type.getValue())){
					return type.getKey();
				}
			}
			return 1;
		}
		public static String getValueByKey(int key){
			ContentType[] types = ContentType.values();
			for(ContentType type : types){
				if(key == type.getKey()){
					return type.getValue();
				}
			}
			return null;
		}

		public int getKey() {
			return key;
		}
		public void setKey(int key) {
			this.key = key;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
		
	}
	

	/**
	 * Default Empty Constructor for class NewsContent.
	 */
	public NewsContent() {
		super();
	}

	/**
	 * Default Key Fields Constructor for class NewsContent
	 */
	public NewsContent(String contentId){
		super(contentId);
	}
	

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof NewsContent)) {
			return false;
		}
		NewsContent castOther = (NewsContent) other;
		return StringUtils.equals(this.getContentId(), castOther.getContentId());
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(this.getContentId()).toHashCode();
	}


}
