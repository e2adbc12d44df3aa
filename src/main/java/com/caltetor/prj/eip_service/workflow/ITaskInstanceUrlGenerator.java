package com.caltetor.prj.eip_service.workflow;

/**
 * Maps a task instance and a flow direction to the link of its business entity page.
 */
public interface ITaskInstanceUrlGenerator {
	
	/**
	 * 获取指定任务实例id关联的业务实体页面链接
	 * @param taskInstanceId 任务实例id
	 * @param procDirection 流转方向（如：前进、后退）
	 * @return 任务实例id关联的业务实体页面链接
	 */
	String getUrl(String taskInstanceId, ProcDirection procDirection);

}
