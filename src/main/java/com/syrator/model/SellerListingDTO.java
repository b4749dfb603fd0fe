/*
 * Pairs one seller summary with that seller's item offer as a single listing entry; both parts
 * must be Serializable for the pair to serialize.
 */
package com.syrator.model;

import java.io.Serializable;

public class SellerListingDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private SellerLiteDTO sellerLiteDTO;
	private SellerItemDataDTO sellerItemDataDTO;

	public SellerLiteDTO getSellerLiteDTO() {
		return sellerLiteDTO;
	}

	public void setSellerLiteDTO(SellerLiteDTO sellerLiteDTO) {
		this.sellerLiteDTO = sellerLiteDTO;
	}

	public SellerItemDataDTO getSellerItemDataDTO() {
		return sellerItemDataDTO;
	}

	public void setSellerItemDataDTO(SellerItemDataDTO sellerItemDataDTO) {
		this.sellerItemDataDTO = sellerItemDataDTO;
	}

	@Override
	public String toString() {
		// Nests the two parts' own toString output, so SellerItemDataDTO's field list appears
		// inline.
		return "SellerListingDTO{" +
				"sellerLiteDTO=" + sellerLiteDTO +
				", sellerItemDataDTO=" + sellerItemDataDTO +
				'}';
	}
}
