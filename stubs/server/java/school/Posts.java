package school;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Posts area of the school server stand-in: circulars (table circulars, the app's NoticeModel),
 * homework (table homework, HomeworkModel) and practice sets (table practice, PracticeModel).
 * A row reaches a student when it is of the student's school and each of its idClass, idSection and
 * idStudent is empty, null, "All" or the student's own. A teacher sees every circular of the school,
 * and the homework and practice sets of the classes and sections taught (teacher_classes). Lists are
 * newest first in pages of 20 from the {limit} offset; a teacher deletes what they see. An attachment
 * (noticeFile, homeworkFile, practiceFile: a file name, "" for none) is the file
 * files/{idSchool}/circular|homework|practice/{name}, looked up as the Files area does (uploads go
 * into storedFiles under that path below files/), and is sent with the type its name gives.
 */
class Posts {

    static class Kind {
        final String table, id, file, folder;
        final boolean wholeSchool;

        Kind(String table, String id, String file, String folder, boolean wholeSchool) {
            this.table = table;
            this.id = id;
            this.file = file;
            this.folder = folder;
            this.wholeSchool = wholeSchool;
        }
    }

    static final Kind CIRCULAR = new Kind("circulars", "idNoticeboard", "noticeFile", "circular", true);
    static final Kind HOMEWORK = new Kind("homework", "idHomework", "homeworkFile", "homework", false);
    static final Kind PRACTICE = new Kind("practice", "idSet", "practiceFile", "practice", false);

    static void register(SchoolServer server) {
        // The attachment paths come first: api/circular/attachment/7 also fits api/circular/{id}/{limit}.
        server.route("GET", "api/circular/attachment/{id}", r -> file(server, r, CIRCULAR));
        server.route("GET", "api/homework/{id}", r -> file(server, r, HOMEWORK));
        server.route("GET", "api/teacher/homework/docs/{id}", r -> file(server, r, HOMEWORK));
        server.route("GET", "api/practice/attachment/{id}", r -> file(server, r, PRACTICE));
        server.route("GET", "api/praticeset/attachment/{id}", r -> file(server, r, PRACTICE));
        server.route("GET", "api/circular/{id}/{limit}", r -> studentPage(server, r, CIRCULAR));
        server.route("GET", "api/homework/{id}/{limit}", r -> studentPage(server, r, HOMEWORK));
        server.route("GET", "api/practice/{id}/{limit}", r -> studentPage(server, r, PRACTICE));
        server.route("GET", "api/teacher/circular/{limit}", r -> teacherPage(server, r, CIRCULAR));
        server.route("GET", "api/teacher/homework/{limit}", r -> teacherPage(server, r, HOMEWORK));
        server.route("GET", "api/praticeset/{limit}", r -> teacherPage(server, r, PRACTICE));
        server.route("DELETE", "api/circular/{id}", r -> delete(server, r, CIRCULAR));
        server.route("DELETE", "api/homework/{id}", r -> delete(server, r, HOMEWORK));
        server.route("DELETE", "api/teacher/praticeset/{id}", r -> delete(server, r, PRACTICE));
    }

    private static Object studentPage(SchoolServer server, SchoolServer.Request r, Kind kind) {
        JsonObject student = server.ownStudent(r, r.param("id"));
        if (student == null) return SchoolServer.reply(404, "No such student.");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : server.table(kind.table)) {
            if (reaches(row.getAsJsonObject(), student, "idClass", "idSection", "idStudent")) rows.add(row.getAsJsonObject());
        }
        return page(rows, kind, r.intParam("limit"));
    }

    private static Object teacherPage(SchoolServer server, SchoolServer.Request r, Kind kind) {
        if (!"teacher".equals(r.role)) return SchoolServer.reply(404, "Not a teacher.");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : server.table(kind.table)) {
            if (seenByTeacher(server, r.user, row.getAsJsonObject(), kind)) rows.add(row.getAsJsonObject());
        }
        return page(rows, kind, r.intParam("limit"));
    }

    private static Object delete(SchoolServer server, SchoolServer.Request r, Kind kind) {
        JsonObject row = server.find(kind.table, kind.id, r.param("id"));
        if (row == null || !"teacher".equals(r.role) || !seenByTeacher(server, r.user, row, kind)) {
            return SchoolServer.reply(404, "No such post.");
        }
        server.table(kind.table).remove(row);
        JsonObject body = new JsonObject();
        body.addProperty("success", "SUCCESS");
        body.addProperty("message", "Deleted.");
        return body;
    }

    /** The attachment of a post that the user sees: a parent's student or the teacher. */
    private static Object file(SchoolServer server, SchoolServer.Request r, Kind kind) throws Exception {
        JsonObject row = server.find(kind.table, kind.id, r.param("id"));
        boolean seen = false;
        if (row != null && "teacher".equals(r.role)) seen = seenByTeacher(server, r.user, row, kind);
        if (row != null && "parent".equals(r.role)) {
            for (JsonElement id : r.user.getAsJsonArray("students")) {
                JsonObject student = server.find("students", "idStudent", id.getAsString());
                seen |= student != null && reaches(row, student, "idClass", "idSection", "idStudent");
            }
        }
        String name = seen ? text(row, kind.file) : "";
        if (name.isEmpty()) return SchoolServer.reply(404, "No such attachment.");
        Object file = Files.file(server, text(row, "idSchool") + "/" + kind.folder + "/" + name);
        if (!(file instanceof byte[])) return file;
        SchoolServer.Reply reply = new SchoolServer.Reply(200, file);
        String type = URLConnection.guessContentTypeFromName(name);
        reply.contentType = type == null ? "application/octet-stream" : type;
        return reply;
    }

    static boolean seenByTeacher(SchoolServer server, JsonObject teacher, JsonObject row, Kind kind) {
        if (kind.wholeSchool) return reaches(row, teacher);
        for (JsonElement taught : server.table("teacher_classes")) {
            JsonObject tc = taught.getAsJsonObject();
            if (text(tc, "idTeacher").equals(text(teacher, "idTeacher")) && reaches(row, tc, "idClass", "idSection")) return true;
        }
        return false;
    }

    /** Whether a row of the target's school is meant for it: each key empty, "All" or the target's. */
    private static boolean reaches(JsonObject row, JsonObject target, String... keys) {
        if (!text(row, "idSchool").equals(text(target, "idSchool"))) return false;
        for (String key : keys) {
            String value = text(row, key);
            if (!value.isEmpty() && !value.equalsIgnoreCase("all") && !value.equals(text(target, key))) return false;
        }
        return true;
    }

    private static Object page(List<JsonObject> rows, Kind kind, int offset) {
        rows.sort(Comparator.comparing((JsonObject row) -> text(row, "publishDate"))
                .thenComparing(row -> row.get(kind.id).getAsInt()).reversed());
        return SchoolServer.page(rows, offset);
    }

    static String text(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
