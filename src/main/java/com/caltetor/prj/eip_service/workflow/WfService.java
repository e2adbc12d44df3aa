package com.caltetor.prj.eip_service.workflow;

import com.caltetor.prj.eip.busi_entity.IBusiEntity;
import com.caltetor.prj.eip_service.bms.entity.Message;
import com.caltetor.prj.eip_service.person.entity.Person;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CodeTable;

import java.util.List;
import java.util.Map;

public interface WfService {

	/**
	 * 启动流程。
	 * 
	 * @param procDefId 流程名字
	 * @param starter 流程发起人
	 * @return 流程实例ID
	 */
	public String startProc(String procDefId, IWfBusiEntity busiEntity, Person starter);
	
	/**
	 * 启动流程。
	 * 
	 * @param procDefId  流程名字
	 * @param busiEntity 流程绑定的业务实体对象
	 * @param starter    流程发起人
	 * @return 流程实例ID
	 */
	public String startProc(String procDefId, IWfBusiEntity busiEntity, String starter);
	
	/**
	 * 启动流程。
	 * 
	 * @param procDefId 流程名字
	 * @param busiEntity 流程绑定的业务实体对象
	 * @param variables 流程的参数
	 * @param starter 流程发起人ID
	 * @return 流程实例ID
	 */
	public String startProc(String procDefId, IWfBusiEntity busiEntity, Map<String, Object> variables, String starter);
	
	/**
	 * 启动流程。
	 * 
	 * @param procDefId 流程名
	 * @param busiProcType 业务流程的类型。一个业务对象，可以使用多个流程，不同的流程具有不同的类型，在一个业务对象中，最多一个同类型的活动流程
	 * @param busiEntity 流程绑定的业务实体对象
	 * @param variables 流程的参数
	 * @param starter 流程发起人ID
	 * @return 流程实例ID
	 */
	public String startProc(String procDefId, String busiProcType, IWfBusiEntity busiEntity, Map<String, Object> variables, String starter);
	
	/**
	 * 批量启动流程。
	 * 
	 * @param procDefId 流程名
	 * @param busiProcType 业务流程的类型。一个业务对象，可以使用多个流程，不同的流程具有不同的类型，在一个业务对象中，最多一个同类型的活动流程
	 * @param busiEntities 流程绑定的业务实体对象
	 * @param variables 流程的参数
	 * @param starter 流程发起人ID
	 * @return 流程实例ID的列表
	 */
	public String startProc(String procDefId, String busiProcType, List<IWfBusiEntity> busiEntities, Map<String, Object> variables, String starter);

	/**
	 * 启动流程。该方法适用于为新的业务对象启动流程，无业务对象绑定。
	 * 
	 * @param procDefId 流程名字
	 * @param title 流程实例标题
	 * 
	 * @return 流程实例ID
	 */
	public String startProc(String procDefId, String title);
	
	/**
	 * 获取流程状态。
	 * 
	 * @param procId 流程ID
	 * @return 流程状态
	 */
	public ProcStatus getProcStatus(String procId);
	
	/**
	 * 设置流程实例的标题。
	 * 
	 * @param procId 流程实例ID
	 * @param title 流程实例标题
	 */
	public void setProcTitle(String procId, String title);
	
	/**
	 * 获取流程实例的标题。
	 * 
	 * @param procId 流程实例ID
	 */
	public String getProcTitle(String procId);
	
	/**
	 * 完成任务。
	 * 
	 * @param procId 流程ID
	 * @param taskInstanceId 任务ID
	 * @param dealer 业务事项处理人ID
	 */
	public void completeTask(String procId, String taskInstanceId, String dealer);
		
	/**
	 * 完成任务。
	 * 
	 * @param procId 流程ID
	 * @param taskInstanceId 任务ID
	 * @param dealer 业务事项处理人ID
	 * @param variables 提交任务时流程需要的参数
	 */
	public void completeTask(String procId, String taskInstanceId, String dealer, Map<String, Object> variables);

