package backend;

import backend.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The chat REST calls of the backend stand-in (port 8080, under /rest): the clock, the user, the groups,
 * the chat's image uploads; and the voice-message files the TransferUtility stand-in puts and gets under /s3.
 */
public final class ChatApi {

    /** A chat group; its room on the XMPP server is {@code <id>@conference.localhost}. */
    public static final class Group {
        public int id;
        public String name, channelId, image = "";
        /** Member user id -> {isOwner, chatClearedDate}, in the order they joined. */
        public final Map<Integer, Object[]> members = new LinkedHashMap<>();

        public void add(User u, boolean owner) {
            if (!members.containsKey(u.id)) members.put(u.id, new Object[]{owner, now()});
        }

        boolean owner(User u) {
            return members.containsKey(u.id) && (Boolean) members.get(u.id)[0];
        }
    }

    public static final Map<Integer, Group> groups = new LinkedHashMap<>();
    /** Voice-message files by "bucket/key". */
    public static final Map<String, byte[]> s3 = new HashMap<>();
    /** Users whose next chat image upload is refused (503), as by a busy server. */
    public static final Set<Integer> refuseNextUpload = new HashSet<>();

    private ChatApi() {
    }

    /** A new group owned by the user (the group's id comes from the store's id sequence). */
    public static Group newGroup(Store s, String name, String channelId, User owner) {
        Group g = new Group();
        g.id = s.nextId();
        g.name = name;
        g.channelId = channelId;
        g.add(owner, true);
        groups.put(g.id, g);
        return g;
    }

    static void register(final Backend b) {
        final Store s = b.store;
        // the clock the app takes its time offset from: [timetoken] in 100 ns units
        b.chat("GET", "/time/0", false, r -> "[" + System.currentTimeMillis() * 10000L + "]");
        b.chat("GET", "/rest/user", true, r -> Json.env(200, r.user.toJson(null)));

        // a chat image: kept with its thumbnail (the name the app derives: "_thumb" before the extension)
        b.chat("POST", "/rest/imageUpload/upload", true, r -> {
            byte[] image = WallApi.part(r, "image");
            if (image == null) return Json.error(400, "image", "No image");
            if (refuseNextUpload.remove(r.user.id)) return Json.error(503, "image", "Try again later");
            String url = WallApi.saveFile(s, image, ".png");
            if ("true".equals(r.query.get("resize"))) s.files.put(url.substring(url.lastIndexOf('/') + 1).replace(".png", "_thumb.png"), image);
            return Json.env(200, Json.obj("image", url));
        });
        b.chat("PUT", "/s3/([^/]+)/([^/]+)", false, r -> {
            s3.put(r.p[1] + "/" + r.p[2], r.raw);
            return "";
        });
        b.chat("GET", "/s3/([^/]+)/([^/]+)", false, r -> s3.containsKey(r.p[1] + "/" + r.p[2])
                ? new Backend.Response(200, s3.get(r.p[1] + "/" + r.p[2]), "application/octet-stream") : Json.error(404, "file", "No such key"));

        b.chat("GET", "/rest/group", true, r -> {
            JsonArray a = new JsonArray();
            for (Group g : groups.values()) if (g.members.containsKey(r.user.id)) a.add(json(s, g));
            return Json.env(200, a);
        });
        b.chat("POST", "/rest/group", true, r -> {
            JsonObject o = r.body();
            Group g = newGroup(s, Json.str(o, "groupName"), Json.str(o, "channelId"), r.user);
            List<User> added = addMembers(s, g, o.has("groupMembers") ? o.getAsJsonArray("groupMembers") : new JsonArray());
            push(s, g, "GroupCreated", r.user, null, added);
            return Json.env(200, json(s, g));
        });
        b.chat("GET", "/rest/group/([0-9]+)", true, r -> {
            Group g = groups.get(Integer.parseInt(r.p[1]));
            return g == null || !g.members.containsKey(r.user.id) ? notFound() : Json.env(200, json(s, g));
        });
        b.chat("PUT", "/rest/group/([0-9]+)", true, r -> {
            Group g = ownGroup(r);
            if (g == null) return forbidden();
            if (Json.str(r.body(), "groupName") != null) g.name = Json.str(r.body(), "groupName");
            return Json.env(200, json(s, g));
        });
        b.chat("DELETE", "/rest/group/([0-9]+)", true, r -> {
            Group g = ownGroup(r);
            if (g == null) return forbidden();
            groups.remove(g.id);
            push(s, g, "GroupDeleted", r.user, null, users(s, g));
            return Json.env(200, "deleted");
        });
        b.chat("PUT", "/rest/group/([0-9]+)/members", true, r -> {
            Group g = ownGroup(r);
            if (g == null) return forbidden();
            List<User> added = addMembers(s, g, r.json().getAsJsonArray());
            for (User u : added) push(s, g, "NewMemberAdded", r.user, u, users(s, g));
            return Json.env(200, json(s, g));
        });
        b.chat("GET", "/rest/group/([0-9]+)/changeOwner/([0-9]+)", true, r -> {
            Group g = ownGroup(r);
            User u = s.userById(r.p[2]);
            if (g == null || u == null || !g.members.containsKey(u.id)) return forbidden();
            g.members.get(u.id)[0] = true;
            return Json.env(200, json(s, g));
        });
        b.chat("DELETE", "/rest/group/([0-9]+)/([0-9]+)", true, r -> {
            Group g = ownGroup(r);
            User u = s.userById(r.p[2]);
            if (g == null || u == null || g.members.remove(u.id) == null) return forbidden();
            List<User> to = users(s, g);
            to.add(u);
            push(s, g, "MemberRemoved", r.user, u, to);
            return Json.env(200, json(s, g));
        });
        b.chat("DELETE", "/rest/group/([0-9]+)/leave", true, r -> {
            Group g = groups.get(Integer.parseInt(r.p[1]));
            if (g == null || g.members.remove(r.user.id) == null) return forbidden();
            return Json.env(200, "left");
        });
        b.chat("GET", "/rest/group/([0-9]+)/chatClearedDate", true, r -> {
            Group g = groups.get(Integer.parseInt(r.p[1]));
            if (g == null || !g.members.containsKey(r.user.id)) return forbidden();
            g.members.get(r.user.id)[1] = now();
            return Json.env(200, g.members.get(r.user.id)[1]);
        });
    }

