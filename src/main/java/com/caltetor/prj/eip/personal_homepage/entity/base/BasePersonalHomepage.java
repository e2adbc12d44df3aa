package com.caltetor.prj.eip.personal_homepage.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * This is an object that contains data related to the EIP_PERSONAL_HOMEPAGE
 * table.
 *
 * @code hibernate.class
 * table="EIP_PERSONAL_HOMEPAGE"
 */
@MappedSuperclass
public class BasePersonalHomepage implements Serializable {

	/**
	 * These are property names, not column names, for use in criteria and HQL. If a field is
	 * renamed, its constant must follow, because a stale name fails only when the query runs.
	 */
	public static final String PROP_PERSONAL_HOMEPAGE_ID = "personalHomepageId";
	public static final String PROP_NAME_ZH = "nameZh";
	public static final String PROP_NAME_EN = "nameEn";
	public static final String PROP_NAME_3 = "name3";
	public static final String PROP_NAME_4 = "name4";
	public static final String PROP_PARENT_ID = "parentId";
	public static final String PROP_NAVIGATION_ID = "navigationId";
	public static final String PROP_ICON_PATH = "iconPath";
	public static final String PROP_PAGE_PATH_TYPE = "pagePathType";
	public static final String PROP_PAGE_PATH = "pagePath";
	public static final String PROP_LOWER_STYLE = "lowerStyle";
	public static final String PROP_DISPLAY_ORDER = "displayOrder";
	public static final String PROP_IS_ACTIVE = "isActive";
	public static final String PROP_IS_SYSTEM = "isSystem";
	/**
	 * The property is spelled homePageType with a capital P, while the column is HOMEPAGE_TYPE.
	 */
	public static final String PROP_HOMEPAGE_TYPE = "homePageType";



	// primary key
	@Id
	@Column(name = "PERSONAL_HOMEPAGE_ID", nullable = false, length = 32)
	@GeneratedValue(generator = "paymentableGenerator")
	@GenericGenerator(name = "paymentableGenerator", strategy = "uuid")
	private String personalHomepageId;

	// fields
	@Column(name = "NAME_ZH", nullable = true, length = 120)
	private String nameZh;
	@Column(name = "NAME_EN", nullable = true, length = 120)
	private String nameEn;
	@Column(name = "NAME_3", nullable = true, length = 120)
	private String name3;
	@Column(name = "NAME_4", nullable = true, length = 120)
	private String name4;
	/**
	 * Holds a 32-character id, the same length as the uuid primary key. Rows of 我的业务 use the fixed
	 * value "WDYW" instead.
	 */
	@Column(name = "PARENT_ID", nullable = true, length = 32)
	private String parentId;
	/**
	 * MyBusinessService passes this value as the page id to the module service to fill pageName.
	 */
	@Column(name = "NAVIGATION_ID", nullable = true, length = 50)
	private String navigationId;
	@Column(name = "ICON_PATH", nullable = true, length = 512)
	private String iconPath;
	/**
	 * A primitive int in a nullable column. A NULL stored here cannot be loaded into the field,
	 * and an entity that is never set saves 0 rather than NULL.
	 */
	@Column(name = "PAGE_PATH_TYPE", nullable = true, length = 1)
	private int pagePathType;
	@Column(name = "PAGE_PATH", nullable = true, length = 512)
	private String pagePath;
	/**
	 * Primitive int like pagePathType: a NULL stored here cannot be loaded, and an unset value
	 * saves as 0.
	 */
	@Column(name = "LOWER_STYLE", nullable = true, length = 1)
	private int lowerStyle;
	/**
	 * Primitive int. An entity that is never set saves order 0, not NULL.
	 */
	@Column(name = "DISPLAY_ORDER", nullable = true, length = 10)
	private int displayOrder;
	/**
	 * The true_false type stores the boolean as 'T' or 'F'. Criteria on isActive must pass a Java
	 * boolean, not those letters.
	 */
	@Column(name = "IS_ACTIVE")
	@Type(type = "true_false")
	private boolean isActive;
	/**
	 * Stored as 'T' or 'F' like isActive. MyBusinessService sets it from the
	 * development-environment flag on every save.
	 */
	@Column(name = "IS_SYSTEM")
	@Type(type = "true_false")
	private boolean isSystem;
	@Column(name = "WEBAPP_NAME")
	private String webappName;
	/**
	 * Has no PROP_ constant, so queries refer to it by the literal "moduleId".
	 */
	@Column(name = "MODULE_ID", nullable = true, length = 32)
	private String moduleId;
	/**
	 * A one-character string. getMyBusinessList selects only rows whose type is "2".
	 */
	@Column(name = "HOMEPAGE_TYPE", nullable = true, length = 1)
	private String homePageType;

	/**
	 * Return the unique identifier of this class
	 */
	public String getPersonalHomepageId() {
		return personalHomepageId;
	}

	/**
	 * Set the unique identifier of this class
	 * 
	 * @param personalHomepageId
	 *            the new ID
	 */
	public void setPersonalHomepageId(String personalHomepageId) {
		// A null id lets the uuid generator assign a new 32-character id on save. The module
		// installer relies on this to re-create packaged rows.
		this.personalHomepageId = personalHomepageId;
	}

