/*
 * Downloads a PDF through the upload client's OkHttp call factory, writes it to a fixed cache
 * file, and then, on the UI thread, opens a PdfRenderer over that file and lists its pages. The
 * download call and the renderer are fields so that onDestroy can cancel the first and close the
 * second. showBook and showError return early once the activity is finishing, since the download
 * callback can arrive after the user has left.
 */
package iamm.com.esudarshan.screens;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.utils.CodeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shows a book of the e-library: the PDF at the "url" extra is downloaded into the cache folder
 * and its pages are drawn by the platform's PdfRenderer, one page a row, each page drawn when its
 * row binds. The "title" extra is the action bar's title. A failed download or an unreadable file
 * is reported on the screen.
 */
public class PDFReader extends AppCompatActivity {
    RecyclerView _recycleView;
    TextView tx_message;
    Dialog progressDialog;
    PdfRenderer renderer;
    /**
     * Kept so that onDestroy can cancel a download still in progress.
     */
    Call download;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_reader);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        _recycleView = findViewById(R.id.recycleView);
        tx_message = findViewById(R.id.tx_message);
        _recycleView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        progressDialog = CodeUtils.initDialog(this);
        progressDialog.show();

        // Every book is written to this same file name, so each download overwrites the previous
        // one.
        File book = new File(getCacheDir(), "book.pdf");
        // Retrofit's callFactory exposes the underlying OkHttp client; the request is a plain GET
        // of the url extra, which must be a well-formed absolute URL or Request.Builder throws.
        download = ApiConnector.getUploadClient().callFactory()
                .newCall(new Request.Builder().url(getIntent().getStringExtra("url")).build());
        download.enqueue(new Callback() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // OkHttp runs this callback on its own thread, so the file is written here and
                // views are touched only through runOnUiThread.
                boolean saved = false;
                // try-with-resources closes the response, and with it the body stream, on every
                // path.
                try (Response r = response) {
                    if (r.isSuccessful()) {
                        try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(book)) {
                            // Copies in 8 KB chunks until read returns -1 at the end of the
                            // stream.
                            byte[] buffer = new byte[8192];
                            int read;
                            while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
                        }
                        saved = true;
                    }
                } catch (IOException e) {
                    // Any read or write error counts as a failed download.
                    saved = false;
                }
                // The lambda needs an effectively final value, so the reassigned flag is copied
                // here.
                boolean downloaded = saved;
                runOnUiThread(() -> {
                    if (downloaded) showBook(book);
                    else showError();
                });
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(() -> showError());
            }
        });
    }

    void showBook(File book) {
        // Skips all view work when the activity is already closing.
        if (isFinishing()) return;
        progressDialog.dismiss();
        try {
            // The constructor throws IOException for a file that is not a PDF and
            // SecurityException for a password-protected one; both lead to showError.
            renderer = new PdfRenderer(ParcelFileDescriptor.open(book, ParcelFileDescriptor.MODE_READ_ONLY));
            _recycleView.setAdapter(new PageAdapter(renderer));
        } catch (IOException | SecurityException e) {
            showError();
        }
    }

    void showError() {
        if (isFinishing()) return;
        progressDialog.dismiss();
        // Hides the list and shows the book error text in its place.
        _recycleView.setVisibility(View.GONE);
        tx_message.setVisibility(View.VISIBLE);
        tx_message.setText(getString(R.string.error_book_open));
    }

    @Override
    protected void onDestroy() {
        // Cancels a download still in progress; cancelling a call that has finished has no effect.
        download.cancel();
        progressDialog.dismiss();
        // renderer is null when the book was never opened.
        if (renderer != null) renderer.close();
        super.onDestroy();
    }

    /**
     * One ImageView a page; a page is drawn at the list's width, keeping its proportions.
     */
    static class PageAdapter extends RecyclerView.Adapter<PageAdapter.PageItem> {
        private final PdfRenderer renderer;

        PageAdapter(PdfRenderer renderer) {
            this.renderer = renderer;
        }

        @NonNull
        @Override
        public PageItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView page = new ImageView(parent.getContext());
            page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            page.setAdjustViewBounds(true);
            page.setPadding(0, 0, 0, 8);
            return new PageItem(page);
        }

        @Override
        public void onBindViewHolder(@NonNull PageItem holder, int position) {
            // PdfRenderer opens one page at a time, so the page is closed before the next binds.
            try (PdfRenderer.Page page = renderer.openPage(position)) {
                // Each bitmap is as wide as the screen in pixels and keeps the page's aspect
                // ratio: a 612 by 792 page on a 1080 pixel screen gives 1080 * 792 / 612 = 1397
                // with integer division. The Math.max calls keep the divisor and the height at
                // least 1.
                int width = holder.itemView.getResources().getDisplayMetrics().widthPixels;
                int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // render paints only the page content onto the bitmap, so the white fill gives the
                // page its paper background instead of transparency.
                bitmap.eraseColor(Color.WHITE);
                // With null clip and transform, the whole page is scaled to fill the bitmap.
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                holder.page.setImageBitmap(bitmap);
            }
        }

        @Override
        public int getItemCount() {
            // One row per page of the open document.
            return renderer.getPageCount();
        }

        static class PageItem extends RecyclerView.ViewHolder {
            private final ImageView page;

            PageItem(@NonNull View itemView) {
                super(itemView);
                // The item view is always the ImageView built in onCreateViewHolder, so the cast
                // holds.
                page = (ImageView) itemView;
            }
        }
    }
}
