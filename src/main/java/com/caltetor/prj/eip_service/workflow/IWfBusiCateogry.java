/*
 * Supplies the link used to open a step's parameters.
 */
package com.caltetor.prj.eip_service.workflow;

public interface IWfBusiCateogry {
	
	String getUrlForActParams(); // 此方法返回的链接，其参数必须包含业务实体id、公司号、数据库年度

}
