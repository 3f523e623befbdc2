package iamm.com.esudarshan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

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

    /**
     * Idles the main looper, where the server's answers and background results arrive, until the
     * condition holds; fails after ten seconds.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting on the main looper");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity that the given one (or any other) starts, and returns its intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
