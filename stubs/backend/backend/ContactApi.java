package backend;

/** The the contact calls: contacts, requests, search, profiles, phone books of the backend stand-in (port 8080, under /rest). */
final class ContactApi {

    private ContactApi() {
    }

    static void register(final Backend b) {
    }
}
