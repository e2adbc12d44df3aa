package com.caltetor.prj.eip.emp.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.account.service.AccountEntityService;
import com.caltetor.prj.eip.dept.entity.ContactsSpecialVO;
import com.caltetor.prj.eip.dept.entity.ContactsVO;
import com.caltetor.prj.eip.dept.entity.TreeNode;
import com.caltetor.prj.eip.dept.service.TreeNodeService;
import com.caltetor.prj.eip.dept.util.AuthUtil;
import com.caltetor.prj.eip.emp.dao.EmployeeDao;
import com.caltetor.prj.eip.emp.entity.DeptPostEmp;
import com.caltetor.prj.eip.emp.entity.Employee;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.dept.entity.ITreeNode.NodeType;
import com.caltetor.prj.eip_service.desktop.entity.IDesktop;
import com.caltetor.prj.eip_service.emp.entity.IEmployee;
import com.caltetor.prj.eip_service.excel.vo.ExcelImportParam;
import com.caltetor.prj.eip_service.person.entity.Person;
import com.caltetor.prj.eip_service.security.entity.ILogon;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;
import com.caltetor.util.PinyinTransfer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring-managed bean whose collaborators are field-injected, so an instance created with new
 * would have null collaborators; obtain it from the container.
 */
@Service
public class EmployeeService
{
    /**
     * Cache keys are this prefix followed by an employee id (EmpServiceImpl.KEY_EIPDEPT_EMPNO
     * is the prefix for an employee number).
     */
    public static final String KEY_EIPDEPT_EMPLOYEE = "EIPDEPT_EMPLOYEE_";

    @Autowired
    private EmployeeDao employeeDao;

    /**
     * Owns the links between employees and department or post nodes; used here for chief lookup,
     * link saving, soft-deleting links on leave and import.
     */
    @Autowired
    private DeptPostEmpService deptPostEmpService;

    @Autowired
    private AccountEntityService accountEntityService;

    /**
     * Resolves tree nodes by id; checkManagerOrderOnly and getChiefEmployee use it to turn a post
     * node into its parent department, and the enrichment helper uses it to find the owning
     * company.
     */
    @Autowired
    TreeNodeService treeNodeService;

    /**
     * 根据过滤条件和查询参数，获得一页人员列表
     * 
     * @param listPage
     * @param params
     * @return
     */
    public ListPage<Employee> findEmpsByListPage(
            ListPage<Employee> listPage,
            Map<String, Object> params)
    {
        // Filtering and paging are done entirely by the DAO; unlike get and getEmployee, the
        // returned rows are not enriched with department or company.
        return employeeDao.findEmpsByListPage(listPage, params);
    }

    /**
     * 获取员工信息
     * 
     * @param empId
     * @return
     */
    public Employee getEmployee(String empId)
    {
        // A missing id yields null, because the enrichment helper returns null unchanged.
        Employee employee = employeeDao.get(empId);
        employee = setEmployeeChiefDeptAndCompany(employee);
        return employee;
    }

    /**
     * 根据当前用户获取个人桌面信息
     * 
     * @param user 当前用户
     * @return map(emp为员工对象;empName员工姓名;accountName账户名;pwdStrength密码强度;work
     *         工作职务;empIcon员工头像)
     */
    public Map<String, Object> getPersonalHomepageInfo(UserProfile user)
    {
        Map<String, Object> results = new HashMap<String, Object>();
        Employee emp = null;
        // The user may have no linked person id, or the id may have no record; in both cases an
        // empty Employee stands in so emp.getEmpIcon() below still has an object to read.
        String empId = user.getPersonId();
        if (StringUtils.isNotBlank(empId))
        {
            emp = getEmployee(empId);
            if (emp == null)
            {
                emp = new Employee();
            }
        }
        else
        {
            emp = new Employee();
        }
        String empName = user.getName();
        String accountName = user.getAccount().getName();
        // Password strength and work title are not computed here: they are always 1 and the empty
        // string.
        int pwdStrength = 1;
        String work = "";
        String empIcon = emp.getEmpIcon();
        int needCount = EIPService.getTodoService().getTodoCount(empId);
        int delayCount = EIPService.getTodoService().getPostponedTodoCount(
                empId);

        Date lastLoginDate;
        String lastLoginIp;
        long lastLoginInterval;
        String intervalType = "";
        ILogon accountLogon = EIPService.getLogonService().getLastLogon(
                user.getAccount().getAccountId());
        if (accountLogon != null)
        {
            lastLoginDate = accountLogon.getLogonDate();
            lastLoginIp = accountLogon.getLogonIp();
            // Elapsed whole seconds since the last logon, then scaled to one unit with truncating
            // division: 300 s gives 5 "minute", 5400 s is at least 3600 and below 86400 so gives 1
            // "hour", and 200000 s gives 2 "day".
            lastLoginInterval = (new Date().getTime() - lastLoginDate.getTime()) / 1000;
            if (lastLoginInterval < 60 * 60)
            {
                lastLoginInterval = lastLoginInterval / 60;
                intervalType = "minute";
            }
            else if (lastLoginInterval < 60 * 60 * 24)
            {
                lastLoginInterval = lastLoginInterval / (60 * 60);
                intervalType = "hour";
            }
            else
            {
                lastLoginInterval = lastLoginInterval / (60 * 60 * 24);
                intervalType = "day";
            }
        }
        else
        {
            // With no logon record the interval is 0 and intervalType keeps its initial empty
            // string, so callers can tell this case apart from a real "minute" value.
            lastLoginDate = null;
            lastLoginIp = "";
            lastLoginInterval = 0;
        }

        // 获取桌面信息
        IDesktop deskTop = EIPService.getDesktopService().getDesktop(
                user.getDesktopId());
        results.put("emp", emp);
        results.put("empName", empName);
        results.put("accountName", accountName);
        results.put("pwdStrength", pwdStrength);
        results.put("work", work);
        results.put("empIcon", empIcon);
        results.put("needCount", needCount);
        results.put("delayCount", delayCount);
        results.put("lastLoginDate", lastLoginDate);
        results.put("lastLoginIp", lastLoginIp);
        results.put("lastLoginInterval", lastLoginInterval);
        results.put("intervalType", intervalType);

        // Icon path and Chinese name come from the desktop looked up by the profile's desktop id.
        results.put("deskTopIconPath", deskTop.getIconPath());
        results.put("deskTopName", deskTop.getCnName());
        return results;
    }

