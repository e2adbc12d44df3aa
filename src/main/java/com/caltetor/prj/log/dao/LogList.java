/*
 * Builds and runs native SQL over one log category's per-year log tables, returning either a page
 * of Log objects or a row count. Filter values (dates, levels, class name and id, employee,
 * action, message, keyword) sit in fields set by callers, and the date getters fill in defaults
 * when they are empty. getListPage works out which years from the start year to the end year have
 * a table listed in the category's yearLogs and stores them with setLogYears. It then runs getSQL,
 * which unions those tables and appends getFromAndWhere, the filter and access-restriction
 * fragment. getElementCount reuses the same fragment but counts only the table for the start
 * date's year.
 */
package com.caltetor.prj.log.dao;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.security_policy.entity.IAdminMember;
import com.caltetor.prj.log.Category;
import com.caltetor.prj.log.Log;
import com.caltetor.prj.log.entity.LogListContent;
import com.caltetor.prj.log.entity.LogType;
import com.caltetor.prj.log.service.CategoryImpl;
import com.caltetor.prj.log.service.LogImpl;
import com.caltetor.prj.log.utils.SQLUtils;
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.util.CommonUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.type.IntegerType;
import org.hibernate.type.StringType;
import org.springframework.orm.hibernate4.HibernateCallback;
import org.springframework.stereotype.Component;

/**
 * Paging, sorting and the search keyword come from inherited getters (getPageSize, getSortedBy,
 * getAscSorted, getSearchKeyword), which this class reads but does not set.
 */
@Component
public class LogList extends LogListContent {

	/**
	 * These three beans start null and are looked up from SpringContextHolder on first use by
	 * their getters, then kept.
	 */
	private LogDao logDao;
	private LogTypeDao logTypeDao;
	private LogImpl logService;

	/**
	 * User whose authority and admin level decide which rows getFromAndWhere lets through.
	 */
	private UserProfile iuserprofile_User;

	private LogDao getLogDao() {
		if (logDao == null) {
			logDao = SpringContextHolder.getBean(LogDao.class);
		}
		return logDao;
	}

	private LogTypeDao getLogTypeDao() {
		if (logTypeDao == null) {
			logTypeDao = SpringContextHolder.getBean(LogTypeDao.class);
		}
		return logTypeDao;
	}

	private LogImpl getLogImpl() {
		if (logService == null) {
			logService = SpringContextHolder.getBean(LogImpl.class);
		}
		return logService;
	}

	/**
	 * Unlike the getters above, this looks the bean up on every call, which lets the constructor
	 * use it from a static context.
	 */
	private static CategoryImpl getCategoryImpl() {
		return SpringContextHolder.getBean(CategoryImpl.class);
	}

	/**
	 * Category inner name; it chooses the per-year table names, the LogType and the Category whose
	 * yearLogs lists the existing tables.
	 */
	private String is_InnerName = "";

	public String getInnerName() {
		return is_InnerName;
	}

	public void setInnerName(String as_InnerName) {
		this.is_InnerName = as_InnerName;
	}

	/**
	 * Comma-separated years whose tables getSQL unions; getListPage sets it just before getSQL
	 * runs, so it must not be empty when getSQL is called.
	 */
	private String logYears = "";

	public String getLogYears() {
		return logYears;
	}

	public void setLogYears(String logYears) {
		this.logYears = logYears;
	}

	public LogList() {
	}

	public LogList(UserProfile ausrprf_User, String as_InnerName) {
		setUserProfile(ausrprf_User);
		setInnerName(as_InnerName);
	}

	/**
	 * Besides storing the filters, this sets the start date to January 1 of the earliest year in
	 * the category's yearLogs, or to today if that list is empty; the category must exist for this
	 * inner name.
	 */
	public LogList(UserProfile ausrprf_User, String as_InnerName, String className, String classIdValue) {
		setUserProfile(ausrprf_User);
		setInnerName(as_InnerName);
		setClassName(className);
		setClassIdValue(classIdValue);
		Category category = getCategoryImpl().getCategoryByInnerNameFromBuffer(as_InnerName);
		String yearLogs = CommonUtil.trim(category.getYearLogs());
		if (!yearLogs.equals("")) {
			String[] yearLogStr = yearLogs.split(",");
			int year = 0;
			// year starts at 0, so the first entry is taken and each later entry replaces it only
			// if smaller, leaving the minimum; every entry must parse as an int.
			for (String years : yearLogStr) {
				if (year == 0) {
					year = Integer.parseInt(years);
				} else {
					if (Integer.parseInt(years) < year) {
						year = Integer.parseInt(years);
					}
				}
			}
			setStartDate(year + "-01-01");
		} else {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			setStartDate(df.format(new Date()));
		}
	}

