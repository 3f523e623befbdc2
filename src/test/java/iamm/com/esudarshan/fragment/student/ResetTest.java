/*
 * Tests password recovery from Login's "forgot password" into Reset, for a parent who already
 * typed a number and for a teacher who did not. The OTP is read from the rule's "otps" table, the
 * code the server generated, and then typed into the OTP fields. Reset's outcomes show as
 * snackbars and toasts; waitForSnackbar lets each snackbar time out so a later one can be matched.
 * Each test ends by signing in through Login, checking that the old password fails and the new one
 * works.
 */
package iamm.com.esudarshan.fragment.student;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.R.id;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.SchoolServerRule;
import iamm.com.esudarshan.screens.Login;

/** Password recovery, offered by Login and hosted by Reset: OTP, verification, new password. */
@RunWith(RobolectricTestRunner.class)
public class ResetTest {
    /**
     * A new rule for each test, so the changed passwords never reach another test.
     */
    @Rule
    public final SchoolServerRule school = new SchoolServerRule();

    /** Opens Reset from Login's "forgot password", with the switch and number as the user left them. */
    private static Reset openReset(boolean teacher, String mobile) {
        // Login is built fresh, so the switch and number are set exactly as the parameters say.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((SwitchCompat) login.findViewById(R.id.sw_teacher)).setChecked(teacher);
        ((EditText) login.findViewById(R.id.edt_mobile)).setText(mobile);
        login.findViewById(R.id.bt_forgot_password).performClick();
        // Robolectric only records the start of Reset, so Reset is built and set up from the
        // captured intent.
        return Robolectric.buildActivity(Reset.class, SchoolServerRule.nextStarted(login)).setup().get();
    }

    private static NavController nav(Reset reset) {
        return ((NavHostFragment) reset.getSupportFragmentManager().findFragmentById(R.id.reset_host_fragment)).getNavController();
    }

    private String otp(String mobile) {
        // The OTP row appears only once Reset's request has reached the server, so the test waits
        // for it.
        SchoolServerRule.idleUntil(() -> school.server.find("otps", "mobile", mobile) != null);
        return school.server.find("otps", "mobile", mobile).get("otp").getAsString();
    }

    /** Waits for the snackbar with the text, then lets it time out so that the next one shows. */
    private static void waitForSnackbar(Reset reset, String text) {
        // The snackbar text view uses the material library's id, and its text is compared because
        // an earlier snackbar may still be found.
        SchoolServerRule.idleUntil(() -> reset.findViewById(id.snackbar_text) != null
                && ((TextView) reset.findViewById(id.snackbar_text)).getText().toString().equals(text));
        // Five seconds of main-looper time lets the shown snackbar time out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** Types the new password twice and submits it. */
    private static void newPassword(Reset reset, String password, String again) {
        ((EditText) reset.findViewById(R.id.input_password)).setText(password);
        ((EditText) reset.findViewById(R.id.input_re_pass)).setText(again);
        reset.findViewById(R.id.bt_submit).performClick();
    }

    /** Signs in on Login and tells whether Account opened. */
    private static boolean signsIn(boolean teacher, String mobile, String password) {
        // typeSignIn fills in Login and submits it; success finishes Login, and failure shows a
        // snackbar instead.
        Login login = SchoolServerRule.typeSignIn(teacher, mobile, password);
        SchoolServerRule.idleUntil(() -> login.isFinishing() || login.findViewById(id.snackbar_text) != null);
        // Once the wait ends, a finishing Login means the credentials were accepted.
        return login.isFinishing();
    }

    @Test
    public void parentResetsThePasswordWithTheOtpSent() {
        Reset reset = openReset(false, "9876500001");
        // With a number already typed, Reset starts at the OTP step and asks for an OTP itself.
        assertEquals(R.id.OtpFragment, nav(reset).getCurrentDestination().getId());
        String sent = otp("9876500001");

        waitForSnackbar(reset, "OTP sent to the registered number.");
        ((EditText) reset.findViewById(R.id.input_otp)).setText(sent.equals("111111") ? "222222" : "111111");
        reset.findViewById(R.id.bt_forgot).performClick();
        waitForSnackbar(reset, "Invalid OTP");
        // A wrong OTP keeps the user on the OTP step.
        assertEquals(R.id.OtpFragment, nav(reset).getCurrentDestination().getId());

        ((EditText) reset.findViewById(R.id.input_otp)).setText(sent);
        reset.findViewById(R.id.bt_forgot).performClick();
        // A correct OTP moves navigation to ResetPassword.
        SchoolServerRule.idleUntil(() -> nav(reset).getCurrentDestination().getId() == R.id.ResetPassword);

        newPassword(reset, "newpass1", "newpass2");
        assertEquals("Password not matched", ShadowToast.getTextOfLatestToast());
        // A mismatched repeat is rejected before any request, so the stored password stays
        // unchanged.
        assertEquals("parent123", school.server.find("parents", "mobile", "9876500001").get("password").getAsString());
        newPassword(reset, "newpass1", "newpass1");
        SchoolServerRule.idleUntil(reset::isFinishing);
        assertEquals("Password Reset Successfully", ShadowToast.getTextOfLatestToast());
        // After a successful reset, the static token is cleared.
        assertNull(Reset.passwordToken);

        // The old password no longer works, and the new one does.
        assertFalse(signsIn(false, "9876500001", "parent123"));
        assertTrue(signsIn(false, "9876500001", "newpass1"));
    }

    @Test
    public void teacherWithoutANumberAsksForItOnForgotPassword() {
        Reset reset = openReset(true, "");
        // With no number typed, Reset starts at ForgotPassword, which asks for one.
        assertEquals(R.id.ForgotPassword, nav(reset).getCurrentDestination().getId());
        ((EditText) reset.findViewById(R.id.edt_mobile)).setText("9876509999");
        reset.findViewById(R.id.sendOTP).performClick();
        waitForSnackbar(reset, "No data found");
        // An unknown number leaves the OTP entry area hidden.
        assertFalse(reset.findViewById(R.id.constraintLayout3).isShown());
        ((EditText) reset.findViewById(R.id.edt_mobile)).setText("9876500101");
        reset.findViewById(R.id.sendOTP).performClick();
        String sent = otp("9876500101");
        // For a known number, the OTP area appears once the OTP has been sent.
        SchoolServerRule.idleUntil(() -> reset.findViewById(R.id.constraintLayout3).isShown());

        ((EditText) reset.findViewById(R.id.edt_otp)).setText(sent);
        reset.findViewById(R.id.verifyOTP).performClick();
        SchoolServerRule.idleUntil(() -> nav(reset).getCurrentDestination().getId() == R.id.ResetPassword);
        newPassword(reset, "teach789", "teach789");
        SchoolServerRule.idleUntil(reset::isFinishing);
        // The server now holds the teacher's new password.
        assertEquals("teach789", school.server.find("teachers", "mobile", "9876500101").get("password").getAsString());
        assertTrue(signsIn(true, "9876500101", "teach789"));
    }
}
