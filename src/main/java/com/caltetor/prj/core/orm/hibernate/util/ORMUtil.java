/*
 * Turns Hibernate mapping metadata from a Spring-managed session factory into plain SQL batch
 * insert, update and delete statements for lists of entities. A caller first builds a
 * class-name-to-RootClass map with getMappingMap, then passes it to save, update or delete along
 * with a HibernateTemplate. Each of these takes the entity class from the first list element and
 * builds one named-parameter statement. It then fills one column-keyed parameter map per entity
 * through reflective getters and hands the statement and maps to SQLUtil.batchUpdate. Lookup
 * helpers expose table names, primary-key columns, property names and column names from the same
 * map.
 */
package com.caltetor.prj.core.orm.hibernate.util;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.core.spring.log.LogUtil;
import com.caltetor.util.CommonUtil;
import com.caltetor.util.UUIDHex;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.hibernate.cfg.Configuration;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.PrimaryKey;
import org.hibernate.mapping.Property;
import org.hibernate.mapping.RootClass;
import org.springframework.orm.hibernate4.HibernateTemplate;
import org.springframework.orm.hibernate4.LocalSessionFactoryBean;

public final class ORMUtil {
	private ORMUtil(){}
	/**
	 * Resolves the Hibernate Configuration behind a LocalSessionFactoryBean, returning null after
	 * logging when the trimmed id is empty or no bean comes back.
	 */
	private static org.hibernate.cfg.Configuration getConfiguration(final String factoryBeanId){
		String beanId = CommonUtil.trim(factoryBeanId);
		if( beanId.length()==0 ){
			LogUtil.getLogger().error("factoryBeanId is null.");
			return null;			
		}
		// The leading & asks Spring for the factory bean object itself rather than the
		// SessionFactory it produces, and only the factory bean exposes getConfiguration.
		LocalSessionFactoryBean factory = (LocalSessionFactoryBean)SpringContextHolder.getBean("&" + beanId);
		if( factory==null ){
			LogUtil.getLogger().error("invalid beanId: " + factoryBeanId);
			return null;
		}
		return factory.getConfiguration();
	}
	/**
	 * Reads hibernate.dialect from the factory bean's Hibernate properties, giving null with a log
	 * entry when the bean is missing or the key is not set.
	 */
	public static String getHibernateDialect(final String factoryBeanId){
		LocalSessionFactoryBean factory = (LocalSessionFactoryBean)SpringContextHolder.getBean("&" + CommonUtil.trim(factoryBeanId));
		if( factory==null ){
			LogUtil.getLogger().error("invalid beanId: " + factoryBeanId);
			return null;
		}
		Properties properties = factory.getHibernateProperties();
		String key = "hibernate.dialect";
		if( properties.containsKey(key) ){
			return properties.getProperty(key);
		}
		LogUtil.getLogger().error("no setting found in session factory:" + factoryBeanId);
		return null;
	}
	/**
	 * Collects the mapped root entities keyed by fully qualified class name, for example
	 * com.x.User to its RootClass. Mappings that are not RootClass instances, such as subclass
	 * mappings, are left out, so their classes are not found by the lookups below. Callers build
	 * this map once and pass it to every other public method.
	 */
	public static Map<String,RootClass> getMappingMap(final String factoryBeanId){
		Map<String,RootClass> map = new HashMap<String,RootClass>();
		Configuration cfg = getConfiguration(factoryBeanId);
		Iterator ir = cfg.getClassMappings();
		while( ir.hasNext() ){
			Object obj = ir.next();
			if( obj instanceof RootClass ){
				RootClass rootClass = (RootClass)obj;
				map.put(rootClass.getClassName(), rootClass);
			}
		}
		return map;
	}
	/**
	 * Returns null only when the map is missing, but an empty string when the class is null or
	 * unmapped.
	 */
	public static <T> String getTableName(final Class<T> clazz, final Map<String,RootClass> mappingMap){
		if( mappingMap==null ){
			LogUtil.getLogger().error("mappingMap is null.");
			return null;
		}
		if( clazz==null ){
			LogUtil.getLogger().error("clazz is null");
			return "";
		}
		if( !mappingMap.containsKey(clazz.getName()) ){
			LogUtil.getLogger().error("class not found in mappingMap:" + clazz.getName());
			return "";
		}
		return mappingMap.get(clazz.getName()).getTable().getName();
	}
	/**
	 * Lists the primary-key columns of the class's table in the key's own column order, each with
	 * its column name and the name of its Hibernate type; a composite key yields several entries.
	 */
	public static <T> List<TableColumn> getTablePKColumns(final Class<T> clazz, final Map<String,RootClass> mappingMap){
		if( mappingMap==null ){
			LogUtil.getLogger().error("mappingMap is null.");
			return null;
		}
		if( clazz==null ){
			LogUtil.getLogger().error("clazz is null");
			return null;
		}
		if( !mappingMap.containsKey(clazz.getName()) ){
			LogUtil.getLogger().error("class not found in mappingMap:" + clazz.getName());
			return null;
		}
		PrimaryKey pk = mappingMap.get(clazz.getName()).getTable().getPrimaryKey();
		List<Column> columns = pk.getColumns();
		List<TableColumn> pkColumns = new ArrayList<TableColumn>();
		for( Column column : columns ){
			TableColumn pkColumn = new TableColumn();
			pkColumn.setName(column.getName());
			pkColumn.setType(column.getValue().getType().getName());
			pkColumns.add(pkColumn);
		}
		return pkColumns;	
	}
	/**
	 * Inserts every entity as a row with one batched statement and returns the number of parameter
	 * maps sent, which equals the list size rather than a count reported by the database. All
	 * entities are treated as instances of the first element's class, since the SQL and property
	 * list come from that class alone.
	 */
	public static <T> int save(final List<T> entities, final Map<String,RootClass> mappingMap, final HibernateTemplate hibTemplate){
		if( entities==null ){
			LogUtil.getLogger().error("entities is null");
			return 0;
		}
		if( mappingMap==null ){
			LogUtil.getLogger().error("mappingMap is null.");
			return 0;
		}
		if( entities.size()==0 ){
			return 0;
		}

		Class clazz = entities.get(0).getClass();
		// The identifier column is looked up once so that a null string identifier can be filled
		// in per entity below.
		TableColumn idCol = null;
		Property idProperty = getIdProperty(clazz, mappingMap);
		if( idProperty!=null ){
			String idPropName = idProperty.getName();
			idCol = getTableColumn(clazz, idPropName, mappingMap);
		}

		// Identifier first, then the other mapped properties; constructSQLForInsert and the loop
		// below walk this same list and skip the same empty column names, so placeholders and map
		// keys match.
		List<String> propNames = getAllProperties(clazz, mappingMap);
		String sql = constructSQLForInsert(clazz, propNames, mappingMap);
		List<Map<String,Object>> paramMaps = new ArrayList<Map<String,Object>>();
		for( T entity : entities ){
			Map<String,Object> paramMap = new HashMap<String,Object>();
			for( String propName : propNames ){
				String colName = CommonUtil.trim(getTableColumnName(clazz, propName, mappingMap));
				if( colName.length()==0 ){
					LogUtil.getLogger().error("invalid propName:" + propName);
					continue;
				}
				Object propVal = getPropValue(entity, propName);
				// Only a null identifier whose column is string-typed gets a new id from UUIDHex.
				// The new id is also written back through the entity's setter, so the caller's
				// object carries the stored key; a null numeric id stays null in the row.
				if( propVal==null && idCol!=null && idCol.getName().equals(colName) && idCol.isString() ){
					propVal = UUIDHex.newId();
					setPropValue(entity, idProperty.getName(), propVal);
				}
				// Booleans are stored as the one-letter strings T and F, so true becomes T; other
				// values, null included, are bound unchanged.
				if( propVal!=null && (propVal instanceof Boolean) ){
					Boolean boolVal = (Boolean)propVal;
					if( boolVal ){
						paramMap.put(colName, "T");
					}else{
						paramMap.put(colName, "F");
					}
				}else{
					paramMap.put(colName, propVal);
				}
			}
			paramMaps.add(paramMap);
		}
		// Parameter map keys are column names, matching the :column placeholders built into the
		// SQL.
		SQLUtil.batchUpdate(sql, paramMaps, hibTemplate);
		return paramMaps.size();
	}
	/**
	 * Updates each entity's row by its identifier with one batched statement. It needs an
	 * identifier mapped to a column and returns 0 without writing when none is found. As with
	 * save, the first element's class drives the SQL for the whole list.
	 */
	public static <T> int update(final List<T> entities, final Map<String,RootClass> mappingMap, final HibernateTemplate hibTemplate){
		if( entities==null ){
			LogUtil.getLogger().error("entities is null");
			return 0;
		}
		if( mappingMap==null ){
			LogUtil.getLogger().error("mappingMap is null.");
			return 0;
		}
		if( entities.size()==0 ){
			return 0;
		}

		Class clazz = entities.get(0).getClass();
		Property idProperty = getIdProperty(clazz, mappingMap);
		if( idProperty==null ){
			LogUtil.getLogger().error("no idProperty found:" + clazz.getName());
			return 0;
		}
		String idPropName = idProperty.getName();
		String idCol = CommonUtil.trim(getTableColumnName(clazz, idPropName, mappingMap));
		if( idCol.length()==0 ){
			LogUtil.getLogger().error("无法根据id属性找到对应的主键字段:" + idPropName + "。 注：暂不支持复合主键的批量更新.");
			return 0;
		}
		String sql = constructSQLForUpdate(clazz, mappingMap);
		// getProperties leaves the identifier out, matching the SET clause built by
		// constructSQLForUpdate.
		List<String> propNames = getProperties(clazz, mappingMap);
		List<Map<String,Object>> paramMaps = new ArrayList<Map<String,Object>>();
		for( T entity : entities ){
			Map<String,Object> paramMap = new HashMap<String,Object>();
			for( String propName : propNames ){
				String colName = CommonUtil.trim(getTableColumnName(clazz, propName, mappingMap));
				if( colName.length()==0 ){
					LogUtil.getLogger().error("invalid propName:" + propName);
					continue;
				}
				Object propVal = getPropValue(entity, propName);
				paramMap.put(colName, propVal);
			}
			// id字段的值在上面可能没有
			Object idVal = getPropValue(entity, idPropName);
			// This key feeds the WHERE placeholder, for example :ID when the key column is ID.
			paramMap.put(idCol, idVal);
			paramMaps.add(paramMap);
		}
		SQLUtil.batchUpdate(sql, paramMaps, hibTemplate);
		return paramMaps.size();
	}
	/**
	 * Deletes each entity's row by identifier value alone; every parameter map holds just the one
	 * key column, so the rest of the entity is ignored.
	 */
	public static <T> int delete(final List<T> entities, final Map<String,RootClass> mappingMap, final HibernateTemplate hibTemplate){
		if( entities==null ){
			LogUtil.getLogger().error("entities is null");
			return 0;
		}
		if( mappingMap==null ){
			LogUtil.getLogger().error("mappingMap is null.");
			return 0;
		}
		if( entities.size()==0 ){
			return 0;
		}

		Class clazz = entities.get(0).getClass();
		Property idProperty = getIdProperty(clazz, mappingMap);
		if( idProperty==null ){
			LogUtil.getLogger().error("no idProperty found:" + clazz.getName());
			return 0;
		}
		String idPropName = idProperty.getName();
		String idCol = CommonUtil.trim(getTableColumnName(clazz, idPropName, mappingMap));
		if( idCol.length()==0 ){
			LogUtil.getLogger().error("无法根据id属性找到对应的主键字段:" + idPropName + "。 注：暂不支持复合主键的批量删除.");
			return 0;
		}
		String sql = constructSQLForDelete(clazz, mappingMap);
		List<Map<String,Object>> paramMaps = new ArrayList<Map<String,Object>>();
		for( T entity : entities ){
			Map<String,Object> paramMap = new HashMap<String,Object>();
			Object idVal = getPropValue(entity, idPropName);
			paramMap.put(idCol, idVal);
			paramMaps.add(paramMap);
		}
		SQLUtil.batchUpdate(sql, paramMaps, hibTemplate);
		return paramMaps.size();
	}

