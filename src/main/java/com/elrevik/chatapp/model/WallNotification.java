package com.elrevik.chatapp.model;

import java.io.Serializable;

public class WallNotification implements Serializable {

    private String wallId;
    private String wallText;
    private boolean haveImage;
    private boolean readed;
    private String timestamp;
    private Users user;

    /**
     * wallText is the notification type ("wallPosted", "commentPostedForWall", "wallLiked",
     * "walldisLiked"); timestamp is the time-ago text.
     */
    public WallNotification(String wallId, String wallText, boolean haveImage, boolean readed, String timestamp,
                            Users user) {
        this.wallId = wallId;
        this.wallText = wallText;
        this.haveImage = haveImage;
        this.readed = readed;
        this.timestamp = timestamp;
        this.user = user;
    }

    public String getWallId() {
        return wallId;
    }

    public String getWallText() {
        return wallText;
    }

    public boolean isHaveImage() {
        return haveImage;
    }

    public boolean isReaded() {
        return readed;
    }

    public void setReaded(boolean readed) {
        this.readed = readed;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public Users getUser() {
        return user;
    }
}
