package com.elrevik.chatapp.model;

import java.io.Serializable;

public class Users implements Serializable {

    private String id;
    private String name;
    private String username;
    private String wallPostPermission;
    private String gender;
    private String countryCode;
    private String userPhone;
    private String userStatus;
    private String countryId;
    private String profileImageUrl;
    private String channelId;
    private String contactStatus;
    private String likedDislikedTimeAgo;
    private boolean checked;

    public Users(String id, String name, String username, String wallPostPermission, String gender,
                 String countryCode, String userPhone, String userStatus, String countryId,
                 String profileImageUrl, String channelId, String contactStatus) {
        this.id = id;
        this.name = name;
        this.username = username;
        this.wallPostPermission = wallPostPermission;
        this.gender = gender;
        this.countryCode = countryCode;
        this.userPhone = userPhone;
        this.userStatus = userStatus;
        this.countryId = countryId;
        this.profileImageUrl = profileImageUrl;
        this.channelId = channelId;
        this.contactStatus = contactStatus;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getWallPostPermission() {
        return wallPostPermission;
    }

    public String getGender() {
        return gender;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getContactStatus() {
        return contactStatus;
    }

    public void setContactStatus(String contactStatus) {
        this.contactStatus = contactStatus;
    }

    public String getLikedDislikedTimeAgo() {
        return likedDislikedTimeAgo;
    }

    public void setLikedDislikedTimeAgo(String likedDislikedTimeAgo) {
        this.likedDislikedTimeAgo = likedDislikedTimeAgo;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setIsChecked(boolean checked) {
        this.checked = checked;
    }
}