	//TODO 尝试采用composite模式来优化此函数。
	/**
	 * 完成任务。
	 * 
	 * @param procId         流程ID
	 * @param taskInstanceId 任务ID
	 * @param dealer         业务事项处理人ID
	 * @param busiEntities   业务实体列表
	 * @param busiValues     业务任务完成时的业务附加信息
	 * @param variables      流程参数
	 * @param commentToRtxMessage 发送给 StartUserRtxMessageListener 用以发送 RTX 消息给流程启动人的评论信息，有些网站需要在此避开系统因为安全因素而不允许发送的字，启动流程时，可以设定 WfConstants.RTX_MESSAGE_COMMENT 参数，该参数优先级高于 commentToRtxMessage
	 */
	public void completeTask(String procId, String taskInstanceId, String dealer, List<IWfBusiEntity> busiEntities, Map<String, ?> busiValues, Map<String, Object> variables, String commentToRtxMessage);
	
	/**
	 * 特殊阶段完成任务。
	 * 提交表单如需特殊处理，提交时需要使所属节点引用流程定义使用的符号表以及管理流程定义的代码表(一般是ej_per作业表字段统一常量定义)
	 * @param procId         流程ID
	 * @param taskInstanceId 任务ID
	 * @param busiValues     业务任务完成时的业务附加信息
	 * @param variables      流程参数
	 */
	public void completeExtraExam(String procId, String taskInstanceId, Map<String, ?> busiValues, Map<String, Object> variables);
	
	/**
	 * 根据任务ID，获取该任务所属的流程的ID。
	 * 
	 * @param taskInstanceId 任务ID 
	 * @return 流程ID
	 */
	public String getProcIdByTaskInstance(String taskInstanceId);
	
	/**
	 * 唤醒该流程实例的主令牌。
	 * 
	 * @param procId 流程实例ID
	 */
	public void signal(String procId);
	
	/**
	 * 将流程实例切换至tranName指定的转向。
	 * 
	 * @param procId 流程实例ID
	 * @param tranName 目标转向名称
	 */
	public void signal(String procId, String tranName); //TODO 在signal实际应用中，我们还有可能需要指定tokenId，因为我们的流程定义模型中有可能有多个活令牌，此时就需要我们有一种机制可以辨别每个令牌，而token实例中，可以使用的带有独立性的参数有两个，一个是execution_id，但它有可能会频繁的变更token的值（虽然它与流程的拓扑结构有直接关系）,另外一个是token name，但我们可以确保，开发人员在定义流程的时候，就不需要为token定义名字，与task instance类似，我们可以使用节点名字附加一个流水号的方式，来唯一表征一个token。
	
	/**
	 * 获取用户的待办事宜列表。
	 * 
	 * @param user 用户
	 * @return 待办事宜列表
	 * @see #getTodoList(String)
	 * @see #getTodoCount(String)
	 * @see #getTodo(String)
	 * @see #setTodoPostponed(String)
	 * @see #setTodoReceived(String)
	 * @deprecated
	 */
	@Deprecated
	public List<Message> getTodoList(UserProfile user);
	
	/**
	 * 获取用户的待办事宜列表。
	 * 该方法获取的待办事宜，只是系统内部的待办事宜。不包括邮件或者其他一些邮件方式的待办事宜。
	 * 
	 * @param user 用户
	 * @return 待办事宜列表
	 * @deprecated
	 */
	@Deprecated
	public List<Message> getTodoList(String user);
	
	/**
	 * 获取用户待办事宜的数量。
	 * 
	 * 该函数只计数通过系统内部发布的待办事宜，不考虑邮件或者使用其他方式发布的待办事宜，因此：准确的来讲，计数可能会小于实际待办事宜的数量。
	 * 
	 * @param user 用户ID
	 * @return 待办事宜数量
	 * @deprecated
	 */
	@Deprecated
	public int getTodoCount(String user);
	
	/**
	 * 根据待办事宜ID，获取待办事宜的详细信息。
	 * 
	 * @param messageId 待办事宜ID
	 * @return 待办事宜
	 */
	public Message getTodo(String messageId);
	
	/**
	 * 取消延后显示的待办事宜。
	 * 
	 * @param messageId 待办事宜ID
	 */
	@Deprecated
	public void cancelTodoPostponed(String messageId);

	/**
	 * 设置待办事宜为延后显示。
	 * 
	 * @param messageId 待办事宜ID
	 */
	@Deprecated
	public void setTodoPostponed(String messageId);
	
	/**
	 * 设置待办事宜已经接收。
	 * 
	 * @param messageId 待办事宜ID。该ID可能为普通消息ID，也可能是当日的消息ID
	 * @see com.caltetor.prj.wf_service.wf.integration.TodoDailyMessageEndListener
	 */
	@Deprecated
	public void setTodoReceived(String messageId);
	
