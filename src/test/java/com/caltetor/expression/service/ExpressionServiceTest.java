/*
 * Tests the formula language through ExpressionService.retrieveVariables and parse, and through
 * ExpressionUtil.parse. Variable maps are built with vars() and designer filter rows with
 * filter(). The cases cover: variable extraction, conditions generated from WfDefTransition
 * filters, number-versus-text comparison, the !contains and null operators, which of several
 * variable maps wins, the division-by-zero message, and inputs that must raise ParseException.
 */
package com.caltetor.expression.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.caltetor.expression.ParseException;
import com.caltetor.prj.eip.swf.def.entity.WfDefTransition;
import com.caltetor.prj.eip.swf.def.entity.WfDefTransitionFilter;
import com.caltetor.prj.eip.swf.util.ExpressionUtil;

/**
 * The formula language as the workflow uses it: transition conditions written by the designer's
 * filters, next actors, business authorisation and ExpressionUtil's entity properties.
 */
public class ExpressionServiceTest {

	/**
	 * Pairs alternating name and value arguments, so vars("a", 1, "b", 0) maps a to 1 and b to 0.
	 * A later duplicate name overwrites the earlier one. The count must be even and every name a
	 * String, or the loop fails on the cast or the missing value.
	 */
	private static Map<String, Object> vars(Object... nameValues) {
		Map<String, Object> vars = new HashMap<String, Object>();
		for (int i = 0; i < nameValues.length; i += 2) {
			vars.put((String) nameValues[i], nameValues[i + 1]);
		}
		return vars;
	}

	/**
	 * Builds one designer filter row: the variable name, an operator constant, and the value text
	 * as typed, with the quotes of a text value included.
	 */
	private static WfDefTransitionFilter filter(String varName, String oper, String value) {
		WfDefTransitionFilter filter = new WfDefTransitionFilter();
		filter.setVarName(varName);
		filter.setOper(oper);
		filter.setValue(value);
		return filter;
	}

	@Test
	public void theVariablesOfAConditionAreItsNamesInOrderWithoutTheirProperties() throws Exception {
		// Each name comes back once, in order of first appearance. The repeated dept counts once,
		// order.amt yields only order, and quoted literals in either quote style and numbers are
		// not variables.
		assertEquals(Arrays.asList("amount", "dept", "order"), Arrays.asList(ExpressionService.retrieveVariables(
				"amount >= 100 && (dept == \"A\" || dept == 'B') && order.amt > 1.5").toArray()));
	}

	@Test
	public void aConditionOfTheDesignersFiltersSelectsByItsVariables() throws Exception {
		// names are the display names of the entity's attributes; the text holds the numbers
		WfDefTransition trans = new WfDefTransition();
		// All four filters must hold together. The department contains the quoted text, the amount
		// is at least 100, the status is one of the comma list 1,2, and the note does not exist.
		trans.setFilters(Arrays.asList(filter("部门", WfDefTransitionFilter.Oper.CONTAINS, "\"研发\""),
				filter("金额", WfDefTransitionFilter.Oper.GT_EQUAL, "100"),
				filter("状态", WfDefTransitionFilter.Oper.EQUAL, "1,2"),
				filter("备注", WfDefTransitionFilter.Oper.NOT_EXISTS, "")));
		String expr = trans.getConditionExpression();
		assertEquals(Arrays.asList("部门", "金额", "状态", "备注"),
				Arrays.asList(ExpressionService.retrieveVariables(expr).toArray()));
		// Only the first map passes. Each later map breaks one filter: amount 99 is below 100,
		// status 3 is outside 1,2, the department lacks the text, and a non-empty note fails
		// NOT_EXISTS. The empty note in the passing map counts as not existing.
		assertEquals(true, ExpressionService.parse(expr, vars("部门", "研发二部", "金额", "150", "状态", "2", "备注", "")));
		assertEquals(false, ExpressionService.parse(expr, vars("部门", "研发二部", "金额", "99", "状态", "2", "备注", "")));
		assertEquals(false, ExpressionService.parse(expr, vars("部门", "研发二部", "金额", "150", "状态", "3", "备注", "")));
		assertEquals(false, ExpressionService.parse(expr, vars("部门", "销售部", "金额", "150", "状态", "1", "备注", "")));
		assertEquals(false, ExpressionService.parse(expr, vars("部门", "研发二部", "金额", "150", "状态", "1", "备注", "加急")));
	}

