/*
 * Models one connection line between workflow nodes. Its conditions are kept in two strings held
 * by the base class: expressionSetting stores the filter list as a JSON array, and
 * conditionExpression stores the same filters rendered as a boolean expression. getFilters parses
 * the JSON once and caches the list. setFilters caches the given list and rewrites both strings. A
 * list changed in place after getFilters therefore reaches neither string until it is passed back
 * to setFilters. The ITransition methods map the transition name and the forward flag onto that
 * interface.
 */
package com.caltetor.prj.eip.swf.def.entity;

import com.caltetor.prj.eip.swf.def.entity.base.BaseWfDefTransition;
import com.caltetor.prj.eip_service.workflow.ITransition;
import com.caltetor.util.CodeTable;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * WfDefTransition 
 * 流程连接线定义
 */
public class WfDefTransition extends BaseWfDefTransition implements ITransition {

	/** serialVersionUID	*/
	private static final long serialVersionUID = 1L;
	/**
	 * Cache for getFilters; null means the setting has not been parsed yet.
	 */
	private List<WfDefTransitionFilter> filters = null;
	/*
	{
		"varName":"abc",
		"oper":"abc",
		"value":"abc"
	}
	*/
	public List<WfDefTransitionFilter> getFilters() {
		if (filters != null){
			return filters;
		}
		// The cache is assigned before parsing, so a blank setting gives a cached empty list. On a
		// parse failure, the entries read before it are kept and no later call retries.
		filters = new ArrayList<WfDefTransitionFilter>();
		String expressionSetting = CommonUtil.trim(getExpressionSetting());
		if (expressionSetting.length() > 0){
			try{
				JSONArray jsonArray = JSONArray.fromObject(expressionSetting);
				int arrayLen = jsonArray.size();
				for (int i=0; i<arrayLen; i++){
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					// json-lib maps each object's keys, such as varName, oper and value, onto the
					// bean's properties.
					WfDefTransitionFilter filter = (WfDefTransitionFilter) JSONObject.toBean(jsonObj, WfDefTransitionFilter.class);
					if (filter != null){
						filters.add(filter);
					}
				}
			}catch(Throwable t){
				t.printStackTrace();
			}
		}
		if (filters == null){
			filters = new ArrayList<WfDefTransitionFilter>();
		}
		return filters;
	}
	
	public void setFilters(List<WfDefTransitionFilter> filters) {
		this.filters = filters;
		// A null or empty list clears both stored strings and leaves logicOper as it is.
		if (filters == null || filters.size() == 0){
			this.setExpressionSetting("");
			this.setConditionExpression("");
			return;
		}
		String expr = "";
		// json-lib serializes bean getter properties, so each entry's operName label is written
		// into the JSON along with varName, oper and value.
		JSONArray jsonArray = JSONArray.fromObject(filters);
		setExpressionSetting(jsonArray.toString());
		// A blank joiner defaults to && and is stored back, so the saved transition records the
		// operator that was used.
		String logicOper = CommonUtil.trim(getLogicOper());
		if (logicOper.length() == 0){
			setLogicOper(LogicOper.OPER_AND);
			logicOper = LogicOper.OPER_AND;
		}
		
		// Null entries are skipped, and the joiner is added only once expr already has content, so
		// no dangling operator appears.
		for(WfDefTransitionFilter filter : filters){
			if (filter == null) continue;
			if (expr.length() > 0){
				expr += " " + logicOper + " ";
			}
			// Full-width commas become ASCII commas and one trailing comma is dropped. A blank
			// value or a lone comma becomes the literal "" so the comparison still has a right
			// operand, e.g. varName x with oper == gives x == "".
			String values = CommonUtil.trim(filter.getValue());
			if (values.length()>0){
				values = values.replace("，", ",");
				if (values.endsWith(",")){
					if (values.equals(",")){
						values = "\"\"";
					}else{
						values = values.substring(0, values.length() - 1);
					}
				}
			}else{
				values = "\"\"";
			}
			
			
			// Several comma-separated values expand into an OR group. For example, varName amt,
			// oper > and value 10，20, becomes 10,20 and then (amt > 10 || amt > 20); with joiner
			// && and a second filter x == 1, " && x == 1" is appended.
			String[] valueArr = values.split(",");
			if (valueArr != null && valueArr.length > 1){
				int valueCount = valueArr.length;
				String multiValuesExpr = "";
				for(int i=0; i<valueCount; i++){
					String value = CommonUtil.trim(valueArr[i]);
					if(value.length()==0)
						continue;;
					if (multiValuesExpr.length() > 0){
						multiValuesExpr += " || ";
					}
					multiValuesExpr += filter.getVarName() + " " + filter.getOper() + " " + value;
				}
				// If every split part was blank, for example value ", ," trimmed and cut to ", ",
				// the group stays empty and the whole value string is used as one operand.
				if (multiValuesExpr.length() > 0)
					expr += "(" + multiValuesExpr + ")";
				else
					expr += filter.getVarName() + " " + filter.getOper() + " " + values;
			}else{
				expr += filter.getVarName() + " " + filter.getOper() + " " + values;
			}
		}
		setConditionExpression(expr);
	}
	
	public String getName(){
		return getTransitionName();
	}
	
	/**
	 * isForward comes from the base class; true maps to pass and anything else to reject.
	 */
	public String getTransitionType(){
		if (isForward()){
			return TransitionType.PASS;
		}else{
			return TransitionType.REJECT;
		}
	}
	
	//----------------------------------------------------------------------------------------------
	
	public static class TransitionType{
		public static final String PASS = "pass";
		public static final String REJECT = "reject";
	}
	
	public static class LogicOper{
		private LogicOper(){}
		
		public static final String OPER_AND = "&&";
		public static final String OPER_OR = "||";
		
		/**
		 * Pairs each joiner code with its display label for selection lists; a new table is built
		 * on each call.
		 */
		public static CodeTable getCodeTable(){
			CodeTable ctbl = new CodeTable();
			ctbl.insertItem(OPER_AND, "全部成立", 0);
			ctbl.insertItem(OPER_OR, "其中之一成立", 0);
			
			return ctbl;
		}
	}
}
