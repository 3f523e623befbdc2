package school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Calendar area of the school server stand-in: the events of the signed-in user's school, by date,
 * with the keys of the app's CalendarModel (fromDate as yyyy-MM-dd). A teacher calls api/calendar;
 * a parent calls api/events/{id} with one of their students, else 404.
 */
class Calendar {

    static void register(SchoolServer server) {
        server.route("GET", "api/calendar", r -> "teacher".equals(r.role) ? events(server, r.user.get("idSchool").getAsString())
                : SchoolServer.reply(404, "No calendar for this account."));
        server.route("GET", "api/events/{id}", r -> {
            JsonObject student = server.ownStudent(r, r.param("id"));
            return student != null ? events(server, student.get("idSchool").getAsString())
                    : SchoolServer.reply(404, "No such student.");
        });
    }

    private static JsonArray events(SchoolServer server, String idSchool) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : server.table("events")) {
            if (row.getAsJsonObject().get("idSchool").getAsString().equals(idSchool)) rows.add(row.getAsJsonObject());
        }
        rows.sort(Comparator.comparing(row -> row.get("fromDate").getAsString()));
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }
}
