/*
 * Declares the backend HTTP endpoints in Retrofit 1 style, where each method maps to one GET, POST
 * or PUT path. @Path values are substituted into the URL, @Body objects are serialized as the
 * request body, @Query values are appended as query parameters and @Header values are sent as
 * request headers. Every method returns void and takes a Callback as its last parameter, so each
 * call runs asynchronously and hands either the deserialized result or a RetrofitError to that
 * callback. The endpoints cover the splash data, catalogue, search, cart, addresses, wallet,
 * orders, payment and reviews.
 */
package com.syrator.rest;

import com.syrator.adapter.OrderRequestDTO;
import com.syrator.model.AddToCartRequestDTO;
import com.syrator.model.AddToQuoteRequestDTO;
import com.syrator.model.AddressDTO;
import com.syrator.model.AfterPaymentDTO;
import com.syrator.model.AutoSuggestResponse;
import com.syrator.model.BannersCollectionDTO;
import com.syrator.model.BasicResponseDTO;
import com.syrator.model.CarouselsCollectionDTO;
import com.syrator.model.CartDTO;
import com.syrator.model.CategoryNodeCollectionDTO;
import com.syrator.model.CategoryNodeDTO;
import com.syrator.model.CityDTO;
import com.syrator.model.DeviceInfoDTO;
import com.syrator.model.DeviceType;
import com.syrator.model.EditReviewRequest;
import com.syrator.model.LoginDTO;
import com.syrator.model.OrderDTO;
import com.syrator.model.OrderPaymentTransactionInfoDTO;
import com.syrator.model.PaymentOptionDTO;
import com.syrator.model.ProductDetailsDTO;
import com.syrator.model.ProductListingCollectionDTO;
import com.syrator.model.ProductReviewDTO;
import com.syrator.model.RemoveFromCartRequestDTO;
import com.syrator.model.SellerListingCollectionDTO;
import com.syrator.model.SignUpRequestDTO;
import com.syrator.model.SignUpResponseDTO;
import com.syrator.model.SplashScreenData;
import com.syrator.model.SubOrderStateChangeRequestDTO;
import com.syrator.model.UserDTO;
import com.syrator.model.WalletLiteDTO;
import com.syrator.model.WriteReviewRequest;
import com.syrator.model.WriteReviewResponse;
import com.syrator.network.CallBackResponse;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface EBizService {

    /**
     * Only this method requires a CallBackResponse, so its failures always pass through the shared
     * progress, re-authentication and error-parsing handling; the enum header value is sent as its
     * string form.
     */
    @GET("/users/getSplashScreenData/1")
    void getSplashScreenData(@Header("deviceId") String deviceId, @Header("deviceType") DeviceType deviceType,
            CallBackResponse<SplashScreenData> callback);

    @GET("/catalogueService/get-category-tree/1")
    void getCategoryTree(Callback<CategoryNodeDTO> callback);

    @GET("/users/getCityInfoByPincode/1/{pincode}")
    void getCityData(@Path("pincode") String Pincode, Callback<CityDTO> callback);

    @POST("/users/customLogin/")
    void login(@Body LoginDTO loginDTO, Callback<UserDTO> userLoggedInSession);

    /**
     * Callback<Void> means any response body is ignored, and only success or failure is reported.
     */
    @POST("/users/registerDevice/1")
    void registerGCM(@Body DeviceInfoDTO deviceInfoDTO, Callback<Void> callback);

    @POST("/users/create/1")
    void registerNewUser(@Body SignUpRequestDTO json, Callback<SignUpResponseDTO> response);

    @GET("/offersService/get-carousels/1")
    void getCarousels(Callback<CarouselsCollectionDTO> response);

    @GET("/offersService/get-banners/1")
    void getBanners(Callback<BannersCollectionDTO> response);

    @GET("/catalogueService/get-trending-categories/1")
    void getTrendingCategories(Callback<CategoryNodeCollectionDTO> callback);

    @GET("/catalogueService/getHotProduct")
    void getHotProducts(Callback<ProductListingCollectionDTO> trendingProductCall);

    @GET("/catalogueService/getLatestProduct")
    void getLatestProducts(Callback<ProductListingCollectionDTO> trendingProductCall);

    /**
     * The page index is a path segment here, while getReview sends its page index as a query
     * parameter.
     */
    @GET("/catalogueService/get-products-by-category/1/{categoryId}/{pageIndex}")
    void getProductByCategory(@Path("categoryId") String categoryId, @Path("pageIndex") int pageIndex,
            Callback<ProductListingCollectionDTO> response);

    @GET("/catalogueService/get-product-details/1/{productId}")
    void getProductDetail(@Path("productId") Long productId, Callback<ProductDetailsDTO> productDetailsDTOCallback);

    @GET("/catalogueService/get-sellers-by-item/1/{itemId}")
    void getSellerByItem(@Path("itemId") Long itemId, Callback<SellerListingCollectionDTO> callback);

    @GET("/searchService/suggest/1/{term}")
    void autoSuggest(@Path("term") String searchKeY, Callback<AutoSuggestResponse> autoSuggestResponseCallback);

    @GET("/searchService/search-products/1/{query}/{pageIndex}")
    void getSearchProduct(@Path("query") String query, @Path("pageIndex") int pageIndex,
            Callback<ProductListingCollectionDTO> autoSuggestResponseCallback);

    @GET("/cartService/get-cart/1")
    void getCart(Callback<CartDTO> cartDTOCallback);

    /**
     * Both ids are required path segments; a null Long would leave no value to substitute into the
     * URL.
     */
    @GET("/cartService/get-cart-by-cartid-and-addressid/1/{cartId}/{addressId}")
    void calculateCartByCartIdAndAddressId(@Path("cartId") Long cartId, @Path("addressId") Long addressId, Callback<CartDTO> cartDTOCallback);


    @POST("/cartService/add-to-cart/1")
    void addToCart(@Body AddToCartRequestDTO json, Callback<CartDTO> addToCartResponse);

    @POST("/cartService/remove-from-cart/1")
    void removeFromCart(@Body RemoveFromCartRequestDTO json, Callback<CartDTO> removeFromResponse);

    @POST("/misc/add-to-quote/1")
    void addToQuote(@Body AddToQuoteRequestDTO json, Callback<BasicResponseDTO> addToQuoteResponse);

    /**
     * Retrofit reads the generic type List<AddressDTO> from the callback to deserialize a JSON
     * array.
     */
    @GET("/users/getAddressesForUser/1")
    void getUserAddress(Callback<List<AddressDTO>> callback);

    /**
     * addUserAddress and addAddress map to the same POST path with the same body and callback
     * types, so a call to either sends the same request.
     */
    @POST("/users/addAddress/1")
    void addUserAddress(@Body AddressDTO addressDTO, Callback<AddressDTO> callback);

    @POST("/users/editAddress/1")
    void editAddress(@Body AddressDTO addressDTO, Callback<AddressDTO> callback);

    /**
     * Deletion is requested with a GET, and the result arrives as a String.
     */
    @GET("/users/deleteAddress/1/{addressId}")
    void deleteAddress(@Path("addressId") Long addressId, Callback<String> callback);

    @POST("/users/addAddress/1")
    void addAddress(@Body AddressDTO addressDTO, Callback<AddressDTO> callback);

    @GET("/users/get-wallet-balance/1")
    void getWalletBalance(Callback<WalletLiteDTO> callback);

    @GET("/orderService/get-payment-options/1")
    void getPaymentMethods(Callback<List<PaymentOptionDTO>> callback);

    @POST("/orderService/create-order/1")
    void createOrder(@Body OrderRequestDTO order, Callback<OrderDTO> response);

    @POST("/payment-service/change-order-state")
    void changeOrderState(@Body AfterPaymentDTO json, Callback<AfterPaymentDTO> response);

    @POST("/users/forgotPassword")
    void resetPassword(@Body LoginDTO loginDTO, Callback<UserDTO> userLoggedInSession);

    /**
     * limit and offset page through the user's orders; for example, limit 10 and offset 20 request
     * the third page of ten.
     */
    @GET("/orderService/get-user-order/1/{limit}/{offset}")
    void getUserOrder(@Path("limit") int limit, @Path("offset") int offset, Callback<List<OrderDTO>> response);

    @POST("/orderService/attach-rtgs-transaction-id-to-order/1")
    void attachRTGSTransactionIdToOrderId(@Body OrderPaymentTransactionInfoDTO transactionInfo, Callback<String> response);

    @GET("/orderService/get-order-by-order-id/1/{orderId}")
    void getOrderFromOrderId(@Path("orderId") long orderId, Callback<OrderDTO> response);

    /**
     * The sub-order id travels in the path, while the requested state change travels in the body.
     */
    @POST("/orderService/change-sub-order-state/1/{subOrderId}")
    void changeSubOrderState(@Path("subOrderId") long subOrderId, @Body SubOrderStateChangeRequestDTO subOrderDTO, Callback<OrderDTO> response);

    /**
     * pageIndex is appended as ?pageIndex=n after the product path.
     */
    @GET("/productReview/getReview/{productId}")
    void getReview(@Path("productId") Long productId, @Query("pageIndex") int pageIndex, Callback<ProductReviewDTO> response);

    @POST("/productReview/createReview")
    void writeReview(@Body WriteReviewRequest writeReviewRequest, Callback<WriteReviewResponse> response);

    /**
     * Editing uses PUT on a separate path from the POST that creates a review.
     */
    @PUT("/productReview/editReview")
    void editReview(@Body EditReviewRequest editReviewRequest, Callback<WriteReviewResponse> response);
}
