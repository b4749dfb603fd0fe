package com.elrevik.chatapp.model.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Detail implements Serializable {

    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("value")
    @Expose
    private String value;
    @SerializedName("values")
    @Expose
    private List<String> values;
    @SerializedName("otherTabs")
    @Expose
    private ArrayList<OtherTab> otherTabs;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public List<String> getValues() {
        return values;
    }

    public ArrayList<OtherTab> getOtherTabs() {
        return otherTabs;
    }
}
