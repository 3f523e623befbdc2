package school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Posting area of the school server stand-in: what a teacher writes through the app's AddCom form.
 * Circulars, homework and practice sets go into the Posts area's tables (circulars, homework,
 * practice), one row per section, or per picked student with its idStudent; a circular for all
 * classes has idClass and idSection null. Their file (part noticeFile, homeworkFile or
 * practiceFile) is kept in storedFiles as {idSchool}/circular|homework|practice/{name}, "" when
 * none. Newsletters, positive news, thoughts and short stories go into the Stories area's tables
 * with idClass "all" or the picked class ids joined by commas, their picture (part "image") kept as
 * {idSchool}/newsletter|news|thoughts|stories/{name}. The teacher loads a post to edit (one they
 * see in their lists) and updates its texts and file. A missing field or a class the teacher
 * doesn't take is a 422 with its message. The student picker (api/sec/{ids}/students) lists the
 * students of the teacher's sections named. A push sent after a post is recorded in the pushes
 * table with the students it reaches.
 */
class Posting {

    /** A kind of the Stories area: table, id key, picture folder, the text parts kept and those required. */
    private static class Story {
        final String table, id, folder;
        final String[] fields, required;

        Story(String table, String id, String folder, String[] fields, String... required) {
            this.table = table;
            this.id = id;
            this.folder = folder;
            this.fields = fields;
            this.required = required;
        }
    }

    private static final Story NEWSLETTER = new Story("newsletters", "idNewsletter", "newsletter",
            new String[]{"title", "videoLink", "description"}, "title", "description");
    private static final Story NEWS = new Story("news", "idNews", "news",
            new String[]{"title", "source", "category", "news"}, "title", "source", "category", "news");
    private static final Story THOUGHT = new Story("thoughts", "idThought", "thoughts",
            new String[]{"source", "thought"}, "source", "thought");
    private static final Story STORY = new Story("stories", "idStory", "stories",
            new String[]{"title", "source", "story"}, "title", "story");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(SchoolServer server) {
        server.route("POST", "api/notice/add", r -> addPost(server, r, Posts.CIRCULAR, "notice"));
        server.route("POST", "api/addhomework", r -> addPost(server, r, Posts.HOMEWORK, "homework"));
        server.route("POST", "api/teacher/praticeset", r -> addPost(server, r, Posts.PRACTICE, "message"));
        server.route("GET", "api/notice/edit/{id}", r -> editPost(server, r, Posts.CIRCULAR, "notice"));
        server.route("GET", "api/edit/homework/{id}", r -> editPost(server, r, Posts.HOMEWORK, "homework"));
        server.route("GET", "api/teacher/praticeset/{id}", r -> editPost(server, r, Posts.PRACTICE, "practice"));
        server.route("POST", "api/notice/update/{id}", r -> updatePost(server, r, Posts.CIRCULAR, "notice"));
        server.route("POST", "api/update/homework/{id}", r -> updatePost(server, r, Posts.HOMEWORK, "homework"));
        server.route("POST", "api/teacher/praticeset/{id}", r -> updatePost(server, r, Posts.PRACTICE, "message"));
        String[][] paths = {{"newsletter", "newsletter"}, {"pnews", "pnews"}, {"thought", "thought"}, {"stories", "story"}};
        Story[] kinds = {NEWSLETTER, NEWS, THOUGHT, STORY};
        for (int i = 0; i < kinds.length; i++) {
            Story kind = kinds[i];
            server.route("POST", "api/teacher/" + paths[i][0], r -> addStory(server, r, kind));
            server.route("GET", "api/teacher/" + paths[i][1] + "/{id}", r -> {
                JsonObject row = ownStory(server, r, kind);
                return row == null ? SchoolServer.reply(404, "No such entry.") : row;
            });
            server.route("POST", "api/teacher/" + paths[i][0] + "/{id}", r -> updateStory(server, r, kind));
        }
        server.route("GET", "api/sec/{ids}/students", r -> students(server, r));
        server.route("POST", "api/notification/subject/{subject}", r -> push(server, r));
    }

