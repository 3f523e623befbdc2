package school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.function.Predicate;

/**
 * Schedule area of the school server stand-in: timetables, birthdays with their wishes, and a
 * student's attendance.
 * <ul>
 * <li>api/timetable/{id} (a parent's student): the periods of the student's class and section from
 * the timetable table, with the keys of the app's TimeTableModel; api/timetable/{id}/sec/{ids} (a
 * teacher): {"periods": that class's periods, "classes": the periods the teacher takes there}.</li>
 * <li>api/birthday/{id} (a parent's student): the school's students whose birthday (studentDob's
 * month and day) is today; api/teacher/birthday: those of the teacher's classes. The keys are the
 * app's BirthdayModel. api/student/birthday/wishes keeps a wish (form id, msg and a student's
 * senderId) in the wishes table.</li>
 * <li>api/student/attendance/{id}/month/{month}: the student's rows of the attendance table in that
 * month (1-12) of the year that puts it nearest today, as the app's ATModel (date, status P, IN or
 * A, working: the days marked that month). Attendance rows are {idStudent, date (yyyy-MM-dd),
 * status}; at start they are made from attendance_rules: each Monday to Saturday of the last
 * "months" months before today (today's is the teacher's to mark), absent on the
 * "absentDays" days of the month, else present. Other
 * areas may add rows of the same form.</li>
 * </ul>
 * A student who is not the signed-in parent's, or another role, gets 404.
 */
class Schedule {

    static void register(SchoolServer server) {
        markAttendance(server, LocalDate.now());
        server.route("GET", "api/timetable/{id}", r -> {
            JsonObject student = server.ownStudent(r, r.param("id"));
            return student == null ? SchoolServer.reply(404, "No such student.")
                    : periods(server, student.get("idClass").getAsString(), student.get("idSection").getAsString(), row -> true);
        });
        server.route("GET", "api/timetable/{id}/sec/{ids}", r -> {
            if (!"teacher".equals(r.role)) return SchoolServer.reply(404, "No timetable for this account.");
            String idTeacher = r.user.get("idTeacher").getAsString();
            JsonObject body = new JsonObject();
            body.add("periods", periods(server, r.param("id"), r.param("ids"), row -> true));
            body.add("classes", periods(server, r.param("id"), r.param("ids"),
                    row -> !row.get("idTeacher").isJsonNull() && row.get("idTeacher").getAsString().equals(idTeacher)));
            return body;
        });
        server.route("GET", "api/birthday/{id}", r -> {
            JsonObject student = server.ownStudent(r, r.param("id"));
            return student == null ? SchoolServer.reply(404, "No such student.")
                    : birthdays(server, row -> row.get("idSchool").equals(student.get("idSchool")));
        });
        server.route("GET", "api/teacher/birthday", r -> {
            if (!"teacher".equals(r.role)) return SchoolServer.reply(404, "No classes for this account.");
            return birthdays(server, row -> {
                for (JsonElement taken : server.table("teacher_classes")) {
                    JsonObject c = taken.getAsJsonObject();
                    if (c.get("idTeacher").getAsString().equals(r.user.get("idTeacher").getAsString())
                            && c.get("idClass").equals(row.get("idClass")) && c.get("idSection").equals(row.get("idSection"))) return true;
                }
                return false;
            });
        });
        server.route("POST", "api/student/birthday/wishes", r -> {
            if (server.find("students", "idStudent", String.valueOf(r.param("id"))) == null) return SchoolServer.reply(404, "No such student.");
            if (r.param("msg") == null || r.param("msg").trim().isEmpty()) return SchoolServer.reply(422, "The msg field is required.");
            JsonObject wish = new JsonObject();
            wish.addProperty("idWish", server.nextId("wishes", "idWish"));
            wish.addProperty("idStudent", r.param("id"));
            wish.addProperty("senderId", "teacher".equals(r.role) ? r.user.get("idTeacher").getAsString() : r.param("senderId"));
            wish.addProperty("senderRole", r.role);
            wish.addProperty("msg", r.param("msg"));
            wish.addProperty("date", LocalDate.now().toString());
            server.table("wishes").add(wish);
            JsonObject body = new JsonObject();
            body.addProperty("success", "SUCCESS");
            body.addProperty("message", "Wishes sent.");
            return body;
        });
        server.route("GET", "api/student/attendance/{id}/month/{month}", r -> {
            if (server.ownStudent(r, r.param("id")) == null) return SchoolServer.reply(404, "No such student.");
            YearMonth month = nearest(YearMonth.now(), r.intParam("month"));
            JsonArray days = new JsonArray();
            for (JsonElement row : server.table("attendance")) {
                JsonObject o = row.getAsJsonObject();
                if (o.get("idStudent").getAsString().equals(r.param("id")) && o.get("date").getAsString().startsWith(month + "-")) {
                    JsonObject day = new JsonObject();
                    day.add("date", o.get("date"));
                    day.add("status", o.get("status"));
                    days.add(day);
                }
            }
            for (JsonElement day : days) day.getAsJsonObject().addProperty("working", String.valueOf(days.size()));
            return days;
        });
    }

    private static JsonArray periods(SchoolServer server, String idClass, String idSection, Predicate<JsonObject> which) {
        JsonArray out = new JsonArray();
        for (JsonElement row : server.table("timetable")) {
            JsonObject o = row.getAsJsonObject();
            if (o.get("idClass").getAsString().equals(idClass) && o.get("idSection").getAsString().equals(idSection) && which.test(o)) out.add(o);
        }
        return out;
    }

    private static JsonArray birthdays(SchoolServer server, Predicate<JsonObject> whose) {
        String today = LocalDate.now().toString().substring(4);
        JsonArray out = new JsonArray();
        for (JsonElement row : server.table("students")) {
            JsonObject o = row.getAsJsonObject();
            if (!o.get("studentDob").isJsonNull() && o.get("studentDob").getAsString().endsWith(today) && whose.test(o)) {
                JsonObject birthday = new JsonObject();
                for (String key : new String[]{"idStudent", "firstName", "middleName", "lastName", "className", "sectionName", "studentDob"})
                    birthday.add(key, o.get(key));
                out.add(birthday);
            }
        }
        return out;
    }

    /** The month numbered 1-12 that lies within six months of the given one. */
    private static YearMonth nearest(YearMonth now, int month) {
        YearMonth at = now.withMonth(month);
        if (at.isAfter(now.plusMonths(5))) return at.minusYears(1);
        return at.isBefore(now.minusMonths(6)) ? at.plusYears(1) : at;
    }

    private static void markAttendance(SchoolServer server, LocalDate today) {
        for (JsonElement rule : server.table("attendance_rules")) {
            JsonObject o = rule.getAsJsonObject();
            JsonArray absent = o.getAsJsonArray("absentDays");
            LocalDate day = today.withDayOfMonth(1).minusMonths(o.get("months").getAsInt() - 1);
            for (; day.isBefore(today); day = day.plusDays(1)) {
                if (day.getDayOfWeek() == DayOfWeek.SUNDAY) continue;
                JsonObject row = new JsonObject();
                row.add("idStudent", o.get("idStudent"));
                row.addProperty("date", day.toString());
                boolean away = false;
                for (JsonElement d : absent) away |= d.getAsInt() == day.getDayOfMonth();
                row.addProperty("status", away ? "A" : "P");
                server.table("attendance").add(row);
            }
        }
    }
}
