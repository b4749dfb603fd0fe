package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The event calls of the backend stand-in (port 8080, under /rest): listing near a position, join,
 * details (a private event needs its code), event sign-in, the event wall. The events come from
 * data/events.json; their images are data files served at /files/{name} (WallApi's route).
 */
public final class EventApi {

    public static final Map<Integer, JsonObject> EVENTS = new LinkedHashMap<>();
    /** Per event id: who joined, who gave a private event's code, who signed in at the event. */
    public static final Map<Integer, Set<Integer>> JOINED = new HashMap<>(), ACCESSED = new HashMap<>(), SIGNED_IN = new HashMap<>();

    private static final Backend.Response GONE = Json.error(404, "wall", "Content removed"),
            NOT_YOURS = Json.error(403, "wall", "Not yours");

    private EventApi() {
    }

    static void register(final Backend b) throws IOException {
        for (JsonElement e : JsonParser.parseString(Backend.data("events.json")).getAsJsonArray()) {
            EVENTS.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        for (String png : new String[]{"event_banner.png", "event_footer.png", "event_gallery1.png", "event_gallery2.png"}) {
            b.store.files.put(png, Files.readAllBytes(Paths.get("stubs/backend/data", png)));
        }

        b.chat("GET", "/rest/event(/past)?", true, r -> {
            double lat = Double.parseDouble(r.query.getOrDefault("lat", "0")), lng = Double.parseDouble(r.query.getOrDefault("long", "0"));
            String now = WallApi.date(System.currentTimeMillis());
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject e : EVENTS.values()) {
                if ((Json.str(e, "endDate").compareTo(now) < 0) == (r.p[1] != null)) {
                    JsonObject o = view(e, r.user);
                    o.addProperty("distance", Math.round(km(lat, lng, e) * 10) / 10f);
                    found.add(o);
                }
            }
            found.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
            return WallApi.page(r, "events", found);
        });
        // join and unJoin answer the event as the user now sees it; details also opens it
        b.chat("POST", "/rest/event/(join|unJoin|details)", true, r -> {
            JsonObject e = EVENTS.get(eventId(r.body()));
            if (e == null) return Json.error(404, "event", "Event not found");
            int id = e.get("id").getAsInt();
            if (!r.p[1].equals("unJoin") && e.get("privacy").getAsInt() == 2 && !users(ACCESSED, id).contains(r.user.id)) {
                if (!Json.str(e, "code").equals(Json.str(r.body(), "code"))) return Json.error(401, "code", "Wrong event code");
                users(ACCESSED, id).add(r.user.id);
            }
            if (r.p[1].equals("join")) users(JOINED, id).add(r.user.id);
            if (r.p[1].equals("unJoin")) users(JOINED, id).remove(r.user.id);
            return Json.env(200, view(e, r.user));
        });
        b.chat("POST", "/rest/authenticate/eventSignIn", false, r -> {
            JsonObject q = r.body();
            Store.User u = b.store.userByName(String.valueOf(Json.str(q, "userName")));
            if (u == null || !u.password.equals(Json.str(q, "password"))) return Json.error(401, "auth", "Invalid credentials");
            JsonObject e = EVENTS.get(eventId(q));
            if (e == null) return Json.error(404, "event", "Event not found");
            users(SIGNED_IN, e.get("id").getAsInt()).add(u.id);
            return Json.env(200, view(e, u));
        });

        // The event wall: its posts are wall posts with the event's id (WallApi keeps them, and the
        // app likes, comments on and deletes them by the /wall calls too).
        b.chat("GET", "/rest/eventWall/([0-9]+)", true, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (WallApi.Item p : wall(Integer.parseInt(r.p[1]))) if (WallApi.sees(r.user, p)) out.add(WallApi.json(p, r.user, false));
            return WallApi.page(r, "walls", out);
        });
        b.chat("POST", "/rest/eventWall/+([0-9]+)", true, r -> EVENTS.containsKey(Integer.parseInt(r.p[1]))
                ? Json.env(200, WallApi.json(WallApi.newPost(b.store, r.user, r.body(), Integer.parseInt(r.p[1])), r.user, true))
                : Json.error(404, "event", "Event not found"));
        b.chat("GET", "/rest/eventWall/([0-9]+)/([0-9]+)", true, r -> {
            WallApi.Item p = post(r);
            return p == null ? GONE : Json.env(200, WallApi.json(p, r.user, true));
        });
        b.chat("PUT", "/rest/eventWall/([0-9]+)/([0-9]+)", true, r -> {
            WallApi.Item p = post(r);
            if (p == null || p.user != r.user) return p == null ? GONE : NOT_YOURS;
            p.text = Json.str(r.body(), "text");
            if (r.body().has("image")) p.image = Json.str(r.body(), "image");
            return Json.env(200, WallApi.json(p, r.user, true));
        });
        b.chat("DELETE", "/rest/eventWall/([0-9]+)/([0-9]+)", true, r -> {
            WallApi.Item p = post(r);
            if (p == null || p.user != r.user) return p == null ? GONE : NOT_YOURS;
            p.removed = true;
            return Json.env(200, "removed");
        });
        b.chat("PUT", "/rest/eventWall/([0-9]+)/([0-9]+)(/comment/([0-9]+))?/(like|dislike)", true, r -> {
            WallApi.Item i = r.p[4] == null ? post(r) : WallApi.comment(post(r), r.p[4]);
            if (i == null) return GONE;
            boolean like = r.p[5].equals("like");
            (like ? i.dislikes : i.likes).remove(r.user);
            (like ? i.likes : i.dislikes).put(r.user, System.currentTimeMillis());
            return Json.env(200, r.p[4] == null ? WallApi.json(i, r.user, false) : WallApi.comment(i, r.user));
        });
        b.chat("PUT", "/rest/eventWall/([0-9]+)/([0-9]+)/comment/([0-9]+)", true, r -> {
            WallApi.Item c = WallApi.comment(post(r), r.p[3]);
            if (c == null || c.user != r.user) return c == null ? GONE : NOT_YOURS;
            c.text = Json.str(r.body(), "comment");
            return Json.env(200, WallApi.comment(c, r.user));
        });
        b.chat("DELETE", "/rest/eventWall/([0-9]+)/([0-9]+)/comment/([0-9]+)", true, r -> {
            WallApi.Item p = post(r), c = WallApi.comment(p, r.p[3]);
            if (c == null || c.user != r.user && p.user != r.user) return c == null ? GONE : NOT_YOURS;
            p.comments.remove(c);
            return Json.env(200, "removed");
        });
    }

    /** The event's wall posts, newest first. */
    private static List<WallApi.Item> wall(int eventId) {
        List<WallApi.Item> out = new ArrayList<>();
        for (WallApi.Item p : WallApi.posts) if (p.eventId == eventId && !p.removed) out.add(p);
        return out;
    }

    /** The post r.p[2] of the event r.p[1]. */
    private static WallApi.Item post(Backend.Request r) {
        WallApi.Item p = WallApi.find(r.p[2], false);
        return p != null && p.eventId == Integer.parseInt(r.p[1]) ? p : null;
    }

    public static Set<Integer> users(Map<Integer, Set<Integer>> m, int eventId) {
        Set<Integer> s = m.get(eventId);
        if (s == null) m.put(eventId, s = new HashSet<>());
        return s;
    }

    private static int eventId(JsonObject body) {
        return body.has("event") ? body.getAsJsonObject("event").get("id").getAsInt() : 0;
    }

    /** The event as the user sees it: without its code, with the joins and the user's own rows. */
    private static JsonObject view(JsonObject e, Store.User u) {
        JsonObject o = e.deepCopy();
        o.remove("code");
        int id = e.get("id").getAsInt();
        boolean joined = users(JOINED, id).contains(u.id);
        o.addProperty("isJoiningEvent", joined);
        o.addProperty("usersJoiningEvent", users(JOINED, id).size());
        o.addProperty("isAcessedEvent", users(ACCESSED, id).contains(u.id));
        o.addProperty("wallCount", wall(id).size());
        if (joined) {
            o.add("userData", Json.obj("eventUserDetails", Json.tree(new Object[]{Json.obj("tabNumber", 2,
                    "data", new Object[]{Json.obj("key", "Name", "value", u.name), Json.obj("key", "User name", "value", u.userName)})})));
        }
        return o;
    }

    /** Great-circle distance in km from (lat, lng) to the event. */
    private static double km(double lat, double lng, JsonObject e) {
        double la = Math.toRadians(e.get("latitude").getAsDouble()), lb = Math.toRadians(lat);
        double dl = Math.toRadians(e.get("longitude").getAsDouble() - lng);
        double h = Math.pow(Math.sin((la - lb) / 2), 2) + Math.cos(la) * Math.cos(lb) * Math.pow(Math.sin(dl / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }
}