    private static String param(SchoolServer.Request r, String name) {
        return r.param(name) == null ? "" : r.param(name).trim();
    }

    /** Keeps an uploaded file under the kind's folder and returns its name there, or null when none was sent. */
    private static String store(SchoolServer server, SchoolServer.Upload file, String idSchool, String folder, int id) {
        if (file == null || file.data.length == 0) return null;
        String name = id + "_" + file.fileName.replaceAll("[^\\w.-]", "_");
        server.storedFiles.put(idSchool + "/" + folder + "/" + name, file.data);
        return name;
    }

    private static Object addPost(SchoolServer server, SchoolServer.Request r, Posts.Kind kind, String textKey) {
        if (!"teacher".equals(r.role)) return SchoolServer.reply(404, "Only for teachers.");
        String idClass = param(r, "idClass"), idSchool = Posts.text(r.user, "idSchool");
        if (param(r, "subject").isEmpty() || param(r, textKey).isEmpty()) {
            return SchoolServer.reply(422, "The subject and the " + textKey + " fields are required.");
        }
        if (idClass.isEmpty()) return SchoolServer.reply(422, "The idClass field is required.");
        List<String> sections = r.params("sections[]"), students = r.params("students[]");
        List<String[]> targets = new ArrayList<>();
        if (kind.wholeSchool && idClass.equalsIgnoreCase("all")) {
            targets.add(new String[]{null, null, null});
        } else if (!students.isEmpty()) {
            for (String id : students) {
                JsonObject student = server.find("students", "idStudent", id);
                if (student == null || !Posts.text(student, "idClass").equals(idClass)) return SchoolServer.reply(422, "The student " + id + " is not in that class.");
                targets.add(new String[]{idClass, Posts.text(student, "idSection"), id});
            }
        } else if (sections.isEmpty()) {
            if (!kind.wholeSchool) return SchoolServer.reply(422, "The sections field is required.");
            targets.add(new String[]{idClass, null, null});
        } else {
            for (String section : sections) targets.add(new String[]{idClass, section, null});
        }
        String now = LocalDateTime.now().format(STAMP), name = null;
        List<JsonObject> rows = new ArrayList<>();
        for (String[] target : targets) {
            JsonObject row = new JsonObject();
            row.addProperty(kind.id, server.nextId(kind.table, kind.id) + rows.size());
            if (rows.isEmpty()) name = store(server, r.files.get(kind.file), idSchool, kind.folder, row.get(kind.id).getAsInt());
            row.addProperty("idSchool", idSchool);
            row.addProperty("idClass", target[0]);
            row.addProperty("idSection", target[1]);
            row.addProperty("idStudent", target[2]);
            row.addProperty("subject", param(r, "subject"));
            row.addProperty(textKey, param(r, textKey));
            row.addProperty(kind.file, name == null ? "" : name);
            if (kind == Posts.HOMEWORK) row.addProperty("isPublished", "Y");
            row.addProperty("publishDate", LocalDate.now().toString());
            row.addProperty("created_at", now);
            row.addProperty("updated_at", now);
            if (!Posts.seenByTeacher(server, r.user, row, kind)) {
                if (name != null) server.storedFiles.remove(idSchool + "/" + kind.folder + "/" + name);
                return SchoolServer.reply(422, "You don't teach that class and section.");
            }
            rows.add(row);
        }
        rows.forEach(server.table(kind.table)::add);
        return SchoolServer.done("Added.");
    }

    private static JsonObject ownPost(SchoolServer server, SchoolServer.Request r, Posts.Kind kind) {
        JsonObject row = server.find(kind.table, kind.id, r.param("id"));
        return row != null && "teacher".equals(r.role) && Posts.seenByTeacher(server, r.user, row, kind) ? row : null;
    }