	/**
	 * Reads a property through a public no-argument method, trying getX, then a method named
	 * exactly as the property, then isX; for propName active that is getActive, active, isActive.
	 * Lookup failures are swallowed until all three fail. Null is then returned, the same result
	 * as a property whose value is null.
	 */
	public static <T> Object getPropValue(final T entity, final String propName){
		if( entity==null ){
			LogUtil.getLogger().error("entity is null");
			return null;
		}
		Method method = null;
		String methodName = propName.substring(0, 1).toUpperCase() + propName.substring(1);
		try{
			method = entity.getClass().getMethod("get" + methodName);
		}catch(Throwable t){
		}
		if( method==null ){
			try{
				method = entity.getClass().getMethod(propName);
			}catch(Throwable t){
			}
		}
		if( method==null ){
			try{
				method = entity.getClass().getMethod("is" + methodName);
			}catch(Throwable t){
				t.printStackTrace();
			}
		}
		if( method==null ){
			LogUtil.getLogger().error("failed to get method by propName:" + propName);
			return null;
		}
		try{
			return method.invoke(entity);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Takes the parameter type from the value itself, so a null value cannot be set this way and
	 * is only logged.
	 */
	public static <T> void setPropValue(final T entity, final String propName, final Object propVal){
		setPropValue(entity, propName, propVal, null);
	}

	/**
	 * Calls the setter with propVal, using propValClass as the parameter type when it is given and
	 * the value's runtime class otherwise. Because the lookup needs an exact match, an Integer
	 * value does not find a setter declared with int. A subclass value likewise misses a setter
	 * declared with its supertype unless propValClass names that type.
	 */
	public static <T> void setPropValue(final T entity, final String propName, final Object propVal, final Class propValClass){
		if( entity==null ){
			LogUtil.getLogger().error("entity is null");
			return;
		}
		Class valClass = propValClass;
		if( valClass==null && propVal!=null ){
			valClass = propVal.getClass();
		}
		if( valClass==null ){
			LogUtil.getLogger().error("failed to get propValClass.");
			return;
		}
		Method method = null;
		// For propName name this builds setName.
		String methodName = "set" + propName.substring(0, 1).toUpperCase() + propName.substring(1);
		try{
			// Only a one-argument setter declared with a parameter of exactly valClass is looked up.
			method = entity.getClass().getMethod(methodName,valClass);
		}catch(Throwable t){
			t.printStackTrace();
		}
		if( method==null ){
			LogUtil.getLogger().error("failed to find setter method by propName:" + propName + ", methodName:" + methodName + ", propValClass:" + valClass.getName() + ", entity.class:" + entity.getClass().getName());
			return;
		}
		try{
			method.invoke(entity, propVal);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns the mapped identifier property, or null when the class is unmapped; a null from the
	 * RootClass is tolerated by save but makes update and delete return 0.
	 */
	private static <T> Property getIdProperty(final Class<T> clazz, final Map<String,RootClass> mappingMap){
		if( clazz==null ){
			LogUtil.getLogger().error("clazz is null");
			return null;
		}
		if( mappingMap==null ){
			LogUtil.getLogger().error("mappingMap is null.");
			return null;
		}
		RootClass rootClass = mappingMap.get(clazz.getName());
		if( rootClass==null ){
			LogUtil.getLogger().error("failed to get rootClass by class name:" + clazz.getName());
			return null;
		}
		return rootClass.getIdentifierProperty();
	}

	/**
	 * Builds a named-parameter insert from propNames in their given order. The two loops apply the
	 * same skip rule, so the column list and placeholders line up. For properties id and name
	 * mapped to ID and NAME it yields insert into T (ID,NAME) values (:ID, :NAME).
	 */
	private static <T> String constructSQLForInsert(final Class<T> clazz, final List<String> propNames, final Map<String,RootClass> mappingMap){
		if( clazz==null ){
			LogUtil.getLogger().error("clazz is null");
			return null;
		}
		if( propNames==null ){
			LogUtil.getLogger().error("propNames is null.");
			return null;
		}
		if( propNames.size()==0 ){
			LogUtil.getLogger().error("propNames is empty.");
			return null;
		}
		if( mappingMap==null ){
			LogUtil.getLogger().error("mappingMap is null.");
			return null;
		}
		RootClass rootClass = mappingMap.get(clazz.getName());
		if( rootClass==null ){
			LogUtil.getLogger().error("failed to get rootClass by class name:" + clazz.getName());
			return null;
		}

		String columnNames = "";
		for( String propName : propNames ){
			String colName = CommonUtil.trim(getTableColumnName(clazz, propName, mappingMap));
			if( colName.length()==0 ){
				continue;
			}
			if( columnNames.length() > 0 ){
				columnNames += ",";
			}
			columnNames += colName;
		}
		String columnVals = "";
		for( String propName : propNames ){
			String colName = CommonUtil.trim(getTableColumnName(clazz, propName, mappingMap));
			if( colName.length()==0 ){
				continue;
			}
			if( columnVals.length() > 0 ){
				columnVals += ", ";
			}
			columnVals += ":" + colName;
		}
		String tableName = getTableName(clazz, mappingMap);
		return "insert into " + tableName + " (" + columnNames + ") values (" + columnVals + ")";
	}

	/**
	 * Builds a named-parameter update covering all non-identifier columns of one entity class,
	 * returning null after logging when the class is unmapped.
	 */
	private static <T> String constructSQLForUpdate(final Class<T> clazz, final Map<String,RootClass> mappingMap){
		if( clazz==null ){
			LogUtil.getLogger().error("clazz is null");
			return null;
		}
		if( mappingMap==null ){
			LogUtil.getLogger().error("mappingMap is null.");
			return null;
		}
		RootClass rootClass = mappingMap.get(clazz.getName());
		if( rootClass==null ){
			LogUtil.getLogger().error("failed to get rootClass by class name:" + clazz.getName());
			return null;
		}

		// SET lists every mapped property with a column except the identifier. WHERE uses the table's
		// primary-key columns, so the identifier is bound only through the value that update adds
		// after its property loop. For example: "update t set b= :b where a = :a".
		String sqlSet = "";
		List<String> propNames = getProperties(clazz, mappingMap);
		for( String propName : propNames ){
			String colName = CommonUtil.trim(getTableColumnName(clazz, propName, mappingMap));
			if( colName.length()==0 ){
				continue;
			}
			if( sqlSet.length() > 0 ){
				sqlSet += ", ";
			}
			sqlSet +=  colName + "= :" + colName;
		}
		String sqlFilter = "";
		List<TableColumn> pkColumns = getTablePKColumns(clazz, mappingMap);
		for( TableColumn pkColumn : pkColumns ){
			if( sqlFilter.length() > 0 ){
				sqlFilter += " and ";
			}
			String pkColName = pkColumn.getName();
			sqlFilter += pkColName + " = :" + pkColName;
		}

		String tableName = getTableName(clazz, mappingMap);
		return "update " + tableName + " set " + sqlSet + " where " + sqlFilter;
	}

	/**
	 * Builds a delete filtered by every primary-key column, for example delete from t where a =
	 * :a, or where a = :a and b = :b for a two-column key.
	 */
	private static <T> String constructSQLForDelete(final Class<T> clazz, final Map<String,RootClass> mappingMap){
		if( clazz==null ){
			LogUtil.getLogger().error("clazz is null");
			return null;
		}
		if( mappingMap==null ){
			LogUtil.getLogger().error("mappingMap is null.");
			return null;
		}
		RootClass rootClass = mappingMap.get(clazz.getName());
		if( rootClass==null ){
			LogUtil.getLogger().error("failed to get rootClass by class name:" + clazz.getName());
			return null;
		}

		String sqlFilter = "";
		List<TableColumn> pkColumns = getTablePKColumns(clazz, mappingMap);
		for( TableColumn pkColumn : pkColumns ){
			if( sqlFilter.length() > 0 ){
				sqlFilter += " and ";
			}
			String pkColName = pkColumn.getName();
			sqlFilter += pkColName + " = :" + pkColName;
		}

		String tableName = getTableName(clazz, mappingMap);
		return "delete from " + tableName + " where " + sqlFilter;
	}

	/**
	 * Returns non-identifier property names only, as used for the SET clause and the update
	 * parameters.
	 */
	public static <T> List<String> getProperties(final Class<T> clazz, final Map<String,RootClass> mappingMap){
		boolean includingIdProperty = false;
		return getProperties(clazz, mappingMap, includingIdProperty);
	}

	/**
	 * Returns the identifier name first, then the other properties, as used for inserts.
	 */
	public static <T> List<String> getAllProperties(final Class<T> clazz, final Map<String,RootClass> mappingMap){
		boolean includingIdProperty = true;
		return getProperties(clazz, mappingMap, includingIdProperty);
	}

	/**
	 * Returns null when the map or class is missing or the class is unmapped. The identifier is
	 * added separately because a RootClass's property iterator yields only the non-identifier
	 * properties, in mapping order. A failure while iterating is printed, and the names gathered
	 * so far are returned.
	 */
	@SuppressWarnings("rawtypes")
	public static <T> List<String> getProperties(final Class<T> clazz, final Map<String,RootClass> mappingMap, final boolean includingIdProperty){
		if( mappingMap==null ){
			LogUtil.getLogger().error("mappingMap is null.");
			return null;
		}
		if( clazz==null ){
			LogUtil.getLogger().error("clazz is null");
			return null;
		}
		if( !mappingMap.containsKey(clazz.getName()) ){
			LogUtil.getLogger().error("class not found in mappingMap:" + clazz.getName());
			return null;
		}
		List<String> properties = new ArrayList<String>();
		if( includingIdProperty ){
			Property idProperty = getIdProperty(clazz, mappingMap);
			if( idProperty!=null ){
				properties.add(idProperty.getName());
			}
		}
		try{
			Iterator ir = mappingMap.get(clazz.getName()).getPropertyIterator();
			while( ir.hasNext() ){
				Object obj = ir.next();
				if( obj instanceof Property ){
					Property property = (Property)obj;
					properties.add(property.getName());
				}
			}
		}catch(Throwable t){
			t.printStackTrace();
		}
		return properties;
	}

	/**
	 * Maps one property to the first column it is bound to, with that column's Hibernate type
	 * name; further columns of a multi-column property are ignored. A property with no column
	 * gives a TableColumn whose name was never set.
	 */
	@SuppressWarnings("rawtypes")
	public static <T> TableColumn getTableColumn(final Class<T> clazz, final String propertyName, final Map<String,RootClass> mappingMap){
		if( mappingMap==null ){
			LogUtil.getLogger().error("mappingMap is null.");
			return null;
		}
		if( clazz==null ){
			LogUtil.getLogger().error("clazz is null");
			return null;
		}
		if( !mappingMap.containsKey(clazz.getName()) ){
			LogUtil.getLogger().error("class not found in mappingMap:" + clazz.getName());
			return null;
		}
		TableColumn tableColumn = new TableColumn();
		Property property = mappingMap.get(clazz.getName()).getProperty(propertyName);
		Iterator ir = property.getColumnIterator();
		if( ir.hasNext() ){
			Column column = (Column)ir.next();
			tableColumn.setName(column.getName());
			tableColumn.setType(column.getValue().getType().getName());
		}
		return tableColumn;
	}

	/**
	 * Column-name shortcut over getTableColumn, giving null when the class cannot be resolved.
	 */
	public static <T> String getTableColumnName(final Class<T> clazz, final String propertyName, final Map<String,RootClass> mappingMap){
		TableColumn tableColumn = getTableColumn(clazz, propertyName, mappingMap);
		if( tableColumn==null ){
			return null;
		}
		return tableColumn.getName();
	}
	
	/**
	 * Lists every column of the class's mapped table, including columns no property maps, each
	 * with its name and Hibernate type name.
	 */
	public static <T> List<TableColumn> getTableColumns(final Class<T> clazz, final Map<String,RootClass> mappingMap){
		if( mappingMap==null ){
			LogUtil.getLogger().error("mappingMap is null.");
			return null;
		}
		if( clazz==null ){
			LogUtil.getLogger().error("clazz is null");
			return null;
		}
		if( !mappingMap.containsKey(clazz.getName()) ){
			LogUtil.getLogger().error("class not found in mappingMap:" + clazz.getName());
			return null;
		}
		Iterator ir = mappingMap.get(clazz.getName()).getTable().getColumnIterator();
		List<TableColumn> tableColumns = new ArrayList<TableColumn>();
		while( ir.hasNext() ){
			Object obj = ir.next();
			if( obj instanceof Column ){
				Column column = (Column)obj;
				TableColumn tableColumn = new TableColumn();
				tableColumn.setName(column.getName());
				tableColumn.setType(column.getValue().getType().getName());
				tableColumns.add(tableColumn);
			}
		}
		return tableColumns;		
	}
}
