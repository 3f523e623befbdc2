/*
 * Signs in through Login with typeSignIn against the rule's server and follows each started intent
 * onward to Account and the Dashboard. The tests check InfoPreference flags, the server's teacher
 * record and what each screen shows. The last test shows that a blank field is refused on the
 * form, and a wrong password with the server's message, with no next screen and no token stored.
 */
package iamm.com.esudarshan.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.SchoolServerRule;
import iamm.com.esudarshan.utils.InfoPreference;

/** Signing in on Login as a user does, against the school server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final SchoolServerRule school = new SchoolServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void teacherSignsInAndReachesTheDashboardMenu() {
        // The push token saved before sign-in must be written to the teacher's server row.
        InfoPreference.saveFirebase(context, "push-1");
        // A first argument of true signs in as a teacher, which sets teacherFlag; false signs in
        // as a parent.
        Intent next = SchoolServerRule.nextStarted(SchoolServerRule.typeSignIn(true, "9876500101", "teacher123"));
        assertEquals(Account.class.getName(), next.getComponent().getClassName());
        assertTrue(InfoPreference.teacherFlag(context));
        assertEquals("push-1", school.server.find("teachers", "mobile", "9876500101").get("firebase").getAsString());

        Account account = Robolectric.buildActivity(Account.class, next).setup().get();
        // For a teacher, Account moves on to the Dashboard with no further input.
        next = SchoolServerRule.nextStarted(account);
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());

        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, next).setup().get();
        // The action bar shows the menu's items; the first opens the profile, which clears them.
        SchoolServerRule.idleUntil(() -> dashboard.findViewById(R.id.nav_profile) != null);
        assertTrue(dashboard.findViewById(R.id.nav_notify).isShown());
        dashboard.findViewById(R.id.nav_profile).performClick();
        // Opening the profile waits for its details list; it then titles the screen "Profile" and
        // removes the notify item.
        SchoolServerRule.idleUntil(() -> dashboard.findViewById(R.id.rv_details) != null);
        assertEquals("Profile", dashboard.getTitle().toString());
        assertNull(dashboard.findViewById(R.id.nav_notify));
    }

    @Test
    public void parentSignsInAndAccountListsTheServersStudents() {
        Intent next = SchoolServerRule.nextStarted(SchoolServerRule.typeSignIn(false, "9876500001", "parent123"));
        assertFalse(InfoPreference.teacherFlag(context));
        Account account = Robolectric.buildActivity(Account.class, next).setup().get();
        RecyclerView students = account.findViewById(R.id.rv_accounts);
        // The parent's Account lists the server's two students in order, Aarav then Diya.
        SchoolServerRule.idleUntil(() -> students.getChildCount() == 2);
        String first = ((TextView) students.getChildAt(0).findViewById(R.id.tx_studentName)).getText().toString();
        String second = ((TextView) students.getChildAt(1).findViewById(R.id.tx_studentName)).getText().toString();
        assertTrue(first, first.startsWith("Aarav"));
        assertTrue(second, second.startsWith("Diya"));
    }

    @Test
    public void emptyFieldsAreRefusedOnTheFormAndAWrongPasswordShowsTheServersAnswer() {
        // An empty mobile or password sets an error on that field.
        Login login = SchoolServerRule.typeSignIn(false, "", "parent123");
        assertNotNull(((EditText) login.findViewById(R.id.edt_mobile)).getError());
        login = SchoolServerRule.typeSignIn(false, "9876500001", "");
        assertNotNull(((EditText) login.findViewById(R.id.edt_password)).getError());
        // Runs pending main-looper work so that any sign-in call left queued would have had its
        // chance to start a screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(login).getNextStartedActivity());

        // A wrong password reaches the server, whose message shows in a snackbar, and no screen is
        // started.
        Login refused = SchoolServerRule.typeSignIn(false, "9876500001", "wrong");
        SchoolServerRule.idleUntil(() -> refused.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("These credentials do not match our records.",
                ((TextView) refused.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        assertNull(shadowOf(refused).getNextStartedActivity());
        // The auth token still reads "Bearer none", so the refused sign-in stored no token.
        assertEquals("Bearer none", InfoPreference.authToken(context).toString());
    }
}