    private static Object editPost(SchoolServer server, SchoolServer.Request r, Posts.Kind kind, String wrapper) {
        JsonObject row = ownPost(server, r, kind);
        if (row == null) return SchoolServer.reply(404, "No such post.");
        JsonObject body = new JsonObject();
        body.add(wrapper, row);
        return body;
    }

    /** New texts and, when sent, a new file; the class and section stay. */
    private static Object updatePost(SchoolServer server, SchoolServer.Request r, Posts.Kind kind, String textKey) {
        JsonObject row = ownPost(server, r, kind);
        if (row == null) return SchoolServer.reply(404, "No such post.");
        if (param(r, "subject").isEmpty() || param(r, textKey).isEmpty()) {
            return SchoolServer.reply(422, "The subject and the " + textKey + " fields are required.");
        }
        row.addProperty("subject", param(r, "subject"));
        row.addProperty(textKey, param(r, textKey));
        String name = store(server, r.files.get(kind.file), Posts.text(row, "idSchool"), kind.folder, row.get(kind.id).getAsInt());
        if (name != null) row.addProperty(kind.file, name);
        row.addProperty("updated_at", LocalDateTime.now().format(STAMP));
        return SchoolServer.done("Updated.");
    }

    /** The classes of a newsletter, news, thought or story: "all", or class ids that the teacher takes. */
    private static String classes(SchoolServer server, SchoolServer.Request r) {
        if (r.param("all") != null) return "all";
        List<String> classes = r.params("classes[]");
        for (String idClass : classes) {
            boolean taught = false;
            for (JsonElement e : server.table("teacher_classes")) {
                JsonObject tc = e.getAsJsonObject();
                taught |= Posts.text(tc, "idTeacher").equals(Posts.text(r.user, "idTeacher")) && Posts.text(tc, "idClass").equals(idClass);
            }
            if (!taught) return null;
        }
        return classes.isEmpty() ? null : String.join(",", classes);
    }

    private static Object addStory(SchoolServer server, SchoolServer.Request r, Story kind) {
        if (!"teacher".equals(r.role)) return SchoolServer.reply(404, "Only for teachers.");
        for (String field : kind.required) {
            if (param(r, field).isEmpty()) return SchoolServer.reply(422, "The " + field + " field is required.");
        }
        String idClass = classes(server, r);
        if (idClass == null) return SchoolServer.reply(422, "Select all classes or classes that you take.");
        JsonObject row = new JsonObject();
        int id = server.nextId(kind.table, kind.id);
        row.addProperty(kind.id, id);
        row.addProperty("idSchool", Posts.text(r.user, "idSchool"));
        row.addProperty("idClass", idClass);
        row.addProperty("image", store(server, r.files.get("image"), Posts.text(r.user, "idSchool"), kind.folder, id));
        row.addProperty("publishDate", LocalDate.now().toString());
        if (kind == THOUGHT) {
            row.addProperty("isPublished", "Y");
            row.addProperty("created_at", LocalDateTime.now().format(STAMP));
        }
        texts(r, kind, row);
        server.table(kind.table).add(row);
        return SchoolServer.done("Added.");
    }

    private static JsonObject ownStory(SchoolServer server, SchoolServer.Request r, Story kind) {
        JsonObject row = server.find(kind.table, kind.id, r.param("id"));
        return row != null && "teacher".equals(r.role) && Posts.text(row, "idSchool").equals(Posts.text(r.user, "idSchool")) ? row : null;
    }

    private static Object updateStory(SchoolServer server, SchoolServer.Request r, Story kind) {
        JsonObject row = ownStory(server, r, kind);
        if (row == null) return SchoolServer.reply(404, "No such entry.");
        for (String field : kind.required) {
            if (param(r, field).isEmpty()) return SchoolServer.reply(422, "The " + field + " field is required.");
        }
        String name = store(server, r.files.get("image"), Posts.text(row, "idSchool"), kind.folder, row.get(kind.id).getAsInt());
        if (name != null) row.addProperty("image", name);
        texts(r, kind, row);
        return SchoolServer.done("Updated.");
    }

