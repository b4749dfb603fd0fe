package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The wallet and subscription calls of the backend stand-in (port 8080, under /rest), and the
 * WePay page of subscriptions (/user/payViaWePay), which takes no payment: it answers not paid.
 */
public final class WalletApi {

    /** The wallet types the app names, with their names (English, Chinese) and what every user starts with. */
    static final int[] TYPES = {1, 2, 3, 9};
    static final String[][] NAMES = {{"Cash wallet", "现金钱包"}, {"Company wallet", "公司钱包"}, {"Dark pool", "暗池"}, {"F-Wallet", "F钱包"}};
    static final double[] START = {100, 50, 0, 0};
    /** The subscription plans the app offers (id 1 one month, 2 one year), their prices, paid from the cash wallet. */
    static final double[] PLAN_PRICES = {0, 10, 100};

    /** Per user id: the balances (in the order of TYPES), the transactions (newest first), the paid subscription. */
    public static final Map<Integer, double[]> balances = new HashMap<>();
    public static final Map<Integer, List<JsonObject>> history = new HashMap<>();
    public static final Map<Integer, JsonObject> subscriptions = new HashMap<>();

    private WalletApi() {
    }

    static void register(final Backend b) {
        b.chat("GET", "/rest/user/walletAmount", true, r -> {
            JsonArray wallets = new JsonArray();
            for (int i = 0; i < TYPES.length; i++) {
                wallets.add(Json.obj("walletType", TYPES[i], "walletName", NAMES[i][0], "walletNameZh", NAMES[i][1],
                        "amount", balances(r.user)[i]));
            }
            return Json.env(200, Json.obj("wallets", wallets));
        });
        b.chat("GET", "/rest/user/walletHistory(?:/([0-9]+))?", true, r ->
                historyOf(r.user, r.p[1] == null ? 1 : Integer.parseInt(r.p[1]), r.p[1] != null, null));
        b.chat("GET", "/rest/wallet/subscriptionAndTransferHistory", true, r ->
                historyOf(r.user, 1, false, "CREDIT_TRANSFER SUBSCRIPTION"));
        b.chat("GET", "/rest/wallet/ImbOmbHistory", true, r ->
                historyOf(r.user, 1, false, "MESSAGE_INCOMING MESSAGE_OUTGOING"));

        b.chat("POST", "/rest/user/transferCredits", true, r -> {
            JsonObject q = r.body();
            String to = Json.str(q, "userNameOrPhoneNumber");
            Store.User u = to == null ? null : b.store.userByName(to);
            for (Store.User x : b.store.users.values()) if (u == null && to != null && to.equals(x.phone)) u = x;
            if (u == null) return Json.error(404, "user", "User does not exist");
            if (u == r.user) return Json.error(403, "user", "You can't transfer credits to yourself");
            int type = q.get("walletType").getAsInt(), i = index(type);
            double credits = q.get("credits").getAsDouble();
            if (i < 0 || credits <= 0 || balances(r.user)[i] < credits) return Json.error(400, "credits", "Insufficient balance");
            balances(r.user)[i] -= credits;
            balances(u)[i] += credits;
            String remarks = Json.str(q, "remarks");
            add(r.user, entry("DEBIT", "CREDIT_TRANSFER", type, credits, remarks, u));
            add(u, entry("CREDIT", "CREDIT_TRANSFER", type, credits, remarks, r.user));
            Map<String, String> push = new HashMap<>();
            push.put("subject", "walletAmountAdded");
            push.put("message", r.user.name + " transferred " + credits + " " + NAMES[i][0] + " points to you");
            b.store.push(u, push);
            return Json.env(200, Json.obj("currentBalance", balances(r.user)[i]));
        });

        b.chat("POST", "/rest/user/subscribe", true, r -> {
            JsonObject q = r.body();
            int plan = q.has("subscription") ? q.getAsJsonObject("subscription").get("id").getAsInt() : 0;
            if (plan < 1 || plan >= PLAN_PRICES.length) return Json.error(400, "subscription", "Unknown subscription");
            if (!"Wallet".equals(Json.str(q, "paymentMethod"))) return Json.error(402, "payment", "Not paid");
            if (balances(r.user)[0] < PLAN_PRICES[plan]) return Json.error(400, "credits", "Insufficient balance");
            balances(r.user)[0] -= PLAN_PRICES[plan];
            JsonObject e = entry("DEBIT", "SUBSCRIPTION", 1, PLAN_PRICES[plan], "Subscription", null);
            e.addProperty("subscriptionId", plan);
            add(r.user, e);
            subscriptions.put(r.user.id, Json.obj("id", plan, "paymentMethod", "Wallet", "date", now()));
            return Json.env(200, r.user.toJson(null));
        });

        // The payment page the app opens in a WebView; its link back ends the payment screen (path "paymentResult").
        b.chat("GET", "/user/payViaWePay", false, r -> {
            Store.User u = b.store.userByToken(r.query.get("authToken"));
            String type = r.query.get("subscriptionType");
            int plan = type != null && type.matches("[12]") ? Integer.parseInt(type) : 0;
            return payPage("WePay", u == null || plan == 0 ? null : (plan == 1 ? "1 month" : "1 year") + ": " + PLAN_PRICES[plan] + " $",
                    "subscriptionType=" + plan);
        });
    }

