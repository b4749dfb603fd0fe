package com.syrator.model;

import java.io.Serializable;

public class ProductReview implements Serializable {

    private static final long serialVersionUID = 1L;

    private String productReviewId;
    private String name;
    private String title;
    private String description;
    private Double rating;

    public String getProductReviewId() {
        return productReviewId;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Double getRating() {
        return rating;
    }
}
