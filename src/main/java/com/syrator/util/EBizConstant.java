/*
 * Groups the app's shared constants into nested interfaces: text fragments, and format patterns
 * for prices and product details. It also holds numeric codes for payment methods and wallet
 * types, preference and intent keys, and JSON field names for the category tree. Chat content
 * markers and message status codes complete the set. Patterns containing %s are filled by
 * String.format with one argument.
 */
package com.syrator.util;

public interface EBizConstant {


    interface EmptyString {
        Long ZERO = 0L;
        String empty = "";
        String BLANK_SPACE = " ";
        String RANGE_SIGN = " - ";
        String PULSE_SIGN = " + ";
        String SERVICE_TAX = " Tax";
        String MARQUEE_APPEND = "              ";
        String OPEN_BRACE = " ( ";
        String CLOSE_BRACE = " )";
    }

    interface Price {
        /**
         * Each pattern takes one value through String.format. For example, PRICE with "12.50"
         * gives "USD 12.50", while the _ONLY variants print the value alone.
         */
        String PRICE = "USD %s";
        String TOKEN = "TOKEN %s";
        String S_WALLET_TOKEN = "FWALLET %s";
        String AGC_RELEASED = "AGC RELEASED %s";
        String AGC_UNRELEASED = "AGC UNRELEASED %s";
        String AGC_RELEASED_ONLY  = "%s";
        String AGC_UNRELEASED_ONLY  = "%s";
        String TOKEN_ONLY  = "%s";

        String S_WALLET_TOKEN_ONLY = "%s";

    }

    interface AutoScrollConstants {
        int SLEEP_DURATION = 10000;
    }

    interface PaymentOptions {
        int RTG_ID = 3;
    }

    interface PaymentMethod{
        int PAYMENT = 1;
        int WALLET = 2;
        int PAYMENT_WALLET = 3;
    }

    /**
     * Values repeat across entries: M_CREDIT and CASH_WALLET are both 1, and COMPANY_WALLET and
     * AGC_RELEASED are both 2. A single switch therefore cannot list both constants of a pair as
     * cases, and the code alone cannot tell them apart.
     */
    interface WALLETS_TYPES{
        int M_CREDIT = 1;
        int COMPANY_WALLET = 2;
        int CASH_WALLET = 1;
        int AGC_RELEASED = 2;
        int AGC_UNRELEASED = 3;
        int F_WALLET = 9;

    }

    /**
     * Keys inside the preferences file named by SHARED_PREF; EBizLocalDb reads and writes them.
     */
    interface SharedPreferenceKeys {

        String APP_VERSION = "appVersion";
        String GCM_REG_ID = "gcmRegId";
        String XMPP_USER_ID = "userId";
        String XMPP_PASS = "xmppPass";
        String XMPP_ADMIN_CHAT = "xmppAdminChat";
        String FIRST_NAME = "firstName";
        String LAST_NAME = "lastName";
        String PASSWORD = "password";
        String AUTH = "auth";
        String EMAIL_ID = "email_id";
        String MOBILE_NUMBER = "mobile_number";
        String CART_ITEM_COUNT = "cart_count";
        /**
         * Name of the preferences file itself, not a key within it.
         */
        String SHARED_PREF = "_shared_pref_";
        String USER_ID = "app_user_id";

    }

    interface ProductIntentKeys {
        String IS_ADDRESS_FRAGMENT = "isAddressFragment";
        String PRODUCT_LISTING_SOURCE = "productListingKey";
        String PRODUCT_ID = "productIdKey";
        String PRODUCT_NAME = "productNameKey";
        String REVIEW_MODEL = "reviewModel";
        String IS_PRODUCT_DETAIL = "isProductDetail";
        String IS_CART_ITEM_PRICE_SECTION_VISIBLE = "isCartItemPriceSectionVisible";
        String PRODUCT_LISTING_DTO = "productListingDTO";
        String IS_CART_ITEM_OPEN = "is_cart_open";
    }

