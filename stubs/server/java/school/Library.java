package school;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * E-library area of the school server stand-in: the books of table books (the app's LibModel keys;
 * ePdf names a file served by the Files area at files/{idSchool}/library/{ePdf}), a page of 20 from
 * the {limit} offset, in the table's order. A parent asks with one of their students and gets the
 * books of that student's school and class (else 404); a teacher gets the school's whole e-library.
 */
class Library {

    static void register(SchoolServer server) {
        server.route("GET", "api/ebook/{id}/{limit}", r -> student(server, r));
        server.route("GET", "api/openbook/{limit}", r -> teacher(server, r));
    }

    private static Object student(SchoolServer server, SchoolServer.Request r) {
        JsonObject student = server.ownStudent(r, r.param("id"));
        if (student == null) return SchoolServer.reply(404, "No such student.");
        return books(server, r, student, "idSchool", "idClass");
    }

    private static Object teacher(SchoolServer server, SchoolServer.Request r) {
        if (!"teacher".equals(r.role)) return SchoolServer.reply(404, "Only for teachers.");
        return books(server, r, r.user, "idSchool");
    }

    /** The books whose given keys match the target's, one page. */
    private static Object books(SchoolServer server, SchoolServer.Request r, JsonObject target, String... keys) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.table("books")) {
            JsonObject row = e.getAsJsonObject();
            boolean match = true;
            for (String key : keys) match &= row.get(key).getAsString().equals(target.get(key).getAsString());
            if (match) rows.add(row);
        }
        return SchoolServer.page(rows, r.intParam("limit"));
    }
}
