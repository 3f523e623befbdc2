package school;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Gallery area of the school server stand-in: a school's folders (gallery_folders, the keys of the
 * app's GalleryModel; "image" is the newest picture a user may see in it) and their pictures
 * (gallery_files, the keys of GFileModel, each for a class id or "All"). The pictures are served
 * at files/{school}/gallery/{folderName}/{image}, seeded beside seed.json or uploaded into
 * storedFiles. A teacher sees every folder and picture of the school, creates, deletes and uploads;
 * a parent asks for one of their students and sees the pictures for that class and the folders
 * holding any. Newest first, by offset.
 */
class Gallery {

    static void register(SchoolServer server) {
        server.route("GET", "api/multimedia/{limit}", r -> teacher(r) ? SchoolServer.page(folders(server, r, null), r.intParam("limit"))
                : SchoolServer.reply(404, "No gallery for this account."));
        server.route("GET", "api/gallery/{id}/{limit}", r -> {
            JsonObject student = server.ownStudent(r, r.param("id"));
            return student == null ? SchoolServer.reply(404, "No such student.")
                    : SchoolServer.page(folders(server, r, student), r.intParam("limit"));
        });
        server.route("GET", "api/folder/{folderId}/{limit}", r -> {
            JsonObject folder = folder(server, r, r.param("folderId"));
            return teacher(r) && folder != null ? SchoolServer.page(files(server, folder, null), r.intParam("limit"))
                    : SchoolServer.reply(404, "No such folder.");
        });
        server.route("GET", "api/files/{id}/folder/{folderId}/{limit}", r -> {
            JsonObject student = server.ownStudent(r, r.param("id"));
            JsonObject folder = folder(server, r, r.param("folderId"));
            return student != null && folder != null ? SchoolServer.page(files(server, folder, student), r.intParam("limit"))
                    : SchoolServer.reply(404, "No such folder.");
        });
        server.route("POST", "api/folder/create", r -> create(server, r));
        server.route("DELETE", "api/folder/{id}", r -> delete(server, r));
        server.route("POST", "api/gallery/upload", r -> upload(server, r));
        server.route("GET", "api/share/{id}", r -> teacher(r) ? share(server, r, null) : SchoolServer.reply(404, "No such file."));
        server.route("GET", "api/student/share/{id}", r -> "parent".equals(r.role) ? share(server, r, r.user) : SchoolServer.reply(404, "No such file."));
    }

    private static boolean teacher(SchoolServer.Request r) {
        return "teacher".equals(r.role);
    }

    private static String school(SchoolServer.Request r) {
        return r.user.has("idSchool") ? r.user.get("idSchool").getAsString() : "";
    }

    /** A folder of the user's school (a parent's: of their first student's school), else null. */
    private static JsonObject folder(SchoolServer server, SchoolServer.Request r, String id) {
        JsonObject folder = server.find("gallery_folders", "idFolder", id);
        if (folder == null) return null;
        String idSchool = folder.get("idSchool").getAsString();
        if (teacher(r)) return idSchool.equals(school(r)) ? folder : null;
        for (JsonElement own : r.user.getAsJsonArray("students")) {
            JsonObject student = server.find("students", "idStudent", own.getAsString());
            if (student != null && student.get("idSchool").getAsString().equals(idSchool)) return folder;
        }
        return null;
    }

    /** A picture is for a student when it is for all classes or for the student's class. */
    private static boolean visible(JsonObject file, JsonObject student) {
        String idClass = file.get("idClass").getAsString();
        return student == null || idClass.equals("All") || idClass.equals(student.get("idClass").getAsString());
    }

