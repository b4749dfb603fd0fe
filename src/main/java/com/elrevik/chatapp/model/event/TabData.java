/*
 * Holds one numbered tab of an Event, with its own lists of HomeTab and Detail items bound by Gson
 * from the keys shown.
 */
package com.elrevik.chatapp.model.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TabData implements Serializable {

    @SerializedName("tabNumber")
    @Expose
    private int tabNumber;
    /**
     * Both lists start as null and stay null when their key is absent, so callers must check for
     * null before use.
     */
    @SerializedName("homeTab")
    @Expose
    private ArrayList<HomeTab> homeTab = null;
    @SerializedName("details")
    @Expose
    private ArrayList<Detail> details = null;

    public int getTabNumber() {
        return tabNumber;
    }

    public void setTabNumber(int tabNumber) {
        this.tabNumber = tabNumber;
    }

    public ArrayList<HomeTab> getHomeTab() {
        return homeTab;
    }

    public void setHomeTab(ArrayList<HomeTab> homeTab) {
        this.homeTab = homeTab;
    }

    public ArrayList<Detail> getDetails() {
        return details;
    }

    public void setDetails(ArrayList<Detail> details) {
        this.details = details;
    }

}
