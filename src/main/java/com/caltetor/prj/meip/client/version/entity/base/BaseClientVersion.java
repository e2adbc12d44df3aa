/*
 * Maps one client release: a version string and its numeric form, a force-update flag, download
 * addresses for Android and iOS, and upgrade notes. Unlike the getter-annotated log entities, the
 * annotations here sit on the fields, so Hibernate reads and writes the fields directly, and the
 * getters and setters are plain accessors outside the mapping. The id is a 32-character uuid
 * string created by the generator; the one-argument constructor presets it, for example to build
 * an instance that stands for an existing row.
 */
package com.caltetor.prj.meip.client.version.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * 客户端版本更新控制的映射基类 (MEIP_CLIENT_VERSION).
 * Written for the missing class from its callers (ClientVersion, ClientVersionService, IClientVersion).
 */
@MappedSuperclass
public class BaseClientVersion implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 版本ID */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "VERSION_ID", nullable = false, length = 32)
    private String versionId;

    /** 版本号, e.g. 1.2.10 */
    @Column(name = "VERSION_NO", nullable = true, length = 32)
    private String versionNo;

    /** 版次号: versionNo without its dots, used for ordering */
    @Column(name = "VERSION_NUM")
    private long versionNum;

    /** 是否强制更新 */
    @Column(name = "FORCE_UPDATE")
    private boolean forceUpdate;

    /** 安卓下载地址 */
    @Column(name = "ANDROID_URL", nullable = true, length = 512)
    private String androidUrl;

    /** ios下载地址 */
    @Column(name = "IOS_URL", nullable = true, length = 512)
    private String iosUrl;

    /** 升级信息 */
    @Column(name = "UPGRADE_INFO", nullable = true, length = 2000)
    private String upgradeInfo;

    /**
     * A no-argument constructor, which Hibernate needs to create instances when loading rows.
     */
    public BaseClientVersion() {
    }

    /**
     * Sets only the id; every other field stays null, 0 or false.
     */
    public BaseClientVersion(String versionId) {
        this.versionId = versionId;
    }

    public String getVersionId() {
        return this.versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getVersionNo() {
        return this.versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public long getVersionNum() {
        return this.versionNum;
    }

    /**
     * Stored as given: nothing in this class computes it from versionNo, so the caller sets both
     * together, for example 1.2.10 and 1210.
     */
    public void setVersionNum(long versionNum) {
        this.versionNum = versionNum;
    }

    /**
     * Named getForceUpdate rather than isForceUpdate; since the mapping is on the fields, the
     * getter name does not affect the column.
     */
    public boolean getForceUpdate() {
        return this.forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getAndroidUrl() {
        return this.androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public String getIosUrl() {
        return this.iosUrl;
    }

    public void setIosUrl(String iosUrl) {
        this.iosUrl = iosUrl;
    }

    public String getUpgradeInfo() {
        return this.upgradeInfo;
    }

    public void setUpgradeInfo(String upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }
}