    /**
     * Field names read from the category-tree JSON. CATEGORY_NODE_DTO and CHILDCATEGORIES name the
     * lists that hold nested nodes.
     */
    interface CategoryNodeTreeParserKeys {
        String ID = "id";
        String PARENT = "parent";
        String LEVEL = "level";
        String NAME = "name";
        String NAMEZH = "nameZh";
        String BG_IMAGEURL = "bgImageURL";
        String ACTIVE = "active";
        String ROOT = "Root";
        String CATEGORY_NODE_DTO = "categoryNodeDTOList";
        String CHILDCATEGORIES = "childCategories";
    }

    interface PaymentActivityBundleKeys {
        String CART = "cart";
        String CART_ID = "cart_id";
        String ADDR_ID = "address_id";
        String ORDER_ID = "order_id";
    }

    interface ProductDetail {
        String SALES_TAX = "Sales Tax (@%s) :";
        String ORDERED_DETAIL = " (Quantity : %s)";
        String ITEM_TIME_LIMIT = "Within %s business days";
        String VAT_TAX = "Vat Tax (@%s) :";
    }

    interface OrderKeys {
        String ORDER_SOURCE = "order_source";
        String ORDER_DETAILS = "order_details";
    }

    interface SettingKeys {
        String SETTING_TYPE = "setting";
    }

    interface OfferKeys {
        String BANNER_DTO = "banner_dto";
    }

    /**
     * Tags embedded in chat text to mark rich content, followed by delivery status codes kept as
     * strings. The second status set gives seen as "3" where the first gives "4", so codes from
     * the two sets cannot be compared directly.
     */
    interface MessageConstants {
        String IMAGE_IDENTIFIER = "<veeimage>";
        String VIDEO_IDENTIFIER = "<veevideo>";
        String COUPON_IDENTIFIER = "<veecoupon>";
        String VEESEARCH_IDENTIFIER = "<veesearch>";
        String VEEBUTTON_IDENTIFIER = "<veebutton>";
        String MESSAGE_WAITING_STATUS = "1";
        String MESSAGE_RECEIVED_BY_SERVER = "200";
        String MESSAGE_SENT_STATUS = "2";
        String MESSAGE_DELIVERED_STATUS = "3";
        String MESSAGE_SEEN_STATUS = "4";
        String MESSAGE_NO_STATUS = "0";

        String MESSAGE_WAITING_STATUS_PUBNUB = "1";
        String MESSAGE_SENT_STATUS_PUBNUB = "2";
        String MESSAGE_SEEN_STATUS_PUBNUB = "3";
        String MESSAGE_NO_STATUS_PUBNUB = "0";

    }

    interface GCMCommonUtilities {
        String SENDER_ID = "YOUR_GCM_SENDER_ID";
        String NOTIFICATION_TAG = "akjsd12099b5c3051876d3cc67g";
    }


    interface EBizAppMetaContent {
        String EBIZ_FOLDER_NAME = "Vee";
        String EBIZ_IMAGES_FOLDER_NAME = "Vee Images";
    }

    interface PaymentServiceUrl {
        String PAYMENT_URL = "http://203.0.113.10:8082/api/v1/payment-service/" ;
        /**
         * Formatted with one id and appended to PAYMENT_URL, which already ends in a slash, to
         * build the payment request path.
         */
        String PAYMENT_DOPAY = "doPay/1/%s/";
        String PAYMENT_RESPONSE = "response";

    }

    interface NotificationTypes {
        String ORDER_HISTORY = "ORDER_HISTORY";
        String SERVICE_UP = "SERVICE_UP";
        String PRODUCT_ID = "product_id";
        String PDP = "PRODUCT_DETAILS";
        String SPLASH_SCREEN = "SPLASH_SCREEN";
        String ORDER_ID = "order_id";
    }
}
