/*
 * Holds a configuration record that Gson fills from JSON, mapping each short JSON key onto a field
 * through its @SerializedName value. Every field also carries @Expose, so it is still read when
 * the Gson instance skips fields without that annotation. The class has only getters, so callers
 * read the values as parsed and cannot change them afterwards. A key that is absent from the JSON
 * leaves its field null, and that includes the two Integer fields.
 */
package com.ralnelor.fakecall.blackpink.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppConfig {

    /**
     * Boxed Integer rather than int, so a missing versioncode key can be told apart from zero;
     * unboxing a null here throws.
     */
    @SerializedName("versioncode")
    @Expose
    private Integer versionCode;
    @SerializedName("red")
    @Expose
    private String red;
    @SerializedName("redalert")
    @Expose
    private String redAlert;
    @SerializedName("redlink")
    @Expose
    private String redLink;
    @SerializedName("rediconlink")
    @Expose
    private String redIconLink;
    @SerializedName("redtitle")
    @Expose
    private String redTitle;
    @SerializedName("reddescription")
    @Expose
    private String redDescription;
    @SerializedName("maintenance")
    @Expose
    private String maintenance;
    @SerializedName("maintenancetext")
    @Expose
    private String maintenanceText;
    /**
     * The annotation value, not the field name, decides the mapping, so the Java name can change
     * freely but the annotation value must match the incoming key.
     */
    @SerializedName("adb")
    @Expose
    private String adBanner;
    @SerializedName("adn")
    @Expose
    private String adNative;
    @SerializedName("adi")
    @Expose
    private String adInterstitial;
    @SerializedName("adappo")
    @Expose
    private String adAppOpen;
    @SerializedName("israted")
    @Expose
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
