package com.syrator.model;

import java.io.Serializable;

/**
 * Body of createReview/editReview. The app reads only the HTTP status.
 */
public class WriteReviewResponse implements Serializable {

    private static final long serialVersionUID = 1L;
}
