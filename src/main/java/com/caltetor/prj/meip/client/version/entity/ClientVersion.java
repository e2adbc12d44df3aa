package com.caltetor.prj.meip.client.version.entity;

import com.caltetor.prj.meip.client.version.entity.base.BaseClientVersion;
import com.caltetor.prj.meip_service.client_version.entity.IClientVersion;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 电子政务平台业务实体对象：MEIP_CLIENT_VERSION
 * <P>
 *
 * SpringJPA实体类
 *
 * 对应数据库表 MEIP_CLIENT_VERSION 的实体对象
 */
@Entity
@Table(name = "MEIP_CLIENT_VERSION", schema = "")
public class ClientVersion extends BaseClientVersion implements IClientVersion
{
	private static final long serialVersionUID = 1L;


    /** 构造函数 */
	public ClientVersion()
	{
		super();
	}

	/** 构造函数 */
	public ClientVersion(String id)
	{
		super( id );
	}

	/**
	 * 比较器
	 *
	 * @param other the other
	 * @return boolean
	 */
	public boolean equals(Object other)
	{
		// Equality and the hash below rest only on versionId, so two instances that both lack an
		// id compare equal.
		if( !(other instanceof ClientVersion) ) return false;

        ClientVersion castOther = (ClientVersion) other;

        return StringUtils.equals( this.getVersionId(), castOther.getVersionId() );
	 }

	/**
	 * hash code
	 *
	 * @return int
	 */
	public int hashCode() {

		return new HashCodeBuilder().append( this.getVersionId() ).toHashCode();
	 }


	/**
	 * Not a mapped column; the display text shown to users comes from the getter below.
	 */
	@Transient
	public String forceUpdateDesc;

	/**
	 * 1. 强制更新Desc
	 * @return  "是": 强制更新  "否"：不强制更新
	 */
	public String getForceUpdateDesc(){
		// Computed from forceUpdate on every call: true gives "是", false gives "否".
		if( this.getForceUpdate() )
			return "是";
		else
			return "否";
	}

	/**
	 * 2. 强制更新Desc 设置
	  * @param forceUpdateDesc 强制更新描述
	 */
	public void setForceUpdateDesc(String forceUpdateDesc){
		this.forceUpdateDesc = forceUpdateDesc;
	}


}//--- end class ---
