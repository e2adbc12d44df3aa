/*
 * Holds one dictionary entry as an id and name pair, and groups the string keys of the
 * dictionaries next to integer codes for kinds of department change.
 */
package com.caltetor.prj.eip.dept.entity;

import java.io.Serializable;

public class DicVO  implements Serializable{
	
	/**
	 * Java serialization compares this value when reading a stored object, so changing it makes
	 * earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 企业性质字典
	 */
	public static final String ENTERPRISE_PROPERTY_KEY = "ENTERPRISE_PROPERTY";
	/**
	 * 企业规模字典
	 */
	public static final String ENTERPRISE_SCALE_KEY = "ENTERPRISE_SCALE";
	/**
	 * 企业类别字典
	 */
	public static final String ENTERPRISE_TYPE_KEY = "COMPANY_ENTERPRISE_TYPE";
	/**
	 * 行业编码字典
	 */
	public static final String INDUSTRY_CODE_KEY = "INDUSTRY_CODES";
	/**
	 * 企业类别字典
	 */
	public static final String COMPANY_CATEGORY_KEY = "COMPANY_CATEGORY";
	/**
	 * 部门功能字典
	 */
	public static final String DEPT_FUNCTION_KEY = "BUSI_FUNCTION_CATEGORY";
	/**
	 * 部门层级类别字典
	 */
	public static final String DEPT_LEVEL_KEY = "BUSI_LEVEL_CATEGORY";
	
	/**
	 * 部门功能字典(查询使用)
	 */
	public static final String DEPT_FUNCTION_KEY_QUERY = "BUSI_FUNCTION_CATEGORY_QUERY";
	/**
	 * 部门层级类别字典(查询使用)
	 */
	public static final String DEPT_LEVEL_KEY_QUERY = "BUSI_LEVEL_CATEGORY_QUERY";
	
	/**
	 * 币种字典
	 */
	public static final String CURRENCY_CATEGORY_KEY = "CURRENCY_CATEGORY";
	public static final String PLATFORM_FUNCTION_TYPE = "PLATFORM_FUNCTION_TYPE";
	
	/**
	 * 部门相关变更类型
	 */
	public final static class UpdateType {
		
		/**
		 * Codes run from 1 to 6 without gaps and are plain ints, so nothing restricts a value to
		 * these six.
		 */
		public final static int UPDATE = 1;
		public final static int ACTIVE = 2;
		public final static int STOP = 3;
		public final static int MOVE = 4;
		public final static int INJOIN = 5;
		public final static int NEWJOIN = 6;
		
	}
	
	/**
	 * Both fields start as empty strings, so an object from the no-argument constructor returns ""
	 * rather than null.
	 */
	private String id = "";
	private String name = "";
	
	public DicVO(){
		
	}
	
	/**
	 * Arguments are stored as given, so passing null replaces the empty-string default.
	 */
	public DicVO(String id,String name){
		this.id = id;
		this.name = name;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

}
