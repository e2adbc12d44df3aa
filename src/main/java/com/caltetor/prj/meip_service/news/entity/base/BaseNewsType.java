/*
 * Maps a news category row for subclasses: name, icon path, sort order, valid-day count, enabled
 * flag, remark and creation time. TYPE_ID has no generator, so callers set it before the first
 * save. BaseNews holds this key in its own TYPE_ID string column, and no association between the
 * two classes is mapped.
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
  * <p> 新闻种类表</p>
  * <p> 基类</p>
 */
@MappedSuperclass
public class BaseNewsType implements Serializable {
	
	private static final long serialVersionUID = 1L;

	// 主键
	@Id
	@Column(name = "TYPE_ID", nullable = false, length = 32)
	private String typeId;

	/*种类名称*/
	@Column(name = "TYPE_NAME", nullable = true, length = 128)
	private String typeName;

	/*种类图标路径*/
	@Column(name = "TYPE_ICON", nullable = true, length = 512)
	private String typeIcon;

	/*排序号码*/
	@Column(name = "DISPLAY_ORDER", nullable = true, precision = 10)
	private int displayOrder;

	/*有效天数*/
	@Column(name = "VALID_DAYS", nullable = true, precision = 10)
	private int validDays;

	/*是否启用*/
	@Column(name = "ENABLED", nullable = true)
	private boolean enabled;

	/*备注*/
	@Column(name = "REMARK", nullable = true, length = 512)
	private String remark;

	/*创建时间*/
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATE_TIME", nullable = true)
	private Date createTime;

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeIcon() {
		return typeIcon;
	}

	public void setTypeIcon(String typeIcon) {
		this.typeIcon = typeIcon;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	/**
	 * Reads 0 when unset, as the other int fields do; nothing here gives 0 a special meaning.
	 */
	public int getValidDays() {
		return validDays;
	}

	public void setValidDays(int validDays) {
		this.validDays = validDays;
	}

	/**
	 * Named getEnabled rather than isEnabled. A new type starts disabled, because the boolean
	 * defaults to false.
	 */
	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public BaseNewsType() {
		super();
	}

	/**
	 * Presets the key, which is how a new type gets its id when there is no generator.
	 */
	public BaseNewsType(String typeId) {
		super();
		this.typeId = typeId;
	}

}
