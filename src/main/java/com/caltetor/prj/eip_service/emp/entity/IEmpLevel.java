package com.caltetor.prj.eip_service.emp.entity;

/**
 * 员工职级接口
 */
public interface IEmpLevel
{
    /**
     * 获取职级编号
     * @return String
     */
    public String getEmpLevel();
    
    /**
     * 获取职级名称
     * @return String
     */
    public String getEmpLevelName();
    
    /**
     * 获取职级类型（根据数据库中不同的字段名称拼写而定）
     * @return String
     */
    public String getEmpLevelRank();
    
    /**
     * 获取职级比较值
     * @return Integer
     */
    public Integer getEmpLevelValue();
}
