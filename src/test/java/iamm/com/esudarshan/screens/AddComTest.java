/*
 * Drives the teacher's AddCom form under Robolectric against the in-memory school server that the
 * rule holds. Each test signs in a teacher and opens the form in one of three ways: from a list
 * screen's add button, directly with a title and id, or from a share intent. It then fills the
 * fields and checks both what the form shows and what reaches the server's tables, stored files
 * and push records. The private helpers hold the repeated steps: typing, collecting section boxes,
 * answering the file chooser, getting past the done dialog, and reading a refusal snackbar. Each
 * test counts pushes from zero, so the push index and counts assume a server that starts with no
 * pushes.
 */
package iamm.com.esudarshan.screens;

import static iamm.com.esudarshan.SchoolServerRule.idleUntil;
import static iamm.com.esudarshan.SchoolServerRule.nextStarted;
import static iamm.com.esudarshan.SchoolServerRule.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.SchoolServerRule;
import iamm.com.esudarshan.fragment.FragHome;

/** The teacher's form AddCom: posting and editing each kind against the stand-in, and what it refuses. */
@RunWith(RobolectricTestRunner.class)
public class AddComTest {
    /**
     * JUnit makes a new test instance, and so a new rule, for each test method; every assertion on
     * tables and storedFiles reads school.server.
     */
    @Rule
    public final SchoolServerRule school = new SchoolServerRule();

    /**
     * Signs in as the teacher and waits until the home fragment's static class list holds two
     * entries, so later steps start after that load has finished.
     */
    private static Dashboard teacher() {
        Dashboard dashboard = SchoolServerRule.signInTeacher();
        idleUntil(() -> FragHome.classList.size() == 2);
        return dashboard;
    }

    /** The form for a kind as a list screen's add ("none") or edit (the row's id) action opens it. */
    private static AddCom form(String title, String id) {
        // setup() runs the activity through create, start and resume. A title with id "none" opens
        // an empty form, and a row's id opens it for editing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCom.class);
        return Robolectric.buildActivity(AddCom.class, intent.putExtra("title", title).putExtra("id", id)).setup().get();
    }

    /**
     * Sets the text directly rather than through key events; a TextView's text watchers still run
     * on setText.
     */
    private static void type(AddCom form, int field, String text) {
        ((TextView) form.findViewById(field)).setText(text);
    }

