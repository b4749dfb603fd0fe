package backend;

import backend.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * The wall calls of the backend stand-in (port 8080, under /rest): posts, image upload (served
 * at /files/{name}), likes, comments, the notifications these make for the post's owner, report
 * reasons and blocks. Event wall posts (eventId != 0) belong here too: the app likes, comments on
 * and deletes them by the same /wall calls.
 */
public final class WallApi {

    /** A post, or a comment (its text in text, no comments of its own). */
    public static class Item {
        public int id, eventId;
        public User user;
        public String text, image;
        long at = System.currentTimeMillis();
        public boolean removed;
        public final Map<User, Long> likes = new LinkedHashMap<>(), dislikes = new LinkedHashMap<>();
        public final List<Item> comments = new ArrayList<>();      // newest first
    }

    /** A notification for a post's owner; type 2 commented, 3 liked, 4 disliked. */
    static class Note {
        User from;
        Item post;
        int type;
        long at = System.currentTimeMillis();
        boolean read;
    }

    public static final List<Item> posts = new ArrayList<>();                 // newest first
    static final Map<User, List<Note>> notes = new HashMap<>();        // per owner, newest first
    /** What each user reported and so no longer sees: "user:ID", "wall:ID", "comment:ID" -> reason id. */
    public static final Map<User, Map<String, Integer>> blocks = new HashMap<>();

    private static final Backend.Response GONE = Json.error(404, "wall", "Content removed"),
            NOT_YOURS = Json.error(403, "wall", "Not yours");
    private static final String[] SUBJECTS = {null, "wallPosted", "commentPostedForWall", "wallLiked", "walldisLiked"};

    private WallApi() {
    }

    static void register(final Backend b) {
        final Store s = b.store;
        b.chat("POST", "/rest/imageUpload", true, r -> {
            byte[] image = part(r, "image");
            return image == null ? Json.error(400, "image", "No image") : Json.env(200, saveFile(s, image, ".png"));
        });
        b.chat("GET", "/files/([^/]+)", false, r -> s.files.containsKey(r.p[1])
                ? new Backend.Response(200, s.files.get(r.p[1]), "application/octet-stream") : Json.error(404, "file", "No such file"));

        b.chat("GET", "/rest/wall", true, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (Item p : posts) if (p.eventId == 0 && !p.removed && sees(r.user, p)) out.add(json(p, r.user, false));
            return page(r, "walls", out);
        });
        b.chat("POST", "/rest/wall", true, r -> Json.env(200, json(newPost(s, r.user, r.body(), 0), r.user, true)));
        b.chat("GET", "/rest/wall/([0-9]+)", true, r -> {
            Item p = post(r);
            if (p == null) return GONE;
            for (Note n : notesOf(r.user)) if (n.post == p) n.read = true;
            return Json.env(200, json(p, r.user, true));
        });
        b.chat("PUT", "/rest/wall/([0-9]+)", true, r -> {
            Item p = post(r);
            if (p == null || p.user != r.user) return p == null ? GONE : NOT_YOURS;
            JsonObject o = r.body();
            p.text = Json.str(o, "text");
            if (o.has("image")) p.image = Json.str(o, "image");
            return Json.env(200, json(p, r.user, true));
        });
        b.chat("DELETE", "/rest/wall/([0-9]+)", true, r -> {
            Item p = post(r);
            if (p == null || p.user != r.user) return p == null ? GONE : NOT_YOURS;
            p.removed = true;
            return Json.env(200, "removed");
        });
        b.chat("PUT", "/rest/wall/([0-9]+)/(like|dislike)", true, r -> {
            Item p = post(r);
            if (p == null) return GONE;
            vote(p, r.user, r.p[2].equals("like"));
            note(s, p, r.user, r.p[2].equals("like") ? 3 : 4);
            return Json.env(200, json(p, r.user, false));
        });
        b.chat("DELETE", "/rest/wall/([0-9]+)/likeDislike", true, r -> {
            Item p = post(r);
            if (p == null) return GONE;
            p.likes.remove(r.user);
            p.dislikes.remove(r.user);
            return Json.env(200, json(p, r.user, false));
        });
        b.chat("GET", "/rest/wall/([0-9]+)/(liked|disliked)User", true, r -> {
            Item p = post(r);
            return p == null ? GONE : voters(r.p[2].equals("liked") ? p.likes : p.dislikes);
        });

