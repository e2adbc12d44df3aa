/*
 * Maps SWF_SIMULATION_SETTING and treats its settingValue column as one JSON object with two
 * arrays, "vars" and "nodeLeavings". Each getter parses its array into beans on the first call and
 * caches the list. Each setter caches the list it is given and rewrites only its own key in the
 * stored text, keeping the other key as it was.
 */
package com.caltetor.prj.eip.swf.simulate.entity;

import com.caltetor.prj.eip.swf.simulate.entity.base.BaseWfSimulationSetting;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 表SWF_SIMULATION_SETTING对应的实体类
 */
@Entity
@Table(name = "SWF_SIMULATION_SETTING", schema = "")
public class WfSimulationSetting extends BaseWfSimulationSetting
{
    private static final long serialVersionUID = 1L;
    
  /**
   * Holds the JSON key names used inside settingValue; the private constructor keeps the class
   * from being created.
   */
  public static final class SettingType {
        
        private SettingType() {}

        public static final String VAR = "vars";
        
        public static final String LEAVING_TRANS = "nodeLeavings";
    }
    
  	@Transient
	private List<VarValue> vars = null;
    public List<VarValue> getVars() {
  	  if (vars != null) {
  		  return vars;
  	  }
  	  
  	  String settingValue = CommonUtil.trim(getSettingValue());
  	  // A blank value gives an empty list; otherwise the value must be a JSON object, and a
  	  // missing "vars" array also gives an empty list.
  	  if (settingValue.length() == 0) {
  		  vars = new ArrayList<VarValue>();
  		  return vars;
  	  }
  	  
      // Parsing expects the text to be a JSON object; each entry becomes a VarValue by matching
      // its keys to bean properties, so {"varName":"amount","displayName":"Amount","value":5}
      // gives a VarValue with those three fields.
      JSONObject value = JSONObject.fromObject(settingValue);
  	  JSONArray varsArray = value.containsKey(SettingType.VAR) ? value.getJSONArray(SettingType.VAR) : new JSONArray();
  	  List<VarValue> list = new ArrayList<VarValue>();
      for (int i = 0; i < varsArray.size(); i++) {
    	  JSONObject jsonObj = varsArray.getJSONObject(i);
    	  list.add((VarValue)JSONObject.toBean(jsonObj, VarValue.class));
      }
    	  
  	  vars = list;
  	  return vars;
    }
    /**
     * The stored text is parsed again and only the "vars" key is replaced, so an existing
     * "nodeLeavings" array stays; for example, {"nodeLeavings":[]} comes back holding both keys.
     */
    public void setVars(List<VarValue> paramVal) {
    	vars = paramVal;
    	
    	JSONObject jsonObj = null;
    	String settingValue = CommonUtil.trim(getSettingValue());
    	if (settingValue.length() == 0) {
    		jsonObj = JSONObject.fromObject("{}");
    	} else {
    		jsonObj = JSONObject.fromObject(settingValue);	
    	}
    	
    	jsonObj.put(SettingType.VAR, vars);
    	setSettingValue(jsonObj.toString());
    }

	
    @Transient
	private List<TaskNodeLeaving> nodeLeavings = null;
    /**
     * Works the same way as getVars for the "nodeLeavings" key: the list is cached after the first
     * call, and it is empty for blank text or a missing key.
     */
    public List<TaskNodeLeaving> getNodeLeavings() {
  	  if (nodeLeavings != null) {
  		  return nodeLeavings;
  	  }
  	  
  	  String settingValue = CommonUtil.trim(getSettingValue());
  	  if (settingValue.length() == 0) {
  		nodeLeavings = new ArrayList<TaskNodeLeaving>();
  		  return nodeLeavings;
  	  }
  	  
      JSONObject value = JSONObject.fromObject(settingValue);
      JSONArray leavingsArray = value.containsKey(SettingType.LEAVING_TRANS) ? value.getJSONArray(SettingType.LEAVING_TRANS) : new JSONArray();
  	  List<TaskNodeLeaving> list = new ArrayList<TaskNodeLeaving>();
      for (int i = 0; i < leavingsArray.size(); i++) {
    	  JSONObject jsonObj = leavingsArray.getJSONObject(i);
    	  // Each entry becomes a TaskNodeLeaving by matching its keys to bean properties such as
    	  // nodeId and transitionId.
    	  list.add((TaskNodeLeaving)JSONObject.toBean(jsonObj, TaskNodeLeaving.class));
      }
    	  
  	  nodeLeavings = list;
  	  return nodeLeavings;
    }
    /**
     * Like setVars, this replaces only the "nodeLeavings" key and keeps any "vars" array in the
     * stored text.
     */
    public void setNodeLeavings(List<TaskNodeLeaving> paramVal) {
    	nodeLeavings = paramVal;
    	
    	JSONObject jsonObj = null;
    	String settingValue = CommonUtil.trim(getSettingValue());
    	if (settingValue.length() == 0) {
    		jsonObj = JSONObject.fromObject("{}");
    	} else {
    		jsonObj = JSONObject.fromObject(settingValue);	
    	}
    	
    	jsonObj.put(SettingType.LEAVING_TRANS, nodeLeavings);
    	setSettingValue(jsonObj.toString());
    }

}
