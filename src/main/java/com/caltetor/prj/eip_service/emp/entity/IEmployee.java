package com.caltetor.prj.eip_service.emp.entity;

import com.caltetor.prj.eip_service.person.entity.Person;

import java.util.Date;

/**
 *员工信息接口 
 */
public interface IEmployee extends Person
{
    
    /**
     * 获取员工ID
     * @return String
     */
    public String getEmpId();
    /**
     * 获取英文名
     * @return String
     */
    public String getEmpEname();
    /**
     * 设置英文名
     * @param empEname
     * @void
     */
    public void setEmpEname(String empEname);
    
    /**
     * 获取性别
     * @return String
     */
    public String getGender();
    /**
     * 设置性别
     * @param gender
     * @void
     */
    public void setGender(String gender);
    
    
    /**
     * 获取人员编号
     * @return String
     */
    public String getEmpNo();
    /**
     * 设置人员编号
     * @param empNo
     * @void
     */
    public void setEmpNo(String empNo);
    
    /**
     * 获取图标
     * @return String
     */
    public String getEmpIcon();
    /**
     * 设置图标
     * @param empIcon
     * @void
     */
    public void setEmpIcon(String empIcon);
    
    
    /**
     * 获取员工生日
     * @return Date
     */
    public Date getBirthDate();
    /**
     * 设置员工生日
     * @param birthDate
     * @void
     */
    public void setBirthDate(Date birthDate);
    
    /**
     * 获取身份证号码
     * @return String
     */
    public String getIdCard();
    /**
     * 设置身份证号码
     * @param idCard
     * @void
     */
    public void setIdCard(String idCard);
    
    /**
     * 获取家庭地址
     * @return String
     */
    public String getAddress();
    /**
     * 设置家庭地址
     * @param address
     * @void
     */
    public void setAddress(String address);
    
    
    /**
     * 获取手机号码
     * @return String
     */
    public String getPhoneNo();
    /**
     * 设置手机号码
     * @param phoneNo
     * @void
     */
    public void setPhoneNo(String phoneNo);
    
    /**
     * 获取邮箱地址
     * @return String
     */
    public String getEmail();
    /**
     * 设置邮箱地址
     * @param email
     * @void
     */
    public void setEmail(String email);
    
    
    /**
     * 获取邮政编码
     * @return String
     */
    public String getZipcode();
    /**
     * 设置邮政编码
     * @param zipcode
     * @void
     */
    public void setZipcode(String zipcode);
    
    /**
     * 获取入职日期
     * @return Date
     */
    public Date getJoinDate();
    /**
     * 设置入职日期
     * @param joinDate
     * @void
     */
    public void setJoinDate(Date joinDate);
    
    /**
     * 获取在职状态
     * @return boolean
     */
    public boolean getOnDuty();
    
    /**
     * 设置在职状态
     * @param onDuty
     * @void
     */
    public void setOnDuty(boolean onDuty);
 
    /**
     * 获取员工职级ID
     * @return String
     */
    public String getEmpLevel();
    
    /**
     * 获取员工职级描述 例如：P1-2岗(L05)
     * @return String
     */
    public String getEmpLevelDesc();
    
    
   
}
