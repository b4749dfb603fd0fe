package com.syrator.model;

import java.io.Serializable;

public class PaymentOptionDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String nameZh;
    private String description;
    private String descriptionZh;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameZh() {
        return nameZh;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionZh() {
        return descriptionZh;
    }
}
