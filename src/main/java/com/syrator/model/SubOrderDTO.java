/*
 * Represents one line of an order for display: the product and item, ordered quantity, price,
 * discount, token, credit and wallet amounts, a cancellable flag, the seller summary and a list of
 * state records. It holds data only and is filled by setters or by Gson reflection. The nested
 * SubOrderStateDTO and SellerLiteDTO values must also be Serializable for Java serialization of
 * the whole object to succeed.
 */
package com.syrator.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SubOrderDTO implements Serializable {

	private static final long serialVersionUID = 1L;

    private Long subOrderId;
    private Long productId;

    private Integer categoryId;
    private Long itemId;
    private String itemName;
    private String itemImage;
    /**
     * Primitive int, so it is never null: a payload without this key leaves it at 0, while the
     * wrapper fields stay null.
     */
    private int orderedQuantity;
    private Double sellingPrice;
	private Double token;
	private Double agcReleasedToken;
	private Double agcUnReleasedToken;
	/**
	 * The JSON key is fWalletToken while the field and accessors use sWalletToken.
	 */
	@SerializedName("fWalletToken")
	private Double sWalletToken;
	/**
	 * Unlike ProductListingDTO and SellerItemDataDTO, this field has no SerializedName. Its key
	 * therefore depends on the Gson naming policy and is mCredits only under the default policy.
	 */
	private Double mCredits;
	private Double discount;
	/**
	 * Null when not sent, so callers reading it into a boolean must handle null before unboxing.
	 */
	private Boolean isCancellable;
    /**
     * Each SubOrderStateDTO carries its own isCurrentState flag; nothing here ensures that exactly
     * one element has it set.
     */
    private List<SubOrderStateDTO> subOrderStateDTOList;
	private SellerLiteDTO sellerLiteDTO;
	@SerializedName("companyWallet")
	private Double  companyWallet;

	public Double getCompanyWallet() {
		return companyWallet;
	}

	public void setCompanyWallet(Double companyWallet) {
		this.companyWallet = companyWallet;
	}

	public Long getSubOrderId() {
		return subOrderId;
	}

	public void setSubOrderId(Long subOrderId) {
		this.subOrderId = subOrderId;
	}

	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	public Integer getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}

	public Long getItemId() {
		return itemId;
	}

	public void setItemId(Long itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemImage() {
		return itemImage;
	}

	public void setItemImage(String itemImage) {
		this.itemImage = itemImage;
	}

	public Double getSellingPrice() {
		return sellingPrice;
	}

	public void setSellingPrice(Double sellingPrice) {
		this.sellingPrice = sellingPrice;
	}

	public Double getToken() {
		return token;
	}

	public void setToken(Double token) {
		this.token = token;
	}

	public Double getsWalletToken() {
		return sWalletToken;
	}

	public void setsWalletToken(Double sWalletToken) {
		this.sWalletToken = sWalletToken;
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

	public Double getmCredits() {
		return mCredits;
	}

	public void setmCredits(Double mCredits) {
		this.mCredits = mCredits;
	}

	public int getOrderedQuantity() {
		return orderedQuantity;
	}

	public void setOrderedQuantity(int orderedQuantity) {
		this.orderedQuantity = orderedQuantity;
	}

	public Double getDiscount() {
		return discount;
	}

	public void setDiscount(Double discount) {
		this.discount = discount;
	}

	public List<SubOrderStateDTO> getSubOrderStateDTOList() {
		return subOrderStateDTOList;
	}

	public void setSubOrderStateDTOList(List<SubOrderStateDTO> subOrderStateDTOList) {
		this.subOrderStateDTOList = subOrderStateDTOList;
	}

	public SellerLiteDTO getSellerLiteDTO() {
		return sellerLiteDTO;
	}

	public void setSellerLiteDTO(SellerLiteDTO sellerLiteDTO) {
		this.sellerLiteDTO = sellerLiteDTO;
	}

	public Boolean getIsCancellable() {
		return isCancellable;
	}

	public void setIsCancellable(Boolean isCancellable) {
		this.isCancellable = isCancellable;
	}

	@Override
	public String toString() {
		// Leaves out the token, agc, sWalletToken, mCredits and companyWallet values; nested
		// states and the seller print through their own toString.
		return "SubOrderDTO{" +
				"subOrderId=" + subOrderId +
				", productId=" + productId +
				", categoryId=" + categoryId +
				", itemId=" + itemId +
				", itemName='" + itemName + '\'' +
				", itemImage='" + itemImage + '\'' +
				", orderedQuantity=" + orderedQuantity +
				", sellingPrice=" + sellingPrice +
				", discount=" + discount +
				", isCancellable=" + isCancellable +
				", subOrderStateDTOList=" + subOrderStateDTOList +
				", sellerLiteDTO=" + sellerLiteDTO +
				'}';
	}
}
