/*
 * Wraps a local file as an OkHttp request body that reports upload progress. OkHttp calls writeTo
 * on its own thread. writeTo copies the file to the sink in 2 KB chunks and posts a
 * ProgressUpdater to the main looper for each chunk, so UploadCallbacks.onProgressUpdate always
 * runs on the UI thread.
 */
package iamm.com.esudarshan.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileUpload extends RequestBody {

    private String contentType;
    private File mFile;
    private String mPath;
    private UploadCallbacks mListener;
    private static final int DEFAULT_BUFFER_SIZE = 2048;

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);
        void onError();
        void onFinish();
    }

    public FileUpload(final File file, final String contentType, final  UploadCallbacks listener) {
        this.contentType = contentType;
        mFile = file;
        mListener = listener;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType + "/*");
    }


    @Override
    public long contentLength() throws IOException {
        // Must equal the bytes that writeTo sends, which holds as long as the file does not change
        // during the upload.
        return mFile.length();
    }

    @Override
    public void writeTo(@NotNull BufferedSink sink) throws IOException {
        long fileLength = mFile.length();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        FileInputStream in = new FileInputStream(mFile);
        long uploaded = 0;

        try {
            int read;
            Handler handler = new Handler(Looper.getMainLooper());
            while ((read = in.read(buffer)) != -1) {
                // update progress on UI thread
                handler.post(new ProgressUpdater(uploaded, fileLength));
                uploaded += read;
                sink.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
    }

    private class ProgressUpdater implements Runnable {
        private long mUploaded;
        private long mTotal;
        public ProgressUpdater(long uploaded, long total) {
            mUploaded = uploaded;
            mTotal = total;
        }
        @Override
        public void run() {
            // Multiplying by 100 in long before dividing keeps integer percentages from truncating
            // to 0.
            mListener.onProgressUpdate((int)(100 * mUploaded / mTotal));
        }
    }
}