    /**
     * 获取员工信息
     * 
     * @param empId
     * @return
     */
    public Employee get(String empId)
    {
        // Same load and enrichment as getEmployee.
        Employee employee = employeeDao.get(empId);
        employee = setEmployeeChiefDeptAndCompany(employee);
        return employee;
    }

    /**
     * 通过EmpNo得到Employee
     * 
     * @param empNo
     * @return
     */
    public Employee getEmployeeByEmpNo(String empNo)
    {
        Employee emp = null;
        // When several employees share a number only the first row returned is used; null is
        // returned when none match.
        List<Employee> lstEmp = employeeDao.findBy("empNo", empNo);
        if (CollectionUtils.isNotEmpty(lstEmp))
        {
            emp = lstEmp.get(0);
            emp = setEmployeeChiefDeptAndCompany(emp);
        }
        return emp;
    }

    /**
     * 通过人员姓名查询人员信息
     * @param empName
     * @return
     */
    public List<Person> findByName(String empName)
    {
        // Returns DAO results directly as Person objects with no department or company enrichment.
        return employeeDao.findByName(empName);
    }

    /**
     * 通过人员姓名或工号查询人员信息
     * @param nameOrNo
     * @return
     */
    public List<Person> findByNameOrNo(String nameOrNo)
    {
        return employeeDao.findByNameOrNo(nameOrNo);
    }

    /**
     * 通过EmpName得到Employee列表,返回Employee列表
     * 
     * @param empName
     * @return
     */
    public List<Employee> getEmployeeByEmpName(String empName)
    {
        // Exact match on the empName property; import matching relies on this to find candidates
        // sharing a name.
        return employeeDao.findBy("empName", empName);
    }

    /**
     * 保存或更新员工
     * 
     * @param employee
     * @param userProfile 当前用户
     */
    @Transactional("transactionManager_sys")
    public void saveOrUpdate(Employee employee, UserProfile userProfile)
    {
        // Pinyin is recomputed from the name on every save so the search field follows any rename.
        employee.setEmpNamePinyin(PinyinTransfer.getInstance().transfer(
                employee.getName()));
        // A non-blank id marks an existing row: it is updated and its cache entries cleared. A new
        // row is saved without a cache clear.
        if (StringUtils.isNotBlank(employee.getEmpId()))
        {
            employeeDao.update(employee);

            clearEmployeeCache(employee);
        }
        else
        {
            employeeDao.save(employee);
        }

        // Department-post links are saved after the employee row, so the employee already exists
        // when its links are written; the trailing flag is passed through as is.
        deptPostEmpService.saveDeptPostEmp(employee,
                employee.getDeptPostEmp(),
                userProfile,
                true);
    }

    /**
     * 更新员工头像
     * 
     * @param userProfile 当前用户
     * @param empIcon
     */
    @Transactional("transactionManager_sys")
    public void updateEmpIcon(UserProfile userProfile, String empIcon)
    {
        // Each guard returns silently: no profile, blank person id, blank icon or no matching
        // record leaves everything unchanged.
        if (userProfile == null)
        {
            return;
        }
        String empId = userProfile.getPersonId();
        if (StringUtils.isBlank(empId) || StringUtils.isBlank(empIcon))
        {
            return;
        }
        Employee employee = employeeDao.get(empId);
        if (employee == null)
        {
            return;
        }
        employee.setEmpIcon(empIcon);
        // Routed through saveOrUpdate, so pinyin, cache and department-post links are refreshed
        // along with the icon.
        saveOrUpdate(employee, userProfile);
    }

