package backend;

import backend.Store.User;

/** The chat REST calls of the backend stand-in (port 8080, under /rest). */
final class ChatApi {

    private ChatApi() {
    }

    static void register(final Backend b) {
        final Store s = b.store;
        // the clock the app takes its time offset from: [timetoken] in 100 ns units
        b.chat("GET", "/time/0", false, r -> "[" + System.currentTimeMillis() * 10000L + "]");
        b.chat("GET", "/rest/user", true, r -> Json.env(200, r.user.toJson(null)));
    }
}
