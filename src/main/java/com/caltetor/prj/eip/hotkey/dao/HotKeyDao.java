/*
 * Hibernate DAO for HotKey rows, built on the find, count, delete and paging helpers of
 * MainDaoSupport. Lookups by person or by desktop sort by displayOrder. The combined lookup
 * matches either owner and sorts by hotkeyType before displayOrder. Paged listing builds its HQL
 * from an optional name search and a module filter, and it writes the LIKE parameters into the
 * caller's map before retrievePage reads that map.
 */
package com.caltetor.prj.eip.hotkey.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.hotkey.entity.HotKey;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class HotKeyDao extends MainDaoSupport<HotKey, String> implements IHotKeyDao {

	public List<HotKey> getByPersonId(String personId) {
		String HQL = "from HotKey where personId=:personId order by displayOrder";
		return findByNamedParam(HQL, "personId", personId);
	}

	public List<HotKey> getByDesktopId(String desktopId) {
		String HQL = "from HotKey where desktopId=:desktopId order by displayOrder";
		return findByNamedParam(HQL, "desktopId", desktopId);
	}

	public List<HotKey> getHotKeys(String desktopId, String personId) {
		// A row matches if either id matches; a null id matches nothing on its side, since an SQL
		// equality with null is never true. With types 1 and 2, every type 1 row comes first, and
		// each block is ordered by displayOrder.
		String HQL = "from HotKey where desktopId=:desktopId or personId=:personId order by hotkeyType, displayOrder";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("desktopId", desktopId);
		paramsMap.put("personId", personId);
		return find(HQL, paramsMap);
	}

	public int countHotKey(UserProfile user, String desktopId) {
		// 桌面热键
		if (StringUtils.isNotEmpty(desktopId)) {
			return getObjectCountByPropValue("desktopId", desktopId);
		} else {
			return getObjectCountByPropValue("personId", user.getPerson().getPersonId());
		}
	}

	public void deleteHotKeyByDesktopId(String desktopId) {
		deleteByProperty("desktopId", desktopId);
	}

	public void clearData() {
		clear();
	}

	@SuppressWarnings("unchecked")
	@Override
	public ListPage<HotKey> getListByListPage(ListPage<HotKey> listPage, Map<String, Object> parameters) {
		String hql = this.getHql(parameters);
		return retrievePage(listPage, hql, parameters);
	}

	private String getHql(Map<String, Object> parameters) {
		// where 1=1 lets every optional filter below start with "and".
		String hql = new StringBuilder("from ").append(HotKey.class.getName()).append(" hotkey where 1=1 ").toString();
		if (parameters != null) {
			if (parameters.containsKey("displayname")
					&& StringUtils.isNotBlank((String) parameters.get("displayname"))) {
				hql += " and (hotkey.titleNameZh like :displayname1 "
						+ "or hotkey.titleNameEn like :displayname2 or hotkey.titleName3 like :displayname3 or hotkey.titleName4 like :displayname4)";
				// The same %term% value is bound under four names, one per title column; for
				// displayname abc each becomes %abc%. These entries are added to the passed map
				// itself, so the caller's map gains them.
				parameters.put("displayname1", new StringBuilder("%").append(parameters.get("displayname"))
						.append("%").toString());
				parameters.put("displayname2", new StringBuilder("%").append(parameters.get("displayname"))
						.append("%").toString());
				parameters.put("displayname3", new StringBuilder("%").append(parameters.get("displayname"))
						.append("%").toString());
				parameters.put("displayname4", new StringBuilder("%").append(parameters.get("displayname"))
						.append("%").toString());
			}
			// moduleId is matched exactly and binds the map's own moduleId entry.
			if (parameters.containsKey("moduleId") && StringUtils.isNotBlank((String) parameters.get("moduleId"))) {
				hql += " and hotkey.moduleId = :moduleId ";
			}
		}
		// Rows are grouped by module, then ordered by navigationId.
		hql += " order by hotkey.moduleId,hotkey.navigationId";
		return hql;

	}

	@Override
	public void mergeHotKey(HotKey hotKey) {
		merge(hotKey);

	}

}
