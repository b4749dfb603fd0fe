/*
 * Holds one event as delivered in JSON, mapped by Gson field by field through each @SerializedName
 * key, with plain getters and setters over every field and nested Language, UserData and TabData
 * objects. Gson reads and writes the fields directly, so the accessor names never affect the JSON.
 * The Gson built in ApiClient.gsonWithDate does not turn on Expose-only filtering, so with that
 * instance every field here is bound whether or not it carries @Expose.
 */
package com.elrevik.chatapp.model.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Serializable, so a whole Event, nested objects included, can go through Java
 * serialization only if Language, UserData and TabData are serializable too.
 */
public class Event implements Serializable {

    /**
     * Primitive fields such as this one keep their default of 0 or false when the key is missing
     * from the JSON, so a zero cannot be told apart from an absent value.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("eventType")
    @Expose
    private int eventType;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("location")
    @Expose
    private String location;
    @SerializedName("language")
    @Expose
    private Language language;
    /**
     * The dates are kept as raw strings, so the Date adapter in ApiClient never touches them and
     * callers parse them themselves.
     */
    @SerializedName("startDate")
    @Expose
    private String startDate;
    @SerializedName("endDate")
    @Expose
    private String endDate;
    @SerializedName("footerImagePath")
    @Expose
    private String footerImagePath;
    @SerializedName("loginBannerImagePath")
    @Expose
    private String loginBannerImagePath;
    @SerializedName("bannerImagePath")
    @Expose
    private String bannerImagePath;
    @SerializedName("addressLogoImagePath")
    @Expose
    private String addressLogoImagePath;
    @SerializedName("bannerUrl")
    @Expose
    private String bannerUrl;
    /**
     * Coordinates arrive as strings and must be parsed before any arithmetic; a missing key leaves
     * them null.
     */
    @SerializedName("longitude")
    @Expose
    private String longitude;
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("wallCount")
    @Expose
    private int wallCount;
    @SerializedName("isJoiningEvent")
    @Expose
    private boolean isJoiningEvent;
    @SerializedName("privacy")
    @Expose
    private int privacy;
    @SerializedName("userData")
    @Expose
    private UserData userData;
    @SerializedName("usersJoiningEvent")
    @Expose
    private int usersJoiningEvent;
    /**
     * Stays 0.0 unless the JSON carries "distance" or a caller sets it.
     */
    @SerializedName("distance")
    @Expose
    private float distance;
    /**
     * The JSON key must stay exactly "isAcessedEvent", including its spelling, or the value
     * silently stays false.
     */
    @SerializedName("isAcessedEvent")
    @Expose
    private boolean isAcessedEvent;

    public int getWallCount() {
        return wallCount;
    }

    public void setWallCount(int wallCount) {
        this.wallCount = wallCount;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public String getFooterImagePath() {
        return footerImagePath;
    }

    public void setFooterImagePath(String footerImagePath) {
        this.footerImagePath = footerImagePath;
    }

    public String getBannerImagePath() {
        return bannerImagePath;
    }

    public void setBannerImagePath(String bannerImagePath) {
        this.bannerImagePath = bannerImagePath;
    }

    public String getAddressLogoImagePath() {
        return addressLogoImagePath;
    }

    public void setAddressLogoImagePath(String addressLogoImagePath) {
        this.addressLogoImagePath = addressLogoImagePath;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    /**
     * Starts as null and stays null when the JSON has no "tabData" key, so callers must check for
     * null before iterating.
     */
    @SerializedName("tabData")
    @Expose
    private ArrayList<TabData> tabData = null;

    public ArrayList<TabData> getTabData() {
        return tabData;
    }

    public void setTabData(ArrayList<TabData> tabData) {
        this.tabData = tabData;
    }

    public String getLoginBannerImagePath() {
        return loginBannerImagePath;
    }

    public void setLoginBannerImagePath(String loginBannerImagePath) {
        this.loginBannerImagePath = loginBannerImagePath;
    }


    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    /**
     * The getter and setter drop the "is" prefix in different ways, which matters only to
     * bean-style tools, not to Gson, which uses the field.
     */
    public boolean isJoiningEvent() {
        return isJoiningEvent;
    }

    public void setJoiningEvent(boolean joiningEvent) {
        isJoiningEvent = joiningEvent;
    }

    public int getPrivacy() {
        return privacy;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public int getUsersJoiningEvent() {
        return usersJoiningEvent;
    }

    public void setUsersJoiningEvent(int usersJoiningEvent) {
        this.usersJoiningEvent = usersJoiningEvent;
    }

    public UserData getUserData() {
        return userData;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    public boolean isAcessedEvent() {
        return isAcessedEvent;
    }

    public void setAcessedEvent(boolean acessedEvent) {
        isAcessedEvent = acessedEvent;
    }
}
