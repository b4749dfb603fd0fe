package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-alone shop's own calls of the backend stand-in (port 8082, under /api/v1): splash data
 * with the update check (data/shop_account.json holds the minimum and latest version codes),
 * cities by pincode, e-mail login, business registration, password reset, carousels, trending
 * categories (those of the hot products), wallet balance (the cash wallet of WalletApi), payment
 * options (OrderApi's), and for OrderApi's orders the card payment's result and the RTGS number.
 */
public final class ShopAccountApi {

    static JsonObject data;
    /** The devices seen at splash, by device id; the business data of users registered here, by user id; reset mails sent. */
    public static final Map<String, JsonObject> devices = new LinkedHashMap<>();
    public static final Map<Integer, JsonObject> businesses = new LinkedHashMap<>();
    public static final List<String> resetMails = new ArrayList<>();

    private ShopAccountApi() {
    }

    static void register(final Backend b) throws IOException {
        data = JsonParser.parseString(Backend.data("shop_account.json")).getAsJsonObject();
        final Store s = b.store;

        b.shop("GET", "/users/getSplashScreenData/1", false, r -> {
            int code = r.header("Code") != null && r.header("Code").matches("[0-9]+") ? Integer.parseInt(r.header("Code")) : 0;
            Store.User u = s.userByBasic(r.header("Authorization")), admin = null;
            for (Store.User x : s.users.values()) if (admin == null && x.appAdmin) admin = x;
            devices.put(String.valueOf(r.header("deviceId")), Json.obj("deviceType", r.header("deviceType"),
                    "version", r.header("Version"), "code", code, "userId", u == null ? null : u.id));
            return Json.obj("adminChatUserId", admin == null ? null : String.valueOf(admin.id),
                    "xmppUserName", u == null ? null : String.valueOf(u.id), "xmppPassword", u == null ? null : u.password,
                    "appUpdateType", code < data.get("minVersionCode").getAsInt() ? "FORCE"
                            : code < data.get("latestVersionCode").getAsInt() ? "NORMAL" : null);
        });
        b.shop("GET", "/users/getCityInfoByPincode/1/([0-9]+)", false, r -> {
            JsonElement city = data.getAsJsonObject("cities").get(r.p[1]);
            return city != null ? city : ShopApi.error(404, "INTERNAL_SERVICE_ERROR", "Invalid Pincode");
        });
        b.shop("POST", "/users/customLogin/", false, r -> {
            JsonObject q = r.body();
            Store.User u = s.userByBasic("Basic " + java.util.Base64.getEncoder().encodeToString(
                    (Json.str(q, "username") + ":" + Json.str(q, "password")).getBytes("UTF-8")));
            return u != null ? userDTO(u) : ShopApi.error(400, "INTERNAL_SERVICE_ERROR", "Wrong e-mail or password");
        });
        b.shop("POST", "/users/create/1", false, r -> {
            JsonObject q = r.body().getAsJsonObject("userDTO");
            String email = Json.str(q, "email"), pan = Json.str(q, "pan");
            if (email == null || Json.str(q, "password") == null || pan == null || !pan.matches("[A-Za-z0-9]{10}")) {
                return ShopApi.error(400, "INTERNAL_SERVICE_ERROR", "Give an e-mail, a password and a 10 character PAN");
            }
            if (userByEmail(s, email) != null) return ShopApi.error(409, "INTERNAL_SERVICE_ERROR", "User already exists");
            Store.User u = s.addUser((Json.str(q, "firstName") + " " + Json.str(q, "lastName")).trim(), email,
                    Json.str(q, "password"), Json.str(q, "mobileNumber"), "+91");
            if (!Xmpp.register(String.valueOf(u.id), u.password)) {
                s.users.remove(u.id);
                return ShopApi.error(500, "INTERNAL_SERVICE_ERROR", "chat account not made");
            }
            u.emailId = email;
            u.gender = Json.str(q, "gender");
            u.otpVerified = true;
            q.remove("password");
            businesses.put(u.id, q);
            return Json.obj("userDTO", userDTO(u));
        });
        b.shop("POST", "/users/forgotPassword", false, r -> {
            Store.User u = userByEmail(s, String.valueOf(Json.str(r.body(), "username")));
            if (u == null) return ShopApi.error(404, "INTERNAL_SERVICE_ERROR", "No account has this e-mail");
            resetMails.add(u.emailId);
            return userDTO(u);
        });

        b.shop("GET", "/offersService/get-carousels/1", false, r -> Json.obj("carausels", data.get("carousels")));
        b.shop("GET", "/catalogueService/get-trending-categories/1", false, r -> {
            Set<Integer> ids = new LinkedHashSet<>();
            JsonArray list = new JsonArray();
            for (JsonElement id : ShopApi.catalogue.getAsJsonArray("hot")) {
                JsonObject p = ShopApi.products.get(id.getAsLong());
                if (!ids.add(p.get("categoryId").getAsInt())) continue;
                JsonObject c = ShopApi.categories.get(p.get("categoryId").getAsInt()).deepCopy();
                c.remove("childCategories");
                c.addProperty("bgImageURL", ShopApi.url(p.get("image").getAsString()));
                c.addProperty("active", true);
                list.add(c);
            }
            return Json.obj("categoryNodeDTOList", list);
        });
        b.shop("GET", "/users/get-wallet-balance/1", true, r -> Json.obj("walletBalance", WalletApi.balances(r.user)[0]));
        b.shop("GET", "/orderService/get-payment-options/1", true, r -> {
            JsonArray list = new JsonArray();
            for (int i = 1; i < OrderApi.PAYMENT_OPTIONS.length; i++) {
                JsonArray d = data.getAsJsonArray("paymentOptionDescriptions").get(i).getAsJsonArray();
                list.add(Json.obj("id", i, "name", OrderApi.PAYMENT_OPTIONS[i][0], "nameZh", OrderApi.PAYMENT_OPTIONS[i][1],
                        "description", d.get(0), "descriptionZh", d.get(1)));
            }
            return list;
        });
        // The card payment's result (MOLPay) for an unpaid order of the caller: its new state.
        b.shop("POST", "/payment-service/change-order-state", true, r -> {
            JsonObject q = r.body(), o = q.has("orderId") ? OrderApi.order(q.get("orderId").getAsLong()) : null;
            String state = Json.str(q, "orderStatus");
            if (o == null || o.get("userId").getAsInt() != r.user.id) return ShopApi.error(404, "INTERNAL_SERVICE_ERROR", "No such order");
            if (state == null || !state.matches("PAYMENT_(SUCCESSFUL|PENDING|FAILURE)") || state.equals("PAYMENT_SUCCESSFUL") && !q.has("txnId")) {
                return ShopApi.error(400, "INTERNAL_SERVICE_ERROR", "Unknown payment result");
            }
            if (!Json.str(o, "orderState").matches("PAYMENT_(PENDING|FAILURE)")) return ShopApi.error(409, "INTERNAL_SERVICE_ERROR", "This order is not waiting for a payment");
            o.addProperty("orderState", state);
            o.add("txnId", q.get("txnId"));
            if (state.equals("PAYMENT_SUCCESSFUL")) {
                o.addProperty("totalPaidAmount", o.get("totalPayableAmount").getAsDouble());
                o.addProperty("totalPayableAmount", 0);
            }
            return Json.obj("txnId", q.get("txnId"), "orderId", o.get("orderId"), "orderStatus", state);
        });
        // A bank transfer's (RTGS) transaction number for an order of the caller that waits for one.
        b.shop("POST", "/orderService/attach-rtgs-transaction-id-to-order/1", true, r -> {
            JsonObject q = r.body(), o = q.has("orderId") ? OrderApi.order(q.get("orderId").getAsLong()) : null;
            String id = Json.str(q, "rtgsTransactionId");
            if (o == null || o.get("userId").getAsInt() != r.user.id) return ShopApi.error(404, "INTERNAL_SERVICE_ERROR", "No such order");
            if (!o.get("isRTGSPaymentPending").getAsBoolean()) return ShopApi.error(409, "INTERNAL_SERVICE_ERROR", "This order waits for no bank transfer");
            if (id == null || !id.trim().matches("[0-9]{6,22}")) return ShopApi.error(400, "INVALID_TRANSACTION_ID", "Please enter a valid RTGS transaction number");
            o.addProperty("rtgsTransactionId", id.trim());
            o.addProperty("isRTGSPaymentPending", false);
            return new JsonPrimitive("Transaction " + id.trim() + " attached to order " + o.get("orderId"));
        });
    }

    static Store.User userByEmail(Store s, String email) {
        for (Store.User u : s.users.values()) if (email.equalsIgnoreCase(u.emailId) || email.equalsIgnoreCase(u.userName)) return u;
        return null;
    }

    /** UserDTO: the first name is the name's first word. */
    static JsonObject userDTO(Store.User u) {
        String[] name = u.name.split(" ", 2);
        return Json.obj("email", u.emailId != null ? u.emailId : u.userName, "firstName", name[0],
                "lastName", name.length > 1 ? name[1] : "", "mobileNumber", u.phone);
    }
}
