package com.elrevik.chatapp.model.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OtherTab implements Serializable {

    @SerializedName("richText")
    @Expose
    private String richText;
    @SerializedName("imagePath")
    @Expose
    private String imagePath;
    @SerializedName("textBelowImage")
    @Expose
    private String textBelowImage;

    public String getRichText() {
        return richText;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getTextBelowImage() {
        return textBelowImage;
    }
}
