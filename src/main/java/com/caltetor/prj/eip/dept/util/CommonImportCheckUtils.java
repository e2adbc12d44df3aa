/*
 * Validates the text cells of one imported row, one field per method. Each method returns false on
 * a violation and stores a Chinese message in returnMap under the row index. Because Map.put
 * replaces the value, a row keeps only the last message written for it, both within one method
 * that finds two problems and across methods called for the same row; the boolean results still
 * show each failure. Every method except the two order checks calls length() on its value, so
 * absent cells must arrive as empty strings, not null.
 */
package com.caltetor.prj.eip.dept.util;

import com.caltetor.util.CommonUtil;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class CommonImportCheckUtils {

    public static boolean checkCompanyName(String companyName, int rowIndex, Map<Integer,String> returnMap) {
        boolean flag = true;
        //校验单位名称
        if (companyName.length() > 30) {
            flag = false;
            String errorMsg = "单位名称长度不允许大于30";
            returnMap.put(rowIndex, errorMsg);
        }
        if (ConvertUtils.isConSpeCharacters(companyName)) {
            flag = false;
            String errorMsg = "单位名称不允许存在特殊字符";
            returnMap.put(rowIndex, errorMsg);
        }
        return flag;
    }

    public static boolean checkDeptPath(String deptPath, int rowIndex, Map<Integer,String> returnMap) {
        boolean flag = true;
        // An empty path is accepted without splitting; a non-empty one is split on the
        // two-character separator "//".
        if(deptPath.length() == 0) {
            return flag;
        }
        // Example: "A//B" gives ["A","B"] and passes. "//A" gives ["","A"] and fails on the empty
        // first segment. "A//" gives ["A"] because split drops trailing empty strings, so it
        // passes.
        String [] arr = deptPath.split("//");
        //校验部门名称
        for(String tmp : arr) {
            if (tmp.length() == 0) {
                flag = false;
                String errorMsg = "请填写部门名称";
                returnMap.put(rowIndex, errorMsg);
                // Stops at the first bad segment, so a path produces at most one message.
                break;
            }
            if (tmp.length() > 30) {
                flag = false;
                String errorMsg = "部门名称长度不允许大于30";
                returnMap.put(rowIndex, errorMsg);
                break;
            }
        }
        return flag;
    }

    public static boolean checkPostName(String  postName, int rowIndex, Map<Integer,String> returnMap) {
        boolean flag = true;
        //校验岗位名称
        if (postName.length() > 30) {
            flag = false;
            String errorMsg = "岗位长度不允许大于30";
            returnMap.put(rowIndex, errorMsg);
        }
        return flag;
    }

    public static boolean checkEmpName(String empName, int rowIndex, Map<Integer,String> returnMap) {
        boolean flag = true;
        //校验姓名
        if (StringUtils.isBlank(empName)) {
            flag = false;
            String errorMsg = "姓名不允许为空";
            returnMap.put(rowIndex, errorMsg);
        }
        if (empName.length() > 20) {
            flag = false;
            String errorMsg = "姓名长度不允许大于20";
            returnMap.put(rowIndex, errorMsg);
        }
        return flag;
    }

    public static boolean checkEmpNo(String empNo, int rowIndex, Map<Integer,String> returnMap) {
        boolean flag = true;
        //校验用户编号
        if (empNo.length() > 32) {
            flag = false;
            String errorMsg = "工号长度不允许大于32";
            returnMap.put(rowIndex, errorMsg);
        }
        return flag;
    }

    public static boolean checkAccountName(String accountName, int rowIndex, Map<Integer,String> returnMap) {
        boolean flag = true;
        //校验用户账号
        if (accountName.length() > 32) {
            flag = false;
            String errorMsg = "系统账号长度不允许大于32";
            returnMap.put(rowIndex, errorMsg);
        }
        return flag;
    }

    public static boolean checkIsPartTime(String isPartTime, int rowIndex, Map<Integer,String> returnMap) {
        boolean flag = true;
        //校验是否兼职
        if (isPartTime.length() > 0) {
            if (!("是".equals(isPartTime) || "否".equals(isPartTime))) {
                flag = false;
                String errorMsg = "是否兼职请填写“是”或“否”，不填写表示全职";
                returnMap.put(rowIndex, errorMsg);
            }
        }
        return flag;
    }

    public static boolean checkPostType(String postType, int rowIndex, Map<Integer,String> returnMap) {
        boolean flag = true;
        //校验职务类型
        if (postType.length() > 0) {
            if (!("普通职务".equals(postType) || "管理职务".equals(postType))) {
                flag = false;
                String errorMsg = "职务类型请填写普通职务或管理职务，不填写默认为普通职务";
                returnMap.put(rowIndex, errorMsg);
            }
        }
        return flag;
    }

    public static boolean checkManagerOrder(String managerOrder, int rowIndex, Map<Integer,String> returnMap) {
        boolean flag = true;
        // Blank or null values pass, and only a non-blank value goes to CommonUtil.isNumber. This
        // check and checkDisplayOrder are therefore the only ones here that accept null.
        if(StringUtils.isNotBlank(managerOrder)) {
            if(!CommonUtil.isNumber(managerOrder)) {
                returnMap.put(rowIndex, "管理位序无效，不是数字类型.");
                flag = false;
            }
        }
        return flag;
    }

    public static boolean checkDisplayOrder(String displayOrder, int rowIndex, Map<Integer,String> returnMap) {
        boolean flag = true;
        if(StringUtils.isNotBlank(displayOrder)) {
            if(!CommonUtil.isNumber(displayOrder)) {
                returnMap.put(rowIndex, "显示顺序无效，不是数字类型.");
                flag = false;
            }
        }
        return flag;
    }

    public static boolean checkBusinessName(String businessName, int rowIndex, Map<Integer,String> returnMap) {
        boolean flag = true;
        if(businessName.length() == 0) {
            return flag;
        }
        // The 50-character limit applies to each comma-separated item, not to the whole cell, so
        // two 40-character items pass. Items are not trimmed, and empty items between commas pass.
        String [] arr = businessName.split(",");
        //分管业务
        for(String tmp : arr) {
            if (tmp.length() > 50) {
                flag = false;
                String errorMsg = "分管业务长度不允许大于50";
                returnMap.put(rowIndex, errorMsg);
                break;
            }
        }
        return flag;
    }

    public static boolean checkOfficePhone(String officePhone, int rowIndex, Map<Integer,String> returnMap) {
        boolean flag = true;
        //办公电话
        if (officePhone.length() > 30) {
            flag = false;
            String errorMsg = "办公电话长度不允许大于30";
            returnMap.put(rowIndex, errorMsg);
        }
        return flag;
    }

    public static boolean checkMobilePhone(String mobilePhone, int rowIndex, Map<Integer,String> returnMap) {
        boolean flag = true;
        //移动电话
        if (mobilePhone.length() > 30) {
            flag = false;
            String errorMsg = "移动电话长度不允许大于30";
            returnMap.put(rowIndex, errorMsg);
        }
        return flag;
    }

    public static boolean checkHomePhone(String homePhone, int rowIndex, Map<Integer,String> returnMap) {
        boolean flag = true;
        //住宅电话
        if (homePhone.length() > 30) {
            flag = false;
            String errorMsg = "住宅电话不允许大于30";
            returnMap.put(rowIndex, errorMsg);
        }
        return flag;
    }

    public static boolean checkEmail(String email, int rowIndex, Map<Integer,String> returnMap) {
        boolean flag = true;
        //邮箱
        if (email.length() > 100) {
            flag = false;
            String errorMsg = "邮箱长度不允许大于100";
            returnMap.put(rowIndex, errorMsg);
        }
        return flag;
    }

    public static boolean checkFaxNo(String faxNo, int rowIndex, Map<Integer,String> returnMap) {
        boolean flag = true;
        //传真长度
        if (faxNo.length() > 30) {
            flag = false;
            String errorMsg = "传真长度长度不允许大于30";
            returnMap.put(rowIndex, errorMsg);
        }
        return flag;
    }
}
