package com.caltetor.prj.eip_service.component.entity;

/**
 * 前端页面元素配置接口
 */
@Deprecated
public interface IPageElementConfig {

}
