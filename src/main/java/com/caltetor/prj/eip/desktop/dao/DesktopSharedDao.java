/*
 * Reads and deletes DesktopShared rows. The two simple queries pass ownerId, and optionally
 * shareType, as equality filters to the inherited criteria query; the other methods write HQL with
 * named parameters. queryAccountOwnList gathers the shares that apply to one account, deleteShared
 * removes a desktop's shares of selected types, and getSharedListByPage pages a desktop's shares
 * of one type with an optional owner-name search.
 */
package com.caltetor.prj.eip.desktop.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.desktop.entity.DesktopShared;
import com.caltetor.prj.eip.desktop.entity.base.DesktopSharedKey;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

@Repository
public class DesktopSharedDao extends AbstractDesktopDaoSupport<DesktopShared, DesktopSharedKey>
		implements IDesktopSharedDao {

	@Override
	public List<DesktopShared> query(String shareType,String ownerId) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("shareType", shareType);
		params.put("ownerId", ownerId);
		
		return super.query(params);
	}
	
	/**
	 * Delegates to the inherited query(Map), filtering on ownerId alone.
	 */
	@Override
	public List<DesktopShared> query(String ownerId){
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("ownerId", ownerId);
		
		return query(params);
	}

	
	@Override
	public List<DesktopShared> queryAccountOwnList(String accountId,
			List<String> roleIds) {
		// Matches all-type shares regardless of owner, plus other-people and person shares whose
		// ownerId equals the account; :accountId is bound once and used in both branches.
		StringBuilder hql = new StringBuilder("from ").append(DesktopShared.ENTITY_NAME).append(" where ")
				.append("shareType=:shareTypeAll").append(" or ")
				.append("(shareType=:shareTypeOtherPeople").append(" and ")
				.append("ownerId=:accountId").append(")").append(" or ")
				.append("(shareType=:shareTypePerson").append(" and ")
				.append("ownerId=:accountId").append(")");
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("shareTypeAll", DesktopShared.VAL_SHARE_TYPE_ALL);
		params.put("shareTypeOtherPeople", DesktopShared.VAL_SHARE_TYPE_OTHER_PEOPLE);
		params.put("accountId", accountId);
		params.put("shareTypePerson", DesktopShared.VAL_SHARE_TYPE_PERSON);
		
		// The role branch and its parameters are added only when roleIds has elements, so when
		// there are no roles, role shares are not matched.
		if(roleIds != null && !roleIds.isEmpty()){
			hql.append(" or ").append("(shareType=:shareTypeRole").append(" and ")
			.append("ownerId in (:roleIds)").append(")");
			params.put("shareTypeRole", DesktopShared.VAL_SHARE_TYPE_ROLE);
			params.put("roleIds", roleIds);
		}
		
		return super.find(hql.toString(), params);
	}

	@Override
	public void deleteShared(String desktopId) {
		// Deletes only rows for this desktop whose shareType is 0, 1 or 2; rows of other share
		// types are kept.
		StringBuilder HQL = new StringBuilder("delete from ")
				.append("DesktopShared").append(" where ")
				.append("desktopId").append("=:desktopId")
				.append(" and ")
				.append("shareType").append(" in (")
				.append("0,1,2")
				.append(")");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("desktopId", desktopId);
		super.execUpdate(HQL.toString(),params);
	}

	/**
	 * 查询桌面指定分享类型下的分享对象id
	 * @param desktopId
	 * @param shareType
	 * @return
	 */
	@Override
	public List<String> getOwnerIdByDesktopId(String desktopId, int shareType) {
		// Selects only the ownerId column, so the result is a list of owner ids rather than
		// entities.
		StringBuilder HQL = new StringBuilder("select ")
				.append("ownerId").append(" from ")
				.append("DesktopShared").append(" where ")
				.append("desktopId").append("=:desktopId")
				.append(" and ")
				.append("shareType").append(" =:shareType");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("desktopId", desktopId);
		params.put("shareType", shareType);
		return super.find(HQL.toString(),params);
	}

	/**
	 * The inherited update, delete and query methods build their HQL and criteria from this class.
	 */
	@Override
	public Class getEntityClass() {
		return DesktopShared.class;
	}
	

	@Override
	public ListPage<DesktopShared> getSharedListByPage(String desktopId, ListPage listPage,String searchOwnerName,int shareType) {
		String hql = " from DesktopShared where desktopId = :desktopId and shareType = :shareType";
		Map<String,Object> param = new HashMap<>();
		// Whitespace-only search text adds no filter; otherwise the untrimmed text is wrapped in
		// %, so " ab " becomes "% ab %" and matches names that contain it anywhere.
		if(!StringUtils.isEmpty(StringUtils.trimWhitespace(searchOwnerName))){
			hql+=" and ownerName like :ownerName";
			param.put("ownerName", new StringBuilder("%").append(searchOwnerName).append("%").toString());
		}
		param.put("desktopId", desktopId);
		param.put("shareType", shareType);
		return this.retrievePage(listPage,hql , param);
	}
	

}
