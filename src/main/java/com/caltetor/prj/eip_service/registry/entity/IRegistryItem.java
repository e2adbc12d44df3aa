/*
 * Read-only registry entry exposing its key, value, name and category strings.
 */
package com.caltetor.prj.eip_service.registry.entity;

/**
 * 多参数注册表字段
 */
public interface IRegistryItem {
    String getKey();
    String getValue();
    String getName();
    String getCategory();
}
