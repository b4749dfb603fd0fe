/*
 * Carries one order's payment and status data on top of BasicOrderResponseDTO: coupon and
 * discount, paid and payable totals, token, wallet and credit amounts, currency, date, payment
 * option, sub-orders and a pending flag. Most methods are plain accessors. The exception is
 * orderStateZh, which both setOrderState and getOrderStateZh derive from orderState by passing the
 * constant's name to OrderStateZh.getOrderStateByName.
 */
package com.syrator.model;

import com.google.gson.annotations.SerializedName;
import com.syrator.enums.OrderState;
import com.syrator.enums.OrderStateZh;

import java.io.Serializable;
import java.util.List;

public class OrderDTO extends BasicOrderResponseDTO implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String couponCode;
	
	/**
	 * Primitive fields such as couponApplied, discount, walletPaidAmount and totalPayableAmount
	 * default to false or 0.0 and can never be null, unlike the Double amounts beside them.
	 */
	private boolean couponApplied;
	
	private double discount;
	
	private Double totalPaidAmount;
	
	private Double token;
	
	/**
	 * Gson uses the key "fWalletToken" for this field. mCredits and companyWallet below keep their
	 * own names as keys, even under a field-naming policy.
	 */
	@SerializedName("fWalletToken")
	private Double sWalletToken;
	
	private Double agcReleasedToken;
	private Double agcUnReleasedToken;
	
	@SerializedName("mCredits")
	private Double mCredits;
	
	@SerializedName("companyWallet")
	private Double companyWallet;
	
	
	private String currencyCode;
	
	/**
	 * Held as text; no date format is parsed or enforced here.
	 */
	private String orderDate;
	
	private OrderState orderState;
	
	private OrderStateZh orderStateZh;
	
	private PaymentOptionDTO paymentOptionDTO;
	
	private List<SubOrderDTO> subOrderDTOList;
	
	/**
	 * Starts as false rather than null, though the setter still accepts null.
	 */
	private Boolean isRTGSPaymentPending= false;
	
	private double walletPaidAmount;
	
	public Double getCompanyWallet() {
		return companyWallet;
	}

	public void setCompanyWallet(Double companyWallet) {
		this.companyWallet = companyWallet;
	}

	private double totalPayableAmount;
	
	
	public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public boolean isCouponApplied() {
		return couponApplied;
	}

	public void setCouponApplied(boolean couponApplied) {
		this.couponApplied = couponApplied;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public void setTotalPaidAmount(Double totalPaidAmount) {
		this.totalPaidAmount = totalPaidAmount;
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

	public Double getTotalPaidAmount() {
		return totalPaidAmount;
	}
	
	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	
	
	public OrderState getOrderState() {
		return orderState;
	}

	public void setOrderState(OrderState orderState) {
		this.orderState = orderState;
		// orderState is assigned before this line runs. A null argument therefore leaves
		// orderState null, then throws NullPointerException at name() and leaves orderStateZh
		// unchanged.
		this.orderStateZh = OrderStateZh.getOrderStateByName(this.orderState.name());
	}
	
	/**
	 * When orderState is set, this is recomputed from it on every read, so any value given to
	 * setOrderStateZh is replaced. With no orderState, the stored value is returned.
	 */
	public OrderStateZh getOrderStateZh() {
		if (this.orderState != null) {
			this.orderStateZh = OrderStateZh.getOrderStateByName(this.orderState.name());
		}
		return orderStateZh;
	}

	public void setOrderStateZh(OrderStateZh orderStateZh) {
		this.orderStateZh = orderStateZh;
	}

	public PaymentOptionDTO getPaymentOptionDTO() {
		return paymentOptionDTO;
	}

	public void setPaymentOptionDTO(PaymentOptionDTO paymentOptionDTO) {
		this.paymentOptionDTO = paymentOptionDTO;
	}

	public List<SubOrderDTO> getSubOrderDTOList() {
		return subOrderDTOList;
	}

	public void setSubOrderDTOList(List<SubOrderDTO> subOrderDTOList) {
		this.subOrderDTOList = subOrderDTOList;
	}

	public Boolean getIsRTGSPaymentPending() {
		return isRTGSPaymentPending;
	}

	public void setIsRTGSPaymentPending(Boolean isRTGSPaymentPending) {
		this.isRTGSPaymentPending = isRTGSPaymentPending;
	}

	public double getWalletPaidAmount() {
		return walletPaidAmount;
	}

	public void setWalletPaidAmount(double walletPaidAmount) {
		this.walletPaidAmount = walletPaidAmount;
	}

	public double getTotalPayableAmount() {
		return totalPayableAmount;
	}

	public void setTotalPayableAmount(double totalPayableAmount) {
		this.totalPayableAmount = totalPayableAmount;
	}
	
	@Override
	public String toString() {
		// Leaves out the token, wallet, credit and orderStateZh fields. It adds no output from
		// BasicOrderResponseDTO, because super.toString is not called.
		String orderDTOString = "OrderDTO{" +
				"couponCode='" + couponCode + '\'' +
				", couponApplied=" + couponApplied +
				", discount=" + discount +
				", totalPaidAmount=" + totalPaidAmount +
				", currencyCode='" + currencyCode + '\'' +
				", orderDate='" + orderDate + '\'' +
				", orderState=" + orderState +
				", paymentOptionDTO=" + paymentOptionDTO +
				", subOrderDTOList=" + subOrderDTOList +
				", isRTGSPaymentPending=" + isRTGSPaymentPending +
				", walletPaidAmount=" + walletPaidAmount +
				", totalPayableAmount=" + totalPayableAmount + '}';

		return orderDTOString;
	}
}
