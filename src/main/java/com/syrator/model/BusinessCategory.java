/*
 * Business category constants, each with a display description. fromString maps a description back
 * to its constant, and getDescriptions lists every description in declaration order.
 */
package com.syrator.model;

public enum BusinessCategory {

    GENERAL_STORE("General Store"),

    KIRANA_STORE("Kirana Store"),

    HARDWARE_STORE("Hardware Store"),

    SUPER_MARKET("Super Market"),

    MARKET_SHOP("Market Shop"),

    WHOLESALE("Wholesale"),

    DISTRIBUTOR("Distributor"),

    OTHERS("Others");

    private String description;

    public String getDescription() {
        return description;
    }

    BusinessCategory(String description) {
        this.description = description;
    }

    /**
     * Matches the description, not the constant name, ignoring case. "kirana store" returns
     * KIRANA_STORE, while "KIRANA_STORE" returns null. Null input also returns null.
     */
    public static BusinessCategory fromString(String text) {
        if (text != null) {
            for (BusinessCategory b : BusinessCategory.values()) {
                if (text.equalsIgnoreCase(b.getDescription())) {
                    return b;
                }
            }
        }
        return null;
    }

    public static String[] getDescriptions() {
        // Size 8 equals the current count of constants. Adding a constant without raising it makes
        // the loop throw ArrayIndexOutOfBoundsException.
        String[] businessCategories = new String[8];

        int index = 0;
        // values() yields the constants in declaration order, so index 0 holds "General Store" and
        // index 7 holds "Others".
        for (BusinessCategory businessCategory : BusinessCategory.values()) {
            businessCategories[index] = businessCategory.getDescription();
            index++;
        }

        return businessCategories;
    }
}
