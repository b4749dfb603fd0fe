package com.elrevik.chatapp.model.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The language of an event, as the server sends it (the app reads none of it yet).
 */
public class Language implements Serializable {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("language")
    @Expose
    private String language;
    @SerializedName("language_code")
    @Expose
    private String languageCode;
}
