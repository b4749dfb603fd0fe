/*
 * Holds the server path templates for the remote calls, relative to a base address that is not set
 * in this file. Most paths end with the marketplace id. Brace placeholders such as {categoryId}
 * are filled in by the caller. For example, GET_PRODUCT_BY_CATEGORY resolves to
 * "/catalogueService/get-products-by-category/1/{categoryId}/{pageIndex}".
 */
package com.syrator.util;

public interface EBizConfig {
    interface ServiceURL {

        /**
         * Interface fields are implicitly public, static and final, and this concatenation makes
         * each path a compile-time constant. Classes compiled against these paths hold the inlined
         * text, so after changing this value every class that uses them must be recompiled.
         */
        static String MARKET_PLACE = "1";

        static String GET_SPLASH_SCREEN_DATA = "/users/getSplashScreenData/" + MARKET_PLACE;


        static String GET_TRENDING_CATEGORIES = "/catalogueService/get-trending-categories/" + MARKET_PLACE;
        static String GET_CATEGORY_TREE = "/catalogueService/get-category-tree/" + MARKET_PLACE;
        static String GET_PRODUCT_BY_CATEGORY = "/catalogueService/get-products-by-category/" + MARKET_PLACE + "/{categoryId}/{pageIndex}";

        static String GET_SELLER_BY_ITEM = "/catalogueService/get-sellers-by-item/" + MARKET_PLACE + "/{itemId}";
        static String GET_PRODUCT_DETAIL = "/catalogueService/get-product-details/" + MARKET_PLACE + "/{productId}";
        /**
         * These two paths carry no marketplace id. Neither do FORGOT_PASS, CHANGE_ORDER_STATE or
         * the review paths below.
         */
        static String GET_HOT_PRODUCTS = "/catalogueService/getHotProduct";
        static String GET_LATEST_PRODUCTS = "/catalogueService/getLatestProduct";
        static String SEARCH_PRODUCT = "/searchService/search-products/" + MARKET_PLACE + "/{query}/{pageIndex}";
        static String AUTO_SUGGEST = "/searchService/suggest/" + MARKET_PLACE + "/{term}";
        static String GET_WALLET_BALANCE = "/users/get-wallet-balance/" + MARKET_PLACE;
        static String ADD_TO_CART = "/cartService/add-to-cart/" + MARKET_PLACE;
        static String GET_CART = "/cartService/get-cart/" + MARKET_PLACE;
        static String REMOVE_FROM_CART = "/cartService/remove-from-cart/" + MARKET_PLACE;
        static String CALCULATE_CART_BY_CART_ID_AND_ADDRESS_ID = "/cartService/get-cart-by-cartid-and-addressid/" + MARKET_PLACE + "/{cartId}/{addressId}";

        static String GET_PAYMENT_METHODS = "/orderService/get-payment-options/" + MARKET_PLACE;




        static String GET_USER_ADDRESS = "/users/getAddressesForUser/" + MARKET_PLACE;
        static String ADD_USER_ADDRESS = "/users/addAddress/" + MARKET_PLACE;
        static String DELETE_ADDRESS = "/users/deleteAddress/" + MARKET_PLACE + "/{addressId}";
        static String EDIT_ADDRESS = "/users/editAddress/" + MARKET_PLACE;
        static String GET_CITY_INFO_FROM_PIN = "/users/getCityInfoByPincode/" + MARKET_PLACE + "/{pincode}";



        static String CREATE_ORDER = "/orderService/create-order/" + MARKET_PLACE;
        /**
         * {limit} and {offset} are both substituted by the caller, giving for example
         * "/orderService/get-user-order/1/10/0".
         */
        static String GET_USER_ORDER = "/orderService/get-user-order/" + MARKET_PLACE + "/{limit}/{offset}";
        static String GET_ORDER_BY_ORDER_ID = "/orderService/get-order-by-order-id/" + MARKET_PLACE + "/{orderId}";
        static String ATTACH_RTGS_TRANSACTION_ID_TO_ORDER = "/orderService/attach-rtgs-transaction-id-to-order/" + MARKET_PLACE;
        static String CHANGE_SUB_ORDER_STATE = "/orderService/change-sub-order-state/" + MARKET_PLACE + "/{subOrderId}";


        static String REGISTER_GCM = "/users/registerDevice/" + MARKET_PLACE;
        /**
         * Ends in a slash but, unlike the neighbouring user paths, has no marketplace id appended.
         */
        static String CUSTOMER_LOGIN = "/users/customLogin/";
        static String SIGN_UP_USER = "/users/create/" + MARKET_PLACE;
        static String FORGOT_PASS = "/users/forgotPassword";
        static String ADD_A_QUOTE = "/misc/add-to-quote/" + MARKET_PLACE;
        static String GET_BANNERS = "/offersService/get-banners/" + MARKET_PLACE;
        static String GET_CAROUSELS = "/offersService/get-carousels/" + MARKET_PLACE;

        static String CHANGE_ORDER_STATE = "/payment-service/change-order-state";
        /**
         * Resolves to the same string as ADD_USER_ADDRESS, so either name reaches the same path.
         */
        static String ADD_ADDRESS = "/users/addAddress/" + MARKET_PLACE;

        static String GET_REVIEW = "/productReview/getReview/{productId}";
        static String WRITE_REVIEW = "/productReview/createReview";
        static String EDIT_REVIEW = "/productReview/editReview";
    }
}
