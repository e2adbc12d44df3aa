/*
 * Describes one attribute of a domain object, tied to a table and field, with an HQL name, a
 * numeric data type and synonyms for several languages. The nested DataType class holds the type
 * codes and their display labels.
 */
package com.caltetor.prj.eip_service.module.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * TODO consider whether DomainObjectAttr should be extended by specific class
 */
public interface IDomainObjectAttr {
	/**
	 * Fixed ids of built-in domain objects; the org node object uses the id "dept", not
	 * "org_node".
	 */
	static final String DOMAIN_OBJECT_ID_COMPANY = "company";
	static final String DOMAIN_OBJECT_ID_ORG_NODE = "dept";
	static final String DOMAIN_OBJECT_ID_PERSON = "person";
	String getId();
	String getName();
	String getDomainObjectId();
	String getTableId();
	String getFieldName();
	String getHqlName();
	int getDataType();
	String getDataTypeDomainObjectId();
	String getDisplayName();
	String getSynonymZh();
	String getSynonymEn();
	String getSynonym3();
	String getSynonym4();
	String getSynonym();
	final class DataType {
		private DataType() {}
		public static final int NUMBER = 1;
		public static final int STRING = 2;
		public static final int DATETIME = 3;
		public static final int BOOLEAN = 4;
		public static final int CODETABLE = 5;
		public static final int LIST = 6;
		public static final int DERIVED = 7;
		public static final int DOMAIN_OBJECT = 8;
		public static final int COMPANY = 9;
		public static final int ORG_NODE = 10;
		public static final int PERSON = 11;
		/**
		 * Builds a new LinkedHashMap on every call, keyed by type code in ascending order from 1
		 * to 11, so lists built from it keep this order and a caller may modify its copy.
		 */
		public static Map<Integer ,String> getMap() {
			Map<Integer ,String> map = new LinkedHashMap<>();
			map.put(NUMBER ,"数字");
			map.put(STRING ,"文本");
			map.put(DATETIME ,"日期");
			map.put(BOOLEAN ,"布尔");
			map.put(CODETABLE ,"码表");
			map.put(LIST ,"序列");
			map.put(DERIVED ,"派生");
			map.put(DOMAIN_OBJECT ,"业务对象");
			map.put(COMPANY ,"单位");
			map.put(ORG_NODE ,"组织节点");
			map.put(PERSON ,"人员");
			return map;
		}
	}
}
