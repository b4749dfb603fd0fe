package com.syrator.model;

import java.io.Serializable;

public class SignUpRequestDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private UserDTO userDTO;

    public void setUserDTO(UserDTO userDTO) {
        this.userDTO = userDTO;
    }
}