        b.chat("POST", "/rest/wall/([0-9]+)/comment", true, r -> {
            Item p = post(r);
            if (p == null) return GONE;
            Item c = new Item();
            c.id = s.nextId();
            c.user = r.user;
            c.text = Json.str(r.body(), "comment");
            p.comments.add(0, c);
            note(s, p, r.user, 2);
            return Json.env(200, comment(c, r.user));
        });
        b.chat("PUT", "/rest/wall/([0-9]+)/comment/([0-9]+)", true, r -> {
            Item c = comment(post(r), r.p[2]);
            if (c == null || c.user != r.user) return c == null ? GONE : NOT_YOURS;
            c.text = Json.str(r.body(), "comment");
            return Json.env(200, comment(c, r.user));
        });
        b.chat("DELETE", "/rest/wall/([0-9]+)/comment/([0-9]+)", true, r -> {
            Item p = post(r), c = comment(p, r.p[2]);
            if (c == null) return GONE;
            if (c.user != r.user && p.user != r.user) return NOT_YOURS;
            p.comments.remove(c);
            return Json.env(200, "removed");
        });
        b.chat("PUT", "/rest/wall/([0-9]+)/comment/([0-9]+)/(like|dislike)", true, r -> {
            Item c = comment(post(r), r.p[2]);
            if (c == null) return GONE;
            vote(c, r.user, r.p[3].equals("like"));
            return Json.env(200, comment(c, r.user));
        });
        b.chat("DELETE", "/rest/wall/([0-9]+)/comment/([0-9]+)/(like|dislike)", true, r -> {
            Item c = comment(post(r), r.p[2]);
            if (c == null) return GONE;
            (r.p[3].equals("like") ? c.likes : c.dislikes).remove(r.user);
            return Json.env(200, comment(c, r.user));
        });
        b.chat("GET", "/rest/wall/([0-9]+)/comment/([0-9]+)/(liked|disliked)User", true, r -> {
            Item c = comment(post(r), r.p[2]);
            return c == null ? GONE : voters(r.p[3].equals("liked") ? c.likes : c.dislikes);
        });

