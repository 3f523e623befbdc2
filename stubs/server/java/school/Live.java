package school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Live area of the school server stand-in: live classes and the school's live stream.
 * <ul>
 * <li>A live class is a row of the conferences table with the keys of the app's VideoConfModel
 * (idConference, title, description, videoKey, isActive) and idSchool, idTeacher, type, idClass and
 * sections (the section ids it is for). type "live" is a conference whose room is the videoKey:
 * isActive "N" until the teacher starts it (api/teacher/conference/create/{id}: "Y", live now) and
 * "W" once ended (api/teacher/conference/end/{id}: its recording is watched on YouTube under the
 * key); type "youtube" is a YouTube video, "W" from the start.</li>
 * <li>api/student/live/conference/{id}/{limit}: those for the parent's student's class and section;
 * api/live/conference/{limit}: the teacher's own. Newest first, in pages of 20 from the offset.</li>
 * <li>api/student/attendance/conference/{id}/{vid}: the student joined the class; kept once in
 * conference_attendance {idConference, idStudent, joinedAt}.</li>
 * <li>api/teacher/conference (multipart type, title, key, description, idClass, section[]) adds one
 * for sections the teacher takes; api/teacher/conference/{id} edits its type, title, key and
 * description; DELETE api/teacher/conference/{id} removes it. A missing or invalid field is 422.</li>
 * <li>api/student/live: {"success": the address of the school's stream (live_streams: idSchool and
 * the stream's path on this server)}.</li>
 * </ul>
 * A student who is not the parent's, a class that isn't the teacher's, or another role gets 404.
 */
class Live {

    static void register(SchoolServer server) {
        server.route("GET", "api/student/live/conference/{id}/{limit}", r -> {
            JsonObject student = server.ownStudent(r, r.param("id"));
            if (student == null) return SchoolServer.reply(404, "No such student.");
            return page(server, row -> text(row, "idClass").equals(text(student, "idClass"))
                    && row.getAsJsonArray("sections").contains(student.get("idSection")), r.intParam("limit"));
        });
        server.route("GET", "api/live/conference/{limit}", r -> {
            if (!"teacher".equals(r.role)) return SchoolServer.reply(404, "Not a teacher.");
            return page(server, row -> text(row, "idTeacher").equals(text(r.user, "idTeacher")), r.intParam("limit"));
        });
        server.route("GET", "api/student/attendance/conference/{id}/{vid}", r -> {
            JsonObject student = server.ownStudent(r, r.param("id"));
            JsonObject row = server.find("conferences", "idConference", r.param("vid"));
            if (student == null || row == null || !text(row, "idClass").equals(text(student, "idClass"))
                    || !row.getAsJsonArray("sections").contains(student.get("idSection"))) {
                return SchoolServer.reply(404, "No such live class.");
            }
            boolean kept = false;
            for (JsonElement a : server.table("conference_attendance")) {
                kept |= text(a.getAsJsonObject(), "idConference").equals(r.param("vid"))
                        && text(a.getAsJsonObject(), "idStudent").equals(r.param("id"));
            }
            if (!kept) {
                JsonObject attendance = new JsonObject();
                attendance.addProperty("idConference", r.param("vid"));
                attendance.addProperty("idStudent", r.param("id"));
                attendance.addProperty("joinedAt", LocalDateTime.now().withNano(0).toString());
                server.table("conference_attendance").add(attendance);
            }
            return SchoolServer.done("Attendance marked.");
        });
        server.route("POST", "api/teacher/conference", r -> {
            if (!"teacher".equals(r.role)) return SchoolServer.reply(404, "Not a teacher.");
            Object invalid = invalid(r);
            if (invalid != null) return invalid;
            JsonArray sections = new JsonArray();
            for (String section : r.params("section[]")) {
                if (!teaches(server, r.user, r.param("idClass"), section)) return SchoolServer.reply(422, "The selected section is invalid.");
                sections.add(section);
            }
            if (sections.size() == 0) return SchoolServer.reply(422, "The section field is required.");
            JsonObject row = new JsonObject();
            row.addProperty("idConference", String.valueOf(server.nextId("conferences", "idConference")));
            row.addProperty("idSchool", text(r.user, "idSchool"));
            row.addProperty("idTeacher", text(r.user, "idTeacher"));
            row.addProperty("idClass", r.param("idClass"));
            row.add("sections", sections);
            row.addProperty("isActive", "N");
            write(row, r);
            server.table("conferences").add(row);
            return SchoolServer.done("Conference added.");
        });
        server.route("POST", "api/teacher/conference/{id}", r -> {
            JsonObject row = own(server, r);
            if (row == null) return SchoolServer.reply(404, "No such live class.");
            Object invalid = invalid(r);
            if (invalid != null) return invalid;
            write(row, r);
            return SchoolServer.done("Conference updated.");
        });
        server.route("DELETE", "api/teacher/conference/{id}", r -> {
            JsonObject row = own(server, r);
            if (row == null) return SchoolServer.reply(404, "No such live class.");
            server.table("conferences").remove(row);
            return SchoolServer.done("Conference deleted.");
        });
        server.route("GET", "api/teacher/conference/create/{id}", r -> status(server, r, "Y"));
        server.route("GET", "api/teacher/conference/end/{id}", r -> status(server, r, "W"));
        server.route("GET", "api/student/live", r -> {
            String idSchool = "teacher".equals(r.role) ? text(r.user, "idSchool")
                    : text(server.find("students", "idStudent", r.user.getAsJsonArray("students").get(0).getAsString()), "idSchool");
            JsonObject stream = server.find("live_streams", "idSchool", idSchool);
            if (stream == null) return SchoolServer.reply(404, "No live stream.");
            JsonObject body = new JsonObject();
            body.addProperty("success", server.baseUrl() + text(stream, "stream"));
            body.addProperty("message", "Live stream.");
            return body;
        });
    }

    /** The 422 answer for a missing title, key or description or an unknown type, else null. */
    private static Object invalid(SchoolServer.Request r) {
        for (String field : new String[]{"title", "key", "description"}) {
            if (r.param(field) == null || r.param(field).trim().isEmpty()) return SchoolServer.reply(422, "The " + field + " field is required.");
        }
        if (!"live".equals(r.param("type")) && !"youtube".equals(r.param("type"))) return SchoolServer.reply(422, "The selected type is invalid.");
        return null;
    }

    /** Writes the posted fields into a row; a YouTube video is watched at once, a live class made one no longer is. */
    private static void write(JsonObject row, SchoolServer.Request r) {
        if ("youtube".equals(r.param("type"))) row.addProperty("isActive", "W");
        else if ("youtube".equals(text(row, "type"))) row.addProperty("isActive", "N");
        row.addProperty("type", r.param("type"));
        row.addProperty("title", r.param("title"));
        row.addProperty("videoKey", r.param("key"));
        row.addProperty("description", r.param("description"));
    }

    private static Object status(SchoolServer server, SchoolServer.Request r, String isActive) {
        JsonObject row = own(server, r);
        if (row == null || !"live".equals(text(row, "type"))) return SchoolServer.reply(404, "No such live class.");
        row.addProperty("isActive", isActive);
        return SchoolServer.done("Y".equals(isActive) ? "Conference started." : "Conference ended.");
    }

    private static JsonObject own(SchoolServer server, SchoolServer.Request r) {
        JsonObject row = server.find("conferences", "idConference", r.param("id"));
        return row != null && "teacher".equals(r.role) && text(row, "idTeacher").equals(text(r.user, "idTeacher")) ? row : null;
    }

    private static boolean teaches(SchoolServer server, JsonObject teacher, String idClass, String idSection) {
        for (JsonElement row : server.table("teacher_classes")) {
            JsonObject c = row.getAsJsonObject();
            if (text(c, "idTeacher").equals(text(teacher, "idTeacher")) && text(c, "idClass").equals(idClass)
                    && text(c, "idSection").equals(idSection)) return true;
        }
        return false;
    }

    private static JsonArray page(SchoolServer server, java.util.function.Predicate<JsonObject> shown, int offset) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : server.table("conferences")) {
            if (shown.test(row.getAsJsonObject())) rows.add(0, row.getAsJsonObject());
        }
        return SchoolServer.page(rows, offset);
    }

    private static String text(JsonObject row, String key) {
        return row == null || !row.has(key) || row.get(key).isJsonNull() ? "" : row.get(key).getAsString();
    }
}
