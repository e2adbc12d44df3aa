/*
 * Holds one condition or sort entry for an HQL query. It carries a property name, a chkType code
 * saying which comparison to apply, and the operands that code needs: compareValue for one-value
 * tests, max and min for ranges, a second property name for the OR forms, or a raw HQL fragment
 * with parameters. The static get* factories build conditions, and each one picks the matching
 * constructor and code. Sort entries use the name/sortType constructor and leave chkType at 0,
 * which matches none of the TYPE_ codes.
 */
package com.caltetor.prj.core.orm.hibernate.limit;

/**
 * HQL查询属性条件封装
 * 
 */
public class HqlProperty {
	private String propertyName;

	/**
	 * Second property tested against the same compareValue; only the EQ_OR and LIKE_OR factories
	 * set it.
	 */
	private String otherPropertyName;

	/**
	 * Range bound; every between factory takes max before min, so getCompare("p", 10, 1) stores
	 * max 10 and min 1.
	 */
	private Object max;

	private Object min;

	/**
	 * Single operand for the EQ, NEQ, LIKE, LT, GT and OR forms; getIn also stores its array here.
	 */
	private Object compareValue;

	/**
	 * Values given to the array constructor, and the bind parameters of a TYPE_HQL_FILTER
	 * fragment.
	 */
	private Object[] propVals;

	/**
	 * Raw HQL fragment, read and written through getExtendHql and setExtendHql.
	 */
	private String hqlFilter;

	public final static String SORTTYPE_ASC = "asc";

	public final static String SORTTYPE_DESC = "desc";

	/**
	 * One of the TYPE_ codes, which run from 1 to 17 and are all distinct but are not declared in
	 * numeric order (15 and 16 come right after 4).
	 */
	private int chkType;

	/**
	 * Defaults to ascending; only the sort constructor or setSortType changes it.
	 */
	private String sortType = SORTTYPE_ASC;

	/**
	 * Equal 查询属性条件类型设置
	 */
	public final static int TYPE_EQ = 1;

	/**
	 * Like 查询属性条件类型设置
	 */
	public final static int TYPE_LIKE = 2;

	/**
	 * Between 查询属性条件类型设置
	 */
	public final static int TYPE_BETWEEN = 3;

	/**
	 * In 查询属性条件类型设置
	 */
	public final static int TYPE_IN = 4;

	/**
	 * Equal OR 查询属性条件类型设置<br>
	 * 参考 getEqOr
	 */
	public final static int TYPE_EQ_OR = 15;

	/**
	 * <pre>
	 * Like OR 查询属性条件类型设置
	 * 参考 getLikeOr
	 * 示例 
	 * HqlProperty.getLikeOr("firstName", "lastName", docType.getPeopleName())
	 * </pre>
	 */
	public final static int TYPE_LIKE_OR = 16;

	/**
	 * Between 查询属性条件类型设置<br>
	 * 参考 getBetweenEqMin
	 */
	public final static int TYPE_BETWEEN_EQ_MIN = 5;

	/**
	 * Between 查询属性条件类型设置<br>
	 * 参考 getBetweenEqMax
	 */
	public final static int TYPE_BETWEEN_EQ_MAX = 6;

	/**
	 * Between 查询属性条件类型设置<br>
	 * 参考 getBetweenEq
	 */
	public final static int TYPE_BETWEEN_EQ = 7;

	/**
	 * Not Between 查询属性条件类型设置<br>
	 * 参考 getNotBetween
	 */
	public final static int TYPE_NOT_BETWEEN = 8;

	/**
	 * Not Between 查询属性条件类型设置<br>
	 * 参考 getNotBetweenEqMin
	 */
	public final static int TYPE_NOT_BETWEEN_EQ_MIN = 9;

	/**
	 * Not Between 查询属性条件类型设置<br>
	 * 参考 getNotBetweenEqMax
	 */
	public final static int TYPE_NOT_BETWEEN_EQ_MAX = 10;

	/**
	 * Not Between 查询属性条件类型设置<br>
	 * 参考 getNotBetweenEq
	 */
	public final static int TYPE_NOT_BETWEEN_EQ = 11;

	/**
	 * Less Than
	 */
	public final static int TYPE_LT = 12;

	/**
	 * Greater Than
	 */
	public final static int TYPE_GT = 13;

	/**
	 * Not Equal 查询属性条件类型设置
	 */
	public final static int TYPE_N_EQ = 14;
	
	 /**
     * 自定义的HQL语句<br>
     * 参考 getHqlFilter
     */
    public final static int TYPE_HQL_FILTER = 17;

