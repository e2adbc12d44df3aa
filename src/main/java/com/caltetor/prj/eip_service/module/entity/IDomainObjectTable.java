/*
 * Describes one database table behind a domain object: schema, entity class, primary and foreign
 * key fields with their HQL names, and its relation type.
 */
package com.caltetor.prj.eip_service.module.entity;

public interface IDomainObjectTable {
	public String getId();
	public String getName();
	public String getDbSchema();
	public String getClassName();
	public int getRelationType();
	public String getPKFields();
	public String getPKHQLNames();
	public String getFKField();
	public String getFKHqlName();
	final class RelationType {
		private RelationType() {}
		public static final int MASTER = 1;
		public static final int EXT = 2;
		public static final int SLAVE = 3;
	}
}
