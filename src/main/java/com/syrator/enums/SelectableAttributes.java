/*
 * Three constants, each holding a prompt text read through getAttributeValue. ITEM's text is all
 * upper case, while the other two are title case.
 */
package com.syrator.enums;

public enum  SelectableAttributes {

    ITEM("SELECT ITEM"),

    COLOR("Select Color"),

    SIZE("Select Size");


    private String attributeValue;

    SelectableAttributes(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

}
