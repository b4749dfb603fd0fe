package com.elrevik.chatapp.model.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class EventUserDetail implements Serializable {

    @SerializedName("tabNumber")
    @Expose
    private int tabNumber;
    @SerializedName("data")
    @Expose
    private ArrayList<Datum> data;

    public int getTabNumber() {
        return tabNumber;
    }

    public ArrayList<Datum> getData() {
        return data;
    }
}
