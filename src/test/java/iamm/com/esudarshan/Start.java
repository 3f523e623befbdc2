package iamm.com.esudarshan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import org.robolectric.RuntimeEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README, "Start"), not a test: starts the school server stand-in, launches the
 * app in Robolectric through the manifest's launcher intent, follows the screens it opens and
 * writes a PNG of the screen reached to target/screens/. With -Dstart.user=parent or teacher it
 * first signs in on Login as that seeded user. Its name keeps `mvn test` from running it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Rule
    public final SchoolServerRule school = new SchoolServerRule();

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // The launcher is resolved from the manifest, so no activity class is named here.
        ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
        // Gives the intent a component, which follow() reads to build the activity.
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity activity = follow(launcher);

        // An empty value means no sign-in; any value other than "teacher" signs in as the parent.
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty()) {
            boolean teacher = user.equals("teacher");
            ((SwitchCompat) activity.findViewById(R.id.sw_teacher)).setChecked(teacher);
            ((EditText) activity.findViewById(R.id.edt_mobile)).setText(teacher ? "9876500101" : "9876500001");
            ((EditText) activity.findViewById(R.id.edt_password)).setText(teacher ? "teacher123" : "parent123");
            activity.findViewById(R.id.bt_login).performClick();
            // Signing in waits on the server, so this wait is longer. Null means Login started
            // nothing, and Login's screen is the one written.
            Intent next = startedWithin(activity, 10_000);
            if (next != null) activity = follow(next);
        }

        View screen = activity.getWindow().getDecorView();
        // The size comes from the laid-out decor view: w360dp-h640dp at xhdpi (2x) gives 720x1280
        // px.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Named after the activity, so a later run that reaches the same screen overwrites the
        // file.
        File file = new File("target/screens", activity.getClass().getSimpleName() + ".png");
        // The path is relative to the working directory the test runs in.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached " + activity.getClass().getSimpleName() + ": " + file.getAbsolutePath());
    }

    /** Starts the activity, then each one it starts in turn, and returns the last. */
    private static Activity follow(Intent intent) throws Exception {
        Activity activity = null;
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            // A chain of started activities ends once one starts nothing within 3 seconds.
            intent = startedWithin(activity, 3_000);
        }
        return activity;
    }

    private static Intent startedWithin(Activity activity, long millis) throws InterruptedException {
        // The sleep is the loop's step, so each pass idles and checks before it sleeps.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
        }
        return null;
    }
}
