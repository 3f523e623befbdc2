/*
 * Downloads one server file in the background and hands it to a viewer through a notification.
 * startActionDownload packs the type, the id and the teacher flag into an intent. onHandleIntent
 * reads them on the service's worker thread and calls fn_downloadFile. That method posts a
 * progress notification, picks a Retrofit call by type and enqueues it. On success, the
 * DownloadFile task writes the body to the app's external files directory, records it through
 * AddStorage, turns the notification into a tap-to-open action and copies the file to DCIM. The
 * file id doubles as the notification id, so each update replaces the same notification.
 */
package iamm.com.esudarshan.utils;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.database.AppDatabase;
import iamm.com.esudarshan.database.StorageModel;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloaderIntent extends IntentService {
    /**
     * The action and extra keys must match between startActionDownload and onHandleIntent,
     * otherwise the intent is ignored or its extras read back as defaults.
     */
    private static final String ACTION_DOWNLOAD = "iamm.com.esudarshan.utils.action.FOO";
    private static final String EXTRA_OPTION_NAME = "iamm.com.esudarshan.utils.extra.PARAM1";
    private static final String EXTRA_FILE_ID = "iamm.com.esudarshan.utils.extra.PARAM2";
    private static final String EXTRA_IS_TEACHER = "iamm.com.esudarshan.utils.extra.PARAM3";

    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;

    /**
     * The string names the worker thread that IntentService uses to run onHandleIntent.
     */
    public DownloaderIntent() {
        super("DownloaderIntent");
    }

    /**
     * Queues a download. optionName selects the endpoint, fileId is the file id and also the
     * notification id, and isTeacher picks the alternate endpoint for some types.
     */
    public static void startActionDownload(Context context, String optionName, int fileId, boolean isTeacher) {
        Intent intent = new Intent(context, DownloaderIntent.class);
        intent.setAction(ACTION_DOWNLOAD);
        intent.putExtra(EXTRA_OPTION_NAME, optionName);
        intent.putExtra(EXTRA_FILE_ID, fileId);
        intent.putExtra(EXTRA_IS_TEACHER, isTeacher);
        context.startService(intent);
    }


    /**
     * Runs on the IntentService worker thread. Only intents with the download action are handled,
     * and a missing id extra falls back to 0.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_DOWNLOAD.equals(action)) {
                final String optionName = intent.getStringExtra(EXTRA_OPTION_NAME);
                final int fileId = intent.getIntExtra(EXTRA_FILE_ID, 0);
                final boolean isTeacher = intent.getBooleanExtra(EXTRA_IS_TEACHER, false);
                fn_downloadFile(fileId, optionName, isTeacher);
            }
        }
    }

    /**
     * Posts the progress notification first, then chooses an endpoint by matching optionName
     * exactly against the case labels; the id is sent to whichever endpoint is picked. optionName
     * must be one of those strings, because any other value leaves call null before enqueue. The
     * two receipt calls also send the stored profile id.
     */
    void fn_downloadFile(final int id, final String optionName, boolean isTeacher) {
        showProgressBar(id, optionName);
        ApiInterfaces mApiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<ResponseBody> call = null;
        switch (optionName) {
            case "Circular":
                call = mApiInterfaces._NoticeFile(InfoPreference.authToken(DownloaderIntent.this).toString(), id);
                break;
            case "Review":
                call = mApiInterfaces._ResultFile(InfoPreference.authToken(DownloaderIntent.this).toString(), id);
                break;
            case "Exam":
                call = mApiInterfaces._examResultFile(InfoPreference.authToken(DownloaderIntent.this).toString(), id);
                break;
            case "Practice":
                // For Practice, Homework and Gallery the teacher flag selects a separate endpoint,
                // and the other types ignore the flag.
                call = isTeacher ? mApiInterfaces._teacherPracticeFile(InfoPreference.authToken(DownloaderIntent.this).toString(), id) :
                        mApiInterfaces._PracticeFile(InfoPreference.authToken(DownloaderIntent.this).toString(), id);
                break;
            case "Homework":
                call = isTeacher ? mApiInterfaces._teacherHomeworkFile(InfoPreference.authToken(DownloaderIntent.this).toString(), id):
                        mApiInterfaces._homeworkFile(InfoPreference.authToken(DownloaderIntent.this).toString(), id);
                break;
            case "Gallery":
                call = isTeacher ? mApiInterfaces._shareFile(InfoPreference.authToken(DownloaderIntent.this).toString(), id) :
                        mApiInterfaces._share(InfoPreference.authToken(DownloaderIntent.this).toString(), id);
                break;
            case "Fee Receipt":
                call = mApiInterfaces._downloadReceipt(InfoPreference.authToken(DownloaderIntent.this).toString(), InfoPreference.getProfileId(DownloaderIntent.this), id);
                break;
            case "Bus Fee Receipt":
                call = mApiInterfaces._downloadBusReceipt(InfoPreference.authToken(DownloaderIntent.this).toString(), InfoPreference.getProfileId(DownloaderIntent.this), id);
                break;
        }
        // enqueue returns at once. Retrofit on Android delivers these callbacks on the main
        // thread, which is why a Toast can be shown and an AsyncTask started from them.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // The Content-Type header serves as both the saved file's extension and the
                    // viewer's MIME type. For example, "application/pdf" gives a ".pdf" file
                    // opened as application/pdf. The notification fields set by showProgressBar
                    // are passed along so that the task can update the same notification.
                    new DownloadFile(DownloaderIntent.this, new StringBuilder(response.headers().get("Content-Type")),
                            id, new StringBuilder(optionName), notificationManager, builder).execute(response.body());
                } else {
                    // A non-2xx response is reported the same way as a missing file: the
                    // notification switches to "File Not Found" and a Toast appears.
                    hideProgressBar(id);
                    Toast.makeText(DownloaderIntent.this, getString(R.string.error_no_data), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideProgressBar(id);
                Toast.makeText(DownloaderIntent.this, getString(R.string.error_no_data_server), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Streams the response body to disk off the main thread, then records the file, finishes the
     * notification and exports a copy. The context is held weakly so that a pending task does not
     * keep the service alive.
     */
    static class DownloadFile extends AsyncTask<ResponseBody, Integer, String> {

        private WeakReference<Context> contextWeakReference;
        private NotificationManager notificationManager;
        private NotificationCompat.Builder builder;
        private StringBuilder contentType, optionName;
        private int fileId;
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.US);

        DownloadFile(Context mContext, StringBuilder type, int id, StringBuilder option, NotificationManager notification, NotificationCompat.Builder builder) {
            this.contextWeakReference = new WeakReference<>(mContext);
            this.contentType = type;
            this.optionName = option;
            this.fileId = id;
            this.notificationManager = notification;
            this.builder = builder;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected String doInBackground(ResponseBody... bodies) {
            File file;
            int count;
            // Stays empty if writing fails, and onPostExecute then reports the download as failed.
            String path = "";
            try {
                // The name is the type, the current time in milliseconds and the MIME subtype. For
                // example, "Circular" with "application/pdf" gives Circular plus the millis plus
                // ".pdf" in the app-specific external files directory. The millis suffix keeps
                // repeated downloads of one type from overwriting each other.
                file = new File(contextWeakReference.get().getExternalFilesDir(null) + File.separator + optionName.toString().concat(String.valueOf(System.currentTimeMillis())).concat(".").concat(contentType.toString().split("/")[1]));
                byte[] data = new byte[4096];
                // contentLength() is -1 when the server sends no length, so progress is published
                // only when the size is known, which also avoids dividing by zero.
                long fileSize = bodies[0].contentLength();
                InputStream in = bodies[0].byteStream();
                OutputStream out = new FileOutputStream(file);
                long total = 0;
                while ((count = in.read(data)) != -1) {
                    total += count;
                    out.write(data, 0, count);
                    if (fileSize > 0) {
                        // Worked example: after 2048 of 8192 bytes, 2048*100/8192 = 25. The
                        // multiplication is done in long, so large files do not overflow before
                        // the division.
                        int progress = (int) ((total * 100) / fileSize);
                        publishProgress(progress);
                    }
                }
                out.flush();
                // path is assigned only after the whole body has been written and flushed, so a
                // failure part-way through still returns the empty string.
                path = file.getPath();
                in.close();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return path;
        }

        @Override
        protected void onPostExecute(String filePath) {
            if (filePath.isEmpty()) {
                if (builder != null && notificationManager != null)
                    notificationManager.notify(fileId, builder.setContentText("File Not Found").setProgress(0, 0, false).build());
                return;
            }
            // The database row holds the id as a string, the type, the MIME type, a timestamp and
            // the absolute path, so the file can be found again later.
            StorageModel storageModel = new StorageModel();
            storageModel.setIdFile(String.valueOf(fileId));
            storageModel.setStorageType(optionName.toString());
            storageModel.setFileType(contentType.toString());
            storageModel.setFileDate(timeFormat.format(Calendar.getInstance().getTime()));
            storageModel.setStorageLocation(filePath);
            new AddStorage(contextWeakReference.get()).execute(storageModel);
            // A content URI is needed to share a private file with another app. FileProvider
            // throws if the path is not covered by the provider's configured paths.
            Uri path = FileProvider.getUriForFile(contextWeakReference.get(), CodeUtils.PACKAGE_NAME, new File(filePath));
            Intent intentToFile = new Intent(Intent.ACTION_VIEW);
            intentToFile.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The read grant lets the viewer app open the content URI. Without it the app would be
            // refused access.
            intentToFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intentToFile.setDataAndType(path, contentType.toString());
            hideProgressBar(fileId, intentToFile);
            try {
                // The copy runs after the notification has been updated, so a copy failure is only
                // logged and the download still counts as complete.
                copyImageFile(new File(filePath));
            } catch (IOException e) {
                e.printStackTrace();
            }
            super.onPostExecute(filePath);
        }

        /**
         * Replaces the progress notification with "Download complete". Tapping it fires the view
         * intent, and auto-cancel removes the notification after the tap.
         */
        private void hideProgressBar(int id, Intent intentToFile) {
            if (builder != null && notificationManager != null) {
                PendingIntent pendingIntent = PendingIntent.getActivity(contextWeakReference.get(), 0, intentToFile, 0);
                Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                builder.setContentText("Download complete")
                        .setAutoCancel(true)
                        .setSound(uri)
                        .setContentIntent(pendingIntent)
                        .setProgress(0, 0, false);
                notificationManager.notify(id, builder.build());
            }
        }

        /**
         * Copies the download, of any type, into DCIM/School Attachments. mkdir creates only that
         * last folder, so DCIM itself must already exist.
         */
        private File copyImageFile(File currentFile) throws IOException {
            File exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/School Attachments");
            if (!exportDir.exists()) {
                exportDir.mkdir();
            }

            File exportFile = new File(exportDir, currentFile.getName());
            // createNewFile returns false when the name is already taken, but copy opens the
            // target with truncation, so an existing file is overwritten either way.
            exportFile.createNewFile();
            copy(currentFile, exportFile);
            //Ask the media scanner to index the copied file
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(exportFile);
            intent.setData(contentUri);
            contextWeakReference.get().sendBroadcast(intent);
            return exportFile;
        }

        /**
         * Copies in 1 KB chunks until read returns -1. A read of 0 cannot happen here because the
         * buffer is never empty.
         */
        public static void copy(File src, File dst) throws IOException {
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        }
    }

    /**
     * Inserts the single StorageModel passed to execute, off the main thread.
     */
    static class AddStorage extends AsyncTask<StorageModel, Void, Void> {

        WeakReference<Context> contextWeakReference;

        AddStorage(Context context) {
            contextWeakReference = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(StorageModel... storageModels) {
            AppDatabase database = AppDatabase.getInstance(contextWeakReference.get());
            database.storageDao().insertAll(storageModels[0]);
            return null;
        }
    }

    /**
     * Must run before the download starts, because it stores the NotificationManager and builder
     * in fields that the failure path and DownloadFile reuse. Each call replaces both fields. On
     * Android O and later a channel is required for the notification to appear, and creating a
     * channel that already exists has no effect. setProgress(100, 0, true) shows an indeterminate
     * bar.
     */
    private void showProgressBar(int id, String title) {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            @SuppressLint("WrongConstant") NotificationChannel channel = new NotificationChannel(getString(R.string.CHANNEL_ID), "Download File", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        builder = new NotificationCompat.Builder(this, getString(R.string.CHANNEL_ID));
        builder.setContentTitle(title.concat(" file"))
                .setContentText("Download in progress")
                .setAutoCancel(true)
                .setSound(uri)
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setPriority(Notification.PRIORITY_LOW)
                .setProgress(100, 0, true);
        notificationManager.notify(id, builder.build());
    }

    /**
     * Turns the notification into a "File Not Found" message. It does nothing if showProgressBar
     * never ran. Clearing the content intent makes tapping it open nothing.
     */
    private void hideProgressBar(int id) {
        if (builder != null && notificationManager != null) {
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            builder.setContentText("File Not Found")
                    .setAutoCancel(true)
                    .setSound(uri)
                    .setContentIntent(null)
                    .setProgress(0, 0, false);
            notificationManager.notify(id, builder.build());
        }
    }

}
