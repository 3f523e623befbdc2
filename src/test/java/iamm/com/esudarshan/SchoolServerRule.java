package iamm.com.esudarshan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import iamm.com.esudarshan.database.AppDatabase;
import iamm.com.esudarshan.screens.Account;
import iamm.com.esudarshan.screens.Dashboard;
import iamm.com.esudarshan.screens.Login;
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
        // Port 0 lets the system pick a free port, so tests never contend for a fixed one.
        server = SchoolServer.start(0);
        // Set before the test builds any screen, so every request the app makes goes to this
        // server.
        System.setProperty(ApiConnector.SERVER_PROPERTY, server.baseUrl());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty(ApiConnector.SERVER_PROPERTY);
        try {
            // Found by its field name, so renaming the field breaks every test's teardown.
            Field instance = AppDatabase.class.getDeclaredField("instance");
            instance.setAccessible(true);
            AppDatabase database = (AppDatabase) instance.get(null);
            // Closing and then nulling the static instance makes the next test's getInstance open
            // a new database, not reuse this one.
            if (database != null) database.close();
            instance.set(null, null);
            // FileProvider keeps its roots, which lie in each test's own folders, in a static cache.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            // LocalBroadcastManager keeps its receivers, earlier tests' screens among them, in a static instance.
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            // With the static instance gone, getInstance builds a new manager with no receivers.
            broadcasts.set(null, null);
            // SnackbarManager keeps the snackbar shown last, maybe on an earlier test's screen, and
            // shows the next one only once that one is gone.
            Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
            snackbars.setAccessible(true);
            snackbars.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the teardown loudly rather than letting state leak silently
            // into the next test.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Idles the main looper, where the server's answers and background results arrive, until the
     * condition holds; fails after ten seconds.
     */
    public static void idleUntil(BooleanSupplier condition) {
        // The deadline uses the wall clock, because idling the looper runs due tasks without
        // advancing it.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after every idle, so it sees what the last batch of tasks
            // posted.
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting on the main looper");
            try {
                // The sleep gives the server and background threads time to post their results to
                // the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity that the given one (or any other) starts, and returns its intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // The array carries the result out of the lambda. Each call takes the intent off the
        // queue, so a second call waits for a later start.
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Signs in through Login and Account as a user does (a parent picks the student at the given
     * row of Account's list; a teacher goes straight on) and returns the Dashboard reached.
     */
    public static Dashboard signIn(boolean teacher, String mobile, String password, int student) {
        Login login = typeSignIn(teacher, mobile, password);
        Account account = Robolectric.buildActivity(Account.class, nextStarted(login)).setup().get();
        if (!teacher) {
            RecyclerView students = account.findViewById(R.id.rv_accounts);
            // Waits until the row at index student has been laid out; an index past the list's end
            // times out.
            idleUntil(() -> students.getChildCount() > student);
            students.getChildAt(student).findViewById(R.id.parentStudent).performClick();
        }
        return Robolectric.buildActivity(Dashboard.class, nextStarted(account)).setup().get();
    }

    /** Opens Login, sets the teacher switch, types the mobile number and password, and taps sign in. */
    public static Login typeSignIn(boolean teacher, String mobile, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((SwitchCompat) login.findViewById(R.id.sw_teacher)).setChecked(teacher);
        ((EditText) login.findViewById(R.id.edt_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        return login;
    }

    /** The parent 9876500001 signed in with their first student, Aarav (class V-A). */
    public static Dashboard signInParent() {
        return signIn(false, "9876500001", "parent123", 0);
    }

    /** The teacher Meena (9876500101), who teaches 5/51 and 8/82. */
    public static Dashboard signInTeacher() {
        return signIn(true, "9876500101", "teacher123", 0);
    }

    /** Opens a destination of the Dashboard's navigation graph, as FragHome's entries do. */
    public static void open(Dashboard dashboard, int destination) {
        NavHostFragment host = (NavHostFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        host.getNavController().navigate(destination);
        // A condition that always holds idles once, which lets the destination's view be created.
        idleUntil(() -> true);
    }

    /**
     * Pulls a SwipeRefreshLayout down, as a finger pulls to refresh. The list refreshes when the
     * spinner's animation ends, which the framework reports while drawing frames that Robolectric
     * doesn't draw: report it as the frame would.
     */
    public static void pullDown(View swipe) throws Exception {
        // The drag runs down the view's middle. It starts at y=10, then makes ten moves of 60 px,
        // 20 ms apart, and lifts at y=610 after 220 ms: 600 px in all.
        float x = swipe.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++)
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, 10 + 60 * i, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, 610, 0));
        // View.onAnimationEnd is protected, hence reflection.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        // Relies on the layout's child order: child 1 is the view whose animation end is reported.
        animationEnd.invoke(((ViewGroup) swipe).getChildAt(1));
    }

    /**
     * One thread shared by all tests, so queries run one at a time in the order they are
     * submitted.
     */
    private static final ExecutorService background = Executors.newSingleThreadExecutor();

    /** Runs a query of the app's database off the main thread, as the app's tasks do, and returns its result. */
    public static <T> T inBackground(Callable<T> query) {
        try {
            // get() blocks until the query finishes. Any failure, the query's own included,
            // becomes an AssertionError, so callers declare no exceptions.
            return background.submit(query).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