	/**
	 * Used by the single-value and range factories, which pass null for whichever operands their
	 * code does not use.
	 */
	public HqlProperty(String propertyName, Object max, Object min, Object compareValue, int chkType) {
		this.propertyName = propertyName;
		this.max = max;
		this.min = min;
		this.chkType = chkType;
		this.compareValue = compareValue;
	}

	/**
	 * Used by the two OR factories; max and min stay null.
	 */
	public HqlProperty(String propertyName, String otherPropertyName, Object compareValue, int chkType) {
		this.propertyName = propertyName;
		this.otherPropertyName = otherPropertyName;
		this.compareValue = compareValue;
		this.chkType = chkType;
	}	

	/**
	 * Leaves chkType at 0 and sortType at asc. getIn does not go through this constructor.
	 */
	public HqlProperty(String propertyName, Object[] inValues) {
		this.propertyName = propertyName;
		this.propVals = inValues;
	}

	/**
	 * Sort entry: only propertyName and sortType are set, and chkType stays 0.
	 */
	public HqlProperty(String propertyName, String sortType) {
		this.propertyName = propertyName;
		this.sortType = sortType;
	}

	/**
	 * Filter entry: propertyName stays null, and an Object[] passed as params is stored as
	 * propVals itself rather than being wrapped in another array.
	 */
	public HqlProperty(String hqlFltr, int checkType, Object... params) {
        this.hqlFilter = hqlFltr;
        this.propVals = params;
        this.chkType = checkType;
    }

	/**
	 * 创建一个 propertyName 等于 value 的HqlProperty
	 * <pre>
	 * ctor.setListPage(limitBase.getLimit());
	 * ctor.getListPage().addAndHqlProp(HqlProperty.getEq("p1", T1));
	 * </pre>
	 */
	public static HqlProperty getEq(String name, Object value) {
		return new HqlProperty(name, null, null, value, HqlProperty.TYPE_EQ);
	}

	/**
	 * 非等于, Not Equal查询  
	 */
	public static HqlProperty getNeq(String name, Object value) {
		return new HqlProperty(name, null, null, value, HqlProperty.TYPE_N_EQ);
	}
	/**
	 * 创建一个 propertyName like likeValue的HqlProperty
	 * ctor.setListPage(limitBase.getLimit());
	 * ctor.getListPage().addAndHqlProp(HqlProperty.getLike("p1",T1));
	 */
	public static HqlProperty getLike(String name, String value) {
		return new HqlProperty(name, null, null, value, HqlProperty.TYPE_LIKE);
	}

	/*
	 * ctor.setListPage(limitBase.getLimit());
	 * ctor.getListPage().addAndHqlProp(HqlProperty.getCompare("P1", T1, T2));
	 */
	public static HqlProperty getCompare(String name, Object max, Object min) {
		// Plain TYPE_BETWEEN; the EqMin, EqMax and Eq variants below differ from it only in the
		// chkType code they set.
		return new HqlProperty(name, max, min, null, HqlProperty.TYPE_BETWEEN);
	}

	/**
	 * Less Than
	 * 例如: P1小于T1 
	 * ctor.setListPage(limitBase.getLimit());
	 * ctor.getListPage().addAndHqlProp(HqlProperty.getLT("P1", T1));
	 */
	public static HqlProperty getLT(String name, Object compareValue) {
		return new HqlProperty(name, null, null, compareValue, HqlProperty.TYPE_LT);
	}

	/**
	 * Greater Than
	 */
	public static HqlProperty getGT(String name, Object compareValue) {
		return new HqlProperty(name, null, null, compareValue, HqlProperty.TYPE_GT);
	}

	public static HqlProperty getBetweenEq(String name, Object max, Object min) {
		return new HqlProperty(name, max, min, null, HqlProperty.TYPE_BETWEEN_EQ);
	}

	/**
	 * ctor.setListPage(limitBase.getLimit());
	 * ctor.getListPage().addAndHqlProp(HqlProperty.getBetweenEqMin("P1", T1, T2));
	 */
	public static HqlProperty getBetweenEqMin(String name, Object max, Object min) {
		return new HqlProperty(name, max, min, null, HqlProperty.TYPE_BETWEEN_EQ_MIN);
	}

	/**
	 * ctor.setListPage(limitBase.getLimit());
	 * ctor.getListPage().addAndHqlProp(HqlProperty.getBetweenEqMax("k1",T1,T2));
	 */
	public static HqlProperty getBetweenEqMax(String name, Object max, Object min) {
		return new HqlProperty(name, max, min, null, HqlProperty.TYPE_BETWEEN_EQ_MAX);
	}	

