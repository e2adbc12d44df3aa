/*
 * JPA entity for the EIP_NEWS table, built on BaseNews, that adds transient display fields which
 * are not persisted and are filled in by callers. Identity is the news id alone, used by both
 * equals and hashCode. Derived getters format the publish time as a dashed year-month-day date or
 * as relative elapsed-time text, look up the creator's department through EIPService's employee
 * service, and report fixed module and domain ids. Two nested enums map int keys to display labels
 * for news source and status.
 */
package com.caltetor.prj.meip_service.news.entity;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.emp.entity.IEmployee;
import com.caltetor.prj.meip_service.news.entity.base.BaseNews;
import com.caltetor.util.CommonUtil;

import java.util.Date;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.time.DateFormatUtils;

/**
 * 新闻一览页面对象
 */
@Entity
@Table(name = "EIP_NEWS", schema = "")
public class News extends BaseNews {

	private static final long serialVersionUID = 1L;
	private static final String DATE_FORMAT_YYYYMMDD_SPT = "yyyy-MM-dd";
	
	/**
	 * Returned by getModuleId, so every News reports this one module id.
	 */
	public static final String MODULE_ID = "EIPNEWS";
	
	public static final String DOMAIN_OBJECT_ID = "News";
	
	//非数据库字段
	@Transient
	private String content;
	@Transient
	private String contentId;
	@Transient
	private int typeValidDays;
	@Transient
	private String tagIds;
	@Transient
	private List<NewsContent> contentList;
	@Transient
	private int[] statuss;
	@Transient
	private String typeIcon;
	@Transient
	private String typeName;
	@Transient
	private Date minExpiryTime;
	
	/**
	 * 新闻来源
	 */
	public static enum SourceType{
		pc(1,"PC端"),
		mobile(2,"移动端")
		;
		
		private int key;
		private String value;
		
		SourceType(int key,String value){
			this.key = key;
			this.value = value;
		}
		
		/**
		 * Linear scan by label. An unmatched or null label returns 1, the pc key, so an unknown
		 * label cannot be told apart from pc.
		 */
		public static int getKeyByValue(String value){
			SourceType[] types = SourceType.values();
			for(SourceType type : types){
				if(StringUtils.equals(value,type.getValue())){
					return type.getKey();
				}
			}
			return 1;
		}
		/**
		 * Unlike the reverse lookup, an unknown key returns null rather than a default.
		 */
		public static String getValueByKey(int key){
			SourceType[] types = SourceType.values();
			for(SourceType type : types){
				if(key == type.getKey()){
					return type.getValue();
				}
			}
			return null;
		}

		public int getKey() {
			return key;
		}
		/**
		 * Enum constants are shared instances, so changing a key here changes what both lookups
		 * see for every caller.
		 */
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
	 * The zero entry carries key 0 and an empty label.
	 */
	public static enum Status{
		zero(0,""),
		draft(1,"草稿"),
		auditing(2,"待审核"),
		published(3,"已发布"),
		rejected(4,"驳回"),
		endPublish(5,"停止发布");
		
		private int key;
		private String value;
		
		Status(int key,String value){
			this.key = key;
			this.value = value;
		}
		
		/**
		 * An empty label matches zero and gives 0. A null label matches nothing, because
		 * StringUtils.equals(null, "") is false, and falls back to 1, the draft key.
		 */
		public static int getKeyByValue(String value){
			Status[] types = Status.values();
			for(Status type : types){
				if(StringUtils.equals(value,type.getValue())){
					return type.getKey();
				}
			}
			return 1;
		}
		public static String getValueByKey(int key){
			Status[] types = Status.values();
			for(Status type : types){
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
	 * Default Empty Constructor for class News.
	 */
	public News() {
		super();
	}

	/**
	 * Default Key Fields Constructor for class News
	 */
	public News(String newsId){
		super(newsId);
	}
	

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof News)) {
			return false;
		}
		News castOther = (News) other;
		return StringUtils.equals(this.getNewsId(), castOther.getNewsId());
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(this.getNewsId()).toHashCode();
	}


	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	
	public int getTypeValidDays() {
		return typeValidDays;
	}

