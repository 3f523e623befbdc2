/*
 * Checks the e-library screen that Dashboard opens at nav_lib, using the seeded school server that
 * the rule provides, with ShadowPdfProcessor registered as a Robolectric shadow so PDFReader can
 * render under the test runner. Each test signs a user in, opens the library through openLibrary
 * and reads book titles from the RecyclerView of the current navigation fragment. Titles are read
 * by child position, so the tests only see rows that are laid out on screen. The second test
 * follows a tapped book into PDFReader: it captures the started intent and builds that activity
 * itself, then waits for the page list or the error message to appear.
 */
package iamm.com.esudarshan.fragment.student;

import static iamm.com.esudarshan.SchoolServerRule.idleUntil;
import static iamm.com.esudarshan.SchoolServerRule.nextStarted;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.SchoolServerRule;
import iamm.com.esudarshan.screens.Dashboard;
import iamm.com.esudarshan.screens.PDFReader;
import iamm.com.esudarshan.screens.ShadowPdfProcessor;
import iamm.com.esudarshan.url.ApiConnector;

/**
 * The e-library (nav_lib) against the stand-in, whose seed gives Aarav's class V three of the
 * school's 23 books and Diya's class VIII none, and the PDFReader a tapped book opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfProcessor.class)
public class LibraryTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own rule and server
     * data, which it may edit before signing in.
     */
    @Rule
    public final SchoolServerRule school = new SchoolServerRule();

    /**
     * Both helpers below need this host: openLibrary to reach the shown fragment's view, and the
     * nav_data check to read the NavController's current destination.
     */
    private static NavHostFragment host(Dashboard dashboard) {
        return (NavHostFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    private static RecyclerView openLibrary(Dashboard dashboard) {
        SchoolServerRule.open(dashboard, R.id.nav_lib);
        // This assumes opening the library shows a loading dialog, because getLatestDialog returns
        // null when none has been shown and this lambda would then throw; waiting for the dialog
        // to close means the server's book list has been applied.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The primary navigation fragment is the destination currently shown; requireView throws
        // if that fragment has no view yet.
        return host(dashboard).getChildFragmentManager().getPrimaryNavigationFragment().requireView().findViewById(R.id.recycleView);
    }

    private static String title(RecyclerView books, int row) {
        // The row index is a laid-out child position, not an adapter position, so it matches the
        // book's position only while the list is scrolled to the top.
        return ((TextView) books.getChildAt(row).findViewById(R.id.tx_book_name)).getText().toString();
    }

    /** Aarav's books in two columns; the teacher's e-library page by page; Diya, with none, goes to nav_data. */
    @Test
    public void libraryListsTheBooksInTwoColumnsPaged() {
        RecyclerView books = openLibrary(SchoolServerRule.signInParent());
        // The parent's class gets exactly three books from the seed.
        assertEquals(3, books.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) books.getLayoutManager()).getSpanCount());
        assertEquals("Science Reader", title(books, 0));
        // With two spans, rows 0 and 1 share the first grid line and therefore the same top; row 2
        // starts the second line.
        assertEquals(books.getChildAt(0).getTop(), books.getChildAt(1).getTop());
        assertEquals("Stories of India", title(books, 2));

        RecyclerView library = openLibrary(SchoolServerRule.signInTeacher());
        // The first page holds 20 of the 23 books; scrolling far past the end makes the list ask
        // for the rest, so the count becomes 20 + 3 = 23.
        assertEquals(20, library.getAdapter().getItemCount());
        library.scrollBy(0, 100000);
        idleUntil(() -> library.getAdapter().getItemCount() == 23);
        library.scrollBy(0, 100000);
        // After the second long scroll, the last laid-out child is the last book of the second
        // page.
        assertEquals("Accountancy", title(library, library.getChildCount() - 1));

        // This parent's class has no books in the seed, so opening the library moves on to
        // nav_data instead of showing an empty list.
        Dashboard diya = SchoolServerRule.signIn(false, "9876500001", "parent123", 1);
        SchoolServerRule.open(diya, R.id.nav_lib);
        idleUntil(() -> host(diya).getNavController().getCurrentDestination().getId() == R.id.nav_data);
    }

    /** Tapping a book opens PDFReader on the book's address, which shows its pages; a file the server lacks is reported. */
    @Test
    public void readingABookShowsItsPagesOrReportsAFailedDownload() {
        // The third book now points at a file the server does not hold, so tapping it later must
        // take the failure path.
        school.server.find("books", "title", "Stories of India").addProperty("ePdf", "lost.pdf");
        Dashboard dashboard = SchoolServerRule.signInParent();
        RecyclerView books = openLibrary(dashboard);
        books.getChildAt(1).performClick();
        Intent intent = nextStarted(dashboard);
        assertEquals(PDFReader.class.getName(), intent.getComponent().getClassName());
        // The address is the library base for "1" followed by the book's file name, here the
        // second row's book.
        assertEquals(ApiConnector.getLibraryUrl("1") + "grammar_practice.pdf", intent.getStringExtra("url"));
        // Robolectric records the started intent but does not launch the activity, so the reader
        // is built and set up from that intent.
        PDFReader reader = Robolectric.buildActivity(PDFReader.class, intent).setup().get();
        assertEquals("E-library", reader.getSupportActionBar().getTitle());
        RecyclerView pages = reader.findViewById(R.id.recycleView);
        // The adapter is only set once the document has been rendered.
        idleUntil(() -> pages.getAdapter() != null);
        assertEquals(2, pages.getAdapter().getItemCount());
        // Its pages are 300 x 400 points; each is drawn at the screen's width.
        Bitmap page = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(reader.getResources().getDisplayMetrics().widthPixels, page.getWidth());
        // Height follows the page's 3:4 aspect with integer division; for example, a width of 320
        // gives 320 * 4 / 3 = 426.
        assertEquals(page.getWidth() * 4 / 3, page.getHeight());

        // The library list still belongs to the Dashboard, which stays alive while each reader is
        // built separately.
        books.getChildAt(2).performClick();
        PDFReader failed = Robolectric.buildActivity(PDFReader.class, nextStarted(dashboard)).setup().get();
        TextView message = failed.findViewById(R.id.tx_message);
        // The message appears only after the download fails, so the test waits for it rather than
        // checking it at once.
        idleUntil(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(failed.getString(R.string.error_book_open), message.getText().toString());
    }
}