    private static Group ownGroup(Backend.Request r) {
        Group g = groups.get(Integer.parseInt(r.p[1]));
        return g != null && g.owner(r.user) ? g : null;
    }

    /** Adds the users named in [{user:{id}, isOwner}] that exist; returns those added. */
    private static List<User> addMembers(Store s, Group g, JsonArray list) {
        List<User> added = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject m = e.getAsJsonObject();
            User u = s.userById(Json.str(m.getAsJsonObject("user"), "id"));
            if (u == null || g.members.containsKey(u.id)) continue;
            g.add(u, m.has("isOwner") && m.get("isOwner").getAsBoolean());
            added.add(u);
        }
        return added;
    }

    private static List<User> users(Store s, Group g) {
        List<User> out = new ArrayList<>();
        for (int id : g.members.keySet()) out.add(s.users.get(id));
        return out;
    }

    /** The push of a group event (the message the app would get in the room) to each user but the actor. */
    private static void push(Store s, Group g, String subject, User by, User toWhom, List<User> to) {
        JsonObject m = Json.obj("fromUserId", String.valueOf(by.id), "toUserId", "", "msgText", "", "channelId", g.channelId,
                "msgId", UUID.randomUUID().toString(), "timestamp", System.currentTimeMillis(), "isGroup", true,
                "channelName", g.name, "groupId", String.valueOf(g.id), "messageType", subject, "ByWhom", String.valueOf(by.id),
                "ToWhom", toWhom == null ? String.valueOf(g.id) : String.valueOf(toWhom.id));
        for (User u : to) {
            if (u.id == by.id) continue;
            Map<String, String> data = new HashMap<>();
            data.put("subject", subject);
            data.put("msgText", m.toString());
            s.push(u, data);
        }
    }

    static JsonObject json(Store s, Group g) {
        JsonArray members = new JsonArray();
        for (Map.Entry<Integer, Object[]> e : g.members.entrySet()) {
            members.add(Json.obj("user", s.users.get(e.getKey()).toJson(null), "isOwner", e.getValue()[0],
                    "chatClearedDate", e.getValue()[1]));
        }
        return Json.obj("id", String.valueOf(g.id), "groupName", g.name, "channelId", g.channelId, "image", g.image,
                "groupMembers", members);
    }

    private static Backend.Response forbidden() {
        return Json.error(403, "group", "Not allowed");
    }

    private static Backend.Response notFound() {
        return Json.error(404, "group", "No such group");
    }

    /** A server date: UTC, "yyyy-MM-dd HH:mm:ss". */
    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }
}
