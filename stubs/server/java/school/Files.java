package school;

import java.io.IOException;
import java.io.InputStream;

/**
 * File area of the school server stand-in: the pictures and books that the app's ApiConnector URL
 * helpers point at, files/{school}/{kind}/[{folder}/]{name} and files/calendar/{name}. A file is
 * looked up in the server's storedFiles under its path below files/ (where uploads are kept), then
 * in the seeded files/ folder beside seed.json; else 404.
 */
class Files {

    static void register(SchoolServer server) {
        server.route("GET", "files/calendar/{name}", false, r -> file(server, "calendar/" + r.param("name")));
        server.route("GET", "files/{school}/{kind}/{name}", false,
                r -> file(server, r.param("school") + "/" + r.param("kind") + "/" + r.param("name")));
        server.route("GET", "files/{school}/{kind}/{folder}/{name}", false, r -> file(server,
                r.param("school") + "/" + r.param("kind") + "/" + r.param("folder") + "/" + r.param("name")));
    }

    static Object file(SchoolServer server, String path) throws IOException {
        byte[] stored = server.storedFiles.get(path);
        if (stored != null) return stored;
        try (InputStream in = Files.class.getResourceAsStream("/files/" + path)) {
            return in == null ? SchoolServer.reply(404, "No such file.") : in.readAllBytes();
        }
    }
}
