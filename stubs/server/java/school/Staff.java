package school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Staff area of the school server stand-in, for a signed-in teacher: the students of one of the
 * teacher's class sections with their attendance on a date (api/classes/{id}/section/{secId}/date/
 * {dated}, the app's AStudentModel), today's attendance marks by enrollment number
 * (api/teacher/manual/attendance, kept in the attendance table as idStudent, date yyyy-MM-dd and
 * status; a row the school's device marked, "automatic", stays as it is) and the teacher's salary
 * structure and payments (api/salary, the app's SalaryModel). Another role, or a class the teacher
 * doesn't take, gets 404.
 */
class Staff {

    static void register(SchoolServer server) {
        server.route("GET", "api/classes/{id}/section/{secId}/date/{dated}", r -> students(server, r));
        server.route("POST", "api/teacher/manual/attendance", r -> mark(server, r));
        server.route("GET", "api/salary", r -> salary(server, r));
    }

    private static boolean teaches(SchoolServer server, SchoolServer.Request r, String idClass, String idSection) {
        if (!"teacher".equals(r.role)) return false;
        for (JsonElement row : server.table("teacher_classes")) {
            JsonObject c = row.getAsJsonObject();
            if (c.get("idTeacher").getAsString().equals(r.user.get("idTeacher").getAsString())
                    && c.get("idClass").getAsString().equals(idClass) && c.get("idSection").getAsString().equals(idSection)) return true;
        }
        return false;
    }

    private static JsonObject attendance(SchoolServer server, String idStudent, String date) {
        for (JsonElement row : server.table("attendance")) {
            JsonObject a = row.getAsJsonObject();
            if (a.get("idStudent").getAsString().equals(idStudent) && a.get("date").getAsString().equals(date)) return a;
        }
        return null;
    }

    private static Object students(SchoolServer server, SchoolServer.Request r) {
        if (!teaches(server, r, r.param("id"), r.param("secId"))) return SchoolServer.reply(404, "No such class.");
        JsonArray out = new JsonArray();
        for (JsonElement row : server.table("students")) {
            JsonObject s = row.getAsJsonObject();
            if (!s.get("idClass").getAsString().equals(r.param("id")) || !s.get("idSection").getAsString().equals(r.param("secId"))) continue;
            JsonObject a = attendance(server, s.get("idStudent").getAsString(), r.param("dated"));
            JsonObject student = new JsonObject();
            for (String key : new String[]{"idStudent", "firstName", "middleName", "lastName", "ecNo"}) student.add(key, s.get(key));
            student.add("status", a == null ? null : a.get("status"));
            student.addProperty("automatic", a != null && a.has("automatic") && a.get("automatic").getAsBoolean());
            out.add(student);
        }
        return out;
    }

    /**
     * The body is the app's org.json JSONArray of {ecNo, studentStatus} as Gson writes it:
     * {"values": [{"nameValuePairs": {...}}, ...]}. The marks are for today.
     */
    private static Object mark(SchoolServer server, SchoolServer.Request r) {
        JsonArray marks = r.json().getAsJsonObject().getAsJsonArray("values");
        String today = LocalDate.now().toString();
        List<JsonObject> students = new ArrayList<>();
        List<String> statuses = new ArrayList<>();
        for (JsonElement element : marks) {
            JsonObject mark = element.getAsJsonObject().getAsJsonObject("nameValuePairs");
            JsonObject student = server.find("students", "ecNo", mark.get("ecNo").getAsString());
            if (student == null || !teaches(server, r, student.get("idClass").getAsString(), student.get("idSection").getAsString())) {
                JsonObject failed = new JsonObject();
                failed.addProperty("success", "FAILED");
                failed.addProperty("message", "Enrollment No. " + mark.get("ecNo").getAsString() + " is not in your classes.");
                return failed;
            }
            students.add(student);
            statuses.add(mark.get("studentStatus").getAsString());
        }
        for (int i = 0; i < students.size(); i++) {
            String idStudent = students.get(i).get("idStudent").getAsString();
            JsonObject row = attendance(server, idStudent, today);
            if (statuses.get(i).equals("I") || row != null && row.has("automatic") && row.get("automatic").getAsBoolean()) continue;
            if (row == null) {
                row = new JsonObject();
                row.addProperty("idStudent", idStudent);
                row.addProperty("date", today);
                server.table("attendance").add(row);
            }
            row.addProperty("status", statuses.get(i));
        }
        JsonObject done = new JsonObject();
        done.addProperty("success", "SUCCESS");
        done.addProperty("message", "Attendance saved.");
        return done;
    }

    private static Object salary(SchoolServer server, SchoolServer.Request r) {
        if (!"teacher".equals(r.role)) return SchoolServer.reply(404, "No salary for this account.");
        JsonObject row = server.find("salary", "idTeacher", r.user.get("idTeacher").getAsString());
        if (row != null) return row;
        JsonObject none = new JsonObject();
        none.add("salary", null);
        none.add("transaction", new JsonArray());
        return none;
    }
}
