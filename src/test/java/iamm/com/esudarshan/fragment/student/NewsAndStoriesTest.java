/*
 * Tests four Dashboard list screens (newsletters, positive news, thoughts and short stories) as a
 * teacher, who can page, search, edit and delete, and as a parent, who only sees their class's
 * items. rows waits for the adapter to reach a count and then reads only the laid-out children, so
 * it returns the visible titles, not every item. The fixed qualifiers and native graphics give a
 * real screen size, which decides how many rows are visible. loadPages, menu and delete drive
 * scrolling, the popup edit menu and the confirmation dialog. addRows appends copies of a table's
 * first row to the rule's server data before sign-in, to force a second page.
 */
package iamm.com.esudarshan.fragment.student;

import static iamm.com.esudarshan.SchoolServerRule.idleUntil;
import static iamm.com.esudarshan.SchoolServerRule.nextStarted;
import static iamm.com.esudarshan.SchoolServerRule.open;
import static iamm.com.esudarshan.SchoolServerRule.signInParent;
import static iamm.com.esudarshan.SchoolServerRule.signInTeacher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.SchoolServerRule;
import iamm.com.esudarshan.screens.AddCom;
import iamm.com.esudarshan.screens.Dashboard;

/** Newsletters, positive news, thoughts and short stories on the Dashboard against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewsAndStoriesTest {
    /**
     * A new rule for each test, so edits to school.server never carry over between tests.
     */
    @Rule
    public final SchoolServerRule school = new SchoolServerRule();

    /** The rows' texts in the view with this id, once the list holds the given count. */
    private static List<String> rows(Dashboard dashboard, int list, int text, int count) {
        RecyclerView rv = dashboard.findViewById(list);
        // Waiting on the adapter count, not the child count, means the server's page has arrived;
        // the children are only the part that fits on screen.
        idleUntil(() -> rv.getAdapter().getItemCount() == count);
        List<String> texts = new ArrayList<>();
        // For example, a list of 3 newsletters where only 2 fit gives two titles, as the first
        // test expects.
        for (int i = 0; i < rv.getChildCount(); i++) texts.add(((TextView) rv.getChildAt(i).findViewById(text)).getText().toString());
        return texts;
    }

    /** Scrolls to the end of the first page of 20, waits until the list holds all rows, and scrolls back to the top. */
    private static void loadPages(Dashboard dashboard, int list, int text, int count) {
        RecyclerView rv = dashboard.findViewById(list);
        // The first page must have arrived before scrolling, or scrolling to position 19 would
        // have nothing to reach.
        rows(dashboard, list, text, 20);
        // Showing the last row of the first page is what makes the list ask for the next page.
        rv.scrollToPosition(19);
        rows(dashboard, list, text, count);
        // Scrolling back to the top keeps later getChildAt(0) calls pointing at the first item.
        rv.scrollToPosition(0);
    }

    /** Opens the first shown row's edit menu and picks Edit (0) or Delete (1), as a teacher does. */
    private static void menu(Dashboard dashboard, int list, int menuButton, int choice) {
        ((RecyclerView) dashboard.findViewById(list)).getChildAt(0).findViewById(menuButton).performClick();
        // The edit menu opens in its own window, so the test takes the most recently added window
        // root and searches it for the list of choices.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        ListView items = findList(windows.getRootView(names[names.length - 1]));
        // The choice is passed as both position and id, so 0 picks Edit and 1 picks Delete.
        items.performItemClick(null, choice, choice);
        // An always-true condition is used here only to let the work queued by the pick run before
        // the caller continues.
        idleUntil(() -> true);
    }

    /**
     * A depth-first search that returns the first ListView found, or null when the tree has none;
     * menu would then fail on the null.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Deletes the first shown row through its menu and the confirmation, and waits for the list to shrink. */
    private void delete(Dashboard dashboard, int list, int menuButton, String table, String idField, String id) {
        // After a back navigation, the list view may not be attached yet, so the test waits for it
        // before reading its count.
        idleUntil(() -> dashboard.findViewById(list) != null);
        RecyclerView rv = dashboard.findViewById(list);
        // The count is captured before the delete, so the wait below can detect the shrink by
        // exactly one.
        int count = rv.getAdapter().getItemCount();
        menu(dashboard, list, menuButton, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> rv.getAdapter().getItemCount() == count - 1);
        // This checks that the server row is gone, not only the row on screen.
        assertNull(school.server.find(table, idField, id));
    }

    /** Idles until no loading dialog shows, that is until the server's answers have arrived. */
    private static void loaded() {
        // This checks every dialog shown so far, not just the latest one, so no loading dialog can
        // still be open.
        idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    private static NavController nav(Dashboard dashboard) {
        return ((NavHostFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
    }

    /** Adds rows copied from the table's first one, older than the seeded ones. */
    private void addRows(String table, String idField, int count) {
        // The table is the server's live array, so appending to it changes what later requests
        // return.
        JsonArray rows = school.server.table(table);
        JsonObject first = rows.get(0).getAsJsonObject();
        for (int i = 0; i < count; i++) {
            JsonObject row = first.deepCopy();
            // Ids start at 100 so they cannot clash with seeded ids; for example, i = 0 gives id
            // 100, day 10 and the text "Older 10".
            row.addProperty(idField, 100 + i);
            row.addProperty("publishDate", "2025-12-" + (10 + i));
            // Thoughts keep their text in "thought" rather than "title", so the marker text goes
            // into whichever field the screen shows.
            row.addProperty(table.equals("thoughts") ? "thought" : "title", "Older " + (10 + i));
            rows.add(row);
        }
    }

    @Test
    public void aStudentSearchesNewslettersAndOpensOneWithAttendance() {
        Dashboard dashboard = signInParent();
        open(dashboard, R.id.nav_newsletter);
        // Three newsletters reach this parent, and only two of them are on screen.
        assertEquals(List.of("Sports Day Special", "Class V Science Live: Plants and Light"),
                rows(dashboard, R.id.rv_news, R.id.news_title, 3));

        ((TextView) dashboard.findViewById(R.id.edt_search)).setText("science");
        dashboard.findViewById(R.id.bt_search).performClick();
        // The search matches in either letter case: "science" finds the title that contains
        // "Science".
        assertEquals(List.of("Class V Science Live: Plants and Light"), rows(dashboard, R.id.rv_news, R.id.news_title, 1));

        ((RecyclerView) dashboard.findViewById(R.id.rv_news)).getChildAt(0).findViewById(R.id.card_view).performClick();
        Intent link = nextStarted(dashboard);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.youtube.com/watch?v=svmScience5", link.getDataString());
        assertEquals("Attendance marked", ShadowToast.getTextOfLatestToast());
        JsonObject attendance = school.server.table("newsletter_attendance").get(0).getAsJsonObject();
        // The attendance row is written for student id 1, which is the signed-in parent's child.
        assertEquals("1", attendance.get("idStudent").getAsString());
    }

    @Test
    public void aTeacherPagesSearchesAndDeletesNewsletters() {
        // Appending 21 copies to the seeded rows gives 25 newsletters, so the list needs a second
        // page.
        addRows("newsletters", "idNewsletter", 21);
        // Indexes 4 to 24 are exactly the 21 appended copies; only their image is removed.
        for (int i = 4; i < 25; i++) school.server.table("newsletters").get(i).getAsJsonObject().remove("image");
        Dashboard dashboard = signInTeacher();
        open(dashboard, R.id.nav_newsletter);
        loadPages(dashboard, R.id.rv_news, R.id.news_title, 25);
        // The older ones, with neither picture nor video, show neither whatever the recycled row showed.
        RecyclerView news = dashboard.findViewById(R.id.rv_news);
        // Sixty scrolls of 150 pixels move row views in and out of reuse; each visible "Older" row
        // must hide its image and card even if its view last showed a row that had them.
        for (int step = 0; step < 60; step++) {
            news.scrollBy(0, 150);
            for (int i = 0; i < news.getChildCount(); i++) {
                View row = news.getChildAt(i);
                if (((TextView) row.findViewById(R.id.news_title)).getText().toString().startsWith("Older")) {
                    assertEquals(List.of(View.GONE, View.GONE), List.of(row.findViewById(R.id.img_news).getVisibility(), row.findViewById(R.id.card_view).getVisibility()));
                }
            }
        }
        news.scrollToPosition(0);

        // Newsletters use img_menu for their menu button, while the other screens use
        // img_home_menu.
        delete(dashboard, R.id.rv_news, R.id.img_menu, "newsletters", "idNewsletter", "4");

        ((TextView) dashboard.findViewById(R.id.edt_search)).setText("live");
        dashboard.findViewById(R.id.bt_search).performClick();
        // After the delete, the search still returns the two live classes, in the order shown.
        assertEquals(List.of("Class VIII Maths Revision Live", "Class V Science Live: Plants and Light"),
                rows(dashboard, R.id.rv_news, R.id.news_title, 2));
    }

    @Test
    public void positiveNewsReadMoreAndDelete() {
        Dashboard dashboard = signInTeacher();
        open(dashboard, R.id.nav_ss);
        // The short-story screen opens first and its three stories are awaited before the first
        // one is read.
        rows(dashboard, R.id.recycleView, R.id.news_title, 3);
        ((RecyclerView) dashboard.findViewById(R.id.recycleView)).getChildAt(0).findViewById(R.id.bt_read).performClick();
        idleUntil(() -> true);
        // Two back presses leave the story and then the story list before positive news is opened.
        dashboard.onBackPressed();
        dashboard.onBackPressed();

        open(dashboard, R.id.nav_news);
        assertEquals(List.of("Library Reading Week", "Young Coders Win State Round"), rows(dashboard, R.id.rv_news, R.id.news_title, 3));
        ((RecyclerView) dashboard.findViewById(R.id.rv_news)).getChildAt(1).findViewById(R.id.bt_read).performClick();
        // Read more navigates to nav_read_more, whose title and source views show the tapped item.
        idleUntil(() -> nav(dashboard).getCurrentDestination().getId() == R.id.nav_read_more);
        assertEquals("Young Coders Win State Round", ((TextView) dashboard.findViewById(R.id.title)).getText().toString());
        assertEquals("School Office", ((TextView) dashboard.findViewById(R.id.source)).getText().toString());

        dashboard.onBackPressed();
        // Back returns to the positive-news list, whose first row, id 3, is deleted.
        delete(dashboard, R.id.rv_news, R.id.img_home_menu, "news", "idNews", "3");
    }

    @Test
    public void thoughtsCarouselPagesByOffsetAndDelete() {
        // The 18 copies bring the total to 21 thoughts, so the first page of 20 leaves one for a
        // second page.
        addRows("thoughts", "idThought", 18);
        Dashboard dashboard = signInTeacher();
        open(dashboard, R.id.nav_thought);
        rows(dashboard, R.id.rv_thoughts, R.id.tx_thought, 20);
        RecyclerView carousel = dashboard.findViewById(R.id.rv_thoughts);
        for (int i = 0; i < 20; i++) {
            // The last of the first page asks for the next one; Next goes on once it has come.
            if (i == 19) idleUntil(() -> carousel.getAdapter().getItemCount() == 21);
            dashboard.findViewById(R.id.card_next).performClick();
            idleUntil(() -> true);
        }
        // Twenty Next taps from the first thought reach the 21st, which is the copy marked "Older
        // 10".
        assertEquals(List.of("Older 10"), rows(dashboard, R.id.rv_thoughts, R.id.tx_thought, 21));

        dashboard.findViewById(R.id.card_prev).performClick();
        // One Prev goes back to the 20th thought, "Older 11", which has id 101 and is deleted
        // next.
        assertEquals(List.of("Older 11"), rows(dashboard, R.id.rv_thoughts, R.id.tx_thought, 21));
        delete(dashboard, R.id.rv_thoughts, R.id.img_home_menu, "thoughts", "idThought", "101");
    }

    @Test
    public void aShortStoryReadsWithItsTextAndPictureAndIsDeleted() {
        // Twenty copies plus the seeded stories give the 23 that loadPages waits for.
        addRows("stories", "idStory", 20);
        Dashboard dashboard = signInTeacher();
        open(dashboard, R.id.nav_ss);
        loadPages(dashboard, R.id.recycleView, R.id.news_title, 23);
        assertEquals("The Monkey and the Crocodile", rows(dashboard, R.id.recycleView, R.id.news_title, 23).get(0));
        ((RecyclerView) dashboard.findViewById(R.id.recycleView)).getChildAt(0).findViewById(R.id.bt_read).performClick();
        // The story's picture loads after the text, so the test waits for the drawable before
        // comparing anything.
        idleUntil(() -> ((ImageView) dashboard.findViewById(R.id.app_bar_image)).getDrawable() != null);
        assertEquals("The Monkey and the Crocodile", ((TextView) dashboard.findViewById(R.id.title)).getText().toString());
        assertEquals(school.server.find("stories", "idStory", "3").get("story").getAsString(),
                ((TextView) dashboard.findViewById(R.id.story)).getText().toString());
        BitmapDrawable picture = (BitmapDrawable) ((ImageView) dashboard.findViewById(R.id.app_bar_image)).getDrawable();
        // One pixel's colour confirms that the served picture was decoded and shown, not just some
        // drawable.
        assertEquals(Color.rgb(60, 130, 200), picture.getBitmap().getPixel(2, 2));

        dashboard.onBackPressed();
        // Back reloads the list, so the test first waits for its loading dialogs to close.
        loaded();
        // Back shows every story loaded so far, in order.
        assertEquals("The Monkey and the Crocodile", rows(dashboard, R.id.recycleView, R.id.news_title, 23).get(0));
        delete(dashboard, R.id.recycleView, R.id.img_home_menu, "stories", "idStory", "3");
    }

    @Test
    public void editActionsOpenAddComWithTheItemsIdAndKind() {
        Dashboard dashboard = signInTeacher();
        // Each entry holds a destination, its list id and that list's menu button id.
        int[][] screens = {{R.id.nav_newsletter, R.id.rv_news, R.id.img_menu}, {R.id.nav_news, R.id.rv_news, R.id.img_home_menu},
                {R.id.nav_thought, R.id.rv_thoughts, R.id.img_home_menu}, {R.id.nav_ss, R.id.recycleView, R.id.img_home_menu}};
        List<String> opened = new ArrayList<>();
        for (int[] screen : screens) {
            open(dashboard, screen[0]);
            idleUntil(() -> ((RecyclerView) dashboard.findViewById(screen[1])).getChildCount() > 0);
            // Choice 0 is Edit, which starts AddCom instead of changing the list.
            menu(dashboard, screen[1], screen[2], 0);
            Intent edit = nextStarted(dashboard);
            assertEquals(AddCom.class.getName(), edit.getComponent().getClassName());
            // Each record joins the screen's title and the item's id, for example "Live Class 4"
            // for the newsletter with id 4.
            opened.add(edit.getStringExtra("title") + " " + edit.getStringExtra("id"));
            // Back returns from the screen so that the next open starts from the same place.
            dashboard.onBackPressed();
        }
        assertEquals(List.of("Live Class 4", "Positive News 3", "Thought of Week 3", "Short Stories 3"), opened);
    }

    @Test
    public void aStudentSeesTheirClassesItemsWithoutEditMenus() {
        Dashboard dashboard = signInParent();
        open(dashboard, R.id.nav_news);
        // The parent sees only their class's two positive-news items.
        assertEquals(List.of("Library Reading Week", "Students Plant 500 Saplings"), rows(dashboard, R.id.rv_news, R.id.news_title, 2));
        dashboard.onBackPressed();
        open(dashboard, R.id.nav_thought);
        assertEquals(List.of("Live as if you were to die tomorrow. Learn as if you were to live forever."),
                rows(dashboard, R.id.rv_thoughts, R.id.tx_thought, 2));
        // Students get no edit menu on the thought carousel.
        assertEquals(View.GONE, dashboard.findViewById(R.id.img_home_menu).getVisibility());
        dashboard.onBackPressed();
        open(dashboard, R.id.nav_ss);
        assertEquals("The Lion and the Mouse", rows(dashboard, R.id.recycleView, R.id.news_title, 2).get(0));
    }

    @Test
    public void anEmptyFirstPageSendsOnlyAStudentToNoData() {
        for (String table : new String[] {"newsletters", "news", "thoughts", "stories"}) {
            JsonArray rows = school.server.table(table);
            for (int i = rows.size() - 1; i >= 0; i--) {
                // Only class 8 rows are kept, so the signed-in parent's class gets an empty first
                // page on every screen.
                if (!rows.get(i).getAsJsonObject().get("idClass").getAsString().equals("8")) rows.remove(i);
            }
        }
        Dashboard dashboard = signInParent();
        for (int screen : new int[] {R.id.nav_newsletter, R.id.nav_news, R.id.nav_thought, R.id.nav_ss}) {
            open(dashboard, screen);
            // An empty first page sends a student to nav_data.
            idleUntil(() -> nav(dashboard).getCurrentDestination().getId() == R.id.nav_data);
            dashboard.onBackPressed();
            // Back from nav_data lands on the graph's start destination, not on the empty list
            // screen.
            assertEquals(nav(dashboard).getGraph().getStartDestination(), nav(dashboard).getCurrentDestination().getId());
        }

        Dashboard teacher = signInTeacher();
        open(teacher, R.id.nav_newsletter);
        ((TextView) teacher.findViewById(R.id.edt_search)).setText("sports");
        teacher.findViewById(R.id.bt_search).performClick();
        // An empty search result for a teacher still waits for the answer before the count is
        // checked.
        loaded();
        assertEquals(0, ((RecyclerView) teacher.findViewById(R.id.rv_news)).getAdapter().getItemCount());
        // A teacher with no results stays on the newsletter screen instead of being sent to
        // nav_data.
        assertEquals(R.id.nav_newsletter, nav(teacher).getCurrentDestination().getId());
    }
}