    /** A payment page (WePay here, AGPPay in OrderApi) that takes no payment: it answers not paid; null what: an invalid request. */
    static Backend.Response payPage(String title, String what, String back) {
        if (what == null) return new Backend.Response(400, "<html><body><p>Invalid payment request</p></body></html>", "text/html; charset=UTF-8");
        return new Backend.Response(200, "<html><body><h3>" + title + "</h3><p>" + what + "</p><p id=\"status\">Not paid</p>"
                + "<a href=\"/user/paymentResult?" + back + "&amp;paid=false\">Back to the app</a></body></html>", "text/html; charset=UTF-8");
    }

    static int index(int type) {
        for (int i = 0; i < TYPES.length; i++) if (TYPES[i] == type) return i;
        return -1;
    }

    /** The user's balances; a new user gets the starting ones, credited by the admin. */
    static double[] balances(Store.User u) {
        double[] w = balances.get(u.id);
        if (w == null) {
            balances.put(u.id, w = START.clone());
            for (int i = 0; i < TYPES.length; i++) if (START[i] > 0) add(u, entry("CREDIT", "ADD_MONEY_REQUEST", TYPES[i], START[i], "Credited by admin", null));
        }
        return w;
    }

    static void add(Store.User u, JsonObject e) {
        List<JsonObject> list = history.get(u.id);
        if (list == null) history.put(u.id, list = new ArrayList<>());
        list.add(0, e);
    }

    static JsonObject entry(String action, String transactionAction, int type, double amount, String comment, Store.User other) {
        JsonObject e = Json.obj("action", action, "transactionAction", transactionAction, "walletType", type,
                "comment", comment, "date", now(), "DEBIT".equals(action) ? "amountDeducted" : "amountAdded", amount);
        if (other != null) {
            e.add("fromUser", Json.obj("id", String.valueOf(other.id), "name", other.name, "userName", other.userName,
                    "profileImageUrl", other.profileImageUrl, "gender", other.gender));
        }
        return e;
    }

    /** The history of one wallet (byType) or of all, optionally of some transaction actions; the balance of that wallet. */
    static Object historyOf(Store.User u, int type, boolean byType, String actions) {
        int i = index(type);
        if (i < 0) return Json.error(404, "walletType", "No such wallet");
        double balance = balances(u)[i];
        JsonArray out = new JsonArray();
        List<JsonObject> list = history.get(u.id);
        for (JsonObject e : list == null ? new ArrayList<JsonObject>() : list) {
            if (byType && e.get("walletType").getAsInt() != type) continue;
            if (actions != null && !(" " + actions + " ").contains(" " + e.get("transactionAction").getAsString() + " ")) continue;
            out.add(e);
        }
        return Json.env(200, Json.obj("currentBalance", balance, "walletTransactionHistory", out));
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }
}
