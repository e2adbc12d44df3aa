package com.caltetor.prj.eip.com_operation.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * 通用操作实体bo
 */
@MappedSuperclass
public class BaseComOperation implements Serializable{

		/** 通用操作Id **/		
		public static final String PROP_COM_OPERATION_ID = "comOperationId";
		/**  通用操作名称(中文) **/
		public static final String PROP_NAME_ZH = "nameZh";
		/**  通用操作名称(英文) **/
		public static final String PROP_NAME_EN = "nameEn";
		/**  通用操作名称(3) **/
		public static final String PROP_NAME_3 = "name3";
		/**  通用操作名称(4) **/
		public static final String PROP_NAME_4 = "name4";	
		/**  父操作ID **/
		public static final String PROP_PARENT_ID = "parentId";	
		/**  通用操作对应桌面的ID **/
		public static final String PROP_DESKTOP_ID = "desktopId";	
		/**  对应的导航ID **/
		public static final String PROP_NAVIGATION_ID = "navigationId";	
		/**  图标路径 **/
		public static final String PROP_ICON_PATH = "iconPath";	
		/**  操作的页面类型 **/
		public static final String PROP_PAGE_PATH_TYPE = "pagePathType";	
		/**  操作的页面路径 **/
		public static final String PROP_PAGE_PATH = "pagePath";	
		/**  操作的显示风格 **/
		public static final String PROP_LOWER_STYLE = "lowerStyle";	
		/**  显示顺序 **/
		public static final String PROP_DISPLAY_ORDER = "displayOrder";
		/**  是否可用 **/
		public static final String PROP_IS_ACTIVE = "isActive";	
		/**  是否系统内置操作 **/
		public static final String PROP_IS_SYSTEM = "isSystem";
		/**  可用等级 **/
		public static final String PROP_COM_OPERATION_LEVEL = "comOperationLevel";	
		/**  所属模块 id**/
		public static final String PROP_MODULE_ID = "moduleId";	
		/**  操作类型 **/
		public static final String PROP_OPERATION_TYPE = "operationType";	
		 


		// fields
		
		/** 通用操作Id **/
		@Id
		@Column(name = "COMMON_OPERATION_ID", nullable = false, length = 32)
		@GeneratedValue(generator = "paymentableGenerator")
		@GenericGenerator(name = "paymentableGenerator", strategy = "uuid")
		private String comOperationId;
		
		/**  操作名称(中文) **/
		@Column(name = "NAME_ZH", nullable = true, length = 120)
		private String nameZh;
		
		/**  操作名称(英文) **/
		@Column(name = "NAME_EN", nullable = true, length = 120)
		private String nameEn;
		
		/**  操作名称(3) **/
		@Column(name = "NAME_3", nullable = true, length = 120)
		private String name3;
		
		/**  操作名称(4) **/
		@Column(name = "NAME_4", nullable = true, length = 120)
		private String name4;
		
		/**  对应的桌面的ID **/
		@Column(name = "DESKTOP_ID", nullable = true, length = 32)
		private String desktopId;
	
		/**  父操作ID **/
		@Column(name = "PARENT_ID", nullable = true, length = 32)
		private String parentId;
		
		/**  对应的导航ID **/
		@Column(name = "NAVIGATION_ID", nullable = true, length = 50)
		private String navigationId;
		
		/**  图标路径 **/
		@Column(name = "ICON_PATH", nullable = true, length = 512)
		private String iconPath;
		
		/**  操作的页面类型 **/
		@Column(name = "PAGE_PATH_TYPE", nullable = true, length = 1)
		private int pagePathType;
		
		/**  操作的页面路径 **/
		@Column(name = "PAGE_PATH", nullable = true, length = 512)
		private String pagePath;
		
		/**  操作的显示风格 **/
		@Column(name = "LOWER_STYLE", nullable = true, length = 1)
		private int lowerStyle;
		
		/**  显示顺序 **/
		@Column(name = "DISPLAY_ORDER", nullable = true, length = 10)
		private int displayOrder;
		
		/**  是否可用 **/
		@Column(name = "IS_ACTIVE")
		@Type(type = "true_false")
		private boolean isActive;
		
		/**  是否系统内置操作 **/
		@Column(name = "IS_SYSTEM")
		@Type(type = "true_false")
		private boolean isSystem;
		
		/**  可用等级 **/
		@Column(name = "COM_OPERATION_LEVEL")
		private int comOperationLevel;
		
		/**  所属的webapp **/
		@Column(name = "WEBAPP_NAME")
		private String webappName;
		
		/**  所属模块Id **/
		@Column(name = "MODULE_ID")
		private String moduleId;
		
		/**  操作类型 **/
		@Column(name = "OPERATION_TYPE")
		private String operationType;
		
		
		// constructors
		public BaseComOperation() {
			// Hibernate needs this no-argument constructor to build instances when loading rows.
			super();
			
		}

		/**
		 * Only the four names are set. The id stays null, so the "uuid" generator fills it on save
		 * with a 32-character hex string, which fits the column length of 32.
		 */
		public BaseComOperation(String nameZh, String nameEn, String name3, String name4) {
			super();
			this.nameZh = nameZh;
			this.nameEn = nameEn;
			this.name3 = name3;
			this.name4 = name4;
		}
		
