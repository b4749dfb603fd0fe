/*
 * Serializable holder for one banner: an id, a rank, separate image URLs for app and web, a
 * clickable flag and a URL for a web view. Every field is a boxed or reference type, so any of
 * them may be null when not supplied, and each has a plain getter and setter that store and return
 * the value as given.
 */
package com.syrator.model;

import java.io.Serializable;

public class BannerDTO implements Serializable {

    /**
     * Explicit id so Java serialization does not derive one from the field layout.
     */
    private static final long serialVersionUID = 1L;

    private Long bannerId;

    /**
     * Boxed Integer, so a missing rank is null rather than zero, and unboxing it throws
     * NullPointerException.
     */
    private Integer rank;

    private String appImageUrl;

    private String webImageUrl;

    /**
     * Boolean rather than boolean, so it has three states: true, false, or null when not supplied.
     * Unboxing null in a condition throws.
     */
    private Boolean isClickable;

    private String webViewUrl;

    public Long getBannerId() {
        return bannerId;
    }

    public void setBannerId(Long bannerId) {
        this.bannerId = bannerId;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public String getAppImageUrl() {
        return appImageUrl;
    }

    public void setAppImageUrl(String appImageUrl) {
        this.appImageUrl = appImageUrl;
    }

    public String getWebImageUrl() {
        return webImageUrl;
    }

    public void setWebImageUrl(String webImageUrl) {
        this.webImageUrl = webImageUrl;
    }

    /**
     * Named getIsClickable rather than isClickable, following the field name.
     */
    public Boolean getIsClickable() {
        return isClickable;
    }

    public void setIsClickable(Boolean isClickable) {
        this.isClickable = isClickable;
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public void setWebViewUrl(String webViewUrl) {
        this.webViewUrl = webViewUrl;
    }

    @Override
    public String toString() {
        // String fields are quoted in the output, while the numbers and the flag are not.
        return "BannerDTO{" +
                "bannerId=" + bannerId +
                ", rank=" + rank +
                ", appImageUrl='" + appImageUrl + '\'' +
                ", webImageUrl='" + webImageUrl + '\'' +
                ", isClickable=" + isClickable +
                ", webViewUrl='" + webViewUrl + '\'' +
                '}';
    }
}