    /**
     * Reads through any view root, so the same helper serves list rows and dialog windows.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Keeps the children in layout order, so the indices in the kinds tables name box positions; a
     * child that is not a CheckBox would fail the cast.
     */
    private static List<CheckBox> boxes(AddCom form) {
        ViewGroup group = form.findViewById(R.id.checkGroup);
        List<CheckBox> boxes = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) boxes.add((CheckBox) group.getChildAt(i));
        return boxes;
    }

    /** Picks a file through the chooser (ACTION_GET_CONTENT) as the FileProvider hands it back; the form shows its name. */
    private static void attach(AddCom form, String name, byte[] data) throws Exception {
        // The storage permission is not granted: from Android 13 no app gets it, and the chooser needs none.
        form.findViewById(R.id.bt_choose).performClick();
        // The form starts a chooser, which wraps the real request in EXTRA_INTENT, so the action
        // check unwraps it first.
        Intent chooser = nextStarted(form);
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // A real file is written so that the content uri built for it can be opened and read by
        // the form.
        File file = new File(form.getExternalFilesDir(null), name);
        Files.write(file.toPath(), data);
        // Delivers the uri to the form as the chooser's OK result, as if the user had picked it.
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(form, "iamm.com.esudarshan", file)));
        assertEquals(name, text(form, R.id.tx_file));
    }

    /** Submits and closes the done dialog that a saved post brings. */
    private static void submit(AddCom form) {
        // Other dialogs (such as the upload progress) may show first, so this waits for the one
        // that carries bt_done before pressing it.
        form.findViewById(R.id.bt_submit).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.bt_done) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_done).performClick();
    }

    /** The snackbar the form shows on submitting. */
    private static String refusal(AddCom form) {
        // The refusal is expected as a snackbar; the wait ends once its text view is attached to
        // the form's window.
        form.findViewById(R.id.bt_submit).performClick();
        idleUntil(() -> form.findViewById(R.id.snackbar_text) != null);
        return text(form, R.id.snackbar_text);
    }

    /**
     * Returns the first row whose field, read as a string, equals the value, skipping rows where
     * the field is absent or JSON null.
     */
    private JsonObject row(String table, String field, String value) {
        for (JsonElement row : school.server.table(table)) {
            JsonElement v = row.getAsJsonObject().get(field);
            // The returned object is the table's own element, so a later in-place change by the
            // server shows through it; the edit test polls on that.
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) return row.getAsJsonObject();
        }
        // A missing row fails the test with the table, field and value named.
        throw new AssertionError("No " + table + " row with " + field + " " + value);
    }

    /**
     * Waits until exactly count pushes are recorded and returns the last one; for example, the
     * third kind (i = 2) waits for 3 pushes and reads index 2.
     */
    private JsonObject lastPush(int count) {
        JsonArray pushes = school.server.table("pushes");
        // The pushes array is fetched once and polled, so it has to be the live table for the wait
        // to end.
        idleUntil(() -> pushes.size() == count);
        return pushes.get(count - 1).getAsJsonObject();
    }

    /**
     * Each kind from its list screen's add button: the form sends it with its classes (all, class
     * boxes, or the spinner's class and its section boxes) and its file where one is picked; the
     * server keeps it, records the push to the students it is for, and the reopened list shows it first.
     */
    @Test
    public void eachKindIsPostedWithItsPushAndListedFirst() throws Exception {
        Dashboard dashboard = teacher();
        byte[] png = getClass().getResourceAsStream("/files/1/gallery/Science Fair/volcano.png").readAllBytes();
        // Column 8 is encoded as follows. "all" ticks the all-classes box. Any value with ":"
        // selects spinner position 1 and ticks its first box. Otherwise the value is
        // comma-separated class-box indices; for example, "0,1" keeps idClass "5,8" and reaches 4
        // + 2 = 6 students.
        Object[][] kinds = {
                // list screen, add button, list, row text; table, text and file fields, folder; picked classes, idClass kept, file; push subject, students reached
                {R.id.nav_circular, R.id.fab_add, R.id.recycleView, R.id.tx_sub, "circulars", "notice", "noticeFile", "circular", "all", null, "rules.pdf", "Circular", 6},
                {R.id.nav_home, R.id.fab_add, R.id.recycleView, R.id.tx_sub, "homework", "homework", "homeworkFile", "homework", "0", "5", null, "Homework", 4},
                {R.id.nav_practice, R.id.fab_add, R.id.recycleView, R.id.tx_sub, "practice", "message", "practiceFile", "practice", "1:0", "8", "set.pdf", "Practice", 2},
                {R.id.nav_newsletter, R.id.fb_add, R.id.rv_news, R.id.news_title, "newsletters", "description", "image", "newsletter", "all", "all", "week.png", "Newsletter", 6},
                {R.id.nav_news, R.id.fb_add, R.id.rv_news, R.id.news_title, "news", "news", "image", "news", "0", "5", null, "News", 4},
                {R.id.nav_thought, R.id.fb_add, R.id.rv_thoughts, R.id.tx_thought, "thoughts", "thought", "image", "thoughts", "1", "8", "sky.png", "Thoughts", 2},
                {R.id.nav_ss, R.id.fab_add, R.id.recycleView, R.id.news_title, "stories", "story", "image", "stories", "0,1", "5,8", null, "Short Stories", 6}};
        // Each kind adds exactly one push, so after kind i the pushes table must hold i + 1
        // entries.
        for (int i = 0; i < kinds.length; i++) {
            Object[] kind = kinds[i];
            open(dashboard, (Integer) kind[0]);
            dashboard.findViewById((Integer) kind[1]).performClick();
            // Robolectric records the add button's intent but does not launch it, so the test
            // builds AddCom from that recorded intent.
            AddCom form = Robolectric.buildActivity(AddCom.class, nextStarted(dashboard)).setup().get();
            // The body contains the table name, which keeps it unique, so the row lookup by body
            // finds this post and not a seeded one.
            String subject = "Posted " + kind[4], body = "All about " + kind[4];
            type(form, R.id.input_subject, subject);
            type(form, R.id.input_key, "https://youtu.be/live42");
            type(form, R.id.input_type, "Achievement");
            type(form, R.id.edt_homework, body);
            String picked = (String) kind[8];
            if (picked.equals("all")) ((CheckBox) form.findViewById(R.id.ch_all_classes)).setChecked(true);
            else if (picked.contains(":")) {
                ((Spinner) form.findViewById(R.id.sp_class)).setSelection(1);
                // Changing the spinner reloads the section boxes asynchronously, so the test waits
                // for class VIII's "B" box before ticking it; ticking earlier would hit the old
                // class's box.
                idleUntil(() -> boxes(form).get(0).getText().toString().equals("B"));
                boxes(form).get(0).setChecked(true);
            } else for (String box : picked.split(",")) boxes(form).get(Integer.parseInt(box)).setChecked(true);
            // Null means no file is picked. Names ending in .png send the resource image's bytes,
            // and any other name sends the text "file " plus the name.
            byte[] data = kind[10] == null ? null : kind[10].toString().endsWith(".png") ? png : ("file " + kind[10]).getBytes();
            if (data != null) attach(form, (String) kind[10], data);
            submit(form);
            // A new post closes the form after the done dialog.
            idleUntil(form::isFinishing);

            JsonObject row = row((String) kind[4], (String) kind[5], body);
            JsonElement idClass = row.get("idClass");
            // JSON null is turned into Java null so that the circular's expected null idClass
            // compares equal.
            assertEquals(kind[9], idClass.isJsonNull() ? null : idClass.getAsString());
            // The stored file is looked up under "1/", the kind's folder and the name the row's
            // file field records, and must match the picked bytes.
            if (data != null) assertArrayEquals(data, school.server.storedFiles.get("1/" + kind[7] + "/" + row.get((String) kind[6]).getAsString()));
            else assertTrue(row.get((String) kind[6]).isJsonNull() || row.get((String) kind[6]).getAsString().isEmpty());
            JsonObject push = lastPush(i + 1);
            // The push carries the kind's label as subject and the body as title; for example,
            // "Homework All about homework".
            assertEquals(kind[11] + " " + body, push.get("subject").getAsString() + " " + push.get("title").getAsString());
            assertEquals(kind[12], push.getAsJsonArray("students").size());

            open(dashboard, (Integer) kind[0]);
            // Thought rows show the thought text itself, while the other kinds' rows show the
            // subject.
            String shown = (Integer) kind[3] == R.id.tx_thought ? body : subject;
            // The new post must be the first child of the reopened list, which is how "listed
            // first" is checked.
            idleUntil(() -> {
                RecyclerView list = dashboard.findViewById((Integer) kind[2]);
                return list != null && list.getChildCount() > 0 && text(list.getChildAt(0), (Integer) kind[3]).equals(shown);
            });
        }
    }

    /** Each kind's edit loads the server's copy into the form; the changed text (and a new file) reach the server's row. */
    @Test
    public void anEditChangesTheServersCopy() throws Exception {
        teacher();
        // Columns: form title, table, id field, a seeded row's id, the field loaded into
        // edt_homework, and the field loaded into input_subject (subject, title or source by
        // kind).
        String[][] kinds = {{"Circular", "circulars", "idNoticeboard", "1", "notice", "subject"},
                {"Homework", "homework", "idHomework", "1", "homework", "subject"},
                {"Practice", "practice", "idSet", "2", "message", "subject"},
                {"Live Class", "newsletters", "idNewsletter", "4", "description", "title"},
                {"Positive News", "news", "idNews", "3", "news", "title"},
                {"Thought of Week", "thoughts", "idThought", "3", "thought", "source"},
                {"Short Stories", "stories", "idStory", "3", "story", "title"}};
        for (String[] kind : kinds) {
            JsonObject row = row(kind[1], kind[2], kind[3]);
            AddCom form = form(kind[0], kind[3]);
            // Waits for the server's copy to load before editing; text typed earlier could be
            // overwritten by the load.
            idleUntil(() -> text(form, R.id.edt_homework).equals(row.get(kind[4]).getAsString()));
            assertEquals(row.get(kind[5]).getAsString(), text(form, R.id.input_subject));
            type(form, R.id.edt_homework, "Edited " + kind[0]);
            // Only the practice edit attaches a new file; its bytes are checked after the loop.
            if (kind[0].equals("Practice")) attach(form, "answers.pdf", "answers".getBytes());
            submit(form);
            // Polls the live row until the server has applied the edited text.
            idleUntil(() -> row.get(kind[4]).getAsString().equals("Edited " + kind[0]));
            // Unlike a new post, a saved edit leaves the form open.
            assertTrue(!form.isFinishing());
        }
        // The practice row's file field now names the newly uploaded bytes.
        assertArrayEquals("answers".getBytes(), school.server.storedFiles.get("1/practice/" + row("practice", "idSet", "2").get("practiceFile").getAsString()));
    }

    /**
     * The spinner holds the teacher's classes and the boxes the picked class's sections; View
     * Students lists the checked sections' students, and the picked ones alone get the homework and its push.
     */
    @Test
    public void theTeachersClassesSectionsAndPickedStudentsAreWhoItIsFor() {
        teacher();
        AddCom form = form("Homework", "none");
        Spinner classes = form.findViewById(R.id.sp_class);
        // The spinner lists the teacher's two classes in this order.
        assertEquals(List.of("V", "VIII"), List.of(classes.getItemAtPosition(0), classes.getItemAtPosition(1)));
        // Switching to VIII and back shows that each selection replaces the boxes with that
        // class's single section, "B" for VIII and "A" for V.
        classes.setSelection(1);
        idleUntil(() -> boxes(form).size() == 1 && boxes(form).get(0).getText().toString().equals("B"));
        classes.setSelection(0);
        idleUntil(() -> boxes(form).size() == 1 && boxes(form).get(0).getText().toString().equals("A"));
        boxes(form).get(0).setChecked(true);

        // With section A ticked, View Students fills rv_students with that section's four
        // students.
        form.findViewById(R.id.bt_view_student).performClick();
        RecyclerView students = form.findViewById(R.id.rv_students);
        idleUntil(() -> students.getChildCount() == 4);
        List<String> names = new ArrayList<>();
        // Only the first word of each shown name is compared.
        for (int i = 0; i < 4; i++) names.add(text(students.getChildAt(i), R.id.tx_name_nav).split(" ")[0]);
        assertEquals(List.of("Aarav", "Kavya", "Rohan", "Ishaan"), names);
        // Tapping the second and third rows (Kavya and Rohan) picks them. Only those two get a
        // homework row, under student ids "3" and "4".
        students.getChildAt(1).findViewById(R.id.tx_attendence).performClick();
        students.getChildAt(2).findViewById(R.id.tx_attendence).performClick();
        type(form, R.id.input_subject, "Reading");
        type(form, R.id.edt_homework, "Recite the poem aloud.");
        submit(form);

        List<String> given = new ArrayList<>();
        // Collects idStudent from the new homework rows in table order.
        for (JsonElement row : school.server.table("homework")) {
            if (row.getAsJsonObject().get("homework").getAsString().startsWith("Recite the poem")) given.add(row.getAsJsonObject().get("idStudent").getAsString());
        }
        assertEquals(List.of("3", "4"), given);
        JsonArray reached = lastPush(1).getAsJsonArray("students");
        // The push reaches the same two picked students and no others.
        assertEquals(List.of("3", "4"), List.of(reached.get(0).getAsString(), reached.get(1).getAsString()));
    }

    /** The form refuses what its validators find missing and sends nothing. */
    @Test
    public void refusedFormsSayWhatIsMissing() {
        teacher();
        String empty = "Please fill in all the fields", noClass = "Please select a class", noSection = "Please select at least one section";
        // A blank form gets the fields message, not a class or section one, so the fields check
        // runs first.
        assertEquals(empty, refusal(form("Homework", "none")));

        // With subject and text filled but no section ticked, homework is refused for its section.
        AddCom homework = form("Homework", "none");
        type(homework, R.id.input_subject, "Maths");
        type(homework, R.id.edt_homework, "Sums");
        assertEquals(noSection, refusal(homework));

        // A circular without the all-classes box or a section is refused the same way.
        AddCom circular = form("Circular", "none");
        type(circular, R.id.input_subject, "Holiday");
        type(circular, R.id.edt_homework, "Closed on Friday");
        assertEquals(noSection, refusal(circular));

        // Subject, key and text are still not all that the news form needs, so it is refused as
        // incomplete.
        AddCom news = form("Positive News", "none");
        type(news, R.id.input_subject, "Prize");
        type(news, R.id.input_key, "Office");
        type(news, R.id.edt_homework, "We won");
        assertEquals(empty, refusal(news));

        // A thought without a class gets the class message rather than the section one.
        AddCom thought = form("Thought of Week", "none");
        type(thought, R.id.input_subject, "Kalam");
        type(thought, R.id.edt_homework, "Dream big");
        assertEquals(noClass, refusal(thought));

        // A gallery post with text but no picked file is refused for the file.
        AddCom gallery = form("Gallery", "none");
        type(gallery, R.id.edt_homework, "Sports");
        assertEquals("Select File to upload", refusal(gallery));

        AddCom edit = form("Practice", "2");
        // Waits for the practice row to load before clearing the subject; clearing earlier would
        // be undone by the load.
        idleUntil(() -> !text(edit, R.id.edt_homework).isEmpty());
        type(edit, R.id.input_subject, "");
        assertEquals(empty, refusal(edit));

        // The three tables must still hold their seeded sizes, 23 + 6 + 5 rows, so no refused form
        // wrote anything.
        assertEquals(23 + 6 + 5, school.server.table("circulars").size() + school.server.table("homework").size() + school.server.table("practice").size());
        assertEquals(0, school.server.table("pushes").size());
    }

    /** A picked file's name shows; sending it shows the upload dialog with its name and FileUpload's progress. */
    @Test
    public void aPickedFileIsAttachedAndItsUploadShown() throws Exception {
        teacher();
        AddCom form = form("Circular", "none");
        type(form, R.id.input_subject, "Timetable");
        type(form, R.id.edt_homework, "The new timetable is attached.");
        ((CheckBox) form.findViewById(R.id.ch_all_classes)).setChecked(true);
        // Picks a 10240-byte file of zeros through the chooser.
        attach(form, "timetable.pdf", new byte[10240]);
        // Picked again by a file uri, for which the content resolver knows no MIME type.
        form.findViewById(R.id.bt_choose).performClick();
        shadowOf(form).receiveResult(nextStarted(form), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(form.getExternalFilesDir(null), "timetable.pdf"))));
        submit(form);
        // The upload dialog is the shown dialog that has a dialog_percent view.
        Dialog upload = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.dialog_percent) != null).findFirst().get();
        assertEquals("timetable.pdf", text(upload.getWindow().getDecorView(), R.id.dialog_filename));
        // The label and the progress bar must agree on the 80 that FileUpload reports.
        assertEquals("80 %", text(upload.getWindow().getDecorView(), R.id.dialog_percent));
        assertEquals(80, ((ProgressBar) upload.findViewById(R.id.dialog_progress)).getProgress());
        // The whole file is stored under the name that the circular's noticeFile records.
        assertEquals(10240, school.server.storedFiles.get("1/circular/" + row("circulars", "subject", "Timetable").get("noticeFile").getAsString()).length);
    }

    /**
     * A file shared from another app opens the form with it attached and the kind picked from the
     * menu; the post goes out with it. Someone not signed in as a teacher is sent to the splash screen.
     */
    @Test
    public void aSharedFileIsPostedAsTheKindPickedAndOnlyByATeacher() throws Exception {
        teacher();
        // The shared file is placed in the app's external files directory so a content uri can be
        // built for it.
        File shared = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "menu.pdf");
        Files.write(shared.toPath(), "lunch menu".getBytes());
        Uri uri = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "iamm.com.esudarshan", shared);
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, uri);
        // The form is built straight from the ACTION_SEND intent, as another app's share would
        // start it.
        AddCom form = Robolectric.buildActivity(AddCom.class, send).setup().get();
        // The file is attached before any kind is chosen.
        assertEquals("menu.pdf", text(form, R.id.tx_file));
        // The latest dialog is the kind menu, and its item at position 1 is Circular.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Circular", menu.getListView().getAdapter().getItem(1));
        // Waits for both classes to load into the spinner before picking a kind, so the pick does
        // not race that load.
        idleUntil(() -> ((Spinner) form.findViewById(R.id.sp_class)).getCount() == 2);
        // Clicks position 1, picking Circular.
        menu.getListView().performItemClick(null, 1, 1);
        assertEquals("Circular", text(form, R.id.tx_menu_name));
        type(form, R.id.input_subject, "Lunch");
        type(form, R.id.edt_homework, "This week's menu.");
        ((CheckBox) form.findViewById(R.id.ch_all_classes)).setChecked(true);
        submit(form);
        idleUntil(form::isFinishing);
        assertArrayEquals("lunch menu".getBytes(), school.server.storedFiles.get("1/circular/" + row("circulars", "subject", "Lunch").get("noticeFile").getAsString()));

        // Signed in as a parent, the same share intent makes the form start SplashScreen and
        // finish itself.
        SchoolServerRule.signInParent();
        AddCom refused = Robolectric.buildActivity(AddCom.class, send).setup().get();
        assertEquals(SplashScreen.class.getName(), nextStarted(refused).getComponent().getClassName());
        assertTrue(refused.isFinishing());
    }
}
