package com.syrator.model;

import java.io.Serializable;

public class SellerLiteDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sellerName;

    public String getSellerName() {
        return sellerName;
    }
}
