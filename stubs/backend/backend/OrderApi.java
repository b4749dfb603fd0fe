package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The shop's checkout calls of the backend stand-in (port 8082, under /api/v1): the user's delivery
 * addresses, the cart priced for an address, orders (one sub-order per cart line, with its states),
 * cancelling a sub-order; and the online payment page of orders (/user/payViaAGPPay on 8080), which
 * takes no payment. An order's wallet part (M-credits: cash wallet, company wallet) is taken from
 * WalletApi's balances when it is placed.
 */
public final class OrderApi {

    static final String[] ADDRESS_FIELDS = {"name", "phoneNumber", "addressLine1", "addressLine2", "cityName", "cityId", "stateName", "stateId", "pincode"};
    /** Payment options 1 pay online, 2 wallet, 3 both (English, Chinese); the page's card types (cType). */
    static final String[][] PAYMENT_OPTIONS = {null, {"Online payment", "在线支付"}, {"Wallet", "钱包"}, {"Wallet and online payment", "钱包和在线支付"}};
    static final String[] CARD_TYPES = {null, "Internet banking", "Visa", "Master"};

    /** Per user id: the delivery addresses (AddressDTO), the terms of the cart last priced for an address. */
    public static final Map<Integer, List<JsonObject>> addresses = new HashMap<>();
    static final Map<Integer, String> reviewed = new HashMap<>();
    /** Every order (OrderDTO with its buyer's "userId"), newest first. */
    public static final List<JsonObject> orders = new ArrayList<>();
    private static long ids = 1001;

    private OrderApi() {
    }

