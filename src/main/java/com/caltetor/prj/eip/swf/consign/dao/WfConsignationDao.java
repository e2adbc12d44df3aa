/*
 * Builds HQL queries over WfConsignation records on top of MainDaoSupport. The grid query builds
 * an optional where clause from request filters and always adds a visibility condition that limits
 * rows to those the user may see. A client ORDER BY is appended only when it matches a whitelist
 * pattern. The other lookups select by consigner or consignee, mostly against the current time.
 * The duplicate check selects active records of the same consigner that are still open at a
 * candidate's start date.
 */
package com.caltetor.prj.eip.swf.consign.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.swf.consign.entity.WfConsignation;
import com.caltetor.prj.eip.swf.consign.entity.WfConsignationSpecified;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.springframework.stereotype.Repository;

@Repository
public class WfConsignationDao extends MainDaoSupport<WfConsignation, String> {

	/**
	 * Accepts only a whole string such as " order by c.consignerName asc, c.dateTo desc":
	 * case-insensitive, with identifiers limited to word characters and dots, so parentheses,
	 * quotes, semicolons and functions never match.
	 */
	private static final Pattern ORDER_BY_PATTERN = Pattern.compile(
			"(?i)\\s*order\\s+by\\s+[\\w.]+(\\s+(asc|desc))?(\\s*,\\s*[\\w.]+(\\s+(asc|desc))?)*\\s*");

	private static boolean isValidOrderBy(String orderBy) {
		// A null order is rejected here rather than throwing.
		return orderBy != null && ORDER_BY_PATTERN.matcher(orderBy).matches();
	}

	public List<WfConsignation> findByKeyword(String keyword) {
		String hql = new StringBuilder("from ").
				append(WfConsignation.class.getName())
				.append(" where consignerName like :searchKeyword").toString();
		// The keyword is trimmed and wrapped in %, so an empty keyword matches every record whose
		// consignerName is not null.
		return findByNamedParam(hql, "searchKeyword",
				new StringBuilder("%").append(CommonUtil.trim(keyword)).append("%").toString());
	}

