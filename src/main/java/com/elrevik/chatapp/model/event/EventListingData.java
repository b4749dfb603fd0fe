package com.elrevik.chatapp.model.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EventListingData {

    @SerializedName("endIndex")
    @Expose
    private int endIndex;
    @SerializedName("totalRecords")
    @Expose
    private int totalRecords;
    @SerializedName("events")
    @Expose
    private ArrayList<Event> events;

    public int getEndIndex() {
        return endIndex;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public ArrayList<Event> getEvents() {
        return events;
    }
}