    /** The folder's pictures a student (or, with null, a teacher) may see, newest first. */
    private static List<JsonObject> files(SchoolServer server, JsonObject folder, JsonObject student) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : server.table("gallery_files")) {
            JsonObject file = row.getAsJsonObject();
            if (file.get("idFolder").getAsString().equals(folder.get("idFolder").getAsString()) && visible(file, student)) {
                rows.add(0, file);
            }
        }
        return rows;
    }

    private static List<JsonObject> folders(SchoolServer server, SchoolServer.Request r, JsonObject student) {
        String idSchool = student == null ? school(r) : student.get("idSchool").getAsString();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : server.table("gallery_folders")) {
            JsonObject folder = row.getAsJsonObject().deepCopy();
            if (!folder.get("idSchool").getAsString().equals(idSchool)) continue;
            List<JsonObject> files = files(server, folder, student);
            if (student != null && files.isEmpty()) continue;
            folder.addProperty("image", files.isEmpty() ? null : files.get(0).get("image").getAsString());
            rows.add(0, folder);
        }
        return rows;
    }

    private static JsonObject done(String success, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("success", success);
        body.addProperty("message", message);
        return body;
    }

    /** A new folder of the teacher's school; a name the school already has is refused. */
    private static Object create(SchoolServer server, SchoolServer.Request r) {
        if (!teacher(r)) return SchoolServer.reply(404, "No gallery for this account.");
        String name = r.param("folderName") == null ? "" : r.param("folderName").trim();
        if (name.isEmpty() || name.contains("/")) return SchoolServer.reply(422, "The folder name is invalid.");
        for (JsonObject folder : folders(server, r, null)) {
            if (folder.get("folderName").getAsString().equalsIgnoreCase(name)) return done("FAILED", "The folder already exists.");
        }
        JsonObject folder = new JsonObject();
        folder.addProperty("idFolder", server.nextId("gallery_folders", "idFolder"));
        folder.addProperty("idSchool", school(r));
        folder.addProperty("folderName", name);
        server.table("gallery_folders").add(folder);
        return done("SUCCESS", "Folder created.");
    }

    /** Deletes a folder of the teacher's school with its pictures. */
    private static Object delete(SchoolServer server, SchoolServer.Request r) {
        JsonObject folder = teacher(r) ? folder(server, r, r.param("id")) : null;
        if (folder == null) return SchoolServer.reply(404, "No such folder.");
        server.table("gallery_folders").remove(folder);
        for (JsonObject file : files(server, folder, null)) {
            server.table("gallery_files").remove(file);
            server.storedFiles.remove(path(folder, file));
        }
        return done("SUCCESS", "Folder deleted.");
    }

    private static String path(JsonObject folder, JsonObject file) {
        return folder.get("idSchool").getAsString() + "/gallery/" + folder.get("folderName").getAsString() + "/"
                + file.get("image").getAsString();
    }

    /** A teacher's picture (part "image") with its title, for a class id or "All", into a folder. */
    private static Object upload(SchoolServer server, SchoolServer.Request r) {
        JsonObject folder = teacher(r) ? folder(server, r, r.param("idFolder")) : null;
        if (folder == null) return SchoolServer.reply(404, "No such folder.");
        SchoolServer.Upload image = r.files.get("image");
        String title = r.param("imageTitle"), idClass = r.param("idClass");
        if (image == null || image.data.length == 0) return SchoolServer.reply(422, "The image field is required.");
        if (title == null || title.trim().isEmpty() || idClass == null || idClass.isEmpty()) {
            return SchoolServer.reply(422, "The given data was invalid.");
        }
        int id = server.nextId("gallery_files", "idGallery");
        JsonObject file = new JsonObject();
        file.addProperty("idGallery", String.valueOf(id));
        file.addProperty("idSchool", folder.get("idSchool").getAsString());
        file.addProperty("idFolder", folder.get("idFolder").getAsString());
        file.addProperty("idClass", idClass.equalsIgnoreCase("all") ? "All" : idClass);
        file.addProperty("imageTitle", title.trim());
        file.addProperty("image", id + "_" + image.fileName.replaceAll("[^\\w.-]", "_"));
        server.storedFiles.put(path(folder, file), image.data);
        server.table("gallery_files").add(file);
        return done("SUCCESS", "Image uploaded.");
    }

    /** The picture itself, typed by its name's extension, when the user (a parent, else a teacher) may see it. */
    private static Object share(SchoolServer server, SchoolServer.Request r, JsonObject parent) throws Exception {
        JsonObject file = server.find("gallery_files", "idGallery", r.param("id"));
        JsonObject folder = file == null ? null : folder(server, r, file.get("idFolder").getAsString());
        boolean may = folder != null;
        if (may && parent != null) {
            may = false;
            for (JsonElement own : parent.getAsJsonArray("students")) {
                may |= visible(file, server.find("students", "idStudent", own.getAsString()));
            }
        }
        if (!may) return SchoolServer.reply(404, "No such file.");
        Object data = Files.file(server, path(folder, file));
        if (!(data instanceof byte[])) return data;
        String name = file.get("image").getAsString();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        SchoolServer.Reply reply = new SchoolServer.Reply(200, data);
        reply.contentType = "image/" + (ext.equals("jpg") ? "jpeg" : ext);
        return reply;
    }
}
