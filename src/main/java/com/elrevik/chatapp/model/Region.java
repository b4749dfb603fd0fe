package com.elrevik.chatapp.model;

import java.io.Serializable;

/**
 * A region (country) or a language: id, name and code (language code such as "en" or "zh").
 */
public class Region implements Serializable {

    private String id;
    private String name;
    private String code;

    public Region(String id, String name, String code) {
        this.id = id;
        this.name = name;
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
