/*
 * Describes one seller's offer for an item: relationship ids, seller name, prices, orderable
 * quantity limits, delivery window and cost, stock flag, and token, credit and wallet amounts. It
 * has no logic of its own. Fields are filled by setters or by Gson reflection, and several keys
 * are pinned by annotations. ProductListingDTO holds these in a set, and SellerListingDTO pairs
 * one with a seller summary.
 */
package com.syrator.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SellerItemDataDTO implements Serializable {

	private static final long serialVersionUID = 1L;
    /**
     * The JSON key follows the field name, so it is sellerItemRelationShipId with a capital S in
     * Ship. This differs from the sellerItemRelationshipOverriddenId key below and from
     * RemoveFromCartRequestDTO's sellerItemRelationshipId.
     */
    private Long sellerItemRelationShipId;
    private Long sellerItemRelationshipOverriddenId;
    private Long itemId;
    private Long sellerId;
    private String sellerLegalName;
    private Double mrp;
    private Double sellingPrice;
    /**
     * Quantity limits and the multiplier are stored as sent; nothing here checks their ranges or
     * that the minimum is at most the maximum.
     */
    private Integer minOrderableQuantity;
    private Integer maxOrderableQuantity;
    private Integer orderableQuantityMultiplier;
	/**
	 * The delivery window is kept as two independent values, with no check that the minimum is at
	 * most the maximum.
	 */
	private Integer minDeliveryDays;
    private Integer maxDeliveryDays;
    private Boolean inStock;
	private Double deliveryCost;
	private Double token;
	private Double agcReleasedToken;
	private Double agcUnReleasedToken;
	/**
	 * Read from the fWalletToken key, though the field and accessors say sWalletToken.
	 */
	@SerializedName("fWalletToken")
	private Double sWalletToken;
	@SerializedName("mCredits")
	private Double mCredits;
	/**
	 * The annotation pins the key at companyWallet regardless of any naming policy on the Gson
	 * instance.
	 */
	@SerializedName("companyWallet")
	private Double  companyWallet;

	public Integer getOrderableQuantityMultiplier() {
		return orderableQuantityMultiplier;
	}

	public void setOrderableQuantityMultiplier(Integer orderableQuantityMultiplier) {
		this.orderableQuantityMultiplier = orderableQuantityMultiplier;
	}

	public Double getCompanyWallet() {
		return companyWallet;
	}

	public void setCompanyWallet(Double companyWallet) {
		this.companyWallet = companyWallet;
	}

	public Long getSellerItemRelationShipId() {
		return sellerItemRelationShipId;
	}

	public void setSellerItemRelationShipId(Long sellerItemRelationShipId) {
		this.sellerItemRelationShipId = sellerItemRelationShipId;
	}

	public Long getSellerItemRelationshipOverriddenId() {
		return sellerItemRelationshipOverriddenId;
	}

	public void setSellerItemRelationshipOverriddenId(Long sellerItemRelationshipOverriddenId) {
		this.sellerItemRelationshipOverriddenId = sellerItemRelationshipOverriddenId;
	}

	public Long getItemId() {
		return itemId;
	}

	public void setItemId(Long itemId) {
		this.itemId = itemId;
	}

	public Long getSellerId() {
		return sellerId;
	}

	public void setSellerId(Long sellerId) {
		this.sellerId = sellerId;
	}

	public String getSellerLegalName() {
		return sellerLegalName;
	}

	public void setSellerLegalName(String sellerLegalName) {
		this.sellerLegalName = sellerLegalName;
	}

	public Double getSellingPrice() {
		return sellingPrice;
	}

	public Double getToken() {
		return token;
	}

	public void setToken(Double token) {
		this.token = token;
	}

	public Double getAgcReleasedToken() {
		return agcReleasedToken;
	}

	public void setAgcReleasedToken(Double agcReleasedToken) {
		this.agcReleasedToken = agcReleasedToken;
	}

	public Double getAgcUnReleasedToken() {
		return agcUnReleasedToken;
	}

	public void setAgcUnReleasedToken(Double agcUnReleasedToken) {
		this.agcUnReleasedToken = agcUnReleasedToken;
	}

	public Double getsWalletToken() {
		return sWalletToken;
	}

	public void setsWalletToken(Double sWalletToken) {
		this.sWalletToken = sWalletToken;
	}

	public Double getmCredits() {
		return mCredits;
	}

	/**
	 * Takes a primitive double, so passing a null Double unboxes it and throws
	 * NullPointerException. The getter can still return null when the field was never set or the
	 * JSON lacked the key.
	 */
	public void setmCredits(double mCredits) {
		this.mCredits = mCredits;
	}

	public Double getMrp() {
		return mrp;
	}

	public void setMrp(Double mrp) {
		this.mrp = mrp;
	}

	public void setSellingPrice(Double sellingPrice) {
		this.sellingPrice = sellingPrice;
	}

	public Integer getMinOrderableQuantity() {
		return minOrderableQuantity;
	}

	public void setMinOrderableQuantity(Integer minOrderableQuantity) {
		this.minOrderableQuantity = minOrderableQuantity;
	}

	public Integer getMaxOrderableQuantity() {
		return maxOrderableQuantity;
	}

	public void setMaxOrderableQuantity(Integer maxOrderableQuantity) {
		this.maxOrderableQuantity = maxOrderableQuantity;
	}

	public Integer getMinDeliveryDays() {
		return minDeliveryDays;
	}

	public void setMinDeliveryDays(Integer minDeliveryDays) {
		this.minDeliveryDays = minDeliveryDays;
	}

	public Integer getMaxDeliveryDays() {
		return maxDeliveryDays;
	}

	public void setMaxDeliveryDays(Integer maxDeliveryDays) {
		this.maxDeliveryDays = maxDeliveryDays;
	}

	public Boolean getInStock() {
		return inStock;
	}

	public void setInStock(Boolean inStock) {
		this.inStock = inStock;
	}

	public Double getDeliveryCost() {
		return deliveryCost;
	}

	public void setDeliveryCost(Double deliveryCost) {
		this.deliveryCost = deliveryCost;
	}

	@Override
	public String toString() {
		// Prints ids, seller name, prices, quantity and delivery limits, stock and delivery cost.
		// It leaves out orderableQuantityMultiplier and every token, credit and wallet field.
		return "SellerItemDataDTO{" +
				"sellerItemRelationShipId=" + sellerItemRelationShipId +
				", sellerItemRelationshipOverriddenId=" + sellerItemRelationshipOverriddenId +
				", itemId=" + itemId +
				", sellerId=" + sellerId +
				", sellerLegalName='" + sellerLegalName + '\'' +
				", mrp=" + mrp +
				", sellingPrice=" + sellingPrice +
				", minOrderableQuantity=" + minOrderableQuantity +
				", maxOrderableQuantity=" + maxOrderableQuantity +
				", minDeliveryDays=" + minDeliveryDays +
				", maxDeliveryDays=" + maxDeliveryDays +
				", inStock=" + inStock +
				", deliveryCost=" + deliveryCost +
				'}';
	}
}
