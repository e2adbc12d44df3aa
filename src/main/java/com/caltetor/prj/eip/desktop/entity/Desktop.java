/*
 * A JPA entity mapped to the EIP_DESKTOP table that adds three derived, non-persisted values to
 * the columns inherited from BaseDesktop: a formatted creation time, a display name in the current
 * language, and a source desktop id. The first two getters compute and store their value on the
 * first call, so equality and hashing leave those two fields out.
 */
package com.caltetor.prj.eip.desktop.entity;

import com.caltetor.prj.eip.desktop.entity.base.BaseDesktop;
import com.caltetor.prj.eip.desktop.util.DesktopCommonUtil;

import java.text.SimpleDateFormat;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.springframework.util.StringUtils;

/**
 * Desktop Entity Class
 */
@Entity
@Table(name = "EIP_DESKTOP")
public class Desktop extends BaseDesktop {

	private static final long serialVersionUID = 201611171633L;
	
	/**
	 * 实体名称
	 */
	public static final String ENTITY_NAME = Desktop.class.getName();

	
	/**
	 * 
	 * 标记属性：创建时间字符串格式，yyyy-MM-dd HH:mm:ss
	 */
	@Transient
	private String createDateDesc;
	
	/**
	 * 多语言的名称
	 */
	@Transient
	private String desktopName;
	
	/**
	 * 源工作台ID
	 */
	@Transient
	private String sourceDesktopId;
	
	/**
	 * The text is built lazily from getCreateDate() and then kept, so later changes to the create
	 * date are not reflected unless an empty value is set first. If the date is null, this returns
	 * null.
	 */
	public String getCreateDateDesc() {
		if (StringUtils.isEmpty(createDateDesc)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if (getCreateDate() != null) {
				createDateDesc = sdf.format(getCreateDate());
			}
		}
		return createDateDesc;
	}

	public void setCreateDateDesc(String createDateDesc) {
		this.createDateDesc = createDateDesc;
	}

	/**
	 * DesktopCommonUtil resolves the name for the current language. When that lookup gives an
	 * empty value, cnName is used, and the result is kept for later calls.
	 */
	public String getDesktopName() {
		if (StringUtils.isEmpty(desktopName)) {
			desktopName = (String) DesktopCommonUtil.getLocalLanguageValue(this);
			if (StringUtils.isEmpty(desktopName)) {
				desktopName = getCnName();
			}
		}
		return desktopName;
	}

	public void setDesktopName(String desktopName) {
		this.desktopName = desktopName;
	}

	public String getSourceDesktopId() {
		return sourceDesktopId;
	}

	public void setSourceDesktopId(String sourceDesktopId) {
		this.sourceDesktopId = sourceDesktopId;
	}

	@Override
	public int hashCode() {
		// Because the two lazily filled fields are excluded, calling their getters does not change
		// the hash or break equals. sourceDesktopId is still included.
		return HashCodeBuilder.reflectionHashCode(this, new String[] { "createDateDesc", "desktopName" });
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this,ToStringStyle.SHORT_PREFIX_STYLE);
	}

	@Override
	public boolean equals(Object obj) {
		return EqualsBuilder.reflectionEquals(this, obj, new String[] { "createDateDesc", "desktopName" });
	}

}
