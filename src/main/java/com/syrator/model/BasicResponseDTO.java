package com.syrator.model;

import java.io.Serializable;

public class BasicResponseDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String message;

    public String getMessage() {
        return message;
    }
}
