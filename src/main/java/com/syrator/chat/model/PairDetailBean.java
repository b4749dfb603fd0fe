package com.syrator.chat.model;

/**
 * One row of TABLE_PAIR_DETAIL.
 */
public class PairDetailBean {

    private String channelId;
    private String pairUserId;
    private String pairProfilePic;
    private String pairName;
    private String pairLocation;
    private String pairDevice;
    private String pairSaveHistory;
    private String pairLastActivity;
    private String lastMessage;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setPairUserId(String pairUserId) {
        this.pairUserId = pairUserId;
    }

    public void setPairProfilePic(String pairProfilePic) {
        this.pairProfilePic = pairProfilePic;
    }

    public void setPairName(String pairName) {
        this.pairName = pairName;
    }

    public void setPairLocation(String pairLocation) {
        this.pairLocation = pairLocation;
    }

    public void setPairDevice(String pairDevice) {
        this.pairDevice = pairDevice;
    }

    public void setPairSaveHistory(String pairSaveHistory) {
        this.pairSaveHistory = pairSaveHistory;
    }

    public void setPairLastActivity(String pairLastActivity) {
        this.pairLastActivity = pairLastActivity;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }
}
