/*
 * Resolves the manifest's launcher activity and checks where SplashScreen sends the user next,
 * depending on what InfoPreference holds: Login when nothing is stored, Account once a web token
 * is stored but no profile, and the Dashboard's home destination once profile details are saved
 * too.
 */
package iamm.com.esudarshan.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.navigation.fragment.NavHostFragment;

import org.robolectric.RuntimeEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.SchoolServerRule;
import iamm.com.esudarshan.utils.InfoPreference;

/** The app starts at the manifest's launcher, SplashScreen, which opens Login or the Dashboard. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Rule
    public final SchoolServerRule school = new SchoolServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the launcher activity as the home screen does, with the given extras. */
    private Intent launch(Intent extras) {
        // Looks up the launcher through the package manager, confirms it is SplashScreen, and
        // returns the intent it starts after setup.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
        assertEquals(SplashScreen.class.getName(), info.activityInfo.name);
        launcher.setClassName(context, info.activityInfo.name).putExtras(extras);
        return SchoolServerRule.nextStarted(Robolectric.buildActivity(SplashScreen.class, launcher).setup().get());
    }

    private static int shownDestination(Dashboard dashboard) {
        // Reads the id of the destination the navigation host currently shows.
        NavHostFragment host = (NavHostFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getNavController().getCurrentDestination().getId();
    }

    @Test
    public void freshInstallShowsLogin() {
        Intent next = launch(new Intent());
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        Login login = Robolectric.buildActivity(Login.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.bt_login));
    }

    @Test
    public void storedSignInOpensAccountThenDashboard() {
        // A stored token alone sends the user to Account, and saved profile details then let the
        // launcher go straight to the Dashboard.
        InfoPreference.webToken(context, "token-1", false);
        // Signed in, but no student chosen yet: Account comes first.
        assertEquals(Account.class.getName(), launch(new Intent()).getComponent().getClassName());
        InfoPreference.profileDetails(context, "Aarav  Sharma", "V-A", "1", "1", "student_1.png");

        Intent next = launch(new Intent());
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, next).setup().get();
        // The Dashboard opens on its dashboard destination with the main menu in place.
        assertEquals(R.id.nav_dashboard, shownDestination(dashboard));
        assertNotNull(dashboard.findViewById(R.id.main_menu));
    }
}
