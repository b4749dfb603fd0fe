/*
 * Wraps one list of ProductListingDTO and is serializable. The list is stored and returned by
 * reference, so edits made through either side are shared. toString prints the list through the
 * list's own toString.
 */
package com.syrator.model;

import java.io.Serializable;
import java.util.List;

public class ProductListingCollectionDTO implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private List<ProductListingDTO> productListingDTOs;

	public List<ProductListingDTO> getProductListingDTOs() {
		return productListingDTOs;
	}

	public void setProductListingDTOs(List<ProductListingDTO> productListingDTOs) {
		this.productListingDTOs = productListingDTOs;
	}

	@Override
	public String toString() {
		return "ProductListingCollectionDTO{" +
				"productListingDTOs=" + productListingDTOs +
				'}';
	}

}
