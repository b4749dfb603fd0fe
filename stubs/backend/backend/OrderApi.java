package backend;

/** The the shop's checkout calls: addresses, orders, payment of the backend stand-in (port 8082, under /api/v1). */
final class OrderApi {

    private OrderApi() {
    }

    static void register(final Backend b) {
    }
}
