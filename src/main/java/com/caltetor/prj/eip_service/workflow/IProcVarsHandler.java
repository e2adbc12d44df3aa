package com.caltetor.prj.eip_service.workflow;

import com.caltetor.prj.eip.busi_entity.IBusiEntity;

import java.util.Map;

/**
 * Handler that builds the initial process variables.
 */
public interface IProcVarsHandler extends IExecHandler {
	
	/**
	 * 为流程初始化流程变量
	 * @param domainObjectId 域对象id（如采购申请id、采购订单id）
	 * @param busiEntity 关联的业务实体
	 * @return key-value对象（key为流程定义变量名，value为变量值）
	 */
	public Map<String, Object> constructProcVars(int domainObjectId, IBusiEntity busiEntity);

}