	/**
	 * 设置待办事宜为未接收。
	 * 
	 * @param messageId 待办事宜ID
	 */
	@Deprecated
	public void setTodoNotReceived(String messageId);
	
	/**
	 * 根据待办事宜的类型，获取用户的待办事宜列表。
	 * 
	 * @param user 用户ID
	 * @param todoType 待办事宜的类型。 -1：表示忽略该值
	 * @param pageNo 查询的第几页
	 * @param pageSize 每页包含的记录数
	 * @return 待办事宜列表
	 */
	public List<Message> getTodoList(String user, String todoType, int pageNo, int pageSize);
	
	/**
	 * 根据任务ID，获取任务的名字。
	 * 
	 * @param taskInstanceId 任务ID
	 * @return 任务名字
	 */
	public String getTaskName(String taskInstanceId);
	
	/**
	 * 强制将流程切换到指定名字的节点。
	 * 
	 * @param procId 流程ID 
	 * @param taskDefNodeName 任务定义节点名字
	 */
	public void switchToNode(String procId, String taskDefNodeName);

	/**
	 * 强制将流程切换到指定名字的节点。
	 * 
	 * @param procId 流程ID 
	 * @param taskDefNodeName 任务定义节点名字
	 * @param handlerId 处理人ID
	 */
	public void switchToNode(String procId, String taskDefNodeName, String handlerId);
	
	/**
	 * 获取业务实体所绑定的最新的正在活动的流程。
	 * 
	 * @param busiEntity 业务实体
	 * @return 流程ID
	 */
	public String getActiveProcId(IBusiEntity busiEntity);
	
	/**
	 * 获取业务实体绑定的所有流程中的最新的流程。
	 * 
	 * @param busiEntity 业务实体
	 * @return 流程ID
	 */
	public String getProcIdByRecord(IBusiEntity busiEntity);
	
	/**
	 * 获取最新的业务实体所绑定流程实例。
	 * 
	 * @param busiProcType 业务流程的类型
	 * @param busiEntityName 业务实体名字
	 * @param busiEntityId 业务实体记录ID
	 * @return 流程ID
	 */
	public String getProcIdByRecord(String busiProcType, String busiEntityName, long busiEntityId);
	
	/**
	 * 获取最新的业务实体所绑定流程实例。
	 * 
	 * @param busiProcType 业务流程的类型
	 * @param busiEntityName 业务实体名字	
	 * @param entityBillCode 业务实体记录流水号
	 * @return 流程ID
	 */
	public String getProcIdByRecord(String busiProcType, String busiEntityName, String entityBillCode);
	
	/**
	 * 获取最新的业务实体所绑定流程实例。
	 * 
	 * @param busiProcType 业务流程的类型
	 * @param busiEntityName 业务实体名字	
	 * @param entityBillCode 业务实体记录流水号
	 * @param entityRelaFieldName 用于与流程实例关联的字段名称 
	 * @return 流程ID
	 */
	public String getProcIdByRecord(String busiProcType, String busiEntityName, String entityBillCode, String entityRelaFieldName);

	
	/**
	 * 获取业务实体绑定的流程中的最新的流程实例ID。
	 * 
	 * @param busiEntity 业务实体
	 * @param busiProcType 业务流程的类型
	 * @return 流程ID	
	 */
	public String getProcIdByRecord(IBusiEntity busiEntity, String busiProcType);
	
	/**
	 * 挂起流程
	 * 
	 * @param procId 流程ID
	 */
	public void suspendProc(String procId);
	
	/**
	 * 恢复流程
	 * 
	 * @param procId 流程ID
	 */
	public void resumeProc(String procId);
	
	/**
	 * Aborts the process instance without naming who ended it. Unlike removeProc, nothing here is
	 * documented to delete the instance's data.
	 */
	public void abortProc(String procId);
	
	/**
	 * Same as abortProc(String), but also passes the user who ends the process. A literal null
	 * terminator still compiles, as this is the only two-argument abortProc.
	 */
	public void abortProc(String procId, UserProfile terminator);
	