	public UserProfile getUserProfile() {
		return iuserprofile_User;
	}

	public void setUserProfile(UserProfile ausrprf_User) {
		this.iuserprofile_User = ausrprf_User;
	}

	/**
	 * Returns a fragment of " and ..." clauses: the keyword match, then getExtFilterSQL's filters,
	 * then an access restriction that applies only when an inner name is set.
	 */
	private String getFromAndWhere() {
		String ls_SQL = "";
		String searchKeyword = CommonUtil.trim(getSearchKeyword());
		if (searchKeyword.length() > 0) {
			ls_SQL += " and ( msg like :searchKeyword or action like :searchKeyword or account_name like :searchKeyword or emp_name like :searchKeyword )";
		}
		if (this.getExtFilterSQL().length() > 0) {
			ls_SQL += this.getExtFilterSQL();
		}
		if (StringUtils.isNotBlank(this.getInnerName())) {
			UserProfile user = this.getUserProfile();

			boolean isHierarchyEnabled = EIPService.getSecurityPolicyService().isHierarchyEnabled();
			boolean isThreeMembersEnabled = EIPService.getSecurityPolicyService().isThreeMembersEnabled();
			// The LogType for this inner name must exist; its ratingView flag picks between the
			// department filter and the admin-level check.
			LogType type = this.getLogTypeDao().getByLogType(this.getInnerName());
			boolean ratingView = Boolean.TRUE.equals(type.getRatingView());
			// With hierarchy on and three-members mode off, an account that is not an admin, or is
			// a sub-level admin, sees nothing; ratingView types instead get the department filter
			// on dept_id.
			if (!isThreeMembersEnabled && isHierarchyEnabled) {
				if (ratingView) {
					String sqlFilter = EIPService.getAuthorityService().getHqlFilter(user, "EIPLOG", "LOGVIEW", "dept_id");
					ls_SQL += " and " + sqlFilter;
				} else {
					// 非管理员或二级管理员不返回任何日志
					IAdminMember adminMember = EIPService.getAdminMemberService().getByAccountName(user.getAccountLogin());
					if (adminMember == null || adminMember.getMemberLevel() == IAdminMember.AdminLevel.SUB_LEVEL) {
						// 1<>1 is always false, so the query stays valid but returns no rows.
						ls_SQL += " and 1<>1 ";
					}
				}

			} else if (isThreeMembersEnabled && isHierarchyEnabled) {
				if (ratingView) {
					String sqlFilter = EIPService.getAuthorityService().getHqlFilter(user, "EIPLOG", "LOGVIEW", "dept_id");
					ls_SQL += " and " + sqlFilter;
				} else {
					// 非管理员或管理类型为2的二级管理员不返回任何日志
					IAdminMember adminMember = EIPService.getAdminMemberService().getByAccountName(user.getAccountLogin());
					if (adminMember == null || (adminMember.getMemberLevel() == IAdminMember.AdminLevel.SUB_LEVEL && adminMember.getManagerType() == IAdminMember.AdminType.SECURITY_OFFICER)) {
						ls_SQL += " and 1<>1 ";
					}
				}

			} else {
				String sqlFilter = EIPService.getAuthorityService().getHqlFilter(user, "EIPLOG", "LOGVIEW", "dept_id");
				ls_SQL += " and " + sqlFilter;
			}
		}
		return ls_SQL;
	}

	/**
	 * For logYears "a,b" this yields "select F from (select F from T_a union select F from T_b )
	 * aa where 1 = 1 ... order by log_date DESC", where F is LogImpl's field list and T_x the
	 * table for year x. union drops rows that are exact duplicates across tables.
	 */
	public String getSQL() {
		String ls_SQL = null;
		try {
			ls_SQL = "select " + this.getLogImpl().getFields() + " from";
			ls_SQL += " (";
			String[] yearStr = this.getLogYears().split(",");
			for (int i = 0; i < yearStr.length; i++) {
				ls_SQL += "select " + this.getLogImpl().getFields() + " from " + Log.getLogTableNameByYear(this.getInnerName(), yearStr[i]);
				if (i + 1 < yearStr.length) {
					ls_SQL += " union ";
				}

			}
			ls_SQL += " ) aa";
			// 1 = 1 lets every appended filter start with " and ".
			ls_SQL += " where 1 = 1 ";
			ls_SQL += this.getFromAndWhere();
			// With no sort column set, the newest entries come first; otherwise the inherited
			// ascending flag picks the direction.
			if ((this.getSortedBy() != null) && (this.getSortedBy().length() > 0)) {
				ls_SQL += " order by " + this.getSortedBy() + " ";

				if (this.getAscSorted()) {
					ls_SQL += "ASC";
				} else {
					ls_SQL += "DESC";
				}
			} else {
				ls_SQL += " order by log_date DESC";
			}
		} catch (RuntimeException e) {
			XLogger.getLogger().error(e.getMessage(), e);
		}
		System.out.println(ls_SQL);
		return ls_SQL;
	}

