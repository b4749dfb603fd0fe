package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** JSON helpers of the backend stand-in. */
public final class Json {

    static final Gson GSON = new Gson();

    private Json() {
    }

    /** The chat API's envelope: {"httpStatus": status, "data": data}. */
    public static JsonObject env(int status, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("httpStatus", status);
        o.add("data", tree(data));
        return o;
    }

    /** An error body the app reads as data.messages.key. */
    public static JsonObject messages(String key, String text) {
        JsonObject m = new JsonObject(), d = new JsonObject();
        m.addProperty(key, text);
        d.add("messages", m);
        return d;
    }

    public static Backend.Response error(int status, String key, String text) {
        return new Backend.Response(status, env(status, messages(key, text)), null);
    }

    public static JsonElement tree(Object o) {
        return o instanceof JsonElement ? (JsonElement) o : GSON.toJsonTree(o);
    }

    /** Builds an object from key, value pairs; a null value leaves its key out, as a server does. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    public static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
