/*
 * Turns a list of HqlProperty filters into an HQL condition string plus a positional parameter
 * list, returned together in a two-element Object array. getWhereHql walks the filters in order
 * and appends one condition per filter. It adds that filter's values to the list in the same order
 * as their ? placeholders. For equality, inequality and range checks it calls changeValueType,
 * which finds the field's Java type on the given entity classes by reflection and converts the
 * value to it.
 */
package com.caltetor.prj.eip.security_policy.util;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.limit.HqlProperty;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.util.ReflectionUtils;

/**
 * 将ListPage中的Filter转化成Hql中的where语句
 * 只处理了部分类别（1、2、4、12、13、14、15、16、17），其他类别不生成条件
 * 如需使用其他类别请自测
 */
public class ListPageWhereHqlUtil {

	public static Object[] getWhereHql(List<HqlProperty> filters,
			Class[] entityClasses) {
		// Index 0 holds the condition string and index 1 the List of parameter values.
		Object[] re = new Object[2];

		List<Object> paramValues = new ArrayList<Object>();
		StringBuffer sb = new StringBuffer();

		for (HqlProperty property : filters) {
			// Every filter, including the first, is prefixed with " and ", so a non-empty result
			// starts with " and " and an empty filter list yields an empty string.
			sb.append(" and ");
			String propertyName = property.getPropertyName();
			String otherPropertyName = property.getOtherPropertyName();
			Object value = property.getCompareValue();
			Object[] inValues = property.getPropValues();
			property.getMin();
			property.getMax();

			switch (property.getChkType()) {
			case 1: {
				sb.append(propertyName).append("= ? ");
				// For example, the value "3" on an int field status gives " and status= ? " with
				// the parameter Integer 3.
				value = changeValueType(entityClasses, propertyName, value);
				paramValues.add(value);

				break;
			}
			case 2: {
				sb.append(propertyName).append(" like ?");
				// The value is wrapped in % on both sides for a contains match, so ab becomes
				// %ab%; it is not converted to the field type.
				paramValues.add(new StringBuilder("%").append(value)
						.append("%").toString());

				break;
			}
			case 4: {
				sb.append(propertyName).append(" in ?");
				paramValues.add(inValues);
				break;

			}
			case 12: {
				sb.append(propertyName).append(" <= ?");
				value = changeValueType(entityClasses, propertyName, value);
				paramValues.add(value);

				break;
			}
			case 13: {
				sb.append(propertyName).append(" >= ?");
				value = changeValueType(entityClasses, propertyName, value);
				paramValues.add(value);

				break;
			}
			case 14: {
				sb.append(propertyName).append("<> ? ");
				value = changeValueType(entityClasses, propertyName, value);
				paramValues.add(value);

				break;
			}
			case 15: {
				sb.append("(");
				sb.append(propertyName).append(" = ?");
				sb.append(" or ");

				sb.append(otherPropertyName).append(" = ?");
				sb.append(")");
				// Both placeholders get the same value, converted using the type of propertyName
				// only.
				value = changeValueType(entityClasses, propertyName, value);
				paramValues.add(value);
				paramValues.add(value);
				break;
			}
			case 16: {
				sb.append("(");
				sb.append(propertyName).append(" like ?");
				sb.append(" or ");
				sb.append(otherPropertyName).append(" like ?");
				sb.append(")");
				paramValues.add(new StringBuilder("%").append(value)
						.append("%").toString());
				paramValues.add(new StringBuilder("%").append(value)
						.append("%").toString());
				break;
			}
			case 17: {
				sb.append("(");
				sb.append(property.getExtendHql());
				sb.append(")");

				// Parameters are added in array order and must line up with the ? placeholders
				// inside the extend HQL; a null or empty array adds none.
				Object[] values = property.getPropValues();
				if (values != null && values.length > 0) {
					for (Object val : values) {
						paramValues.add(val);
					}
				}

				break;
			}
			default:
				break;
			}
		}
		re[0] = sb.toString();
		re[1] = paramValues;

		return re;

	}

	private static Object changeValueType(Class[] entityClasses, String propertyName, Object oldValue) {
		Class clsType = null;
		// Searches the entity classes in order and uses the first one that has a field with
		// exactly this name.
		if (entityClasses != null && entityClasses.length > 0) {
			for(Class entityClass : entityClasses) {
				Field f = ReflectionUtils.findField(entityClass,
						propertyName);
				if(f != null) {
					clsType = ReflectionUtils.findField(entityClass,
							propertyName).getType();
					break;
				}
			}
			
		}
		// Also thrown when entityClasses is null or empty.
		if (clsType == null) {
			throw new RuntimeException("没有找到对应属性的类型，请检查传入的参数");
		}
		Object newValue = oldValue;
		if (ArrayUtils.contains(new String[] { Long.class.getName(), "long" },
				clsType.getName())) {
			// A value already of the target type is kept; any other value goes through toString
			// and is parsed, so null throws NullPointerException and a non-numeric string throws
			// NumberFormatException.
			if (!(oldValue instanceof Long))
				newValue = Long.parseLong(oldValue.toString());
		} else if (ArrayUtils.contains(new String[] { Integer.class.getName(),
				"int" }, clsType.getName())) {
			if (!(oldValue instanceof Integer))
				newValue = Integer.parseInt(oldValue.toString());
		} else if (ArrayUtils.contains(new String[] { Double.class.getName(),
				"double" }, clsType.getName())) {
			if (!(oldValue instanceof Double))
				newValue = Double.parseDouble(oldValue.toString());
		}

		else if (StringUtils.equals(clsType.getName(), BigDecimal.class
				.getName())) {
			if (!(oldValue instanceof BigDecimal))
				newValue = new BigDecimal(oldValue.toString());
		} else if (StringUtils.equals(clsType.getName(), Date.class.getName())) {
			if (!(oldValue instanceof Date)) {
				try {
					newValue = DateUtils.parseDate(oldValue.toString(),
							ListPage.DATE_FORMATTER);
				} catch (ParseException e) {
					throw new RuntimeException("日期格式不正确：" + oldValue, e);
				}
			}
		} else if (ArrayUtils.contains(new String[] {
				Boolean.class.getName(), "boolean" }, clsType.getName())) {
			newValue = Boolean.parseBoolean(oldValue.toString());
		} else {
			newValue = oldValue;
		}
		return newValue;
	}

}