	/**
	 * Pages are 1-based; an index of 0 or less returns every matching row. The result is empty
	 * when the dates do not parse, the end year is before the start year, or no year in range has
	 * a table.
	 */
	public List<Log> getListPage(final int ai_PageIndex) {
		List<Log> llist_Objects = new ArrayList<Log>();
		String startDate = this.getStartDate();
		String endDate = this.getEndDate();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String[] yearStr = null;
		try {
			Date startDates = simpleDateFormat.parse(startDate);
			Date endDates = simpleDateFormat.parse(endDate);
			Calendar startCalendar = Calendar.getInstance();
			Calendar endCalendar = Calendar.getInstance();
			startCalendar.setTime(startDates);
			endCalendar.setTime(endDates);
			// Only the year fields are compared: start year Y and end year Y+2 give 2, so yearStr
			// becomes {Y, Y+1, Y+2}.
			int year = endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR);
			if (year >= 0) {
				yearStr = new String[year + 1];
				for (int i = 0; i <= year; i++) {
					yearStr[i] = String.valueOf(startCalendar.get(Calendar.YEAR) + i);
				}
			}
		} catch (ParseException e1) {
			XLogger.getLogger().error(e1.getMessage());
		}
		String logYear = "";
		Category category = getCategoryImpl().getCategoryByInnerNameFromBuffer(this.getInnerName());
		if (category != null) {
			String yearLogs = CommonUtil.trim(category.getYearLogs());
			if (!yearLogs.equals("") && yearStr != null) {
				String[] yearLogStr = yearLogs.split(",");
				// Keeps range order and only the years listed in yearLogs; break stops a year from
				// being added twice when yearLogs repeats it.
				for (String years : yearStr) {
					for (String yearTable : yearLogStr) {
						if (years.equals(yearTable)) {
							if (!logYear.equals("")) {
								logYear += ",";
							}
							logYear += years;
							break;
						}
					}
				}
			}
		}
		// Copied into finals so the anonymous callback below can read them.
		final String levels = this.getLevels();
		final String className = this.getClassName();
		final String classIdValue = this.getClassIdValue();
		final String empName = this.getEmpName();

