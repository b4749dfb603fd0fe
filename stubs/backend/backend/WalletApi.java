package backend;

/** The the wallet and subscription calls of the backend stand-in (port 8080, under /rest). */
final class WalletApi {

    private WalletApi() {
    }

    static void register(final Backend b) {
    }
}
