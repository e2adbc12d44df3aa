/*
 * Maps the columns of a record that ties a module to a database table, for entity subclasses to
 * inherit, since a mapped superclass has no table of its own. The row's key is an
 * application-assigned string, and the other columns give the table name, schema, class name,
 * relation kind, key column lists, owning module and flags. Callers must set tableId, by setter or
 * by the one-argument constructor, before saving. With the "assigned" strategy Hibernate does not
 * generate the key. Every other member only stores or returns its own field, so no state is shared
 * between accessors.
 */
package com.caltetor.prj.eip.module.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**模块关联表定义
 */
@MappedSuperclass
public class BaseModuleDomainObjectTable implements Serializable
{
	/**
	 * Fixed at 1 so that serialized instances stay readable across rebuilds as long as this value
	 * is left unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	/*数据表关联ID */
	@Id
	@GeneratedValue(generator = "paymentableGenerator")
	@GenericGenerator(name = "paymentableGenerator", strategy = "assigned")
	@Column(name="TABLE_ID", nullable=false, length=50)	
	private String tableId;


	/*数据表名*/
	@Column(name="TABLE_NAME", nullable=false, length=30)	
	private String tableName;


	/*表所属数据库模式*/
	@Column(name="DB_SCHEMA", nullable=false, length=8)	
	private String dbSchema;


	/*表对应的class(对应实体表才有)*/
	@Column(name="CLASS_NAME", nullable=false, length=100)	
	private String className;


	/*关系,
1:一对一
2:一对多
3:多对多*/
	@Column(name="RELATION_TYPE", nullable=false, precision=10)	
	private int relationType;


	/*关联表: 主键对应字段，多主键用英文逗号分割*/
	@Column(name="PK_FIELD_NAME", nullable=true, length=200)	
	private String pkFieldName;


	/*主关联表：对应的HQL名，多主键用英文逗号分割*/
	@Column(name="PK_HQL_NAME", nullable=true, length=200)	
	private String pkHqlName;


	/*关联表: 外键字段名:
一对一：无外键
一对多：外键（在子表中）
多对多：无外键*/
	@Column(name="FK_FIELD_NAME", nullable=true, length=20)	
	private String fkFieldName;


	/*关联表: 对应的HQL名:
一对一：无外键
一对多：外键（在子表中）
多对多：无外键*/
	@Column(name="FK_HQL_NAME", nullable=true, length=20)	
	private String fkHqlName;


	/*表的object id*/
	@Column(name="DOMAIN_OBJECT_ID", nullable=false, length=15)	
	private String domainObjectId;


	/*模块ID*/
	@Column(name="MODULE_ID", nullable=true, length=12)	
	private String moduleId;


	/*是否默认*/
	@Column(name="IS_DEFAULT", nullable=false)	
	@Type(type = "true_false")  
	private boolean isDefault;


	/*模块是否可编辑*/
	@Column(name="IS_EDITABLE", nullable=true)	
	@Type(type = "true_false")  
	private boolean isEditable;


	/*模块是否可删除*/
	@Column(name="IS_DELETABLE", nullable=true)	
	@Type(type = "true_false")  
	private boolean isDeletable;

	/*数据表关联ID */
	 public String getTableId()
	 {
		 // Returns null for an instance built with the no-argument constructor until setTableId
		 // runs, because the assigned strategy never fills the key itself.
		 return this.tableId;    
	 }

	 /*数据表关联ID */
	 public void setTableId(String tableId)
	 {
		 // Call this before persisting a new row. Hibernate refuses to change the identifier of an
		 // instance it already manages, so set it once and leave it.
		 this.tableId = tableId;
	 }

	/*数据表名*/
	 public String getTableName()
	 {
		 return this.tableName;    
	 }

	 /*数据表名*/
	 public void setTableName(String tableName)
	 {
		 this.tableName = tableName;
	 }

	/*表所属数据库模式*/
	 public String getDbSchema()
	 {
		 return this.dbSchema;    
	 }

	 /*表所属数据库模式*/
	 public void setDbSchema(String dbSchema)
	 {
		 this.dbSchema = dbSchema;
	 }

	/*表对应的class(对应实体表才有)*/
	 public String getClassName()
	 {
		 return this.className;    
	 }

	 /*表对应的class(对应实体表才有)*/
	 public void setClassName(String className)
	 {
		 this.className = className;
	 }

