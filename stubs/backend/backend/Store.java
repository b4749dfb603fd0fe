package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The backend stand-in's data, in memory. */
public class Store {

    public static class User {
        public int id;
        public String name, userName, password, phone, countryCode, emailId, gender, status = "", profileImageUrl = "";
        public boolean otpVerified, notificationEnabled = true, appAdmin;
        public String otp;
        public int countryId, languageId = 1;
        public int wallNotificationCount;
        public String pushToken;       // the messaging token the app sent at sign-in (notificationId)
        public String referrer;        // the introducer's user name (sign-up's or AddIntroducerActivity's referrerUser)
        public boolean askIntroducer;  // signed up without an invite: the first contacts call asks for an introducer
        public int userType = 2;       // 1 may not add to the shop's cart (ProductDetailFragment)

        public JsonObject toJson(String authToken) {
            JsonObject o = Json.obj("id", String.valueOf(id), "name", name, "userName", userName, "userType", userType,
                    "isAppAdmin", appAdmin, "phone", phone, "countryCode", countryCode, "emailId", emailId,
                    "wallPostPermission", true, "wallNotificationCount", wallNotificationCount,
                    "profileImageUrl", profileImageUrl, "gender", gender, "status", status, "isOTPVerified", otpVerified);
            if (authToken != null) o.addProperty("authToken", authToken);
            o.add("country", Json.obj("id", countryId, "country", countryName(countryId)));
            o.add("userSetting", Json.obj("language", language(languageId), "notificationEnabled", notificationEnabled));
            return o;
        }
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, User> tokens = new HashMap<>();
    /** The pushes sent to each messaging token, oldest first; the host hands them to the app. */
    public final Map<String, List<Map<String, String>>> pushes = new HashMap<>();
    /** Uploaded files by name, served at GET /files/{name} on 8080 (WallApi.saveFile). */
    public final Map<String, byte[]> files = new HashMap<>();
    // ids differ from run to run: the XMPP server keeps the accounts (named by user id) of earlier runs
    private int nextId = (int) (System.currentTimeMillis() % 2000000000L);

    public static final String[][] LANGUAGES = {{"1", "English", "en"}, {"2", "中文", "zh"}};
    public static final String[][] COUNTRIES = {{"1", "Malaysia", "+60"}, {"2", "Singapore", "+65"}, {"3", "China", "+86"}};

    public int nextId() {
        return nextId++;
    }

    public User addUser(String name, String userName, String password, String phone, String countryCode) {
        User u = new User();
        u.id = nextId();
        u.name = name;
        u.userName = userName;
        u.password = password;
        u.phone = phone;
        u.countryCode = countryCode;
        u.countryId = 1;
        users.put(u.id, u);
        return u;
    }

    public User userByName(String userName) {
        for (User u : users.values()) if (u.userName.equalsIgnoreCase(userName)) return u;
        return null;
    }

    /** Signs a user in: a new token that the app sends back as X-AUTH-TOKEN. */
    public String newToken(User u) {
        String t = UUID.randomUUID().toString();
        tokens.put(t, u);
        return t;
    }

    /** Sends a push (its data: subject and the rest) to the user's device, when it has one. */
    public void push(User to, Map<String, String> data) {
        if (to.pushToken == null) return;
        List<Map<String, String>> list = pushes.get(to.pushToken);
        if (list == null) pushes.put(to.pushToken, list = new ArrayList<>());
        data.values().removeIf(v -> v == null);   // a real push carries only strings
        list.add(data);
    }

    public User userById(String id) {
        try {
            return users.get(Integer.parseInt(id.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public User userByToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** The shop's "Basic base64(userName:password)". */
    public User userByBasic(String auth) {
        if (auth == null || !auth.startsWith("Basic ")) return null;
        String s = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        int i = s.indexOf(':');
        User u = i < 0 ? null : userByName(s.substring(0, i));
        for (User x : users.values()) if (u == null && i > 0 && s.substring(0, i).equalsIgnoreCase(x.emailId)) u = x;   // the shop's e-mail log-in
        return u != null && u.password.equals(s.substring(i + 1)) ? u : null;
    }

    public static JsonObject language(int id) {
        for (String[] l : LANGUAGES) {
            if (Integer.parseInt(l[0]) == id) return Json.obj("id", id, "language", l[1], "language_code", l[2]);
        }
        return null;
    }

    public static String countryName(int id) {
        for (String[] c : COUNTRIES) if (Integer.parseInt(c[0]) == id) return c[1];
        return null;
    }

    public static List<JsonObject> countries() {
        List<JsonObject> out = new ArrayList<>();
        for (String[] c : COUNTRIES) out.add(Json.obj("id", Integer.parseInt(c[0]), "country", c[1], "country_code", c[2]));
        return out;
    }
}
