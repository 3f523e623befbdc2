package school;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Push area of the school server stand-in: api/notification/subject/{subject} (a teacher) sends a
 * push, which is recorded in the pushes table as {subject, each posted field as the app names it
 * (title, idClass, ...; a list such as sections[] as an array under its name without "[]"),
 * sender: the teacher's mobile}. Another role gets 404.
 */
class Push {

    static void register(SchoolServer server) {
        server.route("POST", "api/notification/subject/{subject}", r -> {
            if (!"teacher".equals(r.role)) return SchoolServer.reply(404, "Not a teacher.");
            JsonObject push = new JsonObject();
            for (Map.Entry<String, String> field : r.params.entrySet()) {
                if (!field.getKey().endsWith("[]")) {
                    push.addProperty(field.getKey(), field.getValue());
                    continue;
                }
                JsonArray values = new JsonArray();
                for (String value : field.getValue().split(",")) values.add(value);
                push.add(field.getKey().substring(0, field.getKey().length() - 2), values);
            }
            push.addProperty("sender", r.user.get("mobile").getAsString());
            server.table("pushes").add(push);
            JsonObject body = new JsonObject();
            body.addProperty("success", "SUCCESS");
            body.addProperty("message", "Notification sent.");
            return body;
        });
    }
}