	/*关系,
1:一对一
2:一对多
3:多对多*/
	 public int getRelationType()
	 {
		 // The field is primitive, so an instance whose type was never set holds 0, a value
		 // outside the three codes listed for this column.
		 return this.relationType;    
	 }

	 /*关系,
1:一对一
2:一对多
3:多对多*/
	 public void setRelationType(int relationType)
	 {
		 this.relationType = relationType;
	 }

	/*关联表: 主键对应字段，多主键用英文逗号分割*/
	 public String getPkFieldName()
	 {
		 // Holds a comma-separated list. For example "ID,CODE" splits on ',' into two column
		 // names. The whole list must fit in 200 characters.
		 return this.pkFieldName;    
	 }

	 /*关联表: 主键对应字段，多主键用英文逗号分割*/
	 public void setPkFieldName(String pkFieldName)
	 {
		 this.pkFieldName = pkFieldName;
	 }

	/*主关联表：对应的HQL名，多主键用英文逗号分割*/
	 public String getPkHqlName()
	 {
		 // Uses the same comma-separated form as the key column list, for example "id,code", also
		 // capped at 200 characters.
		 return this.pkHqlName;    
	 }

	 /*主关联表：对应的HQL名，多主键用英文逗号分割*/
	 public void setPkHqlName(String pkHqlName)
	 {
		 this.pkHqlName = pkHqlName;
	 }

	/*关联表: 外键字段名:
一对一：无外键
一对多：外键（在子表中）
多对多：无外键*/
	 public String getFkFieldName()
	 {
		 // Only 20 characters wide, far narrower than the 200 allowed for the key lists, so long
		 // column names will not fit.
		 return this.fkFieldName;    
	 }

	 /*关联表: 外键字段名:
一对一：无外键
一对多：外键（在子表中）
多对多：无外键*/
	 public void setFkFieldName(String fkFieldName)
	 {
		 this.fkFieldName = fkFieldName;
	 }

	/*关联表: 对应的HQL名:
一对一：无外键
一对多：外键（在子表中）
多对多：无外键*/
	 public String getFkHqlName()
	 {
		 // Uses the same 20-character limit as the foreign key column name.
		 return this.fkHqlName;    
	 }

	 /*关联表: 对应的HQL名:
一对一：无外键
一对多：外键（在子表中）
多对多：无外键*/
	 public void setFkHqlName(String fkHqlName)
	 {
		 this.fkHqlName = fkHqlName;
	 }

	/*表的object id*/
	 public String getDomainObjectId()
	 {
		 // The column is not nullable and is 15 characters wide, so a value must be present and
		 // short before the row is saved.
		 return this.domainObjectId;    
	 }

	 /*表的object id*/
	 public void setDomainObjectId(String domainObjectId)
	 {
		 this.domainObjectId = domainObjectId;
	 }

	/*模块ID*/
	 public String getModuleId()
	 {
		 // Nullable and 12 characters wide, the same width used for MODULE_ID in the other mapped
		 // superclasses here.
		 return this.moduleId;    
	 }

	 /*模块ID*/
	 public void setModuleId(String moduleId)
	 {
		 this.moduleId = moduleId;
	 }

	/*是否默认*/
	 public boolean getIsDefault()
	 {
		 // Hibernate's true_false type writes this flag as the character 'T' or 'F' rather than a
		 // numeric or boolean column.
		 return this.isDefault;    
	 }

	 /*是否默认*/
	 public void setIsDefault(boolean isDefault)
	 {
		 this.isDefault = isDefault;
	 }

	/*模块是否可编辑*/
	 public boolean getIsEditable()
	 {
		 // Also stored as 'T'/'F'. Being primitive, an instance that was never set holds false.
		 return this.isEditable;    
	 }

	 /*模块是否可编辑*/
	 public void setIsEditable(boolean isEditable)
	 {
		 this.isEditable = isEditable;
	 }

	/*模块是否可删除*/
	 public boolean getIsDeletable()
	 {
		 return this.isDeletable;    
	 }

	 /*模块是否可删除*/
	 public void setIsDeletable(boolean isDeletable)
	 {
		 this.isDeletable = isDeletable;
	 }

	 /**
	  * JPA needs a no-argument constructor so Hibernate can instantiate subclasses when loading
	  * rows.
	  */
	 public BaseModuleDomainObjectTable(){	} 
	 
	 /**
	  * Sets only the key. Every other field keeps its Java default: null for strings, 0 for
	  * relationType, false for the flags.
	  */
	 public BaseModuleDomainObjectTable(String tableId) {
		 this.tableId = tableId;
	 }
}
