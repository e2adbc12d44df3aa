package com.caltetor.expression.service;

import com.caltetor.expression.ParseException;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.expression.AccessException;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.PropertyAccessor;
import org.springframework.expression.TypedValue;
import org.springframework.expression.spel.SpelEvaluationException;
import org.springframework.expression.spel.SpelNode;
import org.springframework.expression.spel.ast.CompoundExpression;
import org.springframework.expression.spel.ast.Operator;
import org.springframework.expression.spel.ast.PropertyOrFieldReference;
import org.springframework.expression.spel.standard.SpelExpression;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;
import org.springframework.expression.spel.support.StandardTypeComparator;

/**
 * Framework class: the formula language of conditions (transitions,
 * next actors, business authorisation), e.g. {@code amount >= 100 && (dept == "A" || dept == "B")}.
 * Variables are bare names, values come from the maps given to parse. Spring's SpEL parses and
 * evaluates; the operators "contains", "!contains" and "null" (value does not exist) are rewritten
 * into functions first, and a number compares with a numeric text, also by == and != between plain
 * operands. Names may be in any script (e.g. the display names of entity attributes); SpEL reads
 * only Latin ones, so the others are given an ASCII alias. Types, beans, constructors and methods
 * are not reachable from a formula.
 */
public final class ExpressionService {

	private static final SpelExpressionParser PARSER = new SpelExpressionParser();

	/** operand: a quoted text or a run without blanks, brackets and operators */
	private static final String OPERAND = "(\"[^\"]*\"|'[^']*'|[^\\s()|&=<>!]+)";

	private static final Pattern CONTAINS = Pattern.compile(OPERAND + "\\s+(!?)contains\\s+" + OPERAND);

	private static final Pattern NOT_EXISTS = Pattern.compile(OPERAND + "\\s+null\\s+" + OPERAND);

	/** a == b or a != b between plain operands, standing alone between brackets, && and || */
	private static final String EQUALITY = "(^|[(&|]\\s*)" + OPERAND + "\\s*%s\\s*" + OPERAND + "(?=\\s*(?:$|[)&|]))";

	private static final Pattern EQUALS = Pattern.compile(String.format(EQUALITY, "=="));

	private static final Pattern NOT_EQUALS = Pattern.compile(String.format(EQUALITY, "!="));

	/** a quoted text (kept), or a name */
	private static final Pattern NAME = Pattern.compile("(\"[^\"]*\"|'[^']*')|[\\p{L}_$][\\p{L}\\p{N}_$]*");

	/** prefix of the ASCII alias of a name that holds other letters: the hex of its chars follows */
	private static final String ALIAS = "__u";

	private ExpressionService() {
	}

	/**
	 * Names of the variables the expression reads, in the order they appear.
	 */
	public static Set<String> retrieveVariables(String expression) throws ParseException {
		Set<String> vars = new LinkedHashSet<String>();
		collectVariables(compile(expression).getAST(), vars);
		return vars;
	}

	public static Object parse(String expression, Map<String, Object> variables) throws ParseException {
		return parse(expression, variables, null, null);
	}

	/**
	 * Evaluates the expression; a name is looked up in memberVars, then in variableMap, and is null
	 * when neither holds it. parseProcessMap gets the result under the expression.
	 */
	public static Object parse(String expression, Map<String, Object> variableMap, Map<String, Object> memberVars,
			Map<String, Object> parseProcessMap) throws ParseException {
		SpelExpression expr = compile(expression);
		Map<String, Object> vars = new HashMap<String, Object>();
		if (variableMap != null) {
			vars.putAll(variableMap);
		}
		if (memberVars != null) {
			vars.putAll(memberVars);
		}
		Object value;
		try {
			value = expr.getValue(newContext(vars));
		} catch (RuntimeException e) {
			// EvaluationException, or the ArithmeticException of a division by zero
			if (hasCause(e, ArithmeticException.class)) {
				throw new ParseException("除数为零: " + expression, e);
			}
			throw new ParseException("表达式计算错误: " + expression + ", " + e.getMessage(), e);
		}
		if (parseProcessMap != null) {
			parseProcessMap.put(expression, value);
		}
		return value;
	}

	private static SpelExpression compile(String expression) throws ParseException {
		if (expression == null || expression.trim().length() == 0) {
			throw new ParseException("表达式为空");
		}
		String spel = CONTAINS.matcher(expression).replaceAll("$2#contains($1,$3)");
		Matcher m = NOT_EXISTS.matcher(spel);
		spel = m.replaceAll("#notExists($1)");
		spel = EQUALS.matcher(spel).replaceAll("$1#equal($2,$3)");
		spel = NOT_EQUALS.matcher(spel).replaceAll("$1!#equal($2,$3)");
		spel = aliasNames(spel);
		try {
			return (SpelExpression) PARSER.parseExpression(spel);
		} catch (RuntimeException e) {
			// SpEL's ParseException, or the IllegalStateException of a character it cannot read
			throw new ParseException("表达式语法错误: " + expression + ", " + e.getMessage(), e);
		}
	}

