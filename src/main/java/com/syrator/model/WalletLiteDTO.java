package com.syrator.model;

import java.io.Serializable;

public class WalletLiteDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Double walletBalance;

    public Double getWalletBalance() {
        return walletBalance;
    }
}
