package backend;

/** The shop calls of the backend stand-in (port 8082, under /api/v1). */
final class ShopApi {

    private ShopApi() {
    }

    static void register(final Backend b) {
    }
}