	private static void collectVariables(SpelNode node, Set<String> vars) {
		if (node instanceof PropertyOrFieldReference) {
			vars.add(realName(((PropertyOrFieldReference) node).getName()));
			return;
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			SpelNode child = node.getChild(i);
			// in a.b.c only a is a variable; b and c are its properties
			if (node instanceof CompoundExpression && i > 0 && child instanceof PropertyOrFieldReference) {
				continue;
			}
			collectVariables(child, vars);
		}
	}

	private static EvaluationContext newContext(Map<String, Object> vars) {
		StandardEvaluationContext context = new StandardEvaluationContext(vars);
		context.setPropertyAccessors(java.util.Collections.<PropertyAccessor>singletonList(new VariableAccessor()));
		context.setTypeComparator(new NumericTextComparator());
		context.setTypeLocator(new org.springframework.expression.TypeLocator() {
			@Override
			public Class<?> findType(String typeName) {
				throw new SpelEvaluationException(org.springframework.expression.spel.SpelMessage.TYPE_NOT_FOUND, typeName);
			}
		});
		context.setConstructorResolvers(java.util.Collections.<org.springframework.expression.ConstructorResolver>emptyList());
		context.setMethodResolvers(java.util.Collections.<org.springframework.expression.MethodResolver>emptyList());
		try {
			context.registerFunction("contains", ExpressionService.class.getDeclaredMethod("contains", Object.class, Object.class));
			context.registerFunction("notExists", ExpressionService.class.getDeclaredMethod("notExists", Object.class));
			context.registerFunction("equal", ExpressionService.class.getDeclaredMethod("equal", Object.class, Object.class));
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException(e);
		}
		return context;
	}

	static boolean contains(Object text, Object part) {
		return text != null && String.valueOf(text).contains(part == null ? "" : String.valueOf(part));
	}

	static boolean notExists(Object value) {
		return value == null || String.valueOf(value).trim().length() == 0;
	}

	static boolean equal(Object left, Object right) {
		BigDecimal[] nums = NumericTextComparator.toNumber(left, right);
		if (nums != null) {
			return nums[0].compareTo(nums[1]) == 0;
		}
		return Operator.equalityCheck(new StandardEvaluationContext(), left, right);
	}

	private static String aliasNames(String spel) {
		Matcher m = NAME.matcher(spel);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String name = m.group();
			if (m.group(1) == null && !name.matches("\\p{ASCII}*")) {
				StringBuilder alias = new StringBuilder(ALIAS);
				for (char c : name.toCharArray()) {
					alias.append(String.format("%04x", (int) c));
				}
				name = alias.toString();
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(name));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static String realName(String name) {
		if (!name.startsWith(ALIAS) || !name.substring(ALIAS.length()).matches("([0-9a-f]{4})+")) {
			return name;
		}
		StringBuilder real = new StringBuilder();
		for (int i = ALIAS.length(); i < name.length(); i += 4) {
			real.append((char) Integer.parseInt(name.substring(i, i + 4), 16));
		}
		return real.toString();
	}

	private static boolean hasCause(Throwable e, Class<? extends Throwable> type) {
		for (Throwable t = e; t != null; t = t.getCause()) {
			if (type.isInstance(t)) {
				return true;
			}
		}
		return false;
	}

	/** Reads a variable from the map of the root object; an unknown name reads as null. */
	private static class VariableAccessor implements PropertyAccessor {
		@Override
		public Class<?>[] getSpecificTargetClasses() {
			return new Class<?>[] { Map.class };
		}

		@Override
		public boolean canRead(EvaluationContext context, Object target, String name) throws AccessException {
			return target instanceof Map;
		}

		@Override
		public TypedValue read(EvaluationContext context, Object target, String name) throws AccessException {
			return new TypedValue(((Map<?, ?>) target).get(realName(name)));
		}

		@Override
		public boolean canWrite(EvaluationContext context, Object target, String name) throws AccessException {
			return false;
		}

		@Override
		public void write(EvaluationContext context, Object target, String name, Object newValue) throws AccessException {
			throw new AccessException("只读变量: " + name);
		}
	}

	/** Compares a number with a text that holds a number by value. */
	private static class NumericTextComparator extends StandardTypeComparator {
		@Override
		public boolean canCompare(Object left, Object right) {
			return toNumber(left, right) != null || super.canCompare(left, right);
		}

		@Override
		public int compare(Object left, Object right) throws SpelEvaluationException {
			BigDecimal[] nums = toNumber(left, right);
			if (nums != null) {
				return nums[0].compareTo(nums[1]);
			}
			return super.compare(left, right);
		}

		private static BigDecimal[] toNumber(Object left, Object right) {
			if (!(left instanceof Number || right instanceof Number)
					|| !(left instanceof Number || left instanceof String) || !(right instanceof Number || right instanceof String)) {
				return null;
			}
			try {
				return new BigDecimal[] { new BigDecimal(left.toString().trim()), new BigDecimal(right.toString().trim()) };
			} catch (NumberFormatException e) {
				return null;
			}
		}
	}
}
