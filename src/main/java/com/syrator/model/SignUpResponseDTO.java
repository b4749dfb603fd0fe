package com.syrator.model;

import java.io.Serializable;

public class SignUpResponseDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private UserDTO userDTO;

    public UserDTO getUserDTO() {
        return userDTO;
    }
}
