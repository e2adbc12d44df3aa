/*
 * Persists an account excluded for a year database, keyed by account id, and resolves display
 * names from the account, person and department services on demand. Each getter repeats the
 * account lookup and returns an empty string as soon as the account, its owner or the owner's
 * department cannot be found.
 */
package com.caltetor.prj.db_service.year_database;

import com.caltetor.prj.db_service.year_database.base.BaseYearDbExecExAccount;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.account.entity.Account;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.person.entity.Person;
import com.caltetor.util.CommonUtil;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "yearDbExecExAccount")
public class YearDbExecExAccount extends BaseYearDbExecExAccount
{
  private static final long serialVersionUID = 1L;

  public YearDbExecExAccount()
  {
  }

  public YearDbExecExAccount(String accountId)
  {
    super(accountId);
  }
  
  /**
   * 取账号名称
   * 
   * @return 账号名称，账号不存在时返回空串
   */
  public String getAccountName()
  {
    Account account = EIPService.getAccountService().getAccount(getAccountId()) ;
    if (account == null)
      return "" ;
    else
      return account.getName() ;
  }
  
  /**
   * 取账号持有人名称
   * 
   * @return string
   */
  public String getOwnerName()
  {
    Account account = EIPService.getAccountService().getAccount(getAccountId());
    if (account == null)
      return "";
    else{
    	// The owner id is trimmed before the person lookup, so padding on the stored id does not
    	// cause a miss.
    	String empId = CommonUtil.trim(account.getOwnerId());
    	Person emp = EIPService.getEmpService().getEmp(empId);
    	if (emp == null)
    	      return "";
    	    else
    	      return emp.getName() ;
    }
  }
  
  /**
   * 取账号持有人部门
   * 
   * @return string
   */
  public String getDeptName()
  {
    Account account = EIPService.getAccountService().getAccount(getAccountId());
    if (account == null)
      return "";
    else{
    	String empId = CommonUtil.trim(account.getOwnerId());
    	Person emp = EIPService.getEmpService().getEmp(empId);
    	if (emp == null)
    	      return "";
    	else{
    		// A person without a department yields an empty string.
    		Dept dept = emp.getDept();
    		if(dept!=null)
    			return dept.getName();
    		else
    			return "";
    	}
    }
  }
}
