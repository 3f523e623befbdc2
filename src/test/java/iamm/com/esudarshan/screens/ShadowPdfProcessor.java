package iamm.com.esudarshan.screens;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.PdfProcessor;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test shadow of PdfProcessor, the layer below the platform's PdfRenderer that calls pdfium:
 * Robolectric has no pdfium and no ParcelFileDescriptor.detachFd, so PdfRenderer fails there. This
 * reads the document's pages and their sizes (MediaBox) from the file, refuses a file that is no
 * PDF as pdfium does, and leaves a page's bitmap as it is when asked to draw it.
 */
@Implements(value = PdfProcessor.class, isInAndroidSdk = false)
public class ShadowPdfProcessor {
    /**
     * One {width, height} pair per page, in the order the pages appear in the file.
     */
    private final List<int[]> pages = new ArrayList<>();

    @Implementation
    protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
        // ISO-8859-1 maps every byte to one char, so binary streams decode without error.
        String pdf = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
        // A file without the %PDF- header is refused with an IOException.
        if (!pdf.startsWith("%PDF-")) throw new IOException("Unable to load the document!");
        // A page counts only if "/Type /Page" (not /Pages, thanks to \b) is followed before any
        // '>' by a MediaBox at 0 0 with whole-number sizes. For example, [0 0 612 792] gives 612
        // by 792.
        Matcher page = Pattern.compile("/Type\\s*/Page\\b[^>]*?/MediaBox\\s*\\[\\s*0 0 (\\d+) (\\d+)").matcher(pdf);
        while (page.find()) pages.add(new int[]{Integer.parseInt(page.group(1)), Integer.parseInt(page.group(2))});
    }

    @Implementation
    protected int getNumPages() {
        return pages.size();
    }

    @Implementation
    protected int getPageWidth(int index) {
        // An index past the found pages throws IndexOutOfBoundsException.
        return pages.get(index)[0];
    }

    @Implementation
    protected int getPageHeight(int index) {
        return pages.get(index)[1];
    }

    @Implementation
    protected void retainPage(int index) {
    }

    @Implementation
    protected void releasePage(int index) {
    }

    @Implementation
    protected void renderPage(int index, Bitmap bitmap, Rect clip, Matrix transform, RenderParams params, boolean forPrinting) {
    }

    @Implementation
    protected void ensurePdfDestroyed() {
    }
}
