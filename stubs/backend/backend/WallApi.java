package backend;

/** The the wall calls: posts, likes, comments, notifications, reports of the backend stand-in (port 8080, under /rest). */
final class WallApi {

    private WallApi() {
    }

    static void register(final Backend b) {
    }
}