    /**
     * 更新前端页面 员工的在职停职离职
     * 
     * @param employeeIds 人员id，以逗号分隔
     * @param status 人员状态
     * @param date 日期
     * @param userProfile 当前用户
     */
    @Transactional("transactionManager_sys")
    public Map<String, Object> updateEmpStatus(String employeeIds,
            Integer status, Date date, UserProfile userProfile)
    {
        // Result holds noAccessEmpNames (names of skipped employees joined by "、", or empty) and
        // toActiveAccount.
        Map<String, Object> result = new HashMap<String, Object>();

        boolean toActiveAccount = false;
        // 存储没有权限的人员名称
        String noAccessEmpNames = "";

        // Ids are split on commas, blanks dropped and duplicates merged, so "a,,b,a" is processed
        // as {a, b}. HashSet iteration order is unspecified, so processing and name order need not
        // follow the input.
        String[] empIds = employeeIds.split(",");
        Set<String> empIdSet = new HashSet<String>();
        for (String empId : empIds)
        {
            if (!StringUtils.isBlank(empId))
            {
                empIdSet.add(empId);
            }
        }
        Iterator<String> ite = empIdSet.iterator();
        while (ite.hasNext())
        {
            String employeeId = ite.next();
            // The enriched load is needed because the permission check below reads the company;
            // ids without a record are skipped without being reported.
            Employee employee = getEmployee(employeeId);
            if (employee == null)
            {
                continue;
            }

            // 校验权限
            boolean canAccess = employee.getCompany() != null
                    && AuthUtil.canAccess(userProfile,
                    "SETVALEMPLOYEE",
                    employee.getCompany().getDeptId());
            // 如果没有权限，跳过该员工并拼装字符串
            if (!canAccess)
            {
                // Employees with no company, or whose company department the user may not change
                // under "SETVALEMPLOYEE", get no change; employees named A then B give "A、B".
                if (StringUtils.isBlank(noAccessEmpNames))
                {
                    noAccessEmpNames = employee.getName();
                }
                else
                {
                    noAccessEmpNames = noAccessEmpNames + "、"
                            + employee.getName();
                }
                continue;
            }
            // Each branch compares status against an Employee.EmpStatus constant; a status
            // matching none of the three only reaches the cache clear.
            if (status == Employee.EmpStatus.ACTIVE)// 在职时
            {
                // Registry flag IS_SET_ACCACTIVE_AT_REHIRED decides whether the account is
                // reactivated now; when it is false the account stays inactive and toActiveAccount
                // is returned as true.
                boolean isAccActive = EIPService.getRegistryService()
                        .getBoolean("IS_SET_ACCACTIVE_AT_REHIRED");
                if (!isAccActive)
                {
                    toActiveAccount = true;
                }
                // Clearing both dates means the date checks in changeEmployeeStatus no longer
                // match, so the employee is not later switched back to suspended or leaved.
                employee.setLeaveDate(null);
                employee.setSuspensionDate(null);
                employee.setEmpStatus(status);
                employeeDao.update(employee);
                accountEntityService.updateAccountStatus(employee.getEmpId(),
                        isAccActive);
                // Restores the employee's department-post links that leaving had marked deleted.
                deptPostEmpService.updateIsDeletedByEmpId(employee.getEmpId(),
                        false);
                // 添加日志
                String action = "人员管理-复职";
                String message = String.format("更新“%s”状态为在职",
                        employee.getEmpName());
                EIPService.getLogService("EIP_DEPT").info(userProfile,
                        action,
                        message,
                        null,
                        null);
            }
            else if (status == Employee.EmpStatus.LEAVED)// 离职时
            {
                // Leave date in the past: status, account lock and link deletion happen now. Date
                // now or later: only the date is stored and logged, and changeEmployeeStatus
                // applies the status later. No date: today is used and the leave is immediate.
                if (date != null)
                {

                    if (date.before(new Date()))
                    {
                        employee.setLeaveDate(date);
                        employee.setEmpStatus(status);
                        // 设置账号状态为锁定
                        accountEntityService.updateAccountStatus(
                                employee.getEmpId(), false);
                        deptPostEmpService.updateIsDeletedByEmpId(
                                employee.getEmpId(), true);
                        // 添加日志
                        String action = "人员管理-离职";
                        String message = String.format("更新“%s”状态为离职",
                                employee.getEmpName());
                        EIPService.getLogService("EIP_DEPT").info(userProfile,
                                action,
                                message,
                                null,
                                null);
                    }
                    else
                    {
                        // 时间在今天以后则只更新离职时间
                        employee.setLeaveDate(date);
                        String action = "人员管理-离职";
                        // The pattern ends in a literal 日, so a date prints as its yyyy-MM-dd form
                        // followed by that character.
                        String message = String.format("指定在%s，更新“%s”状态为离职",
                                new SimpleDateFormat("yyyy-MM-dd日").format(date),
                                employee.getEmpName());
                        EIPService.getLogService("EIP_DEPT").info(userProfile,
                                action,
                                message,
                                null,
                                null);
                    }
                }
                else
                {
                    employee.setLeaveDate(new Date());
                    employee.setEmpStatus(status);
                    // 设置账号状态为锁定
                    accountEntityService.updateAccountStatus(
                            employee.getEmpId(), false);
                    deptPostEmpService.updateIsDeletedByEmpId(
                            employee.getEmpId(), true);
                    // 添加日志
                    String action = "人员管理-离职";
                    String message = String.format("更新“%s”状态为离职",
                            employee.getEmpName());
                    EIPService.getLogService("EIP_DEPT").info(userProfile,
                            action,
                            message,
                            null,
                            null);
                }
                // One update persists whichever leave branch ran, including the date-only case.
                employeeDao.update(employee);
            }
            else if (status == Employee.EmpStatus.SUSPENDED)// 停职时
            {
                // Same date rules as leaving, but suspension locks the account without touching
                // department-post links.
                if (date != null)
                {
                    // 时间在当前时间以前则更新停职时间、状态，并锁定账号
                    if (date.before(new Date()))
                    {
                        employee.setSuspensionDate(date);
                        employee.setEmpStatus(status);
                        // 锁定账号
                        accountEntityService.updateAccountStatus(
                                employee.getEmpId(), false);
                        // 添加日志
                        String action = "人员管理-停职";
                        String message = String.format("更新“%s”状态为停职",
                                employee.getEmpName());
                        EIPService.getLogService("EIP_DEPT").info(userProfile,
                                action,
                                message,
                                null,
                                null);
                    }
                    else
                    {
                        // 时间在今天以后则只更新停职时间
                        employee.setSuspensionDate(date);
                        String action = "人员管理-停职";
                        String message = String.format("指定在%s，更新“%s”状态为停职",
                                new SimpleDateFormat("yyyy-MM-dd日").format(date),
                                employee.getEmpName());
                        EIPService.getLogService("EIP_DEPT").info(userProfile,
                                action,
                                message,
                                null,
                                null);
                    }
                }
                else
                {
                    employee.setSuspensionDate(new Date());
                    employee.setEmpStatus(status);
                    // 设置账号状态为锁定
                    accountEntityService.updateAccountStatus(
                            employee.getEmpId(), false);
                    // 设置账号状态为锁定
                    accountEntityService.updateAccountStatus(
                            employee.getEmpId(), false);
                    // 添加日志
                    String action = "人员管理-停职";
                    String message = String.format("更新“%s”状态为停职",
                            employee.getEmpName());
                    EIPService.getLogService("EIP_DEPT").info(userProfile,
                            action,
                            message,
                            null,
                            null);
                }
                // Persists whichever suspension branch ran.
                employeeDao.update(employee);
            }
            // 清除人员缓存
            clearEmployeeCache(employee);
        }
        // Both keys are always present, even when every id was skipped.
        result.put("noAccessEmpNames", noAccessEmpNames);
        result.put("toActiveAccount", toActiveAccount);
        return result;
    }

