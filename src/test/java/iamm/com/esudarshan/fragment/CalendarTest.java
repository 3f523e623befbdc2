package iamm.com.esudarshan.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.SchoolServerRule;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;
import iamm.com.esudarshan.utils.InfoPreference;

/**
 * The calendar screen (nav_cal) in a plain activity with the app's theme, after a sign-in against the
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CalendarTest {
    @Rule
    public final SchoolServerRule school = new SchoolServerRule();

    private void signIn(boolean teacher) throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).get();
        Map<String, String> form = new HashMap<>();
        form.put("mobile", teacher ? "9876500101" : "9876500001");
        form.put("password", teacher ? "teacher123" : "parent123");
        form.put("token", "push-token-1");
        ApiInterfaces api = ApiConnector.getClient().create(ApiInterfaces.class);
        String token = (teacher ? api._loginTeacher(form) : api._loginStudent(form)).execute().body().getSuccess().getToken();
        InfoPreference.webToken(host, token, teacher);
        InfoPreference.profileDetails(host, "Aarav Sharma", "V", "1", "1", "student_1.png");
    }

    /** Opens the calendar and returns the texts its rows show: month headers and event names. */
    private List<String> rows() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity host = controller.setup().get();
        CalendarFragment calendar = new CalendarFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, calendar).commitNow();
        for (int i = 0; i < 250 && calendar.progressDialog.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        RecyclerView list = calendar.getView().findViewById(R.id.recycleView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView header = list.getChildAt(i).findViewById(R.id.tx_month_name);
            TextView event = list.getChildAt(i).findViewById(R.id.tx_event);
            rows.add(header != null ? header.getText().toString() : event.getText().toString());
        }
        return rows;
    }

    @Test
    public void teacherSeesTheSchoolEventsByMonth() throws Exception {
        signIn(true);
        assertEquals(List.of("January 26", "Makar Sankranti", "Republic Day",
                "February 26", "Science Exhibition", "Annual Sports Day",
                "March 26", "Holi"), rows());
    }

    @Test
    public void aMonthWithOneEventOrNoneStillGetsItsHeader() throws Exception {
        signIn(false);
        JsonArray events = school.server.table("events");
        while (events.size() > 1) events.remove(0);
        assertEquals(List.of("February 26", "Science Exhibition"), rows());

        events.remove(0);
        assertEquals(List.of(new SimpleDateFormat("MMMM", Locale.US).format(new Date())), rows());
    }
}