	public void setTypeValidDays(int typeValidDays) {
		this.typeValidDays = typeValidDays;
	}
	
	/**
	 * Returns null when there is no publish time; otherwise a year-month-day date joined by
	 * dashes.
	 */
	public String getPublishDate() {
		Date publishTime = this.getPublishTime();
		if(publishTime == null){
			return null;
		}
		return DateFormatUtils.format(publishTime, DATE_FORMAT_YYYYMMDD_SPT);
	}
	
	public String getTagIds() {
		return tagIds;
	}
	public void setTagIds(String tagIds) {
		this.tagIds = tagIds;
	}

	public List<NewsContent> getContentList() {
		return contentList;
	}

	public void setContentList(List<NewsContent> contentList) {
		this.contentList = contentList;
	}
	
	/**
	 * Returns an empty string when the creator id trims to nothing or the employee service finds
	 * no such employee; otherwise it returns that employee's department id.
	 */
	public String getDeptId() {
		String deptId = "";
		if (CommonUtil.trim(this.getCreaterId()).length() > 0) {
			IEmployee emp = EIPService.getEmpService().getEmp(this.getCreaterId());
			if (null != emp) {
				deptId = EIPService.getEmpService().getEmp(
						this.getCreaterId()).getDeptId();
			}
		}
		return deptId;
	}

	public int[] getStatuss() {
		return statuss;
	}

	public void setStatuss(int[] statuss) {
		this.statuss = statuss;
	}
	
	public String getTypeIcon() {
		return typeIcon;
	}

	public void setTypeIcon(String typeIcon) {
		this.typeIcon = typeIcon;
	}

	public Date getMinExpiryTime() {
		return minExpiryTime;
	}

	public void setMinExpiryTime(Date minExpiryTime) {
		this.minExpiryTime = minExpiryTime;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getDbYear() {
		return 0;
	}

	public String getDomainObjectId() {
		return DOMAIN_OBJECT_ID;
	}

	public String getEntityName() {
		return this.getClass().getName();
	}

	public String getModuleId() {
		return MODULE_ID;
	}

	public String getModuleBusiType() {
		return "";
	}

	public String getCompanyNo() {
		return this.getCompanyId();
	}
	
	/**
	 * 替换显示日期格式
	 */
	public String getFriendlyPublishTime(){
		return this.getFriendlyTime(this.getPublishTime());
	}
	
	/**
	 * Elapsed-time units in milliseconds; a month is fixed at 31 days and a year at 12 such
	 * months, 372 days.
	 */
	private static final long minute = 60 * 1000;// 1分钟
	private static final long hour = 60 * minute;// 1小时
	private static final long day = 24 * hour;// 1天
	private static final long month = 31 * day;// 月
	private static final long year = 12 * month;// 年

	/**
	 * Checks units from largest to smallest, each with a strict greater-than, and floors by
	 * integer division. A gap of 5,400,000 ms exceeds one hour, 3,600,000, so the result is 1 plus
	 * the hours suffix. A gap of exactly 60,000 ms, or a future date giving a negative gap, falls
	 * through to the just-now text.
	 */
	private String getFriendlyTime(Date date) {
		if(date == null) {
			return null;
		}
		long diff = new Date().getTime() - date.getTime();
		long r = 0;
		if (diff > year) {
			r = (diff / year);
			return r + "年前";
		}
		if (diff > month) {
			r = (diff / month);
			return r + "个月前";
		}
		if (diff > day) {
			r = (diff / day);
			return r + "天前";
		}
		if (diff > hour) {
			r = (diff / hour);
			return r + "个小时前";
		}
		if (diff > minute) {
			r = (diff / minute);
			return r + "分钟前";
		}
		return "刚刚";
	}
}
