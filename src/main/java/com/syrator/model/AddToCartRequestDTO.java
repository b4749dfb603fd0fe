/*
 * Serializable request naming a user, a seller item relationship, an overriding relationship id
 * and a quantity. CartListListener.updateCartItem and ItemSellerAdapterListener.onBuyNow both
 * receive this type, so one object shape serves both adding and updating cart items.
 */
package com.syrator.model;

import java.io.Serializable;

public class AddToCartRequestDTO implements Serializable{

	/**
	 * Declared explicitly so Java serialization does not derive an id from the class shape. Change
	 * it only when old serialized forms must stop loading.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * User Id
	 */
	private Long userId;

	/**
	 * Seller item relationship id
	 */
	private Long sellerItemRelationshipId;

	/**
	 * Overridden seller item relationship id
	 */
	private Long sellerItemRelationshipOverriddenId;
	
	/**
	 * Ordered quantity
	 */
	private Integer orderedQuantity;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Long getSellerItemRelationshipId() {
		return sellerItemRelationshipId;
	}

	public void setSellerItemRelationshipId(Long sellerItemRelationshipId) {
		this.sellerItemRelationshipId = sellerItemRelationshipId;
	}

	public Long getSellerItemRelationshipOverriddenId() {
		return sellerItemRelationshipOverriddenId;
	}

	/**
	 * Boxed Integer, so an unset quantity is null; unboxing it into an int throws
	 * NullPointerException.
	 */
	public Integer getOrderedQuantity() {
		return orderedQuantity;
	}

	public void setOrderedQuantity(Integer orderedQuantity) {
		this.orderedQuantity = orderedQuantity;
	}

	public void setSellerItemRelationshipOverriddenId(Long sellerItemRelationshipOverriddenId) {
		this.sellerItemRelationshipOverriddenId = sellerItemRelationshipOverriddenId;
	}

	@Override
	public String toString() {
		// Prints all four fields, and any unset boxed value appears as "null".
		return "AddToCartRequestDTO{" +
				"userId=" + userId +
				", sellerItemRelationshipId=" + sellerItemRelationshipId +
				", sellerItemRelationshipOverriddenId=" + sellerItemRelationshipOverriddenId +
				", orderedQuantity=" + orderedQuantity +
				'}';
	}
}