		// With no table to query, no SQL is run.
		if (logYear.equals("")) {
			return llist_Objects;
		}
		// 查询的日志表
		setLogYears(logYear);
		ArrayList list_Objects = (ArrayList) this.getLogDao().getHibernateTemplate().executeWithNativeSession(new HibernateCallback() {
			public Object doInHibernate(Session session) {
				// The scalars are declared in this order, so each row is an Object[] of strings in
				// this column order, which getLogByQueryResult reads.
				SQLQuery lquery_Q = session.createSQLQuery(getSQL());
				lquery_Q.addScalar("log_id", StringType.INSTANCE);
				lquery_Q.addScalar("log_level", StringType.INSTANCE);
				lquery_Q.addScalar("log_date", StringType.INSTANCE);
				lquery_Q.addScalar("action", StringType.INSTANCE);
				lquery_Q.addScalar("msg", StringType.INSTANCE);
				lquery_Q.addScalar("account_id", StringType.INSTANCE);
				lquery_Q.addScalar("account_name", StringType.INSTANCE);
				lquery_Q.addScalar("emp_id", StringType.INSTANCE);
				lquery_Q.addScalar("emp_name", StringType.INSTANCE);
				lquery_Q.addScalar("dept_id", StringType.INSTANCE);
				lquery_Q.addScalar("dept_name", StringType.INSTANCE);
				lquery_Q.addScalar("class_name", StringType.INSTANCE);
				lquery_Q.addScalar("class_id_values", StringType.INSTANCE);
				lquery_Q.addScalar("source_location", StringType.INSTANCE);

				// Each named parameter is bound when its filter value is present, matching the
				// conditions under which getFromAndWhere and getExtFilterSQL add the placeholder.
				String searchKeyword = CommonUtil.trim(getSearchKeyword());
				if (searchKeyword.length() > 0) {
					// The keyword is passed through SQLUtils.convertSqlString and wrapped in % for
					// a substring match.
					lquery_Q.setString("searchKeyword", "%" + SQLUtils.convertSqlString(searchKeyword) + "%");
				}
				if (StringUtils.isNotBlank(getAction())) {
					lquery_Q.setString("action", "%" + SQLUtils.convertSqlString(getAction()) + "%");
				}
				if (StringUtils.isNotBlank(getMsg())) {
					lquery_Q.setString("msg", "%" + SQLUtils.convertSqlString(getMsg()) + "%");
				}
				if (startDate.length() > 0) {
					lquery_Q.setString("startDate", getStartDate() + " 00:00:00");
				}
				if (endDate.length() > 0) {
					lquery_Q.setString("endDate", getEndDate() + " 23:59:59");
				}
				if (levels.length() > 0) {
					// The trimmed, upper-cased levels string is bound as one string value for "in
					// :logLevels".
					lquery_Q.setString("logLevels", "" + CommonUtil.trim(getLevels()) + "");
				}
				if (className.length() > 0) {
					lquery_Q.setString("className", "%" + CommonUtil.trim(getClassName()) + "%");
				}
				if (classIdValue.length() > 0) {
					lquery_Q.setString("classIdValue", "%" + CommonUtil.trim(getClassIdValue()) + "%");
				}
				if (empName.length() > 0) {
					lquery_Q.setString("empName", "%" + CommonUtil.trim(getEmpName()) + "%");
				}
				// For a page size of 20, page 3 starts at row 40 and takes at most 20 rows.
				if (ai_PageIndex > 0) {
					int li_StartRow = getPageSize() * (ai_PageIndex - 1);
					int li_RowCount = getPageSize();

					lquery_Q.setFirstResult(li_StartRow);
					lquery_Q.setMaxResults(li_RowCount);
				}
				return lquery_Q.list();
			}
		});
		// Each raw row becomes a Log; a HibernateException is logged and the rows converted so far
		// are returned.
		try {
			for (Iterator lit_Objects = list_Objects.iterator(); lit_Objects.hasNext();) {
				llist_Objects.add(this.getLogImpl().getLogByQueryResult(this.getInnerName(), (Object[]) lit_Objects.next()));
			}
		} catch (HibernateException e) {
			XLogger.getLogger().error(Category.INNER_NAME + "查询详细日志发生异常:" + e.getMessage());
		}
		return llist_Objects;
	}

	/**
	 * Counts matching rows with the same filter fragment but only in the table for the start
	 * date's year; parameters are bound as in getListPage, except that the keyword is wrapped
	 * without convertSqlString and the levels are wrapped in parentheses.
	 */
	public int getElementCount() {

		final String startDate = this.getStartDate();
		final String endDate = this.getEndDate();
		final String levels = this.getLevels();
		final String className = this.getClassName();
		final String classIdValue = this.getClassIdValue();
		final String empName = this.getEmpName();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date startDates = null;
		try {
			startDates = simpleDateFormat.parse(startDate);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTime(startDates);
		// getStartDate never returns empty, so this year always comes from either the set date or
		// the seven-days-ago default.
		final int year = startCalendar.get(Calendar.YEAR);
		Object countObj = this.getLogDao().getHibernateTemplate().executeWithNativeSession(new HibernateCallback() {
			public Object doInHibernate(Session session) {

				String ls_SQL = "select count(log_id) as c ";

				ls_SQL += " from " + Log.getLogTableNameByYear(LogList.this.getInnerName(), String.valueOf(year));

				ls_SQL += " where 1 = 1 ";

				ls_SQL += LogList.this.getFromAndWhere();

				SQLQuery lquery_Q = session.createSQLQuery(ls_SQL);

				String searchKeyword = CommonUtil.trim(LogList.this.getSearchKeyword());
				if (searchKeyword.length() > 0) {
					lquery_Q.setString("searchKeyword", "%" + searchKeyword + "%");
				}
				if (startDate.length() > 0) {
					lquery_Q.setString("startDate", getStartDate() + " 00:00:00");
				}
				if (endDate.length() > 0) {
					lquery_Q.setString("endDate", getEndDate() + " 23:59:59");
				}
				if (levels.length() > 0) {
					lquery_Q.setString("logLevels", "(" + CommonUtil.trim(getLevels()) + ")");
				}
				if (className.length() > 0) {
					lquery_Q.setString("className", "%" + CommonUtil.trim(getClassName()) + "%");
				}
				if (classIdValue.length() > 0) {
					lquery_Q.setString("classIdValue", "%" + CommonUtil.trim(getClassIdValue()) + "%");
				}
				if (empName.length() > 0) {
					lquery_Q.setString("empName", "%" + CommonUtil.trim(getEmpName()) + "%");
				}
				if (StringUtils.isNotBlank(getAction())) {
					lquery_Q.setString("action", "%" + CommonUtil.trim(getAction()) + "%");
				}
				if (StringUtils.isNotBlank(getMsg())) {
					lquery_Q.setString("msg", "%" + CommonUtil.trim(getMsg()) + "%");
				}
				// Maps the count alias c to an Integer, so uniqueResult returns an Integer or
				// null.
				lquery_Q.addScalar("c", IntegerType.INSTANCE);
				return lquery_Q.uniqueResult();
			}
		});
		int li_Count = 0;
		try {
			// A null result counts as 0.
			if (countObj != null) {
				Integer count = (Integer) countObj;
				li_Count = count.intValue();
			}
		} catch (HibernateException e) {
			XLogger.getLogger().error(Category.INNER_NAME + "查询详细日志记录个数时发生异常:" + e.getMessage());
		}
		return li_Count;
	}

	/**
	 * Filter values; an empty string means no filter, except for the two dates, which get defaults
	 * from their getters.
	 */
	private String is_StartDate = "";
	private String is_EndDate = "";
	private String is_Levels = "";
	private String is_ClassName = "";
	private String is_ClassIdValue = "";
	private String is_EmpName = "";
	private String action = "";
	private String msg = "";
	private String deptId = "";
	private String accountName = "";

	public String getEmpName() {
		return CommonUtil.trim(is_EmpName);
	}

	public void setEmpName(String as_EmpName) {
		this.is_EmpName = as_EmpName;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	/**
	 * An empty start date becomes today minus seven days and is stored, so later calls, including
	 * those in getExtFilterSQL and the bindings, see the same value.
	 */
	public String getStartDate() {
		if (CommonUtil.trim(is_StartDate).equals("")) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, -7);
			Date monday = c.getTime();
			is_StartDate = sdf.format(monday);
		}
		return CommonUtil.trim(is_StartDate);
	}

	public void setStartDate(String as_StartDate) {
		this.is_StartDate = as_StartDate;
	}

	/**
	 * An empty end date becomes today and is stored in the same way.
	 */
	public String getEndDate() {
		if (CommonUtil.trim(is_EndDate).equals("")) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			is_EndDate = df.format(new Date());
		}
		return CommonUtil.trim(is_EndDate);
	}

	public void setEndDate(String as_EndDate) {
		this.is_EndDate = as_EndDate;
	}

	/**
	 * Trimmed and upper-cased, so stored levels match whatever case callers pass.
	 */
	public String getLevels() {
		return StringUtils.upperCase(CommonUtil.trim(is_Levels));
	}

	public void setLevels(String as_Levels) {
		this.is_Levels = as_Levels;
	}

	public String getClassName() {
		return CommonUtil.trim(is_ClassName);
	}

	public void setClassName(String as_ClassName) {
		this.is_ClassName = as_ClassName;
	}

	public String getClassIdValue() {
		return CommonUtil.trim(is_ClassIdValue);
	}

	public void setClassIdValue(String as_ClassIdValue) {
		this.is_ClassIdValue = as_ClassIdValue;
	}

	/**
	 * Since both date getters always return a value, the two log_date clauses are always present.
	 * The bound values run from 00:00:00 on the start day to 23:59:59 on the end day, so both days
	 * are fully included.
	 */
	public String getExtFilterSQL() {
		String ls_SQL = "";
		if (getStartDate().length() > 0) {
			ls_SQL += " and log_date >= :startDate ";
		}
		if (getEndDate().length() > 0) {
			ls_SQL += " and log_date <= :endDate";
		}
		if (getLevels().length() > 0) {
			ls_SQL += " and log_level in :logLevels ";
		}
		if (getClassName().length() > 0) {
			ls_SQL += " and class_name like :className";
		}
		if (getClassIdValue().length() > 0) {
			ls_SQL += " and class_id_values like :classIdValue";
		}
		if (StringUtils.isNotBlank(getEmpName())) {
			ls_SQL += " and emp_name like :empName";
		}
		if (StringUtils.isNotBlank(getAction())) {
			ls_SQL += " and action like :action";
		}
		if (StringUtils.isNotBlank(getMsg())) {
			ls_SQL += " and msg like :msg";
		}
		if (StringUtils.isNotBlank(getDeptId())) {
			ls_SQL += " and deptId = :deptId";
		}
		return ls_SQL;
	}
}
