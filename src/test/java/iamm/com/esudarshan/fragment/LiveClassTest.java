/*
 * Exercises the live class screens reached from Dashboard's main grid: the student's list, the
 * teacher's list with its edit, start, end and delete menu, and the stream entry. The tests tap a
 * grid entry, build the started screen, read each card's title and status, and check the fake
 * server's conference, attendance and push tables. Conference launches are followed by building
 * JitsiMeetActivity from the started intent and reading the text it shows. The h800dp qualifier
 * gives a tall screen, which matters because cards reads only the rows currently laid out.
 */
package iamm.com.esudarshan.fragment;

import static iamm.com.esudarshan.SchoolServerRule.idleUntil;
import static iamm.com.esudarshan.SchoolServerRule.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.jitsi.meet.sdk.JitsiMeetActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.SchoolServerRule;
import iamm.com.esudarshan.fragment.student.VideoConference;
import iamm.com.esudarshan.fragment.teacher.TeacherLiveClass;
import iamm.com.esudarshan.screens.Dashboard;

/** Live classes (the student's and the teacher's screens) and the live stream, from the Dashboard. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class LiveClassTest {
    @Rule
    public final SchoolServerRule school = new SchoolServerRule();

    /** Taps an entry of the Dashboard's main grid and starts the screen it opens. */
    private static <T extends Activity> ActivityController<T> openEntry(Dashboard dashboard, Class<T> screen, int position) {
        RecyclerView menu = dashboard.findViewById(R.id.main_menu);
        menu.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.parent).performClick();
        return Robolectric.buildActivity(screen, nextStarted(dashboard)).setup();
    }

    /** Waits until the list shows the given number of cards and no loading dialog, and returns "title: status" of each. */
    private static List<String> cards(Activity screen, int count) {
        RecyclerView list = screen.findViewById(R.id.rv_live_class);
        // Besides the item count, the wait holds until no showing dialog contains bt_cancel, the
        // loading dialog's mark. Only attached children are read after that, so the result can be
        // shorter than count.
        idleUntil(() -> list.getAdapter().getItemCount() == count
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d.findViewById(R.id.bt_cancel) != null));
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            cards.add(((TextView) card.findViewById(R.id.tx_live_title)).getText() + ": "
                    + ((TextView) card.findViewById(R.id.bt_live_status)).getText());
        }
        return cards;
    }

    private static View card(Activity screen, int position) {
        return ((RecyclerView) screen.findViewById(R.id.rv_live_class)).getChildAt(position);
    }

    /** Picks an option (0 edit, 1 delete, 2 start, 3 end) from a teacher's card menu. */
    private static void option(Activity screen, int position, int option) {
        card(screen, position).findViewById(R.id.img_op).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, option, option);
    }

    /** The text of the conference screen that the given screen opened. */
    private static String jitsiScreen(Activity from) {
        // The conference screen is built from the started intent, and the first child of its
        // content view is read as a TextView holding the room, server, name and picture lines.
        Activity conference = Robolectric.buildActivity(JitsiMeetActivity.class, nextStarted(from)).setup().get();
        return ((TextView) ((ViewGroup) conference.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    @Test
    public void aStudentListsRefreshesJoinsAndWatchesLiveClasses() throws Exception {
        Dashboard dashboard = SchoolServerRule.signInParent();
        // Grid position 17 opens the live classes, while position 16 opens the stream.
        VideoConference screen = openEntry(dashboard, VideoConference.class, 17).get();
        assertEquals(List.of("Science: the water cycle: Live Now", "Poem recitation: Watch on Youtube",
                "Fractions revision: Not Started Yet"), cards(screen, 3));

        card(screen, 0).performClick();
        assertEquals("Room: svm-va-science-water\nServer: https://meet.jit.si\nJoined as: Aarav  Sharma\nPicture: "
                + school.server.baseUrl() + "files/1/profile/student_1.png", jitsiScreen(screen));
        // Joining the live card posts one attendance row, for conference 3 and student 1.
        idleUntil(() -> school.server.table("conference_attendance").size() == 1);
        JsonObject attendance = school.server.table("conference_attendance").get(0).getAsJsonObject();
        assertEquals("3", attendance.get("idConference").getAsString());
        assertEquals("1", attendance.get("idStudent").getAsString());

        card(screen, 1).performClick();
        Intent video = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/embed/Rk3vJq8LmPa", video.getDataString());

        // The teacher adds 20 more; a pull down shows the newest page, scrolling down the next.
        JsonArray rows = school.server.table("conferences");
        for (int i = 0; i < 20; i++) {
            JsonObject row = rows.get(0).getAsJsonObject().deepCopy();
            row.addProperty("idConference", String.valueOf(10 + i));
            row.addProperty("title", "Revision " + i);
            rows.add(row);
        }
        SchoolServerRule.pullDown(screen.findViewById(R.id.swipe_live));
        assertEquals("Revision 19: Not Started Yet", cards(screen, 20).get(0));
        ((RecyclerView) screen.findViewById(R.id.rv_live_class)).scrollToPosition(19);
        cards(screen, 23);
    }

    @Test
    public void aPullDownThatBringsClassesHidesTheEmptyNotice() throws Exception {
        // The table is emptied before the screen opens so the empty notice shows, then the saved
        // rows are put back for the pull down.
        JsonArray rows = school.server.table("conferences");
        JsonArray seeded = rows.deepCopy();
        while (rows.size() > 0) rows.remove(0);
        VideoConference screen = openEntry(SchoolServerRule.signInParent(), VideoConference.class, 17).get();
        idleUntil(() -> screen.findViewById(R.id.parent_empty).getVisibility() == View.VISIBLE);
        rows.addAll(seeded);
        SchoolServerRule.pullDown(screen.findViewById(R.id.swipe_live));
        cards(screen, 3);
        assertEquals(View.GONE, screen.findViewById(R.id.parent_empty).getVisibility());
    }

    @Test
    public void aTeacherAddsEditsStartsEndsAndDeletesLiveClasses() {
        Dashboard dashboard = SchoolServerRule.signInTeacher();
        // Waits until the static FragHome.classList holds two entries before the screen opens.
        idleUntil(() -> FragHome.classList.size() == 2);
        ActivityController<TeacherLiveClass> controller = openEntry(dashboard, TeacherLiveClass.class, 17);
        TeacherLiveClass screen = controller.get();
        assertEquals(List.of("Science: the water cycle: Live Now", "Poem recitation: Watch on Youtube",
                "Fractions revision: Not Started Yet"), cards(screen, 3));
        // No conference was left running, so opening the screen ends none and shows no message.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        screen.findViewById(R.id.fab).performClick();
        Spinner classes = screen.findViewById(R.id.sp_class);
        classes.setSelection(1);
        // Choosing the class at index 1 fills checkGroup with that class's sections, here one
        // checkbox "B".
        idleUntil(() -> ((LinearLayout) screen.findViewById(R.id.checkGroup)).getChildCount() == 1);
        CheckBox section = (CheckBox) ((LinearLayout) screen.findViewById(R.id.checkGroup)).getChildAt(0);
        assertEquals("B", section.getText().toString());
        section.setChecked(true);
        ((TextView) screen.findViewById(R.id.edt_title)).setText("Map reading");
        ((TextView) screen.findViewById(R.id.edt_desc)).setText("Scales and directions on a map.");
        ((TextView) screen.findViewById(R.id.edt_key)).setText("svm-viiib-maps");
        screen.findViewById(R.id.bt_save).performClick();
        screen.findViewById(R.id.fab).performClick();
        assertEquals("Map reading: Not Started Yet", cards(screen, 4).get(0));
        // The new conference gets id 5 and is saved with class 8, section list ["82"], type live
        // and the entered key.
        JsonObject added = school.server.find("conferences", "idConference", "5");
        assertEquals("8 [\"82\"] live svm-viiib-maps", added.get("idClass").getAsString() + " " + added.get("sections")
                + " " + added.get("type").getAsString() + " " + added.get("videoKey").getAsString());
        // Saving also queues one push, by teacher 1, for the students listed there.
        idleUntil(() -> school.server.table("pushes").size() == 1);
        JsonObject push = school.server.table("pushes").get(0).getAsJsonObject();
        assertEquals("Live Video Class Map reading 1 [\"2\",\"6\"]", push.get("subject").getAsString() + " "
                + push.get("title").getAsString() + " " + push.get("idTeacher").getAsString() + " " + push.get("students"));

        option(screen, 0, 0);
        assertEquals("Map reading", ((TextView) screen.findViewById(R.id.edt_title)).getText().toString());
        ((TextView) screen.findViewById(R.id.edt_title)).setText("Map reading (recorded)");
        ((Spinner) screen.findViewById(R.id.sp_type)).setSelection(1);
        screen.findViewById(R.id.bt_save).performClick();
        // added is the server's own row object, so this wait sees the edit once the server updates
        // it in place. Type index 1 turns the card into "Watch on Youtube".
        idleUntil(() -> added.get("title").getAsString().equals("Map reading (recorded)"));
        assertEquals("Map reading (recorded): Watch on Youtube", cards(screen, 4).get(0));

        // Position 3 is "Fractions revision" now that the new card leads the list. Starting it
        // opens the room under the name "Live Class" and sets isActive to Y.
        option(screen, 3, 2);
        assertEquals("Room: svm-va-maths-fractions\nServer: https://meet.jit.si\nJoined as: Live Class", jitsiScreen(screen));
        assertEquals("Y", school.server.find("conferences", "idConference", "1").get("isActive").getAsString());
        // Pausing and resuming the screen is expected to end the running conference, which then
        // reads "Watch on Youtube" with isActive W.
        controller.pause().resume();
        assertEquals("Fractions revision: Watch on Youtube", cards(screen, 4).get(3));
        assertEquals("W", school.server.find("conferences", "idConference", "1").get("isActive").getAsString());

        option(screen, 1, 3);
        assertEquals("Science: the water cycle: Watch on Youtube", cards(screen, 4).get(1));

        // Position 2 is "Poem recitation", conference 2. Its delete needs the framework
        // AlertDialog's positive button.
        option(screen, 2, 1);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        cards(screen, 3);
        assertNull(school.server.find("conferences", "idConference", "2"));
    }

    @Test
    public void theLiveStreamEntryOpensTheStreamAddress() {
        Dashboard dashboard = SchoolServerRule.signInParent();
        RecyclerView menu = dashboard.findViewById(R.id.main_menu);
        // Entry 16 is tapped directly because no screen is built; only the started view intent is
        // checked.
        menu.findViewHolderForAdapterPosition(16).itemView.findViewById(R.id.parent).performClick();
        Intent stream = nextStarted(dashboard);
        assertEquals(Intent.ACTION_VIEW, stream.getAction());
        assertEquals(school.server.baseUrl() + "live/stream.m3u8", stream.getDataString());
    }
}
