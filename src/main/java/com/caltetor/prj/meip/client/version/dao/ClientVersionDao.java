/*
 * Hibernate DAO for ClientVersion built on MainDaoSupport, providing paged retrieval and a check
 * that a version number is not already in use.
 */
package com.caltetor.prj.meip.client.version.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.meip.client.version.entity.ClientVersion;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class ClientVersionDao extends MainDaoSupport<ClientVersion, String> {
	
	public List<ClientVersion> findPage(JqGrid jqGrid, ClientVersion clientVersion) {
		// The clientVersion argument is ignored; paging and any filtering come from jqGrid alone.
		return this.retrievePage(jqGrid);
	}
	
	/**
	 * 判定版本号是否已存在
	 * @param versionId
	 * @param versionNo
	 * @return true or false
	 */
	public boolean versionNoIsValid(String versionId, String versionNo){
		String hql = null;
		List retList = null;
		
		// With no id the record is new, so any row with this number conflicts. With an id, that
		// record's own row is excluded, so re-saving version 2.0 on a record that already holds
		// 2.0 still passes.
		if ( StringUtils.isBlank(versionId) ) {
			hql = "from " + ClientVersion.class.getName() + " where  versionNo = ?";
			retList = this.retrieve(hql,
					new Object[] { versionNo });
		} else {
			hql = "from " + ClientVersion.class.getName() + " where versionId != ? and versionNo = ?";
			retList = this.retrieve(hql,
					new Object[] { versionId, versionNo });
		}
		// True means no other row uses this version number.
		if(CollectionUtils.isEmpty(retList)){
			return true; 
		}else{
			return false;
		}
	}
}