    /** The kind's text parts (an empty one null), a newsletter's video key taken from its link, a thought's update time. */
    private static void texts(SchoolServer.Request r, Story kind, JsonObject row) {
        for (String field : kind.fields) row.addProperty(field, param(r, field).isEmpty() ? null : param(r, field));
        if (kind == THOUGHT) row.addProperty("updated_at", LocalDateTime.now().format(STAMP));
        if (kind == NEWSLETTER) {
            Matcher key = Pattern.compile("(?:[?&]v=|youtu\\.be/|/embed/)([\\w-]+)").matcher(param(r, "videoLink"));
            row.addProperty("videoKey", key.find() ? key.group(1) : null);
        }
    }

    /** The students of the sections in the path ("51,82,") that the teacher takes, as the app's AStudentModel. */
    private static Object students(SchoolServer server, SchoolServer.Request r) {
        if (!"teacher".equals(r.role)) return SchoolServer.reply(404, "Only for teachers.");
        JsonArray out = new JsonArray();
        for (JsonElement e : server.table("teacher_classes")) {
            JsonObject tc = e.getAsJsonObject();
            if (!Posts.text(tc, "idTeacher").equals(Posts.text(r.user, "idTeacher"))
                    || !List.of(r.param("ids").split(",")).contains(Posts.text(tc, "idSection"))) continue;
            for (JsonElement s : server.table("students")) {
                JsonObject student = s.getAsJsonObject();
                if (!Posts.text(student, "idSection").equals(Posts.text(tc, "idSection"))) continue;
                JsonObject row = new JsonObject();
                for (String key : new String[]{"idStudent", "firstName", "middleName", "lastName", "ecNo"}) row.add(key, student.get(key));
                out.add(row);
            }
        }
        return out;
    }

    /**
     * A push about a post: to the picked students, else to all (part "all" or idClass "All"), the
     * classes (classes[]) or the class with its sections (idClass, sections[]). Recorded with its
     * subject, its text (part "title") and the ids of the school's students it reaches.
     */
    private static Object push(SchoolServer server, SchoolServer.Request r) {
        if (!"teacher".equals(r.role)) return SchoolServer.reply(404, "Only for teachers.");
        List<String> students = r.params("students[]"), sections = r.params("sections[]"), classes = r.params("classes[]");
        String idClass = param(r, "idClass");
        boolean all = r.param("all") != null || idClass.equalsIgnoreCase("all");
        JsonArray reached = new JsonArray();
        for (JsonElement e : server.table("students")) {
            JsonObject s = e.getAsJsonObject();
            String id = Posts.text(s, "idStudent"), sClass = Posts.text(s, "idClass");
            if (!Posts.text(s, "idSchool").equals(Posts.text(r.user, "idSchool"))) continue;
            if (!students.isEmpty() ? students.contains(id) : all || classes.contains(sClass)
                    || sClass.equals(idClass) && (sections.isEmpty() || sections.contains(Posts.text(s, "idSection")))) reached.add(id);
        }
        JsonObject push = new JsonObject();
        push.addProperty("idPush", server.nextId("pushes", "idPush"));
        push.addProperty("idSchool", Posts.text(r.user, "idSchool"));
        push.addProperty("idTeacher", Posts.text(r.user, "idTeacher"));
        push.addProperty("subject", r.param("subject"));
        push.addProperty("title", param(r, "title"));
        push.add("students", reached);
        push.addProperty("sent_at", LocalDateTime.now().format(STAMP));
        server.table("pushes").add(push);
        return SchoolServer.done("Notification sent to " + reached.size() + " students.");
    }
}
