package com.elrevik.chatapp.model;

import java.util.ArrayList;

public class WalletTransaction {

    private double currentBalance;
    private ArrayList<WalletTransactionHistory> walletTransactionHistory;

    public WalletTransaction() {
    }

    public double getCurrentBalance() {
        return currentBalance;
    }

    public void setCurrentBalance(double currentBalance) {
        this.currentBalance = currentBalance;
    }

    public ArrayList<WalletTransactionHistory> getWalletTransactionHistory() {
        return walletTransactionHistory;
    }

    public void setWalletTransactionHistory(ArrayList<WalletTransactionHistory> walletTransactionHistory) {
        this.walletTransactionHistory = walletTransactionHistory;
    }
}
