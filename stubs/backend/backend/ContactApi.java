package backend;

import backend.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The contact calls of the backend stand-in (port 8080, under /rest): each user's contacts with
 * their statuses (1 friend, 4 sent, 5 received, 2 rejected me, 9 I rejected, 3 stranger, 0 none;
 * both sides kept consistent), phone books, search by user name and profiles.
 */
public final class ContactApi {

    /** One contact as its owner sees it: the status and when it last changed (UTC, as the app sends it). */
    static final class Rel {
        String status, date;

        Rel(String status) {
            this.status = status;
            date = now();
        }
    }

    /** One phone-book entry: name, number, status ("1" listed, "8" invited) and when it changed. */
    public static final class Phone {
        final int id;
        public final String name, number;
        public String status = "1", date = now();

        Phone(int id, String name, String number) {
            this.id = id;
            this.name = name;
            this.number = number;
        }
    }

    /** Per user id: contacts by the other user's id, and the phone book by number. */
    static final Map<Integer, Map<Integer, Rel>> CONTACTS = new HashMap<>();
    static final Map<Integer, Map<String, Phone>> PHONES = new HashMap<>();

    private ContactApi() {
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    static Map<Integer, Rel> contacts(User u) {
        Map<Integer, Rel> m = CONTACTS.get(u.id);
        if (m == null) CONTACTS.put(u.id, m = new LinkedHashMap<>());
        return m;
    }

    /** The user's phone book as uploaded, by number. */
    public static Map<String, Phone> book(User u) {
        Map<String, Phone> m = PHONES.get(u.id);
        if (m == null) PHONES.put(u.id, m = new LinkedHashMap<>());
        return m;
    }

    /** The status a user's contact has for them: "3" (stranger) when none. */
    public static String status(User of, User other) {
        Rel r = contacts(of).get(other.id);
        return r == null ? "3" : r.status;
    }

    public static void set(User a, User b, String forA, String forB) {
        contacts(a).put(b.id, new Rel(forA));
        contacts(b).put(a.id, new Rel(forB));
    }

    /** A user as another sees them (the app's UserLite). */
    static JsonObject lite(User u, User viewer) {
        return Json.obj("id", String.valueOf(u.id), "name", u.name, "userName", u.userName, "wallPostPermission", true,
                "gender", u.gender, "profileImageUrl", u.profileImageUrl, "countryCode", u.countryCode, "phone", u.phone,
                "status", u.status, "contactStatus", status(viewer, u));
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    /** The user whose number (with or without the country code) a phone-book number is. */
    static User byNumber(Store s, String number) {
        String n = digits(number);
        for (User u : s.users.values()) {
            String p = digits(u.phone);
            if (!p.isEmpty() && (n.equals(p) || n.equals(digits(u.countryCode) + p))) return u;
        }
        return null;
    }

    /** Tells the owners of phone books holding a new user's number (subject contactSignUp). */
    public static void signedUp(Store s, User u) {
        for (Map.Entry<Integer, Map<String, Phone>> book : PHONES.entrySet()) {
            for (Phone p : book.getValue().values()) {
                User owner = s.users.get(book.getKey());
                if (owner != null && owner != u && byNumber(s, p.number) == u) {
                    p.date = now();
                    s.push(owner, push("contactSignUp", u, null, p.name + " joined"));
                }
            }
        }
    }

    static Map<String, String> push(String subject, User from, String status, String message) {
        Map<String, String> m = new HashMap<>();
        m.put("subject", subject);
        m.put("userId", String.valueOf(from.id));
        if (status != null) m.put("status", status);
        m.put("message", message);
        return m;
    }

    /** A user who signed up without an invite and named no introducer is asked for one, once. */
    private static boolean askIntroducer(User u) {
        boolean ask = u.askIntroducer && u.referrer == null;
        u.askIntroducer = false;
        return ask;
    }

    static void register(final Backend b) {
        final Store s = b.store;
        b.chat("POST", "/rest/contacts/phone", true, r -> {
            Map<String, Phone> book = book(r.user);
            JsonElement list = r.body().get("userContact");
            if (list != null && list.isJsonArray()) {
                for (JsonElement e : list.getAsJsonArray()) {
                    String name = Json.str(e.getAsJsonObject(), "name"), number = Json.str(e.getAsJsonObject(), "phoneNumber");
                    if (number != null && !book.containsKey(number)) book.put(number, new Phone(s.nextId(), name, number));
                }
            }
            // the book is kept; the answer asks for the introducer
            if (askIntroducer(r.user)) return Json.error(403, "Has-Introducer", "Name the user who introduced you");
            return Json.env(200, Json.obj("count", book.size()));
        });
        // the user's contacts changed since ?date= (all when it is empty or missing)
        b.chat("GET", "/rest/user/contact/?", true, r -> {
            if (askIntroducer(r.user)) return Json.error(403, "Has-Introducer", "Name the user who introduced you");
            String since = r.query.get("date") == null ? "" : r.query.get("date");
            JsonArray out = new JsonArray();
            Map<Integer, Rel> mine = contacts(r.user);
            for (Map.Entry<Integer, Rel> c : mine.entrySet()) {
                User o = s.users.get(c.getKey());
                if (o != null && c.getValue().date.compareTo(since) >= 0) out.add(Json.obj("contactUser", lite(o, r.user), "status", c.getValue().status));
            }
            for (Phone p : book(r.user).values()) {
                if (p.date.compareTo(since) < 0) continue;
                User o = byNumber(s, p.number);
                if (o == null) out.add(Json.obj("id", String.valueOf(p.id), "name", p.name, "phoneNumber", p.number, "status", p.status));
                else if (o != r.user && !mine.containsKey(o.id)) out.add(Json.obj("contactUser", lite(o, r.user), "status", "3"));
            }
            return Json.env(200, out);
        });
        b.chat("GET", "/rest/user/searchContact/(.+)", true, r -> {
            User u = s.userByName(r.p[1].trim());
            return u == null ? Json.error(404, "user", "No user found") : Json.env(200, lite(u, r.user));
        });
        b.chat("GET", "/rest/user/([0-9]+)/profile", true, r -> {
            User u = s.userById(r.p[1]);
            return u == null ? Json.error(404, "user", "No user found") : Json.env(200, lite(u, r.user));
        });
        // friend request
        b.chat("POST", "/rest/contacts", true, r -> {
            User to = s.userById(String.valueOf(Json.str(r.body(), "id")));
            if (to == null || to == r.user) return Json.error(404, "user", "No user found");
            if ("1".equals(status(r.user, to))) return Json.error(409, "contact", "Already friends");
            set(r.user, to, "4", "5");
            s.push(to, push("contactAddRequest", r.user, null, r.user.name + " sent you a friend request"));
            return Json.env(200, lite(to, r.user));
        });
        b.chat("POST", "/rest/contacts/acceptReject/(true|false)", true, r -> {
            User from = s.userById(String.valueOf(Json.str(r.body(), "id")));
            if (from == null || !"5".equals(status(r.user, from))) return Json.error(404, "contact", "No request from this user");
            boolean accept = "true".equals(r.p[1]);
            set(r.user, from, accept ? "1" : "9", accept ? "1" : "2");
            s.push(from, accept ? push("friendRequestAccepted", r.user, "1", r.user.name + " accepted your friend request")
                    : push("friendRequestRejected", r.user, "2", r.user.name + " rejected your friend request"));
            return Json.env(200, lite(from, r.user));
        });
        b.chat("POST", "/rest/contacts/cancel", true, r -> {
            User to = s.userById(String.valueOf(Json.str(r.body(), "id")));
            if (to == null || !"4".equals(status(r.user, to))) return Json.error(404, "contact", "No request to this user");
            set(r.user, to, "3", "3");
            return Json.env(200, lite(to, r.user));
        });
        b.chat("DELETE", "/rest/contacts/([0-9]+)", true, r -> {
            User o = s.userById(r.p[1]);
            if (o == null || !contacts(r.user).containsKey(o.id)) return Json.error(404, "contact", "Not a contact");
            set(r.user, o, "0", "0");
            return Json.env(200, Json.obj("id", r.p[1]));
        });
        b.chat("GET", "/rest/contacts/invite/([0-9]+)", true, r -> {
            for (Phone p : book(r.user).values()) {
                if (String.valueOf(p.id).equals(r.p[1])) {
                    p.status = "8";
                    p.date = now();
                    return Json.env(200, Json.obj("id", r.p[1], "phoneNumber", p.number));
                }
            }
            return Json.error(404, "contact", "Not in the phone book");
        });
    }
}
