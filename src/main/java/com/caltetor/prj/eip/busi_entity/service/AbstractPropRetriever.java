/*
 * Reads property values of one business entity instance, in one of two modes: getId() either names
 * an entity class or identifies a domain object. A configured prototype's init clones itself and
 * loads the master entity and any extension-table entities into the clone's map, keyed by runtime
 * class name. It then returns the clone, and getPropValue and propExists work on that clone. In
 * domain-object mode, a property name is first mapped to an attribute and its table, and the
 * table's class name picks the loaded object to read from.
 */
package com.caltetor.prj.eip.busi_entity.service;

import com.caltetor.prj.eip.busi_entity.PropNotFoundException;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IDomainObject;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectAttr;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectTable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractPropRetriever implements IPropRetriever, Cloneable{

	public abstract String getId();
	
	/**
	 * 本实例的标识是否为实体类名
	 */
	private Boolean idIsClass = null;
	/**
	 * Decides the mode once and caches it in idIsClass: true when getId() names a loadable class,
	 * false on ClassNotFoundException. Throws if the trimmed id is empty; the class lookup itself
	 * uses the untrimmed id.
	 */
	private boolean identifiedByClassName() {
		if(idIsClass != null) {
			return idIsClass;
		}
		
		String value = trim(getId());
		if(value.length() == 0) {
			throw new RuntimeException("getId() returns empty string.");
		}
		
		try {
			Class<?> cls= Class.forName(getId());
			if(cls != null) {
				idIsClass = true;
			}
			else {
				idIsClass = false;
			}
		} catch (ClassNotFoundException e) {
			idIsClass = false;
		}
		return idIsClass;
	}
	
	/**
	 * 实体ID
	 */
	private Object entityIdVal = null;
	public Object getEntityId() {
		return entityIdVal;
	}
	public void setEntityId(Object paramVal) {
		entityIdVal = paramVal;
	}
	
	/**
	 * 主实体及附表实体，以实体类名为键
	 */
	private Map<String, Object> masterAndExtObjs = new HashMap<String, Object>();
	private Map<String, Object> getMasterAndExtObjsMap() 
	{
		return masterAndExtObjs;
	}
	
	private void setMasterAndExtObjsMap(Map<String, Object> paramVal) 
	{
		masterAndExtObjs = paramVal;
		
	}
	
	
	/**
	 * 实体年份
	 * 默认为0
	 */
	private int dbYear = 0;
	public int getDbYear() {
		return dbYear;
	}
	
	public void setDbYear(int paramVal) {
		dbYear = paramVal;
	}
	
	private IDomainObject domainObject = null;
	/**
	 * Loaded lazily from the module service by getId() and cached; a null result is not cached, so
	 * the lookup repeats on the next call.
	 */
	protected IDomainObject getDomainObject() {
		if(domainObject != null) {
			return domainObject;
		}
		domainObject = EIPService.getModuleService().getDomainObject(getId());
		return domainObject;
	}
	
	/**
	 * 获取实体属性值
	 */
	@Override
	public Object getPropValue(String propName) {
		// Class-name mode: init must have stored the master entity under a runtime class name
		// equal to the trimmed id, otherwise this throws; an unknown property throws
		// PropNotFoundException rather than returning null.
		if(identifiedByClassName()== true) {
			String className = trim(this.getId());
			if(className.length() == 0) {
				throw new RuntimeException("无效的类名.");
			}
			Object entityObj = getMasterAndExtObjsMap().get(className);
			if(entityObj == null) {
				throw new RuntimeException("entityObj is null.");
			}
			
			if(propExists(propName)==false) {
				throw new PropNotFoundException("无效的属性名:"+propName);
			}
			return EIPService.getBusiEntityService().getPropValue(entityObj, propName);
		}
		
		// Domain-object mode: each failure below returns null rather than throwing (no attribute,
		// unknown table, no loaded object for the table's class), and the last two are logged.
		IDomainObjectAttr attr = getDomainObjectAttr(propName);
		if(attr == null) {
			return null;
		}
		
		String tableId = attr.getTableId();
		IDomainObjectTable table = EIPService.getModuleService().getDomainObjectTable(tableId);
		if(table == null) {
			EIPService.getLogService().error("无效的tableId:"+tableId+", attr.name:"+attr.getName()+", attr.id:"+attr.getId());
			return null;
		}
		
		String className = table.getClassName();
		if(className != null) {
			className = className.trim();
		}
		
		// A null class name finds nothing here, because init never stores a null key, so that case
		// is logged and returns null.
		Object entity = getMasterAndExtObjsMap().get(className);
	
		if(entity == null) {
			EIPService.getLogService().error("无法从masterAndExtObjs中获取指定实例, entityId:"+getEntityId()+", className:"+className);
			return null;
		}
		
		return EIPService.getBusiEntityService().getPropValue(entity, propName);
	}
	
	/**
	 * 获取主实体
	 */
	protected abstract Object getEntity(int year, Object entityId);
	
	/**
	 * 获取附表数据
	 */
	protected List<?> getExtTableEntities(int year, Object entityId) {
		// By default there are no extension tables, so init returns a clone holding only the
		// master entity.
		return null;
	}
	
	@Override
	public IPropRetriever init(int year, Object entityId) {
		// Object.clone copies fields shallowly, so the clone shares domainObject, idIsClass and
		// the domainAttrBuffer cache with this prototype. Only the entity map is replaced, which
		// keeps entities loaded for one id out of the prototype and out of other clones.
		AbstractPropRetriever me = null;
		try {
			me = (AbstractPropRetriever) this.clone();
			me.setMasterAndExtObjsMap(new HashMap<String, Object>());
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			// A clone failure is printed and reported to the caller as null, not thrown.
			return null;
		}
		
		me.setDbYear(year);
		me.setEntityId(entityId);
		
		// Loading runs on this prototype, but the results go into the clone's map; a null master
		// is skipped.
		Object obj = getEntity(year, entityId);
		if(obj != null) {
			me.getMasterAndExtObjsMap().put(obj.getClass().getName(), obj);
		}
		
		List<?> extObjs = getExtTableEntities(year, entityId); 
		if(extObjs == null) {
			return me;
		}
		
		for(Object e : extObjs) {
			if(e == null) {
				continue;
			}
			// Entries are keyed by runtime class, so an extension object of the same class as the
			// master overwrites it.
			me.getMasterAndExtObjsMap().put(e.getClass().getName(), e);
		}
		return me;
	}
	
	@Override
	public boolean propExists(String propName) {
		// Class-name mode asks the entity service by class; domain-object mode succeeds when an
		// attribute, including a synthetic primary-key attribute, resolves.
		if(identifiedByClassName() == true) {
			return EIPService.getBusiEntityService().propExists(getId(), propName);
		}
		
		IDomainObjectAttr attr =  getDomainObjectAttr(propName);
		if(attr != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Shared with every clone made by init. It holds only successful lookups, keyed by the trimmed
	 * property name, so a miss is searched again on each call.
	 */
	private Map<String, IDomainObjectAttr> domainAttrBuffer = new ConcurrentHashMap<String, IDomainObjectAttr>();
	private IDomainObjectAttr getDomainObjectAttr(String propName) {
		if(getDomainObject() == null) {
			EIPService.getLogService().error("无效的domainObjectId:"+getId());
			return null;
		}
		
		propName = trim(propName);
		if(propName.length() == 0) {
			EIPService.getLogService().error("propName is empty.");
			return null;
		}
		
		String key = propName;
		if(domainAttrBuffer.containsKey(key)) {
			return domainAttrBuffer.get(key);
		}
		
		// Reads the field directly; the getDomainObject() check above has already loaded it.
		List<IDomainObjectTable> tables = domainObject.getTables();
		
		IDomainObjectAttr result = null;
		//优先在主表中查找
		for(IDomainObjectTable table : tables) {
			// A name present in both a master and an extension table resolves to the master
			// attribute, because extension tables are searched only when this loop finds nothing.
			if(table.getRelationType() != IDomainObjectTable.RelationType.MASTER) {
				continue;
			}
			
			result = getDomainObjectAttr(table, propName);
			if(result != null) {
				break;
			}
		}
		
		//其次是附表
		if(result == null) {
			for(IDomainObjectTable table : tables) {
				if(table.getRelationType() != IDomainObjectTable.RelationType.EXT) {
					continue;
				}
				
				result = getDomainObjectAttr(table, propName);
				if(result != null) {
					break;
				}
			}
		}
		
		if(result != null) {
			domainAttrBuffer.put(key, result);
		}
		return result;
	}
	
	/**
	 * 去除字符串首尾空白，null返回空串
	 */
	private String trim(String str) {
		if(str == null) {
			return "";
		}
		return str.trim();
	}
	
	/**
	 * 获取表中指定属性信息
	 */
	private IDomainObjectAttr getDomainObjectAttr(IDomainObjectTable table, String propName) {
		if(table == null) {
			EIPService.getLogService().error("table is null.");
			return null;
		}
		
		propName = trim(propName);
		if(propName.length() == 0) {
			EIPService.getLogService().error("propName is empty.");
			return null;
		}
		
		// An attribute whose trimmed HQL name equals propName wins; only when none matches are the
		// table's comma-separated primary-key names checked.
		List<IDomainObjectAttr> attrs = EIPService.getModuleService().getDomainObjectAttrs(table);
		if(attrs == null) {
			return null;
		}
		
		for(IDomainObjectAttr attr : attrs) {
			if(propName.equals(trim(attr.getHqlName()))) {
				return attr;
			}
		}
		
		//判断是否使用主键
		String pkString = trim(table.getPKHQLNames());
	
		// Example: "id, code" splits into "id" and " code"; propName "code" matches the second
		// after trimming, and the returned attribute keeps the untrimmed " code" as its HQL name.
		// An empty key string yields one empty name, which cannot match the non-empty propName.
		String[] pkNames = pkString.split(",");
		for(String pkName : pkNames) {
			if(propName.equals(trim(pkName))) {
				DomainObjectTablePKProp prop = new DomainObjectTablePKProp();
				prop.setTableId(table.getId());
				prop.setHqlName(pkName);
				return prop;
			}
		}
		
		return null;
	}
	
	/**
	 * 使用数据表的主键属性，当其被引用时，使用该类实例
	 *
	 */
	private class DomainObjectTablePKProp implements IDomainObjectAttr {

		/**
		 * Describes a table primary key that has no attribute of its own. getDomainObjectAttr sets
		 * only its table id and HQL name, and most other getters log an error and return null.
		 */
		@Override
		public int getDataType() {
			return 2;
		}

		@Override
		public String getDataTypeDomainObjectId() {
			EIPService.getLogService().error("暂不实现.");
			return null;
		}

		@Override
		public String getDisplayName() {
			EIPService.getLogService().error("暂不实现.");
			return null;
		}

		
		private String domainObjectId = null;
		public String getDomainObjectId() {
			return domainObjectId;
		}
		public void setDomainObjectId(String paramVal) {
			domainObjectId = paramVal;
		}

		@Override
		public String getFieldName() {
			EIPService.getLogService().error("暂不实现.");
			return null;
		}

		private String hqlName = null;
		@Override
		public String getHqlName() {
			return hqlName;
		}
		public void setHqlName(String paramVal) {
			hqlName = paramVal;
		}

		@Override
		public String getId() {
			EIPService.getLogService().error("暂不实现.");
			return null;
		}

		@Override
		public String getName() {
			EIPService.getLogService().error("暂不实现.");
			return null;
		}

		@Override
		public String getSynonym() {
			EIPService.getLogService().error("暂不实现.");
			return null;
		}

		@Override
		public String getSynonym3() {
			EIPService.getLogService().error("暂不实现.");
			return null;
		}

		@Override
		public String getSynonym4() {
			EIPService.getLogService().error("暂不实现.");
			return null;
		}

		@Override
		public String getSynonymEn() {
			EIPService.getLogService().error("暂不实现.");
			return null;
		}

		@Override
		public String getSynonymZh() {
			EIPService.getLogService().error("暂不实现.");
			return null;
		}

		
		private String tableId = null;
		@Override
		public String getTableId() {
			return tableId;
		}
		public void setTableId(String paramVal) {
			tableId = paramVal;
		}
		
	}
}
