package com.syrator.model;

import java.io.Serializable;
import java.util.List;

public class CategoryNodeDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private int level;
    private String name;
    private String nameZh;
    private String bgImageURL;
    private List<CategoryNodeDTO> childCategories;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameZh() {
        return nameZh;
    }

    public void setNameZh(String nameZh) {
        this.nameZh = nameZh;
    }

    public String getBgImageURL() {
        return bgImageURL;
    }

    public void setBgImageURL(String bgImageURL) {
        this.bgImageURL = bgImageURL;
    }

    public List<CategoryNodeDTO> getChildCategories() {
        return childCategories;
    }

    public void setChildCategories(List<CategoryNodeDTO> childCategories) {
        this.childCategories = childCategories;
    }
}
