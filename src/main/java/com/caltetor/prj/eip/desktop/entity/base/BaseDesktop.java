/*
 * Holds the columns shared by desktop entities. As a mapped superclass it has no table of its own,
 * and its fields become columns of each subclass's table. The mapping annotations sit on the
 * fields, so the persistence provider reads and writes the fields directly; the getters and
 * setters serve callers and the IDesktop interface. Hibernate's uuid generator fills the id on
 * first save, while the creator fields and create date are plain values that nothing here sets.
 */
package com.caltetor.prj.eip.desktop.entity.base;

import com.caltetor.prj.eip_service.desktop.entity.IDesktop;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;

/**
 * Desktop_base Entity Class. The name fields stay declared here: DesktopCommonUtil reads them from
 * Desktop's superclass.
 */
@MappedSuperclass
public abstract class BaseDesktop implements IDesktop {

	private static final long serialVersionUID = 201611171632L;

	/** 主键（UUID） */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	@Column(name = "DESKTOP_ID", nullable = false, length = 32)
	private String desktopId;

	/** 中文名称 */
	@Column(name = "CN_NAME", length = 100)
	private String cnName;

	/** 英文名称 */
	@Column(name = "EN_NAME", length = 100)
	private String enName;

	/** 预留名称3 */
	@Column(name = "NAME3", length = 100)
	private String name3;

	/** 预留名称4 */
	@Column(name = "NAME4", length = 100)
	private String name4;

	/** 图标路径 */
	@Column(name = "ICON_PATH", length = 256)
	private String iconPath;

	/** 桌面类型：S 系统级，U 个人级 */
	@Column(name = "DESKTOP_TYPE", length = 1)
	private String desktopType;

	/** 是否启用 */
	@Column(name = "IS_ACTIVE")
	private boolean isActive;

	/** 显示顺序号 */
	@Column(name = "DISPLAY_ORDER")
	private long displayOrder;

	/** 创建人ID（账号ID） */
	@Column(name = "CREATOR_ID", length = 32)
	private String creatorId;

	/** 创建人编号 */
	@Column(name = "CREATOR_NO", length = 64)
	private String creatorNo;

	/** 创建人姓名 */
	@Column(name = "CREATOR_NAME", length = 100)
	private String creatorName;

	/** 创建日期 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATE_DATE")
	private Date createDate;

	/**
	 * Null on a new desktop until it is first saved. The uuid generator then fills it with 32 hex
	 * characters, which is the column's length.
	 */
	@Override
	public String getDesktopId() {
		return desktopId;
	}

	public void setDesktopId(String desktopId) {
		this.desktopId = desktopId;
	}

	@Override
	public String getCnName() {
		return cnName;
	}

	public void setCnName(String cnName) {
		this.cnName = cnName;
	}

	@Override
	public String getEnName() {
		return enName;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	@Override
	public String getName3() {
		return name3;
	}

	public void setName3(String name3) {
		this.name3 = name3;
	}

	@Override
	public String getName4() {
		return name4;
	}

	public void setName4(String name4) {
		this.name4 = name4;
	}

	@Override
	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	@Override
	public String getDesktopType() {
		return desktopType;
	}

	public void setDesktopType(String desktopType) {
		this.desktopType = desktopType;
	}

	/**
	 * Persistence maps the field isActive directly, so the accessor names isActive and setActive
	 * have no bearing on the IS_ACTIVE column.
	 */
	@Override
	public boolean isActive() {
		return isActive;
	}

	/**
	 * The parameter shadows the field, so this. is required. Without it the value would go to the
	 * parameter and the field would keep its old value.
	 */
	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	/**
	 * This is a primitive, so a desktop whose order is never set sorts with 0.
	 */
	@Override
	public long getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(long displayOrder) {
		this.displayOrder = displayOrder;
	}

	@Override
	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public String getCreatorNo() {
		return creatorNo;
	}

	public void setCreatorNo(String creatorNo) {
		this.creatorNo = creatorNo;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	/**
	 * Stored with both date and time because of TemporalType.TIMESTAMP. The getter and setter pass
	 * the same Date object through, so changing that object outside changes this entity.
	 */
	@Override
	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
