package com.syrator.model;

import java.io.Serializable;
import java.util.List;

public class BannersCollectionDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<BannerDTO> banners;

    public List<BannerDTO> getBanners() {
        return banners;
    }
}
