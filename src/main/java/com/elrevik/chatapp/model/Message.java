package com.elrevik.chatapp.model;

/**
 * One chat message. The readed flag starts from the constructor's readed argument.
 */
public class Message {

    private String fromUserId;
    private String toUserId;
    private String messageText;
    private String channelId;
    private String messageId;
    private long timeStamp;
    private boolean isGroup;
    private String channelName;
    private String senderName;
    private String senderIcon;
    private boolean readed;
    private boolean deliveredAll;
    private String groupId;
    private String messageType;
    private String byWhom;
    private String toWhom;
    private String voiceMessageFileName;
    private String mediaFileStatus;
    private String channelIcon;
    private boolean isDate;

    public Message(String fromUserId, String toUserId, String messageText, String channelId, String messageId,
                   long timeStamp, boolean isGroup, String channelName, String senderName, String senderIcon,
                   boolean readed, boolean deliveredAll, String groupId, String messageType, String byWhom,
                   String toWhom, String voiceMessageFileName) {
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.messageText = messageText;
        this.channelId = channelId;
        this.messageId = messageId;
        this.timeStamp = timeStamp;
        this.isGroup = isGroup;
        this.channelName = channelName;
        this.senderName = senderName;
        this.senderIcon = senderIcon;
        this.readed = readed;
        this.deliveredAll = deliveredAll;
        this.groupId = groupId;
        this.messageType = messageType;
        this.byWhom = byWhom;
        this.toWhom = toWhom;
        this.voiceMessageFileName = voiceMessageFileName;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getMessageId() {
        return messageId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderIcon() {
        return senderIcon;
    }

    public void setSenderIcon(String senderIcon) {
        this.senderIcon = senderIcon;
    }

    public boolean isReaded() {
        return readed;
    }

    public void setReaded(boolean readed) {
        this.readed = readed;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getByWhom() {
        return byWhom;
    }

    public String getToWhom() {
        return toWhom;
    }

    public String getVoiceMessageFileName() {
        return voiceMessageFileName;
    }

    public void setVoiceMessageFileName(String voiceMessageFileName) {
        this.voiceMessageFileName = voiceMessageFileName;
    }

    public String getMediaFileStatus() {
        return mediaFileStatus;
    }

    public void setMediaFileStatus(String mediaFileStatus) {
        this.mediaFileStatus = mediaFileStatus;
    }

    public String getChannelIcon() {
        return channelIcon;
    }

    public void setChannelIcon(String channelIcon) {
        this.channelIcon = channelIcon;
    }

    public boolean isDate() {
        return isDate;
    }
}
