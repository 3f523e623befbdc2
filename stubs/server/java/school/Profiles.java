package school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;

/**
 * Profile area of the school server stand-in: a signed-in parent's students (api/profile, a list
 * of the app's ProfileModel) and a teacher's own profile with the classes taken (api/tprofile,
 * the app's TProfileModel). Another role gets 404. A parent edits a student's details (api/profile
 * POST, the fields of the app's ProfileModel): the row keeps them, and a profile once edited, or
 * marked "isEditable": "N", can no longer be edited (422).
 */
class Profiles {

    static void register(SchoolServer server) {
        server.route("GET", "api/profile", r -> students(server, r));
        server.route("GET", "api/tprofile", r -> teacher(server, r));
        server.route("POST", "api/profile", r -> edit(server, r));
    }

    /** What the school enters, which a parent's edit leaves as it is. */
    private static final Set<String> LOCKED = Set.of("idStudent", "idSchool", "schoolName",
            "idClass", "className", "idSection", "sectionName", "admissionNo", "ecNo", "isEditable");

    private static Object edit(SchoolServer server, SchoolServer.Request r) {
        String id = r.param("idStudent");
        JsonObject student = server.ownStudent(r, id);
        if (student == null) return SchoolServer.reply(404, "No such student for this account.");
        if (!"Y".equals(student.get("isEditable").getAsString())) {
            return SchoolServer.reply(422, "This profile can no longer be edited.");
        }
        for (Map.Entry<String, String> field : r.params.entrySet()) {
            if (!student.has(field.getKey()) || LOCKED.contains(field.getKey())) continue;
            // An empty photo removes the picture.
            if (field.getKey().equals("photo") && field.getValue().isEmpty()) student.add("photo", null);
            else student.addProperty(field.getKey(), field.getValue());
        }
        student.addProperty("isEditable", "N");
        JsonObject body = new JsonObject();
        body.addProperty("success", "SUCCESS");
        body.addProperty("message", "Profile updated.");
        return body;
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
