package backend;

/** The the account calls: sign up, OTP, log in, forgot password, languages, regions, log out of the backend stand-in (port 8080, under /rest). */
final class AccountApi {

    private AccountApi() {
    }

    static void register(final Backend b) {
    }
}
