/*
 * Defines five business forms, each with a display description. fromString and getDescriptions
 * convert between the constants and those descriptions, and getDescriptions keeps the declaration
 * order.
 */
package com.syrator.model;

public enum FirmType {
	
	PRIVATE("Private Limited"),
	LIMITED("Limited"),
	PARTNERSHIP("Partnership"),
	PROPRIETOR("Proprietor"),
	INDIVIDUAL("Individual");


	private String description;
	
	public String getDescription() {
		return description;
	}

	private FirmType(String description) {
		this.description = description;
	}
	
	/**
	 * Matches the description, not the constant name, and ignores case: "limited" gives LIMITED,
	 * "PRIVATE" gives null, and null input gives null.
	 */
	public static FirmType fromString(String description){
		
        if(description != null) {
            for (FirmType firmType : FirmType.values()) {
                if (description.equalsIgnoreCase(firmType.getDescription())) {
                    return firmType;
                }
            }
        }
        return null;
	}
	
	public static String[] getDescriptions(){
		// The length 5 matches the five constants. Adding a constant means raising it, or the loop
		// throws ArrayIndexOutOfBoundsException.
		String[] result=new String[5];
        int counter=0;
		for (FirmType firmType : FirmType.values()) {
            result[counter++]=firmType.getDescription();
        }
        return result;
	}

}