	/**
	 * Returns null for a null user. With null params, only the visibility condition and the
	 * ordering apply.
	 */
	public List<WfConsignation> getGrid(JqGrid jqGrid, Map<String, Object> params, UserProfile user) {
		if (user == null) return null;

		Map<String, Object> filterParam = new HashMap<>();
		String hql = new StringBuilder("from ").append(WfConsignation.class.getName()).append(" c").toString();
		StringBuffer where = new StringBuffer("");
		if (params != null) {
			if (params.containsKey("searchKeyword")) {
				String searchKeyword = CommonUtil.trim((String) params.get("searchKeyword"));
				if (searchKeyword.length() > 0) {
					// One bound parameter serves both the consigner and the consignee name
					// comparison.
					filterParam.put("searchKeyword", new StringBuilder("%").append(searchKeyword).append("%").toString());
					if (where.length() > 0) where.append(" and ");
					where.append("(c.consignerName like :searchKeyword or c.consigneeName like :searchKeyword)");
				}
			}

			if (params.containsKey("companyNo") && CommonUtil.trim((String) params.get("companyNo")).length() > 0) {
				filterParam.put("companyNo", (String) params.get("companyNo"));
				if (where.length() > 0) where.append(" and ");
				where.append("c.companyNo = :companyNo");
			}

			// A process filter keeps type 0 records for any process, type 1 records only when a
			// specified row names the process, and type 2 records only when no specified row names
			// it.
			if (params.containsKey("procInnerName") && CommonUtil.trim((String) params.get("procInnerName")).length() > 0) {
				filterParam.put("procInnerName", (String) params.get("procInnerName"));
				if (where.length() > 0) where.append(" and ");
				where.append("(");

				where.append("c.consignType=0");
				where.append(" or ");

				where.append("( c.consignType=1");
				where.append(new StringBuilder(" and exists (select cs.recId from ").
						append(WfConsignationSpecified.class.getName()).append(" cs where c.consignId=cs.consignId").
						append(" and cs.procInnerName=:procInnerName))").toString());
				where.append(" or ");

				where.append("( c.consignType=2");
				where.append(new StringBuilder("and not exists (select cs.recId from ").
						append(WfConsignationSpecified.class.getName()).append(" cs where c.consignId=cs.consignId").
						append(" and cs.procInnerName=:procInnerName))").toString());

				where.append(")");
			}

			// dateFrom and dateFrom1 both set a lower bound on the start date, and dateFrom2 sets
			// an upper bound; a value that parses to null is skipped, and a non-String value
			// throws on the cast.
			if (params.containsKey("dateFrom") && params.get("dateFrom") != null) {
				Date date = CommonUtil.parseDate((String) params.get("dateFrom"));
				if (date != null) {
					filterParam.put("dateFrom", date);
					if (where.length() > 0) where.append(" and ");
					where.append("c.dateFrom >= :dateFrom");
				}
			}

			if (params.containsKey("dateFrom1") && params.get("dateFrom1") != null) {
				Date date = CommonUtil.parseDate((String) params.get("dateFrom1"));
				if (date != null) {
					filterParam.put("dateFrom1", date);
					if (where.length() > 0) where.append(" and ");
					where.append("c.dateFrom >= :dateFrom1");
				}
			}

			if (params.containsKey("dateFrom2") && params.get("dateFrom2") != null) {
				Date date = CommonUtil.parseDate((String) params.get("dateFrom2"));
				if (date != null) {
					filterParam.put("dateFrom2", date);
					if (where.length() > 0) where.append(" and ");
					where.append("c.dateFrom <= :dateFrom2");
				}
			}

			// dateTo and dateTo2 cap the end date, and dateTo1 sets a lower bound on it, so
			// dateTo1 with dateTo2 selects end dates within a range.
			if (params.containsKey("dateTo") && params.get("dateTo") != null) {
				Date date = CommonUtil.parseDate((String) params.get("dateTo"));
				if (date != null) {
					filterParam.put("dateTo", date);
					if (where.length() > 0) where.append(" and ");
					where.append("c.dateTo <= :dateTo");
				}
			}

			if (params.containsKey("dateTo1") && params.get("dateTo1") != null) {
				Date date = CommonUtil.parseDate((String) params.get("dateTo1"));
				if (date != null) {
					filterParam.put("dateTo1", date);
					if (where.length() > 0) where.append(" and ");
					where.append("c.dateTo >= :dateTo1");
				}
			}

			if (params.containsKey("dateTo2") && params.get("dateTo2") != null) {
				Date date = CommonUtil.parseDate((String) params.get("dateTo2"));
				if (date != null) {
					filterParam.put("dateTo2", date);
					if (where.length() > 0) where.append(" and ");
					where.append("c.dateTo <= :dateTo2");
				}
			}

			if (params.containsKey("modifierId") && CommonUtil.trim((String) params.get("modifierId")).length() > 0) {
				filterParam.put("modifierId", (String) params.get("modifierId"));
				if (where.length() > 0) where.append(" and ");
				where.append("c.modifierId = :modifierId");
			}

			if (params.containsKey("isActive") && params.get("isActive") != null) {
				// parseBoolean turns any value other than "true" (ignoring case) into false, so a
				// present but odd value still filters to inactive records.
				filterParam.put("isActive", Boolean.parseBoolean(params.get("isActive").toString()));
				if (where.length() > 0) where.append(" and ");
				where.append("c.isActive = :isActive");
			}
		}

		filterParam.put("userId", user.getPersonId());
		// The authority fragment uses alias c and, when non-empty, is ORed in so users with
		// manageConsign rights see more rows than their own.
		String auth = EIPService.getAuthorityService().getHqlFilter(user, "manageConsign", "c");
		// This block is always appended, so the where clause is never empty and the check below
		// always adds it.
		if (where.length() > 0) where.append(" and ");
		where.append("(");
		if (auth.length() > 0) {
			where.append(new StringBuilder("(").append(auth).append(") or ").toString());
		}
		where.append(" c.consignerId=:userId or c.consigneeId=:userId or c.modifierId=:userId");
		where.append(")");


		if (where.length() > 0) hql = hql + " where " + where.toString();

		String orderBy = jqGrid.getOrder();
		// getOrder must not return null. A value failing the pattern falls back silently to the
		// default ordering.
		if (orderBy.length() > 0 && isValidOrderBy(orderBy)) {
			hql += orderBy;
		} else {
			hql += " order by c.consignerName, c.dateTo desc"; // default order
		}

		// retrievePage pages the query into the grid object itself and returns that page's rows.
		return retrievePage((ListPage) jqGrid, hql, filterParam).getRows();
	}

