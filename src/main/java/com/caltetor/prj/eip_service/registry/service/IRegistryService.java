/*
 * String-keyed registry: get returns the raw value, and the typed getters read int, double,
 * boolean or Date, each with an overload that adds a same-typed defaultVal. update stores a value
 * given a UserProfile.
 */
package com.caltetor.prj.eip_service.registry.service;

import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.Date;

/**
 * 注册表服务接口
 */
public interface IRegistryService {
    String get(String key);
    int getInt(String key);
    int getInt(String key, int defaultVal);
    double getDouble(String key);
    double getDouble(String key, double defaultVal);
    boolean getBoolean(String key);
    boolean getBoolean(String key, boolean defaultVal);
    Date getDate(String key);
    Date getDate(String key, Date defaultVal);

    boolean containsKey(String key);

    void update(String key, String val, UserProfile loginUser);
}