        b.chat("GET", "/rest/user/getNotification", true, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (Note n : notesOf(r.user)) {
                JsonObject wall = Json.obj("id", String.valueOf(n.post.id));
                if (n.post.image != null) wall.addProperty("image", n.post.image);
                out.add(Json.obj("fromUser", user(n.from), "wall", wall, "isRead", n.read, "type", n.type, "createdAt", date(n.at)));
            }
            r.user.wallNotificationCount = 0;
            return page(r, "userNotifications", out);
        });

        b.chat("GET", "/rest/block/(user|wall)Reasons/([0-9]+)", true, r -> {
            JsonObject all = JsonParser.parseString(Backend.data("report_reasons.json")).getAsJsonObject().getAsJsonObject(r.p[1]);
            JsonArray reasons = all.has(r.p[2]) ? all.getAsJsonArray(r.p[2]) : all.getAsJsonArray("1"), out = new JsonArray();
            for (int i = 0; i < reasons.size(); i++) out.add(Json.obj("id", i + 1, "reason", reasons.get(i)));
            return Json.env(200, out);
        });
        b.chat("POST", "/rest/(user|wall|wall/comment)/block", true, r -> {
            JsonObject o = r.body();
            String kind = r.p[1].equals("user") ? "user" : r.p[1].equals("wall") ? "wall" : "comment";
            String id = Json.str(o.getAsJsonObject(kind.equals("user") ? "blockedUser" : kind), "id");
            boolean found = kind.equals("user") ? s.userById(id) != null : find(id, kind.equals("comment")) != null;
            if (!found) return GONE;
            if (!blocks.containsKey(r.user)) blocks.put(r.user, new HashMap<String, Integer>());
            blocks.get(r.user).put(kind + ":" + id, o.getAsJsonObject("reason").get("id").getAsInt());
            return Json.env(200, "reported");
        });
    }

    /** A new post (event wall post when eventId != 0) from the body's text and image. */
    public static Item newPost(Store s, User u, JsonObject body, int eventId) {
        Item p = new Item();
        p.id = s.nextId();
        p.user = u;
        p.eventId = eventId;
        p.text = Json.str(body, "text");
        p.image = Json.str(body, "image");
        posts.add(0, p);
        return p;
    }

    /** Keeps the bytes and answers the URL where the stand-in serves them. */
    static String saveFile(Store s, byte[] bytes, String ext) {
        String name = "f" + s.nextId() + ext;
        s.files.put(name, bytes);
        return "http://localhost:" + Backend.CHAT_PORT + "/files/" + name;
    }

    /** The bytes of the multipart form field `name`, or null. */
    static byte[] part(Backend.Request r, String name) {
        String type = r.header("Content-Type"), body = new String(r.raw, StandardCharsets.ISO_8859_1);
        if (type == null || !type.contains("boundary=")) return null;
        for (String p : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")))) {
            int h = p.indexOf("\r\n\r\n");
            if (h > 0 && p.substring(0, h).contains("name=\"" + name + "\"")) {
                return p.substring(h + 4, p.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    /** A page of a list: startIndex (from 1) and count from the query, with endIndex and totalRecords. */
    static JsonObject page(Backend.Request r, String key, List<JsonObject> all) {
        int from = Math.min(Math.max(0, Integer.parseInt(r.query.getOrDefault("startIndex", "1")) - 1), all.size());
        int to = Math.min(from + Integer.parseInt(r.query.getOrDefault("count", "10")), all.size());
        JsonArray a = new JsonArray();
        for (JsonObject o : all.subList(from, to)) a.add(o);
        return Json.env(200, Json.obj(key, a, "endIndex", to, "totalRecords", all.size()));
    }

    /** A post as the app reads it; with its comments for the detail screen. */
    static JsonObject json(Item p, User viewer, boolean withComments) {
        JsonObject o = base(p, viewer);
        if (p.text != null) o.addProperty("text", p.text);
        if (p.image != null) o.addProperty("image", p.image);
        JsonArray comments = new JsonArray();
        for (Item c : p.comments) if (sees(viewer, c)) comments.add(comment(c, viewer));
        o.addProperty("totalWallComments", comments.size());
        if (withComments) o.add("comments", comments);
        return o;
    }

    static JsonObject comment(Item c, User viewer) {
        JsonObject o = base(c, viewer);
        o.addProperty("comment", c.text);
        return o;
    }

    private static JsonObject base(Item i, User viewer) {
        return Json.obj("id", String.valueOf(i.id), "noOfLikes", i.likes.size(), "noOfDislikes", i.dislikes.size(),
                "createdAt", date(i.at), "liked", i.likes.containsKey(viewer), "disLiked", i.dislikes.containsKey(viewer),
                "countryCode", i.user.countryCode, "user", user(i.user));
    }

    static JsonObject user(User u) {
        return Json.obj("id", String.valueOf(u.id), "name", u.name, "userName", u.userName, "phone", u.phone,
                "countryCode", u.countryCode, "gender", u.gender == null ? "" : u.gender,
                "profileImageUrl", u.profileImageUrl, "status", u.status);
    }

    static String date(long at) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(at));
    }

    /** Whether the viewer has not reported the post or comment nor blocked its writer. */
    static boolean sees(User viewer, Item i) {
        Map<String, Integer> b = blocks.get(viewer);
        return b == null || !b.containsKey("user:" + i.user.id) && !b.containsKey("wall:" + i.id) && !b.containsKey("comment:" + i.id);
    }

    static Item post(Backend.Request r) {
        return find(r.p[1], false);
    }

    static Item find(String id, boolean comment) {
        for (Item p : posts) {
            if (p.removed) continue;
            if (!comment && String.valueOf(p.id).equals(id)) return p;
            if (comment && comment(p, id) != null) return comment(p, id);
        }
        return null;
    }

    static Item comment(Item p, String id) {
        if (p != null) for (Item c : p.comments) if (String.valueOf(c.id).equals(id)) return c;
        return null;
    }

    private static void vote(Item i, User u, boolean like) {
        (like ? i.dislikes : i.likes).remove(u);
        (like ? i.likes : i.dislikes).put(u, System.currentTimeMillis());
    }

    private static JsonObject voters(Map<User, Long> votes) {
        JsonArray a = new JsonArray();
        for (Map.Entry<User, Long> v : votes.entrySet()) {
            JsonObject o = user(v.getKey());
            o.addProperty("date", date(v.getValue()));
            a.add(o);
        }
        return Json.env(200, a);
    }

    static List<Note> notesOf(User u) {
        if (!notes.containsKey(u)) notes.put(u, new ArrayList<Note>());
        return notes.get(u);
    }

    /** Tells the post's owner (not about their own doings): a notification, its count and a push. */
    private static void note(Store s, Item p, User from, int type) {
        if (p.user == from) return;
        Note n = new Note();
        n.from = from;
        n.post = p;
        n.type = type;
        notesOf(p.user).add(0, n);
        p.user.wallNotificationCount++;
        Map<String, String> push = new HashMap<>();
        push.put("subject", SUBJECTS[type]);
        push.put("id", String.valueOf(p.id));
        push.put("userId", String.valueOf(from.id));
        push.put("name", from.name);
        push.put("userName", from.userName);
        push.put("gender", from.gender);
        push.put("image", from.profileImageUrl);
        if (p.image != null) push.put("WallImage", p.image);
        s.push(p.user, push);
    }
}
