package backend;

/** The the profile calls: the user, settings, password, picture of the backend stand-in (port 8080, under /rest). */
final class ProfileApi {

    private ProfileApi() {
    }

    static void register(final Backend b) {
    }
}
