package com.elrevik.chatapp.model;

public class SubsPlan {

    private int id;
    private double amount;
    private String subscriptionType;
    private String amountToPay;
    private boolean selected;

    public SubsPlan(int id, double amount, String subscriptionType, String amountToPay, boolean selected) {
        this.id = id;
        this.amount = amount;
        this.subscriptionType = subscriptionType;
        this.amountToPay = amountToPay;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getSubscriptionType() {
        return subscriptionType;
    }

    public String getAmountToPay() {
        return amountToPay;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
