/*
 * Maps the columns of one attribute row that belongs to a petition type, as a JPA mapped
 * superclass for a subclass entity. The row has a generated 32-character key and a
 * foreign-key-like petitionTypeId. It also holds a name, an alignment, two 'T'/'F' flags stored
 * through "true_false", and an integer order. Getter and setter pairs expose each field, and the
 * two constructors mirror those of the petition type base class.
 */
package com.caltetor.prj.be.petition.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

@MappedSuperclass
public class BasePetitionTypeAttribute implements Serializable
{
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	@Column(name = "ATTR_ID", nullable = false, length = 32)
	private String attrId;

	/**
	 * The owning type is linked only by its id value, not by a JPA relationship, so loading an
	 * attribute never loads its type. Attributes of one type must be found by querying this
	 * column.
	 */
	@Column(name = "PETITION_TYPE_ID", nullable = true, length = 32)
	private String petitionTypeId;

	@Column(name = "ATTR_NAME", nullable = true, length = 20)
	private String attrName;

	@Column(name = "IS_NOT_NULL", nullable = true)
	@Type(type = "true_false")
	private boolean isNotNull;

	@Column(name = "ALIGN_TYPE", nullable = true, length = 10)
	private String alignType;

	@Column(name = "IS_ENABLED", nullable = true)
	@Type(type = "true_false")
	private boolean isEnabled;

	/**
	 * The order is a plain int that defaults to 0, so attributes that are never given an order all
	 * share 0 and fall back on the database's ordering when sorted.
	 */
	@Column(name = "ATTR_ORDER", nullable = true, precision = 10)
	private int attrOrder;
	
	public String getAttrId()
	{
		return attrId;
	}

	public void setAttrId(String attrId)
	{
		this.attrId = attrId;
	}

	public String getPetitionTypeId()
	{
		return petitionTypeId;
	}

	public void setPetitionTypeId(String petitionTypeId)
	{
		this.petitionTypeId = petitionTypeId;
	}

	public String getAttrName()
	{
		return attrName;
	}

	public void setAttrName(String attrName)
	{
		this.attrName = attrName;
	}

	public boolean getIsNotNull()
	{
		return isNotNull;
	}

	public void setIsNotNull(boolean isNotNull)
	{
		this.isNotNull = isNotNull;
	}

	public String getAlignType()
	{
		return alignType;
	}

	public void setAlignType(String alignType)
	{
		this.alignType = alignType;
	}

	public boolean getIsEnabled()
	{
		return isEnabled;
	}

	public void setIsEnabled(boolean isEnabled)
	{
		this.isEnabled = isEnabled;
	}

	public int getAttrOrder()
	{
		return attrOrder;
	}

	public void setAttrOrder(int attrOrder)
	{
		this.attrOrder = attrOrder;
	}

	public BasePetitionTypeAttribute()
	{

	}

	/**
	 * Only the key is set here, which gives an instance that stands for an existing row by its id.
	 */
	public BasePetitionTypeAttribute(String key)
	{
		this.attrId = key;
	}
}
