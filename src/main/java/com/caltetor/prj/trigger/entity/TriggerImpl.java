/*
 * Read-only ITrigger built from a TriggerExecInstance. The constructor copies the business, page
 * element, type and value fields once, and each getter returns its copy. With no setters, later
 * reassignment of fields on the execution instance does not change an existing object. The
 * execution type code passes through TriggerType.getEnum to become the event type.
 */
package com.caltetor.prj.trigger.entity;

import com.caltetor.prj.eip_service.trigger.entity.ITrigger;
import com.caltetor.prj.eip_service.trigger.entity.TriggerType;

import java.io.Serializable;

/**
 * 触发事件实现类
 * 
 */
public class TriggerImpl implements ITrigger,Serializable{

	private static final long serialVersionUID = 1L;

	private String busiId;	//业务ID
	private String busiNo;	//业务编码
	private String busiName;	//业务名称
	
	private String pageElementId;	//页面元素ID
	private String pageElementNo;	//页面元素编码
	private String pageElementName;	//页面元素名称
	
	private TriggerType triggerType;		//事件类型

	private Object sourceValue;	//原值或者第一个值
	private Object targetValue;	//新值或者第二个值

	
	/**
	 * A null execInstance throws NullPointerException on the first getter call. Values are copied
	 * by reference, so mutable sourceValue or targetValue objects stay shared with the instance.
	 */
	public TriggerImpl(TriggerExecInstance execInstance){
		this.pageElementId = execInstance.getPageElementId();
		this.pageElementNo = execInstance.getPageElementNo();
		this.pageElementName = execInstance.getPageElementName();
		// The stored exec type code becomes the enum here; TriggerType decides what an unmatched
		// code maps to.
		this.triggerType = TriggerType.getEnum(execInstance.getExecType());
		this.sourceValue = execInstance.getSourceValue();
		this.targetValue = execInstance.getTargetValue();
		this.busiId = execInstance.getBusiId();
		this.busiNo = execInstance.getBusiNo();
		this.busiName = execInstance.getBusiName();
	}
	
	/**
	 * 获取业务ID
	 * @return
	 */
	public String getBusiId() {
		return this.busiId;
	}
	
	/**
	 * 获取事件类型
	 * @return
	 */
	public TriggerType getTriggerType() {
		return this.triggerType;
	}

	/**
	 * 获取原值或者第一个值
	 * <p> 如果事件类型为新增,则值为说明 </p>
	 * @return
	 */
	public Object getSourceValue() {
		return this.sourceValue;
	}

	/**
	 * 获取新值或者第二个值
	 * <p> 如果事件类型为删除,则值为说明 </p>
	 * @return
	 */
	public Object getTargetValue() {
		return this.targetValue;
	}

	
	/**
	 * 获取业务编码
	 * @return
	 */
	public String getBusiNo() {
		return busiNo;
	}

	/**
	 * 获取业务名称
	 * @return
	 */
	public String getBusiName() {
		return busiName;
	}

	/**
	 * 获取页面元素ID
	 * @return
	 */
	public String getPageElementId() {
		return pageElementId;
	}

	
	/**
	 * 获取页面元素编码
	 * @return
	 */
	public String getPageElementNo() {
		return pageElementNo;
	}

	/**
	 * 获取页面元素名称
	 * @return
	 */
	public String getPageElementName() {
		return pageElementName;
	}

	
}
