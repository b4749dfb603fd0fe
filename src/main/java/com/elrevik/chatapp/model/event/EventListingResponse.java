package com.elrevik.chatapp.model.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * GET /rest/event and /rest/event/past: {"data": {endIndex, totalRecords, events}}.
 */
public class EventListingResponse {

    @SerializedName("data")
    @Expose
    private EventListingData data;

    public EventListingData getData() {
        return data;
    }
}