    static void register(final Backend b) {
        b.shop("GET", "/users/getAddressesForUser/1", true, r -> Json.tree(addressesOf(r.user)));
        b.shop("POST", "/users/(add|edit)Address/1", true, r -> {
            JsonObject q = r.body(), a = null;
            for (String k : new String[]{"name", "phoneNumber", "addressLine1", "cityName", "stateName", "pincode"}) {
                if (Json.str(q, k) == null || Json.str(q, k).trim().isEmpty()) return ShopApi.error(400, "INTERNAL_SERVICE_ERROR", "Give the " + k);
            }
            if (r.p[1].equals("edit") && (a = address(r.user, q.get("addressId"))) == null) return ShopApi.error(404, "INTERNAL_SERVICE_ERROR", "No such address");
            if (a == null) {
                addressesOf(r.user).add(a = new JsonObject());
                a.addProperty("addressId", ids++);
            }
            for (String k : ADDRESS_FIELDS) a.add(k, q.get(k));
            return a;
        });
        b.shop("GET", "/users/deleteAddress/1/([0-9]+)", true, r -> {
            JsonObject a = address(r.user, new JsonPrimitive(Long.parseLong(r.p[1])));
            if (a == null) return ShopApi.error(404, "INTERNAL_SERVICE_ERROR", "No such address");
            addressesOf(r.user).remove(a);
            return new JsonPrimitive("Address deleted");
        });

        b.shop("GET", "/cartService/get-cart-by-cartid-and-addressid/1/([0-9]+)/([0-9]+)", true, r -> {
            JsonObject cart = ShopApi.cartOf(r.user);
            if (cart == null || cart.get("cartId").getAsLong() != Long.parseLong(r.p[1])) return ShopApi.error(404, "USER_CART_NOT_EXIST", "No such cart");
            if (address(r.user, new JsonPrimitive(Long.parseLong(r.p[2]))) == null) return ShopApi.error(404, "INTERNAL_SERVICE_ERROR", "No such address");
            reviewed.put(r.user.id, terms(cart));
            // the stand-in's sellers charge no sales tax or VAT at any address
            for (JsonElement e : cart.getAsJsonArray("cartItemDTOs")) {
                for (String k : new String[]{"salesTaxRate", "salesTaxAmount", "vatRate", "vatAmount"}) e.getAsJsonObject().addProperty(k, 0);
            }
            return cart;
        });
        b.shop("POST", "/orderService/create-order/1", true, r -> {
            JsonObject q = r.body(), cart = ShopApi.cartOf(r.user), address = address(r.user, q.get("addressId"));
            if (cart == null || cart.getAsJsonArray("cartItemDTOs").size() == 0 || !cart.get("cartId").equals(q.get("cartId"))) {
                return ShopApi.error(404, "USER_CART_NOT_EXIST", "Your cart is empty");
            }
            if (address == null) return ShopApi.error(404, "INTERNAL_SERVICE_ERROR", "No such address");
            if (!terms(cart).equals(reviewed.get(r.user.id)) || terms(cart).contains("\"")) {
                return ShopApi.error(409, "REVIEW_YOUR_CART", "Your cart has changed: review it again");
            }
            double price = cart.get("finalCartAmount").getAsDouble(), cash = price;
            double[] part = {cart.get("totalMCredits").getAsDouble(), cart.get("totalCompanyWallet").getAsDouble()}, w = WalletApi.balances(r.user);
            if (q.has("payByWallet") && q.get("payByWallet").getAsBoolean()) { // the cash wallet pays what it can of the price
                double paid = Math.max(0, Math.min(cash, w[0] - part[0]));
                cash -= paid;
                part[0] += paid;
            }
            int option = cash > 0 ? (part[0] + part[1] > 0 ? 3 : 1) : 2;
            JsonElement sent = q.get("paymentOptionId");
            if (sent == null || sent.isJsonNull() ? option != 2 : sent.getAsInt() != option) {
                return ShopApi.error(400, "INTERNAL_SERVICE_ERROR", "This cart is paid with payment option " + option);
            }
            if (w[0] < part[0] || w[1] < part[1]) return ShopApi.error(400, "INTERNAL_SERVICE_ERROR", "Insufficient wallet balance");

            JsonArray subs = new JsonArray();
            for (JsonElement e : cart.getAsJsonArray("cartItemDTOs")) {
                JsonObject i = e.getAsJsonObject(), offer = ShopApi.offers.get(i.get("cartItemId").getAsLong());
                offer.addProperty("stock", offer.get("stock").getAsInt() - i.get("orderedQuantity").getAsInt());
                List<JsonObject> states = Collections.singletonList(Json.obj("stateGroup", "PLACED", "isCurrentState", true,
                        "subOrderStateCommentDTOList", Collections.singletonList(comment("Your order has been placed.", "您的订单已下单。"))));
                subs.add(Json.obj("subOrderId", ids++, "sellerItemRelationshipId", i.get("cartItemId"), "productId", i.get("productId"),
                        "categoryId", i.get("categoryId"), "itemId", i.get("itemId"), "itemName", i.get("itemName"), "itemImage", i.get("itemImage"),
                        "orderedQuantity", i.get("orderedQuantity"), "sellingPrice", i.get("cartItemSubtotal"), "mCredits", i.get("mCredits"),
                        "companyWallet", i.get("companyWallet"), "sellerLiteDTO", i.get("sellerLiteDTO"), "isCancellable", true,
                        "state", "PLACED", "subOrderStateDTOList", states));
            }
            JsonObject order = Json.obj("orderId", ids++, "userId", r.user.id, "orderDate", date("dd,MMMM yyyy, hh:mma"),
                    "orderState", cash > 0 ? "PAYMENT_PENDING" : "CONFIRMED", "orderAmount", price, "totalPaidAmount", price - cash,
                    "totalPayableAmount", cash, "walletPaidAmount", part[0] + part[1], "mCredits", part[0], "companyWallet", part[1],
                    "paymentOptionDTO", Json.obj("id", option, "name", PAYMENT_OPTIONS[option][0], "nameZh", PAYMENT_OPTIONS[option][1]),
                    "isRTGSPaymentPending", false, "addressDTO", address.deepCopy(), "subOrderDTOList", subs);
            wallet(r.user, "DEBIT", order, part);
            orders.add(0, order);
            ShopApi.carts.get(r.user.id).clear();
            reviewed.remove(r.user.id);
            return order;
        });
        b.shop("GET", "/orderService/get-user-order/1/([0-9]+)/([0-9]+)", true, r -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject o : orders) if (o.get("userId").getAsInt() == r.user.id) mine.add(o);
            int offset = Math.min(mine.size(), Integer.parseInt(r.p[2]));
            return Json.tree(mine.subList(offset, Math.min(mine.size(), offset + Integer.parseInt(r.p[1]))));
        });
        b.shop("POST", "/orderService/change-sub-order-state/1/([0-9]+)", true, r -> {
            JsonObject q = r.body();
            for (JsonObject o : orders) {
                if (o.get("userId").getAsInt() != r.user.id) continue;
                for (JsonElement e : o.getAsJsonArray("subOrderDTOList")) {
                    JsonObject s = e.getAsJsonObject();
                    if (s.get("subOrderId").getAsLong() != Long.parseLong(r.p[1])) continue;
                    if (!"CANCELLED_BY_USER".equals(Json.str(q, "orderState")) || !s.get("isCancellable").getAsBoolean()) {
                        return ShopApi.error(400, "INTERNAL_SERVICE_ERROR", "This item can no longer be cancelled");
                    }
                    cancel(r.user, o, s, Json.str(q, "comment"));
                    return o;
                }
            }
            return ShopApi.error(404, "INTERNAL_SERVICE_ERROR", "No such item in your orders");
        });

        // The online payment page of an order, opened in a WebView (https://.../user/payViaAGPPay, mapped to 8080).
        b.chat("GET", "/user/payViaAGPPay", false, r -> {
            Store.User u = b.store.userByToken(r.query.get("authToken"));
            String id = r.query.get("orderId"), type = r.query.get("cType");
            JsonObject o = u != null && id != null && id.matches("[0-9]+") ? order(Long.parseLong(id)) : null;
            boolean payable = o != null && o.get("userId").getAsInt() == u.id && "PAYMENT_PENDING".equals(Json.str(o, "orderState"))
                    && type != null && type.matches("[123]");
            return WalletApi.payPage("AGPPay", payable ? "Order " + id + ": USD " + o.get("totalPayableAmount").getAsDouble()
                    + " by " + CARD_TYPES[Integer.parseInt(type)] : null, "orderId=" + id);
        });
    }

    /** The order of that id, or null. */
    public static JsonObject order(long orderId) {
        for (JsonObject o : orders) if (o.get("orderId").getAsLong() == orderId) return o;
        return null;
    }

    /**
     * Cancels a sub-order: it is no longer cancellable, its stock and wallet part go back, an unpaid
     * order no longer asks for its price, and the order is cancelled with its last sub-order.
     */
    static void cancel(Store.User u, JsonObject order, JsonObject sub, String comment) {
        sub.addProperty("isCancellable", false);
        sub.addProperty("state", "CANCELLED_BY_USER");
        JsonArray states = sub.getAsJsonArray("subOrderStateDTOList");
        states.get(states.size() - 1).getAsJsonObject().getAsJsonArray("subOrderStateCommentDTOList").add(comment(comment, comment));
        JsonObject offer = ShopApi.offers.get(sub.get("sellerItemRelationshipId").getAsLong());
        offer.addProperty("stock", offer.get("stock").getAsInt() + sub.get("orderedQuantity").getAsInt());
        wallet(u, "CREDIT", order, new double[]{sub.get("mCredits").getAsDouble(), sub.get("companyWallet").getAsDouble()});
        if ("PAYMENT_PENDING".equals(Json.str(order, "orderState"))) {
            order.addProperty("totalPayableAmount", order.get("totalPayableAmount").getAsDouble() - sub.get("sellingPrice").getAsDouble());
        }
        boolean all = true;
        for (JsonElement e : order.getAsJsonArray("subOrderDTOList")) all &= "CANCELLED_BY_USER".equals(Json.str(e.getAsJsonObject(), "state"));
        if (all) order.addProperty("orderState", "CANCELLED_BY_USER");
    }

    /** Takes (DEBIT) or gives back (CREDIT) an order's wallet part: M-credits (cash wallet), company wallet. */
    private static void wallet(Store.User u, String action, JsonObject order, double[] part) {
        for (int t = 0; t < part.length; t++) {
            if (part[t] <= 0) continue;
            WalletApi.balances(u)[t] += "DEBIT".equals(action) ? -part[t] : part[t];
            WalletApi.add(u, WalletApi.entry(action, "SHOPZAP_ORDER", WalletApi.TYPES[t], part[t], "Order " + order.get("orderId"), null));
        }
    }

    static List<JsonObject> addressesOf(Store.User u) {
        if (!addresses.containsKey(u.id)) addresses.put(u.id, new ArrayList<JsonObject>());
        return addresses.get(u.id);
    }

    private static JsonObject address(Store.User u, JsonElement id) {
        for (JsonObject a : addressesOf(u)) if (id != null && !id.isJsonNull() && a.get("addressId").getAsLong() == id.getAsLong()) return a;
        return null;
    }

    /** What the buyer saw on the review screen: each line's quantity, price, wallet part and problem (quoted). */
    private static String terms(JsonObject cart) {
        StringBuilder s = new StringBuilder();
        for (JsonElement e : cart.getAsJsonArray("cartItemDTOs")) {
            for (String k : new String[]{"cartItemId", "orderedQuantity", "cartItemSubtotal", "mCredits", "companyWallet", "errorMessage"}) {
                s.append(e.getAsJsonObject().get(k)).append(' ');
            }
        }
        return s.toString();
    }

    /** A state's comment (SubOrderStateCommentDTO) dated now, its date in parts (DateDTO). */
    private static JsonObject comment(String content, String contentZh) {
        return Json.obj("dateDTO", Json.obj("day", date("dd"), "month", date("MMM"), "year", date("yyyy"), "time", date("hh:mm a")),
                "content", content, "contentZh", contentZh);
    }

    private static String date(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }
}