		/**
		 * @return Returns the comOperationId.
		 */
		public String getComOperationId() {
			// The @Id is on the field, so Hibernate reads and writes the fields directly. Logic
			// added to these getters and setters does not change what is stored or loaded.
			return comOperationId;
		}
		/**
		 * @param comOperationId The comOperationId to set.
		 */
		public void setComOperationId(String comOperationId) {
			this.comOperationId = comOperationId;
		}
		/**
		 * @return Returns the nameZh.
		 */
		public String getNameZh() {
			// nameZh is the fallback for ComOperation.getDisplayName. It is also one of the four
			// columns the page search matches with like.
			return nameZh;
		}
		/**
		 * @param nameZh The nameZh to set.
		 */
		public void setNameZh(String nameZh) {
			this.nameZh = nameZh;
		}
		/**
		 * @return Returns the nameEn.
		 */
		public String getNameEn() {
			return nameEn;
		}
		/**
		 * @param nameEn The nameEn to set.
		 */
		public void setNameEn(String nameEn) {
			this.nameEn = nameEn;
		}
		
		/**
		 * @return Returns the name3.
		 */
		public String getName3() {
			return name3;
		}
		/**
		 * @param name3 The name3 to set.
		 */
		public void setName3(String name3) {
			this.name3 = name3;
		}
		
		/**
		 * @return Returns the name4.
		 */
		public String getName4() {
			return name4;
		}
		/**
		 * @param name4 The name4 to set.
		 */
		public void setName4(String name4) {
			this.name4 = name4;
		}
		
		
		/**
		 * @return Returns the desktopId.
		 */
		public String getDesktopId() {
			// desktopId is the key used by the bulk delete in ComOperationDao and by the desktop
			// lookup in ComOperation.getDesktopName.
			return desktopId;
		}
		/**
		 * @param desktopId The desktopId to set.
		 */
		public void setDesktopId(String desktopId) {
			this.desktopId = desktopId;
		}


		/**
		 * @return the parentId
		 */
		public String getParentId() {
			// Queries split on this column. The page query keeps only rows with a parentId, and
			// getAllComOperations keeps only rows without one.
			return parentId;
		}
		/**
		 * @param parentId the parentId to set
		 */
		public void setParentId(String parentId) {
			this.parentId = parentId;
		}
		/**
		 * @return the iconPath
		 */
		public String getIconPath() {
			return iconPath;
		}
		/**
		 * @param iconPath the iconPath to set
		 */
		public void setIconPath(String iconPath) {
			this.iconPath = iconPath;
		}
		/**
		 * @return the pagePathType
		 */
		public int getPagePathType() {
			// pagePathType, lowerStyle and displayOrder are primitive ints, so a new instance
			// holds 0 for each until set.
			return pagePathType;
		}
		/**
		 * @param pagePathType the pagePathType to set
		 */
		public void setPagePathType(int pagePathType) {
			this.pagePathType = pagePathType;
		}
		/**
		 * @return the pagePath
		 */
		public String getPagePath() {
			return pagePath;
		}
		/**
		 * @param pagePath the pagePath to set
		 */
		public void setPagePath(String pagePath) {
			this.pagePath = pagePath;
		}
		/**
		 * @return the lowerStyle
		 */
		public int getLowerStyle() {
			return lowerStyle;
		}
		/**
		 * @param lowerStyle the lowerStyle to set
		 */
		public void setLowerStyle(int lowerStyle) {
			this.lowerStyle = lowerStyle;
		}
		/**
		 * @return the displayOrder
		 */
		public int getDisplayOrder() {
			return displayOrder;
		}
		/**
		 * @param displayOrder the displayOrder to set
		 */
		public void setDisplayOrder(int displayOrder) {
			this.displayOrder = displayOrder;
		}
		/**
		 * @return the isActive
		 */
		public boolean getIsActive() {
			// Stored as 'T' or 'F' through Hibernate's true_false type. getAllComOperations
			// matches only true. The property name stays "isActive", as in PROP_IS_ACTIVE and the
			// HQL.
			return isActive;
		}
		/**
		 * @param isActive the isActive to set
		 */
		public void setIsActive(boolean isActive) {
			this.isActive = isActive;
		}
		/**
		 * @return the isSystem
		 */
		public boolean getIsSystem() {
			// Also stored as 'T' or 'F'. getAllComOperations returns only rows where this is true.
			return isSystem;
		}
		/**
		 * @param isSystem the isSystem to set
		 */
		public void setIsSystem(boolean isSystem) {
			this.isSystem = isSystem;
		}
		
		/**
		 * @return the navigationId
		 */
		public String getNavigationId() {
			return navigationId;
		}
		/**
		 * @param navigationId the navigationId to set
		 */
		public void setNavigationId(String navigationId) {
			this.navigationId = navigationId;
		}
		
		
		/**
		 * @return the comOperationLevel
		 */
		public int getComOperationLevel() {
			// Primitive int, so 0 on a new instance.
			return comOperationLevel;
		}
		/**
		 * @param comOperationLevel the comOperationLevel to set
		 */
		public void setComOperationLevel(int comOperationLevel) {
			this.comOperationLevel = comOperationLevel;
		}

		/**
		 * @return Returns the webappName.
		 */
		public String getWebappName() {
			return webappName;
		}
		/**
		 * @param webappName The webappName to set.
		 */
		public void setWebappName(String webappName) {
			this.webappName = webappName;
		}
		
		/**
		 * @return Returns the moduleId.
		 */
		public String getModuleId() {
			// The page query filters on equality with moduleId and sorts by it first.
			return moduleId;
		}
		/**
		 * @param moduleId The moduleId to set.
		 */
		public void setModuleId(String moduleId) {
			this.moduleId = moduleId;
		}
		
		/**
		 * @return Returns the operationType.
		 */
		public String getOperationType() {
			// Compared by exact equality in both the page query and getAllComOperations.
			return operationType;
		}
		/**
		 * @param operationType The operationType to set.
		 */
		public void setOperationType(String operationType) {
			this.operationType = operationType;
		}

}
