/*
 * Carries the details of one item for display: id, name, description, key features, images,
 * attributes, price unit, stock and seller information, and the isFBS flag. All methods are plain
 * accessors or toString, so no value is derived or validated here. Collections are kept and
 * returned by reference and are not copied.
 */
package com.syrator.model;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public class ItemDetailsDTO implements Serializable {

	/**
	 * Serialization succeeds only if the runtime Set and Map instances, their elements and both
	 * nested seller objects are serializable. The declared interface types do not guarantee this.
	 */
	private static final long serialVersionUID = 1L;
	
	private Long itemId;
	private String itemName;
	private String itemDescription;
	/**
	 * A Set drops duplicate features, and their order depends on the Set implementation supplied.
	 */
	private Set<String> keyFeatures;
	private String displayImage;
	
	private SellerItemDataDTO sellerItemDataDTO;
	private SellerLiteDTO sellerLiteDTO;
	
	/**
	 * These Boolean and Integer fields can be null, which is distinct from false or zero. Unboxing
	 * a null value throws NullPointerException.
	 */
	private Boolean inStock;
	private Integer numberOfSellers;
	
	private Boolean isFBS;
	
	private Set<ItemImageDTO> itemImages;
	/**
	 * Two levels of string keys lead to string values. This class neither builds the map nor reads
	 * it.
	 */
	private Map<String,Map<String,String>> itemAttributes;
	private String itemPriceUnit;
	
	@Override
	public String toString() {
		// Includes all thirteen fields. Nested objects print through their own toString, and a
		// null field prints as "null".
		String itemDetailsString = "ItemDetailsDTO{"
				+ "itemId=" + itemId
				+ ", itemName='" + itemName + '\''
				+ ", itemDescription='" + itemDescription + '\''
				+ ", keyFeatures=" + keyFeatures
				+ ", displayImage='" + displayImage + '\''
				+ ", sellerItemDataDTO=" + sellerItemDataDTO
				+ ", sellerLiteDTO=" + sellerLiteDTO
				+ ", inStock=" + inStock
				+ ", numberOfSellers=" + numberOfSellers
				+ ", isFBS=" + isFBS
				+ ", itemImages=" + itemImages
				+ ", itemAttributes=" + itemAttributes
				+ ", itemPriceUnit='" + itemPriceUnit
				+ '\'' + '}';
		
		return itemDetailsString;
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
	public String getItemDescription() {
		return itemDescription;
	}
	public void setItemDescription(String itemDescription) {
		this.itemDescription = itemDescription;
	}
	
	public Set<String> getKeyFeatures() {
		return keyFeatures;
	}

	public void setKeyFeatures(Set<String> keyFeatures) {
		this.keyFeatures = keyFeatures;
	}

	public String getDisplayImage() {
		return displayImage;
	}

	public void setDisplayImage(String displayImage) {
		this.displayImage = displayImage;
	}

	public SellerItemDataDTO getSellerItemDataDTO() {
		return sellerItemDataDTO;
	}

	public void setSellerItemDataDTO(SellerItemDataDTO sellerItemDataDTO) {
		this.sellerItemDataDTO = sellerItemDataDTO;
	}

	public SellerLiteDTO getSellerLiteDTO() {
		return sellerLiteDTO;
	}

	public void setSellerLiteDTO(SellerLiteDTO sellerLiteDTO) {
		this.sellerLiteDTO = sellerLiteDTO;
	}

	public Boolean getInStock() {
		return inStock;
	}

	public void setInStock(Boolean inStock) {
		this.inStock = inStock;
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


	public Set<ItemImageDTO> getItemImages() {
		return itemImages;
	}

	public void setItemImages(Set<ItemImageDTO> itemImages) {
		this.itemImages = itemImages;
	}

	public Map<String, Map<String, String>> getItemAttributes() {
		return itemAttributes;
	}

	public void setItemAttributes(Map<String, Map<String, String>> itemAttributes) {
		this.itemAttributes = itemAttributes;
	}
	
	public String getItemPriceUnit() {
		return itemPriceUnit;
	}

	public void setItemPriceUnit(String itemPriceUnit) {
		this.itemPriceUnit = itemPriceUnit;
	}

	
}
