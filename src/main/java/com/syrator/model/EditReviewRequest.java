package com.syrator.model;

import java.io.Serializable;

public class EditReviewRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private long productReviewId;
    private String name;
    private String title;
    private String description;
    private int rating;

    public void setProductReviewId(long productReviewId) {
        this.productReviewId = productReviewId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }
}
