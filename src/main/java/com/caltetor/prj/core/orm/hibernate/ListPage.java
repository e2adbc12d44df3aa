/*
 * Holds one page of a list query: paging input (page number, size, offset), the result rows and
 * total count, plus filter conditions and a sort order that are turned into HQL. Filters come from
 * the add methods or, in the three-argument constructor, from a map whose keys read
 * matchType_property; each becomes an HqlProperty in the filters list. getHqlFilter walks that
 * list into a where clause with positional ? marks and a parallel parameter list, converting
 * values to the entity field's type by reflection. getWhereHQL and getWhereHQLWithSort wrap that
 * clause in a from statement and an order by clause.
 */
package com.caltetor.prj.core.orm.hibernate;

import com.caltetor.prj.core.orm.hibernate.limit.HqlProperty;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.util.Assert;

public class ListPage<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final int DEFAULT_PAGE_SIZE = 20;
	public static final int UNLIMITED_PAGE_SIZE = 999999;

	/**
	 * Patterns that changeValueType tries in order when a value bound to a Date field is still a
	 * string.
	 */
	public static final String[] DATE_FORMATTER = new String[] { "yyyy-MM-dd", "yyyyMMdd", "yyyy-MM-dd HH:mm:ss" };

	// -- 输入 --//
	/**
	 * 当前页码
	 */
	private int pageNo = 1;

	/**
	 * 每页行数
	 */
	private int pageSize = DEFAULT_PAGE_SIZE;
	/**
	 * 过滤参数
	 */
	private Map<String, Object> filterParamMap = null;

	private String fromEntityName;

	public ListPage() {

	}

	/**
	 * Sets only the page size; the page number stays 1 and no filters are built.
	 */
	public ListPage(int pgSize) {
		this.pageSize = pgSize;

	}

	/**
	 * @param page
	 *            当前页
	 * @param pageRowCount
	 *            每页条数
	 * @param paramMap
	 *            过滤map
	 */
	public ListPage(int page, int pageRowCount, Map<String, Object> paramMap) {
		// paramMap must not be null, because buildPageLimit iterates it at once. The page number
		// is stored without clamping, so 0 or a negative value here makes getFirstElementNo fall
		// back to startIndex.
		this.filterParamMap = paramMap;
		this.pageSize = pageRowCount;
		this.pageNo = page;
		this.buildPageLimit();
	}

	/**
	 * 获得当前页的页号,序号从1开始,属性可不设置,默认为1
	 */
	public int getPageNo() {
		return pageNo;
	}

	/**
	 * 设置当前页的页号,序号从1开始,属性可不设置,默认为1
	 *
	 * @param paramVal
	 */
	public void setPageNo(int paramVal) {

		this.pageNo = paramVal;
		// Values below 1 become 1, so after this setter startIndex can no longer take effect.
		if (paramVal < 1) {
			this.pageNo = 1;
		}
	}

	/**
	 * 设置当前页的页号,序号从1开始,属性可不设置,默认为1(与set对应，可链式编程)
	 *
	 * @param thePageNo
	 * @return 分页对象
	 */
	public ListPage<T> pageNo(int thePageNo) {
		setPageNo(thePageNo);
		return this;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int paramVal) {
		this.pageSize = paramVal;
	}

	/**
	 * 设置每页的记录数,默认为20 (与set对应，可链式编程)
	 *
	 * @param thePageSize
	 * @return 分页对象
	 */
	public ListPage<T> pageSize(int thePageSize) {
		setPageSize(thePageSize);
		return this;
	}

	/**
	 * Offset that is used only while pageNo is below 1, which only the three-argument constructor
	 * can produce.
	 */
	private int startIndex = 0;

	/**
	 * 当前页第一条记录的序号,从1开始
	 *
	 * @return the firstElementNo
	 */
	public int getFirstElementNo() {
		// Example: pageNo 3 with pageSize 20 gives (3-1)*20+1 = 41, and getStartIndex then returns
		// 40.
		if (this.getPageNo() > 0) {
			return (this.getPageNo() - 1) * this.getPageSize() + 1;
		}
		// A negative startIndex falls through to the first record.
		if (startIndex >= 0) {
			return startIndex + 1;
		}
		return 1;
	}

	/**
	 * 获得当前页第一条记录的在所有记录中的偏移值,注意:偏移值下标从0开始,属性只读
	 *
	 */
	public int getStartIndex() {
		return this.getFirstElementNo() - 1;
	}

	/**
	 * 设置从指定偏移值开始取记录,注意:偏移值下标从0开始,属性可不设置,默认为0,仅在页号小于1时生效
	 *
	 * @param paramVal
	 */
	public void setStartIndex(int paramVal) {
		this.startIndex = paramVal;
	}

	/**
	 * @return the fromEntityName
	 */
	public String getFromEntityName() {
		return fromEntityName;
	}

	/**
	 * @param paramVal
	 *            the fromEntityName to set
	 */
	public void setFromEntityName(String paramVal) {
		this.fromEntityName = paramVal;
	}

	private boolean autoCount = true;

	/**
	 * 是否查询总记录数,默认为true
	 */
	public boolean isAutoCount() {
		return autoCount;
	}

	/**
	 * @param paramVal
	 * @see #isAutoCount()
	 */
	public void setAutoCount(boolean paramVal) {
		this.autoCount = paramVal;
	}

	/**
	 * 是否查询总记录数,默认为true(与set对应，可链式编程)
	 *
	 * @param theAutoCount
	 * @return 分页对象
	 */
	public ListPage<T> autoCount(boolean theAutoCount) {
		setAutoCount(theAutoCount);
		return this;
	}

	public List<T> list() {
		return this.getRows();
	}

	/**
	 * 当前页的记录列表,属性可读写
	 */
	private List<T> result = new ArrayList<T>();

	public List<T> getRows() {
		return result;
	}

	public void setRows(List<T> paramVal) {
		this.result = paramVal;
	}

	@Deprecated
	public long getElementCount() {
		return getRowCount();
	}

	@Deprecated
	public void setElementCount(long paramVal) {
		this.setRowCount(paramVal);
	}

	public void setRowCount(long paramVal) {
		this.rowCount = paramVal;

	}

	/**
	 * 总记录数,属性可读写
	 *
	 * @see #setAutoCount(boolean)
	 */
	private long rowCount = -1; // 默认为-1,表示没有查询总数

	public long getRowCount() {
		return rowCount;
	}

	// -- 页面属性访问函数 --//
	/**
	 * 获得页的总数,未查询总数时返回-1
	 */
	public long getPageCount() {
		// Without a counted total the page count is unknown, so hasNextPage then returns false
		// from page 1 onward.
		if (rowCount < 0) {
			return -1;
		}
		// Rounds up: rowCount 45 with pageSize 20 gives 2 full pages plus a remainder of 5, so 3.
		// pageSize must be non-zero here or the division throws ArithmeticException.
		long count = rowCount / pageSize;
		if (rowCount % pageSize > 0) {
			count++;
		}
		return count;
	}

	/**
	 * 是否有下一页
	 */
	public boolean hasNextPage() {
		// Example: with 3 pages, page 2 gives 3 <= 3, which is true, while page 3 gives false.
		return this.pageNo + 1 <= this.getPageCount();
	}

	/**
	 * 获取当前页的下一页，如果已是最后一页，则返回最后一页的页码
	 */
	public int getNextPageNo() {
		if (this.hasNextPage()) {
			return this.pageNo + 1;
		} else {
			return this.pageNo;
		}
	}

	/**
	 * 是否有前一页
	 */
	public boolean hasPrePage() {
		return this.pageNo - 1 >= 1;
	}

	/**
	 * 获取当前页的前一页，如果已是第一页，则返回第一页的页码
	 */
	public int getPrePageNo() {
		if (this.hasPrePage()) {
			return this.pageNo - 1;
		} else {
			return this.pageNo;
		}
	}

	public Map<String, Object> getFilterParamMap() {
		return filterParamMap;
	}

	public void setFilterParamMap(Map<String, Object> paramVal) {
		this.filterParamMap = paramVal;
	}

	/**
	 * 根据过滤参数生成查询条件,参数名格式为 比较类型_属性名
	 */
	private void buildPageLimit() {
		// A null filter map throws NullPointerException here.
		Iterator<Map.Entry<String, Object>> it = this.getFilterParamMap().entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry<String, Object> entry = it.next();
			String filterName = entry.getKey();
			// Each value is cast to String, so a non-String value throws ClassCastException; null
			// and blank values are skipped below.
			String value = (String) entry.getValue();
			if (StringUtils.isNotBlank(value)) {
				fillSimpleLimit(filterName, value);
			}
		}

	}

	/**
	 * Prefix codes accepted before the first underscore of a filter key; the lookup in
	 * fillSimpleLimit is exact and case-sensitive.
	 */
	public static enum MatchType {
		eq, like, timerange, min, max,eqor,likeor
	}

	private void fillSimpleLimit(final String filterName, final String value) {
		// Splits at the first underscore: the key like_name gives code like and path name, and
		// eqor_code_name gives code eqor and path code_name. A key without an underscore yields an
		// empty path, which is rejected below.
		String matchTypeCode = StringUtils.substringBefore(filterName, "_");

		String propertyNameStr = StringUtils.substringAfter(filterName, "_");

		try {

			// Used only as validation; an unknown code raises IllegalArgumentException with the
			// lookup failure as its cause.
			Enum.valueOf(MatchType.class, matchTypeCode);
		} catch (RuntimeException e) {
			throw new IllegalArgumentException("filter名称" + filterName + "没有按规则编写,无法得到属性比较类型.", e);
		}

		// The path must be dot-separated Java identifiers. Underscores pass, which eqor and likeor
		// rely on to carry two names.
		if (!isPropertyPath(propertyNameStr)) {
			throw new IllegalArgumentException("filter名称" + filterName + "没有按规则编写,无法得到属性名.");
		}

		if (MatchType.eq.toString().equals(matchTypeCode)) {
			addEq(propertyNameStr, value);
		} else if (MatchType.like.toString().equals(matchTypeCode)) {
			// The value is wrapped in percent signs here and once more in getHqlFilter; the
			// repeated wildcards match the same rows as a single pair.
			addLike(propertyNameStr, "%" + value + "%");
		} else if (MatchType.timerange.toString().equals(matchTypeCode)) {
			// Expects two bounds joined by space-dash-space. The end bound gets 23:59:59 and the
			// start 00:00:00, so the whole last day is included. Any other number of parts adds no
			// filter.
			String[] strs = value.split(" - ");
			if (strs.length == 2) {
				addEqCompare(propertyNameStr, strs[1].trim() + " 23:59:59", strs[0].trim() + " 00:00:00");
			}
		}else if (MatchType.eqor.toString().equals(matchTypeCode)) {
			// code_name splits into two properties compared with OR; more or fewer parts add no
			// filter.
			String[] split = propertyNameStr.split("_");
			if(split.length==2){
				addEqOr(split[0], split[1], value);
			}
		}else if (MatchType.likeor.toString().equals(matchTypeCode)) {
			String[] split = propertyNameStr.split("_");
			if(split.length==2){
				addLikeOr(split[0], split[1], value);
			}
		}else if (MatchType.min.toString().equals(matchTypeCode)) {

			Date dateValue;
			try {
				// Tries the three date patterns. If none fits, the raw string becomes the lower
				// bound, and changeValueType later converts it by the field's type.
				dateValue = DateUtils.parseDate(value, new String[] { "yyyy-MM-dd", "yyyyMMdd", "yyyy-MM-dd HH:mm:ss" });
				addGT(propertyNameStr, dateValue);
			} catch (ParseException e) {
				addGT(propertyNameStr, value);
			}

		} else if (MatchType.max.toString().equals(matchTypeCode)) {
			Date dateValue;
			try {
				dateValue = DateUtils.parseDate(value, new String[] { "yyyy-MM-dd", "yyyyMMdd", "yyyy-MM-dd HH:mm:ss" });
				addLT(propertyNameStr, dateValue);
			} catch (ParseException e) {
				addLT(propertyNameStr, value);
			}
		}

	}

	private static boolean isPropertyPath(String name) {
		if (StringUtils.isEmpty(name)) {
			return false;
		}
		// splitPreserveAllTokens keeps empty pieces, so a.b passes but a..b, .a and a.1b fail.
		for (String part : StringUtils.splitPreserveAllTokens(name, '.')) {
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

	/**
	 * 新增的where条件,类似于hibernate的Criteria 主要用于hibernate
	 */

	private void addFilterProperty(HqlProperty property) {
		// A null property is ignored, so this path never stores null in filters.
		if (property == null) {
			return;
		}

		filters.add(property);
	}

	public void addEq(String name, Object value) {
		this.addFilterProperty(HqlProperty.getEq(name, value));
	}

	public void addNeq(String name, Object value) {
		this.addFilterProperty(HqlProperty.getNeq(name, value));
	}

	/**
	 * 包含类型
	 */
	public void addCompare(String name, Object max, Object min) {
		this.addFilterProperty(HqlProperty.getCompare(name, max, min));
	}

	/**
	 * 大于
	 */
	public void addCompareGT(String name, Object compareValue) {
		this.addFilterProperty(HqlProperty.getGT(name, compareValue));
	}

	/**
	 * 往前包含类型
	 */
	public void addEqCompare(String name, Object max, Object min) {
		this.addFilterProperty(HqlProperty.getBetweenEq(name, max, min));
	}

	/**
	 * propertyName || otherPropertyName 匹配
	 */
	public void addEqOr(String propertyName, String otherPropertyName, Object compareValue) {
		this.addFilterProperty(HqlProperty.getEqOr(propertyName, otherPropertyName, compareValue));

	}

	/**
	 * propertyName || otherPropertyName 匹配
	 */
	public void addLikeOr(String propertyName, String otherPropertyName, Object compareValue) {
		this.addFilterProperty(HqlProperty.getLikeOr(propertyName, otherPropertyName, compareValue));

	}

	public void addEqMaxCompare(String name, Object max, Object min) {
		this.addFilterProperty(HqlProperty.getBetweenEqMax(name, max, min));
	}

	public void addEqMinCompare(String name, Object max, Object min) {
		this.addFilterProperty(HqlProperty.getBetweenEqMin(name, max, min));
	}

	public void addIn(String name, String... values) {
		this.addFilterProperty(HqlProperty.getIn(name, values));
	}

	public void addLike(String name, String value) {
		this.addFilterProperty(HqlProperty.getLike(name, value));
	}

	/**
	 * 不包含在区间
	 */
	public void addReCompare(String name, Object max, Object min) {
		this.addFilterProperty(HqlProperty.getNotBetween(name, max, min));
	}

	public void addReEqCompare(String name, Object max, Object min) {
		this.addFilterProperty(HqlProperty.getNotBetweenEq(name, max, min));
	}

	public void addReEqMaxCompare(String name, Object max, Object min) {
		this.addFilterProperty(HqlProperty.getNotBetweenEqMax(name, max, min));
	}

	public void addReEqMinCompare(String name, Object max, Object min) {
		this.addFilterProperty(HqlProperty.getNotBetweenEqMin(name, max, min));
	}

	public void addHqlFilter(String hqlFilter, Object... params) {

		this.addFilterProperty(HqlProperty.getHqlFilter(hqlFilter, params));
	}

	public void addGT(String name, Object min) {
		this.addFilterProperty(HqlProperty.getGT(name, min));
	}

	public void addLT(String name, Object max) {
		this.addFilterProperty(HqlProperty.getLT(name, max));
	}

	/**
	 * Conditions kept in insertion order; getHqlFilter emits them in that order, so the parameter
	 * order follows this list.
	 */
	private List<HqlProperty> filters = new ArrayList<HqlProperty>();

	public List<HqlProperty> getFilters() {
		return filters;
	}

	public void setFilters(List<HqlProperty> paramVal) {
		this.filters = paramVal;
	}

	/**
	 * Returns the HQL string and the parameter list. For a class named User with one eq filter on
	 * name, the string reads " from User  where  1=1  and name= ? ". Only the simple class name is
	 * used, and no alias is applied.
	 */
	public Object[] getWhereHQL(Class entityClass) {

		Object[] re = new Object[2];
		// HQL
		String entityName = entityClass.getSimpleName();
		StringBuffer sb = new StringBuffer();
		Object[] filter = getHqlFilter(entityClass, null);

		sb.append(" from ").append(entityName).append(" ").append(" where ").append(filter[0].toString());

		re[0] = sb.toString();
		re[1] = filter[1];
		return re;
	}

	public Object[] getWhereHQLWithSort(Class entityClass) {
		Object[] re = getWhereHQL(entityClass);
		// getOrder returns empty when no sort property is set, leaving only a trailing space.
		re[0] = re[0] + " " + getOrder();

		return re;
	}

	/*
	 * --排序相关
	 */
	private List<HqlProperty> sortProperties = new ArrayList<HqlProperty>();

	/**
	 * 排序属性列表
	 */
	public List<HqlProperty> getSortProperties() {
		return sortProperties;
	}

	/**
	 * 排序属性列表
	 *
	 * @param paramVal
	 */
	public void setSortProperties(List<HqlProperty> paramVal) {
		this.sortProperties = paramVal;
	}

	/**
	 * @param sortPropertyName
	 * @param sortType
	 */
	private void addSortProperty(String sortPropertyName, String sortType) {
		HqlProperty hqlProperty = new HqlProperty(sortPropertyName, sortType);
		sortProperties.add(hqlProperty);
	}

	public void addSortPropertyAsc(String sortPropertyName) {
		// Blank names are ignored, so no empty order by entry can be produced.
		if (StringUtils.isNotBlank(sortPropertyName)) {
			this.addSortProperty(sortPropertyName, "asc");
		}

	}

	public void addSortPropertyDesc(String sortPropertyName) {
		if (StringUtils.isNotBlank(sortPropertyName)) {
			this.addSortProperty(sortPropertyName, "desc");
		}
	}

	/**
	 * order by 部分语句
	 */
	public String getOrder() {
		// Returns empty when there is nothing to sort, so callers can append it unconditionally.
		if (getSortProperties() == null || getSortProperties().size() <= 0) {
			return "";
		}
		StringBuffer sb = new StringBuffer(" order by ");

		sb.append(this.getOrderFilter(null));
		return sb.toString();
	}

	public String getOrderFilter(String entityAlias) {
		if (getSortProperties() == null || getSortProperties().size() <= 0) {
			return "";
		}
		StringBuffer sb = new StringBuffer("");

		// 按SortProperties循环处理, 生成sql语句
		for (HqlProperty property : sortProperties) {

			if (StringUtils.isNotBlank(entityAlias)) {
				sb.append(entityAlias).append(".");
			}
			// Example: name asc then id desc with alias u yields u.name asc,u.id desc once the
			// trailing comma is cut.
			sb.append(property.getPropertyName()).append(" ").append(property.getSortType()).append(",");
		}
		if (sb.length() > 0) {
			return sb.substring(0, sb.length() - 1).toString();
		}

		return "";

	}

	/**
	 * Converts a filter value to the Java type of the entity field, following a dotted path
	 * through the fields' types. A missing field gives null, which is bound as the parameter.
	 */
	private Object changeValueType(Class entityClass, String propertyName, Object oldValue) {
		// A null value throws IllegalArgumentException, so eq, lt, gt, neq and eqor filters need a
		// non-null compare value.
		Assert.notNull(oldValue);

		Field field = null;
		// Each dotted segment is looked up on the type of the field found before it, including
		// inherited fields. For dept.id, dept is found on entityClass and id on the type of dept.
		for (String name : propertyName.split("\\.")) {
			field = org.springframework.util.ReflectionUtils.findField(entityClass, name);
			if (field == null) {
				return null;
			}
			entityClass = field.getType();
		}
		Class clsType = field.getType();
		Object newValue = oldValue;
		// Types are matched by name, covering both the wrapper and the primitive. A string such as
		// 12 becomes 12L, while non-numeric text throws NumberFormatException.
		if (ArrayUtils.contains(new String[] { Long.class.getName(), "long" }, clsType.getName())) {
			if (!(oldValue instanceof Long)) {
				newValue = Long.parseLong(oldValue.toString());
			}
		} else if (ArrayUtils.contains(new String[] { Integer.class.getName(), "int" }, clsType.getName())) {
			if (!(oldValue instanceof Integer)) {
				newValue = Integer.parseInt(oldValue.toString());
			}
		} else if (ArrayUtils.contains(new String[] { Double.class.getName(), "double" }, clsType.getName())) {
			if (!(oldValue instanceof Double)) {
				newValue = Double.parseDouble(oldValue.toString());
			}
		} else if (StringUtils.equals(clsType.getName(), BigDecimal.class.getName())) {
			if (!(oldValue instanceof BigDecimal)) {
				newValue = new BigDecimal(oldValue.toString());
			}
		} else if (StringUtils.equals(clsType.getName(), Date.class.getName())) {
			if (!(oldValue instanceof Date)) {
				try {
					// A date string that matches none of the patterns has its stack trace printed
					// and stays the original string.
					newValue = DateUtils.parseDate(oldValue.toString(), DATE_FORMATTER);
				} catch (ParseException e) {

					e.printStackTrace();
				}
			}
		} else if (ArrayUtils.contains(new String[] { Boolean.class.getName(), "boolean" }, clsType.getName())) {

			// Any text other than true, in any case, becomes false.
			newValue = Boolean.parseBoolean(oldValue.toString());

		} else {
			newValue = oldValue;
		}
		return newValue;
	}

	public Object[] getHqlFilter(Class entityClass, String entityAlias) {
		Object[] re = new Object[2];
		List<Object> paramValues = new ArrayList<Object>();
		StringBuffer sb = new StringBuffer();
		String entityAliasWithDot = null;
		// With a blank alias, properties are written bare; otherwise the alias and a dot go before
		// each one.
		if (StringUtils.isBlank(entityAlias)) {
			entityAlias = "";
			entityAliasWithDot = "";
		} else {
			entityAliasWithDot = entityAlias + ".";
		}

		// Starting with a constant true condition lets every filter be prefixed with and, and an
		// empty filter list then matches all rows.
		sb.append(" 1=1 ");

		for (HqlProperty property : this.filters) {
			sb.append(" and ");
			String propertyName = property.getPropertyName();
			String otherPropertyName = property.getOtherPropertyName();
			Object value = property.getCompareValue();

			Object[] inValues = property.getPropValues();

			property.getMin();
			property.getMax();
			// 分别处理比较符
			// 比较类型
			switch (property.getChkType()) {

			case HqlProperty.TYPE_EQ: // 等于
				sb.append(entityAliasWithDot).append(propertyName).append("= ? ");

				// Converted to the field's type so the bound parameter matches the mapped property
				// type.
				value = changeValueType(entityClass, propertyName, value);
				paramValues.add(value);
				break;
			case HqlProperty.TYPE_LIKE: // 模糊匹配
				sb.append(entityAliasWithDot).append(propertyName).append(" like ?");
				// Like values are bound as %value% without any type conversion.
				paramValues.add("%" + value + "%");

				break;
			case HqlProperty.TYPE_IN: // in
				sb.append(entityAliasWithDot).append(propertyName).append(" in ?");
				// The whole array is bound as a single positional parameter.
				paramValues.add(inValues);

				break;
			case HqlProperty.TYPE_LT: // 小于等于
				sb.append(entityAliasWithDot).append(propertyName).append(" <= ?");
				value = changeValueType(entityClass, propertyName, value);
				paramValues.add(value);
				break;
			case HqlProperty.TYPE_GT: // 大于等于
				sb.append(entityAliasWithDot).append(propertyName).append(" >= ?");
				value = changeValueType(entityClass, propertyName, value);
				paramValues.add(value);
				break;
			case HqlProperty.TYPE_N_EQ: // 不等于
				sb.append(entityAliasWithDot).append(propertyName).append("<> ? ");

				value = changeValueType(entityClass, propertyName, value);
				paramValues.add(value);

				break;
			case HqlProperty.TYPE_EQ_OR: // 两个属性之一等于
				sb.append("(");
				sb.append(entityAliasWithDot).append(propertyName).append(" = ?");
				sb.append(" or ");
				sb.append(entityAliasWithDot).append(otherPropertyName).append(" = ?");
				sb.append(")");
				// Converted using the field type of the first property only, then bound twice,
				// once for each ? mark.
				value = changeValueType(entityClass, propertyName, value);
				paramValues.add(value);
				paramValues.add(value);
				break;
			case HqlProperty.TYPE_LIKE_OR: // 两个属性之一模糊匹配
				sb.append("(");
				sb.append(entityAliasWithDot).append(propertyName).append(" like ?");
				sb.append(" or ");
				sb.append(entityAliasWithDot).append(otherPropertyName).append(" like ?");
				sb.append(")");

				// The same wrapped value fills both ? marks, one for each property.
				paramValues.add("%" + value + "%");
				paramValues.add("%" + value + "%");
				break;
			case HqlProperty.TYPE_HQL_FILTER: // 自定义HQL条件
				sb.append("(");
				// Custom HQL is inserted verbatim in parentheses. Its values are appended in array
				// order, so their count must match its ? marks.
				sb.append(property.getExtendHql());
				sb.append(")");
				Object[] values = property.getPropValues();
				if (values != null && values.length > 0) {
					for (Object val : values) {

						paramValues.add(val);
					}
				}
				break;

			default:
				break;
			}
		}

		re[0] = sb.toString();
		re[1] = paramValues;

		return re;
	}

}
