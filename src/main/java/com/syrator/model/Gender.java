/*
 * Defines two genders. fromString matches constant names while ignoring case, so "female" gives
 * FEMALE, and null or any other text gives null.
 */
package com.syrator.model;

public enum Gender {
	 MALE,FEMALE;
	
	public static Gender fromString(String gender){
		
        if(gender != null) {
            for (Gender g : Gender.values()) {
                if (gender.equalsIgnoreCase(g.toString())) {
                    return g;
                }
            }
        }
        return null;
	}
}
