package com.elrevik.chatapp.model;

public class Ads {

    private String creationDate;
    private String adsCount;

    public Ads(String creationDate, String adsCount) {
        this.creationDate = creationDate;
        this.adsCount = adsCount;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getAdsCount() {
        return adsCount;
    }
}
