package com.caltetor.prj.log;

/**
 * 实现记日志时使用到的相关信息类
 * 
 * 
 */
public class LogInfoBean {

	/**
	 * * InnerName
	 */
	private String innerName;
	/**
	 * * 信息
	 */
	private String msg;
	/**
	 * * 员工 ID
	 */
	private String empId;
	/**
	 * * 员工姓名
	 */
	private String empName;
	/**
	 * * 部门ID
	 */
	private String deptId;
	/**
	 * * 部门名字
	 */
	private String deptName;
	/**
	 * * 账户名字
	 */
	private String accountName;
	/**
	 * * ID 值
	 */
	private Object idValues;

	/**
	 * 默认的构造函数
	 */
	public LogInfoBean() {

	}

	/**
	 * 构造函数
	 * 
	 * @param asInnerName
	 *            内码名称
	 * @param asMsg
	 *            要记录的日志信息
	 * @param user
	 *            用户类
	 * @param aoIdValues
	 *            ID 值
	 */
	public LogInfoBean(String asInnerName, String asMsg, User user,
			String aoIdValues) {
		// With a null user, the five user fields stay null rather than "".
		this.innerName = asInnerName;
		this.msg = asMsg;
		if (user != null) {
			this.empId = user.getEmpId();
			this.empName = user.getEmpName();
			this.deptId = user.getDeptId();
			this.deptName = user.getDeptName();
			this.accountName = user.getAccountName();
		}
		// The parameter is a String, but the field accepts any Object through setIdValues.
		this.idValues = aoIdValues;
	}

	/**
	 * 取得 InnerName
	 * 
	 * @return String
	 */
	public String getInnerName() {
		return innerName;
	}

	/**
	 * 设定 InnerName
	 * 
	 * @param asInnerName
	 *            内容
	 */
	public void setInnerName(String asInnerName) {
		this.innerName = asInnerName;
	}

	/**
	 * 获取 Msg
	 * 
	 * @return String
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * 设定 Msg
	 * 
	 * @param asMsg
	 *            内容
	 */
	public void setMsg(String asMsg) {
		this.msg = asMsg;
	}

	/**
	 * 获取 User
	 * 
	 * @return User
	 */
	public User getUser() {
		// Builds a new User on every call from the five stored fields, in the order empId,
		// empName, deptId, deptName, accountName. Changing the result does not change this bean.
		return new User(this.getEmpId(), this.getEmpName(), this.getDeptId(),
				this.getDeptName(), this.getAccountName());
	}

	/**
	 * 获取 EmpId
	 * 
	 * @return String
	 */
	public String getEmpId() {
		return empId;
	}

	/**
	 * 设定 EmpId
	 * 
	 * @param asEmpId
	 *            内容
	 */
	public void setEmpId(String asEmpId) {
		this.empId = asEmpId;
	}

	/**
	 * 获取 EmpName
	 * 
	 * @return String
	 */
	public String getEmpName() {
		return empName;
	}

	/**
	 * 设定 EmpName
	 * 
	 * @param asEmpName
	 *            内容
	 */
	public void setEmpName(String asEmpName) {
		this.empName = asEmpName;
	}

	/**
	 * 获取 DeptId
	 * 
	 * @return String
	 */
	public String getDeptId() {
		return deptId;
	}

	/**
	 * 设定 DeptId
	 * 
	 * @param asDeptId
	 *            内容
	 */
	public void setDeptId(String asDeptId) {
		this.deptId = asDeptId;
	}

	/**
	 * 获取 DeptName
	 * 
	 * @return String
	 */
	public String getDeptName() {
		return deptName;
	}

	/**
	 * 设定 DeptName
	 * 
	 * @param asDeptName
	 *            内容
	 */
	public void setDeptName(String asDeptName) {
		this.deptName = asDeptName;
	}

	/**
	 * 获取 AccountName
	 * 
	 * @return String
	 */
	public String getAccountName() {
		return accountName;
	}

	/**
	 * 设定 AccountName
	 * 
	 * @param asAccountName
	 *            内容
	 */
	public void setAccountName(String asAccountName) {
		this.accountName = asAccountName;
	}

	/**
	 * 获取 IdValues
	 * 
	 * @return Object
	 */
	public Object getIdValues() {
		return idValues;
	}

	/**
	 * 设定 IdValues
	 * 
	 * @param aoIdValues
	 *            内容
	 */
	public void setIdValues(Object aoIdValues) {
		this.idValues = aoIdValues;
	}

}
