package school;

import com.google.gson.JsonObject;

/**
 * Sign-in area of the school server stand-in: parents (api/nlogin) and teachers (api/tlogin) sign
 * in with their mobile number and password; a wrong pair is refused with 401.
 */
class Auth {

    static void register(SchoolServer server) {
        server.route("POST", "api/nlogin", false, r -> login(server, r, "parents", "parent"));
        server.route("POST", "api/tlogin", false, r -> login(server, r, "teachers", "teacher"));
    }

    private static Object login(SchoolServer server, SchoolServer.Request r, String table, String role) {
        JsonObject user = server.find(table, "mobile", String.valueOf(r.param("mobile")));
        if (user == null || !user.get("password").getAsString().equals(r.param("password"))) {
            return SchoolServer.reply(401, "These credentials do not match our records.");
        }
        if (r.param("token") != null) user.addProperty("firebase", r.param("token"));
        JsonObject success = new JsonObject();
        success.addProperty("token", server.issueToken(user, role));
        JsonObject body = new JsonObject();
        body.add("success", success);
        body.addProperty("version", 1);
        body.addProperty("maintaince", 0);
        return body;
    }
}
