/*
 * Holds one product as shown in a listing: identity, text and image, price range, stock and seller
 * counts, several token and wallet amounts, ratings, and the set of per-seller item records. It
 * carries data only. Values come in through the setters or through Gson reflection on the fields,
 * and Gson annotations pin the JSON keys of the wallet, credit, rating and review fields. Each
 * nested SellerItemDataDTO is also Serializable, so the whole object can go through Java
 * serialization.
 */
package com.syrator.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Set;

public class ProductListingDTO implements Serializable {
	/**
	 * Fixed at 1, so Java deserialization still accepts older serialized forms after fields are
	 * added (new fields read back as null). Changing it makes previously serialized instances fail
	 * to load.
	 */
	private static final long serialVersionUID = 1L;
	private Long productId;
	private Integer categoryId;
	private String productName;
	private String productDescription;
	private String displayImage;
	private Double mrp;
	private Double minPrice;
	private Double maxPrice;
	private Double token;
	private Double agcReleasedToken;
	private Double agcUnReleasedToken;
	/**
	 * The JSON key is fWalletToken while the field and its accessors use sWalletToken, so payloads
	 * and this class must agree on that mismatch.
	 */
	@SerializedName("fWalletToken")
	private Double sWalletToken;
	/**
	 * The explicit name fixes the key at mCredits even if the Gson instance applies a field naming
	 * policy.
	 */
	@SerializedName("mCredits")
	private Double mCredits;
	private Boolean inStock;
	/**
	 * Counts are stored as received; nothing here keeps numberOfSellers equal to
	 * sellerItems.size().
	 */
	private Integer variants;
	private Integer numberOfSellers;
	private Boolean isFBS;
	/**
	 * SellerItemDataDTO does not override equals or hashCode, so this set removes duplicates by
	 * reference only: two records with the same ids are both kept.
	 */
	private Set<SellerItemDataDTO> sellerItems;
	/**
	 * Starts true, so an instance built by the no-arg constructor, which Gson uses when one
	 * exists, shows prices unless a payload or caller sets it otherwise.
	 */
	private Boolean showPrice = true;
	private String priceHideDisplayString;
	/**
	 * Read from the avgRating key; a missing key leaves it null, not zero.
	 */
	@SerializedName("avgRating")
	private Double rating;
	/**
	 * Held as a Double and mapped straight from reviewCount, so an integral count such as 12 reads
	 * back as 12.0.
	 */
	@SerializedName("reviewCount")
	private Double reviewCount;
	@SerializedName("companyWallet")
	private Double companyWallet;

	public Double getCompanyWallet() {
		return companyWallet;
	}

	public void setCompanyWallet(Double companyWallet) {
		this.companyWallet = companyWallet;
	}

	public Double getReviewCount() {
		return reviewCount;
	}

	public void setReviewCount(Double reviewCount) {
		this.reviewCount = reviewCount;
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

	public String getProductName() {
		return productName;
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

	public Double getmCredits() {
		return mCredits;
	}

	public void setmCredits(Double mCredits) {
		this.mCredits = mCredits;
	}

	public Double getsWalletToken() {
		return sWalletToken;
	}

	public void setsWalletToken(Double sWalletToken) {
		this.sWalletToken = sWalletToken;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public String getDisplayImage() {
		return displayImage;
	}

	public void setDisplayImage(String displayImage) {
		this.displayImage = displayImage;
	}

	public Double getMrp() {
		return mrp;
	}

	public void setMrp(Double mrp) {
		this.mrp = mrp;
	}

	public Double getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(Double minPrice) {
		this.minPrice = minPrice;
	}

	public Double getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(Double maxPrice) {
		this.maxPrice = maxPrice;
	}

	public Boolean getInStock() {
		return inStock;
	}

	public void setInStock(Boolean inStock) {
		this.inStock = inStock;
	}

	public Integer getVariants() {
		return variants;
	}

	public void setVariants(Integer variants) {
		this.variants = variants;
	}

	public Integer getNumberOfSellers() {
		return numberOfSellers;
	}

	public void setNumberOfSellers(Integer numberOfSellers) {
		this.numberOfSellers = numberOfSellers;
	}

	public Boolean getIsFBS() {
		return isFBS;
	}

	public void setIsFBS(Boolean isFBS) {
		this.isFBS = isFBS;
	}

	public Set<SellerItemDataDTO> getSellerItems() {
		return sellerItems;
	}

	public void setSellerItems(Set<SellerItemDataDTO> sellerItems) {
		this.sellerItems = sellerItems;
	}

	public Boolean getShowPrice() {
		return showPrice;
	}

	public void setShowPrice(Boolean showPrice) {
		this.showPrice = showPrice;
	}

	public String getPriceHideDisplayString() {
		return priceHideDisplayString;
	}

	public void setPriceHideDisplayString(String priceHideDisplayString) {
		this.priceHideDisplayString = priceHideDisplayString;
	}

	public Double getRating() {
		return rating;
	}

	public void setRating(Double rating) {
		this.rating = rating;
	}

	@Override
	public String toString() {
		// Lists fields by hand, so a field added to the class appears here only if it is also
		// added below. Token, credit, rating, review and companyWallet values are left out, and
		// sWalletToken is printed inside quotes even though it is numeric, e.g.
		// sWalletToken='5.0'.
		return "ProductListingDTO{" +
				"productId=" + productId +
				", categoryId=" + categoryId +
				", productName='" + productName + '\'' +
				", productDescription='" + productDescription + '\'' +
				", displayImage='" + displayImage + '\'' +
				", mrp=" + mrp +
				", minPrice=" + minPrice +
				", maxPrice=" + maxPrice +
				", inStock=" + inStock +
				", variants=" + variants +
				", numberOfSellers=" + numberOfSellers +
				", isFBS=" + isFBS +
				", sellerItems=" + sellerItems +
				", showPrice=" + showPrice +
				", priceHideDisplayString='" + priceHideDisplayString + '\'' +
				", sWalletToken='" + sWalletToken + '\'' +
				'}';
	}
}
