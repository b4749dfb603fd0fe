/*
 * Wraps a list of SellerListingDTO entries so the whole list travels as one Serializable object,
 * or as one JSON object with a sellerListingDTOs key.
 */
package com.syrator.model;

import java.io.Serializable;
import java.util.List;

public class SellerListingCollectionDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<SellerListingDTO> sellerListingDTOs;

	public List<SellerListingDTO> getSellerListingDTOs() {
		return sellerListingDTOs;
	}

	public void setSellerListingDTOs(List<SellerListingDTO> sellerListingDTOs) {
		this.sellerListingDTOs = sellerListingDTOs;
	}

	@Override
	public String toString() {
		return "SellerListingCollectionDTO [sellerListingDTOs=" + sellerListingDTOs + "]";
	}

}
