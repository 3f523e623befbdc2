package school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Exams area of the school server stand-in.
 * <ul>
 * <li>Online exams ("exams": a class section's exam, starting "startsInMinutes" from the server's
 * start, so that one is upcoming, one running and others over; "examTime" is its length, HH:mm):
 * api/quiz/{id}/{limit} lists a parent's student's exams, api/quiz/{limit} a teacher's (of the
 * classes taken), newest first, as the app's ExamListModel; examMarks is the sum of the questions'
 * marks.</li>
 * <li>api/mcq/{id}: the exam's questions ("exam_questions", types as the app names them), without
 * the right option. api/mcq takes the app's answered list back: each answer (userResponse, "NA" if
 * none) is kept in "exam_answers", replacing the student's earlier answer to that question.
 * api/student/exam/upload/{id} keeps a student's photographed answer sheet ("exam" file part, for
 * the "idQuestion" part) in storedFiles and "exam_uploads".</li>
 * <li>api/mcq/student/result/{id}/{idExam}: the student's result, worked out from the kept answers:
 * a chosen option scores the question's marks when it is the right one, else 0; a written answer
 * (short, long, image_long: those the teacher marks) scores the teacher's marks, and until then 0
 * and isPublished "N". highest is the best total of the students who answered. No answers give
 * no results.</li>
 * <li>The teacher's review: api/response/{id}/{limit} lists the students who answered an exam,
 * api/response/result/{id}/{idStudent} their answers (the app's ReviewModel, idValidation being
 * the answer's id), api/response/result/{id} the answer sheet uploaded for an answer, and
 * api/response/result (POST) keeps the marks given to written answers; marks outside 0 to the
 * question's marks get 422 and nothing is kept.</li>
 * <li>Term results ("exam_results": a class section's subjects and each student's marks):
 * api/student/exam/{id}/{limit} lists the student's, api/teacher/exam/{id}/{sid}/{limit} a class's
 * (the app's ExamModel); api/exam/{id} makes the result's PDF: the parent's student's mark sheet,
 * or for a teacher the class's.</li>
 * </ul>
 * A student who is not the signed-in parent's, or a class the teacher doesn't take, gets 404.
 */
class Exams {
    /** The answers a teacher marks, as the app's ReviewAdapter lets them be marked. */
    private static final Set<String> WRITTEN = Set.of("short", "long", "image_long");
    private static final DateTimeFormatter WHEN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(SchoolServer server) {
        LocalDateTime now = LocalDateTime.now().withNano(0);
        for (JsonObject exam : rows(server, "exams", row -> true)) {
            exam.addProperty("examDate", now.plusMinutes(exam.get("startsInMinutes").getAsLong()).format(WHEN));
        }
        server.route("GET", "api/quiz/{id}/{limit}", r -> {
            JsonObject student = server.ownStudent(r, r.param("id"));
            return student == null ? SchoolServer.reply(404, "No such student.") : exams(server, r, exam -> sameClass(exam, student));
        });
        server.route("GET", "api/quiz/{limit}", r -> "teacher".equals(r.role)
                ? exams(server, r, exam -> teaches(server, r, exam)) : SchoolServer.reply(404, "No exams for this account."));
        server.route("GET", "api/mcq/student/result/{id}/{idExam}", r -> result(server, r));
        server.route("GET", "api/mcq/{id}", r -> questions(server, r));
        server.route("POST", "api/mcq", r -> submit(server, r));
        server.route("POST", "api/student/exam/upload/{id}", r -> upload(server, r));
        server.route("GET", "api/response/result/{id}/{idStudent}", r -> answersToReview(server, r));
        server.route("GET", "api/response/result/{id}", r -> answerSheet(server, r));
        server.route("POST", "api/response/result", r -> review(server, r));
        server.route("GET", "api/response/{id}/{limit}", r -> responders(server, r));
        server.route("GET", "api/student/exam/{id}/{limit}", r -> {
            JsonObject student = server.ownStudent(r, r.param("id"));
            return student == null ? SchoolServer.reply(404, "No such student.")
                    : results(server, r, row -> sameClass(row, student) && row.getAsJsonObject("marks").has(r.param("id")));
        });
        server.route("GET", "api/teacher/exam/{id}/{sid}/{limit}", r -> teaches(server, r, r.param("id"), r.param("sid"))
                ? results(server, r, row -> row.get("idClass").getAsString().equals(r.param("id")) && row.get("idSection").getAsString().equals(r.param("sid")))
                : SchoolServer.reply(404, "No such class."));
        server.route("GET", "api/exam/{id}", r -> resultFile(server, r));
    }

    private static List<JsonObject> rows(SchoolServer server, String table, Predicate<JsonObject> which) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : server.table(table)) {
            if (which.test(row.getAsJsonObject())) rows.add(row.getAsJsonObject());
        }
        return rows;
    }

    private static String text(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String marks(double marks) {
        return String.format(Locale.ROOT, "%.2f", marks);
    }

    private static boolean sameClass(JsonObject row, JsonObject other) {
        return row.get("idClass").equals(other.get("idClass")) && row.get("idSection").equals(other.get("idSection"));
    }

    private static boolean teaches(SchoolServer server, SchoolServer.Request r, String idClass, String idSection) {
        if (!"teacher".equals(r.role)) return false;
        for (JsonObject taken : rows(server, "teacher_classes", c -> c.get("idTeacher").getAsString().equals(r.user.get("idTeacher").getAsString()))) {
            if (taken.get("idClass").getAsString().equals(idClass) && taken.get("idSection").getAsString().equals(idSection)) return true;
        }
        return false;
    }

    private static boolean teaches(SchoolServer server, SchoolServer.Request r, JsonObject exam) {
        return exam != null && teaches(server, r, exam.get("idClass").getAsString(), exam.get("idSection").getAsString());
    }

    private static List<JsonObject> questions(SchoolServer server, String idExam) {
        return rows(server, "exam_questions", q -> q.get("idExam").getAsString().equals(idExam));
    }

    private static Object exams(SchoolServer server, SchoolServer.Request r, Predicate<JsonObject> which) {
        List<JsonObject> exams = rows(server, "exams", which);
        exams.sort(Comparator.comparing((JsonObject exam) -> exam.get("examDate").getAsString()).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject exam : exams) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"idExam", "examName", "examDate", "examTime"}) row.add(key, exam.get(key));
            double total = 0;
            for (JsonObject question : questions(server, exam.get("idExam").getAsString())) total += question.get("marks").getAsDouble();
            row.addProperty("examMarks", marks(total));
            out.add(row);
        }
        return SchoolServer.page(out, r.intParam("limit"));
    }

    /** The exam, when one of the signed-in parent's students sits it, else null. */
    private static JsonObject examOfOwnStudent(SchoolServer server, SchoolServer.Request r, String idExam, String idStudent) {
        JsonObject exam = server.find("exams", "idExam", idExam);
        JsonObject student = server.ownStudent(r, idStudent);
        return exam != null && student != null && sameClass(exam, student) ? exam : null;
    }

    private static Object questions(SchoolServer server, SchoolServer.Request r) {
        JsonObject exam = server.find("exams", "idExam", r.param("id"));
        boolean sits = false;
        if (exam != null && "parent".equals(r.role)) {
            for (JsonElement own : r.user.getAsJsonArray("students")) sits |= examOfOwnStudent(server, r, r.param("id"), own.getAsString()) != null;
        }
        if (!sits) return SchoolServer.reply(404, "No such exam.");
        JsonArray out = new JsonArray();
        for (JsonObject question : questions(server, r.param("id"))) {
            JsonObject row = question.deepCopy();
            row.remove("answerCorrect");
            row.addProperty("results", marks(row.remove("marks").getAsDouble()));
            out.add(row);
        }
        return out;
    }

    /** Keeps the answered list that Mcq sends; the app stamps the student only on the questions shown. */
    private static Object submit(SchoolServer server, SchoolServer.Request r) {
        JsonArray answers = r.json().getAsJsonArray();
        String idStudent = null;
        for (JsonElement answer : answers) if (idStudent == null) idStudent = text(answer.getAsJsonObject(), "idStudent");
        List<JsonObject> kept = new ArrayList<>();
        for (JsonElement element : answers) {
            JsonObject answer = element.getAsJsonObject();
            JsonObject question = server.find("exam_questions", "idQuestions", text(answer, "idQuestions"));
            if (question == null || examOfOwnStudent(server, r, question.get("idExam").getAsString(), idStudent) == null) {
                return SchoolServer.reply(404, "No such exam.");
            }
            JsonObject row = new JsonObject();
            row.add("idExam", question.get("idExam"));
            row.add("idQuestions", question.get("idQuestions"));
            row.addProperty("idStudent", idStudent);
            String response = text(answer, "userResponse");
            row.addProperty("response", response == null || response.isEmpty() ? "NA" : response);
            row.add("marks", null);
            kept.add(row);
        }
        if (kept.isEmpty()) return SchoolServer.reply(422, "No answers.");
        for (JsonObject row : kept) {
            JsonObject earlier = answer(server, row.get("idQuestions").getAsString(), idStudent);
            if (earlier != null) server.table("exam_answers").remove(earlier);
            row.addProperty("idValidation", server.nextId("exam_answers", "idValidation"));
            server.table("exam_answers").add(row);
        }
        return SchoolServer.done("Your answers have been submitted.");
    }

    private static JsonObject answer(SchoolServer server, String idQuestions, String idStudent) {
        List<JsonObject> found = rows(server, "exam_answers",
                a -> a.get("idQuestions").getAsString().equals(idQuestions) && a.get("idStudent").getAsString().equals(idStudent));
        return found.isEmpty() ? null : found.get(0);
    }

    private static Object upload(SchoolServer server, SchoolServer.Request r) {
        JsonObject student = server.ownStudent(r, r.param("id"));
        JsonObject question = server.find("exam_questions", "idQuestions", r.param("idQuestion"));
        SchoolServer.Upload sheet = r.files.get("exam");
        if (student == null || question == null || examOfOwnStudent(server, r, question.get("idExam").getAsString(), r.param("id")) == null) {
            return SchoolServer.reply(404, "No such exam.");
        }
        if (sheet == null) return SchoolServer.reply(422, "The answer sheet is missing.");
        String extension = sheet.fileName.substring(sheet.fileName.lastIndexOf('.') + 1);
        String file = student.get("idSchool").getAsString() + "/exam/answers/" + r.param("id") + "_" + r.param("idQuestion") + "." + extension;
        server.storedFiles.put(file, sheet.data);
        server.table("exam_uploads").remove(upload(server, r.param("id"), r.param("idQuestion")));
        JsonObject row = new JsonObject();
        row.addProperty("idStudent", r.param("id"));
        row.addProperty("idQuestions", r.param("idQuestion"));
        row.addProperty("file", file);
        row.addProperty("contentType", sheet.contentType);
        server.table("exam_uploads").add(row);
        return SchoolServer.done("Answer sheet uploaded.");
    }

    private static JsonObject upload(SchoolServer server, String idStudent, String idQuestions) {
        List<JsonObject> found = rows(server, "exam_uploads",
                u -> u.get("idStudent").getAsString().equals(idStudent) && u.get("idQuestions").getAsString().equals(idQuestions));
        return found.isEmpty() ? null : found.get(0);
    }

    /** What an answer scores: a right option the question's marks, a written answer the teacher's marks. */
    private static double score(JsonObject question, JsonObject answer) {
        if (answer == null) return 0;
        if (WRITTEN.contains(question.get("type").getAsString())) {
            return text(answer, "marks") == null ? 0 : Double.parseDouble(text(answer, "marks"));
        }
        return answer.get("response").getAsString().equalsIgnoreCase(question.get("answerCorrect").getAsString()) ? question.get("marks").getAsDouble() : 0;
    }

    private static double total(SchoolServer server, String idExam, String idStudent) {
        double total = 0;
        for (JsonObject question : questions(server, idExam)) total += score(question, answer(server, question.get("idQuestions").getAsString(), idStudent));
        return total;
    }

    private static Object result(SchoolServer server, SchoolServer.Request r) {
        JsonObject exam = examOfOwnStudent(server, r, r.param("idExam"), r.param("id"));
        if (exam == null) return SchoolServer.reply(404, "No such exam.");
        JsonArray markings = new JsonArray();
        double full = 0;
        for (JsonObject question : questions(server, r.param("idExam"))) {
            JsonObject answer = answer(server, question.get("idQuestions").getAsString(), r.param("id"));
            full += question.get("marks").getAsDouble();
            if (answer == null) continue;
            JsonObject row = question.deepCopy();
            row.remove("marks");
            if (!row.has("answerCorrect")) row.addProperty("answerCorrect", "");
            row.add("response", answer.get("response"));
            row.addProperty("results", marks(score(question, answer)));
            row.addProperty("isPublished", WRITTEN.contains(question.get("type").getAsString()) && text(answer, "marks") == null ? "N" : "Y");
            markings.add(row);
        }
        JsonObject body = new JsonObject();
        body.add("markings", markings);
        if (markings.size() == 0) {
            body.add("results", null);
            return body;
        }
        double highest = 0;
        for (String student : responders(server, r.param("idExam"))) highest = Math.max(highest, total(server, r.param("idExam"), student));
        JsonObject results = new JsonObject();
        results.addProperty("results", marks(total(server, r.param("idExam"), r.param("id"))));
        results.addProperty("total", marks(full));
        results.addProperty("highest", marks(highest));
        body.add("results", results);
        return body;
    }

    private static Set<String> responders(SchoolServer server, String idExam) {
        Set<String> students = new LinkedHashSet<>();
        for (JsonObject answer : rows(server, "exam_answers", a -> a.get("idExam").getAsString().equals(idExam))) students.add(answer.get("idStudent").getAsString());
        return students;
    }

    private static Object responders(SchoolServer server, SchoolServer.Request r) {
        if (!teaches(server, r, server.find("exams", "idExam", r.param("id")))) return SchoolServer.reply(404, "No such exam.");
        Set<String> answered = responders(server, r.param("id"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject student : rows(server, "students", s -> answered.contains(s.get("idStudent").getAsString()))) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"idStudent", "firstName", "middleName", "lastName", "ecNo"}) row.add(key, student.get(key));
            out.add(row);
        }
        return SchoolServer.page(out, r.intParam("limit"));
    }

    private static Object answersToReview(SchoolServer server, SchoolServer.Request r) {
        if (!teaches(server, r, server.find("exams", "idExam", r.param("id")))) return SchoolServer.reply(404, "No such exam.");
        JsonArray out = new JsonArray();
        for (JsonObject question : questions(server, r.param("id"))) {
            JsonObject answer = answer(server, question.get("idQuestions").getAsString(), r.param("idStudent"));
            if (answer == null) continue;
            JsonObject row = new JsonObject();
            row.add("idValidation", answer.get("idValidation"));
            row.add("question", question.get("question"));
            row.add("questionType", question.get("type"));
            row.add("response", answer.get("response"));
            boolean unmarked = WRITTEN.contains(question.get("type").getAsString()) && text(answer, "marks") == null;
            row.addProperty("marks", unmarked ? null : marks(score(question, answer)));
            row.addProperty("totalMarks", marks(question.get("marks").getAsDouble()));
            out.add(row);
        }
        return out;
    }

    /** The teacher's marks for the written answers of a review; all are checked before any is kept. */
    private static Object review(SchoolServer server, SchoolServer.Request r) {
        List<JsonObject> marked = new ArrayList<>();
        List<Double> given = new ArrayList<>();
        for (JsonElement element : r.json().getAsJsonArray()) {
            JsonObject review = element.getAsJsonObject();
            JsonObject answer = server.find("exam_answers", "idValidation", text(review, "idValidation"));
            JsonObject question = answer == null ? null : server.find("exam_questions", "idQuestions", answer.get("idQuestions").getAsString());
            if (question == null || !teaches(server, r, server.find("exams", "idExam", question.get("idExam").getAsString()))) {
                return SchoolServer.reply(404, "No such answer.");
            }
            if (!WRITTEN.contains(question.get("type").getAsString())) continue;
            double full = question.get("marks").getAsDouble();
            String typed = text(review, "marks");
            double marks = typed != null && typed.trim().matches("\\d+(\\.\\d+)?") ? Double.parseDouble(typed) : -1;
            if (marks < 0 || marks > full) {
                return SchoolServer.reply(422, "Marks for \"" + question.get("question").getAsString() + "\" must be from 0 to " + marks(full) + ".");
            }
            marked.add(answer);
            given.add(marks);
        }
        for (int i = 0; i < marked.size(); i++) marked.get(i).addProperty("marks", marks(given.get(i)));
        return SchoolServer.done("Review saved.");
    }

    private static Object answerSheet(SchoolServer server, SchoolServer.Request r) throws Exception {
        JsonObject answer = server.find("exam_answers", "idValidation", r.param("id"));
        JsonObject sheet = answer == null ? null : upload(server, answer.get("idStudent").getAsString(), answer.get("idQuestions").getAsString());
        if (sheet == null || !teaches(server, r, server.find("exams", "idExam", answer.get("idExam").getAsString()))) {
            return SchoolServer.reply(404, "No answer sheet.");
        }
        Object file = Files.file(server, sheet.get("file").getAsString());
        if (!(file instanceof byte[])) return file;
        SchoolServer.Reply reply = new SchoolServer.Reply(200, file);
        reply.contentType = sheet.get("contentType").getAsString();
        return reply;
    }

    private static Object results(SchoolServer server, SchoolServer.Request r, Predicate<JsonObject> which) {
        List<JsonObject> results = rows(server, "exam_results", which);
        results.sort(Comparator.comparing((JsonObject row) -> row.get("fromDt").getAsString()).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject result : results) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"idResult", "typeName", "fromDt", "toDt"}) row.add(key, result.get(key));
            out.add(row);
        }
        return SchoolServer.page(out, r.intParam("limit"));
    }

    private static String name(JsonObject student) {
        return student.get("firstName").getAsString() + " " + student.get("lastName").getAsString();
    }

    /** A parent's student's mark sheet, or a teacher's class sheet, as a PDF. */
    private static Object resultFile(SchoolServer server, SchoolServer.Request r) {
        JsonObject result = server.find("exam_results", "idResult", r.param("id"));
        if (result == null) return SchoolServer.reply(404, "No such result.");
        JsonObject marks = result.getAsJsonObject("marks");
        JsonObject student = null;
        if ("parent".equals(r.role)) {
            for (JsonElement own : r.user.getAsJsonArray("students")) if (marks.has(own.getAsString())) student = server.ownStudent(r, own.getAsString());
        }
        if (student == null && !teaches(server, r, result.get("idClass").getAsString(), result.get("idSection").getAsString())) {
            return SchoolServer.reply(404, "No such result.");
        }
        JsonObject school = rows(server, "students", s -> sameClass(s, result)).get(0);
        List<String> lines = new ArrayList<>(List.of(school.get("schoolName").getAsString(),
                result.get("typeName").getAsString() + " (" + result.get("fromDt").getAsString() + " to " + result.get("toDt").getAsString() + ")",
                "Class " + school.get("className").getAsString() + "-" + school.get("sectionName").getAsString(), ""));
        JsonArray subjects = result.getAsJsonArray("subjects");
        int max = result.get("maxMarks").getAsInt();
        if (student != null) {
            lines.add("Student: " + name(student) + ", Enrollment No. " + student.get("ecNo").getAsString());
            JsonArray got = marks.getAsJsonArray(student.get("idStudent").getAsString());
            int sum = 0;
            for (int i = 0; i < subjects.size(); i++) {
                lines.add(subjects.get(i).getAsString() + ": " + got.get(i).getAsInt() + " / " + max);
                sum += got.get(i).getAsInt();
            }
            lines.add(String.format(Locale.ROOT, "Total: %d / %d (%.1f%%)", sum, max * subjects.size(), 100.0 * sum / (max * subjects.size())));
        } else {
            List<String> names = new ArrayList<>();
            for (JsonElement subject : subjects) names.add(subject.getAsString());
            lines.add("Subjects (out of " + max + "): " + String.join(", ", names));
            for (JsonObject pupil : rows(server, "students", s -> marks.has(s.get("idStudent").getAsString()))) {
                List<String> got = new ArrayList<>();
                int sum = 0;
                for (JsonElement mark : marks.getAsJsonArray(pupil.get("idStudent").getAsString())) {
                    got.add(mark.getAsString());
                    sum += mark.getAsInt();
                }
                lines.add(pupil.get("ecNo").getAsString() + " " + name(pupil) + ": " + String.join(", ", got) + " = " + sum + " / " + max * subjects.size());
            }
        }
        SchoolServer.Reply reply = new SchoolServer.Reply(200, Fees.pdf(lines));
        reply.contentType = "application/pdf";
        return reply;
    }
}