	/**
	 * 删除流程实例以及该流程实例产生的多条正常情况下需要保留的日志和流程数据。
	 * 
	 * 流程中，有多种类型的的日志和流程数据，包括：
	 * <ul>
	 * <li>流程实例数据（tb_wf_procinst）</li>
	 *   <li>流程中令牌列表（tb_wf_tokeninst）</li>
	 *   <li>令牌持有的变量（tb_wf_tokenvar）</li>
	 *   <li>流程变量中的上传文件（tb_bms_uploadfile）</li>
	 *   <li>流程中任务的接力列表（tb_wf_relay）</li>
	 *   <li>流程中任务的处理人分配（tb_wf_taskperformer）</li>
	 *   <li>流程中的任务实例（tb_wf_taskinst）</li>
	 *   <li>任务分配给参与者时产生的各种类型的日志（tb_wf_assignlog）</li>
	 *   <li>任务被取回的日志（tb_wf_withdrawal）</li>
	 *   <li>流程实例执行过程产生的日志（tb_wf_executionlog）</li>
	 *   <li>事务流程的事务定义（tb_trx_trxdef）</li>
	 *   <li>事务流程的事务状态（tb_trx_trxstatus）</li>
	 * </ul>
	 * 
	 * 该方法不会删除系统日志（WfConstants#DELETION）中记录的关联用户数据
	 * 以免使用此函数删除流程数据时，进而删除登陆工作流的用户记录、部门记录和业务实体记录
 	 * 
	 * 删除流程实例，相当于执行下列SQL语句：
	 * <ul>
	 *   <li>DELETE FROM tb_wf_procinst WHERE id = '&lt;procId&gt;';
	 * </ul>
	 * 
	 * @param procId 流程ID
	 */
	public void removeProc(String procId);

	/**
	 * 改变任务实例的处理人。
	 * 
	 * @param taskInstanceId 任务ID
	 * @param newActor 新的处理人
	 */
	public void changeActor(String taskInstanceId, String newActor);
		
	/**
	 * 判断流程定义是否存在。
	 * 
	 * @param procDefId 流程定义ID
	 * @return 是否存在
	 */
	public boolean procDefExists(String procDefId);
	
	/**
	 * 获取流程实例根令牌所在的节点的名称。
	 * 
	 * @param procId 流程实例ID
	 * @return 节点名称
	 */
	public String getRootTokenNodeName(String procId);
	
	/**
	 * 获取流程定义代码表，一般用于启动少量的流程定义，不适合获取{@link Message.TYPE_USER}的消息。
	 * 流程定义代码表的存储要求：
	 * <ol>
	 * 	<li>类型(TYPE)为{@link #PROC_CODE_TABLE_TYPE}的代码表，即为流程定义代码表；</li>
	 * 	<li>在流程定义代码表中，当前类代码(CODE)为流程定义名字；</li>
	 * 	<li>代码名称(NAME)不为空，对于类代码为流程定义名字的代码，其代码值(VALUE)为流程定义显示名字；对于某个类代码为流程节点名字的代码，其代码值(VALUE)为流程节点显示名字；</li>
	 * </ol>
	 * 
	 * @return 流程定义代码表
	 */
	public CodeTable getProcDefCodeTable();

	/**
	 * 获取业务流程类型处于激活状态（即使用状态）的流程定义代码表，一般用于流程超限监控。
	 * 流程定义代码表的存储要求：
	 * <ol>
	 * 	<li>类型(TYPE)为{@link #PROC_CODE_TABLE_TYPE}的代码表，即为流程定义代码表；</li>
	 * 	<li>在流程定义代码表中，当前类代码(CODE)为流程定义名字；</li>
	 * 	<li>代码名称(NAME)不为空，对于类代码为流程定义名字的代码，其代码值(VALUE)为流程定义显示名字；对于某个类代码为流程节点名字的代码，其代码值(VALUE)为流程节点显示名字；</li>
	 * </ol>
	 * 
	 * @return 流程定义代码表
	 */
	public CodeTable getProcDefCodeTableByBusiProcType(String busiProcType);
	
		
	/**
	 * 获取业务实体对应的流程实例绑定的流程执行记录。
	 * 
	 * @param busiEntity 待轨迹跟踪对象
	 * @param includeLatest 是否包含最后一条未完成操作的记录
	 * @return 流程执行记录
	 */
	public List<IExamRecord> getExamRecords(IBusiEntity busiEntity, boolean includeLatest);

