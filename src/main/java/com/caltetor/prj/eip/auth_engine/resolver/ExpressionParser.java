/*
 * Evaluates a permission rule of the form left values, operator, right values, and returns whether
 * it holds. parse rejects null lists, mismatched element classes and a missing operator, folds
 * both lists into hash sets, logs them, and then dispatches "=", "<>", "in" or "not_in" to a set
 * comparison. Every comparison ends in the single-value equals. That check accepts a left value
 * when the right set contains it, contains the "$ALL_VALUES$" marker, or (for company and org-node
 * data) contains "ALL:" plus the tree id of the left value's dept tree node. The negated operators
 * simply invert their positive forms.
 */
package com.caltetor.prj.eip.auth_engine.resolver;

import com.caltetor.prj.eip.role.util.LogUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.dept.entity.ITreeNode;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectAttr;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 表达式解析器<br> <p>
 * 负责解析数据对、解析表达式，获得表达式判定结果。未对日期等类型进行支持<br>
 */
public class ExpressionParser {

    public ExpressionParser() {
    }

    /**
     * 解析表达式
     * @param leftValueList 左侧数据集合，至少有一个元素
     * @param logicRela 逻辑运算符
     * @param rightValueList 右侧数据集合，至少有一个元素
     * @param dataType 数据类型
     * @return 判定结果 true-表达式成立、false-表达式不成立
     */
    public static boolean parse(List<?> leftValueList, String logicRela, List<?> rightValueList, int dataType) {
        if (leftValueList == null || rightValueList == null) {
            return false;
        }
        else {
            // Only the first elements are compared, so callers must pass non-empty lists. For
            // example, Integer 5 against String "5" gives false here before any value is compared.
            if (!ExpressionParser.isSameClass(leftValueList.get(0), rightValueList.get(0))) {
                LogUtil.getRoleDebugLogService().debug("[权限引擎]表达式两侧非同一数据类型，返回false");
                return false;
            }
            else if (logicRela == null || "".equals(logicRela)) {
                LogUtil.getRoleDebugLogService().debug("[权限引擎]表达式不存在逻辑运算符，返回false");
                return false;
            }
            else {
	            // Duplicates collapse here, so [A, A] on the left counts as a single value in the
	            // size-based rules below.
	            Set<?> leftValueSet = ExpressionParser.list2Set(leftValueList);
	            Set<?> rightValueSet = ExpressionParser.list2Set(rightValueList);
	            // The values are joined with no separator and in unspecified HashSet order; the
	            // result feeds only the debug log.
	            String leftValueStr = "";
	            Iterator<?> iterator = leftValueSet.iterator();
	            while (iterator.hasNext()) {
	            	leftValueStr = leftValueStr + iterator.next();
	            }
	            String rightValueStr = "";
	            iterator = rightValueSet.iterator();
	            while (iterator.hasNext()) {
	            	rightValueStr = rightValueStr + iterator.next();
	            }
	            LogUtil.getRoleDebugLogService().debug("[权限引擎]解析表达式："+leftValueStr+"   "+logicRela+"   "+rightValueStr);
	
	            // 1.Equals
	            if ("=".equals(logicRela))
	                return ExpressionParser.equals(leftValueSet, rightValueSet, dataType);
	            // 2.NotEquals
	            else if ("<>".equals(logicRela))
	                return ExpressionParser.notEquals(leftValueSet, rightValueSet, dataType);
	            // 3.Included
	            else if ("in".equals(logicRela))
	                return ExpressionParser.included(leftValueSet, rightValueSet, dataType);
	            // 4.NotIncluded
	            else if ("not_in".equals(logicRela))
	                return ExpressionParser.notIncluded(leftValueSet, rightValueSet, dataType);
	            // 不支持的逻辑运算符
	            else {
	                LogUtil.getRoleDebugLogService().debug("[权限引擎]不支持的逻辑运算符，返回false");
	                return false;
	            }
            }
        }
    }

    /**
	 * 判断左右是否相等
	 * @param leftValueSet
	 * @param rightValueSet
	 * @param dataType
	 * @return 左右是否相等
	 */
	private static boolean equals(Set<?> leftValueSet, Set<?> rightValueSet, int dataType) {
		// With one left value, "=" acts as membership: {A} against {A, B} is true.
		if (leftValueSet.size() == 1) {
			return equals(leftValueSet.iterator().next(), rightValueSet, dataType);
		}else if (leftValueSet.size() != rightValueSet.size()) {
			return false;
		} else {
			for (Object leftValue : leftValueSet) {
				if (!equals(leftValue, rightValueSet, dataType)) {
					return false;
				}
			}
			return true;
		}
	}
	
