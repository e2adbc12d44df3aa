/*
 * Runs HQL against ManagerMember rows on top of SysDaoSupport. It looks up ids by one property,
 * clears the table, moves every member from one level to another, and pages a jqGrid listing. The
 * paging query always shows level-1 members and shows level-2 members only when their ids are
 * passed in.
 */
package com.caltetor.prj.eip.security_policy.dao;

import com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.security_policy.entity.ManagerMember;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 三员对象数据库操作类
 **/
@Repository
public class ManagerMemberDao extends SysDaoSupport<ManagerMember, String> {
	/**
	 * Returns the ids of members whose property equals the value. The value is bound as the named
	 * parameter val, but the property name is spliced into the HQL text, so it is first checked to
	 * be a dotted identifier path.
	 */
	@SuppressWarnings("unchecked")
	public List<String> queryIds(String propertyName, Object propertyVal) {
		if (!isPropertyPath(propertyName)) {
			throw new IllegalArgumentException("Invalid property name: " + propertyName);
		}
		String hql = "select managerMemberId from ManagerMember where " + propertyName + " = :val";
		List<String> results = this.getHibernateTemplate().findByNamedParam(hql, "val", propertyVal);
		return results;
	}

	/**
	 * Accepts names like deptId or dept.id, where each dot-separated part must be non-empty and
	 * shaped like a Java identifier. The -1 split limit keeps trailing empty parts, so "dept." is
	 * refused, and null or empty is refused too.
	 */
	private static boolean isPropertyPath(String name) {
		if (name == null || name.isEmpty()) {
			return false;
		}
		for (String part : name.split("\\.", -1)) {
			if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) {
				return false;
			}
			for (int i = 1; i < part.length(); i++) {
				if (!Character.isJavaIdentifierPart(part.charAt(i))) {
					return false;
				}
			}
		}
		return true;
	}

	public void deleteAllRecords() {
		String hql = "delete from ManagerMember";
		super.execUpdate(hql);
	}

	/**
	 * Reassigns every member at srcLevel to targetLevel in one bulk update; passing equal levels
	 * leaves the rows as they were.
	 */
	public void updateLevel(int targetLevel, int srcLevel) {
		String hql = "update ManagerMember set managerMemberLevel=:targetLevel where managerMemberLevel=:srcLevel";
		Map<String, Integer> params = new HashMap<String, Integer>();
		params.put("targetLevel", new Integer(targetLevel));
		params.put("srcLevel", new Integer(srcLevel));
		super.execUpdate(hql, params);
	}
	
	/**
	 * Appends the level filter to the grid's where-HQL and its values, then the grid's ordering.
	 * For members ["a","b"], " and (managerMemberLevel=1 or managerMemberLevel=2 and
	 * managerMemberId in ( ?,? ) )" is added and "a","b" follow the grid's values, matching
	 * placeholder order. Since and binds tighter than or, level-1 rows pass whatever the list
	 * holds.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<ManagerMember> queryPages(JqGrid jqGrid,List<String> members){
		
		Object[] param = jqGrid.getWhereHQL(ManagerMember.class);
		String queryHql = param[0].toString();
		// Copied into a new list so the appended ids leave the grid's own value list unchanged.
		List<Object> values = new ArrayList<Object>((List<Object>) param[1]);
		
		/**
		 * 一级管理员总是列出，二级管理员仅列出给定id中的
		 */
		String addHql = "";
		if(members != null && !CommonUtil.isNullOrEmpty(members)){
			String mids = "";
			for (String mid : members) {
				mids += ",?";
				values.add(mid);
			}
			// The clause starts with and, so it joins whatever condition the grid's HQL ends with;
			// substring(1) drops the leading comma.
			addHql += " and (managerMemberLevel=1 or managerMemberLevel=2 and managerMemberId in ( "+mids.substring(1)+" ) ) ";
		}else{
			// Null or empty members: only level-1 managers are listed.
			addHql += " and managerMemberLevel=1 ";
		}
		queryHql += addHql;
		queryHql += jqGrid.getOrder();
		return retrievePage(jqGrid, queryHql,values.toArray()).getRows();
	}

}
