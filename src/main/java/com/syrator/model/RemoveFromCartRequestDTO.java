/*
 * Carries the single id that a remove-from-cart request needs, the seller-item relationship id.
 */
package com.syrator.model;

import java.io.Serializable;

public class RemoveFromCartRequestDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The JSON key here has a lowercase s in relationship, unlike SellerItemDataDTO's
	 * sellerItemRelationShipId.
	 */
	private Long sellerItemRelationshipId;

	public Long getSellerItemRelationshipId() {
		return sellerItemRelationshipId;
	}

	public void setSellerItemRelationshipId(Long sellerItemRelationshipId) {
		this.sellerItemRelationshipId = sellerItemRelationshipId;
	}

}
