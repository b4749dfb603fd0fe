/*
 * Declares an asynchronous GET to /user/walletAmount that hands the raw, unparsed Response to the
 * callback.
 */
package com.elrevik.chatapp.retrofit;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;

public interface ApiInterface {

    @GET("/user/walletAmount")
    void getWallets(Callback<Response> callback);

}
