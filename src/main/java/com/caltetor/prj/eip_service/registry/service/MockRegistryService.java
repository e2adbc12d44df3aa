/*
 * Implements IRegistryService without storage: get and both getDate forms return null, the numeric
 * getters return 0, and the boolean getters and containsKey return false.
 */
package com.caltetor.prj.eip_service.registry.service;

import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.Date;

/**
 * 注册表模拟服务类
 */
public class MockRegistryService implements IRegistryService {
    @Override
    public String get(String key) {
        return null;
    }

    @Override
    public int getInt(String key) {
        return 0;
    }

    @Override
    public int getInt(String key, int defaultVal) {
        // Returns 0 whatever defaultVal is, so getInt("k", 5) gives 0; the double, boolean and
        // Date default overloads likewise ignore theirs.
        return 0;
    }

    @Override
    public double getDouble(String key) {
        return 0;
    }

    @Override
    public double getDouble(String key, double defaultVal) {
        return 0;
    }

    @Override
    public boolean getBoolean(String key) {
        return false;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultVal) {
        return false;
    }

    @Override
    public Date getDate(String key) {
        return null;
    }

    @Override
    public Date getDate(String key, Date defaultVal) {
        return null;
    }

    @Override
    public boolean containsKey(String key) {
        return false;
    }

    /**
     * The body is empty, so after update("k", "v", user) a call to get("k") still returns null.
     */
    @Override
    public void update(String key, String val, UserProfile loginUser) {
    }
}
