package school;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the school's server (not the real one): a small HTTP server on 127.0.0.1 that keeps
 * its state in memory, seeded from seed.json beside this folder's sources. It answers the paths of
 * the app's ApiInterfaces that the areas registered below serve, with the JSON keys of the app's
 * models. Run on its own with: java school.SchoolServer [port] (default 8080).
 */
public class SchoolServer {

    /** One area of the server answers a request; the answer is a JsonElement, String, byte[] or Reply. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A request: path, query and form fields in one map, uploaded files apart, and the signed-in user. */
    public static class Request {
        public String method, path;
        public final Map<String, String> params = new LinkedHashMap<>();
        /** Every value of each multipart text part, in order: a List part such as "sections[]" comes once per item. */
        public final Map<String, List<String>> lists = new LinkedHashMap<>();
        public final Map<String, Upload> files = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public byte[] body = new byte[0];
        /** The user the bearer token belongs to (a parent or a teacher record), or null. */
        public JsonObject user;
        /** "parent" or "teacher" for a signed-in user, else null. */
        public String role;

        public String param(String name) {
            return params.get(name);
        }

        public List<String> params(String name) {
            return lists.getOrDefault(name, new ArrayList<>());
        }

        public int intParam(String name) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? 0 : Integer.parseInt(value.trim());
        }

        public JsonElement json() {
            return new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
        }
    }

    public static class Upload {
        public String fileName, contentType;
        public byte[] data;
    }

    public static class Reply {
        public final int code;
        public final Object body;
        public String contentType;

        public Reply(int code, Object body) {
            this.code = code;
            this.body = body;
        }
    }

    private static class Route {
        String method;
        Pattern pattern;
        List<String> names = new ArrayList<>();
        boolean signedIn;
        Handler handler;
    }

    public static final int PAGE = 20;
    public final Gson gson = new GsonBuilder().serializeNulls().create();
    /** All state: one array per table, as in seed.json. */
    public final JsonObject data;
    /** Files held by the server (seeded or uploaded), by name. */
    public final Map<String, byte[]> storedFiles = new HashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, String> tokenRoles = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;

    public SchoolServer() {
        try (InputStream in = SchoolServer.class.getResourceAsStream("/seed.json")) {
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Auth.register(this);
        Profiles.register(this);
        Files.register(this);
        Calendar.register(this);
        Stories.register(this);
        Gallery.register(this);
        Posts.register(this);
        Forgot.register(this);
        Staff.register(this);
        Schedule.register(this);
        Fees.register(this);
        Transport.register(this);
        Posting.register(this);
        Live.register(this);
        Exams.register(this);
        Library.register(this);
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free one. */
    public static SchoolServer start(int port) throws IOException {
        SchoolServer server = new SchoolServer();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        SchoolServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("School server stand-in on " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers a path such as "api/homework/{id}/{limit}" that a signed-in user calls. */
    public void route(String method, String path, Handler handler) {
        route(method, path, true, handler);
    }

    public void route(String method, String path, boolean signedIn, Handler handler) {
        Route route = new Route();
        route.method = method;
        route.signedIn = signedIn;
        route.handler = handler;
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
        StringBuilder regex = new StringBuilder();
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]*)");
            route.names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(path.substring(last)));
        route.pattern = Pattern.compile("/?" + regex + "/?");
        routes.add(route);
    }

    /** Puts a handler before the routes already set, as a test does to answer one path otherwise. */
    public void routeFirst(String method, String path, Handler handler) {
        route(method, path, handler);
        routes.add(0, routes.remove(routes.size() - 1));
    }

    /** Signs a user in and returns the new token. */
    public String issueToken(JsonObject user, String role) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        tokenRoles.put(token, role);
        return token;
    }

    public JsonArray table(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** The first row of a table whose field equals the value (compared as text), or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonElement row : table(table)) {
            JsonObject o = row.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) return o;
        }
        return null;
    }

    /** The student with the id when they are the signed-in parent's own, else null. */
    public JsonObject ownStudent(Request r, String idStudent) {
        if (!"parent".equals(r.role)) return null;
        for (JsonElement id : r.user.getAsJsonArray("students")) {
            if (id.getAsString().equals(idStudent)) return find("students", "idStudent", idStudent);
        }
        return null;
    }

    /** One more than the largest value of a numeric id field in a table. */
    public int nextId(String table, String field) {
        int max = 0;
        for (JsonElement row : table(table)) {
            JsonElement id = row.getAsJsonObject().get(field);
            if (id != null && !id.isJsonNull()) max = Math.max(max, id.getAsInt());
        }
        return max + 1;
    }

    /** Up to PAGE rows starting at the offset. */
    public static JsonArray page(List<? extends JsonElement> rows, int offset) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(offset, 0); i < rows.size() && out.size() < PAGE; i++) out.add(rows.get(i));
        return out;
    }

    public static Reply reply(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return new Reply(code, body);
    }

    /** A done answer, as the app's THomeworkModel reads it: success "SUCCESS" and a message. */
    public static JsonObject done(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("success", "SUCCESS");
        body.addProperty("message", message);
        return body;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getRawPath();
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
        request.body = readAll(exchange.getRequestBody());
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        String type = request.headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(request.body, StandardCharsets.UTF_8), request.params);
        } else if (type.startsWith("multipart/")) {
            parseMultipart(request, type.substring(type.indexOf("boundary=") + 9));
        }
        String auth = request.headers.getOrDefault("authorization", "");
        if (auth.startsWith("Bearer ")) {
            String token = auth.substring(7);
            request.user = tokens.get(token);
            request.role = tokenRoles.get(token);
        }
        Object result;
        try {
            result = dispatch(request);
        } catch (Exception e) {
            e.printStackTrace();
            result = reply(500, String.valueOf(e));
        }
        send(exchange, result);
    }

    private Object dispatch(Request request) throws Exception {
        String path = URLDecoder.decode(request.path, "UTF-8");
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(request.method)) continue;
            for (int i = 0; i < route.names.size(); i++) request.params.put(route.names.get(i), m.group(i + 1));
            if (route.signedIn && request.user == null) return reply(401, "Unauthenticated.");
            synchronized (this) {
                return route.handler.handle(request);
            }
        }
        return reply(pathKnown ? 405 : 404, "Not found");
    }

    private void send(HttpExchange exchange, Object result) throws IOException {
        int code = 200;
        String type = "application/json";
        if (result instanceof Reply) {
            Reply r = (Reply) result;
            code = r.code;
            if (r.contentType != null) type = r.contentType;
            result = r.body;
        }
        byte[] bytes;
        if (result instanceof byte[]) {
            bytes = (byte[]) result;
            if (type.equals("application/json")) type = "application/octet-stream";
        } else if (result instanceof String) {
            bytes = ((String) result).getBytes(StandardCharsets.UTF_8);
        } else {
            bytes = gson.toJson(result == null ? new JsonObject() : result).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(Request request, String boundary) {
        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) {
                Upload upload = new Upload();
                upload.fileName = file.group(1);
                Matcher ct = Pattern.compile("(?i)content-type: *([^\r\n]*)").matcher(head);
                upload.contentType = ct.find() ? ct.group(1) : "application/octet-stream";
                upload.data = bytes;
                request.files.put(name.group(1), upload);
            } else {
                request.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
                request.lists.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
