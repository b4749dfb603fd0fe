package com.syrator.model;

import java.io.Serializable;
import java.util.List;

public class ProductReviewDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ProductReview> productReviews;
    private ProductReview myReview;

    public List<ProductReview> getProductReviews() {
        return productReviews;
    }

    public ProductReview getMyReview() {
        return myReview;
    }
}
