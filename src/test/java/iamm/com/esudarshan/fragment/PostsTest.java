package iamm.com.esudarshan.fragment;

import static iamm.com.esudarshan.SchoolServerRule.idleUntil;
import static iamm.com.esudarshan.SchoolServerRule.nextStarted;
import static iamm.com.esudarshan.SchoolServerRule.signIn;
import static iamm.com.esudarshan.SchoolServerRule.signInParent;
import static iamm.com.esudarshan.SchoolServerRule.signInTeacher;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Executors;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.SchoolServerRule;
import iamm.com.esudarshan.database.AppDatabase;
import iamm.com.esudarshan.database.StorageModel;
import iamm.com.esudarshan.screens.AddCom;
import iamm.com.esudarshan.screens.Dashboard;
import iamm.com.esudarshan.utils.DownloaderIntent;

/**
 * Circulars (nav_circular), homework (nav_home) and practice sets (nav_practice) opened from the
 * Dashboard after a sign-in against the stand-in, whose seed gives Aarav (V-A) 19 of the 23
 * circulars, 3 homework and 4 practice sets, the teacher Meena all 23 circulars, 5 homework and 4
 * practice sets, and Diya (VIII-B) no practice set.
 */
@RunWith(RobolectricTestRunner.class)
public class PostsTest {
    /**
     * A new rule for each test; tests change its tables before signing in, so each sign-in reads
     * the data as changed.
     */
    @Rule
    public final SchoolServerRule school = new SchoolServerRule();

