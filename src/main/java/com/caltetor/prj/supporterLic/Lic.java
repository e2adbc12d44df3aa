/*
 * Holds one licence record as plain strings (version, licence text, date, MAC, user limit) and is
 * Serializable so it can be written and read as a whole. The five-argument constructor or the
 * setters fill the fields; the no-argument constructor takes its version from currentVersion.
 */
package com.caltetor.prj.supporterLic;

import java.io.Serializable;

public class Lic implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An instance field, so it is serialized too; only the no-argument constructor reads it.
     */
    private String currentVersion = "V5.9";

    private String version;

    private String lic;

    private String date;

    private String mac;

    /**
     * Kept as text; nothing here parses or checks it as a number.
     */
    private String limitedUserCount;


    /**
     * Each argument goes through its setter unchecked, so null values are stored as given.
     */
    public Lic(String version, String lic, String date, String mac, String limitedUserCount) {
        this.setVersion(version);
        this.setLic(lic);
        this.setDate(date);
        this.setMac(mac);
        this.setLimitedUserCount(limitedUserCount);
    }

    /**
     * Leaves lic, date, mac and limitedUserCount null until their setters are called.
     */
    public Lic() {
        super();
        this.setVersion(this.currentVersion);
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLic() {
        return lic;
    }

    public void setLic(String lic) {
        this.lic = lic;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLimitedUserCount() {
        return limitedUserCount;
    }

    public void setLimitedUserCount(String limitedUserCount) {
        this.limitedUserCount = limitedUserCount;
    }

}
