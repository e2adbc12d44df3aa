/*
 * One condition record in a filter group, filled by json-lib from the JSON held in WfBusiAuth. It
 * holds an attribute and an optional sub-attribute, each with id, name and value type, an operator
 * string, and the value in display and data form. Fields absent from the JSON keep the defaults
 * declared here.
 */
package com.caltetor.prj.eip.swf.def.entity;

public class WfBusiAuthFilterGroupRec {
    private static final long serialVersionUID  = 1L;

    /**
     * An empty string rather than null when unset, as is subAttrId.
     */
    private String            attrId            = "";
    public String getAttrId() {
        return attrId;
    }

    public void setAttrId(String attrId) {
        this.attrId = attrId;
    }

    private String attrName;
    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    /**
     * Starts at 2, as does subValType; no code here defines what the numbers mean.
     */
    private int valType=2;
    public int getValType() {
        return valType;
    }

    public void setValType(int valType) {
        this.valType = valType;
    }
    
    private String domainObjId;
    public String getDomainObjId() {
        return domainObjId;
    }

    public void setDomainObjId(String domainObjId) {
        this.domainObjId = domainObjId;
    }
    
    private String subAttrId            = "";
    public String getSubAttrId() {
        return subAttrId;
    }

    public void setSubAttrId(String subAttrId) {
        this.subAttrId = subAttrId;
    }

    private String subAttrName;
    public String getSubAttrName() {
        return subAttrName;
    }

    public void setSubAttrName(String subAttrName) {
        this.subAttrName = subAttrName;
    }

    private int subValType=2;
    public int getSubValType() {
        return subValType;
    }

    public void setSubValType(int subValType) {
        this.subValType = subValType;
    }
    
    /**
     * Stored as given; this class does not check it.
     */
    private String operChar;
    public String getOperChar() {
        return operChar;
    }

    public void setOperChar(String operChar) {
        this.operChar = operChar;
    }

    private String valDisplay;
    public String getValDisplay() {
        return valDisplay;
    }

    public void setValDisplay(String valDisplay) {
        this.valDisplay = valDisplay;
    }

    private String valData;
    public String getValData() {
        return valData;
    }

    public void setValData(String valData) {
        this.valData = valData;
    }
}
