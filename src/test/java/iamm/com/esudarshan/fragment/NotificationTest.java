/*
 * Checks push handling in FirebaseMessaging and the notifications screen. Messages are fed to a
 * directly built service as Firebase bundles, then the test checks the stored rows in AppDatabase,
 * the system notification, and the list Dashboard shows. stored reads the table on a separate
 * thread. swipe sends raw touch events so the list's swipe-to-delete runs. The other tests check
 * NotificationAdapter's first-word category mapping, and that a live-ended message finishes an
 * open JitsiMeetActivity.
 */
package iamm.com.esudarshan.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import org.jitsi.meet.sdk.JitsiMeetActivity;
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.SchoolServerRule;
import iamm.com.esudarshan.adapters.NotificationAdapter;
import iamm.com.esudarshan.database.AppDatabase;
import iamm.com.esudarshan.database.NotificationModel;
import iamm.com.esudarshan.fragment.student.VideoConference;
import iamm.com.esudarshan.screens.Dashboard;
import iamm.com.esudarshan.screens.SplashScreen;
import iamm.com.esudarshan.utils.FirebaseMessaging;
import iamm.com.esudarshan.utils.InfoPreference;

/** Push messages (utils.FirebaseMessaging, delivered as Firebase does) and the notifications screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    @Rule
    public final SchoolServerRule school = new SchoolServerRule();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Built once for each test instance, so the same service receives every push in a test.
     */
    private final FirebaseMessaging service = Robolectric.buildService(FirebaseMessaging.class).create().get();

    /** Delivers a data message sent at the given time, as Firebase hands it to the service. */
    private void push(String message, long sentTime) {
        Bundle data = new Bundle();
        data.putString("message", message);
        // This is the bundle key that RemoteMessage reads its sent time from, and the stored date
        // is derived from it.
        data.putLong("google.sent_time", sentTime);
        service.onMessageReceived(new RemoteMessage(data));
    }

    /** The messages the notification table holds, newest first. */
    private List<String> stored() {
        // The query runs on its own thread and the caller blocks on the result. Any failure
        // becomes an AssertionError so the polling lambdas that call this need no checked
        // exceptions.
        try {
            return Executors.newSingleThreadExecutor().submit(() -> {
                List<String> messages = new ArrayList<>();
                for (NotificationModel row : AppDatabase.getInstance(context).notificationDao().getAll())
                    messages.add(row.getMsgNotification());
                return messages;
            }).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int shown(Dashboard dashboard) {
        NavHostFragment host = (NavHostFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getNavController().getCurrentDestination().getId();
    }

    /**
     * Reads only the attached children, in screen order.
     */
    private static List<String> rows(RecyclerView list, int view) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(view)).getText().toString());
        return texts;
    }

    /** Drags the row sideways across most of the list, as a finger swipes it away. */
    private static void swipe(RecyclerView list, View row, int direction) {
        // x is half the list width. Ten moves of x/6 each end 10x/6 from the start, so a 480 px
        // list starts at 240 and ends 400 px across. The two-second idle lets the swipe animation
        // and the removal finish.
        float x = list.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + direction * i * x / 6, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + direction * 10 * x / 6, y, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void pushMessageIsStoredShownAndItsTapOpensTheNotifications() {
        // The token is given before sign-in, and signing in is expected to save it as the parent's
        // firebase value.
        service.onNewToken("push-token-7");
        SchoolServerRule.signInParent();
        assertEquals("push-token-7", school.server.find("parents", "mobile", "9876500001").get("firebase").getAsString());

        push("Homework posted for V-A", 1709640000000L);
        SchoolServerRule.idleUntil(() -> stored().equals(Arrays.asList("Homework posted for V-A")));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Homework posted for V-A", shadowOf(shown).getContentText().toString());
        // The notification's title is the app name and its text is the whole message.
        assertEquals(context.getString(R.string.app_name), shadowOf(shown).getContentTitle().toString());

        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        // Tapping the notification opens SplashScreen, which must start Dashboard, and Dashboard
        // must land on nav_notify and show the stored message with its date.
        Intent next = SchoolServerRule.nextStarted(Robolectric.buildActivity(SplashScreen.class, tapped).setup().get());
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, next).setup().get();
        assertEquals(R.id.nav_notify, shown(dashboard));
        SchoolServerRule.idleUntil(() -> dashboard.findViewById(R.id.tx_notification) != null);
        assertEquals("Homework posted for V-A", ((TextView) dashboard.findViewById(R.id.tx_notification)).getText().toString());
        assertEquals("05-Mar-24", ((TextView) dashboard.findViewById(R.id.tx_date)).getText().toString());
    }

    @Test
    public void notificationsScreenListsNewestFirstOpensTheSectionAndSwipesDelete() throws Exception {
        Dashboard dashboard = SchoolServerRule.signInParent();
        SchoolServerRule.idleUntil(() -> dashboard.findViewById(R.id.nav_notify) != null);
        // With nothing stored, the notifications entry is expected to go to nav_data, and back
        // returns to nav_dashboard.
        dashboard.findViewById(R.id.nav_notify).performClick();
        SchoolServerRule.idleUntil(() -> shown(dashboard) == R.id.nav_data);
        dashboard.onBackPressed();
        SchoolServerRule.idleUntil(() -> shown(dashboard) == R.id.nav_dashboard);

        // Rising sent times make the last push the newest, so the list must read Gallery, Positive
        // News, Circular, each category taken from the message's first word.
        push("Circular Annual day on Friday", 1709640000000L);
        push("News Aarav won the science quiz", 1709700000000L);
        push("Gallery Sports day photos", 1709800000000L);
        SchoolServerRule.idleUntil(() -> dashboard.findViewById(R.id.nav_notify) != null);
        dashboard.findViewById(R.id.nav_notify).performClick();
        RecyclerView[] list = new RecyclerView[1];
        SchoolServerRule.idleUntil(() -> (list[0] = dashboard.findViewById(R.id.recycleView)) != null && list[0].getChildCount() == 3);
        assertEquals(Arrays.asList("Gallery", "Positive News", "Circular"), rows(list[0], R.id.tx_category));
        // Pulled to refresh twice, the list swipes as before.
        for (int i = 0; i < 2; i++) {
            // Each pull down is expected to put in a new adapter. Waiting for that replacement
            // before swiping shows that swiping still works on the refreshed list.
            RecyclerView.Adapter<?> shown = list[0].getAdapter();
            SchoolServerRule.pullDown(dashboard.findViewById(R.id.swipeRefreshLayout));
            SchoolServerRule.idleUntil(() -> list[0].getAdapter() != shown && list[0].getChildCount() == 3);
        }

        // One swipe goes right on the first row and the other goes left on the remaining second
        // row. That removes Gallery and Circular from the screen and from the table.
        swipe(list[0], list[0].getChildAt(0), 1);
        SchoolServerRule.idleUntil(() -> list[0].getChildCount() == 2);
        swipe(list[0], list[0].getChildAt(1), -1);
        SchoolServerRule.idleUntil(() -> list[0].getChildCount() == 1);
        assertEquals(Arrays.asList("Positive News"), rows(list[0], R.id.tx_category));
        SchoolServerRule.idleUntil(() -> stored().equals(Arrays.asList("News Aarav won the science quiz")));

        list[0].getChildAt(0).performClick();
        SchoolServerRule.idleUntil(() -> shown(dashboard) == R.id.nav_news);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void categoryIsPickedByTheMessagesFirstWord() {
        // Each pair is a message and the category it must get. "homework due" shows that the
        // first-word match is case-sensitive. "Newsletter March" gets Newsletter, not Positive
        // News, and messages with any other first word fall back to Notification.
        String[][] cases = {
                {"Transport Bus 4 is late", "Transport Update"}, {"Homework Maths page 12", "Homework"},
                {"Practice Set 3", "Practice"}, {"Thoughts for the day", "Thoughts"},
                {"News Science fair", "Positive News"}, {"Short Story of the week", "Short Stories"},
                {"Newsletter March", "Newsletter"}, {"Circular Holiday", "Circular"}, {"Gallery", "Gallery"},
                {"Event Annual day", "Event"}, {"homework due", "Notification"},
                {"Live class ended", "Notification"}, {"School closes at noon", "Notification"}};
        List<NotificationModel> messages = new ArrayList<>();
        for (String[] c : cases) {
            NotificationModel model = new NotificationModel();
            model.setMsgNotification(c[0]);
            model.setDateNotification("1709640000000");
            messages.add(model);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter is driven without a RecyclerView: each case gets its own holder and is bound
        // at its index, and both the category text and the row tag must equal the expected
        // category.
        RecyclerView.Adapter adapter = new NotificationAdapter(activity, messages, null);
        FrameLayout parent = new FrameLayout(activity);
        for (int i = 0; i < cases.length; i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            assertEquals(cases[i][0], cases[i][1], ((TextView) holder.itemView.findViewById(R.id.tx_category)).getText().toString());
            assertEquals(cases[i][1], holder.itemView.getTag());
        }
    }

    @Test
    public void liveEndedMessageClosesTheLiveClass() {
        // Preferences are written directly instead of signing in, so VideoConference opens with a
        // token and profile already set.
        InfoPreference.webToken(context, "token-1", false);
        InfoPreference.profileDetails(context, "Aarav  Sharma", "V-A", "1", "1", "student_1.png");
        VideoConference classes = Robolectric.buildActivity(VideoConference.class).setup().get();
        JitsiMeetActivity.launch(classes, new JitsiMeetConferenceOptions.Builder().setRoom("va-maths").build());
        JitsiMeetActivity conference = Robolectric.buildActivity(JitsiMeetActivity.class,
                shadowOf(classes).getNextStartedActivity()).setup().get();

        push("Live class started for V-A", 1709640000000L);
        // Neither the started message nor one that ends in "ended" without starting with "Live
        // class" may close the conference.
        push("Homework has ended", 1709640000000L);
        SchoolServerRule.idleUntil(() -> true);
        assertFalse(conference.isFinishing());
        push("Live class ended for V-A", 1709640000000L);
        // All three messages are stored, and only the live-ended one finishes the conference
        // screen.
        SchoolServerRule.idleUntil(() -> stored().size() == 3);
        assertTrue(conference.isFinishing());
    }
}
