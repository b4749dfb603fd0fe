package com.syrator.chat.model;

/**
 * One row of TABLE_CHAT_HISTORY. The sender is set with setFrom and read with getFromd.
 */
public class ChatHistoryBean {

    private String from;
    private String chatId;
    private String message;
    private String publishDate;
    private String messageStatus;
    private String entryDate;

    public String getFromd() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(String messageStatus) {
        this.messageStatus = messageStatus;
    }

    public String getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(String entryDate) {
        this.entryDate = entryDate;
    }
}
