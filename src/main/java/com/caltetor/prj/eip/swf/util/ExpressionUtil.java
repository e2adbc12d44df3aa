/*
 * Evaluates a formula with the expression service after turning entity property references into
 * flat variables. Dots not between two digits are replaced by DOT. Each unknown variable of the
 * form entity+DOT+property is then filled into memberVars from that entity's property, and the
 * rewritten text is evaluated. memberVars is changed in place, both with the four boolean
 * constants and with the resolved properties.
 */
package com.caltetor.prj.eip.swf.util;

import com.caltetor.expression.ParseException;
import com.caltetor.expression.service.ExpressionService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.util.CommonUtil;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** 表达式/公式计算
*/
public final class ExpressionUtil {

	private ExpressionUtil() {
	}

	/**
	 * 实体变量中"."号的替换符
	 */
 	private final static String DOT = "_DOOOOOOOOOT_";

	public static Object parse(String expression, Map<String, Object> variableMap, 
	                Map<String, Object> memberVars, Map<String, Object> parseProcessMap) throws ParseException {
		
		// 放入true/false的值
		memberVars.put("true", true);
		memberVars.put("TRUE", true);
		memberVars.put("false", false);
		memberVars.put("FALSE", false);

		// 变量名中是否包含"."号（实体变量）
		String newExpr = expression; 
		// Rewriting "order.amount" as "order_DOOOOOOOOOT_amount" lets the parser see one
		// identifier instead of a member access.
		if (expression.indexOf(".") > 0) {
			StringBuffer strBuff = new StringBuffer();
			
			// 数字中间包含的"."号不需要替换
			for (int i = 0; i < expression.length(); i++) {
				char c = expression.charAt(i);
				// A dot is kept only when both neighbours are digits, and a missing neighbour at
				// either end counts as a digit. So "1.5" and "3." keep their dots while "a.b" does
				// not.
				if (c == '.') {
					boolean leftCharIsNumber = true;
					boolean rightCharIsNumber = true;

					// 前一字符是否为数字？
					if (i > 0) {
						char leftChar = expression.charAt(i - 1);
						leftCharIsNumber = isNumber(leftChar);
					}
					
					// 后一字符是否为数字？
					if ( i < expression.length() - 1) {
						char rightChar = expression.charAt(i + 1);
						rightCharIsNumber = isNumber(rightChar);
					}
					
					if (leftCharIsNumber && rightCharIsNumber) {
						strBuff.append(c);						
					} else {
						strBuff.append(DOT);
					}				
				} else {
					strBuff.append(c);					
				}				
			}
			
			// 获得新表达式
			newExpr = strBuff.toString();		

		}
		Set<String> exprVars = null;
		try {
		       exprVars = ExpressionService.retrieveVariables(newExpr);
		} catch (ParseException e) {
		       e.printStackTrace();
		       throw new RuntimeException(e);
		}
		
		Set<String> varsToSetValues = new HashSet<String>();
        for (String exprVar : exprVars) {
               String varName = CommonUtil.trim(exprVar);
               if (!memberVars.containsKey(varName)) {
                       varsToSetValues.add(varName);
               }
        }
        
        // 赋值，如果实体变量找不到，提示错误信息
		for (String varName : varsToSetValues) {
                int pos = varName.indexOf(DOT);
                // An unknown variable without the DOT marker, or one that starts with it, cannot
                // be resolved and aborts with an exception.
                if (pos <= 0) {
                    throw new RuntimeException("无法赋值的变量:" + varName);
                } else {
                	String realVarName = varName.replaceAll(DOT, ".");
                    // Splits at the first marker: "a.b.c" gives entity "a" and property
                    // "b"+DOT+"c", which is passed on as it is.
                    String entityVar = CommonUtil.trim(varName.substring(0, pos));
                    String propName = CommonUtil.trim(varName.substring(pos + DOT.length()));
                    
                    if (!memberVars.containsKey(entityVar)) {
                        throw new RuntimeException("无法赋值的变量:" + realVarName);
                    } else {
                            // The value is stored under the encoded name, the form the rewritten
                            // expression uses; a null entity gives a null value.
                            Object entity = memberVars.get(entityVar);
                            Object propValue = null;
                            if (entity != null) {
                                propValue = BeanUtil.getPropValue(entity, propName);
                            }
                            
                			// 赋值
                            memberVars.put(varName, propValue);
                         }
                }

       }
		
		Object value = null;

		try {
			value = ExpressionService
					.parse(newExpr, variableMap, memberVars, parseProcessMap);

		} catch (Exception e) {
			// Evaluation errors are not rethrown: the method then returns null. It logs the
			// failure unless the message mentions division by zero.
			String msg = e.getMessage();
			if(msg == null || msg.indexOf("除数为零") < 0) {
				msg = "公式计算时出现异常: " + expression + ", 异常:" + msg;
				EIPService.getLogService("SWF_PROC_DEBUG").error(msg);
			}
		}

		return value;
	}

	/**
	 * 是否是数字字符？
	 * @param c
	 * @return
	 */
	public static boolean isNumber(char c) {
		if(c >= '0' && c <= '9') {
			return true;
		} else {
			return false;
		}		
	}

}
