package com.elrevik.chatapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The MOLPay transaction result JSON ("status_code" "00" success, "11" failed, "22" pending).
 */
public class MolPayResponse {

    @SerializedName("status_code")
    @Expose
    private String statusCode;
    @SerializedName("txn_ID")
    @Expose
    private String txnID;
    @SerializedName("err_desc")
    @Expose
    private String error;

    public String getStatusCode() {
        return statusCode;
    }

    public String getTxnID() {
        return txnID;
    }

    public String getError() {
        return error;
    }
}
