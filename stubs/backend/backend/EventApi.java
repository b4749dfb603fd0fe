package backend;

/** The the event calls: listing, join, details, event wall, event sign-in of the backend stand-in (port 8080, under /rest). */
final class EventApi {

    private EventApi() {
    }

    static void register(final Backend b) {
    }
}
