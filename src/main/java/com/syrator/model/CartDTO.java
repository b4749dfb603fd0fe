/*
 * Serializable cart snapshot holding the cart and user ids, the list of cart items, and several
 * amount, wallet, token and credit totals. All totals are boxed Doubles that may be null. Gson
 * annotations pin the JSON key for three fields; totalSWalletToken in particular is read from and
 * written to the key totalFWalletToken, so the Java name and the wire name differ.
 */
package com.syrator.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CartDTO implements Serializable {

	/**
	 * Explicit id so Java serialization does not derive one from the field layout.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Cart id
	 */
	private Long cartId;
	
	/**
	 * User Id
	 */
	private Long userId;

	/**
	 * Stored and returned by reference. For Java serialization of the cart to succeed, the list
	 * and every CartItemDTO in it must also be serializable.
	 */
	private List<CartItemDTO> cartItemDTOs;

	private Double finalCartAmount;

	private Double totalPayableAmount;

	private Double appliedWalletAmount;

	/**
	 * Gson reads and writes this field under the key totalFWalletToken. Renaming the field keeps
	 * the JSON key, but changing the annotation stops that key from being parsed.
	 */
	@SerializedName("totalFWalletToken")
	private Double totalSWalletToken;

	/**
	 * Without an annotation, Gson uses the field name as the JSON key, so renaming this field or
	 * the two below changes which key is read.
	 */
	private Double totalToken;

	private Double totalAgcUnReleasedToken;

	private Double totalAgcReleasedToken;

	/**
	 * The annotation repeats the field name, which keeps the JSON key fixed even if the Java field
	 * is renamed.
	 */
	@SerializedName("totalCompanyWallet")
	private Double totalCompanyWallet;

	/**
	 * Same as above: the annotation keeps the key totalMCredits regardless of the field name.
	 */
	@SerializedName("totalMCredits")
	private Double  totalMCredits;

	public Double getTotalCompanyWallet() {
		return totalCompanyWallet;
	}

	public void setTotalCompanyWallet(Double totalCompanyWallet) {
		this.totalCompanyWallet = totalCompanyWallet;
	}

	public Long getCartId() {
		return cartId;
	}

	public void setCartId(Long cartId) {
		this.cartId = cartId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public List<CartItemDTO> getCartItemDTOs() {
		return cartItemDTOs;
	}

	public void setCartItemDTOs(List<CartItemDTO> cartItemDTOs) {
		this.cartItemDTOs = cartItemDTOs;
	}

	public Double getFinalCartAmount() {
		return finalCartAmount;
	}

	public void setFinalCartAmount(Double finalCartAmount) {
		this.finalCartAmount = finalCartAmount;
	}

	public Double getTotalPayableAmount() {
		return totalPayableAmount;
	}

	public void setTotalPayableAmount(Double totalPayableAmount) {
		this.totalPayableAmount = totalPayableAmount;
	}

	public Double getAppliedWalletAmount() {
		return appliedWalletAmount;
	}

	public void setAppliedWalletAmount(Double appliedWalletAmount) {
		this.appliedWalletAmount = appliedWalletAmount;
	}

	public Double getTotalToken() {
		return totalToken;
	}

	public void setTotalToken(Double totalToken) {
		this.totalToken = totalToken;
	}

	public Double getTotalSWalletToken() {
		return totalSWalletToken;
	}

	public void setTotalSWalletToken(Double totalSWalletToken) {
		this.totalSWalletToken = totalSWalletToken;
	}

	public Double getTotalAgcReleasedToken() {
		return totalAgcReleasedToken;
	}

	public void setTotalAgcReleasedToken(Double totalAgcReleasedToken) {
		this.totalAgcReleasedToken = totalAgcReleasedToken;
	}

	public Double getTotalAgcUnReleasedToken() {
		return totalAgcUnReleasedToken;
	}

	public void setTotalAgcUnReleasedToken(Double totalAgcUnReleasedToken) {
		this.totalAgcUnReleasedToken = totalAgcUnReleasedToken;
	}

	public Double getTotalMCredits() {
		return totalMCredits;
	}

	public void setTotalMCredits(Double totalMCredits) {
		this.totalMCredits = totalMCredits;
	}

	@Override
	public String toString() {
		// Prints the ids, the items, three amounts and totalSWalletToken only. totalToken, both
		// Agc totals, totalCompanyWallet and totalMCredits are not included.
		return "CartDTO{" +
				"cartId=" + cartId +
				", userId=" + userId +
				", cartItemDTOs=" + cartItemDTOs +
				", finalCartAmount=" + finalCartAmount +
				", totalPayableAmount=" + totalPayableAmount +
				", appliedWalletAmount=" + appliedWalletAmount +
				", totalSWalletToken=" + totalSWalletToken +
				'}';
	}
}
