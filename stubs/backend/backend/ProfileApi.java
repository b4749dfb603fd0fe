package backend;

import backend.Store.User;

import com.google.gson.JsonObject;

/** The profile calls: the user, settings, password, picture of the backend stand-in (port 8080, under /rest). */
final class ProfileApi {

    private ProfileApi() {
    }

    static void register(final Backend b) {
        // one or more of name, emailId, gender, status, country{id}; referrerUser (AddIntroducerActivity)
        b.chat("PUT", "/rest/user", true, r -> {
            JsonObject o = r.body();
            User u = r.user;
            if (o.has("referrerUser")) {
                User ref = b.store.userByName(String.valueOf(Json.str(o, "referrerUser")));
                if (ref == null || ref == u) return Json.error(404, "referrerUser", "No user found");
                u.referrer = ref.userName;
            }
            if (o.has("name")) u.name = Json.str(o, "name");
            if (o.has("emailId")) u.emailId = Json.str(o, "emailId");
            if (o.has("gender")) u.gender = Json.str(o, "gender");
            if (o.has("status")) u.status = Json.str(o, "status");
            if (o.has("country")) u.countryId = o.getAsJsonObject("country").get("id").getAsInt();
            return Json.env(200, u.toJson(null));
        });
        b.chat("PUT", "/rest/userSettings", true, r -> {
            JsonObject o = r.body();
            if (o.has("language")) r.user.languageId = o.getAsJsonObject("language").get("id").getAsInt();
            if (o.has("notificationEnabled")) r.user.notificationEnabled = o.get("notificationEnabled").getAsBoolean();
            return Json.env(200, r.user.toJson(null));
        });
        b.chat("POST", "/rest/user/changeUserPassword", true, r -> {
            JsonObject o = r.body();
            String old = Json.str(o, "oldPassword"), password = Json.str(o, "password");
            if (!r.user.password.equals(old)) return Json.error(400, "password", "Old password is incorrect");
            r.user.password = password;
            Xmpp.changePassword(String.valueOf(r.user.id), old, password);
            return Json.env(200, r.user.toJson(null));
        });
        // multipart, the picture in the field "image"; served at /files/{name} (WallApi)
        b.chat("POST", "/rest/user/image", true, r -> {
            byte[] image = WallApi.part(r, "image");
            if (image == null) return Json.error(400, "image", "No image");
            r.user.profileImageUrl = WallApi.saveFile(b.store, image, ".png");
            return Json.env(200, r.user.toJson(null));
        });
    }
}
