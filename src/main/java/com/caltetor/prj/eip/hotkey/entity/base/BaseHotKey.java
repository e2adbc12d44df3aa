/*
 * Holds every persisted column of a hotkey as a JPA mapped superclass, so HotKey inherits the
 * whole mapping. Rows are looked up by personId or desktopId, and hotkeyType tells the kinds
 * apart. displayOrder gives a row's position in its owner's sorted list. Four title columns carry
 * the name in Chinese, English and two further languages. The PROP_ constants name entity
 * properties for queries built by property name.
 */
package com.caltetor.prj.eip.hotkey.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

@MappedSuperclass
public class BaseHotKey implements Serializable {

	/**
	 * PROP_ values must equal the Java field names exactly, because they name properties, not
	 * columns.
	 */
	public static final String PROP_HOTKEY_ID = "hotkeyId";

	public static final String PROP_TITLE_NAME_ZH = "titleNameZh";

	public static final String PROP_TITLE_NAME_EN = "titleNameEn";

	public static final String PROP_TITLE_NAME_3 = "titleName3";

	public static final String PROP_TITLE_NAME_4 = "titleName4";

	public static final String PROP_DESKTOP_ID = "desktopId";

	public static final String PROP_PERSON_ID = "personId";

	public static final String PROP_NAVIGATION_ID = "navigationId";

	public static final String PROP_MODULE_ID = "moduleId";

	/**
	 * Hibernate's uuid strategy assigns a 32-character hex string on save, which fits length 32.
	 * The generator name serves only to link these two annotations.
	 */
	@Id
	@Column(name = "hotkey_id", unique = false, nullable = false, length = 32)
	@GeneratedValue(generator = "paymentableGenerator")
	@GenericGenerator(name = "paymentableGenerator", strategy = "uuid")
	private String hotkeyId;

	/**
	 * hotkeyType is a primitive int, so an entity whose type is never set holds 0.
	 */
	@Column(name = "hotkey_type", unique = false, nullable = false, length = 1)
	private int hotkeyType;

	/**
	 * navigationId is required and serves as the second sort key in the paged list.
	 */
	@Column(name = "navigation_id", unique = false, nullable = false, length = 50)
	private String navigationId;

	@Column(name = "navigation_url", unique = false, nullable = true, length = 512)
	private String navigationUrl;

	@Column(name = "ICON_PATH", unique = false, nullable = true, length = 512)
	private String iconPath;

	/**
	 * The field is a primitive int, so it is 0 unless set; owner lookups sort ascending on it.
	 */
	@Column(name = "display_order", unique = false, nullable = true, length = 10)
	private int displayOrder;

	/**
	 * personId and desktopId are both nullable; the DAO lookups and countHotKey filter on one or
	 * the other.
	 */
	@Column(name = "person_id", unique = false, nullable = true, length = 32)
	private String personId;

	@Column(name = "desktop_id", unique = false, nullable = true, length = 32)
	private String desktopId;

	/**
	 * The four title columns, each up to 120 characters, are the ones the paged list searches with
	 * LIKE.
	 */
	@Column(name = "title_name_zh", unique = false, nullable = true, length = 120)
	private String titleNameZh;

	@Column(name = "title_name_en", unique = false, nullable = true, length = 120)
	private String titleNameEn;

	@Column(name = "title_name3", unique = false, nullable = true, length = 120)
	private String titleName3;

	@Column(name = "title_name4", unique = false, nullable = true, length = 120)
	private String titleName4;

	/**
	 * moduleId is the exact-match filter and the first sort key of the paged list.
	 */
	@Column(name = "MODULE_ID", unique = false, nullable = true, length = 32)
	private String moduleId;

	public String getHotkeyId() {
		return this.hotkeyId;
	}

	public void setHotkeyId(String hotkeyId) {
		this.hotkeyId = hotkeyId;
	}

	public int getHotkeyType() {
		return this.hotkeyType;
	}

	public void setHotkeyType(int hotkeyType) {
		this.hotkeyType = hotkeyType;
	}

	public String getNavigationId() {
		return this.navigationId;
	}

	public void setNavigationId(String navigationId) {
		this.navigationId = navigationId;
	}

	public String getNavigationUrl() {
		return this.navigationUrl;
	}

	public void setNavigationUrl(String navigationUrl) {
		this.navigationUrl = navigationUrl;
	}

	public String getIconPath() {
		return this.iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public int getDisplayOrder() {
		return this.displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public String getPersonId() {
		return this.personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public String getDesktopId() {
		return this.desktopId;
	}

	public void setDesktopId(String desktopId) {
		this.desktopId = desktopId;
	}

	public String getTitleNameZh() {
		return this.titleNameZh;
	}

	public void setTitleNameZh(String titleNameZh) {
		this.titleNameZh = titleNameZh;
	}

	public String getTitleNameEn() {
		return this.titleNameEn;
	}

	public void setTitleNameEn(String titleNameEn) {
		this.titleNameEn = titleNameEn;
	}

	public String getTitleName3() {
		return titleName3;
	}

	public void setTitleName3(String titleName3) {
		this.titleName3 = titleName3;
	}

	public String getTitleName4() {
		return titleName4;
	}

	public void setTitleName4(String titleName4) {
		this.titleName4 = titleName4;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

}