	/**
	 * Not Between 查询属性条件类型设置 
	 * ctor.setListPage(limitBase.getLimit());
	 * ctor.getListPage().addAndHqlProp(HqlProperty.getNotBetween("P1",T1,T2));
	 */
	public static HqlProperty getNotBetween(String name, Object max, Object min) {
		// Negated range; like the other between factories, it takes max first and min second.
		return new HqlProperty(name, max, min, null, HqlProperty.TYPE_NOT_BETWEEN);
	}	

	/**
	 * Not Between 查询属性条件类型设置
	 * <pre>
	 * ctor.setListPage(limitBase.getLimit());
	 * ctor.getListPage().addAndHqlProp(HqlProperty.getNotBetweenEq("P1",T1,T2));
	 * </pre>
	 */
	public static HqlProperty getNotBetweenEq(String name, Object max, Object min) {
		return new HqlProperty(name, max, min, null, HqlProperty.TYPE_NOT_BETWEEN_EQ);
	}

	/**
	 * Not Between 查询属性条件类型设置
	 */
	public static HqlProperty getNotBetweenEqMin(String name, Object max, Object min) {
		return new HqlProperty(name, max, min, null, HqlProperty.TYPE_NOT_BETWEEN_EQ_MIN);
	}

	/**
	 * Not Between 查询属性条件类型设置
	 */
	public static HqlProperty getNotBetweenEqMax(String name, Object max, Object min) {
		return new HqlProperty(name, max, min, null, HqlProperty.TYPE_NOT_BETWEEN_EQ_MAX);
	}

	public static HqlProperty getIn(String name, Object[] values) {
		// Stores values as compareValue and leaves propVals null, so a TYPE_IN entry's array is
		// read through getCompareValue.
		return new HqlProperty(name, null, null, values, HqlProperty.TYPE_IN);
	}

	/**
	 * Equal OR Other propertyName
	 * @param propertyName
	 * @param otherPropertyName
	 * @param compareValue
	 */
	public static HqlProperty getEqOr(String propertyName, String otherPropertyName, Object compareValue) {
		// One compareValue is tested against both propertyName and otherPropertyName under a
		// single code.
		return new HqlProperty(propertyName, otherPropertyName, compareValue, HqlProperty.TYPE_EQ_OR);
	}

	/**
	 * Like OR Other propertyName
	 * @param propertyName
	 * @param otherPropertyName
	 * @param compareValue
	 */
	public static HqlProperty getLikeOr(String propertyName, String otherPropertyName, Object compareValue) {
		return new HqlProperty(propertyName, otherPropertyName, compareValue, HqlProperty.TYPE_LIKE_OR);
	}

	/**
	 * 自定义的HQL语句
	 * ctor.setListPage(LimitBase.getLimit());
     * ctor.getListPage().getHqlPropList().add(HqlProperty.getHqlFilter("currentFlag = 1", new Object[0]));
	 * @param hqlFilter
	 * @param params
	 */
	public static HqlProperty getHqlFilter(String hqlFilter, Object[] params) {
		// propertyName stays null; the fragment goes into the field that getExtendHql returns, and
		// params become propVals.
		return new HqlProperty(hqlFilter, HqlProperty.TYPE_HQL_FILTER, params);
	}

	public String getPropertyName() {
		return propertyName;
	}

	public Object[] getPropValues() {
		return propVals;
	}

	/**
	 * Stores the caller's array by reference, so later changes to that array show through
	 * getPropValues.
	 */
	public void setPropValues(Object[] paramVal) {
		this.propVals = paramVal;
	}

	public void setCompareValue(Object paramVal) {
		this.compareValue = paramVal;
	}

	public void setPropertyName(String paramVal) {
		this.propertyName = paramVal;
	}

	public Object getMax() {
		return max;
	}

	public void setMax(Object paramVal) {
		this.max = paramVal;
	}

	public Object getMin() {
		return min;
	}

	public void setMin(Object paramVal) {
		this.min = paramVal;
	}

	public int getChkType() {
		return chkType;
	}

	public void setChkType(int paramVal) {
		this.chkType = paramVal;
	}

	public Object getCompareValue() {
		return compareValue;
	}

	public String getSortType() {
		return sortType;
	}

	public void setSortType(String paramVal) {
		this.sortType = paramVal;
	}

	public String getOtherPropertyName() {
		return otherPropertyName;
	}

	public void setOtherPropertyName(String paramVal) {
		this.otherPropertyName = paramVal;
	}
	
	/**
	 * Returns the hqlFilter field that getHqlFilter fills, under a different name.
	 */
	public String getExtendHql() {
		return this.hqlFilter;
	}
	public void setExtendHql(String extendHql) {
		this.hqlFilter = extendHql;
	}
}