	/**
	 * Return the value associated with the column: NAME_ZH
	 */
	public String getNameZh() {
		return nameZh;
	}

	/**
	 * Set the value related to the column: NAME_ZH
	 * 
	 * @param nameZh
	 *            the NAME_ZH value
	 */
	public void setNameZh(String nameZh) {
		this.nameZh = nameZh;
	}

	/**
	 * Return the value associated with the column: NAME_EN
	 */
	public String getNameEn() {
		return nameEn;
	}

	/**
	 * Set the value related to the column: NAME_EN
	 * 
	 * @param nameEn
	 *            the NAME_EN value
	 */
	public void setNameEn(String nameEn) {
		this.nameEn = nameEn;
	}

	/**
	 * Return the value associated with the column: NAME_3
	 */
	public String getName3() {
		return name3;
	}

	/**
	 * Set the value related to the column: NAME_3
	 * 
	 * @param name3
	 *            the NAME_3 value
	 */
	public void setName3(String name3) {
		this.name3 = name3;
	}

	/**
	 * Return the value associated with the column: NAME_4
	 */
	public String getName4() {
		return name4;
	}

	/**
	 * Set the value related to the column: NAME_4
	 * 
	 * @param name4
	 *            the NAME_4 value
	 */
	public void setName4(String name4) {
		this.name4 = name4;
	}

	/**
	 * Return the value associated with the column: PARENT_ID
	 */
	public String getParentId() {
		return parentId;
	}

	/**
	 * Set the value related to the column: PARENT_ID
	 * 
	 * @param parentId
	 *            the PARENT_ID value
	 */
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/**
	 * Return the value associated with the column: NAVIGATION_ID
	 */
	public String getNavigationId() {
		return navigationId;
	}

	/**
	 * Set the value related to the column: NAVIGATION_ID
	 * 
	 * @param navigationId
	 *            the NAVIGATION_ID value
	 */
	public void setNavigationId(String navigationId) {
		this.navigationId = navigationId;
	}

	/**
	 * Return the value associated with the column: ICON_PATH
	 */
	public String getIconPath() {
		return iconPath;
	}

	/**
	 * Set the value related to the column: ICON_PATH
	 * 
	 * @param iconPath
	 *            the ICON_PATH value
	 */
	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	/**
	 * Return the value associated with the column: PAGE_PATH_TYPE
	 */
	public int getPagePathType() {
		return pagePathType;
	}

	/**
	 * Set the value related to the column: PAGE_PATH_TYPE
	 * 
	 * @param pagePathType
	 *            the PAGE_PATH_TYPE value
	 */
	public void setPagePathType(int pagePathType) {
		this.pagePathType = pagePathType;
	}

	/**
	 * Return the value associated with the column: PAGE_PATH
	 */
	public String getPagePath() {
		return pagePath;
	}

	/**
	 * Set the value related to the column: PAGE_PATH
	 * 
	 * @param pagePath
	 *            the PAGE_PATH value
	 */
	public void setPagePath(String pagePath) {
		this.pagePath = pagePath;
	}

	/**
	 * Return the value associated with the column: LOWER_STYLE
	 */
	public int getLowerStyle() {
		return lowerStyle;
	}

	/**
	 * Set the value related to the column: LOWER_STYLE
	 * 
	 * @param lowerStyle
	 *            the LOWER_STYLE value
	 */
	public void setLowerStyle(int lowerStyle) {
		this.lowerStyle = lowerStyle;
	}

	/**
	 * Return the value associated with the column: DISPLAY_ORDER
	 */
	public int getDisplayOrder() {
		return displayOrder;
	}

	/**
	 * Set the value related to the column: DISPLAY_ORDER
	 * 
	 * @param displayOrder
	 *            the DISPLAY_ORDER value
	 */
	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	/**
	 * Return the value associated with the column: IS_ACTIVE
	 */
	public boolean getIsActive() {
		// The getter is named getIsActive, so the bean property is isActive, matching the field
		// and PROP_IS_ACTIVE.
		return isActive;
	}

	/**
	 * Set the value related to the column: IS_ACTIVE
	 * 
	 * @param isActive
	 *            the IS_ACTIVE value
	 */
	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
	}

	/**
	 * Return the value associated with the column: IS_SYSTEM
	 */
	public boolean getIsSystem() {
		return isSystem;
	}

	/**
	 * Set the value related to the column: IS_SYSTEM
	 * 
	 * @param isSystem
	 *            the IS_SYSTEM value
	 */
	public void setIsSystem(boolean isSystem) {
		this.isSystem = isSystem;
	}

	/**
	 * Return the value associated with the column: WEBAPP_NAME
	 */
	public String getWebappName() {
		return webappName;
	}

	/**
	 * Set the value related to the column: WEBAPP_NAME
	 * 
	 * @param webappName
	 *            the WEBAPP_NAME value
	 */
	public void setWebappName(String webappName) {
		this.webappName = webappName;
	}

	/**
	 * Return the value associated with the column: MODULE_ID
	 */
	public String getModuleId() {
		return moduleId;
	}

	/**
	 * Set the value related to the column: MODULE_ID
	 * 
	 * @param moduleId
	 *            the MODULE_ID value
	 */
	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getHomePageType() { return homePageType; }

	public void setHomePageType(String homePageType) { this.homePageType = homePageType; }
}