	@SuppressWarnings("unchecked")
	public boolean hasConsigns(UserProfile user) {
		if (user == null) return false;

		Map<String, Object> params = new HashMap<>();
		params.put("currUserId", user.getPersonId());

		StringBuffer hql = new StringBuffer(new StringBuilder(
				"select count(consignId) as recCount from ").
				append(WfConsignation.class.getName()).toString());
		hql.append(" where (consignerId = :currUserId or consigneeId = :currUserId)");
		params.put("dateTo", new Date());
		hql.append(" and (dateTo is null or dateTo > :dateTo)");
		Object obj = retrieveFirst(hql.toString(), params);
		if (obj == null) {
			return false;
		} else if (((Long)obj).longValue() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns active records whose window contains now, ordered by consignType ascending so type 0
	 * comes before 1 and 2; a blank id gives null rather than an empty list.
	 */
	public List<WfConsignation> getValidConsigns(String consignerId) {
		consignerId = CommonUtil.trim(consignerId);
		if (consignerId.length() == 0) return null;

		Map<String, Object> params = new HashMap<>();
		params.put("dateTo", new Date());
		params.put("consignerId", consignerId);
		StringBuffer hql = new StringBuffer(new StringBuilder("from ").append(WfConsignation.class.getName()).toString());
		hql.append(" where isActive=true and consignerId = :consignerId and dateFrom <= :dateTo and (dateTo is null or dateTo > :dateTo) order by consignType");

		return retrieve(hql.toString(), params);
	}

	/**
	 * Includes inactive records that have not expired, with active ones listed first.
	 */
	public List<WfConsignation> getToOthers(UserProfile user) {
		if (user == null) return null;

		Map<String, Object> params = new HashMap<>();
		params.put("dateTo", new Date());
		params.put("consignerId", user.getPersonId());
		StringBuffer hql = new StringBuffer(new StringBuilder("from ").append(
				WfConsignation.class.getName()).
				append(" where consignerId = :consignerId and (dateTo is null or dateTo > :dateTo)").toString());
		hql.append(" order by isActive desc, dateTo desc");

		return retrieve(hql.toString(), params);
	}

	/**
	 * Has no date or activity filter, so this returns every record of the consigner, newest end
	 * date first.
	 */
	public List<WfConsignation> getToOthersMore(UserProfile user) {
		if (user == null) return null;

		Map<String, Object> params = new HashMap<>();
		params.put("consignerId", user.getPersonId());
		StringBuffer hql = new StringBuffer(new StringBuilder("from ").append(
				WfConsignation.class.getName()).
				append(" where consignerId = :consignerId").toString());
		hql.append(" order by dateTo desc");

		return retrieve(hql.toString(), params);
	}

	/**
	 * Checks only the end date, so active records whose start lies in the future are included.
	 */
	public List<WfConsignation> getToMe(UserProfile user) {
		if (user == null) return null;

		Map<String, Object> params = new HashMap<>();
		params.put("dateTo", new Date());
		params.put("consigneeId", user.getPersonId());
		StringBuffer hql = new StringBuffer(new StringBuilder("from ").append(
				WfConsignation.class.getName()).
				append(" where isActive=true and consigneeId = :consigneeId and (dateTo is null or dateTo > :dateTo)").toString());
		hql.append(" order by dateTo desc");

		return retrieve(hql.toString(), params);
	}

	public List<WfConsignation> findByConsigneeId(String consigneeId) {
		String hql = new StringBuilder("from ").
				append(WfConsignation.class.getName()).
				append(" where consigneeId = ?").toString();
		// Uses a positional parameter, unlike the named parameters in the queries above.
		return find(hql, new Object[]{consigneeId});
	}

	public List<WfConsignation> findByConsignerId(String consignerId) {
		String hql = new StringBuilder("from ").
				append(WfConsignation.class.getName()).
				append(" where consignerId = ?").toString();
		return find(hql, new Object[]{consignerId});
	}

	public void removeByConsigneeId(String consigneeId) {
		String hql = new StringBuilder("delete from ").
				append(WfConsignation.class.getName()).
				append(" where consigneeId = ?").toString();
		// A bulk HQL delete runs as one statement without loading the entities.
		execUpdate(hql, new Object[]{consigneeId});
	}

	public void removeByConsignerId(String consignerId) {
		String hql = new StringBuilder("delete from ").
				append(WfConsignation.class.getName()).
				append(" where consignerId = ?").toString();
		execUpdate(hql, new Object[]{consignerId});
	}

	/**
	 * 用于检查重复
	 * @param consign
	 * @param user
	 * @return
	 */
	public List<WfConsignation> getCheckList(WfConsignation consign, UserProfile user) {
		if (consign == null) return null;
		if (user == null) return null;

		Map<String, Object> params = new HashMap<>();
		params.put("consignerId", consign.getConsignerId());
		StringBuffer hql = new StringBuffer(new StringBuilder("from ").append(
				WfConsignation.class.getName()).
				append(" where isActive=true and consignerId=:consignerId").toString());
		params.put("dateTo", consign.getDateFrom());
		hql.append(" and (dateTo is null or dateTo > :dateTo)");
		if (CommonUtil.trim(consign.getConsignId()).length() > 0) {
			params.put("consignId", consign.getConsignId());
			hql.append(" and consignId <> :consignId");
		}

		return retrieve(hql.toString(), params);
	}


}
