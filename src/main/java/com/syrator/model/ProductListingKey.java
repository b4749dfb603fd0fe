package com.syrator.model;

import com.syrator.enums.ProductListingSource;

import java.io.Serializable;

public class ProductListingKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private ProductListingSource productListingSource;
    private String categoryId;
    private String searchTerm;

    public ProductListingSource getProductListingSource() {
        return productListingSource;
    }

    public void setProductListingSource(ProductListingSource productListingSource) {
        this.productListingSource = productListingSource;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    @Override
    public String toString() {
        return "ProductListingKey{productListingSource=" + productListingSource + ", categoryId='" + categoryId
                + "', searchTerm='" + searchTerm + "'}";
    }
}
