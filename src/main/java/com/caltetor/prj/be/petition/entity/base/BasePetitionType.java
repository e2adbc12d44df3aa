/*
 * Maps the shared columns of a petition type row as a JPA mapped superclass, so a subclass entity
 * inherits this mapping while this class is not an entity itself. The key is a 32-character string
 * that Hibernate fills on save. Every other field is a plain column value reached through a getter
 * and setter pair. Boolean flags use Hibernate's "true_false" type, which stores each flag as a
 * single 'T' or 'F' character. The no-argument constructor is the one the persistence provider
 * uses, and the one-argument constructor builds an instance that carries only its key.
 */
package com.caltetor.prj.be.petition.entity.base;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * 事前呈批类型
 */

@MappedSuperclass
public class BasePetitionType implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Hibernate's "uuid" strategy assigns a 32-character hexadecimal string when the entity is
	 * saved, which is why the column length is 32.
	 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid")
	@Column(name = "PETITION_TYPE_ID", nullable = false, length = 32)
	private String petitionTypeId;

	@Column(name = "PETITION_TYPE_NAME", nullable = true, length = 50)
	private String petitionTypeName;

	@Column(name = "GROUP_ID", nullable = true, length = 32)
	private String groupId;

	/**
	 * Annotations sit on the fields, so Hibernate reads and writes the fields directly, and
	 * accessor names such as getIsUseGlobalRule play no part in the mapping. As with the other int
	 * fields, a new instance holds 0 until a value is set.
	 */
	@Column(name = "PETITION_TYPE_IDX", nullable = true, precision = 10)
	private int petitionTypeIdx;

	@Column(name = "ICON", nullable = true, length = 100)
	private String icon;

	/**
	 * With "true_false", a true flag is written as 'T' and a false flag as 'F', so SQL that
	 * filters on this column must compare against those characters rather than 1 or 0.
	 */
	@Column(name = "IS_USE_GLOBAL_RULE", nullable = true)
	@Type(type = "true_false")
	private boolean isUseGlobalRule;

	@Column(name = "LOCK_TYPE", nullable = true, precision = 10)
	private int lockType;

	@Column(name = "LOCK_SCOPE", nullable = true, precision = 10)
	private int lockScope;

	@Column(name = "RELATE_COUNT", nullable = true, precision = 10)
	private int relateCount;

	@Column(name = "AUTO_STOP_RELATE", nullable = true)
	@Type(type = "true_false")
	private boolean autoStopRelate;

	@Column(name = "RELATE_PERCENT", nullable = true, precision = 10)
	private int relatePercent;

	@Column(name = "IS_LIMIT", nullable = true)
	@Type(type = "true_false")
	private boolean isLimit;

	/**
	 * Unlike the numeric settings around it, the limit scope is held as text of up to 20
	 * characters.
	 */
	@Column(name = "LIMIT_SCOPE", nullable = true, length = 20)
	private String limitScope;

	@Column(name = "USE_EWEBEDITOR", nullable = true)
	@Type(type = "true_false")
	private boolean useEwebeditor;

	@Column(name = "EWEBEDITOR_HEIGHT", nullable = true, precision = 10)
	private int ewebeditorHeight;

	@Column(name = "PETITION_TYPE_STATE", nullable = true, precision = 10)
	private int petitionTypeState;

	@Column(name = "IS_SET_MORE_ATTR", nullable = true)
	@Type(type = "true_false")
	private boolean isSetMoreAttr;

	@Column(name = "CREATOR", nullable = true, length = 50)
	private String creator;

	/**
	 * The two timestamps are ordinary columns, and nothing in this class sets them, so whoever
	 * saves the entity must fill them.
	 */
	@Column(name = "CREATE_TIME", nullable = true)
	private Date createTime;

	@Column(name = "UPDATE_TIME", nullable = true)
	private Date updateTime;

	@Column(name = "REMARK", nullable = true, length = 200)
	private String remark;

	public String getPetitionTypeId()
	{
		return petitionTypeId;
	}

	public void setPetitionTypeId(String petitionTypeId)
	{
		this.petitionTypeId = petitionTypeId;
	}

	public String getPetitionTypeName()
	{
		return petitionTypeName;
	}

	public void setPetitionTypeName(String petitionTypeName)
	{
		this.petitionTypeName = petitionTypeName;
	}

	public String getGroupId()
	{
		return groupId;
	}

	public void setGroupId(String groupId)
	{
		this.groupId = groupId;
	}

	public int getPetitionTypeIdx()
	{
		return petitionTypeIdx;
	}

	public void setPetitionTypeIdx(int petitionTypeIdx)
	{
		this.petitionTypeIdx = petitionTypeIdx;
	}

	public String getIcon()
	{
		return icon;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public boolean getIsUseGlobalRule()
	{
		return isUseGlobalRule;
	}

	public void setIsUseGlobalRule(boolean isUseGlobalRule)
	{
		this.isUseGlobalRule = isUseGlobalRule;
	}

	public int getLockType()
	{
		return lockType;
	}

	public void setLockType(int lockType)
	{
		this.lockType = lockType;
	}

	public int getLockScope()
	{
		return lockScope;
	}

	public void setLockScope(int lockScope)
	{
		this.lockScope = lockScope;
	}

	public int getRelateCount()
	{
		return relateCount;
	}

	public void setRelateCount(int relateCount)
	{
		this.relateCount = relateCount;
	}

	public boolean getAutoStopRelate()
	{
		return autoStopRelate;
	}

	public void setAutoStopRelate(boolean autoStopRelate)
	{
		this.autoStopRelate = autoStopRelate;
	}

	public int getRelatePercent()
	{
		return relatePercent;
	}

	public void setRelatePercent(int relatePercent)
	{
		this.relatePercent = relatePercent;
	}

	public boolean getIsLimit()
	{
		return isLimit;
	}

	public void setIsLimit(boolean isLimit)
	{
		this.isLimit = isLimit;
	}

	public String getLimitScope()
	{
		return limitScope;
	}

	public void setLimitScope(String limitScope)
	{
		this.limitScope = limitScope;
	}

	public boolean getUseEwebeditor()
	{
		return useEwebeditor;
	}

	public void setUseEwebeditor(boolean useEwebeditor)
	{
		this.useEwebeditor = useEwebeditor;
	}

	public int getEwebeditorHeight()
	{
		return ewebeditorHeight;
	}

	public void setEwebeditorHeight(int ewebeditorHeight)
	{
		this.ewebeditorHeight = ewebeditorHeight;
	}

	public int getPetitionTypeState()
	{
		return petitionTypeState;
	}

	public void setPetitionTypeState(int petitionTypeState)
	{
		this.petitionTypeState = petitionTypeState;
	}

	public boolean getIsSetMoreAttr()
	{
		return isSetMoreAttr;
	}

	public void setIsSetMoreAttr(boolean isSetMoreAttr)
	{
		this.isSetMoreAttr = isSetMoreAttr;
	}

	public String getCreator()
	{
		return creator;
	}

	public void setCreator(String creator)
	{
		this.creator = creator;
	}

	public Date getCreateTime()
	{
		return createTime;
	}

	public void setCreateTime(Date createTime)
	{
		this.createTime = createTime;
	}

	public Date getUpdateTime()
	{
		return updateTime;
	}

	public void setUpdateTime(Date updateTime)
	{
		this.updateTime = updateTime;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	/**
	 * A public no-argument constructor is required so the persistence provider can create
	 * instances when it loads rows.
	 */
	public BasePetitionType()
	{

	}

	/**
	 * Only the key is set here, and every other field keeps its default: null for references, 0
	 * for ints and false for flags.
	 */
	public BasePetitionType(String key)
	{
		this.petitionTypeId = key;
	}
}
