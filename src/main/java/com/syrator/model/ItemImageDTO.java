package com.syrator.model;

import java.io.Serializable;

/**
 * An element of ItemDetailsDTO.itemImages. The app reads none of its keys.
 */
public class ItemImageDTO implements Serializable {

    private static final long serialVersionUID = 1L;
}