    /**
     * 自动修改人员停职/离职状态
     * 
     * @throws Exception
     */
    @Transactional("transactionManager_sys")
    public void changeEmployeeStatus()
            throws Exception
    {
        // Candidates come from a DAO query; the date tests below still decide which change, if
        // any, each one gets.
        List<Employee> employeeLst = employeeDao.getNeedChangeStatusEmployees();
        if (CollectionUtils.isNotEmpty(employeeLst))
        {
            // Formatting and reparsing with a date-only pattern truncates now to midnight, so
            // 15:30 becomes 00:00 of the same day. Only dates on an earlier day pass the before
            // tests, so a date set for today waits for the next day's run.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date nowDate = dateFormat.parse(
                    dateFormat.format(new Date()));
            for (Employee employee : employeeLst)
            {
                // 停职时间在今天之前，为停职状态
                if (employee.getSuspensionDate() != null
                        && employee.getSuspensionDate().before(nowDate))
                {
                    // 设置人员状态为停职
                    employee.setEmpStatus(Employee.EmpStatus.SUSPENDED);
                    // Status is persisted before the account is locked and the cache cleared, so a
                    // reload sees the new status.
                    employeeDao.saveOrUpdate(employee);

                    // 设置账号状态为锁定
                    accountEntityService.updateAccountStatus(
                            employee.getEmpId(), false);
                    clearEmployeeCache(employee);
                }
                // 离职时间在今天之前，为离职状态
                if (employee.getLeaveDate() != null
                        && employee.getLeaveDate().before(nowDate))
                {
                    // 设置人员状态为离职
                    employee.setEmpStatus(Employee.EmpStatus.LEAVED);
                    employeeDao.saveOrUpdate(employee);

                    // 同时，设置账号状态为锁定
                    accountEntityService.updateAccountStatus(
                            employee.getEmpId(), false);
                    // 同样，设置岗位下人员的状态为离职
                    deptPostEmpService.updateIsDeletedByEmpId(
                            employee.getEmpId(), true);
                    clearEmployeeCache(employee);
                }
            }
        }
    }

    /**
     * 获取指定部门下所有人员
     * 
     * @param dept
     * 
     * @param incSubDepts 是否包含子部门
     * @return
     */
    public List<Person> getEmps(Dept dept, boolean incSubDepts)
    {
        // A null department, or a null id list from the link service, yields null rather than an
        // empty list.
        if (dept == null)
        {
            EIPService.getLogService().error("dept is null");
            return null;
        }

        List<String> empIds = deptPostEmpService.getEmpIds(dept, incSubDepts);
        if (empIds == null)
        {
            return null;
        }

        List<Person> emps = new ArrayList<Person>();
        for (String empId : empIds)
        {
            // Each id is loaded and enriched one by one, so the call count grows with the number
            // of employees; an id without a record adds a null entry.
            Person emp = getEmployee(empId);
            emps.add(emp);
        }

        return emps;
    }

    /**
     * 判断人员是否已经存在 检测的依据：empId, empName, empNo, idCard, mobilePhone
     * 
     * @param empId
     * @param empName
     * @param empNo
     * @param idCard
     * @param mobilePhone
     * @return
     */
    public boolean isEmpExists(String empId, String empName, String empNo,
            String idCard, String mobilePhone)
    {
        // The DAO decides which of the given fields are matched; any positive count means the
        // employee exists.
        int count = employeeDao.findEmpCount(empId,
                empName,
                empNo,
                idCard,
                mobilePhone);
        return count > 0;
    }

    /**
     * 验证身份证号的唯一性
     * 
     * @param empId 人员Id
     * @param idCard 身份证号
     * @return 是否可用
     */
    public boolean checkIdCardIsOnly(String empId, String idCard)
    {
        // Returns availability: true when no other record carries this id card number.
        int count = employeeDao.findIdCardCount(empId, idCard);
        return count <= 0;
    }

    /**
     * 校验工号是否唯一。 操作类型新建时，只检测所有的员工的工号是否唯一。 操作类型编辑时，除此人外，检测 所有的人的工号是否唯一。
     * 
     * @param empId
     * @param empNo
     * @return
     */
    public boolean checkEmpNoIsOnly(String empId, String empNo)
    {
        // Returns availability: true when no other record carries this employee number.
        int count = employeeDao.findEmpNoCount(empId, empNo);
        return count <= 0;
    }

    /**
     * 验证<li>
     * 1.当前部门/岗位直属下级的顺序号是否唯一。 现只校验是否存在同样的值。
     * 2.Android端同级部门内，部门和负责领导的顺序号之和是否唯一。现不校验
     * 
     * @param empId 当前要保存的人员Id
     * @param nodeId 父部门Id
     * @param postNo 顺序号
     * @return 是否唯一
     */
    public boolean checkManagerOrderOnly(String empId, String nodeId,
            String postNo)
    {
        // 1.当前部门下直属下级的顺序号是否唯一
        if (StringUtils.isBlank(nodeId))
        {
            // A blank node is logged and treated as not unique.
            EIPService.getLogService().error("部门不能为空。");
            return false;
        }
        // For a post node the parent department id and the post's referenced entity id replace the
        // arguments, so the caller's postNo is discarded. A post P under department D counts order
        // numbers in D for P's entity.
        TreeNode treeNode = treeNodeService.getById(nodeId);
        // 节点类型为岗位时，取其父部门和岗位
        if (treeNode.getNodeType() == NodeType.POST)
        {
            nodeId = treeNode.getParentNodeId();
            postNo = treeNode.getRefEntityId();
        }
        // Zero existing matches for this order number, other than empId, means it is unique.
        long count = deptPostEmpService.getManagerOrder1Count(empId,
                nodeId,
                postNo);
        if (count == 0)
        {
            return true;
        }
        return false;
    }

    /**
     * 验证人员姓名/工号是否唯一。当不使用工号的时候，人员姓名唯一。 当使用工号的时候，人员姓名和工号一对一时唯一。
     * 
     * @param empId
     * @param empNo
     * @param empName
     * @return
     */
    public boolean checkEmpNameIsOnly(String empId, String empNo,
            String empName)
    {
        // Returns availability: the DAO applies the name-only or name-plus-number rule and true
        // means no clash.
        int count = employeeDao.findEmpNameCount(empId, empNo, empName);
        return count <= 0;
    }

    /**
     * 保存人员信息(Excel导入)
     * @param excelImportParam
     * @param vo
     * @param selectNode
     * @param orgTreeNodeMap
     * @param fullNameMap
     * @param rowIndex
     * @param returnMap
     * @param userProfile
     */
    @Transactional("transactionManager_sys")
    public void saveEmp(ExcelImportParam excelImportParam, ContactsVO vo,
            TreeNode selectNode, Map<String, TreeNode> orgTreeNodeMap,
            Map<String, TreeNode> fullNameMap, int rowIndex,
            Map<Integer, String> returnMap, UserProfile userProfile)
    {
        // 校验岗位（要导入的部门/岗位）
        String deptPath = vo.getDeptPath();
        // Resolve the target node by full path. Both parts blank uses the selected node. Otherwise
        // the selected node's full name is joined with "/" to the dept path and/or post, so
        // "Root", "Sales/East" and "Manager" give "Root/Sales/East/Manager". A path missing from
        // fullNameMap ends the row with no message.
        String postName = vo.getPostName();
        String fullName = "";
        String nodeId = "";
        if (deptPath.length() == 0)
        {
            if (postName.length() == 0)
            {
                nodeId = selectNode.getNodeId();
            }
            else
            {
                fullName = selectNode.getFullName() + "/" + postName;
                TreeNode node = fullNameMap.get(fullName);
                if (node == null)
                {
                    return;
                }
                nodeId = node.getNodeId();
            }
        }
        else
        {
            if (postName.length() == 0)
            {
                fullName = selectNode.getFullName() + "/" + deptPath;
            }
            else
            {
                fullName = selectNode.getFullName() + "/" + deptPath + "/"
                        + postName;
            }
            TreeNode node = fullNameMap.get(fullName);
            if (node == null)
            {
                return;
            }
            nodeId = node.getNodeId();
        }
        // Trimmed values are used for all matching below, so stray spaces in the sheet do not
        // split one person into two.
        String empNo = CommonUtil.trim(vo.getEmpNo()); // 工号
        String empName = CommonUtil.trim(vo.getEmpName());
        String mobilePhone = CommonUtil.trim(vo.getMobilePhone());
        Employee emp = null;
        // An employee number already held by someone with a different name records an error for
        // this row and stops. The same name means the row updates that existing person.
        if (StringUtils.isNotBlank(empNo))
        {
            Employee employee = null;
            List<Employee> lstEmp = employeeDao.findBy("empNo", empNo);
            if (CollectionUtils.isNotEmpty(lstEmp))
            {
                employee = lstEmp.get(0);
            }
            if (employee != null)
            {
                // 这种情况走提示，不处理直接跳过
                if (!empName.equals(employee.getEmpName()))
                {
                    String errorMsg = "该人员工号" + empNo + "已经被别的人员使用，保证工号唯一性，该人员不予导入";
                    returnMap.put(rowIndex, errorMsg);
                    return;
                }
                // 姓名相同，视为同一人员
                else if (empName.equals(employee.getEmpName()))
                {
                    emp = employee;
                }
            }
        }
        // 按姓名查找手机号和工号都一致的人员
        if (emp == null)
        {
            List<Employee> emps = getEmployeeByEmpName(empName);
            if (CollectionUtils.isNotEmpty(emps))
            {
                for (Employee employee : emps)
                {
                    if (employee == null)
                    {
                        continue;
                    }
                    // 如果查询到的人员的手机号为null，默认为空串。
                    String phone = "";
                    // 判断查询人的手机号是否为空串
                    if (StringUtils.isNotBlank(employee.getMobilePhone()))
                    {
                        phone = CommonUtil.trim(employee.getMobilePhone());
                    }
                    String no = "";
                    if (StringUtils.isNotBlank(employee.getEmpNo()))
                    {
                        no = CommonUtil.trim(employee.getEmpNo());
                    }
                    if (phone.equals(mobilePhone) && no.equals(empNo))
                    {
                        emp = employee;
                        break;
                    }
                }
            }
        }
        // New employees keep the sheet's number. An existing match under the "skip" setting
        // returns before any write.
        if (emp == null)
        {
            emp = new Employee();
            emp.setEmpNo(empNo);
        }
        else if ("skip".equals(excelImportParam.getImpRepeatSetting()))
        {
            String errorMsg = "人员已经存在，跳过不处理";
            return;
        }
        // 修改Employee数据
        {
            // Name, pinyin, ACTIVE status and contact fields are overwritten from the row; other
            // stored fields of an existing employee are kept.
            emp.setEmpName(empName);
            emp.setEmpNamePinyin(PinyinTransfer.getInstance().transfer(empName));
            // 默认导入进来的都是在职状态
            emp.setEmpStatus(Employee.EmpStatus.ACTIVE);
            emp.setMobilePhone(mobilePhone);
            emp.setOfficePhone(vo.getOfficePhone());
            emp.setHomePhone(vo.getHomePhone());
            emp.setFaxNo(vo.getFaxNo());
            emp.setEmail(vo.getEmail());
        }
        // An existing id means update plus cache clear; a fresh Employee is saved.
        if (StringUtils.isNotBlank(emp.getEmpId()))
        {
            employeeDao.update(emp);
            clearEmployeeCache(emp);
        }
        else
        {
            employeeDao.save(emp);
        }
        // Account name is taken from the row's getPersionId value; the link import may write its
        // own messages into returnMap under the same rowIndex.
        String accountName = CommonUtil.trim(vo.getPersionId());
        deptPostEmpService.importDeptPostEmp(nodeId, emp, accountName, vo,
                rowIndex, returnMap, userProfile);
    }

    /**
     * 保存人员信息(Excel导入)
     * @param excelImportParam
     * @param vo
     * @param selectNode
     * @param rowIndex
     * @param returnMap
     * @param needExecutedDPEId
     * @param userProfile
     */
    @Transactional("transactionManager_sys")
    public void saveEmpSpecial(ExcelImportParam excelImportParam,
            ContactsSpecialVO vo, TreeNode selectNode, int rowIndex,
            Map<Integer, String> returnMap,
            Map<String, List<String>> needExecutedDPEId,
            UserProfile userProfile)
    {
        // The row's id is only assigned to a newly created employee; matched employees keep their
        // own.
        String empId = CommonUtil.trim(vo.getEmpId());
        String empNo = CommonUtil.trim(vo.getEmpNo()); // 工号
        String empName = CommonUtil.trim(vo.getEmpName());
        String mobilePhone = CommonUtil.trim(vo.getMobilePhone());
        Employee emp = null;
        if (StringUtils.isNotBlank(empNo))
        {
            Employee employee = null;
            List<Employee> lstEmp = employeeDao.findBy("empNo", empNo);
            if (CollectionUtils.isNotEmpty(lstEmp))
            {
                employee = lstEmp.get(0);
            }
            if (employee != null)
            {
                // 这种情况走提示，不处理直接跳过
                if (!empName.equals(employee.getEmpName()))
                {
                    String errorMsg = "该人员工号" + empNo + "已经被别的人员使用，保证工号唯一性，该人员不予导入";
                    returnMap.put(rowIndex, errorMsg);
                    return;
                }
                // 姓名相同，视为同一人员
                else if (empName.equals(employee.getEmpName()))
                {
                    emp = employee;
                }
            }
        }
        if (emp == null)
        {
            List<Employee> emps = getEmployeeByEmpName(empName);
            if (CollectionUtils.isNotEmpty(emps))
            {
                for (Employee employee : emps)
                {
                    if (employee == null)
                    {
                        continue;
                    }
                    // 如果查询到的人员的手机号为null，默认为空串。
                    String phone = "";
                    // 判断查询人的手机号是否为空串
                    if (StringUtils.isNotBlank(employee.getMobilePhone()))
                    {
                        phone = CommonUtil.trim(employee.getMobilePhone());
                    }
                    String no = "";
                    if (StringUtils.isNotBlank(employee.getEmpNo()))
                    {
                        no = CommonUtil.trim(employee.getEmpNo());
                    }
                    if (phone.equals(mobilePhone) && no.equals(empNo))
                    {
                        emp = employee;
                        break;
                    }
                }
            }
        }
        // isNew, not a blank id, decides save versus update, because a new employee may already
        // carry the id supplied by the row.
        boolean isNew = false;
        if (emp == null)
        {
            emp = new Employee();
            emp.setEmpId(empId);
            emp.setEmpNo(empNo);
            isNew = true;
        }
        else if ("skip".equals(excelImportParam.getImpRepeatSetting()))
        {
            String errorMsg = "人员已经存在，跳过不处理";
            // Unlike saveEmp, skipping an existing person is reported for this row.
            returnMap.put(rowIndex, errorMsg);
            return;
        }
        // 修改Employee数据
        {
            emp.setEmpName(empName);
            emp.setEmpNamePinyin(PinyinTransfer.getInstance().transfer(empName));
            // 默认导入进来的都是在职状态
            emp.setEmpStatus(Employee.EmpStatus.ACTIVE);
            // This import also writes the id card number, which saveEmp does not touch.
            emp.setIdCard(vo.getIdCard());
            emp.setMobilePhone(mobilePhone);
            emp.setOfficePhone(vo.getOfficePhone());
            emp.setHomePhone(vo.getHomePhone());
            emp.setFaxNo(vo.getFaxNo());
            emp.setEmail(vo.getEmail());
        }
        if (!isNew)
        {
            employeeDao.update(emp);
            clearEmployeeCache(emp);
        }
        else
        {
            employeeDao.save(emp);
        }
        // Links always go to the selected node; needExecutedDPEId is passed through for the link
        // service to fill or read.
        deptPostEmpService.importDeptPostEmpSpecial(selectNode.getNodeId(),
                emp, vo.getAccountName(), vo, rowIndex, returnMap,
                needExecutedDPEId, userProfile);
    }

    /**
     * 根据Emp对象清除Cache Key:EIPDEPT_EMPLOYEE_{empId}, EIPDEPT_EMPNO_{empNo}
     * 
     * @param employee 员工对象
     */
    public void clearEmployeeCache(Employee employee)
    {
        // Both keys are removed. Id "E1" and number "0007" give "EIPDEPT_EMPLOYEE_E1" and
        // EmpServiceImpl.KEY_EIPDEPT_EMPNO followed by "0007"; a null part is concatenated as the
        // text "null".
        String keyEmpId = KEY_EIPDEPT_EMPLOYEE + employee.getEmpId();
        String keyEmpNo = EmpServiceImpl.KEY_EIPDEPT_EMPNO + employee.getEmpNo();

        EIPService.getCacheService().remove(keyEmpId);
        EIPService.getCacheService().remove(keyEmpNo);
    }

    /**
     * 根据节点id获取主管人员
     * 
     * @param nodeId
     * @return
     */
    public IEmployee getChiefEmployee(String nodeId)
    {
        // A blank node id is logged and yields null.
        if (StringUtils.isBlank(nodeId))
        {
            EIPService.getLogService().error("节点Id不能为空");
            return null;
        }

        // A reference node whose person info source is not ASSIGN takes its people from the node
        // it refers to, so that node is used instead.
        TreeNode treeNode = treeNodeService.getById(nodeId);
        // 引用节点且人员信息不取自本节点时，改用被引用的节点
        if (treeNode.isRefNode()
                && treeNode.getPersonInfoSrc() != TreeNode.PersonInfoSrc.ASSIGN)
        {
            treeNode = treeNodeService.getById(treeNode.getRefNodeId());
        }
        // For a post the chief is looked up in the parent department for that post's entity; for a
        // department, by its own id with an empty post id.
        if (treeNode.getNodeType() == NodeType.POST)
        {
            return employeeDao.getChiefEmployee(treeNode.getParentNodeId(),
                    treeNode.getRefEntityId());
        }
        else
        {
            return employeeDao.getChiefEmployee(treeNode.getNodeId(), "");
        }
    }

    /**
     * 设置部门，所属公司信息
     * @param employee
     */
    private Employee setEmployeeChiefDeptAndCompany(Employee employee)
    {
        if (employee == null)
        {
            return null;
        }
        // The chief department-post link gives the employee's department, and the company node
        // owning it gives the company. Without a chief link both fields stay as loaded. The same
        // instance is mutated and returned.
        DeptPostEmp chiefDeptPostEmp = deptPostEmpService.getChiefByEmp(
                employee.getEmpId());
        if (chiefDeptPostEmp != null)
        {
            String nodeId = chiefDeptPostEmp.getNodeId();
            TreeNode compangTreeNode = treeNodeService.getOwnedCompanyTreeNode(
                    nodeId);
            Dept dept = EIPService.getDeptService().getDept(nodeId);
            employee.setDept(dept);
            // No owning company node leaves the company unset, which updateEmpStatus treats as no
            // permission.
            if (compangTreeNode != null)
            {
                Dept company = EIPService.getDeptService()
                        .getDept(compangTreeNode.getNodeId());
                employee.setCompany(company);
            }
        }
        return employee;
    }

    /**
     * 获取分页用户
     */
    public List<IEmployee> getEmployeesByPage(int pageIndex, int pageSize)
    {
        // Auto-count asks the DAO to fill the total as well; pageIndex is passed as the page
        // number unchanged and only the rows are returned, not enriched.
        ListPage<IEmployee> listPage = new ListPage<IEmployee>();
        listPage.setPageSize(pageSize);
        listPage.setPageNo(pageIndex);
        listPage.setAutoCount(true);
        listPage = employeeDao.getEmployeesByPage(listPage);
        return listPage.getRows();
    }

    /**
     * 获取用户分页总数
     */
    public int getEmployeePageCount(int pageSize)
    {
        long totalCount = employeeDao.getEmployeesTotalCount();
        // A zero page size or an empty table returns 0, which also avoids dividing by zero.
        if (pageSize == 0 || totalCount == 0)
        {
            return 0;
        }
        else
        {
            // Partial pages round up: 45 employees with pageSize 10 gives 4.5, so 5 pages.
            double pageCount = (double) totalCount / pageSize;
            return (int) Math.ceil(pageCount);
        }
    }

}