    /**
     * The Dashboard's navigation controller, used to check which destination ends up shown.
     */
    private static NavController nav(Dashboard dashboard) {
        return ((NavHostFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
    }

    /** Opens a screen as FragHome does and waits for the server's answer; returns its list, if any. */
    private static RecyclerView open(Dashboard dashboard, int destination) {
        SchoolServerRule.open(dashboard, destination);
        return shown(dashboard);
    }

    /** The list of the screen shown, once its loading dialog has gone. */
    private static RecyclerView shown(Dashboard dashboard) {
        // Every request shows a loading dialog. One must have been shown before this call, since
        // getLatestDialog() is null until then.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        NavHostFragment host = (NavHostFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The primary navigation fragment is the screen now shown; findViewById gives null when it
        // has no recycleView.
        return host.getChildFragmentManager().getPrimaryNavigationFragment().requireView().findViewById(R.id.recycleView);
    }

    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Scrolls the list up until the row whose text (notice, homework or message) starts so shows. */
    private static View row(RecyclerView list, String start) {
        // Checks the rows now attached, then scrolls 200 px up, at most 50 times (10,000 px). Only
        // attached rows exist, since the list recycles the rest.
        for (int scrolls = 0; scrolls < 50; scrolls++, list.scrollBy(0, -200)) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text(list.getChildAt(i), R.id.tx_text).startsWith(start)) return list.getChildAt(i);
            }
        }
        throw new AssertionError("No row " + start);
    }

    /** The server's row of a table whose field holds the given text. */
    private JsonObject serverRow(String table, String field, String value) {
        // Linear scan that returns the first match, or null when no row has that text.
        for (JsonElement row : school.server.table(table)) {
            if (row.getAsJsonObject().get(field).getAsString().equals(value)) return row.getAsJsonObject();
        }
        return null;
    }

    /** Taps a row's menu button, then the item of that title in the popup it opens. */
    @SuppressWarnings("unchecked")
    private static void menu(View row, String title) throws Exception {
        // The popup opens in a window of its own, outside the activity's view tree, so it is
        // reached through WindowManagerGlobal below.
        row.findViewById(R.id.img_home_menu).performClick();
        idleUntil(() -> true);
        // mViews holds the root view of every window; the last added one is taken to be the popup.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> windows = (List<View>) views.get(global.getMethod("getInstance").invoke(null));
        ListView popup = listIn(windows.get(windows.size() - 1));
        for (int i = 0; i < popup.getAdapter().getCount(); i++) {
            // Clicks every item with that title; it does not stop at the first.
            if (popup.getAdapter().getItem(i).toString().equals(title)) popup.performItemClick(null, i, i);
        }
        // Lets the click's effects, such as a dialog or a started activity, run before returning.
        idleUntil(() -> true);
    }

    /**
     * Depth-first search that returns the first ListView found, or null.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Aarav sees his own rows, newest first; the teacher sees theirs, page by page, deletes the first
     * after confirming (gone from the list and the server), and a pull to refresh shows the first page
     * again with what the server got meanwhile on top.
     */
    private void listJob(int destination, int aaravSees, String newest, int teacherSees, String table, String idKey, String textKey) throws Exception {
        Dashboard parent = signInParent();
        RecyclerView list = open(parent, destination);
        assertEquals(aaravSees, count(list));
        // Child 0 is the top row, which holds the newest post.
        assertEquals(newest, text(list.getChildAt(0), R.id.tx_sub));
        // Shown again from the back stack, the list holds each row once.
        SchoolServerRule.open(parent, R.id.nav_data);
        parent.onBackPressed();
        assertEquals(aaravSees, count(shown(parent)));

        RecyclerView teacherList = open(signInTeacher(), destination);
        // The first page holds at most 20 rows. With 23 circulars, 20 show, and scrolling to the
        // end fetches the other 3.
        assertEquals(Math.min(teacherSees, 20), count(teacherList));
        teacherList.scrollBy(0, 100000);
        idleUntil(() -> count(teacherList) == teacherSees);
        // Back to the top, so child 0 is the first row again.
        teacherList.scrollBy(0, -100000);
        // The text is kept to look the row up on the server after deletion. This assumes it is
        // unique in the table.
        String first = text(teacherList.getChildAt(0), R.id.tx_text);
        menu(teacherList.getChildAt(0), "Delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> count(teacherList) == teacherSees - 1);
        assertNull(serverRow(table, textKey, first));

        JsonArray rows = school.server.table(table);
        // A copy of row 0 with a fresh id and a later publishDate, so after the refresh it lists
        // first.
        JsonObject added = rows.get(0).getAsJsonObject().deepCopy();
        added.addProperty(idKey, school.server.nextId(table, idKey));
        added.addProperty("publishDate", "2025-12-01");
        added.addProperty(textKey, "Posted after the list was shown.");
        rows.add(added);
        SchoolServerRule.pullDown((View) teacherList.getParent());
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A refresh loads only the first page again. For 23 circulars, minus 1 deleted plus 1
        // added, that is 20 rows; for homework it is 5.
        assertEquals(Math.min(teacherSees, 20), count(teacherList));
        assertEquals("Posted after the list was shown.", text(teacherList.getChildAt(0), R.id.tx_text));
    }

    @Test
    public void circularsListedPagedRefreshedAndDeleted() throws Exception {
        // The parent sees 19 circulars, the teacher 23, so the teacher's list needs a second page.
        listJob(R.id.nav_circular, 19, "Sports Week", 23, "circulars", "idNoticeboard", "notice");
    }

    @Test
    public void homeworkListedRefreshedAndDeleted() throws Exception {
        // Homework sent without a subject is listed like the rest.
        school.server.find("homework", "idHomework", "1").addProperty("subject", "");
        // 3 homework for the parent and 5 for the teacher; both fit in one page.
        listJob(R.id.nav_home, 3, "Hindi", 5, "homework", "idHomework", "homework");
    }

    @Test
    public void practiceSetsListedRefreshedAndDeleted() throws Exception {
        listJob(R.id.nav_practice, 4, "Hindi", 4, "practice", "idSet", "message");
    }

    /**
     * Tapping a circular's attachment starts DownloaderIntent, which fetches that circular's file,
     * saves it, records it in storage_attachment and tells of it in its notification; the same tap
     * then opens the saved copy through the FileProvider. A circular without one starts nothing,
     * whatever its recycled card showed before.
     */
    @Test
    public void attachmentDownloadsOnceThenOpensTheSavedCopy() throws Exception {
        Dashboard dashboard = signInParent();
        RecyclerView list = open(dashboard, R.id.nav_circular);
        // Scrolled to the end, the cards shown are recycled ones that may have shown an attachment
        // before.
        list.scrollBy(0, 100000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without an attachment are tapped first. If any of them started a service, the
            // check at the end would find it still queued.
            if (list.getChildAt(i).findViewById(R.id.tx_attach).getVisibility() != View.VISIBLE) list.getChildAt(i).performClick();
        }
        View row = row(list, "The fee schedule");
        row.performClick();
        Intent[] started = new Intent[1];
        // The array lets the lambda store the service it pops from the queue of started services.
        idleUntil(() -> (started[0] = shadowOf(dashboard.getApplication()).getNextStartedService()) != null);
        assertEquals(DownloaderIntent.class.getName(), started[0].getComponent().getClassName());
        // Robolectric does not run a started service by itself. It is built and run here with the
        // intent that was queued (flags 0, startId 1).
        Robolectric.buildIntentService(DownloaderIntent.class, started[0]).create().startCommand(0, 1);

        NotificationManager notifications = dashboard.getSystemService(NotificationManager.class);
        idleUntil(() -> {
            Notification shown = shadowOf(notifications).getNotification(6);
            return shown != null && "Download complete".equals(shown.extras.getString(Notification.EXTRA_TEXT));
        });
        StorageModel[] stored = new StorageModel[1];
        // Polled until the download's storage row appears, which happens after the notification.
        idleUntil(() -> (stored[0] = stored(dashboard, "6")) != null);
        assertEquals("application/pdf", stored[0].getFileType());

        // The second tap finds the stored copy and opens it instead of downloading again.
        row.performClick();
        Intent view = nextStarted(dashboard);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The FileProvider's authority is the app's package name.
        assertEquals("iamm.com.esudarshan", view.getData().getAuthority());
        File saved = new File(stored[0].getStorageLocation());
        assertEquals(saved.getName(), view.getData().getLastPathSegment());
        try (InputStream seeded = getClass().getResourceAsStream("/files/1/circular/fee_schedule_2025_26.pdf")) {
            assertArrayEquals(seeded.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
        // Neither the second tap nor the attachment-less rows started a service.
        assertNull(shadowOf(dashboard.getApplication()).getNextStartedService());
    }

    private static StorageModel stored(Dashboard dashboard, String id) {
        try {
            // Room rejects queries on the main thread by default, so the lookup runs on another
            // thread. get() blocks until it is done and turns any failure into an AssertionError.
            return Executors.newSingleThreadExecutor().submit(() ->
                    AppDatabase.getInstance(dashboard).storageDao().findByID(id, "Circular")).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The add button and a row's edit open AddCom with the title its switch knows and "none" or the row's id. */
    @Test
    public void addAndEditOpenAddComWithTitleAndId() throws Exception {
        Dashboard dashboard = signInTeacher();
        // Each entry: destination, AddCom title, server table, text field, id field.
        Object[][] screens = {{R.id.nav_circular, "Circular", "circulars", "notice", "idNoticeboard"},
                {R.id.nav_home, "Homework", "homework", "homework", "idHomework"},
                {R.id.nav_practice, "Practice", "practice", "message", "idSet"}};
        for (Object[] screen : screens) {
            RecyclerView list = open(dashboard, (Integer) screen[0]);
            ((View) list.getParent().getParent()).findViewById(R.id.fab_add).performClick();
            Intent add = nextStarted(dashboard);
            assertEquals(AddCom.class.getName(), add.getComponent().getClassName());
            assertEquals(screen[1], add.getStringExtra("title"));
            // "none" tells AddCom that this is a new post.
            assertEquals("none", add.getStringExtra("id"));

            menu(list.getChildAt(1), "Edit");
            Intent edit = nextStarted(dashboard);
            assertEquals(screen[1], edit.getStringExtra("title"));
            JsonObject row = serverRow((String) screen[2], (String) screen[3], text(list.getChildAt(1), R.id.tx_text));
            // The id passed for editing is the server id of the row whose text the card shows.
            assertEquals(row.get((String) screen[4]).getAsString(), edit.getStringExtra("id"));
        }
    }

    /**
     * A full page of 20 lets the next scroll to the end ask for more; a shorter one, even an empty
     * later page (which keeps the screen), is the last: scrolling to the end asks no more.
     */
    @Test
    public void aPageShorterThanTwentyIsTheLast() throws Exception {
        // 21 copies of row 0 on top of the seed. The parent then sees 19 + 21 = 40 rows: two full
        // pages of 20, and an empty third page.
        JsonArray circulars = school.server.table("circulars");
        for (int i = 0; i < 21; i++) {
            JsonObject added = circulars.get(0).getAsJsonObject().deepCopy();
            // Ids 100 to 120, one for each copy.
            added.addProperty("idNoticeboard", 100 + i);
            circulars.add(added);
        }
        Dashboard dashboard = signInParent();
        // Each request shows one loading dialog, so dialogs count requests.
        int requests = ShadowDialog.getShownDialogs().size();
        RecyclerView list = open(dashboard, R.id.nav_circular);
        for (int i = 0; i < 3; i++) {
            // A small scroll up first, so the next scroll to the end reaches the end anew.
            list.scrollBy(0, -300);
            list.scrollBy(0, 100000);
            idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        assertEquals(40, count(list));
        // Three requests: the first page, the second (full), and the third (empty). The third
        // scroll asks nothing.
        assertEquals(requests + 3, ShadowDialog.getShownDialogs().size());
        // The empty third page leaves the list on screen.
        assertEquals(R.id.nav_circular, nav(dashboard).getCurrentDestination().getId());
    }

    /** A student whose first page is empty goes to nav_data; a teacher with nothing stays on the list. */
    @Test
    public void aStudentWithNothingGoesToNoData() throws Exception {
        // Every circular gets idClass 5, leaving the signed-in student none.
        for (JsonElement row : school.server.table("circulars")) row.getAsJsonObject().addProperty("idClass", "5");
        // Removing index 4 twice drops two consecutive rows, since the array shifts after each
        // removal.
        school.server.table("homework").remove(4);
        school.server.table("homework").remove(4);
        Dashboard diya = signIn(false, "9876500001", "parent123", 1);
        for (int destination : new int[]{R.id.nav_practice, R.id.nav_circular, R.id.nav_home}) {
            open(diya, destination);
            assertEquals(R.id.nav_data, nav(diya).getCurrentDestination().getId());
        }
        Dashboard arjun = signIn(true, "9876500102", "teacher456", 0);
        // The teacher's empty practice list shows 0 rows and keeps its screen.
        assertEquals(0, count(open(arjun, R.id.nav_practice)));
        assertEquals(R.id.nav_practice, nav(arjun).getCurrentDestination().getId());
    }
}
