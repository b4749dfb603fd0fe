/*
 * Groups one product listing with per-item details and with selectable-attribute options. All of
 * them are stored and returned as given, with no derived values.
 */
package com.syrator.model;

import com.syrator.enums.SelectableAttributes;

import java.io.Serializable;
import java.util.Map;

public class ProductDetailsDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private ProductListingDTO productListingDTO;
	/**
	 * Keyed by a Long; nothing here ensures that each key equals the itemId of its ItemDetailsDTO.
	 */
	private Map<Long,ItemDetailsDTO> itemsDetails;
	/**
	 * For each SelectableAttributes constant, holds an inner map from Long keys to strings.
	 * Nothing here checks those keys against itemsDetails.
	 */
	private Map<SelectableAttributes,Map<Long,String>> selectableAttributes;
	
	public ProductListingDTO getProductListingDTO() {
		return productListingDTO;
	}
	public void setProductListingDTO(ProductListingDTO productListingDTO) {
		this.productListingDTO = productListingDTO;
	}
	public Map<Long,ItemDetailsDTO> getItemsDetails() {
		return itemsDetails;
	}
	public void setItemsDetails(Map<Long,ItemDetailsDTO> itemsDetails) {
		this.itemsDetails = itemsDetails;
	}
	public Map<SelectableAttributes, Map<Long, String>> getSelectableAttributes() {
		return selectableAttributes;
	}
	public void setSelectableAttributes(Map<SelectableAttributes, Map<Long, String>> selectableAttributes) {
		this.selectableAttributes = selectableAttributes;
	}
	@Override
	public String toString() {
		return "ProductDetailsDTO [productListingDTO=" + productListingDTO + ", itemsDetails=" + itemsDetails
				+ ", selectableAttributes=" + selectableAttributes + "]";
	}

	
	
}
