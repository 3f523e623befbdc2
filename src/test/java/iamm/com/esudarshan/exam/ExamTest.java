/*
 * Drives the exam screens end to end under Robolectric against the test school server that
 * SchoolServerRule starts. Each test signs in as the seeded parent or teacher, opens a destination
 * of the Dashboard's navigation graph, waits with idleUntil for the server's rows to appear, and
 * checks the texts and visibilities of the list rows. Taking an exam builds the Mcq activity from
 * the intent that the exam dialog starts. Uploads and downloads run by building the IntentService
 * the screen started and reading the notification it posts. Tests change the server's tables
 * through school.server before acting and read back what it stored afterwards.
 */
package iamm.com.esudarshan.exam;

import static iamm.com.esudarshan.SchoolServerRule.idleUntil;
import static iamm.com.esudarshan.SchoolServerRule.nextStarted;
import static iamm.com.esudarshan.SchoolServerRule.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.SchoolServerRule;
import iamm.com.esudarshan.fragment.FragHome;
import iamm.com.esudarshan.screens.Dashboard;
import iamm.com.esudarshan.utils.DownloaderIntent;
import iamm.com.esudarshan.utils.UploadExam;
import school.SchoolServer;

/**
 * Exams against the stand-in: the exam list (nav_exam), taking an exam (Mcq), its result
 * (nav_exam_result), the teacher's review (nav_response) and the marks list (nav_marks).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExamTest {
    /**
     * Each test gets its own server with fresh seed rows, so the extra exams, results and students
     * added here stay within one test.
     */
    @Rule
    public final SchoolServerRule school = new SchoolServerRule();

    /** A device creates the manifest's providers as the app starts; jlatexmath-android's hands the library its context. */
    @Before
    public void startProviders() {
        // Acquiring the client creates the provider under Robolectric; the client is closed at
        // once, since only that creation is wanted.
        RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient("iamm.com.esudarshan.jlatexmathinitprovider").close();
    }

    /** The list of the screen the Dashboard shows now, once it holds that many rows. */
    private static RecyclerView list(Dashboard dashboard, int rows) {
        // The navigation fragment's view is looked up inside the condition on every pass, because
        // right after open the destination's fragment or its view may not exist yet.
        NavHostFragment host = (NavHostFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        RecyclerView[] list = new RecyclerView[1];
        idleUntil(() -> {
            View screen = host.getChildFragmentManager().getPrimaryNavigationFragment().getView();
            list[0] = screen == null ? null : screen.findViewById(R.id.recycleView);
            // Waits on both the adapter count and the laid-out children, so callers can index rows
            // with getChildAt at once; if more rows exist than fit on screen, the child count can
            // stay lower and the wait times out.
            return list[0] != null && list[0].getAdapter().getItemCount() == rows && list[0].getChildCount() == rows;
        });
        return list[0];
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Each row as the texts of the given views, joined by " | ". */
    private static List<String> rows(RecyclerView list, int... ids) {
        // Only laid-out children are read, so rows scrolled off screen are left out; option A with
        // the text Venus, for example, becomes "A | Venus".
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            for (int id : ids) texts.add(text(list.getChildAt(i), id));
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    private static int visibility(RecyclerView list, int row, int id) {
        return list.getChildAt(row).findViewById(id).getVisibility();
    }

    /**
     * Gives the id of the graph destination now shown, so a test can check where a tap navigated.
     */
    private static int destination(Dashboard dashboard) {
        return ((NavHostFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController().getCurrentDestination().getId();
    }

    /** Taps a row's view and returns the countdown dialog that opens. */
    private static Dialog tapExam(RecyclerView list, int row, int id) {
        // getLatestDialog returns the dialog shown most recently, so the click is expected to show
        // its dialog without the looper being idled.
        list.getChildAt(row).findViewById(id).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** From Aarav's exam list, the running General Knowledge Quiz as its start button starts it. */
    private static Mcq startQuiz() {
        Dashboard dashboard = SchoolServerRule.signInParent();
        open(dashboard, R.id.nav_exam);
        // Row 1 of the three is the exam whose state reads Exam Started; its dialog's exam button
        // starts Mcq from the Dashboard.
        tapExam(list(dashboard, 3), 1, R.id.bt_start).findViewById(R.id.bt_exam).performClick();
        Mcq mcq = Robolectric.buildActivity(Mcq.class, nextStarted(dashboard)).setup().get();
        // Returns only once the first question has arrived from the server.
        idleUntil(() -> text(mcq, R.id.tx_question_no).equals("Question No. 1"));
        return mcq;
    }

    /**
     * Taps the option row at that index, where 0 is option A.
     */
    private static void choose(Mcq mcq, int option) {
        ((RecyclerView) mcq.findViewById(R.id.recyclerOptions)).getChildAt(option).performClick();
    }

    /**
     * Waiting for the question label is how callers know the next question has loaded; the label
     * reads "Question No. " and the number.
     */
    private static void next(Mcq mcq, String question) {
        mcq.findViewById(R.id.bt_next).performClick();
        idleUntil(() -> text(mcq, R.id.tx_question_no).equals(question));
    }

    private static void skip(Mcq mcq, String question) {
        mcq.findViewById(R.id.bt_skip).performClick();
        idleUntil(() -> text(mcq, R.id.tx_question_no).equals(question));
    }

    /** Photographs the answer sheet through a camera app, as the choose button asks. */
    private static void photograph(Mcq mcq) throws Exception {
        // The camera permission is granted and a capture activity registered, so the choose button
        // finds an app to handle ACTION_IMAGE_CAPTURE.
        shadowOf(mcq.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(mcq.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        mcq.findViewById(R.id.bt_choose).performClick();
        // The capture intent carries in EXTRA_OUTPUT the Uri where the screen wants the photo;
        // writing a JPEG there and returning RESULT_OK does the camera app's part.
        Intent capture = shadowOf(mcq).getNextStartedActivityForResult().intent;
        // A 3264 by 2448 photo of one pale colour; the upload test later finds it stored at 1632
        // by 1224, half of each side.
        Bitmap photo = Bitmap.createBitmap(3264, 2448, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(250, 246, 230));
        try (OutputStream out = mcq.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        shadowOf(mcq).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** The student's kept answers to an exam, in order. */
    private List<String> answers(String idExam, String idStudent) {
        // Scans the server's exam_answers table in row order and keeps the response of each row
        // for the given exam and student.
        List<String> answers = new ArrayList<>();
        for (JsonElement row : school.server.table("exam_answers")) {
            JsonObject answer = row.getAsJsonObject();
            // getAsString reads numeric and string ids alike, so "2" matches either form in the
            // table.
            if (answer.get("idExam").getAsString().equals(idExam) && answer.get("idStudent").getAsString().equals(idStudent)) answers.add(answer.get("response").getAsString());
        }
        return answers;
    }

    /** Runs the service that the screen started and returns its finished notification. */
    private static Notification runService(Activity activity, Class<? extends android.app.IntentService> type, int id, String done) {
        Intent[] started = new Intent[1];
        // Robolectric only records a started service, so the test waits for that record and runs
        // the service itself.
        idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedService()) != null);
        // handleIntent runs the service's work on the test thread, so the work has ended when it
        // returns.
        Robolectric.buildIntentService(type, started[0]).create().handleIntent();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification under that id may first show other text; the wait holds until its text
        // is the given final one, such as "Download complete".
        idleUntil(() -> shadowOf(notifications).getNotification(id) != null
                && done.equals(shadowOf(notifications).getNotification(id).extras.getString(Notification.EXTRA_TEXT)));
        return shadowOf(notifications).getNotification(id);
    }

    /** The file that a download's notification opens. */
    private static byte[] opened(Activity activity, Notification notification, String type) throws Exception {
        // The notification's PendingIntent keeps the intent it would fire, whose type and data Uri
        // describe the file it would show.
        Intent view = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(type, view.getType());
        try (InputStream in = activity.getContentResolver().openInputStream(view.getData())) {
            return in.readAllBytes();
        }
    }

    /**
     * The parent sees three exams of the student's class with their states; the start button is
     * shown for the upcoming and running ones and kept INVISIBLE for the ended one.
     */
    @Test
    public void examListShowsEachExamsStateToStudentsAndTeachers() {
        Dashboard dashboard = SchoolServerRule.signInParent();
        open(dashboard, R.id.nav_exam);
        RecyclerView list = list(dashboard, 3);
        assertEquals(List.of("Science Unit Test 2 | Upcoming | Total marks: 1.00 | Duration: 01:00",
                "General Knowledge Quiz | Exam Started | Total marks: 10.00 | Duration: 01:00",
                "Mathematics Unit Test 1 | Exam Ended | Total marks: 7.00 | Duration: 00:45"),
                rows(list, R.id.tx_exam_name, R.id.tx_upcoming, R.id.tx_marks, R.id.tx_total_time));
        // The expected date is read from the server's own row, so the check holds whatever date
        // the seed gives.
        assertEquals("Exam Time : " + school.server.find("exams", "idExam", "2").get("examDate").getAsString(), text(list.getChildAt(1), R.id.tx_date));
        assertEquals(List.of(View.VISIBLE, View.VISIBLE, View.INVISIBLE),
                List.of(visibility(list, 0, R.id.bt_start), visibility(list, 1, R.id.bt_start), visibility(list, 2, R.id.bt_start)));

        // Meena sees the exams of both her classes, and starts none of them.
        Dashboard teacher = SchoolServerRule.signInTeacher();
        open(teacher, R.id.nav_exam);
        RecyclerView exams = list(teacher, 4);
        assertEquals(List.of("Science Unit Test 2 | Upcoming", "General Knowledge Quiz | Exam Started",
                "English Grammar Quiz | Exam Ended", "Mathematics Unit Test 1 | Exam Ended"), rows(exams, R.id.tx_exam_name, R.id.tx_upcoming));
        for (int row = 0; row < 4; row++) assertEquals(View.INVISIBLE, visibility(exams, row, R.id.bt_start));
    }

    @Test
    public void theExamListKeepsEveryLoadedPageOnReturn() {
        // Twenty copies of the first exam row, with ids 100 to 119, make 23 exams, more than the
        // 20 that the first page holds.
        JsonArray exams = school.server.table("exams");
        for (int i = 0; i < 20; i++) {
            JsonObject exam = exams.get(0).getAsJsonObject().deepCopy();
            exam.addProperty("idExam", 100 + i);
            exams.add(exam);
        }
        Dashboard dashboard = SchoolServerRule.signInParent();
        open(dashboard, R.id.nav_exam);
        RecyclerView list = dashboard.findViewById(R.id.recycleView);
        idleUntil(() -> list.getAdapter().getItemCount() == 20);
        list.scrollToPosition(19);
        // Scrolling to row 19, the last of the first page, asks for the next page, which brings
        // the other 3 rows.
        idleUntil(() -> list.getAdapter().getItemCount() == 23);
        // Rows drawn again for upcoming exams say so, whatever the recycled row said before.
        list.scrollBy(0, 100000);
        for (int step = 0; step < 40; step++) {
            list.scrollBy(0, -150);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAdapterPosition(list.getChildAt(i)) < 21) assertEquals("Upcoming", text(list.getChildAt(i), R.id.tx_upcoming));
            }
        }
        // Going to another destination and coming back with Back rebuilds the list screen; a count
        // of 23 shows that both loaded pages were kept rather than only the first fetched again.
        open(dashboard, R.id.nav_data);
        dashboard.onBackPressed();
        idleUntil(() -> dashboard.findViewById(R.id.recycleView) != null);
        assertEquals(23, ((RecyclerView) dashboard.findViewById(R.id.recycleView)).getAdapter().getItemCount());
    }

    @Test
    public void anExamCountsDownThenOffersItsStartAndOnceOverItsResult() {
        Dashboard dashboard = SchoolServerRule.signInParent();
        open(dashboard, R.id.nav_exam);
        RecyclerView list = list(dashboard, 3);
        Dialog upcoming = tapExam(list, 0, R.id.bt_start);
        // One second of looper time lets the countdown tick; the timer then reads 23:59 and some
        // seconds, so this exam starts just under a day ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(upcoming.getWindow().getDecorView(), R.id.tx_timer), text(upcoming.getWindow().getDecorView(), R.id.tx_timer).matches("23:59:\\d\\d"));
        assertEquals(View.GONE, upcoming.findViewById(R.id.bt_exam).getVisibility());
        // A day later the countdown has run out and the exam may be started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
        assertEquals("Start Exam", text(upcoming.getWindow().getDecorView(), R.id.tx_timer));
        assertEquals(View.VISIBLE, upcoming.findViewById(R.id.bt_exam).getVisibility());
        upcoming.dismiss();

        // The running exam's dialog hides its result button; its exam button starts Mcq with id,
        // name, time and date as string extras and closes the dialog.
        Dialog running = tapExam(list, 1, R.id.bt_start);
        assertEquals(View.INVISIBLE, running.findViewById(R.id.bt_result).getVisibility());
        running.findViewById(R.id.bt_exam).performClick();
        Intent mcq = nextStarted(dashboard);
        assertEquals(Mcq.class.getName(), mcq.getComponent().getClassName());
        JsonObject quiz = school.server.find("exams", "idExam", "2");
        assertEquals("2 General Knowledge Quiz 01:00 " + quiz.get("examDate").getAsString(), mcq.getStringExtra("id") + " " + mcq.getStringExtra("name")
                + " " + mcq.getStringExtra("time") + " " + mcq.getStringExtra("date"));
        assertTrue(!running.isShowing());

        // The ended exam's dialog opens from the row itself; tapping its timer only shows a toast
        // and starts no activity.
        Dialog over = tapExam(list, 2, R.id.parent);
        over.findViewById(R.id.tx_timer).performClick();
        assertEquals("Exam has now ended", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, over.findViewById(R.id.bt_result).getVisibility());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void takingAnExamSendsTheAnswersAndUploadsThePhotographedSheet() throws Exception {
        Mcq mcq = startQuiz();
        assertEquals("General Knowledge Quiz", mcq.getSupportActionBar().getTitle());
        // The remaining time is expected, not the full hour; both 49 and 50 minutes are accepted,
        // so a minute boundary passing during the test does not fail it.
        assertTrue(text(mcq, R.id.tx_timer), text(mcq, R.id.tx_timer).matches("00:(49|50):\\d\\d"));
        assertEquals("Which planet is known as the Red Planet? 1.00 Marks", text(mcq, R.id.tx_question) + " " + text(mcq, R.id.tx_mark));
        assertEquals(List.of("A | Venus", "B | Mars", "C | Jupiter", "D | Saturn"), rows(mcq.findViewById(R.id.recyclerOptions), R.id.tx_options, R.id.tx_option_value));
        // Choosing C and then B leaves B as the answer sent, as the first entry of the kept
        // answers shows: a later choice replaces an earlier one.
        choose(mcq, 2);
        choose(mcq, 1);
        next(mcq, "Question No. 2");
        // A picture question shows the school's picture in place of the text.
        ImageView picture = mcq.findViewById(R.id.img_ques);
        idleUntil(() -> picture.getDrawable() instanceof BitmapDrawable);
        Bitmap shape = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        // The pixel at the centre must have the picture's colour, which shows the image was loaded
        // and decoded from the server.
        assertEquals(Color.rgb(30, 90, 200), shape.getPixel(shape.getWidth() / 2, shape.getHeight() / 2));
        assertEquals(View.INVISIBLE, mcq.findViewById(R.id.tx_question).getVisibility());
        choose(mcq, 0);
        next(mcq, "Question No. 3");
        // A LaTeX question and its options are drawn as formulas.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View formula = mcq.findViewById(R.id.formula_one);
        assertTrue(formula.getVisibility() == View.VISIBLE && formula.getHeight() > 0);
        View option = ((RecyclerView) mcq.findViewById(R.id.recyclerOptions)).getChildAt(0);
        // An option drawn as a formula leaves its text view empty and gives its formula view a
        // height instead.
        assertEquals("", text(option, R.id.tx_option_value));
        assertTrue(option.findViewById(R.id.formula_one).getHeight() > 0);
        choose(mcq, 2);
        next(mcq, "Question No. 4");
        // The paragraph opens in a sheet, which the card opens again once hidden.
        DialogFragment sheet = (DialogFragment) mcq.getSupportFragmentManager().findFragmentByTag("paragraph");
        assertTrue(text(sheet.requireView(), R.id.tx_question_para).startsWith("The Ganga rises from the Gangotri glacier"));
        sheet.requireView().findViewById(R.id.bt_hide).performClick();
        idleUntil(() -> mcq.getSupportFragmentManager().findFragmentByTag("paragraph") == null);
        mcq.findViewById(R.id.card_para).performClick();
        idleUntil(() -> mcq.getSupportFragmentManager().findFragmentByTag("paragraph") != null);
        choose(mcq, 2);
        next(mcq, "Question No. 5");
        ((EditText) mcq.findViewById(R.id.edt_write)).setText("Jupiter");
        next(mcq, "Question No. 6");

        // The written answer sheet is photographed, compressed, and uploaded on Next.
        photograph(mcq);
        assertEquals(View.VISIBLE, mcq.findViewById(R.id.img_pic).getVisibility());
        mcq.findViewById(R.id.bt_next).performClick();
        // Peeked rather than taken, so the intent stays queued for runService and can also be
        // handed to UploadExam again further down.
        Intent sent = shadowOf(mcq).peekNextStartedService();
        idleUntil(mcq::isFinishing);
        assertEquals("Your answers have been submitted.", ShadowToast.getTextOfLatestToast());
        // Six answers in question order; for the photographed question the answer kept is the file
        // name of the uploaded sheet.
        assertEquals(List.of("B", "A", "C", "C", "Jupiter", "mcq_2_result_1.jpg"), answers("2", "1"));

        // 9898 is the id under which UploadExam's notification is awaited.
        runService(mcq, UploadExam.class, 9898, "Upload Successful");
        JsonObject upload = school.server.find("exam_uploads", "idQuestions", "6");
        assertEquals("1 image/jpeg", upload.get("idStudent").getAsString() + " " + upload.get("contentType").getAsString());
        byte[] stored = school.server.storedFiles.get(upload.get("file").getAsString());
        Bitmap kept = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        // The 3264 by 2448 photo is stored at 1632 by 1224, each side halved before the upload.
        assertEquals("1632x1224", kept.getWidth() + "x" + kept.getHeight());

        // A refused upload is told as failed, and its Upload Again action sends it once more.
        List<String> tries = new ArrayList<>();
        // routeFirst places this handler ahead of the existing route, so each upload attempt is
        // recorded and answered with 500.
        school.server.routeFirst("POST", "api/student/exam/upload/{id}", r -> {
            tries.add(r.param("idQuestion"));
            return SchoolServer.reply(500, "Server Error");
        });
        Robolectric.buildIntentService(UploadExam.class, sent).create().handleIntent();
        Notification refused = shadowOf((NotificationManager) mcq.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(9898);
        assertEquals("Upload Failed", refused.extras.getString(Notification.EXTRA_TEXT));
        // The failed notification's first action is Upload Again; running its saved intent sends
        // question 6 once more, so two tries are recorded.
        Robolectric.buildIntentService(UploadExam.class, shadowOf(refused.actions[0].actionIntent).getSavedIntent()).create().handleIntent();
        assertEquals(List.of("6", "6"), tries);
    }

    @Test
    public void theExamsTimeRunningOutSubmitsTheAnswersGiven() {
        Mcq mcq = startQuiz();
        choose(mcq, 3);
        next(mcq, "Question No. 2");
        // After answering D, questions 2, 3 and 4 are skipped, which leaves the screen on question
        // 5.
        for (int question = 3; question <= 5; question++) skip(mcq, "Question No. " + question);
        // The answer being typed as time runs out is sent with the others.
        ((EditText) mcq.findViewById(R.id.edt_write)).setText("Jupiter");
        // 51 minutes is more than the 49 or 50 minutes left, so the timer runs out and the screen
        // submits and finishes on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(51));
        idleUntil(mcq::isFinishing);
        // Skipped questions and question 6, never reached, are sent as "NA".
        assertEquals(List.of("D", "NA", "NA", "NA", "Jupiter", "NA"), answers("2", "1"));
    }

    @Test
    public void aPhotoTakenBeforeASkipIsNotSentForTheNextQuestion() throws Exception {
        // A copy of question 6 with id 13 becomes a seventh question, so a photo taken on question
        // 6 and then skipped has a later question it must not be sent with.
        JsonObject second = school.server.find("exam_questions", "idQuestions", "6").deepCopy();
        second.addProperty("idQuestions", 13);
        school.server.table("exam_questions").add(second);
        Mcq mcq = startQuiz();
        for (int question = 2; question <= 6; question++) skip(mcq, "Question No. " + question);
        photograph(mcq);
        skip(mcq, "Question No. 7");
        mcq.findViewById(R.id.bt_next).performClick();
        idleUntil(mcq::isFinishing);
        // No upload service was started: the skip dropped the photo, and Next on question 7 sends
        // none.
        assertNull(shadowOf(mcq).getNextStartedService());
    }

    /** Opens Aarav's result of the Mathematics Unit Test 1 from the exam list, as its result button does. */
    private static RecyclerView result() {
        Dashboard dashboard = SchoolServerRule.signInParent();
        open(dashboard, R.id.nav_exam);
        // The ended exam's result button navigates to nav_exam_result, whose list holds a header
        // row and four question rows.
        tapExam(list(dashboard, 3), 2, R.id.parent).findViewById(R.id.bt_result).performClick();
        assertEquals(R.id.nav_exam_result, destination(dashboard));
        return list(dashboard, 5);
    }

    @Test
    public void resultScoresTheRightChoicesAndKeepsWrittenAnswersUnderReview() {
        RecyclerView result = result();
        // Question 2 is drawn with formula views, so its question text is empty; written and image
        // answers show 0.00 and the review notice until a teacher marks them.
        assertEquals(List.of("Mathematics Unit Test 1\nYour score: 1.00 / 7.00\nTotal marks: 7.00\nHighest score: 6.50 |  |  | ★",
                "Question 1\nWhat is 7 x 8? | Correct answer: B. 56 | Your response: B | 1.00",
                " | C | Your response: A | 0.00",
                "Question 3\nWrite 405 in words. |  | Your response: Four hundred five | 0.00",
                "Question 4\nDraw a right angle and a straight angle. |  | Image | 0.00"),
                rows(result, R.id.tx_ques, R.id.tx_ques_ans, R.id.tx_response, R.id.tx_result));
        assertTrue(result.getChildAt(2).findViewById(R.id.formula_three).getHeight() > 0 && result.getChildAt(2).findViewById(R.id.formula_two).getHeight() > 0);
        assertEquals(List.of(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE),
                List.of(visibility(result, 1, R.id.tx_review), visibility(result, 2, R.id.tx_review), visibility(result, 3, R.id.tx_review), visibility(result, 4, R.id.tx_review)));
    }

    @Test
    public void teacherMarksTheWrittenAnswersAndTheStudentsResultShowsThem() throws Exception {
        Dashboard teacher = SchoolServerRule.signInTeacher();
        open(teacher, R.id.nav_exam);
        // Row 3 of the teacher's four exams is the ended Mathematics test; tapping the row opens
        // the list of students who answered it.
        list(teacher, 4).getChildAt(3).findViewById(R.id.parent).performClick();
        assertEquals(R.id.nav_response, destination(teacher));
        RecyclerView students = list(teacher, 2);
        assertEquals(List.of("Aarav Sharma", "Kavya Verma"), rows(students, R.id.tx_name_nav).stream().map(name -> name.replaceAll("\\s+", " ").trim()).toList());
        students.getChildAt(0).findViewById(R.id.cardView).performClick();
        // Tapping a student puts a ReviewAdapter in the same RecyclerView, so the wait checks the
        // adapter's class as well as the four question rows.
        idleUntil(() -> students.getAdapter().getClass().getSimpleName().equals("ReviewAdapter") && students.getChildCount() == 4);
        assertEquals(List.of("Question 1\nWhat is 7 x 8? | B | 1.00 | 1.00", " | A | 0.00 | 1.00",
                "Question 3\nWrite 405 in words. | Four hundred five |  | 2.00",
                "Question 4\nDraw a right angle and a straight angle. | Click here to download the image submitted by student |  | 3.00"),
                rows(students, R.id.tx_review_ques, R.id.tx_response, R.id.edt_marks, R.id.edt_total));
        // Only the written and image answers take marks from the teacher; the choice questions'
        // marks fields are disabled.
        assertEquals(List.of(false, false, true, true), List.of(students.getChildAt(0).findViewById(R.id.edt_marks).isEnabled(),
                students.getChildAt(1).findViewById(R.id.edt_marks).isEnabled(), students.getChildAt(2).findViewById(R.id.edt_marks).isEnabled(),
                students.getChildAt(3).findViewById(R.id.edt_marks).isEnabled()));

        // The photographed sheet downloads and opens.
        students.getChildAt(3).findViewById(R.id.tx_response).performClick();
        // The downloaded file must equal, byte for byte, the test resource at that path.
        assertArrayEquals(getClass().getResourceAsStream("/files/1/exam/answers/1_10.png").readAllBytes(),
                opened(teacher, runService(teacher, DownloaderIntent.class, 4, "Download complete"), "image/png"));

        ((EditText) students.getChildAt(2).findViewById(R.id.edt_marks)).setText("5");
        ((EditText) students.getChildAt(3).findViewById(R.id.edt_marks)).setText("2.5");
        // 5 is above the 2.00 allowed for question 3, so saving is refused with a dialog and the
        // server still holds null marks for that answer.
        teacher.findViewById(R.id.fab_add).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Marks for \"Write 405 in words.\" must be from 0 to 2.00.",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        assertTrue(school.server.find("exam_answers", "idValidation", "3").get("marks").isJsonNull());
        ((EditText) students.getChildAt(2).findViewById(R.id.edt_marks)).setText("2");
        // With 2 and 2.5, both in range, the review is saved and published, and the student's
        // score rises from 1.00 to 5.50, that is 1 + 2 + 2.5.
        teacher.findViewById(R.id.fab_add).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tx_dialog_msg) != null);
        assertEquals("Review saved and published successfully", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tx_dialog_msg));

        RecyclerView result = result();
        assertEquals("Mathematics Unit Test 1\nYour score: 5.50 / 7.00\nTotal marks: 7.00\nHighest score: 6.50", text(result.getChildAt(0), R.id.tx_ques));
        assertEquals(List.of("2.00", "2.50"), List.of(text(result.getChildAt(3), R.id.tx_result), text(result.getChildAt(4), R.id.tx_result)));
        assertEquals(List.of(View.GONE, View.GONE), List.of(visibility(result, 3, R.id.tx_review), visibility(result, 4, R.id.tx_review)));
    }

    @Test
    public void theTeachersReviewListKeepsTheFirstPageWhenTheNextComes() {
        // 20 more of V-A answered the Mathematics Unit Test 1, as Kavya did: 22 students in two pages.
        for (int i = 0; i < 20; i++) {
            // Twenty copies of student 3, with ids 100 to 119, each with that student's answers,
            // make 22 students: one page of 20 and a second of 2.
            for (String table : new String[]{"students", "exam_answers"}) {
                JsonObject row = school.server.find(table, "idStudent", "3").deepCopy();
                row.addProperty("idStudent", String.valueOf(100 + i));
                school.server.table(table).add(row);
            }
        }
        Dashboard teacher = SchoolServerRule.signInTeacher();
        open(teacher, R.id.nav_exam);
        list(teacher, 4).getChildAt(3).findViewById(R.id.parent).performClick();
        RecyclerView[] list = new RecyclerView[1];
        idleUntil(() -> (list[0] = teacher.findViewById(R.id.recycleView)).getAdapter().getItemCount() == 20 && list[0].getChildCount() > 0);
        RecyclerView students = list[0];
        // Scrolling to row 19 loads the second page; scrolling back must still find the first
        // student at the top, so the first page was kept beside the new rows.
        students.scrollToPosition(19);
        idleUntil(() -> students.getAdapter().getItemCount() == 22);
        students.scrollToPosition(0);
        idleUntil(() -> text(students.getChildAt(0), R.id.tx_name_nav).trim().startsWith("Aarav"));
    }

    private static String pdf(Activity activity, Notification notification) throws Exception {
        // ISO-8859-1 maps each byte to one char, so the PDF's text operators can be searched
        // whatever bytes lie around them.
        return new String(opened(activity, notification, "application/pdf"), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void marksListOpensTheStudentsAndTheClasssResultSheets() throws Exception {
        Dashboard dashboard = SchoolServerRule.signInParent();
        open(dashboard, R.id.nav_marks);
        RecyclerView list = list(dashboard, 2);
        assertEquals(List.of("Half Yearly Examination | 2025-09-15 - 2025-09-26", "Periodic Test 1 | 2025-07-14 - 2025-07-19"),
                rows(list, R.id.tx_exam_name, R.id.tx_duration_exam));
        list.getChildAt(0).findViewById(R.id.bt_view_exam).performClick();
        // DownloaderIntent's notification is awaited under a different id per download in these
        // tests: 2 for a student's sheet, 3 for a class's sheet and 4 for an answer image.
        Notification done = runService(dashboard, DownloaderIntent.class, 2, "Download complete");
        String sheet = pdf(dashboard, done);
        assertTrue(sheet, sheet.contains("(Student: Aarav Sharma, Enrollment No. 12) '") && sheet.contains("(Mathematics: 91 / 100) '")
                && sheet.contains("(Total: 414 / 500 \\(82.8%\\)) '"));
        // The second time opens the stored copy and fetches nothing.
        list.getChildAt(0).findViewById(R.id.bt_view_exam).performClick();
        Intent again = nextStarted(dashboard);
        // The second open reuses the Uri of the first download and starts no DownloaderIntent.
        assertEquals(shadowOf(done.contentIntent).getSavedIntent().getData(), again.getData());
        assertNull(shadowOf(dashboard).getNextStartedService());

        // A teacher picks one of her classes and opens its sheet.
        Dashboard teacher = SchoolServerRule.signInTeacher();
        // The marks screen asks the teacher to pick from FragHome's static class list, so the test
        // waits for both of her classes to be in it.
        idleUntil(() -> FragHome.classList.size() == 2);
        open(teacher, R.id.nav_marks);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        RecyclerView classes = list(teacher, 1);
        assertEquals(List.of("Half Yearly Examination | 2025-09-15 - 2025-09-26"), rows(classes, R.id.tx_exam_name, R.id.tx_duration_exam));
        classes.getChildAt(0).findViewById(R.id.bt_view_exam).performClick();
        String classSheet = pdf(teacher, runService(teacher, DownloaderIntent.class, 3, "Download complete"));
        assertTrue(classSheet, classSheet.contains("(Class VIII-B) '") && classSheet.contains("(7 Diya Sharma: 81, 86, 77, 83, 79, 90 = 496 / 600) '")
                && classSheet.contains("(9 Neha Singh: 70, 75, 82, 68, 77, 85 = 457 / 600) '"));
    }

    /** A page that fails is asked for again by the next scroll to the end; a pull to refresh lists the first page again. */
    @Test
    public void marksListPagesOnAfterAFailedPageAndRefreshes() throws Exception {
        // Twenty copies of the first result row, with ids 10 to 29, fill more than the first page
        // of 20.
        JsonArray results = school.server.table("exam_results");
        for (int i = 0; i < 20; i++) {
            JsonObject row = results.get(0).getAsJsonObject().deepCopy();
            row.addProperty("idResult", String.valueOf(10 + i));
            results.add(row);
        }
        Dashboard dashboard = SchoolServerRule.signInParent();
        open(dashboard, R.id.nav_marks);
        RecyclerView list = dashboard.findViewById(R.id.recycleView);
        idleUntil(() -> list.getAdapter().getItemCount() == 20);
        // A row without its dates makes the server fail the next page.
        JsonObject broken = results.get(0).getAsJsonObject().deepCopy();
        broken.remove("fromDt");
        results.add(broken);
        list.scrollBy(0, 100000);
        // Waits until the latest dialog, shown for the failed page, is no longer showing.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // With the broken row gone, scrolling up and back to the end asks for the second page
        // again, which brings the last 2 rows, 22 in all.
        results.remove(broken);
        list.scrollBy(0, -300);
        list.scrollBy(0, 100000);
        idleUntil(() -> list.getAdapter().getItemCount() == 22);

        // Back at the top, the pull to refresh loads the first page afresh, so the count drops
        // back to 20.
        list.scrollBy(0, -100000);
        SchoolServerRule.pullDown((View) list.getParent());
        idleUntil(() -> list.getAdapter().getItemCount() == 20);
    }
}
