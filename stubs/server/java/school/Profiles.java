package school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Profile area of the school server stand-in: a signed-in parent's students (api/profile, a list
 * of the app's ProfileModel) and a teacher's own profile with the classes taken (api/tprofile,
 * the app's TProfileModel). Another role gets 404.
 */
class Profiles {

    static void register(SchoolServer server) {
        server.route("GET", "api/profile", r -> students(server, r));
        server.route("GET", "api/tprofile", r -> teacher(server, r));
    }

    private static Object students(SchoolServer server, SchoolServer.Request r) {
        if (!"parent".equals(r.role)) return SchoolServer.reply(404, "No students for this account.");
        JsonArray students = new JsonArray();
        for (JsonElement id : r.user.getAsJsonArray("students")) {
            JsonObject student = server.find("students", "idStudent", id.getAsString());
            if (student != null) students.add(student);
        }
        return students;
    }

    private static Object teacher(SchoolServer server, SchoolServer.Request r) {
        if (!"teacher".equals(r.role)) return SchoolServer.reply(404, "No teacher profile for this account.");
        JsonObject profile = r.user.deepCopy();
        profile.remove("password");
        profile.remove("firebase");
        String idTeacher = profile.get("idTeacher").getAsString();
        JsonArray classes = new JsonArray();
        for (JsonElement row : server.table("teacher_classes")) {
            if (row.getAsJsonObject().get("idTeacher").getAsString().equals(idTeacher)) classes.add(row);
        }
        JsonObject body = new JsonObject();
        body.add("profile", profile);
        body.add("class", classes);
        return body;
    }
}
