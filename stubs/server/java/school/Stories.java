package school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Reading area of the school server stand-in: newsletters, positive news, thoughts and short
 * stories (tables newsletters, news, thoughts, stories with the keys of the app's NewsLetterModel,
 * PositiveNewsModel, ThoughtModel and StoryModel), newest first, a page of 20 from the {limit}
 * offset. A row's idClass is "all" or class ids separated by commas. A parent asks with one of
 * their students and gets what that student's school and class see (else 404); a teacher gets all
 * of the school's rows and deletes them. Opening a newsletter records the student's attendance for
 * the day in newsletter_attendance.
 */
class Stories {

    static void register(SchoolServer server) {
        server.route("GET", "api/search/{search}/newsletter/{id}/{limit}", r -> student(server, r, "newsletters", "idNewsletter"));
        server.route("GET", "api/search/{search}/newsletters/{limit}", r -> teacher(server, r, "newsletters", "idNewsletter"));
        server.route("GET", "api/student/attendance/live/{id}", r -> attend(server, r));
        server.route("DELETE", "api/teacher/newsletter/{id}", r -> delete(server, r, "newsletters", "idNewsletter"));
        server.route("GET", "api/news/{id}/{limit}", r -> student(server, r, "news", "idNews"));
        server.route("GET", "api/positive/news/{limit}", r -> teacher(server, r, "news", "idNews"));
        server.route("DELETE", "api/teacher/pnews/{id}", r -> delete(server, r, "news", "idNews"));
        server.route("GET", "api/thoughts/{id}/{limit}", r -> student(server, r, "thoughts", "idThought"));
        server.route("GET", "api/teacher/thoughts/{limit}", r -> teacher(server, r, "thoughts", "idThought"));
        server.route("DELETE", "api/teacher/thought/{id}", r -> delete(server, r, "thoughts", "idThought"));
        server.route("GET", "api/stories/{id}/{limit}", r -> student(server, r, "stories", "idStory"));
        server.route("GET", "api/teacher/stories/{limit}", r -> teacher(server, r, "stories", "idStory"));
        server.route("DELETE", "api/teacher/stories/{id}", r -> delete(server, r, "stories", "idStory"));
    }

    private static Object student(SchoolServer server, SchoolServer.Request r, String table, String idField) {
        JsonObject student = server.ownStudent(r, r.param("id"));
        if (student == null) return SchoolServer.reply(404, "No such student.");
        String idClass = student.get("idClass").getAsString();
        return list(server, r, table, idField, student.get("idSchool").getAsString(),
                row -> row.get("idClass").getAsString().equals("all")
                        || Arrays.asList(row.get("idClass").getAsString().split(",")).contains(idClass));
    }

    private static Object teacher(SchoolServer server, SchoolServer.Request r, String table, String idField) {
        if (!"teacher".equals(r.role)) return SchoolServer.reply(404, "Only for teachers.");
        return list(server, r, table, idField, r.user.get("idSchool").getAsString(), row -> true);
    }

    /** The school's rows that the filter and the search (when it is not "none") keep, newest first, one page. */
    private static JsonArray list(SchoolServer server, SchoolServer.Request r, String table, String idField, String idSchool,
                                  Predicate<JsonObject> filter) {
        String search = r.param("search") == null || r.param("search").equals("none") ? null : r.param("search").toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (!row.get("idSchool").getAsString().equals(idSchool) || !filter.test(row)) continue;
            if (search != null && !(text(row, "title") + " " + text(row, "description")).toLowerCase(Locale.ROOT).contains(search)) continue;
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject row) -> row.get("publishDate").getAsString())
                .thenComparing(row -> row.get(idField).getAsInt()).reversed());
        return SchoolServer.page(rows, r.intParam("limit"));
    }

    private static String text(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    private static Object attend(SchoolServer server, SchoolServer.Request r) {
        JsonObject student = server.ownStudent(r, r.param("id"));
        if (student == null) return SchoolServer.reply(404, "No such student.");
        String today = LocalDate.now().toString();
        for (JsonElement e : server.table("newsletter_attendance")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("idStudent").getAsString().equals(r.param("id")) && row.get("date").getAsString().equals(today)) {
                return SchoolServer.done("Attendance already marked for today");
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("idStudent", r.param("id"));
        row.addProperty("idSchool", student.get("idSchool").getAsString());
        row.addProperty("idClass", student.get("idClass").getAsString());
        row.addProperty("date", today);
        server.table("newsletter_attendance").add(row);
        return SchoolServer.done("Attendance marked");
    }

    private static Object delete(SchoolServer server, SchoolServer.Request r, String table, String idField) {
        if (!"teacher".equals(r.role)) return SchoolServer.reply(404, "Only for teachers.");
        JsonObject row = server.find(table, idField, r.param("id"));
        if (row == null || !row.get("idSchool").getAsString().equals(r.user.get("idSchool").getAsString())) {
            return SchoolServer.reply(404, "No such entry.");
        }
        server.table(table).remove(row);
        return SchoolServer.done("Deleted");
    }
}