	/**
	 * Matching relies on the right set's equals and hashCode, so Integer 1 does not match Long 1.
	 */
	private static boolean equals(Object leftValue, Set<?> rightValueSet, int dataType) {
		if (null == leftValue) {
			LogUtil.getRoleDebugLogService().debug("[权限引擎]表达式左侧值是null");
			return false;
		}
		if (rightValueSet.contains(leftValue)) {
			LogUtil.getRoleDebugLogService().debug("[权限引擎]右侧包含左侧");
			return true;
		} else if (rightValueSet.contains("$ALL_VALUES$")) {
			LogUtil.getRoleDebugLogService().debug("[权限引擎]右侧为<全部业务>，视为包含左侧");
			return true;
		} else if (IDomainObjectAttr.DataType.COMPANY == dataType) {
			ITreeNode temp = EIPService.getDeptService().getTreeNode(leftValue.toString());
			if (temp != null
					&& rightValueSet.contains("ALL:"
							+ temp.getTreeId())) {
				LogUtil.getRoleDebugLogService().debug("[权限引擎]右侧为<全部组织>，视为包含左侧");
				return true;
			}
		} else if (IDomainObjectAttr.DataType.ORG_NODE == dataType) {
			ITreeNode temp = EIPService.getDeptService().getTreeNode(leftValue.toString());
			if (temp != null
					&& rightValueSet.contains("ALL:"
							+ temp.getTreeId())) {
				LogUtil.getRoleDebugLogService().debug("[权限引擎]右侧为<全部组织>，视为包含左侧");
				return true;
			}
		}
		LogUtil.getRoleDebugLogService().debug("[权限引擎]左右不相等");
		return false;
	}
    /**
     * Because of the single-value rule in equals, {A} "<>" {A, B} is false.
     */
    private static boolean notEquals(Set<?> leftValueSet, Set<?> rightValueSet, int dataType) {
        return equals(leftValueSet, rightValueSet, dataType) ? false : true;
    }

    /**
     * 判断左侧是否属于右侧
     * @param leftValueSet
     * @param rightValueSet
     * @param dataType
     * @return 左侧是否属于右侧
     */
    private static boolean included(Set<?> leftValueSet, Set<?> rightValueSet, int dataType) {
		if (leftValueSet.size() == 1) {
			return included(leftValueSet.iterator().next(), rightValueSet, dataType);
		}else if (leftValueSet.size() > rightValueSet.size() && !hasAllMarker(rightValueSet)) {
			return false;
		} else {
			for (Object leftValue : leftValueSet) {
				if (!included(leftValue, rightValueSet, dataType)) {
					return false;
				}
			}
			return true;
		}
    }
    
    /**
     * At the single-value level, "in" uses exactly the same rules as "=".
     */
    private static boolean included(Object leftValue, Set<?> rightValueSet, int dataType) {
    	return equals(leftValue, rightValueSet, dataType);
    }

    /**
     * Any left value that fails to match makes this true.
     */
    private static boolean notIncluded(Set<?> leftValueSet, Set<?> rightValueSet, int dataType) {
        return included(leftValueSet, rightValueSet, dataType) ? false : true;
    }
    
    
    
    /***********************************************************************
     * 成员函数BEGIN:辅助函数
     **********************************************************************/
    private static boolean isSameClass(Object obj1, Object obj2) {
        // Class names are compared, so a subclass and its parent count as different types.
        if (obj1.getClass().getName().equals(obj2.getClass().getName()))
            return true;
        else
            return false;
    }
    
    /**
     * Duplicate removal depends on each element's equals and hashCode.
     */
    private static Set<?> list2Set(List<?> list) {
        Set<Object> ret = new HashSet<Object>();
        ret.addAll(list);
        return ret;
    }
    
    /**
     * Any "ALL:" prefix counts here, whatever the tree id or data type, while equals checks the
     * specific tree id of each left value.
     */
    private static boolean hasAllMarker(Set<?> valueSet) {
        for (Object value : valueSet) {
            if ("$ALL_VALUES$".equals(value)
                    || (value instanceof String && ((String) value).startsWith("ALL:"))) {
                return true;
            }
        }
        return false;
    }
    
    private static boolean isStringType(Object value) {
        if (value == null)
            return false;
        else
            return (value instanceof String);
    }
    
    private static boolean isBoolType(Object value) {
        if (value == null)
            return false;
        else
            return (value instanceof Boolean);
    }
    
    private static boolean isDateType(Object value) {
        if (value == null)
            return false;
        else
            return (value instanceof Date);
    }
    
    /**
     * Only these five boxed types count, so a Short or BigInteger returns false, as does null.
     */
    private static boolean isNumericType(Object value) {
        if (value == null)
            return false;
        else
            return ((value instanceof Integer)
                        || (value instanceof Long)
                        || (value instanceof Float)
                        || (value instanceof Double)
                        || (value instanceof BigDecimal));
    }
    /***********************************************************************
     * 成员函数END:辅助函数
     **********************************************************************/
}
