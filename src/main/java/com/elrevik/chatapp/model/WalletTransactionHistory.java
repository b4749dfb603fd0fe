package com.elrevik.chatapp.model;

public class WalletTransactionHistory {

    private String action;
    private String comment;
    private String date;
    private String transactionAction;
    private double amountDeducted;
    private double amountAdded;
    private int subscriptionId;
    private Users fromUser;

    public WalletTransactionHistory(String action, String comment, String date, String transactionAction,
                                    double amountDeducted, double amountAdded, int subscriptionId, Users fromUser) {
        this.action = action;
        this.comment = comment;
        this.date = date;
        this.transactionAction = transactionAction;
        this.amountDeducted = amountDeducted;
        this.amountAdded = amountAdded;
        this.subscriptionId = subscriptionId;
        this.fromUser = fromUser;
    }

    public String getAction() {
        return action;
    }

    public String getComment() {
        return comment;
    }

    public String getDate() {
        return date;
    }

    public String getTransactionAction() {
        return transactionAction;
    }

    public double getAmountDeducted() {
        return amountDeducted;
    }

    public double getAmountAdded() {
        return amountAdded;
    }

    public Users getFromUser() {
        return fromUser;
    }
}
