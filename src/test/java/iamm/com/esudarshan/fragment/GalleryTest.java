/*
 * Drives the gallery screens of Dashboard under Robolectric against the fake school server that
 * SchoolServerRule supplies. Each test seeds or reads that server's tables, signs in, opens a
 * navigation destination, taps views and checks what the lists show. The helpers build on one
 * another: list finds the RecyclerView, names scrolls it until the expected row count has loaded
 * and reads each row's text, row brings one position into view, and openFolder taps that row and
 * waits for the pictures destination. The later tests check both the screen and the server's
 * stored rows and files.
 */
package iamm.com.esudarshan.fragment;

import static iamm.com.esudarshan.SchoolServerRule.idleUntil;
import static iamm.com.esudarshan.SchoolServerRule.nextStarted;
import static iamm.com.esudarshan.SchoolServerRule.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.SchoolServerRule;
import iamm.com.esudarshan.screens.AddCom;
import iamm.com.esudarshan.screens.Dashboard;
import iamm.com.esudarshan.utils.DownloaderIntent;

/** The gallery (nav_gallery, GSFragment) and a folder's pictures (nav_files, ExploreMedia). */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * JUnit builds a new test instance, and so a new rule, for each test method, so no test sees
     * another's server changes.
     */
    @Rule
    public final SchoolServerRule school = new SchoolServerRule();

    /**
     * Tests compare this controller's current destination id to tell which screen is open.
     */
    private static NavController nav(Dashboard dashboard) {
        return ((NavHostFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
    }

    /**
     * This is null while no screen with that id is attached, and names counts that case as -1
     * rows.
     */
    private static RecyclerView list(Dashboard dashboard) {
        return dashboard.findViewById(R.id.recycleView);
    }

    /** Scrolls down the open list until it holds the number of rows, then gives the names they show. */
    private static List<String> names(Dashboard dashboard, int rows) {
        // Each pass scrolls to the last loaded item so the list can ask for more, and it stops
        // only when the count equals rows exactly. For the 24 folders in the paging test, the loop
        // keeps scrolling until all 24 have arrived.
        idleUntil(() -> {
            RecyclerView list = list(dashboard);
            int count = list == null ? -1 : list.getAdapter().getItemCount();
            if (count > 0) list.scrollToPosition(count - 1);
            return count == rows;
        });
        RecyclerView list = list(dashboard);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            // RecyclerView lays out only rows near the viewport, so each position is scrolled in
            // and one idle pass lets layout run before findViewByPosition reads it.
            list.scrollToPosition(i);
            idleUntil(() -> true);
            names.add(((TextView) list.getLayoutManager().findViewByPosition(i).findViewById(R.id.tx_folder_name)).getText().toString());
        }
        return names;
    }

    private static View row(Dashboard dashboard, int position) {
        list(dashboard).scrollToPosition(position);
        // Waits until layout has bound a view at that position, because findViewByPosition returns
        // null until then.
        idleUntil(() -> list(dashboard).getLayoutManager().findViewByPosition(position) != null);
        return list(dashboard).getLayoutManager().findViewByPosition(position);
    }

    private static Dashboard openFolder(Dashboard dashboard, int position) {
        // The tap goes to the parent_folder view inside the row, and the test then waits until
        // navigation reaches nav_files.
        row(dashboard, position).findViewById(R.id.parent_folder).performClick();
        idleUntil(() -> nav(dashboard).getCurrentDestination().getId() == R.id.nav_files);
        return dashboard;
    }

    /**
     * Depth-first search that returns the first view of the given type, or null. The dialogs used
     * here are searched this way for their text field.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void teacherFoldersArePagedInTwoColumns() {
        // Adds folders 4 to 24, which is 21 rows. With the three seeded folders asserted at the
        // end, the list is expected to hold 24.
        for (int i = 4; i <= 24; i++) {
            JsonObject folder = new JsonObject();
            folder.addProperty("idFolder", i);
            folder.addProperty("idSchool", "1");
            folder.addProperty("folderName", "trip " + i);
            school.server.table("gallery_folders").add(folder);
        }
        Dashboard dashboard = SchoolServerRule.signInTeacher();
        open(dashboard, R.id.nav_gallery);
        assertEquals(2, ((GridLayoutManager) list(dashboard).getLayoutManager()).getSpanCount());
        List<String> names = names(dashboard, 24);
        // The highest idFolder comes first, and "trip 24" is expected to show with a capital first
        // letter as "Trip 24".
        assertEquals(List.of("Trip 24", "Trip 23"), names.subList(0, 2));
        assertEquals(List.of("Sports Day", "Science Fair", "Annual Day"), names.subList(21, 24));
    }

    @Test
    public void aStudentSeesTheFoldersOfTheirClassOrNone() {
        Dashboard aarav = SchoolServerRule.signInParent();
        open(aarav, R.id.nav_gallery);
        // The signed-in parent's student sees only two of the three seeded folders.
        assertEquals(List.of("Science Fair", "Annual Day"), names(aarav, 2));

        // A second student, signed in with index 1, has no folders, so opening the gallery is
        // expected to land on nav_data instead of a list.
        Dashboard diya = SchoolServerRule.signIn(false, "9876500001", "parent123", 1);
        open(diya, R.id.nav_gallery);
        idleUntil(() -> nav(diya).getCurrentDestination().getId() == R.id.nav_data);
    }

    @Test
    public void teacherCreatesAndDeletesAFolder() {
        Dashboard dashboard = SchoolServerRule.signInTeacher();
        open(dashboard, R.id.nav_gallery);
        names(dashboard, 3);
        // The second name differs from the first only in case, and the list is expected to stay at
        // four rows after it, so the name check ignores case.
        for (String name : new String[]{"Picnic", "picnic"}) {
            dashboard.findViewById(R.id.fab_add).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals(List.of("Picnic", "Sports Day", "Science Fair", "Annual Day"), names(dashboard, 4));
        }
        // The second name is the school's already: the dialog opens again with it.
        idleUntil(() -> "Failed to create folder".equals(ShadowToast.getTextOfLatestToast()));
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("picnic", find(again.getWindow().getDecorView(), EditText.class).getText().toString());
        again.dismiss();
        // The table holds three seeded folders plus "Picnic", and the rejected name added nothing.
        assertEquals(4, school.server.table("gallery_folders").size());

        // Position 2 is "Science Fair" in the four-row list above. The confirm dialog's positive
        // button performs the delete.
        row(dashboard, 2).findViewById(R.id.img_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(List.of("Picnic", "Sports Day", "Annual Day"), names(dashboard, 3));
        assertNull(school.server.find("gallery_folders", "folderName", "Science Fair"));
        // Deleting the folder is also expected to remove its files from gallery_files, found here
        // by idFolder 2.
        assertNull(school.server.find("gallery_files", "idFolder", "2"));
    }

    @Test
    public void openingAFolderShowsItsPictures() {
        Dashboard dashboard = SchoolServerRule.signInParent();
        open(dashboard, R.id.nav_gallery);
        names(dashboard, 2);
        // For this parent, position 1 is "Annual Day", the second of the two folders listed.
        openFolder(dashboard, 1);
        assertEquals(List.of("Class V Dance", "Prize Distribution"), names(dashboard, 2));
    }

    @Test
    public void downloadSavesThePictureAndShareSendsIt() throws Exception {
        Dashboard dashboard = SchoolServerRule.signInParent();
        open(dashboard, R.id.nav_gallery);
        names(dashboard, 2);
        openFolder(dashboard, 1);
        names(dashboard, 2);
        row(dashboard, 1).findViewById(R.id.bt_download).performClick();
        Intent[] service = new Intent[1];
        // Robolectric records started services without running them, so the intent is caught here
        // and DownloaderIntent is run by hand on the next line.
        idleUntil(() -> (service[0] = shadowOf(dashboard).getNextStartedService()) != null);
        Robolectric.buildIntentService(DownloaderIntent.class, service[0]).create().handleIntent();
        NotificationManager notifications = (NotificationManager) dashboard.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download reports through notification id 1, whose text must read "Download complete"
        // before sharing is tried.
        idleUntil(() -> shadowOf(notifications).getNotification(1) != null && "Download complete".equals(
                NotificationCompat.getExtras(shadowOf(notifications).getNotification(1)).getCharSequence(NotificationCompat.EXTRA_TEXT).toString()));

        row(dashboard, 1).findViewById(R.id.bt_share).performClick();
        Intent share = nextStarted(dashboard);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        // The shared stream is a content Uri under the app's FileProvider authority, and reading
        // it back through the ContentResolver must give the exact bytes of the server's picture.
        Uri saved = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("iamm.com.esudarshan", saved.getAuthority());
        try (InputStream in = dashboard.getContentResolver().openInputStream(saved)) {
            assertArrayEquals(getClass().getResourceAsStream("/files/1/gallery/Annual Day/prizes.png").readAllBytes(), in.readAllBytes());
        }

        // The second download opens the stored copy and fetches nothing.
        row(dashboard, 1).findViewById(R.id.bt_download).performClick();
        Intent view = nextStarted(dashboard);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(saved, view.getData());
        // No service was started, which confirms the second tap reused the saved file.
        assertNull(shadowOf(dashboard).getNextStartedService());
    }

    @Test
    public void teacherUploadsAPictureIntoTheFolder() throws Exception {
        Dashboard dashboard = SchoolServerRule.signInTeacher();
        open(dashboard, R.id.nav_gallery);
        names(dashboard, 3);
        // Position 0 for the teacher is "Sports Day", which starts with no pictures. The wait
        // holds until the empty list and the add button are both shown.
        openFolder(dashboard, 0);
        idleUntil(() -> list(dashboard).getAdapter().getItemCount() == 0 && dashboard.findViewById(R.id.fab_add).isShown());
        dashboard.findViewById(R.id.fab_add).performClick();
        Intent add = nextStarted(dashboard);
        assertEquals("Gallery", add.getStringExtra("title"));
        // The intent that the add button started is given to a hand-built AddCom so its form can
        // be filled in.
        AddCom addCom = Robolectric.buildActivity(AddCom.class, add).setup().get();
        // The permission is granted before bt_choose is tapped, so the tap goes on to start the
        // picker whose intent is answered below.
        shadowOf(addCom.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((EditText) addCom.findViewById(R.id.edt_homework)).setText("relay race");
        addCom.findViewById(R.id.bt_choose).performClick();
        File photo = new File(addCom.getExternalFilesDir(null), "relay.png");
        byte[] png = getClass().getResourceAsStream("/files/1/gallery/Science Fair/volcano.png").readAllBytes();
        Files.write(photo.toPath(), png);
        // The picker's result is a FileProvider Uri for a PNG written into AddCom's external files
        // directory, sent back to the intent AddCom started.
        shadowOf(addCom).receiveResult(nextStarted(addCom), Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(addCom, "iamm.com.esudarshan", photo)));
        addCom.findViewById(R.id.bt_submit).performClick();
        // Submission ends in a dialog with bt_done, and tapping it is expected to finish AddCom.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.bt_done) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_done).performClick();
        idleUntil(addCom::isFinishing);

        JsonObject file = school.server.find("gallery_files", "imageTitle", "relay race");
        // Folder 3 is the "Sports Day" folder chosen above, and the file is tagged with class 5.
        assertEquals("3", file.get("idFolder").getAsString());
        assertEquals("5", file.get("idClass").getAsString());
        // The server stores the upload under the school's gallery path for that folder, named by
        // the image value it returned.
        assertArrayEquals(png, school.server.storedFiles.get("1/gallery/Sports Day/" + file.get("image").getAsString()));

        nav(dashboard).navigateUp();
        names(dashboard, 3);
        openFolder(dashboard, 0);
        // The title "relay race" is expected to show with each word capitalised.
        assertEquals(List.of("Relay Race"), names(dashboard, 1));
    }
}