	/**
	 * 获取业务实体对应的流程实例绑定的流程执行记录。
	 * 
	 * @param busiEntity 待轨迹跟踪对象
	 * @param isAscending 是否以增序排列
	 * @param numberOfRecords 记录数
	 * @return 流程执行记录
	 */
	public List<IExamRecord> getExamRecords(IBusiEntity busiEntity, boolean isAscending, int numberOfRecords);

	/**
	 * 获取业务流程类型支配的所有业务实体对应的流程实例绑定的流程执行记录。
	 * 
	 * @param busiProcType 业务流程类型 
	 * @param includeLatest 是否包含最后一条未完成操作的记录
	 * @return 流程执行记录
	 */
	public List<IExamRecord> getExamRecords(String busiProcType, boolean includeLatest);
	
	/**
	 * 获取业务流程类型支配的所有业务实体对应的流程实例绑定的流程执行记录。
	 * 
	 * @param busiProcType 业务流程类型 
	 * @param isAscending 是否以增序排列
	 * @param numberOfRecords 记录数
	 * @return 流程执行记录
	 */
	public List<IExamRecord> getExamRecords(String busiProcType, boolean isAscending, int numberOfRecords);

	/**
	 * 获取业务流程类型支配的所有业务实体对应的流程实例绑定的流程执行记录。
	 * 
	 * @param busiProcType 业务流程类型 
	 * @param isAscending 是否以增序排列
	 * @param numberOfRecords 记录数
	 * @param includeLatest 是否包含最后一条未完成操作的记录
	 * @return 流程执行记录
	 */
	public List<IExamRecord> getExamRecords(String busiProcType, boolean isAscending, int numberOfRecords, boolean includeLatest);

	/**
	 * 获取最新退回轮次的流程执行记录。
	 * 或者获取流程实例绑定的所有流程执行记录。
	 * 
	 * @param procId        流程标识
	 * @param callAdvancer  是否包含最后一条未完成操作的记录
	 * @return 流程执行记录
	 */
	public List<IExamRecord> getLatestCycleExamRecords(String procId, boolean callAdvancer);
	
	/**
	 * 获取最新退回轮次的流程执行记录。
	 * 或者获取流程实例绑定的所有流程执行记录。
	 * 
	 * @param procId          目标流程的标识
	 * @param callAdvancer    对于多人任务，当任务由某个处理人受理后，后面的待冲刺人可能不能在正常情况见看到（这是由任务的处理模式决定的），因此，特加此参数，以便获取尚未完成任务的人的信息
	 * @param numberOfRecords 记录数
	 * @param exclusively     对于多人任务，其于某个原因需要切换到其他人的任务时，当调用该任务的接口表明获取独占的流程轨迹时对于跳转出的任务不应被包含进来
	 * @return 流程执行记录
	 */
	public List<IExamRecord> getLatestCycleExamRecords(String procId, boolean callAdvancer, int numberOfRecords, boolean exclusively);
	
	/**
	 * 获取任务对应的代码表。
	 * @param procId 流程ID
	 * @return 代码表，转换后的命名规则是打印出来的代码表信息转换 首字母大写去下划线即可，例如 CASE_RECORD -> CaseRecord  
	 */
	public CodeTable getTaskCodeTable(String procId);
	
	/**
	 * 根据任务实例ID，获取任务实例是否已经结束。
	 * 
	 * @param taskInstanceId 任务实例ID
	 * @return true：已经结束；false：尚未结束
	 */
	public boolean taskInstanceHasEnded(String taskInstanceId);
	
	/**
	 * 获取流程中最新的执行节点的执行者（或最后一条执行记录的执行者）。
	 * 
	 * @param procId 流程ID
	 * @param nodeId 节点ID
	 * @return 参与者
	 * @see TaskInstance#getActor()
	 */
	public Person getLatestActor(String procId, String nodeId);

	/**
	 * 根据任务实例获取流程中最新的执行节点的执行者。
	 * 
	 * @param procId 流程ID
	 * @param nodeId 节点ID
	 * @param taskInstanceId 任务实例
	 * @return 参与者
	 * @see TaskInstance#getActor()
	 */
	public Person getLatestActor(String procId, String nodeId, String taskInstanceId);

	/**
	 * 根据任务实例ID，获取离开任务（执行该任务后面），可以引导到的下一个任务实例信息。
	 * 
	 * @param taskInstanceId 任务实例ID
	 * @return 实例信息
	 */
	public List<ITransition> getLeavingTransitions(String taskInstanceId);
	
