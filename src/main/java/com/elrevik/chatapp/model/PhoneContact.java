package com.elrevik.chatapp.model;

public class PhoneContact {

    private String name;
    private String contactNo;
    private String tag;

    public PhoneContact(String name, String contactNo, String tag) {
        this.name = name;
        this.contactNo = contactNo;
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public String getContactNo() {
        return contactNo;
    }

    public String getTag() {
        return tag;
    }
}