	@Test
	public void aNumberComparesWithANumericTextByValueTextsAsTexts() throws Exception {
		// n is an Integer while amount and code are texts, so the comparisons below mix the two
		// kinds.
		Map<String, Object> vars = vars("n", 3, "amount", "150", "code", "1");
		// 3 equals "3.0", and "150" lies above 99.5 and at most 150, because a numeric text is
		// compared with a number by value.
		assertEquals(true, ExpressionService.parse("n == \"3.0\" && n != \"4\" && amount > 99.5 && amount <= 150", vars));
		// Both sides are texts, so "1" and "01" are compared as strings and differ.
		assertEquals(false, ExpressionService.parse("code == \"01\"", vars));
		// arithmetic is SpEL's: text + number joins them
		assertEquals("1501", ExpressionService.parse("amount + 1", vars));
	}

	@Test
	public void notContainsAndNullTestTheValue() throws Exception {
		// !contains is the negated substring test. The null operator holds both for a blank " "
		// value and for a name missing from the map, and fails for "x".
		assertEquals(true, ExpressionService.parse("dept !contains \"销售\"", vars("dept", "研发部")));
		assertEquals(false, ExpressionService.parse("dept !contains \"研发\"", vars("dept", "研发部")));
		assertEquals(true, ExpressionService.parse("memo null \"\" && other null \"\"", vars("memo", " ")));
		assertEquals(false, ExpressionService.parse("memo null \"\"", vars("memo", "x")));
	}

	@Test
	public void anUnknownVariableReadsAsNullAndMemberVariablesWin() throws Exception {
		Map<String, Object> process = new HashMap<String, Object>();
		// unknown is in no map and reads as null. a is 1 in the first map and 2 in the second, so
		// the condition holds only if the second map wins. The third map then holds the boolean
		// result under the whole expression text.
		assertEquals(true, ExpressionService.parse("unknown == null && a == 2", vars("a", 1), vars("a", 2), process));
		assertEquals(true, process.get("unknown == null && a == 2"));
	}

	@Test
	public void aDivisionByZeroIsNamedSoTheWorkflowCanTellIt() throws Exception {
		// The ParseException must carry the division-by-zero text so that callers can match on its
		// message.
		try {
			ExpressionService.parse("a / b > 1", vars("a", 1, "b", 0));
			fail();
		} catch (ParseException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("除数为零"));
		}
		// ExpressionUtil drops it without logging and gives no value
		assertEquals(null, ExpressionUtil.parse("a / b > 1", vars(), vars("a", 1, "b", 0), vars()));
	}

	@Test
	public void badInputIsAParseException() {
		// Empty text, a dangling operator, a semicolon and an unclosed parenthesis must all fail
		// already during variable extraction, before any evaluation.
		for (String bad : new String[] { "", "a ==", "a ; b", "(a > 1" }) {
			try {
				ExpressionService.retrieveVariables(bad);
				fail(bad);
			} catch (ParseException e) {
				// expected
			}
		}
		try {
			// flag is in no map and so reads as null. The && needs a boolean, so parse must throw
			// rather than treat null as false.
			ExpressionService.parse("flag && a > 1", vars("a", 2));
			fail();
		} catch (ParseException e) {
			// a null where a boolean is needed
		}
		try {
			ExpressionService.parse("dept.length() > 2", vars("dept", "研发部"));
			fail();
		} catch (ParseException e) {
			// a formula calls no methods
		}
	}

	/**
	 * A public bean with a getter, so that order.amt is read as a property and gives the
	 * BigDecimal 2.5.
	 */
	public static class Order {
		public BigDecimal getAmt() {
			return new BigDecimal("2.5");
		}
	}

	@Test
	public void expressionUtilReadsTheEntityPropertiesOfAFormula() throws Exception {
		// 2.5 > 1.5 holds and the upper-case TRUE literal is accepted. 2.5 > 2.5 is false, so the
		// comparison is strict and the BigDecimal is compared by value with the decimal literal.
		assertEquals(true, ExpressionUtil.parse("order.amt > 1.5 && TRUE", vars(), vars("order", new Order()), vars()));
		assertEquals(false, ExpressionUtil.parse("order.amt > 2.5", vars(), vars("order", new Order()), vars()));
	}
}
