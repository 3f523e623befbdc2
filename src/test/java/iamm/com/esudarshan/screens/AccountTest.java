/*
 * Robolectric tests of signing in through Account, for a parent and for a teacher. They check what
 * InfoPreference and AppDatabase hold afterward, and switch the student from the profile screen.
 * Database reads go through SchoolServerRule.inBackground. Rows saved after sign-in are waited for
 * with idleUntil, because they arrive later than the preferences.
 */
package iamm.com.esudarshan.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.SchoolServerRule;
import iamm.com.esudarshan.database.AppDatabase;
import iamm.com.esudarshan.fragment.FragHome;
import iamm.com.esudarshan.url.teacher.TeacherClass;
import iamm.com.esudarshan.utils.InfoPreference;

/** Account: the parent's students or the teacher's profile, and switching the student. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Rule
    public final SchoolServerRule school = new SchoolServerRule();

    /**
     * The application context reaches the same preferences and database that the app writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void parentPicksAStudentAndLandsOnTheDashboard() {
        // With these arguments the signed-in profile is Diya's, id 2.
        Dashboard dashboard = SchoolServerRule.signIn(false, "9876500001", "parent123", 1);
        assertEquals("Diya  Sharma", InfoPreference.getProfileDetails(context).get("name"));
        // The preference keeps class and section as "VIII-B", while the database row keeps only
        // "VIII".
        assertEquals("VIII-B", InfoPreference.getProfileDetails(context).get("class"));
        assertEquals("2", InfoPreference.getProfileId(context));
        assertTrue(dashboard.findViewById(R.id.main_menu).isShown());
        // Both students are kept in user_profile; Diya's is marked not editable.
        SchoolServerRule.idleUntil(() -> SchoolServerRule.inBackground(() ->
                AppDatabase.getInstance(context).profileDao().getAll().size()) == 2);
        assertEquals("VIII", SchoolServerRule.inBackground(() -> AppDatabase.getInstance(context).profileDao().findByID("2").getClassName()));
    }

    @Test
    public void teachersProfileAndClassesAreSaved() {
        Dashboard dashboard = SchoolServerRule.signInTeacher();
        assertEquals("Meena  Iyer", InfoPreference.getProfileDetails(context).get("name"));
        assertEquals("1", InfoPreference.getProfileId(context));
        SchoolServerRule.idleUntil(() -> FragHome.classList.size() == 2);
        List<TeacherClass> saved = SchoolServerRule.inBackground(() -> AppDatabase.getInstance(context).classDao().getAll());
        // The saved order is V - A first, section 51, then VIII.
        assertEquals("51", saved.get(0).getIdSection());
        assertEquals("VIII", saved.get(1).getClassName());
        assertEquals("SVM/T/031", SchoolServerRule.inBackground(() ->
                AppDatabase.getInstance(context).TprofileDao().findByID("1").getEnrollmentNo()));
        assertTrue(dashboard.findViewById(R.id.main_menu).isShown());
    }

    @Test
    public void switchFromTheProfileChangesTheStudent() {
        Dashboard dashboard = SchoolServerRule.signInParent();
        SchoolServerRule.open(dashboard, R.id.nav_profile);
        dashboard.findViewById(R.id.bt_manage).performClick();
        // bt_manage starts Account, and nextStarted gives the intent it used.
        Intent request = SchoolServerRule.nextStarted(dashboard);
        Account account = Robolectric.buildActivity(Account.class, request).setup().get();
        // Opened from the profile, Account hides the logout button.
        assertEquals(View.INVISIBLE, account.findViewById(R.id.bt_logout).getVisibility());
        RecyclerView students = account.findViewById(R.id.rv_accounts);
        SchoolServerRule.idleUntil(() -> students.getChildCount() == 2);
        // Picking the second student ends Account without starting another activity.
        students.getChildAt(1).findViewById(R.id.parentStudent).performClick();
        assertTrue(account.isFinishing());
        assertNull(shadowOf(account).getNextStartedActivity());

        // The result is delivered as cancelled, yet the dashboard still switches to profile 2 and
        // reloads the details.
        shadowOf(dashboard).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("2", InfoPreference.getProfileId(context));
        RecyclerView details = dashboard.findViewById(R.id.rv_details);
        SchoolServerRule.idleUntil(() -> details.getChildCount() > 0
                && ((TextView) details.getChildAt(0).findViewById(R.id.tx_profile_value)).getText().toString().equals("Diya  Sharma"));
        assertEquals("Diya  Sharma", ((TextView) dashboard.findViewById(R.id.tx_name)).getText().toString());
        // The server marks Diya's profile not editable: it stays read-only.
        assertEquals(View.GONE, dashboard.findViewById(R.id.fab_edit).getVisibility());
    }
}
