/*
 * Serializable id/name pair used as one entry of a dictionary or select list, together with string
 * keys naming dictionaries and integer codes for kinds of data changes. FunctionDicService.getDic
 * compares its key against PLATFORM_FUNCTION_TYPE and builds a list of these pairs from code-table
 * items, headed by an entry with an empty id.
 */
package com.caltetor.prj.eip.function.entity;

import java.io.Serializable;

public class DicVO implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 企业属性
	 */
	public static final String ENTERPRISE_PROPERTY_KEY = "ENTERPRISE_PROPERTY";
	/**
	 * 企业规模
	 */
	public static final String ENTERPRISE_SCALE_KEY = "ENTERPRISE_SCALE";
	/**
	 * 企业类型
	 */
	public static final String ENTERPRISE_TYPE_KEY = "COMPANY_ENTERPRISE_TYPE";
	/**
	 * 行业
	 */
	public static final String INDUSTRY_CODE_KEY = "INDUSTRY_CODES";

	/**
	 * 企业分类编码
	 */
	public static final String COMPANY_CATEGORY_KEY = "COMPANY_CATEGORY";
	/**
	 * 部门的职能编码
	 */
	public static final String DEPT_FUNCTION_KEY = "BUSI_FUNCTION_CATEGORY";

	/**
	 * 部门的级别编码
	 */
	public static final String DEPT_LEVEL_KEY = "BUSI_LEVEL_CATEGORY";

	/**
	 * 币种
	 */
	public static final String CURRENCY_CATEGORY_KEY = "CURRENCY_CATEGORY";

	/**
	 * 平台服务
	 */
	public static final String PLATFORM_FUNCTION_TYPE = "PLATFORM_FUNCTION_TYPE";

	/**
	 * 标识各表数据修改的统一值
	 *
	 */
	public static final class UpdateType {
	    /**
	     * 修改
	     */
		public static final int UPDATE = 1;
		/**
		 * 激活
		 */
		public static final int ACTIVE = 2;
		/**
		 * 停用
		 */
		public static final int STOP = 3;
		/**
		 * 移动
		 */
		public static final int MOVE = 4;
		/**
		 * 入职
		 */
		public static final int INJOIN = 5;
		/**
		 * 新增
		 */
		public static final int NEWJOIN = 6;
	}

	/**
	 * Both fields start as empty strings, so an entry made with the no-arg constructor returns ""
	 * rather than null from its getters.
	 */
	private String id = "";
	private String name = "";
	public DicVO() {
		super();
	}
	/**
	 * FunctionDicService uses this constructor for both the placeholder entry and each code-table
	 * item.
	 */
	public DicVO(String id, String name) {
		super();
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
