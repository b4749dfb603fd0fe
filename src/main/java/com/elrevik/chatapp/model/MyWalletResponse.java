package com.elrevik.chatapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * GET /rest/user/walletAmount: {"data": {"wallets": [{walletType, walletName, walletNameZh, amount}]}}.
 */
public class MyWalletResponse {

    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("wallets")
        @Expose
        private ArrayList<Wallets> wallets = null;

        public ArrayList<Wallets> getWallets() {
            return wallets;
        }
    }

    public static class Wallets implements Serializable {

        @SerializedName("walletType")
        @Expose
        private int walletType;
        @SerializedName("walletName")
        @Expose
        private String walletName;
        @SerializedName("walletNameZh")
        @Expose
        private String walletNameZh;
        @SerializedName("amount")
        @Expose
        private double amount;

        public int getWalletType() {
            return walletType;
        }

        public String getWalletName() {
            return walletName;
        }

        public String getWalletNameZh() {
            return walletNameZh;
        }

        public double getAmount() {
            return amount;
        }
    }
}
