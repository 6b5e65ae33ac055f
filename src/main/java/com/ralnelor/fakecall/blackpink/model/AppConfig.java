package com.ralnelor.fakecall.blackpink.model;

import d.b.c.x.c_2;

/**
 * Holder with getters only; no value here is set through code in this class.
 */
public class AppConfig {

    /**
     * versionCode and isRated are Integer, not int. An unset value comes back as null, and
     * unboxing it throws a NullPointerException.
     */
    @c_2("versioncode")
    @d.b.c.x.a
    private Integer versionCode;
    @c_2("red")
    @d.b.c.x.a
    private String red;
    @c_2("redalert")
    @d.b.c.x.a
    private String redAlert;
    @c_2("redlink")
    @d.b.c.x.a
    private String redLink;
    @c_2("rediconlink")
    @d.b.c.x.a
    private String redIconLink;
    @c_2("redtitle")
    @d.b.c.x.a
    private String redTitle;
    @c_2("reddescription")
    @d.b.c.x.a
    private String redDescription;
    @c_2("maintenance")
    @d.b.c.x.a
    private String maintenance;
    @c_2("maintenancetext")
    @d.b.c.x.a
    private String maintenanceText;
    @c_2("adb")
    @d.b.c.x.a
    private String adBanner;
    @c_2("adn")
    @d.b.c.x.a
    private String adNative;
    @c_2("adi")
    @d.b.c.x.a
    private String adInterstitial;
    @c_2("adappo")
    @d.b.c.x.a
    private String adAppOpen;
    @c_2("israted")
    @d.b.c.x.a
    private Integer isRated;

    public String getAdAppOpen() {
        return adAppOpen;
    }

    public String getAdBanner() {
        return adBanner;
    }

    public String getAdInterstitial() {
        return adInterstitial;
    }

    public String getAdNative() {
        return adNative;
    }

    public Integer getIsRated() {
        return isRated;
    }

    public String getMaintenance() {
        return maintenance;
    }

    public String getMaintenanceText() {
        return maintenanceText;
    }

    public String getRed() {
        return red;
    }

    public String getRedAlert() {
        return redAlert;
    }

    public String getRedDescription() {
        return redDescription;
    }

    public String getRedIconLink() {
        return redIconLink;
    }

    public String getRedLink() {
        return redLink;
    }

    public String getRedTitle() {
        return redTitle;
    }

    public Integer getVersionCode() {
        return versionCode;
    }
}
