package backend;

/** The the stand-alone shop's own calls: splash data, registration, e-mail login, account of the backend stand-in (port 8082, under /api/v1). */
final class ShopAccountApi {

    private ShopAccountApi() {
    }

    static void register(final Backend b) {
    }
}
