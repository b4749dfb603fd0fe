package com.elrevik.chatapp.model.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * POST /rest/event/details: {"data": Event}.
 */
public class EventResponse {

    @SerializedName("data")
    @Expose
    private Event event;

    public Event getEvent() {
        return event;
    }
}
