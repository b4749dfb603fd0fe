package com.elrevik.chatapp.model.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class UserData implements Serializable {

    @SerializedName("eventUserDetails")
    @Expose
    private ArrayList<EventUserDetail> eventUserDetails;

    public ArrayList<EventUserDetail> getEventUserDetails() {
        return eventUserDetails;
    }
}
