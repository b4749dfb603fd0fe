/*
 * Carries values the app receives at start-up: an admin chat user id, an XMPP login name and
 * password, and an app-update type. It has no Gson annotations, so its JSON keys are the field
 * names under Gson's default naming.
 */
package com.syrator.model;

import java.io.Serializable;

public class SplashScreenData implements Serializable {

    private static final long serialVersionUID = 1L;
    private String adminChatUserId;
    private String xmppUserName;
    private String xmppPassword;
    /**
     * Stays null when the payload omits it, so callers must handle a missing update type.
     */
    private AppUpdateType appUpdateType;

    public String getAdminChatUserId() {
        return adminChatUserId;
    }

    public void setAdminChatUserId(String adminChatUserId) {
        this.adminChatUserId = adminChatUserId;
    }

    public String getXmppUserName() {
        return xmppUserName;
    }

    public void setXmppUserName(String xmppUserName) {
        this.xmppUserName = xmppUserName;
    }

    public String getXmppPassword() {
        return xmppPassword;
    }

    public void setXmppPassword(String xmppPassword) {
        this.xmppPassword = xmppPassword;
    }

    public AppUpdateType getAppUpdateType() {
        return appUpdateType;
    }

    public void setAppUpdateType(AppUpdateType appUpdateType) {
        this.appUpdateType = appUpdateType;
    }
}