	/**
	 * 根据任务定义节点，获取离开任务（执行该任务后面），可以引导到的下一个任务定义信息。
	 * 
	 * @param procId 流程ID
	 * @param taskDefNode 任务实例对应的任务定义节点
	 */
	public List<ITransition> getLeavingTransitions(String procId, String taskDefNode);
	
	/**
	 * 获取办理业务的主管部门ID。
	 * 
	 * @param procId 流程ID
	 * @return 部门ID
	 */
	public String getHandlerDeptId(String procId);
	
	/**
	 * 设置办理业务的主管部门ID。
	 * 
	 * @param procId 流程ID
	 * @param handlerDeptId 办理业务的主管部门ID
	 */
	public abstract void setHandlerDeptId(String procId, String handlerDeptId);
	
	/**
	 * 获取流程实例的业务实体编号。
	 * 业务实体编号与流程的业务实体数据记录的ID是等效的。
	 * 流程的业务实体数据记录ID在工作流中是以浮点数的类型存储的，不便于进行浮点数的判等计算，另外，我们需要流程的业务实体数据记录能够在不登陆本应用的情况下获取对应的业务实体记录ID
	 * 
	 * @param procId 流程实例ID 
	 * @return 业务实体编号
	 */
	public String getBusiEntityNo(String procId);
	
	/**
	 * 更新流程实例的业务实体编号。
	 * 
	 * @param procId 流程实例ID
	 * @param busiEntityNo 业务实体编号，一般情况下，开发人员可以将其设置为业务实体的数据ID
	 */
	public void setBusiEntityNo(String procId, String busiEntityNo);
	
	/**
	 * 获取流程实例所有活的任务实例的ID。
	 * 
	 * @param procId 流程实例ID
	 * @return 任务ID列表
	 */
	public List<String> getActiveTaskInstanceIds(String procId);
	
	/**
	 * 获取流程实例某个节点的活的任务实例的ID。
	 * 
	 * @param procId 流程实例ID
	 * @param taskDefNode 任务定义节点
	 * @return 任务ID列表
	 */
	public List<String> getActiveTaskInstanceIds(String procId, String taskDefNode);
	
	/**
	 * 获取任务节点名称。
	 * 
	 * @param taskInstanceId 任务实例ID
	 * @return 任务节点名称
	 */
	public String getTaskNodeId(String taskInstanceId);

	/**
	 * 在流程还没有启动之前，探测使用节点处理人规则分配用户是否会出现错误。
	 * 
	 * @param procDefName 流程定义名字
	 * @param taskDefNodeName 节点名称
	 * @param procVars 流程参数，可以为null
	 * @return 是否可以自动分配处理人
	 */
	public boolean canAssignNextActorWhileProcNotStarted(String procDefName, String taskDefNodeName, Map<String, Object> procVars);
	
	/**
	 * 在流程已经运行的情况下，探测使用节点处理人规则分配用户是否会出现错误。
	 * 
	 * @param procId 流程实例ID
	 * @param taskDefNodeName 节点名称
	 * @param procVars 流程参数，可以为null
	 * @return 是否可以自动分配处理人
	 */
	public boolean canAssignNextActorWhileProcRuning(String procId, String taskDefNodeName, Map<String, Object> procVars);
	
	/**
	 * 获取流程中所有的任务实例ID。
	 * 
	 * @param procId 流程ID
	 * @return 任务实例ID列表
	 */
	public List<String> getTaskInstanceIds(String procId);
	
	/**
	 * 取回任务。
	 * 
	 * @param procId 流程ID
	 * @param taskInstanceId 任务实例ID
	 * @return 是否取回
	 */
	public boolean withdraw(String procId, String taskInstanceId);
	
	/**
	 * 获取任务表单URL。
	 * @param taskInstanceId 任务实例ID
	 * @return 表单URL
	 */
	public String getTaskFormUrl(String taskInstanceId);
	
	/**
	 * 返回共享页面的引用。
	 * @return 共享页面的引用
	 */
	public List<ISharedPage> getSharedPages();
	
	/**
	 * 返回共享变量的引用。
	 * @return 共享变量的引用
	 */
	public List<ISharedVar> getSharedVars();

	/**
	 * 返回共享处理器的引用。
	 * @return 共享处理器的引用
	 */
	public List<ISharedHandler> getSharedHandlers();
}
