package com.syrator.model;

import java.io.Serializable;

/**
 * Body of registerGCM (never called). The app sets none of its keys.
 */
public class DeviceInfoDTO implements Serializable {

    private static final long serialVersionUID = 1L;
}
