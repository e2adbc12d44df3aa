/*
 * JPA entity over eip_v_todo_hist that adds transient display values computed on each read. These
 * are a process status label from ProcStatus and a module display name from the module service,
 * plus composite strings built from the id.
 */
package com.caltetor.prj.eip.todo.entity;

import com.caltetor.prj.eip.todo.entity.base.BaseVHistTodo;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.workflow.ProcStatus;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 
 * 已处理列表数据来自此实体.
 * 
 *
 */
@Entity
@Table(name = "eip_v_todo_hist", schema = "")
public class VHistTodo extends BaseVHistTodo {

	private static final long serialVersionUID = 1L;

	public VHistTodo() {
	}

	public VHistTodo(String id) {
		super(id);
	}
	
	@Transient
	private String procStatusDesc;
	
	/**
	 * Status 0 yields an empty string, and any other code goes through ProcStatus.valueOf. The
	 * result overwrites the field, so a value passed to the setter is replaced on the next read.
	 */
	public String getProcStatusDesc(){
		int status = getProcStatus();
		if(status==0){
			procStatusDesc="";
		}else{
			procStatusDesc = ProcStatus.valueOf(status).getDisplay();
		}
		return procStatusDesc;
	}
	
	public void setProcStatusDesc(String procStatusDesc) {
		this.procStatusDesc = procStatusDesc;
	}
	
	@Transient
	private String moduleName;
	
	/**
	 * Looks the module up on every call; when none is found, the last value set or found is
	 * returned, possibly null.
	 */
	public String getModuleName(){
		IModule module = EIPService.getModuleService().getModule(this.getModuleId());
		if(module!=null)
			this.moduleName = module.getDisplayName();

		return moduleName;
	}
	
	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}
	
	/**
	 * 返回webName和id的拼接，webName有可能含有下划线，拼接的方法可能会有问题
	 * @return
	 */
	public String getWebNameAndId(){
		// The id comes first: id abc with webapp eip gives abc_eip.
		return this.getId() + "_" + this.getWebappName();
	}
	
	public String getHistTodoId(){
		return this.getId();
	}

}
