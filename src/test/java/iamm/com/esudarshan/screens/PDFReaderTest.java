package iamm.com.esudarshan.screens;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.SchoolServerRule;
import iamm.com.esudarshan.url.ApiConnector;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfProcessor.class)
public class PDFReaderTest {
    @Rule
    public final SchoolServerRule school = new SchoolServerRule();

    private PDFReader open(String file) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFReader.class)
                .putExtra("url", ApiConnector.getLibraryUrl("1").concat(file)).putExtra("title", "E-library");
        ActivityController<PDFReader> controller = Robolectric.buildActivity(PDFReader.class, intent);
        controller.get().setTheme(R.style.AppTheme);
        PDFReader reader = controller.setup().get();
        for (int i = 0; i < 250 && reader.progressDialog.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        return reader;
    }

    @Test
    public void showsThePagesOfTheBook() throws Exception {
        PDFReader reader = open("science_reader.pdf");
        assertEquals("E-library", reader.getSupportActionBar().getTitle());
        RecyclerView pages = reader.findViewById(R.id.recycleView);
        assertEquals(1, pages.getAdapter().getItemCount());
        // The seeded book's page is 300 x 400 points; it is drawn at the screen's width.
        Bitmap page = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(reader.getResources().getDisplayMetrics().widthPixels, page.getWidth());
        assertEquals(page.getWidth() * 4 / 3, page.getHeight());
    }

    @Test
    public void reportsAFailedDownload() throws Exception {
        PDFReader reader = open("missing.pdf");
        TextView message = reader.findViewById(R.id.tx_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(reader.getString(R.string.error_book_open), message.getText().toString());
    }
}
