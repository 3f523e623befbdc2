package iamm.com.esudarshan;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;

import iamm.com.esudarshan.database.AppDatabase;
import iamm.com.esudarshan.url.ApiConnector;
import school.SchoolServer;

/**
 * Gives each test a fresh school server stand-in, seeded from seed.json, on a free port of
 * 127.0.0.1, and points the app's server setting at it; afterwards it stops the server and closes
 * the app's database, so that the next test starts with neither. Use:
 * {@code @Rule public final SchoolServerRule school = new SchoolServerRule();} and read or change
 * the server's state through {@code school.server}.
 */
public class SchoolServerRule extends ExternalResource {
    public SchoolServer server;

    @Override
    protected void before() throws Throwable {
        server = SchoolServer.start(0);
        System.setProperty(ApiConnector.SERVER_PROPERTY, server.baseUrl());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty(ApiConnector.SERVER_PROPERTY);
        try {
            Field instance = AppDatabase.class.getDeclaredField("instance");
            instance.setAccessible(true);
            AppDatabase database = (AppDatabase) instance.get(null);
            if (database != null) database.close();
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
