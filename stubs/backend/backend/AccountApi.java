package backend;

import backend.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;

/** The account calls: sign up (app admins named in data/app_admins.json), OTP, log in, forgot password, languages, regions, the admin's ads clicks, log out of the backend stand-in (port 8080, under /rest). */
final class AccountApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountApi() {
    }

    static void register(final Backend b) {
        final Store s = b.store;
        b.chat("POST", "/rest/authenticate/signup", false, r -> {
            JsonObject q = r.body();
            String userName = Json.str(q, "userName"), phone = Json.str(q, "phone"), code = Json.str(q, "countryCode");
            if (s.userByName(userName) != null) return Json.error(409, "userName", "User already exist");
            for (User o : s.users.values()) {
                if (phone != null && phone.equals(o.phone) && String.valueOf(code).equals(o.countryCode)) return Json.error(409, "phone", "User already exist");
            }
            User u = s.addUser(Json.str(q, "name"), userName, Json.str(q, "password"), phone, code);
            if (!Xmpp.register(String.valueOf(u.id), u.password)) {
                s.users.remove(u.id);
                return Json.error(500, "xmpp", "chat account not made");
            }
            u.gender = Json.str(q, "gender");
            u.appAdmin = JsonParser.parseString(Backend.data("app_admins.json")).getAsJsonArray().contains(new JsonPrimitive(userName));
            User referrer = s.userByName(String.valueOf(Json.str(q, "referrerUser")));
            if (referrer != null) u.referrer = referrer.userName;
            u.askIntroducer = referrer == null;
            signIn(u, q);
            int country = q.has("country") ? id(q.getAsJsonObject("country")) : -1;
            if (Store.countryName(country) != null) u.countryId = country;
            newOtp(u);
            ContactApi.signedUp(s, u);
            return Json.env(200, u.toJson(s.newToken(u)));
        });
        b.chat("POST", "/rest/authenticate", false, r -> {
            JsonObject q = r.body();
            User u = s.userByName(String.valueOf(Json.str(q, "userName")));
            if (u == null || !u.password.equals(Json.str(q, "password"))) return Json.error(401, "auth", "invalid credentials");
            signIn(u, q);
            return Json.env(200, u.toJson(s.newToken(u)));
        });
        b.chat("POST", "/rest/user/verifyOTP", true, r -> {
            if (r.user.otp == null || !r.user.otp.equals(Json.str(r.body(), "otp"))) return Json.error(403, "otp", "invalid OTP");
            r.user.otp = null;
            r.user.otpVerified = true;
            return Json.env(200, r.user.toJson(null));
        });
        b.chat("GET", "/rest/user/resendOTP", true, r -> {
            newOtp(r.user);
            return Json.env(200, Json.obj("phone", r.user.countryCode + r.user.phone));
        });
        // the ads clicks per day (data/ads_clicks.json), for app admins only
        b.chat("GET", "/rest/admin/adsClickHistory", true, r -> r.user.appAdmin
                ? JsonParser.parseString(Backend.data("ads_clicks.json")) : Json.error(403, "admin", "not an app admin"));
        b.chat("POST", "/rest/user/forgotPassword", false, r -> {
            User u = s.userByName(String.valueOf(Json.str(r.body(), "userName")));
            if (u == null) return Json.error(404, "userName", "user not found");
            System.out.println("SMS to " + u.countryCode + u.phone + ": your password is " + u.password);
            return Json.env(200, Json.obj("phone", u.countryCode + u.phone));
        });
        b.chat("GET", "/rest/language", false, r -> {
            JsonArray a = new JsonArray();
            for (String[] l : Store.LANGUAGES) a.add(Store.language(Integer.parseInt(l[0])));
            return Json.env(200, a);
        });
        b.chat("GET", "/rest/country(?:/([0-9]+))?", false, r -> {
            if (r.p[1] != null && Store.language(Integer.parseInt(r.p[1])) == null) return Json.error(404, "language", "unknown language");
            return Json.env(200, Store.countries());
        });
        b.chat("GET", "/rest/user/logout", true, r -> {
            s.tokens.remove(r.header("X-AUTH-TOKEN"));
            return Json.env(200, Json.obj());
        });
    }

    /** What sign-up and log-in both take from the device: its messaging token and the chosen language. */
    private static void signIn(User u, JsonObject q) {
        if (Json.str(q, "notificationId") != null) u.pushToken = Json.str(q, "notificationId");
        JsonObject setting = q.has("userSetting") ? q.getAsJsonObject("userSetting") : null;
        if (setting != null && setting.has("language") && Store.language(id(setting.getAsJsonObject("language"))) != null) {
            u.languageId = id(setting.getAsJsonObject("language"));
        }
    }

    /** A new 4-digit code; the stand-in sends no SMS, so it prints it. */
    private static void newOtp(User u) {
        u.otp = String.format("%04d", RANDOM.nextInt(10000));
        System.out.println("OTP for " + u.userName + " (" + u.countryCode + u.phone + "): " + u.otp);
    }

    private static int id(JsonObject o) {
        try {
            return Integer.parseInt(Json.str(o, "id"));
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
