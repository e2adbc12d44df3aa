/*
 * JPA entity for BM_PRJ_MEMBER, plus helpers that turn stored codes into Chinese display labels.
 * The three description getters ignore their own fields. On every call each one rebuilds a fresh
 * map from one of the nested code classes and looks up a persisted value in it. Their setters
 * store a value that these getters never return. The nested classes hold the code constants and
 * the maps from code to label.
 */
package com.caltetor.prj.be.project.entity;

import com.caltetor.prj.be.project.entity.base.BasePrjMember;
import com.caltetor.util.CodeTable;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * PrjMember.java
 * 
 * 功能说明：项目人员表实体类
 * 
 * 
 */

@Entity
@Table(name="BM_PRJ_MEMBER",schema="")
public class PrjMember extends BasePrjMember{
	@Transient
	private String genderDesc;
	@Transient
	private String managerDesc;
	
	@Transient
	private String employeeTypeDesc;

	/**
	 * Example: gender "M" gives "男" and "F" gives "女"; any other value, null included, finds no
	 * key and returns null.
	 */
	public String getGenderDesc() {
		Map<String, String> descMap = GenderStatus.getMap();
		return descMap.get(this.getGender());
	}


	public void setGenderDesc(String genderDesc) {
		this.genderDesc = genderDesc;
	}
	
	public String getManagerDesc() {
		// The keys are the Boolean values true and false, so only a Boolean true or false finds a
		// label; anything else returns null.
		Map<Object,String> descMap = TrueOrFalse.getMap();
		return descMap.get(this.getIsManager());
	}


	public void setManagerDesc(String managerDesc) {
		this.managerDesc = managerDesc;
	}

	public String getEmployeeTypeDesc() {
		Map<Object, String> descMap = EmployeeTypeStatus.getMap();
		return descMap.get(this.getIsInternalStaff());
	}


	public void setEmployeeTypeDesc(String employeeTypeDesc) {
		this.employeeTypeDesc = employeeTypeDesc;
	}


	public static class GenderStatus{
		public static final String MALE = "M";
		public static final String MALE_DESC = "男";
		public static final String FEMALE = "F";
		public static final String FEMALE_DESC = "女";
		/**
		 * Builds a CodeTable holding the same two code/label pairs as getMap.
		 */
		public static final CodeTable getCodeTable(){
			CodeTable codeTable = new CodeTable();
			codeTable.put(MALE, MALE_DESC);
			codeTable.put(FEMALE, FEMALE_DESC);
			return codeTable;
		}
		public static final Map<String,String> getMap() {
			Map<String, String> map = new HashMap<String, String>();
			map.put(MALE, MALE_DESC);
			map.put(FEMALE, FEMALE_DESC);
			return map;
		}
	} 
	
	/*
	 * 内外部员工标识
	 */
	public static class EmployeeTypeStatus {
		public static final boolean OUTTER = false;
		public static final String OUTTER_DESC = "外部员工";
		public static final boolean INNER = true;
		public static final String INNER_DESC = "内部员工";


		/**
		 * Keyed by boxed booleans: true gives "内部员工" and false gives "外部员工", matching
		 * getIsInternalStaff values.
		 */
		public static final Map<Object,String> getMap() {
			Map<Object, String> map = new HashMap<Object, String>();
			map.put(OUTTER, OUTTER_DESC);
			map.put(INNER, INNER_DESC);	
			return map;
		}
	}
	/**
	 * 是否，静态常量
	 */
	public static class TrueOrFalse {
		public static final boolean TRUE = true;
		public static final String TRUE_DESC = "是";

		public static final boolean FALSE = false;
		public static final String FALSE_DESC = "否";

		public static final Map<Object,String> getMap() {
			Map<Object, String> map = new HashMap<Object, String>();
			map.put(TRUE, TRUE_DESC);
			map.put(FALSE, FALSE_DESC);

			return map;
		}
	}

}
