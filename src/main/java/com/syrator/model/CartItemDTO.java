/*
 * Carries the data for a single cart line: identifiers, name and image, price, quantity and
 * delivery totals, tax and VAT figures, several token, wallet and credit amounts, a subtotal, two
 * nested seller objects and an error message. Every method is a plain getter, setter or toString,
 * so no value is computed here, checked here or kept consistent with another field. Gson
 * annotations fix the JSON keys of three fields, and the class can be serialized by Java.
 */
package com.syrator.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CartItemDTO implements Serializable {
	
	/**
	 * Java serialization compares this value when it reads a stored instance back, so changing it
	 * makes earlier serialized forms fail to load. Serialization also succeeds only if the objects
	 * in sellerItemDataDTO and sellerLiteDTO are themselves serializable or null.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * All fields use wrapper types, so each one is null until it is set, and unboxing a null
	 * getter result into a primitive throws NullPointerException.
	 */
	private Long cartItemId;
	private Long productId;
	private Integer categoryId;
	private Long itemId;
	private String itemName;
	private String itemImage;
	
	/**
	 * These are stored as given: nothing here ties totalSellingPrice to orderedQuantity or adds
	 * totalDeliveryCost into cartItemSubtotal.
	 */
	private Double totalSellingPrice;
	private Integer orderedQuantity;
	private Double totalDeliveryCost;
	
	private SellerItemDataDTO sellerItemDataDTO;
	
	private Double salesTaxRate;
	private Double salesTaxAmount;
	private Double vatRate;
	private Double vatAmount;
	
	private Double token;
	
	/**
	 * Gson reads and writes this field under the key "fWalletToken", so JSON that carries
	 * "sWalletToken" leaves it null. Gson works on the field itself, not on getsWalletToken, so
	 * the accessor names have no effect on the key.
	 */
	@SerializedName("fWalletToken")
	private Double sWalletToken;
	
	private Double agcReleasedToken;
	private Double agcUnReleasedToken;
	
	/**
	 * The annotation repeats the field name, which keeps this key fixed even when a Gson
	 * field-naming policy is configured. The same holds for mCredits below.
	 */
	@SerializedName("companyWallet")
	private Double companyWallet;
	
	@SerializedName("mCredits")
	private Double mCredits;
	
	
	
	private Double cartItemSubtotal;
	
	private SellerLiteDTO sellerLiteDTO;
	private String errorMessage;
	
	
	
	
	public Double getCompanyWallet() {
		return companyWallet;
	}
	public void setCompanyWallet(Double companyWallet) {
		this.companyWallet = companyWallet;
	}
	public Long getCartItemId() {
		return cartItemId;
	}
	public void setCartItemId(Long cartItemId) {
		this.cartItemId = cartItemId;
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
	public Double getTotalSellingPrice() {
		return totalSellingPrice;
	}
	public void setTotalSellingPrice(Double totalSellingPrice) {
		this.totalSellingPrice = totalSellingPrice;
	}
	public Integer getOrderedQuantity() {
		return orderedQuantity;
	}
	public void setOrderedQuantity(Integer orderedQuantity) {
		this.orderedQuantity = orderedQuantity;
	}
	public Double getTotalDeliveryCost() {
		return totalDeliveryCost;
	}
	public void setTotalDeliveryCost(Double totalDeliveryCost) {
		this.totalDeliveryCost = totalDeliveryCost;
	}
	public SellerItemDataDTO getSellerItemDataDTO() {
		return sellerItemDataDTO;
	}
	public void setSellerItemDataDTO(SellerItemDataDTO sellerItemDataDTO) {
		this.sellerItemDataDTO = sellerItemDataDTO;
	}
	public Double getSalesTaxRate() {
		return salesTaxRate;
	}
	public void setSalesTaxRate(Double salesTaxRate) {
		this.salesTaxRate = salesTaxRate;
	}
	public Double getSalesTaxAmount() {
		return salesTaxAmount;
	}
	public void setSalesTaxAmount(Double salesTaxAmount) {
		this.salesTaxAmount = salesTaxAmount;
	}
	public Double getVatRate() {
		return vatRate;
	}
	public void setVatRate(Double vatRate) {
		this.vatRate = vatRate;
	}
	public Double getVatAmount() {
		return vatAmount;
	}
	public void setVatAmount(Double vatAmount) {
		this.vatAmount = vatAmount;
	}
	public Double getCartItemSubtotal() {
		return cartItemSubtotal;
	}
	public void setCartItemSubtotal(Double cartItemSubtotal) {
		this.cartItemSubtotal = cartItemSubtotal;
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
	public SellerLiteDTO getSellerLiteDTO() {
		return sellerLiteDTO;
	}
	public void setSellerLiteDTO(SellerLiteDTO sellerLiteDTO) {
		this.sellerLiteDTO = sellerLiteDTO;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	
	
	
	@Override
	public String toString() {
		// Lists most fields but leaves out token, agcReleasedToken, agcUnReleasedToken,
		// companyWallet and mCredits. A null value prints as "null", including inside the quoted
		// strings.
		return "CartItemDTO{cartItemId=" + cartItemId + ", productId="
				+ productId + ", categoryId=" + categoryId + ", itemId="
				+ itemId + ", itemName='" + itemName + "', itemImage='"
				+ itemImage + "', totalSellingPrice=" + totalSellingPrice
				+ ", orderedQuantity=" + orderedQuantity
				+ ", totalDeliveryCost=" + totalDeliveryCost
				+ ", sellerItemDataDTO=" + sellerItemDataDTO
				+ ", salesTaxRate=" + salesTaxRate + ", salesTaxAmount="
				+ salesTaxAmount + ", vatRate=" + vatRate + ", vatAmount="
				+ vatAmount + ", sWalletToken=" + sWalletToken
				+ ", cartItemSubtotal=" + cartItemSubtotal + ", sellerLiteDTO="
				+ sellerLiteDTO + ", errorMessage='" + errorMessage + "'}";
	}
	
	
	
	
	
	
}
